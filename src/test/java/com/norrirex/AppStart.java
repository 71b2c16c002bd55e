package com.norrirex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.IntentService;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrirex.cms.CmsServer;
import com.norrirex.service.DBRefreshService;
import com.norrirex.ui.NorriRexMainActivity;
import com.norrirex.ui.widget.support.intro.IntroWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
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
        NorriRexMainActivity main = Robolectric.buildActivity(NorriRexMainActivity.class, launcher).setup().get();
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        if (service != null) {
            Robolectric.buildIntentService(DBRefreshService.class, service).handleIntent();
        }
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
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            idle();
            return activity;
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

    /** Serves a copy of the festival content, which the caller may edit, and returns its folder. */
    public static Path serveFestivalCopy() throws IOException {
        Path content = Files.createTempDirectory("cms");
        Path festival = new File("stubs/cms/festival").toPath();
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
    private static void answerPermissionRequest(Activity activity) {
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
}
