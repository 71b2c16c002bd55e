/*
 * Tests of the home screen's live tiles: the ViewPager that advances on its own, the pages it
 * opens when tapped, and the artist tile list. artistLiveTiles flips widget 103's live_tile flag
 * in a served content copy so the artists widget also shows as a tile. Time is moved by idling the
 * main looper for fixed durations, and screens opened by taps are read through AppStart.follow.
 * Teardown clears "cms.content" so the edited copy is not served to later tests.
 */
package com.norrirex.ui.widget;

import static com.norrirex.AppStart.follow;
import static com.norrirex.AppStart.tap;
import static com.norrirex.AppStart.visibleTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.norrirex.AppStart;
import com.norrirex.R;
import com.norrirex.ui.activities.ArtistActivity;
import com.norrirex.ui.activities.ScheduleActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeLiveTilesTest {

    @After
    public void serveTheFestivalAgain() {
        System.clearProperty("cms.content");
    }

    /** The festival with its artists widget as a live tile too. */
    private static Path artistLiveTiles() throws IOException {
        Path content = AppStart.serveFestivalCopy();
        // Only the first "live_tile": "0" in the file is expected to match; the edited copy is
        // what the next launch serves.
        AppStart.edit(content, "widgets/103.json", "\"live_tile\": \"0\"", "\"live_tile\": \"1\"");
        return content;
    }

    private static String title(Activity screen) {
        // Screens here put their title in the support action bar, so that is where the opened
        // widget or artist is checked.
        return ((AppCompatActivity) screen).getSupportActionBar().getTitle().toString();
    }

    @Test
    public void liveTilesSlideRoundAndOpenTheirWidgetsAndArtistTilesTheirArtists() throws IOException {
        artistLiveTiles();
        Activity home = AppStart.launch();
        ViewPager slider = home.findViewById(R.id.home_view_pager);
        List<Integer> pages = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            // The first wait is 6 seconds and later ones 4; from page 0 this gives 1, 2, wrap to
            // 0, then 1, so the slider holds three pages and loops.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(i == 0 ? 6 : 4));
            pages.add(slider.getCurrentItem());
        }
        assertEquals("logo, Line-up, Festival Map and round again", "[1, 2, 0, 1]", pages.toString());
        slider.setCurrentItem(0);
        // ViewPager keeps off-screen pages as children, so every child with a click listener is
        // clicked; only the Line-up tile has one.
        for (int i = 0; i < slider.getChildCount(); i++) {
            // The logo has no link; the other page shown is the Line-up tile.
            if (slider.getChildAt(i).hasOnClickListeners()) {
                slider.getChildAt(i).performClick();
            }
        }
        // The Line-up tile starts the schedule screen, read from the shadow's queue of started
        // activities.
        assertEquals(ScheduleActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        View artists = home.findViewById(R.id.artist_live_tile);
        // With an artist live tile present, the grid is not on screen.
        assertFalse(home.findViewById(R.id.home_gridview).isShown());
        assertEquals("[Artists, View all, Aurora Dawn, The Frost Lines]", visibleTexts(artists).toString());
        // Tapping an artist opens that artist, and "View all" opens the full artists list titled
        // after the widget.
        tap(artists, "The Frost Lines");
        assertEquals("The Frost Lines", title(follow(home)));
        tap(artists, "View all");
        assertEquals("Artists", title((ArtistActivity) follow(home)));

        // Once the user has left the home screen, the slider stops.
        AppStart.close(home);
        // The page is sampled after closing, so any later movement would show a slider still
        // running after the user left.
        int page = slider.getCurrentItem();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(page, slider.getCurrentItem());
    }

    @Test
    public void severalArtistWidgetsShareTheHeightInRows() throws IOException {
        Path content = artistLiveTiles();
        String artists = new String(Files.readAllBytes(content.resolve("widgets/103.json")), StandardCharsets.UTF_8);
        // Widget 119 is a copy of 103 with its ids and title changed, giving two artist widgets.
        Files.write(content.resolve("widgets/119.json"),
                artists.replace("103", "119").replace("\"title\": \"Artists\"", "\"title\": \"Headliners\"").getBytes(StandardCharsets.UTF_8));
        Activity home = AppStart.launch();
        RecyclerView rows = home.findViewById(R.id.artist_live_tile);
        assertEquals(2, rows.getChildCount());
        // Each of the two rows takes half the height; integer division means an odd height rounds
        // down.
        assertEquals(rows.getHeight() / 2, rows.getChildAt(1).getHeight());
        assertEquals("[Headliners, View all, Aurora Dawn, The Frost Lines, Polar Echo]", visibleTexts(rows.getChildAt(1)).toString());
        tap(rows.getChildAt(1), "View all");
        // "View all" in the second row opens the list under that widget's title, not the first
        // one's.
        assertEquals("Headliners", title(follow(home)));
    }
}
