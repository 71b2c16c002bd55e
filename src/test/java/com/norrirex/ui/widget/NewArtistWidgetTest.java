/*
 * Tests of the artists list opened from the side menu: its order, thumbnails, search, screen to
 * open, saved position and lifecycle. Graphics run in native mode, so thumbnails decode into real
 * bitmaps whose pixels can be read. Some tests first edit widget 103 in a served content copy;
 * openArtists then launches home and follows the "Artists" menu entry. Teardown clears
 * "cms.content" so each test starts from the default content.
 */
package com.norrirex.ui.widget;

import static com.norrirex.AppStart.follow;
import static com.norrirex.AppStart.idle;
import static com.norrirex.AppStart.sideMenu;
import static com.norrirex.AppStart.tap;
import static com.norrirex.AppStart.visibleTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.norrirex.AppStart;
import com.norrirex.R;
import com.norrirex.common.CommonUtils;
import com.norrirex.service.DBRefreshService;
import com.norrirex.ui.activities.ArtistActivity;
import com.norrirex.ui.activities.ArtistDetailActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewArtistWidgetTest {

    @After
    public void serveTheFestivalAgain() {
        System.clearProperty("cms.content");
    }

    static ArtistActivity openArtists() {
        Activity home = AppStart.launch();
        tap(sideMenu(home), "Artists");
        return (ArtistActivity) follow(home);
    }

    @Test
    public void artistsShowByPriorityWithTheirImagesAndSearchByTitle() {
        ArtistActivity artists = openArtists();
        RecyclerView list = artists.findViewById(R.id.recyclerview);
        // Each row shows a name then a subtitle, so the texts alternate between the two.
        assertEquals("[Aurora Dawn, Dream pop from the far north, The Frost Lines, Indie rock headliners, Polar Echo, "
                + "Live electronic set, Lumen Choir, Voices by candlelight]", visibleTexts(list).toString());
        List<String> colours = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            Bitmap image = ((BitmapDrawable) ((ImageView) list.getChildAt(i).findViewById(R.id.profileImage)).getDrawable()).getBitmap();
            // The centre pixel of each thumbnail is read as ARGB hex, which tells the loaded
            // images apart.
            colours.add(Integer.toHexString(image.getPixel(image.getWidth() / 2, image.getHeight() / 2)));
        }
        assertEquals("Lumen Choir has no image: the default thumbnail", "[ffec407a, ff4fc3f7, ffab47bc, ffbdbdbd]", colours.toString());

        SearchView search = (SearchView) shadowOf(artists).getOptionsMenu().findItem(R.id.action_artist_search).getActionView();
        // Search matches titles regardless of case, so "eCHo" finds only Polar Echo.
        search.setQuery("eCHo", false);
        idle();
        assertEquals("[Polar Echo, Live electronic set]", visibleTexts(list).toString());
        search.setQuery("zz", false);
        idle();
        // With no match the list is replaced by the empty-list message under the root container.
        assertEquals("[" + artists.getString(R.string.artists_empty) + "]", visibleTexts(artists.findViewById(R.id.root_container)).toString());
        search.setQuery("", false);
        idle();
        // Clearing the query brings back all four rows.
        assertEquals(4, list.getChildCount());
        tap(list, "Polar Echo");
        assertEquals("Polar Echo", ((ArtistDetailActivity) follow(artists)).getSupportActionBar().getTitle());
        // Pausing the list saves the opened row's index: Polar Echo is third, index 2.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(artists);
        assertEquals("the opened row", 2, CommonUtils.getIntPrefData(artists, "selectedArtistPosition"));
    }

    @Test
    public void anArtistWithoutImageShowsNoneOnAReusedRowWithoutADefaultThumbnail() throws IOException {
        Path content = AppStart.serveFestivalCopy();
        // Removing the Default Thumbnail Image setting leaves Lumen Choir with nothing to fall
        // back on.
        AppStart.edit(content, "widgets/103.json", "{\"name\": \"Default Thumbnail Image\", \"value\": \"/img/thumb.png?1\", \"image_link\": \"/img/thumb.png?1\"},", "");
        ArtistActivity artists = openArtists();
        RecyclerView list = artists.findViewById(R.id.recyclerview);
        ((SearchView) shadowOf(artists).getOptionsMenu().findItem(R.id.action_artist_search).getActionView()).setQuery("lumen", false);
        idle();
        assertEquals("[Lumen Choir, Voices by candlelight]", visibleTexts(list).toString());
        // The row must hold no drawable rather than keep an image from before.
        assertNull(((ImageView) list.getChildAt(0).findViewById(R.id.profileImage)).getDrawable());
    }

    @Test
    public void leavingWhileTheListLoadsClosesItsDialogAndTurningKeepsItsTitle() {
        Activity home = AppStart.launch();
        tap(sideMenu(home), "Artists");
        Intent intent = shadowOf(home).getNextStartedActivity();
        // setup() runs the activity to resumed, and the newest dialog is taken to be its loading
        // dialog.
        ActivityController<ArtistActivity> artists = Robolectric.buildActivity(ArtistActivity.class, intent).setup();
        Dialog loading = ShadowDialog.getLatestDialog();
        artists.pause().stop().destroy();
        // Destroying the activity mid-load must dismiss the dialog; idle() then lets the load
        // finish after the screen is gone.
        assertFalse(loading.isShowing());
        idle();

        artists = Robolectric.buildActivity(ArtistActivity.class, intent).setup();
        idle();
        // Recreating, as on rotation, must keep the action bar title.
        artists.recreate();
        idle();
        assertEquals("Artists", artists.get().getSupportActionBar().getTitle());
    }

    /**
     * Only the name of each row is read, leaving out the subtitles that visibleTexts would
     * include.
     */
    private static String titles(Activity artists) {
        List<String> titles = new ArrayList<>();
        RecyclerView list = artists.findViewById(R.id.recyclerview);
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.profileName)).getText().toString());
        }
        return titles.toString();
    }

    @Test
    public void orderByPriorityOnlyForOneOrNoSettingElseByTitle() throws IOException {
        Path content = AppStart.serveFestivalCopy();
        // With Order by Priority set to "0" the list sorts by title, as text.
        AppStart.edit(content, "widgets/103.json", "\"Order by Priority\", \"value\": \"1\"", "\"Order by Priority\", \"value\": \"0\"");
        ArtistActivity artists = openArtists();
        assertEquals("[Aurora Dawn, Lumen Choir, Polar Echo, The Frost Lines]", titles(artists));

        // Removing the setting entirely brings back priority order, like "1".
        AppStart.edit(content, "widgets/103.json", "{\"name\": \"Order by Priority\", \"value\": \"0\"},", "");
        AppStart.edit(content, "widgets/103.json", "2026-11-18 12:00:00", "2026-12-30 12:00:00");
        // The refresh service handles one intent synchronously so the edited widget is stored
        // before the list opens again.
        Robolectric.buildIntentService(DBRefreshService.class, new Intent()).handleIntent();
        artists = (ArtistActivity) AppStart.open(artists.getIntent());
        // Numbers and text sort differently, for example 10 comes after 9 as a number but before
        // it as text; this order holds only for numeric comparison.
        assertEquals("priorities compare as numbers", "[Aurora Dawn, The Frost Lines, Polar Echo, Lumen Choir]", titles(artists));
    }
}
