package com.norrirex;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.IntentService;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.norrirex.cms.CmsServer;
import com.norrirex.domain.NorriRexDataElement;
import com.norrirex.service.DBRefreshService;
import com.norrirex.ui.NorriRexMainActivity;
import com.norrirex.ui.widget.support.intro.IntroWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.stream.Stream;

/**
 * The app's start in its host, Robolectric, against the CMS stand-in: the launcher opens the
 * launch screen, the refresh service the launcher starts runs as the system would run it, the
 * intro (on a first launch) is passed with its buttons, and the started screens open in turn.
 * `mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false` prints the screen the
 * app reaches; -Dcms.content=venue serves the venue app. Tests start the app through launch().
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        Activity screen = launch();
        System.out.println(describe(screen));
    }

    /** Launches the app as the launcher does and returns the screen it reaches. */
    public static Activity launch() {
        NorriRexMainActivity main = startLauncher();
        for (int page = 0; intro(main) != null && page < 10 && shadowOf(main).peekNextStartedActivity() == null; page++) {
            pressNext(main);
        }
        return follow(main);
    }

    /** Opens the launch screen and runs the refresh it starts, until it shows the intro or starts a screen. */
    public static NorriRexMainActivity startLauncher() {
        CmsServer.start();
        // Background tasks wait until idle(), so the refresh the launcher starts runs first.
        ShadowPausedAsyncTask.overrideExecutor(BACKGROUND::add);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<NorriRexMainActivity> controller = Robolectric.buildActivity(NorriRexMainActivity.class, launcher).setup();
        NorriRexMainActivity main = controller.get();
        OPENED.put(main, controller);
        List<Intent> others = new ArrayList<>();
        Intent service;
        while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (service.getComponent() != null && DBRefreshService.class.getName().equals(service.getComponent().getClassName())) {
                Robolectric.buildIntentService(DBRefreshService.class, service).handleIntent();
            } else {
                others.add(service);
            }
        }
        // Other services stay queued for runServices().
        others.forEach(RuntimeEnvironment.getApplication()::startService);
        // The launch screen's background task decides between the intro and the home screen.
        idle();
        return main;
    }

    /** The intro's next button, and the user's yes to a permission it asks for. */
    public static void pressNext(Activity main) {
        main.findViewById(R.id.intro_pages_skip).performClick();
        idle();
        answerPermissionRequest(main);
    }

    /** Opens each screen the current one starts, the way the system would, and returns the last. */
    public static Activity follow(Activity current) {
        Intent next;
        while ((next = shadowOf(current).getNextStartedActivity()) != null) {
            Activity started = open(next);
            if (started == null) {
                break;
            }
            current = started;
        }
        return current;
    }

    /** Opens the started screen, or returns null when it is none of the app's. */
    @SuppressWarnings("unchecked")
    public static Activity open(Intent intent) {
        if (intent.getComponent() == null) {
            return null;
        }
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            OPENED.put(controller.get(), controller);
            idle();
            return controller.get();
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /** Runs the app's services the screens started, as the system would, and then what they posted. */
    @SuppressWarnings("unchecked")
    public static void runServices() {
        Intent service;
        while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            try {
                if (service.getComponent() != null) {
                    Class<? extends IntentService> type = (Class<? extends IntentService>) Class.forName(service.getComponent().getClassName());
                    Robolectric.buildIntentService(type, service).handleIntent();
                }
            } catch (ClassNotFoundException e) {
                // Another app's service.
            }
        }
        idle();
    }

    private static final Map<Activity, ActivityController<? extends Activity>> OPENED = new HashMap<>();

    /** Ends the opened screen as the system does once the user leaves it. */
    public static void close(Activity activity) {
        OPENED.remove(activity).pause().stop().destroy();
        idle();
    }

    /** Recreates the screen as the system does after a rotation, and returns the new one. */
    public static Activity recreate(Activity activity) {
        ActivityController<? extends Activity> controller = OPENED.remove(activity).recreate();
        OPENED.put(controller.get(), controller);
        idle();
        return controller.get();
    }

    /** Serves a copy of the festival content, which the caller may edit, and returns its folder. */
    public static Path serveFestivalCopy() throws IOException {
        return serveCopy("festival");
    }

    /** Serves a copy of the named content set (festival or venue) that a test may edit. */
    public static Path serveCopy(String name) throws IOException {
        Path content = Files.createTempDirectory("cms");
        Path festival = new File("stubs/cms/" + name).toPath();
        try (Stream<Path> files = Files.walk(festival)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Files.copy(file, content.resolve(festival.relativize(file).toString()), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        System.setProperty("cms.content", content.toString());
        return content;
    }

    /** Replaces the text in the served file; the text must be there. */
    public static void edit(Path content, String file, String from, String to) throws IOException {
        String text = new String(Files.readAllBytes(content.resolve(file)), StandardCharsets.UTF_8);
        if (!text.contains(from)) {
            throw new IllegalArgumentException(file + " has no " + from);
        }
        Files.write(content.resolve(file), text.replace(from, to).getBytes(StandardCharsets.UTF_8));
    }

    private static final List<Runnable> BACKGROUND = new ArrayList<>();

    /** Runs the background work and then what it posted to the main thread. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        while (!BACKGROUND.isEmpty()) {
            BACKGROUND.remove(0).run();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    public static IntroWidget intro(FragmentActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof IntroWidget) {
                return (IntroWidget) fragment;
            }
        }
        return null;
    }

    private static Object answered;

    /** The user allows what the screen asked for. */
    public static void answerPermissionRequest(Activity activity) {
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request != null && request != answered) {
            answered = request;
            int[] granted = new int[request.requestedPermissions.length];
            java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
            Intent dialog = shadowOf(activity).peekNextStartedActivity();
            if (dialog != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(dialog.getAction())) {
                shadowOf(activity).getNextStartedActivity();
            }
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
            idle();
        }
    }

    /** The screen's title and the texts a user sees on it, and on a dialog shown over it. */
    public static String describe(Activity activity) {
        CharSequence title = activity instanceof AppCompatActivity && ((AppCompatActivity) activity).getSupportActionBar() != null
                ? ((AppCompatActivity) activity).getSupportActionBar().getTitle() : activity.getTitle();
        StringBuilder text = new StringBuilder("Screen: " + activity.getClass().getSimpleName() + " \"" + title + "\"\n");
        for (String line : visibleTexts(activity.getWindow().getDecorView())) {
            text.append("  ").append(line).append('\n');
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            text.append("Dialog:\n");
            for (String line : visibleTexts(dialog.getWindow().getDecorView())) {
                text.append("  ").append(line).append('\n');
            }
        }
        return text.toString();
    }

    /** The content's time that many minutes from now, for sessions on now or starting soon. */
    public static String minutesFromNow(int minutes) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + minutes * 60000L));
    }

    /**
     * Puts the clock in a zone where it reads about noon, so that times a couple of hours from now
     * stay on today whenever the test runs. TimeZone.setDefault(null) after the test gives it back.
     */
    public static void middayHere() {
        int hour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", 12 - hour)));
    }

    /** The groups of a schedule or planner screen's list and the titles of their sessions. */
    public static String sessions(Activity screen) {
        ExpandableListAdapter list = ((ExpandableListView) screen.findViewById(android.R.id.list)).getExpandableListAdapter();
        StringBuilder text = new StringBuilder();
        for (int group = 0; group < list.getGroupCount(); group++) {
            text.append(list.getGroup(group)).append(':');
            for (int child = 0; child < list.getChildrenCount(group); child++) {
                text.append(' ').append(((NorriRexDataElement) list.getChild(group, child)).getField_title()).append(';');
            }
            text.append('\n');
        }
        return text.toString();
    }

    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.isShown() && view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(visibleTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    public static Fragment shown(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    public static String texts(Activity activity) {
        return visibleTexts(activity.getWindow().getDecorView()).toString();
    }

    /** Taps the row or button showing the text, as a user would. */
    public static void tap(View root, String text) {
        View view = find(root, text);
        for (int i = 0; view == null && root instanceof RecyclerView && i < ((RecyclerView) root).getAdapter().getItemCount(); i++) {
            // Scrolls the list to the row, as the user does.
            ((RecyclerView) root).scrollToPosition(i);
            root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
            root.layout(root.getLeft(), root.getTop(), root.getRight(), root.getBottom());
            view = find(root, text);
        }
        assertNotNull("no " + text, view);
        while (!view.hasOnClickListeners() && !(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        if (view.hasOnClickListeners()) {
            view.performClick();
        } else {
            // A row of a list or grid: the list takes the click.
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    public static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Opens the drawer, as the user does, and returns its list. */
    public static View sideMenu(Activity home) {
        ((DrawerLayout) home.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return home.findViewById(R.id.side_menu_items);
    }
}
