/*
 * Robolectric tests that start the app, open the line-up screen from the home screen and check
 * what it shows: the day strip, the sessions grouped by day, stage, initial or time band, search
 * and tag filtering, opening a session's detail, and the planner button on each row. Each test
 * builds its screens through the AppStart helpers and checks them through the text they show. The
 * static helpers lineUp, menu, image and plan are also used by the planner tests. Two tests edit a
 * served copy of the festival content before launching, so they can set up days and times the
 * stock content lacks.
 */
package com.norrirex.ui.widget;

import static com.norrirex.AppStart.idle;
import static com.norrirex.AppStart.open;
import static com.norrirex.AppStart.sessions;
import static com.norrirex.AppStart.find;
import static com.norrirex.AppStart.shown;
import static com.norrirex.AppStart.tap;
import static com.norrirex.AppStart.texts;
import static com.norrirex.ui.NorriRexApplicationContext.getAppPlatform;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.PopupWindow;

import com.norrirex.AppStart;
import com.norrirex.R;
import com.norrirex.handler.NorriRexWidgetHandler;
import com.norrirex.ui.activities.ArtistDetailActivity;
import com.norrirex.ui.activities.ScheduleActivity;
import com.norrirex.ui.activities.ScheduleDetailActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.nio.file.Path;

@RunWith(RobolectricTestRunner.class)
public class NewScheduleWidgetTest {

    /**
     * Runs after every test and clears the cms.content system property, so a value set while one
     * test ran is not seen by a later test in the same JVM.
     */
    @After
    public void serveTheFestivalAgain() {
        System.clearProperty("cms.content");
    }

    /** The user taps "Line-up" on the home screen; returns the intent the home screen starts. */
    public static Intent lineUp(Activity home) {
        // The tap goes to the view of the fragment the home screen currently shows. The activity
        // is only recorded, not started, so callers pass the returned intent to open() themselves.
        tap(shown((FragmentActivity) home).getView(), "Line-up");
        // Robolectric hands out each started intent once and returns null when none is queued, so
        // a tap that started nothing shows up as a null intent.
        return shadowOf(home).getNextStartedActivity();
    }

    public static Menu menu(Activity screen) {
        // The menu is taken from the Toolbar with id action_bar; if that view is not a Toolbar the
        // cast throws ClassCastException.
        return ((Toolbar) screen.findViewById(R.id.action_bar)).getMenu();
    }

    /** The image a view or menu item shows. */
    public static Bitmap image(Drawable shown) {
        // Only BitmapDrawable is accepted, and any other drawable throws ClassCastException.
        // Callers use assertSame on the result, so the view must hold the very bitmap the platform
        // hands out, not a copy of it.
        return ((BitmapDrawable) shown).getBitmap();
    }

    /** The planner button of the session's row. */
    public static View plan(Activity screen, String session) {
        // The row is reached as the parent of the view that shows the session's name, so the
        // name's view must be a direct child of the row that holds arrowButton.
        return ((View) find(screen.findViewById(android.R.id.list), session).getParent()).findViewById(R.id.arrowButton);
    }

    @Test
    public void scheduleShowsTheSessionsByDayAndByTheOtherGroupings() {
        // The line-up intent is kept and copied below with extra values, so every grouping is
        // opened from the same start.
        Intent lineUp = lineUp(AppStart.launch());
        Activity schedule = open(lineUp);
        String shown = texts(schedule);
        // Day tabs show the weekday and the date on two lines, and a row joins day, time, name,
        // stage, genre and tag with commas.
        assertTrue(shown, shown.contains("Fri\nDec 18, Sat\nDec 19, Sun\nDec 20")
                && shown.contains("Fri 18 Dec, 7:00 PM - 8:00 PM, Aurora Dawn, Main Stage, Pop, Opening")
                && !shown.contains(schedule.getString(R.string.schedule_unavailable)));
        // The session after midnight belongs to the night before.
        assertEquals("2037-12-18: Aurora Dawn; The Frost Lines;\n2037-12-19: Polar Echo; Polar Echo (late set);\n"
                + "2037-12-20: Closing Fireworks;\n", sessions(schedule));
        // The Saturday tab is found by its two-line label anywhere in the window, not only inside
        // the list.
        View saturday = find(schedule.getWindow().getDecorView(), "Sat\nDec 19");
        saturday.performClick();
        idle();
        // A selected tab is marked by a plain white ColorDrawable background.
        assertEquals(Color.WHITE, ((ColorDrawable) saturday.getBackground()).getColor());
        assertTrue(texts(schedule), texts(schedule).contains("Sat 19 Dec, 6:30 PM - 7:30 PM, Polar Echo"));

        // The other groupings show the sessions of the chosen day, the first day at first.
        Activity byStage = open(new Intent(lineUp).putExtra("selectedScheduleType", 5));
        assertEquals("Main Stage: Aurora Dawn; The Frost Lines;\n", sessions(byStage));
        tap(byStage.getWindow().getDecorView(), "Sat\nDec 19");
        // Until that day's sessions are loaded, the list keeps those it shows.
        assertEquals("Main Stage: Aurora Dawn; The Frost Lines;\n", sessions(byStage));
        // idle lets the queued load of Saturday finish, and only then does the list change to that
        // day's stage.
        idle();
        assertEquals("Tent Stage: Polar Echo;\n", sessions(byStage));
        // The result shows that type 6 groups the sessions by the first letter of their name.
        assertEquals("A: Aurora Dawn;\nT: The Frost Lines;\n", sessions(open(new Intent(lineUp).putExtra("selectedScheduleType", 6))));
        // The result shows that type 7 groups by time band, split at 9.00 pm.
        assertEquals("6.00 pm - 9.00 pm: Aurora Dawn;\nAfter 9.00 pm: The Frost Lines;\n",
                sessions(open(new Intent(lineUp).putExtra("selectedScheduleType", 7))));

        // Leaving while the schedule loads ends the load and its dialog with the screen.
        ActivityController<ScheduleActivity> left = Robolectric.buildActivity(ScheduleActivity.class, lineUp).setup();
        // The loading dialog is the one most recently shown while setup() ran.
        Dialog loading = ShadowDialog.getLatestDialog();
        left.pause().stop().destroy();
        assertFalse(loading.isShowing());
        // Any work still queued after the destroy runs here, inside this test, against the
        // destroyed screen.
        idle();
    }

    @Test
    public void searchAndTagFilterNarrowTheSessions() {
        Activity schedule = open(lineUp(AppStart.launch()));
        // The day strip container, which the search hides and the closed search shows again.
        View days = schedule.findViewById(R.id.calender_horizontal_scrollView_container);
        // Running the search action expands its SearchView, so it can take a query.
        menu(schedule).performIdentifierAction(R.id.action_search, 0);
        SearchView search = (SearchView) menu(schedule).findItem(R.id.action_search).getActionView();
        // setQuery with submit set to false still filters at once, and matching ignores case:
        // "FROST" finds "The Frost Lines".
        search.setQuery("FROST", false);
        assertEquals("2037-12-18: The Frost Lines;\n", sessions(schedule));
        assertFalse(days.isShown());
        // The query is cleared before the close button is clicked, so the close button folds the
        // search away and the day strip comes back.
        search.setQuery("", false);
        search.findViewById(R.id.search_close_btn).performClick();
        assertTrue(days.isShown());

        menu(schedule).performIdentifierAction(R.id.action_filter_data, 0);
        // Robolectric keeps the last PopupWindow the app showed, which here is the tag filter.
        PopupWindow filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(filter.isShowing());
        View tags = filter.getContentView().findViewById(R.id.lv_popup_list);
        // The tag list is laid out at 500 x 2000 so its rows get a size and visibleTexts can read
        // them all.
        tags.layout(0, 0, 500, 2000);
        // "All Tags" comes first and the tags follow in alphabetical order.
        assertEquals("[All Tags, Electronic, Headliner, Late, Opening, Pop, Rock, Special]", AppStart.visibleTexts(tags).toString());
        tap(tags, "Rock");
        assertEquals("2037-12-18: The Frost Lines;\n", sessions(schedule));
        tap(tags, "All Tags");
        // Each session ends in ";", so splitting gives one piece more than there are sessions:
        // "a;b;\n" splits to three pieces, which makes two. Five here means the filter is off
        // again for all days.
        assertEquals(5, sessions(schedule).split(";").length - 1);
    }

    @Test
    public void tappingASessionOpensItsDetail() {
        Activity schedule = open(lineUp(AppStart.launch()));
        View list = schedule.findViewById(android.R.id.list);
        // A tap on a row of this session starts the artist detail with position "-1" instead of
        // the session detail.
        tap(list, "The Frost Lines");
        Intent artists = shadowOf(schedule).getNextStartedActivity();
        assertEquals(ArtistDetailActivity.class.getName(), artists.getComponent().getClassName());
        assertEquals("-1", artists.getStringExtra("position"));
        assertTrue(texts(open(artists)).contains("Friday headliners."));

        // Sunday is chosen first, because Closing Fireworks is only listed on that day.
        tap(schedule.getWindow().getDecorView(), "Sun\nDec 20");
        tap(list, "Closing Fireworks");
        Intent session = shadowOf(schedule).getNextStartedActivity();
        assertEquals(ScheduleDetailActivity.class.getName(), session.getComponent().getClassName());
        String detail = texts(open(session));
        // The session detail shows the session's text and names both performing artists.
        assertTrue(detail, detail.contains("Fireworks over the frozen lake.") && detail.contains("Aurora Dawn") && detail.contains("The Frost Lines"));
    }

    @Test
    public void plannerChoiceChangesTheIcon() {
        Activity schedule = open(lineUp(AppStart.launch()));
        View plan = plan(schedule, "Aurora Dawn");
        // Before any click the button shows the platform's planner-off bitmap, checked by
        // identity.
        assertSame(getAppPlatform().getPlanner_off_image_bitmap(), image(plan.getBackground()));
        // Each click toggles the session in the planner, and idle lets the toast and the new icon
        // appear.
        plan.performClick();
        idle();
        assertEquals("Aurora Dawn added to planner", ShadowToast.getTextOfLatestToast());
        assertSame(getAppPlatform().getPlanner_on_image_bitmap(), image(plan.getBackground()));

        plan.performClick();
        idle();
        assertEquals("Aurora Dawn removed from planner", ShadowToast.getTextOfLatestToast());
        assertSame(getAppPlatform().getPlanner_off_image_bitmap(), image(plan.getBackground()));
        // After adding and removing once, the handler holds no saved planner items.
        assertTrue(NorriRexWidgetHandler.getNorriRexWidgetHandler(schedule).getSavedPlannerItems().isEmpty());
    }

    @Test
    public void aDayWithoutSessionsThenAnotherDayShowsThatDay() throws IOException {
        // A copy of the festival content is served, and edits to it take effect on the next
        // launch.
        Path content = AppStart.serveFestivalCopy();
        // Every start text beginning "2037-12-20 23:" moves to the 22nd, which leaves Sunday
        // without sessions and adds Tuesday.
        AppStart.edit(content, "widgets/102.json", "2037-12-20 23:", "2037-12-22 23:");
        Activity schedule = open(lineUp(AppStart.launch()));
        tap(schedule.getWindow().getDecorView(), "Sun\nDec 20");
        tap(schedule.getWindow().getDecorView(), "Tue\nDec 22");
        // Tapping the empty Sunday and then Tuesday must still end with Tuesday's session on the
        // screen.
        assertTrue(texts(schedule), texts(schedule).contains("Closing Fireworks"));
    }

    @Test
    public void aSessionAfterMidnightStaysOnItsDayWhenNoDayComesBeforeIt() throws IOException {
        Path content = AppStart.serveFestivalCopy();
        // The Saturday start and end times of Polar Echo move to 02:00 and 03:00 on the 18th, the
        // first festival day, so no earlier day can take this after-midnight session.
        AppStart.edit(content, "widgets/102.json", "2037-12-19 18:30:00", "2037-12-18 02:00:00");
        AppStart.edit(content, "widgets/102.json", "2037-12-19 19:30:00", "2037-12-18 03:00:00");
        Activity schedule = open(lineUp(AppStart.launch()));
        // Sessions are listed by start within their day, whatever their order in the content.
        assertEquals("2037-12-18: Polar Echo; Aurora Dawn; The Frost Lines;\n2037-12-19: Polar Echo (late set);\n"
                + "2037-12-20: Closing Fireworks;\n", sessions(schedule));
    }
}
