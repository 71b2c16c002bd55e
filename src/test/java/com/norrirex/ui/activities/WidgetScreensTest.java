/*
 * Drives the app's screens end to end under Robolectric. Each test starts the app through
 * AppStart, taps side-menu and list entries by their text, follows each started activity and
 * checks what the next screen shows. The artist-detail tests register a known preview source with
 * ShadowMediaPlayer and capture the player the app creates, so each transport button can be
 * checked against that player's state and position. The explore and search tests check which
 * entries appear and which screen, fragment or outside intent each tap leads to. The @After method
 * clears the cms.content system property after every test, so no test sees a value another one
 * left behind.
 */
package com.norrirex.ui.activities;

import static com.norrirex.AppStart.follow;
import static com.norrirex.AppStart.idle;
import static com.norrirex.AppStart.shown;
import static com.norrirex.AppStart.sideMenu;
import static com.norrirex.AppStart.tap;
import static com.norrirex.AppStart.visibleTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norrirex.AppStart;
import com.norrirex.R;
import com.norrirex.domain.NorriRexDataElement;
import com.norrirex.ui.widget.StaticPageWidget;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.nio.file.Path;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WidgetScreensTest {

    /**
     * Preview URL registered with ShadowMediaPlayer in the first test; the detail screen must
     * request this exact source, or the shadow has no media info to play.
     */
    private static final String PREVIEW = "https://p.scdn.co/mp3-preview/aurora-dawn";
    /**
     * Set by the create listener to the last MediaPlayer the app creates, so the assertions can
     * read that player's shadow state and current position.
     */
    private MediaPlayer player;

    @After
    public void serveTheFestivalAgain() {
        System.clearProperty("cms.content");
    }

    /**
     * Clicks a view by id, then advances the main looper's clock by one second, so work the click
     * posts with a delay has run before the caller asserts.
     */
    private static void press(Activity screen, int button) {
        screen.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void artistDetailShowsTheArtistAndPlaysItsPreview() {
        // Registers 30000 ms of media for the preview URL with a preparation delay of 0; the 00:30
        // length label checked below comes from this duration.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(PREVIEW), new ShadowMediaPlayer.MediaInfo(30000, 0));
        // Registered before launch so the listener already sees the player that the detail screen
        // creates.
        ShadowMediaPlayer.setCreateListener((created, shadow) -> player = created);
        Activity home = AppStart.launch();
        tap(sideMenu(home), "Artists");
        Activity artists = follow(home);
        tap(artists.findViewById(R.id.recyclerview), "Aurora Dawn");
        ArtistDetailActivity detail = (ArtistDetailActivity) follow(artists);
        assertEquals("Aurora Dawn", detail.getSupportActionBar().getTitle());
        // Texts of the content view in layout order; 00:00 and 00:30 are the position and length
        // labels, the second derived from the 30000 ms registered above.
        assertEquals("[Aurora Dawn, Dream pop from the far north, Aurora Dawn open the festival with songs from their second album., "
                + "Aurora Dawn, 00:00, 00:30]", visibleTexts(detail.findViewById(android.R.id.content)).toString());

        press(detail, R.id.play_pause_button);
        assertEquals(State.STARTED, shadowOf(player).getState());
        press(detail, R.id.forward_button);
        assertEquals("the only track again, still playing", State.STARTED, shadowOf(player).getState());
        SeekBar seek = detail.findViewById(R.id.seekBar);
        // The start and stop tracking calls bracket the programmatic progress change as a user
        // drag would, and idle() delivers the seek, so the player reports 12000 ms.
        shadowOf(seek).getOnSeekBarChangeListener().onStartTrackingTouch(seek);
        seek.setProgress(12000);
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        idle();
        assertEquals(12000, player.getCurrentPosition());
        press(detail, R.id.play_pause_button);
        assertEquals(State.PAUSED, shadowOf(player).getState());
        press(detail, R.id.previous_button);
        assertEquals("back to the start", 0, player.getCurrentPosition());

        // The logo click starts a chooser, and its EXTRA_INTENT holds the track link that is
        // compared below.
        press(detail, R.id.spotify_logo);
        Intent spotify = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://open.spotify.com/track/2AuroraDawnTrack01", spotify.getDataString());
    }

    @Test
    public void previewPlayerOnlyWithAudioAndItsNoticeWhenNoPreviewPlays() {
        // An element with a title but no audio; the detail screen is built straight from the
        // "data" extra and must hide its player.
        NorriRexDataElement artist = new NorriRexDataElement();
        artist.setField_title("Lumen Choir");
        Intent intent = new Intent().putExtra("data", artist);
        Activity detail = Robolectric.buildActivity(ArtistDetailActivity.class, intent).setup().get();
        assertFalse(detail.findViewById(R.id.artist_detail_player).isShown());

        artist.setAudio("https://p.scdn.co/mp3-preview/gone");
        // The shadow player throws an IOException when given this source, so the screen's failure
        // path shows the toast, while the player view still shows because audio is set.
        ShadowMediaPlayer.addException(DataSource.toDataSource(artist.getAudio()), new IOException("404"));
        // putExtra replaces the earlier "data" extra, so the second screen receives the element
        // that now has audio.
        detail = Robolectric.buildActivity(ArtistDetailActivity.class, intent.putExtra("data", artist)).setup().get();
        assertTrue(detail.findViewById(R.id.artist_detail_player).isShown());
        assertEquals("Tracks currently unavailable", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exploreListsItsWidgetsAndOpensEachItsOwnWay() throws IOException {
        Path content = AppStart.serveFestivalCopy();
        // Works on a content copy so the edit changes only this test's data; widget 118 gets
        // parent 104, and the three Explore entries expected below depend on that.
        AppStart.edit(content, "widgets/118.json", "\"parent_id\": null", "\"parent_id\": \"104\"");
        Activity home = AppStart.launch();
        tap(sideMenu(home), "Explore");
        MultiWidgetActivity explore = (MultiWidgetActivity) follow(home);
        View list = explore.findViewById(R.id.multi_widget_list);
        assertEquals("[Tickets, About the Festival, Search]", visibleTexts(list).toString());

        tap(list, "Tickets");
        // Tickets opens outside the app: the started intent is a chooser whose inner intent
        // carries the ticket URL.
        Intent web = shadowOf(explore).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://tickets.example/northern-lights", web.getDataString());
        tap(list, "Search");
        assertTrue(follow(explore) instanceof DataSearchActivity);
        // About the Festival opens inside the same activity as a StaticPageWidget fragment and
        // hides the list; back pops it, bringing back the list and the Explore title.
        tap(list, "About the Festival");
        idle();
        assertTrue(shown(explore) instanceof StaticPageWidget);
        assertFalse(list.isShown());
        explore.onBackPressed();
        assertTrue(list.isShown());
        assertEquals("Explore", explore.getSupportActionBar().getTitle());
    }

    @Test
    public void searchFindsArtistsSessionsAndPlacesByTitleAndOpensThem() {
        Activity home = AppStart.launch();
        home.findViewById(R.id.action_search).performClick();
        DataSearchActivity search = (DataSearchActivity) follow(home);
        SearchView query = search.findViewById(R.id.data_search_view);
        View results = search.findViewById(R.id.data_search_list);
        // Matching ignores case: "iR" matches titles in all three groups, and as the second query
        // shows, a group's header appears only when that group has a match.
        query.setQuery("iR", false);
        idle();
        assertEquals("[Artists, Lumen Choir, Schedule, Closing Fireworks, Locations, First Aid]", visibleTexts(results).toString());
        query.setQuery("FIRE", false);
        idle();
        assertEquals("[Schedule, Closing Fireworks]", visibleTexts(results).toString());

        // A schedule result also opens ArtistDetailActivity, which shows the session's
        // description.
        tap(results, "Closing Fireworks");
        ArtistDetailActivity detail = (ArtistDetailActivity) follow(search);
        assertEquals("Fireworks over the frozen lake.", ((TextView) detail.findViewById(R.id.artist_detail_description)).getText());
    }
}
