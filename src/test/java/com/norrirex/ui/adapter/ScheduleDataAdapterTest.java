/*
 * Opens the schedule screen through the line-up helper and checks the ScheduleDataAdapter
 * behaviour that depends on the data: filtering by tag, and row colour by time. The colour test
 * calls middayHere and rewrites session times in a content copy relative to now, then relaunches
 * the app after switching the widget's hide-times option. The @After method clears cms.content and
 * resets the default time zone, so later tests start from the defaults.
 */
package com.norrirex.ui.adapter;

import static com.norrirex.AppStart.minutesFromNow;
import static com.norrirex.AppStart.open;
import static com.norrirex.AppStart.sessions;
import static com.norrirex.AppStart.find;
import static com.norrirex.AppStart.texts;
import static com.norrirex.ui.widget.NewScheduleWidgetTest.lineUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ExpandableListView;

import com.norrirex.AppStart;
import com.norrirex.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class ScheduleDataAdapterTest {

    @After
    public void serveTheFestivalAgain() {
        System.clearProperty("cms.content");
        // Passing null restores the JVM's original default time zone.
        TimeZone.setDefault(null);
    }

    @Test
    public void tagFilterKeepsSessionsWithAnyChosenTagInAnyCase() {
        Activity schedule = open(lineUp(AppStart.launch()));
        // The unfiltered listing, kept to check that an empty tag list brings back every session.
        String all = sessions(schedule);
        ScheduleDataAdapter adapter = (ScheduleDataAdapter) ((ExpandableListView) schedule.findViewById(android.R.id.list)).getExpandableListAdapter();
        // Tags match in any case, and a session stays when any one of its tags is among those
        // chosen: two sessions match ROCK or pop.
        adapter.filterDataByTags(Arrays.asList("ROCK", "pop"), true);
        assertEquals("2037-12-18: Aurora Dawn; The Frost Lines;\n", sessions(schedule));
        adapter.filterDataByTags(Collections.singletonList("late"), true);
        assertEquals("2037-12-19: Polar Echo (late set);\n", sessions(schedule));
        // An empty tag list turns the filter off.
        adapter.filterDataByTags(Collections.<String>emptyList(), true);
        assertEquals(all, sessions(schedule));
    }

    /** The row's colour, with the list scrolled to its top. */
    private static int background(Activity schedule, String session) {
        ExpandableListView list = (ExpandableListView) schedule.findViewById(android.R.id.list);
        // Scrolls to the top and lays the list out at 1000x3000 so its rows exist as views; find
        // returns the title view, and its parent holds the row background.
        list.setSelection(0);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 3000);
        return ((ColorDrawable) ((View) find(list, session).getParent()).getBackground()).getColor();
    }

    @Test
    public void rowsColourSessionsOnNowAndPastOrShowThePlaceholderForHiddenTimes() throws IOException {
        AppStart.middayHere();
        Path content = AppStart.serveFestivalCopy();
        // Each pair of edits moves one session's start and end: one runs from 30 minutes ago to 30
        // minutes ahead (current), one ended an hour ago (past) and one starts in an hour
        // (neither, so white).
        AppStart.edit(content, "widgets/102.json", "2037-12-18 21:00:00", minutesFromNow(-30));
        AppStart.edit(content, "widgets/102.json", "2037-12-18 22:30:00", minutesFromNow(30));
        AppStart.edit(content, "widgets/102.json", "2037-12-19 18:30:00", minutesFromNow(-120));
        AppStart.edit(content, "widgets/102.json", "2037-12-19 19:30:00", minutesFromNow(-60));
        AppStart.edit(content, "widgets/102.json", "2037-12-18 19:00:00", minutesFromNow(60));
        AppStart.edit(content, "widgets/102.json", "2037-12-18 20:00:00", minutesFromNow(90));
        Activity schedule = open(lineUp(AppStart.launch()));
        assertEquals(ContextCompat.getColor(schedule, R.color.cellPast), background(schedule, "Polar Echo"));
        assertEquals(ContextCompat.getColor(schedule, R.color.cellCurrent), background(schedule, "The Frost Lines"));
        assertEquals(Color.WHITE, background(schedule, "Aurora Dawn"));

        // Turns on the widget's option that hides times behind placeholder text.
        AppStart.edit(content, "widgets/102.json", "\"Hide times with placeholder text\", \"value\": \"0\"",
                "\"Hide times with placeholder text\", \"value\": \"1\"");
        AppStart.edit(content, "widgets/102.json", "\"updated_at\": \"2026-11-20 16:30:00\"", "\"updated_at\": \"2026-12-30 12:00:00\"");
        schedule = open(lineUp(AppStart.launch()));
        // With times hidden, each row shows the placeholder beside the title, and no start-to-end
        // time range remains.
        assertTrue(texts(schedule).contains("Time to be announced, The Frost Lines"));
        assertFalse(texts(schedule).contains(" PM - "));
    }
}
