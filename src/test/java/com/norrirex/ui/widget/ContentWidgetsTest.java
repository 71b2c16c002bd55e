/*
 * Walks through each content widget the way a user reaches it: from the side menu, from the
 * Explore list, from links inside a static page, or by committing a fragment made by the widget's
 * factory through NorriRexWidgetHandler. Each test then checks the shown fragment's views or the
 * intent started for another app, which outside unwraps from a chooser. The static helpers and the
 * ShadowGeocoding class are also used by ContentWidgetRulesTest; tests install the shadow with
 * @Config to get a fixed address, or a failure set in its static field.
 */
package com.norrirex.ui.widget;

import static com.norrirex.AppStart.idle;
import static com.norrirex.AppStart.open;
import static com.norrirex.AppStart.visibleTexts;
import static com.norrirex.AppStart.shown;
import static com.norrirex.AppStart.sideMenu;
import static com.norrirex.AppStart.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;

import com.norrirex.AppStart;
import com.norrirex.R;
import com.norrirex.handler.NorriRexWidgetHandler;
import com.norrirex.ui.activities.ScheduleActivity;
import com.norrirex.ui.container.SlidingMenuActivity;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.github.barteksc.pdfviewer.PDFView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ContentWidgetsTest {

    /** The started intent's target: the chooser's inner intent, or the intent itself. */
    static Intent outside(Activity activity) {
        // Takes the next intent from the shadow's queue of started activities, so each call uses
        // up one launch.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(intent);
        // A chooser carries the real intent in EXTRA_INTENT; returning that one lets tests compare
        // action and data whether the app wrapped the intent or not.
        return Intent.ACTION_CHOOSER.equals(intent.getAction()) ? (Intent) intent.getParcelableExtra(Intent.EXTRA_INTENT) : intent;
    }

    /** Opens the side menu's item and returns the screen it shows in the content frame. */
    static View openFromMenu(SlidingMenuActivity home, String item) {
        // Taps the item by its text, then idles so the fragment transaction has completed before
        // shown reads the fragment.
        tap(sideMenu(home), item);
        idle();
        return shown(home).getView();
    }

    /** The side menu's messages button. */
    static View openMessages(SlidingMenuActivity home) {
        sideMenu(home).findViewById(R.id.messages_button).performClick();
        // The one-second idleFor runs work the click delayed, and idle() then runs any tasks still
        // queued, before the shown fragment is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        idle();
        return shown(home).getView();
    }

    static AppCompatActivity explore(Activity home) {
        tap(sideMenu(home), "Explore");
        // Explore runs as a separate activity, so the intent that the menu tap started is opened
        // and returned.
        return (AppCompatActivity) open(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void webLinkOpensOutsideOrInTheWebView() {
        SlidingMenuActivity home = (SlidingMenuActivity) AppStart.launch();
        FragmentActivity explore = explore(home);
        tap(explore.findViewById(R.id.multi_widget_list), "Tickets");
        // With the default content, Tickets opens outside the app; ContentWidgetRulesTest covers
        // the in-app case.
        Intent view = outside(explore);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://tickets.example/northern-lights", view.getDataString());

        tap(sideMenu(home), "Settings");
        FragmentActivity settings = (FragmentActivity) open(shadowOf(home).getNextStartedActivity());
        // About in the settings screen loads R.string.url_about into an HttpUrlFragment's WebView.
        tap(settings.findViewById(R.id.content_frame), "About");
        idle();
        assertTrue(shown(settings) instanceof HttpUrlFragment);
        WebView web = (WebView) shown(settings).getView().findViewById(R.id.webView);
        assertEquals(settings.getString(R.string.url_about), shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void staticPageShowsItsHtmlAndFollowsItsLinks() {
        FragmentActivity explore = explore(AppStart.launch());
        tap(explore.findViewById(R.id.multi_widget_list), "About the Festival");
        idle();
        View page = shown(explore).getView();
        assertNotNull(((ImageView) page.findViewById(R.id.profile_image)).getDrawable());
        WebView web = (WebView) page.findViewById(R.id.webView);
        // The page HTML arrives through loadDataWithBaseURL and begins with the page title.
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.startsWith("Northern Lights Festival") && html.contains("by the frozen lake"));

        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://tickets.example/");
        assertEquals("https://tickets.example/", outside(explore).getDataString());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tturl://app/widgets/40/102");
        assertEquals(ScheduleActivity.class.getName(), shadowOf(explore).getNextStartedActivity().getComponent().getClassName());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tturl://app/widgets/25/110");
        idle();
        assertTrue(shown(explore) instanceof PDFViewerWidget);
    }

    @Test
    public void staticMapShowsTheMapImageAndTheHintOnce() {
        SlidingMenuActivity home = (SlidingMenuActivity) AppStart.launch();
        View map = openFromMenu(home, "Site Plan");
        SubsamplingScaleImageView image = (SubsamplingScaleImageView) map.findViewById(R.id.map_image_view);
        // getSWidth is the width of the decoded source image, so a positive value means the map
        // image actually loaded.
        assertTrue(image.isShown() && image.getSWidth() > 0);
        assertFalse(map.findViewById(R.id.map_unavailable).isShown());
        assertEquals("Pinch to zoom", ShadowToast.getTextOfLatestToast());
        // The count is taken after the first open so that reopening can be checked to add no
        // second zoom hint.
        int toasts = ShadowToast.shownToastCount();
        openFromMenu(home, "Site Plan");
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    /** Opens "Festival Guide" from the side menu through its lock screen and returns its PDF view. */
    static PDFView openGuide(SlidingMenuActivity home) {
        tap(sideMenu(home), "Festival Guide");
        // The lock screen opens first; after the password is entered and unlocked, the same menu
        // item opens the guide itself.
        Activity lock = open(shadowOf(home).getNextStartedActivity());
        ((EditText) lock.findViewById(R.id.lock_password)).setText("crew2026");
        lock.findViewById(R.id.lock_unlock).performClick();
        return (PDFView) openFromMenu(home, "Festival Guide").findViewById(R.id.pdfView);
    }

    @Test
    public void pdfIsDownloadedOnceAndLoaded() {
        SlidingMenuActivity home = (SlidingMenuActivity) AppStart.launch();
        PDFView pdf = openGuide(home);
        assertEquals(2, pdf.getPageCount());
        assertEquals("Pinch to zoom", ShadowToast.getTextOfLatestToast());
        File cached = new File(home.getCacheDir(), "guide.pdf");
        // Backdating the cached file to 1000 ms lets the reopen prove no new download happened,
        // since rewriting the file would change its time.
        assertTrue(cached.setLastModified(1000));
        int toasts = ShadowToast.shownToastCount();
        openFromMenu(home, "Festival Guide");
        assertEquals(1000, cached.lastModified());
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    /**
     * The geocoding service. Robolectric's Geocoder answers only the listener form of
     * getFromLocationName; the form the app calls would wait for a reply that never comes.
     */
    @Implements(Geocoder.class)
    public static class ShadowGeocoding {
        /**
         * When non-null, getFromLocationName throws this exception instead of returning an
         * address.
         */
        static IOException failure;

        @Implementation
        protected List<Address> getFromLocationName(String name, int maxResults) throws IOException {
            if (failure != null) {
                throw failure;
            }
            // A single address with fixed coordinates; the geo URI checked in the contact test is
            // built from these two values.
            Address address = new Address(Locale.ROOT);
            address.setLatitude(60.2);
            address.setLongitude(24.7);
            return Collections.singletonList(address);
        }
    }

    @Test
    @Config(shadows = ShadowGeocoding.class)
    public void contactUsOffersItsChannelsAndShowsTheAddressOnTheMap() {
        SlidingMenuActivity home = (SlidingMenuActivity) AppStart.launch();
        View contact = openFromMenu(home, "Contact Us");
        assertNotNull(((ImageView) contact.findViewById(R.id.logo)).getDrawable());
        contact.findViewById(R.id.fb_image).performClick();
        assertEquals("https://www.facebook.com/northernlightsfest", outside(home).getDataString());
        contact.findViewById(R.id.twitter_image).performClick();
        assertEquals("https://twitter.com/nlfest", outside(home).getDataString());
        contact.findViewById(R.id.call_image).performClick();
        assertEquals("tel:+358 40 123 4567", outside(home).getDataString());
        contact.findViewById(R.id.mail_image).performClick();
        Intent mail = outside(home);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // EXTRA_EMAIL holds a String array, and the first entry is the recipient.
        assertEquals("info@northernlights.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        assertTrue(contact.findViewById(R.id.contact_us_view_map).isShown());
        // An array holder lets the lambda store the map; the next line reads map[0] at once, so
        // the callback must have run synchronously.
        final GoogleMap[] map = new GoogleMap[1];
        ((MapView) contact.findViewById(R.id.contact_us_view_map)).getMapAsync(m -> map[0] = m);
        Marker marker = map[0].getMarkers().get(0);
        assertEquals("Festival Park 1, 02100 Espoo, Finland", marker.getSnippet());
        assertTrue(marker.isInfoWindowShown());
        // Clicking the info window opens the marker's place as a geo URI built from the geocoded
        // latitude and longitude.
        map[0].getOnInfoWindowClickListener().onInfoWindowClick(marker);
        assertEquals("geo:60.2,24.7", outside(home).getDataString());

        contact.findViewById(R.id.legal_textview).performClick();
        assertEquals(home.getString(R.string.map_legal_notices_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    @Config(shadows = ShadowGeocoding.class)
    public void widgetsMadeByTheirFactoriesShowTheirWidget() {
        SlidingMenuActivity home = (SlidingMenuActivity) AppStart.launch();
        NorriRexWidgetHandler handler = NorriRexWidgetHandler.getNorriRexWidgetHandler(home);
        // Each factory takes the widget's id first and a second value, and the fragment tag joins
        // the two with an underscore; after each commit, idle() runs the transaction before the
        // shown fragment is checked.
        handler.commitFragment(home.getSupportFragmentManager(), ContactUsWidget.newInstance("107", "22"), "107_22");
        idle();
        assertTrue(shown(home).getView().findViewById(R.id.contact_us_view_map).isShown());
        handler.commitFragment(home.getSupportFragmentManager(), StaticMapWidget.newInstance("109", "23"), "109_23");
        idle();
        assertTrue(shown(home).getView().findViewById(R.id.map_image_view).isShown());
        handler.commitFragment(home.getSupportFragmentManager(), StaticPageWidget.newInstance("106", "24"), "106_24");
        idle();
        WebView web = (WebView) shown(home).getView().findViewById(R.id.webView);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("by the frozen lake"));
        handler.commitFragment(home.getSupportFragmentManager(), PDFViewerWidget.newInstance("110", "25"), "110_25");
        idle();
        assertEquals(2, ((PDFView) shown(home).getView().findViewById(R.id.pdfView)).getPageCount());
        handler.commitFragment(home.getSupportFragmentManager(), LoyaltyStampCardWidget.newInstance("111", "26"), "111_26");
        idle();
        assertEquals("[1, 2, 3, 4, 5, 6, Free]", LoyaltyStampCardWidgetTest.unstamped(home));
    }

    @Test
    public void messagesListTheSentBroadcastsNewestFirst() {
        SlidingMenuActivity home = (SlidingMenuActivity) AppStart.launch();
        View list = openMessages(home).findViewById(R.id.messages_list_view);
        String rows = visibleTexts(list).toString();
        // Rows alternate message text and send time, with the newest message first.
        assertEquals("[Tickets for Saturday are almost gone., 17/12/2026 15:45:00, The line-up is out: see who plays when., "
                + "17/12/2026 12:30:00, Welcome to Northern Lights! Gates open at 17:00., 17/12/2026 09:00:00]", rows);
        tap(list, "Tickets for Saturday are almost gone.");
        assertEquals("https://tickets.example/northern-lights", outside(home).getDataString());
        // A message that points at the schedule widget starts ScheduleActivity instead of an
        // outside app.
        tap(list, "The line-up is out: see who plays when.");
        assertEquals(ScheduleActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rssItemDetailShowsTitleAndDescription() {
        SlidingMenuActivity home = (SlidingMenuActivity) AppStart.launch();
        RSSFeedWidgetDetailFeedView detail = new RSSFeedWidgetDetailFeedView();
        Bundle args = new Bundle();
        args.putString("feedTitle", "Snow stage opens");
        args.putString("feedDescription", "<p>Doors at six.</p>");
        detail.setArguments(args);
        NorriRexWidgetHandler.getNorriRexWidgetHandler(home).commitFragment(home.getSupportFragmentManager(), detail, "RSS");
        idle();
        WebView web = (WebView) shown(home).getView().findViewById(R.id.webView);
        // The detail loads the title, a blank line and then the raw description HTML through
        // loadData.
        assertEquals("Snow stage opens\n\n<p>Doors at six.</p>", shadowOf(web).getLastLoadData().data);
    }

    @Test
    public void torchTurnsOnAndOff() {
        // Registers camera 0 with a flash so the toolbar shows the torch item; each call to the
        // menu action flips that camera's torch mode.
        CameraCharacteristics flash = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(flash).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        CameraManager cameras = (CameraManager) RuntimeEnvironment.getApplication().getSystemService(Context.CAMERA_SERVICE);
        shadowOf(cameras).addCamera("0", flash);
        SlidingMenuActivity home = (SlidingMenuActivity) AppStart.launch();
        Menu menu = ((Toolbar) home.findViewById(R.id.toolbar)).getMenu();
        assertTrue(menu.findItem(R.id.menu_flashlight).isVisible());
        menu.performIdentifierAction(R.id.menu_flashlight, 0);
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        menu.performIdentifierAction(R.id.menu_flashlight, 0);
        assertFalse(shadowOf(cameras).getTorchMode("0"));
    }
}
