/*
 * Covers the rule variants of the content widgets. Each test edits a copy of the served content,
 * such as a widget option, an image or link path, the design colours or the message list, before
 * it launches the app, and then checks what the app does in that case. Helpers from
 * ContentWidgetsTest open Explore, menu items and the messages screen, and its geocoding shadow
 * can be told to fail. The @After method clears cms.content and the shadow's static failure field,
 * so no test inherits either one.
 */
package com.norrirex.ui.widget;

import static com.norrirex.AppStart.edit;
import static com.norrirex.AppStart.idle;
import static com.norrirex.AppStart.sideMenu;
import static com.norrirex.AppStart.visibleTexts;
import static com.norrirex.AppStart.shown;
import static com.norrirex.AppStart.tap;
import static com.norrirex.ui.widget.ContentWidgetsTest.explore;
import static com.norrirex.ui.widget.ContentWidgetsTest.openFromMenu;
import static com.norrirex.ui.widget.ContentWidgetsTest.openMessages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;

import com.norrirex.AppStart;
import com.norrirex.R;
import com.norrirex.handler.NorriRexWidgetHandler;
import com.norrirex.ui.container.SlidingMenuActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ContentWidgetRulesTest {

    @After
    public void serveTheFestivalAgain() {
        System.clearProperty("cms.content");
        // failure is static, so a value left here would make geocoding fail in the next test that
        // uses the shadow.
        ContentWidgetsTest.ShadowGeocoding.failure = null;
    }

    @Test
    public void webLinkOpensInTheAppUnlessANewWindowIsAsked() throws IOException {
        // With the new-window option set to 0, Tickets loads in the in-app WebView and starts no
        // activity.
        edit(AppStart.serveFestivalCopy(), "widgets/105.json", "\"Open in new window\", \"value\": \"1\"", "\"Open in new window\", \"value\": \"0\"");
        AppCompatActivity explore = explore(AppStart.launch());
        tap(explore.findViewById(R.id.multi_widget_list), "Tickets");
        assertNull(shadowOf(explore).getNextStartedActivity());
        WebView web = (WebView) shown(explore).getView().findViewById(R.id.webView);
        assertEquals("https://tickets.example/northern-lights", shadowOf(web).getLastLoadedUrl());
        assertEquals("Tickets", explore.getSupportActionBar().getTitle());
    }

    @Test
    public void staticMapWithoutItsImageSaysTheMapIsUnavailable() throws IOException {
        // Points the map image at a path that has no image, so the map screen shows its
        // unavailable notice instead of the image view.
        edit(AppStart.serveFestivalCopy(), "widgets/109.json", "/img/site_plan.png?1", "/img/none.png?1");
        SlidingMenuActivity home = (SlidingMenuActivity) AppStart.launch();
        View map = openFromMenu(home, "Site Plan");
        assertTrue(map.findViewById(R.id.map_unavailable).isShown());
        assertFalse(map.findViewById(R.id.map_image_view).isShown());
    }

    @Test
    public void pdfLinkWithASlashInItsQueryIsCachedUnderItsFileName() throws IOException {
        // The query now contains a slash; the two loaded pages and the cache file named guide.pdf
        // show that the cached name leaves the query out.
        edit(AppStart.serveFestivalCopy(), "widgets/110.json", "/files/guide.pdf?1", "/files/guide.pdf?v=2037/12");
        SlidingMenuActivity home = (SlidingMenuActivity) AppStart.launch();
        assertEquals(2, ContentWidgetsTest.openGuide(home).getPageCount());
        assertTrue(new File(home.getCacheDir(), "guide.pdf").exists());
    }

    @Test
    public void pagesWithoutABackgroundColourStillShow() throws IOException {
        // Removes the page background colour from the design, so both the static page and the RSS
        // detail are built without it.
        edit(AppStart.serveFestivalCopy(), "design.json", "\"page_bg_color\": \"10163A\",", "");
        AppCompatActivity explore = explore(AppStart.launch());
        tap(explore.findViewById(R.id.multi_widget_list), "About the Festival");
        idle();
        WebView web = (WebView) shown(explore).getView().findViewById(R.id.webView);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("by the frozen lake"));
        // An RSS detail with empty arguments, committed directly, must still become the shown
        // fragment.
        RSSFeedWidgetDetailFeedView detail = new RSSFeedWidgetDetailFeedView();
        detail.setArguments(new Bundle());
        NorriRexWidgetHandler.getNorriRexWidgetHandler(explore).commitFragment(explore.getSupportFragmentManager(), detail, "RSS");
        idle();
        assertTrue(shown(explore) instanceof RSSFeedWidgetDetailFeedView);
    }

    @Test
    @Config(shadows = ContentWidgetsTest.ShadowGeocoding.class)
    public void contactUsShowsOnlyWhatItHasAndTellsWhyTheMapIsMissing() throws IOException {
        Path content = AppStart.serveFestivalCopy();
        // Three edits: the logo path points to no image, the first social handle becomes empty and
        // the second social entry is removed, so neither social icon nor the logo shows.
        edit(content, "widgets/107.json", "/img/header.png?1", "/img/none.png?1");
        edit(content, "widgets/107.json", "\"northernlightsfest\"", "\"\"");
        edit(content, "widgets/107.json", "{\"name\": \"Twitter\", \"value\": \"nlfest\"},", "");
        SlidingMenuActivity home = (SlidingMenuActivity) AppStart.launch();
        // Set after launch and before opening, so the Contact Us lookup throws; the map container
        // stays hidden and an alert gives the location error.
        ContentWidgetsTest.ShadowGeocoding.failure = new IOException("no geocoder");
        View contact = openFromMenu(home, "Contact Us");
        assertFalse(contact.findViewById(R.id.logo).isShown());
        assertFalse(contact.findViewById(R.id.fb_image).isShown() || contact.findViewById(R.id.twitter_image).isShown());
        assertTrue(contact.findViewById(R.id.call_image).isShown() && contact.findViewById(R.id.mail_image).isShown());
        assertFalse(contact.findViewById(R.id.map_container).isShown());
        assertEquals(home.getString(R.string.location_error), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        ConnectivityManager network = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, opening the same screen again reports the connection error
        // instead.
        shadowOf(network).setActiveNetworkInfo(null);
        openFromMenu(home, "Contact Us");
        assertEquals(home.getString(R.string.connection_unreachable), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void messagesShowOnlySentOnesAndSayWhenThereAreNone() throws IOException {
        Path content = AppStart.serveFestivalCopy();
        // One sent message becomes Scheduled; only Sent messages are listed, so the message about
        // Saturday tickets drops out.
        edit(content, "messages.json", "\"android\",\n    \"status\": \"Sent\"", "\"android\",\n    \"status\": \"Scheduled\"");
        SlidingMenuActivity home = (SlidingMenuActivity) AppStart.launch();
        View messages = openMessages(home);
        View list = messages.findViewById(R.id.messages_list_view);
        String rows = visibleTexts(list).toString();
        assertTrue(rows, rows.contains("The line-up is out") && !rows.contains("Tickets for Saturday"));
        // A message without a link starts nothing when tapped.
        tap(list, "Welcome to Northern Lights! Gates open at 17:00.");
        assertNull(shadowOf(home).getNextStartedActivity());
        assertFalse(messages.findViewById(R.id.empty_msg).isShown());

        // An empty JSON array makes the next open show the empty-state message.
        Files.write(content.resolve("messages.json"), "[]".getBytes());
        assertTrue(openMessages(home).findViewById(R.id.empty_msg).isShown());

        // The user leaves the app before the list has loaded.
        sideMenu(home).findViewById(R.id.messages_button).performClick();
        // Advances the clock by one second, then closes the activity with no further idle; the
        // test expects the close to go through without an error.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppStart.close(home);
        assertTrue(home.isDestroyed());
    }
}
