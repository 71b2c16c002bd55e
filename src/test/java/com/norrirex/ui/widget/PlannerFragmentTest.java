/*
 * Robolectric tests of the planner screen, which is opened from the side menu. They cover the
 * empty message, the saved sessions listed by day, removing a session, opening an artist, closing
 * the loading dialog when leaving, sharing the planner as text, and switching the planner alerts
 * off and on. Sessions are added on the line-up screen through the helpers of
 * NewScheduleWidgetTest, or straight through NorriRexWidgetHandler. The assertions show that a
 * handler got from the home screen sees changes made on the planner screen.
 */
package com.norrirex.ui.widget;

import static com.norrirex.AppStart.idle;
import static com.norrirex.AppStart.open;
import static com.norrirex.AppStart.sessions;
import static com.norrirex.AppStart.sideMenu;
import static com.norrirex.AppStart.tap;
import static com.norrirex.AppStart.texts;
import static com.norrirex.ui.NorriRexApplicationContext.getAppPlatform;
import static com.norrirex.ui.widget.NewScheduleWidgetTest.image;
import static com.norrirex.ui.widget.NewScheduleWidgetTest.lineUp;
import static com.norrirex.ui.widget.NewScheduleWidgetTest.menu;
import static com.norrirex.ui.widget.NewScheduleWidgetTest.plan;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.view.Menu;
import android.view.SubMenu;

import androidx.test.platform.app.InstrumentationRegistry;

import com.norrirex.AppStart;
import com.norrirex.R;
import com.norrirex.common.CommonUtils;
import com.norrirex.domain.NorriRexDataElement;
import com.norrirex.handler.NorriRexWidgetHandler;
import com.norrirex.ui.activities.ArtistDetailActivity;
import com.norrirex.ui.activities.PlannerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PlannerFragmentTest {

    /** The user opens "My Planner" from the side menu. */
    static Activity planner(Activity home) {
        // Opening "My Planner" from the side menu starts an activity, and its intent is then
        // opened as the next screen.
        tap(sideMenu(home), "My Planner");
        return open(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void plannerShowsTheSavedSessionsByDay() {
        Activity home = AppStart.launch();
        Activity planner = planner(home);
        // With nothing saved, the planner shows its empty message and hides the list.
        assertTrue(texts(planner).contains(planner.getString(R.string.planner_empty)));
        assertFalse(planner.findViewById(android.R.id.list).isShown());

        Activity schedule = open(lineUp(home));
        // Aurora Dawn is added on the first day; Sunday must be chosen before Closing Fireworks
        // can be found in the list.
        plan(schedule, "Aurora Dawn").performClick();
        tap(schedule.getWindow().getDecorView(), "Sun\nDec 20");
        plan(schedule, "Closing Fireworks").performClick();
        idle();
        // Back on the planner opened first, its message gives way to the sessions.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(planner);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(planner);
        idle();
        assertFalse(texts(planner), texts(planner).contains(planner.getString(R.string.planner_empty)));
        // A freshly opened planner lists each saved session under its day, in day order.
        planner = planner(home);
        assertEquals("2037-12-18: Aurora Dawn;\n2037-12-20: Closing Fireworks;\n", sessions(planner));
        // Day headers are written out in full: weekday, day, month and year.
        assertTrue(texts(planner), texts(planner).contains("Friday, 18 December 2037"));

        plan(planner, "Closing Fireworks").performClick();
        idle();
        assertEquals("Closing Fireworks removed from planner", ShadowToast.getTextOfLatestToast());
        // One item is left, seen through the handler of the home screen.
        assertEquals(1, NorriRexWidgetHandler.getNorriRexWidgetHandler(home).getSavedPlannerItems().size());
        tap(planner.findViewById(android.R.id.list), "Aurora Dawn");
        // A tap on a planner row of this session starts the artist detail.
        assertEquals(ArtistDetailActivity.class.getName(), shadowOf(planner).getNextStartedActivity().getComponent().getClassName());

        // Leaving while the planner loads closes its dialog with the screen.
        tap(sideMenu(home), "My Planner");
        // A fresh planner is built from the intent the side menu just started, keeping its
        // controller to drive pause, stop and destroy.
        ActivityController<PlannerActivity> left = Robolectric.buildActivity(PlannerActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        Dialog loading = ShadowDialog.getLatestDialog();
        left.pause().stop().destroy();
        assertFalse(loading.isShowing());
        // Work still queued after the destroy runs here, within the test.
        idle();
    }

    @Test
    public void plannerIsSharedAndItsAlertsSwitchOffAndOn() throws Exception {
        Activity home = AppStart.launch();
        // The handler is taken before the planner opens and is used to save a session directly.
        NorriRexWidgetHandler handler = NorriRexWidgetHandler.getNorriRexWidgetHandler(home);
        // Aurora Dawn is the first session of 2037-12-18 in this data.
        NorriRexDataElement aurora = handler.getNorriRexDataElementListForWidgetId("102", "Schedules", "2037-12-18").get(0);
        aurora.setInPlanner(true);
        // The session is marked and saved without the line-up screen, so the planner opens with
        // exactly one item.
        handler.updatePlannerItems(new ArrayList<>(Collections.singletonList(aurora)));
        // A mail app on the device takes shared text.
        ComponentName mail = new ComponentName("com.example.mail", "com.example.mail.Compose");
        IntentFilter text = new IntentFilter(Intent.ACTION_SEND, "text/plain");
        text.addCategory(Intent.CATEGORY_DEFAULT);
        // The mail activity and its ACTION_SEND text/plain filter are registered with the package
        // manager, so the share submenu has one app to list.
        shadowOf(home.getPackageManager()).addActivityIfNotPresent(mail);
        shadowOf(home.getPackageManager()).addIntentFilterForActivity(mail, text);

        Activity planner = planner(home);
        Menu menu = menu(planner);
        // Running the share action fills its submenu with the apps that take shared text, and item
        // 0 is the mail app.
        menu.performIdentifierAction(R.id.menu_item_share, 0);
        SubMenu apps = menu.findItem(R.id.menu_item_share).getSubMenu();
        apps.performIdentifierAction(apps.getItem(0).getItemId(), 0);
        Intent shared = shadowOf(planner).getNextStartedActivity();
        assertEquals("com.example.mail", shared.getComponent().getPackageName());
        assertEquals("My NorriRex Planner", shared.getStringExtra(Intent.EXTRA_SUBJECT));
        // Each saved session is shared as " * ", then date and time, then the name and "@ " with
        // the stage, followed by a line holding a single space.
        assertEquals(" * Dec 18, 2037 07:00 PM Aurora Dawn@ Main Stage\n \n", shared.getStringExtra(Intent.EXTRA_TEXT));

        // The first press turns alerts off: it shows a dialog with that title, stores false and
        // sets the alert-off icon.
        menu.performIdentifierAction(R.id.menu_notification, 0);
        assertEquals("Turn alerts off", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        // The default given is true, so reading false proves a value was stored.
        assertFalse(CommonUtils.getBooleanPrefData(planner, "profileEnablePlannerAlerts", true));
        assertSame(getAppPlatform().getAlert_off_image_bitmap(), image(menu.findItem(R.id.menu_notification).getIcon()));
        menu.performIdentifierAction(R.id.menu_notification, 0);
        assertEquals("Turn alerts on", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        // The default given here is false, so reading true proves the second press stored true.
        assertTrue(CommonUtils.getBooleanPrefData(planner, "profileEnablePlannerAlerts", false));
        assertSame(getAppPlatform().getAlert_on_image_bitmap(), image(menu.findItem(R.id.menu_notification).getIcon()));
    }
}
