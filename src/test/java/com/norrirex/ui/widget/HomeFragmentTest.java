/*
 * Robolectric tests of the home screen: the toolbar "On now" action, the now-playing card that
 * this action or a phone shake fills, tearing the screen down while it loads, and recycled grid
 * cells. Some tests first edit a served copy of the festival content, then launch through
 * AppStart. The shake and card helpers send a fake accelerometer event and read what the card
 * shows. Teardown clears the "cms.content" property and the default time zone, so a test's content
 * or zone does not carry over to the next.
 */
package com.norrirex.ui.widget;

import static com.norrirex.AppStart.idle;
import static com.norrirex.AppStart.minutesFromNow;
import static com.norrirex.AppStart.visibleTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.norrirex.AppStart;
import com.norrirex.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.io.IOException;
import java.nio.file.Path;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    @After
    public void serveTheFestivalAgain() {
        System.clearProperty("cms.content");
        // Passing null makes the JVM fall back to its own default zone on next use.
        TimeZone.setDefault(null);
    }

    /** The user shakes the phone. */
    static void shake(Activity home) {
        SensorManager sensors = (SensorManager) home.getSystemService(Context.SENSOR_SERVICE);
        // One accelerometer event is handed to every listener registered with the shadowed
        // SensorManager, as if the device had moved.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)).setValues(new float[]{18, 0, 0}).build());
        // The listener's reaction may be posted to the main looper, so the card is read only after
        // queued work has run.
        idle();
    }

    static String card(Activity home) {
        View card = home.findViewById(R.id.home_card_now_playing);
        // Measuring with 0 (unspecified) specs and laying out at a fixed 1000x2000 gives the card
        // real bounds before its texts are collected.
        card.measure(0, 0);
        card.layout(0, 0, 1000, 2000);
        // A hidden card reads as "", which lets tests assert its dismissal with a plain string
        // comparison.
        return card.isShown() ? visibleTexts(card).toString() : "";
    }

    @Test
    public void onNowListsTodaysRunningSessionsAndAShakeThoseAboutToStart() throws IOException {
        // The offsets below run from -30 to +40 minutes, so they fall on a single day only when
        // the clock is well away from midnight.
        AppStart.middayHere();
        Path content = AppStart.serveFestivalCopy();
        // Each edit swaps a fixed timestamp in the widget for one relative to now: the first pair
        // spans now (-30 to +30 min), the second starts in 2 minutes and ends in 40.
        AppStart.edit(content, "widgets/102.json", "2037-12-18 21:00:00", minutesFromNow(-30));
        AppStart.edit(content, "widgets/102.json", "2037-12-18 22:30:00", minutesFromNow(30));
        AppStart.edit(content, "widgets/102.json", "2037-12-19 18:30:00", minutesFromNow(2));
        AppStart.edit(content, "widgets/102.json", "2037-12-19 19:30:00", minutesFromNow(40));
        Activity home = AppStart.launch();
        MenuItem onNow = ((Toolbar) home.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_live);
        assertTrue(onNow.isVisible());
        // The action uses a custom action view, so the click goes to that view rather than through
        // onOptionsItemSelected.
        onNow.getActionView().performClick();
        String shown = card(home);
        // Only the session spanning now counts as on now; the one starting in 2 minutes has not
        // begun.
        assertTrue(shown, shown.startsWith("[On now") && shown.contains("The Frost Lines") && !shown.contains("Polar Echo"));
        // A tap on the card's background dismisses it.
        home.findViewById(R.id.home_now_playing_background).performClick();
        assertEquals("", card(home));

        // A shake switches the card to sessions about to start, so the running one drops out and
        // the 2-minute one appears.
        shake(home);
        shown = card(home);
        assertTrue(shown, shown.startsWith("[Starting soon") && shown.contains("Polar Echo") && !shown.contains("The Frost Lines"));
    }

    @Test
    public void leavingTheHomeScreenWhileItLoadsEndsTheLoad() {
        Activity home = AppStart.launch();
        // A second instance of the home activity runs its whole lifecycle to destroy while its
        // load may still be pending; the test passes if idle() then finishes that work without
        // throwing.
        Robolectric.buildActivity(home.getClass(), home.getIntent()).setup().pause().stop().destroy();
        idle();
    }

    @Test
    public void withNothingOnTodayTheOnNowActionIsHiddenAndAShakeSaysSo() {
        Activity home = AppStart.launch();
        // The unedited content has no session today, so the action stays hidden.
        assertFalse(((Toolbar) home.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_live).isVisible());
        shake(home);
        assertTrue(card(home), card(home).contains(home.getString(R.string.no_shows_now)));
    }

    @Test
    public void aGridCellReusedForAWidgetWithItsTitleShowsTheTitle() throws IOException {
        Path content = AppStart.serveFestivalCopy();
        // Setting hide_menu to "true" on widget 102 makes the first grid cell hide its title.
        AppStart.edit(content, "widgets/102.json", "\"hide_menu\": \"0\"", "\"hide_menu\": \"true\"");
        GridView grid = AppStart.launch().findViewById(R.id.home_gridview);
        View cell = grid.getAdapter().getView(0, null, grid);
        assertEquals("Line-up hides its title", View.GONE, cell.findViewById(R.id.widget_title).getVisibility());
        // Passing the first cell back as convertView makes the adapter reuse it; the title must be
        // set back to VISIBLE, or GONE would stick from the previous widget.
        cell = grid.getAdapter().getView(1, cell, grid);
        assertEquals("Artists", ((TextView) cell.findViewById(R.id.widget_title)).getText().toString());
        assertEquals(View.VISIBLE, cell.findViewById(R.id.widget_title).getVisibility());
    }
}
