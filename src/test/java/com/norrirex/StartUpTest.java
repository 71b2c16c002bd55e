/*
 * Drives the app through AppStart's Robolectric helpers and checks what a user meets on start: the
 * intro pages with their back and next buttons, the home screen with its side menu and grid, a
 * later launch that skips the intro, the venue build choosing a venue by tap or by device
 * location, and side menu entries opening screens, a lock screen and an exit dialog. Each test
 * begins with AppStart.startLauncher() or AppStart.launch(), and helpers such as pressNext, tap
 * and open run the main looper so posted work finishes before the assertions. Tests that set the
 * cms.content system property rely on the @After method to clear it, so the next test is served
 * the festival content again.
 */
package com.norrirex;

import static com.norrirex.AppStart.idle;
import static com.norrirex.AppStart.intro;
import static com.norrirex.AppStart.open;
import static com.norrirex.AppStart.pressNext;
import static com.norrirex.AppStart.shown;
import static com.norrirex.AppStart.sideMenu;
import static com.norrirex.AppStart.tap;
import static com.norrirex.AppStart.texts;
import static com.norrirex.AppStart.visibleTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.norrirex.common.CommonUtils;
import com.norrirex.ui.NorriRexMainActivity;
import com.norrirex.ui.activities.ScheduleActivity;
import com.norrirex.ui.container.NorrirexVenueListPage;
import com.norrirex.ui.container.SlidingMenuActivity;
import com.norrirex.ui.widget.HomeFragment;
import com.norrirex.ui.widget.StaticMapWidget;
import com.norrirex.ui.widget.PDFViewerWidget;
import com.norrirex.ui.widget.support.common.LockFullscreenActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;


@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

    /**
     * Runs after every test; serveCopy and the venue tests set cms.content, and clearing it keeps
     * one test's content choice from reaching later tests.
     */
    @After
    public void serveTheFestivalAgain() {
        System.clearProperty("cms.content");
    }

    /** The back key, pressed and released. */
    static void pressBack(Activity activity) {
        // An activity acts on back when the key comes up after a matching down event, so both
        // events are dispatched.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void firstLaunchPassesTheIntroToTheHomeScreen() {
        // startLauncher returns once the refresh and the launch screen's background task have run,
        // so on a fresh install the intro is showing and no screen has been started yet.
        NorriRexMainActivity main = AppStart.startLauncher();
        assertNotNull(intro(main));
        assertTrue(texts(main).contains("Notifications"));
        // The first intro page keeps its back button out of view.
        assertFalse(main.findViewById(R.id.intro_pages_back).isShown());
        // pressNext taps the skip button, which moves to the next page, and then grants any
        // permission that page requested.
        pressNext(main);
        assertTrue(texts(main), texts(main).contains("Location"));
        // Back returns to the previous page; idle() lets the page change finish before the text is
        // read.
        main.findViewById(R.id.intro_pages_back).performClick();
        idle();
        assertTrue(texts(main).contains("Notifications"));
        // Two more presses reach the last page, where the skip button carries the continue label
        // instead.
        pressNext(main);
        pressNext(main);
        assertTrue(texts(main).contains("Done"));
        assertEquals(main.getString(R.string.continue_label), ((TextView) main.findViewById(R.id.intro_pages_skip)).getText());
        // The fourth press ends the intro and starts the home screen, which follow() then opens.
        pressNext(main);

        // follow opens each started activity in turn and returns the last one, which must be the
        // sliding-menu home.
        SlidingMenuActivity home = (SlidingMenuActivity) AppStart.follow(main);
        assertTrue(shown(home) instanceof HomeFragment);
        // The menu must list Line-up and Contact Us but not Search; the grid in the content frame
        // must list Line-up and Cocoa Card but not Contact Us.
        String menu = visibleTexts(sideMenu(home)).toString();
        assertTrue(menu, menu.contains("Line-up") && menu.contains("Contact Us") && !menu.contains("Search"));
        String grid = visibleTexts(shown(home).getView()).toString();
        assertTrue(grid, grid.contains("Line-up") && grid.contains("Cocoa Card") && !grid.contains("Contact Us"));
    }

    @Test
    public void introRecreatedAfterARotationStillEndsOnTheHomeScreen() {
        NorriRexMainActivity main = AppStart.startLauncher();
        pressNext(main);
        // recreate rebuilds the activity as after a rotation; the rebuilt screen must start
        // nothing by itself, and three more presses, four in all as in the first test, must still
        // reach home.
        main = (NorriRexMainActivity) AppStart.recreate(main);
        assertNull(shadowOf(main).peekNextStartedActivity());
        pressNext(main);
        pressNext(main);
        pressNext(main);
        assertTrue(shown((FragmentActivity) AppStart.follow(main)) instanceof HomeFragment);
    }

    @Test
    public void laterLaunchGoesStraightHome() {
        // The first launch passes the intro, so the second startLauncher in the same test finds
        // none.
        AppStart.launch();
        NorriRexMainActivity main = AppStart.startLauncher();
        assertNull(intro(main));
        // The loading image the first refresh stored shows while the app loads.
        assertTrue(main.findViewById(R.id.container_intro).getBackground() instanceof BitmapDrawable);
        assertTrue(shown((FragmentActivity) AppStart.follow(main)) instanceof HomeFragment);
    }

    @Test
    public void venueAppOpensTheChosenVenue() {
        // The venue content set is served for this test only; serveTheFestivalAgain clears the
        // property afterwards.
        System.setProperty("cms.content", "venue");
        NorriRexMainActivity main = AppStart.startLauncher();
        // Presses next until the intro is gone or a screen has been started.
        while (intro(main) != null && shadowOf(main).peekNextStartedActivity() == null) {
            pressNext(main);
        }
        // The home screen, once opened, starts the venue list itself, which is opened from its
        // started intent.
        SlidingMenuActivity home = (SlidingMenuActivity) open(shadowOf(main).getNextStartedActivity());
        Intent listIntent = shadowOf(home).getNextStartedActivity();
        NorrirexVenueListPage list = (NorrirexVenueListPage) open(listIntent);
        // Back on the venue list shows a dialog instead of finishing the list.
        pressBack(list);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertFalse(list.isFinishing());
        RecyclerView venues = (RecyclerView) list.findViewById(R.id.venue_recycler_view);
        // The adapter and rows appear only after background work, so the loop idles and lays the
        // list out at a fixed size, up to 100 times, until rows exist.
        for (int i = 0; i < 100 && (venues.getAdapter() == null || venues.getChildCount() == 0); i++) {
            idle();
            venues.measure(0, 0);
            venues.layout(0, 0, 1000, 2000);
        }
        // Tapping the image in the second row stores the chosen id in the selectedVenueWidgetId
        // preference.
        venues.getChildAt(1).findViewById(R.id.widget_image).performClick();
        assertEquals("502", CommonUtils.getStringPrefData(list, "selectedVenueWidgetId"));
        // The list's result goes back to home as the system would deliver it; the shown fragment's
        // tag is cut at the first underscore, so a tag "521_x" gives "521".
        shadowOf(home).receiveResult(listIntent, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        idle();
        assertEquals("521", shown(home).getTag().split("_")[0]);

        // A new launch must reopen the same venue without asking, and the side menu's Change Venue
        // entry starts the venue list again.
        FragmentActivity again = (FragmentActivity) AppStart.follow(AppStart.startLauncher());
        assertEquals("521", shown(again).getTag().split("_")[0]);
        tap(sideMenu(again), "Change Venue");
        assertEquals(NorrirexVenueListPage.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void venueAppOpensTheVenueTheDeviceIsAtPassingOneWithoutCoordinates() throws IOException {
        // Serves an editable venue copy in which widgets/501.json has its quoted latitude replaced
        // by an empty string, leaving that venue without coordinates.
        AppStart.edit(AppStart.serveCopy("venue"), "widgets/501.json", "\"60.1675\"", "\"\"");
        // Location permission and a GPS fix are set before launch so the app can read the device
        // position during start-up.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(60.2931);
        here.setLongitude(24.5573);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).simulateLocation(here);
        // With the coordinate-less venue passed over, the launch must end on home showing the
        // fragment for the venue the position points to.
        assertEquals("521", shown((FragmentActivity) AppStart.launch()).getTag().split("_")[0]);
    }

    @Test
    public void sideMenuOpensScreensBehindTheirLockAndBackAsksToExit() {
        SlidingMenuActivity home = (SlidingMenuActivity) AppStart.launch();
        // Line-up starts a separate activity, while Site Plan replaces the fragment in the content
        // frame.
        tap(sideMenu(home), "Line-up");
        assertEquals(ScheduleActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        tap(sideMenu(home), "Site Plan");
        assertTrue(shown(home) instanceof StaticMapWidget);

        // Festival Guide first starts a lock screen; a wrong password leaves it open, the right
        // one finishes it, and the same entry then shows the PDF viewer fragment.
        tap(sideMenu(home), "Festival Guide");
        Activity lock = open(shadowOf(home).getNextStartedActivity());
        assertTrue(lock instanceof LockFullscreenActivity);
        ((EditText) lock.findViewById(R.id.lock_password)).setText("wrong");
        lock.findViewById(R.id.lock_unlock).performClick();
        assertFalse(lock.isFinishing());
        ((EditText) lock.findViewById(R.id.lock_password)).setText("crew2026");
        lock.findViewById(R.id.lock_unlock).performClick();
        assertTrue(lock.isFinishing());
        tap(sideMenu(home), "Festival Guide");
        assertTrue(shown(home) instanceof PDFViewerWidget);

        // Volume keys go on to the window; back asks once.
        assertFalse(home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        // Counting shown dialogs before back lets the test check that one press adds exactly one
        // dialog, the exit question with the logout message.
        int dialogs = ShadowDialog.getShownDialogs().size();
        pressBack(home);
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(exit.isShowing());
        assertEquals(home.getString(R.string.logout_message), shadowOf(exit).getMessage());
    }
}
