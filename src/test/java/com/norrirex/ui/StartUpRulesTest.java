/*
 * Checks start-up rules outside the CMS flow and through it. Design colours become widget styles.
 * Each widget type that has a screen opens its activity through the navigator, and the other types
 * open nothing. After one refresh from the stub CMS, the home, side menu, live tile and child
 * lists hold the expected widget ids in order.
 */
package com.norrirex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import com.norrirex.domain.AdvancedStyling;
import com.norrirex.domain.Platform;
import com.norrirex.domain.PlatformLayout;
import com.norrirex.dto.NorriRexWidget;
import com.norrirex.handler.NorriRexWidgetHandler;
import com.norrirex.cms.CmsServer;
import com.norrirex.service.DBRefreshService;
import com.norrirex.ui.activities.ArtistActivity;
import com.norrirex.ui.activities.ArtistDetailActivity;
import com.norrirex.ui.activities.CameraActivity;
import com.norrirex.ui.activities.DataSearchActivity;
import com.norrirex.ui.activities.InteractiveMapActivity;
import com.norrirex.ui.activities.MultiWidgetActivity;
import com.norrirex.ui.activities.PlannerActivity;
import com.norrirex.ui.activities.ProfileActivity;
import com.norrirex.ui.activities.ScheduleActivity;
import com.norrirex.ui.style.NorrirexAppDesignBuilder;
import com.norrirex.ui.style.WidgetStyle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartUpRulesTest {

    @Test
    public void widgetStylesComeFromTheDesignColours() {
        PlatformLayout home = new PlatformLayout();
        home.setNav_bar_background_color("10163A");
        home.setNav_bar_color("11223380");
        home.setMargin_left("10");
        AdvancedStyling styling = new AdvancedStyling();
        styling.setHome_screen_Widget_layout(home);
        styling.setOther_screen_Widget_layout(new PlatformLayout());
        Platform platform = new Platform();
        platform.setAdvanced_styling(styling);
        NorrirexAppDesignBuilder builder = NorrirexAppDesignBuilder.getInstance(RuntimeEnvironment.getApplication());
        // The builder is a shared instance, so setting the platform here decides the styles read
        // below.
        builder.setAppPlatform(platform);

        WidgetStyle style = builder.getHomeWidgetStyle();
        // A six-digit colour is taken as opaque RRGGBB.
        assertEquals(Color.parseColor("#10163A"), style.getNavBarBgColor());
        assertEquals("RRGGBBAA is read as AARRGGBB", Color.parseColor("#80112233"), style.getNavBarColor());
        // The other-screen layout has no colours set, and its nav bar colour falls back to black.
        assertEquals(Color.BLACK, builder.getOtherWidgetStyle().getNavBarColor());
    }

    @Test
    public void navigatorOpensTheScreenOfEachActivityType() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        // Each row pairs a widget type id with the activity the navigator must start for it.
        Object[][] table = {{"30", ArtistActivity.class}, {"36", MultiWidgetActivity.class},
                {NorriRexWidgetHandler.WIDGET_ID_30_DETAIL_DATA_VIEW, ArtistDetailActivity.class}, {"40", ScheduleActivity.class},
                {"21", InteractiveMapActivity.class}, {"52", PlannerActivity.class}, {"67", DataSearchActivity.class},
                {"46", ProfileActivity.class}, {"57", CameraActivity.class}};
        for (Object[] row : table) {
            assertEquals(true, NorriRexWidgetHandler.isActivityImplAvailableForWidget((String) row[0]));
            NorrirexNavigator.goToNextActivity(activity, new Bundle(), null, (String) row[0]);
            // getNextStartedActivity takes the intent off the queue, so each row checks only its
            // own start.
            assertEquals(((Class<?>) row[1]).getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        // These types have no activity of their own; the navigator starts nothing, and the queue
        // stays empty.
        for (String fragmentType : new String[]{"41", "28", "23", "99"}) {
            assertEquals(false, NorriRexWidgetHandler.isActivityImplAvailableForWidget(fragmentType));
            NorrirexNavigator.goToNextActivity(activity, new Bundle(), null, fragmentType);
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
    }

    /**
     * Keeps the widgets' order so the lists can be compared as strings.
     */
    private static List<String> ids(List<NorriRexWidget> widgets) {
        List<String> ids = new ArrayList<>();
        for (NorriRexWidget widget : widgets) {
            ids.add(widget.getId());
        }
        return ids;
    }

    @Test
    public void homeAndSideMenuListsFollowTheWidgetSettings() {
        CmsServer.start();
        // The lists are read from the database, so one refresh from the stub CMS comes first.
        Robolectric.buildIntentService(DBRefreshService.class, new Intent()).handleIntent();
        NorriRexWidgetHandler handler = NorriRexWidgetHandler.getNorriRexWidgetHandler(RuntimeEnvironment.getApplication());
        // 101 is in the side menu but not on home, and only 102 and 108 are live tiles.
        assertEquals("[102, 103, 104, 108, 111, 113, 115]", ids(handler.getHomeWidgetList()).toString());
        assertEquals("[101, 102, 103, 104, 107, 108, 109, 110, 111, 113, 115, 116, 117]", ids(handler.getSlideMenuWidgets()).toString());
        assertEquals("[102, 108]", ids(handler.getLiveTileWidgetList()).toString());
        // 105 and 106 are the children of widget 104.
        assertEquals("[105, 106]", ids(handler.getWidgetListByParentId("104", null, false)).toString());
    }
}
