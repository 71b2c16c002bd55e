/*
 * Drives the interactive map screen opened from the home screen's side menu, and shares its
 * helpers with the map rules test. The helpers read the Google map through getMapAsync, list
 * marker titles with their snippets, open the locations list from the toolbar, and add a user pin
 * through the add button's dialog. The tests cover the location permission request, the camera and
 * overlay, one pin per CMS location tinted by type, the grouped list that moves the camera, and
 * user pins that are kept or deleted across visits.
 */
package com.norrirex.ui.activities;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static com.norrirex.AppStart.close;
import static com.norrirex.AppStart.open;
import static com.norrirex.AppStart.visibleTexts;
import static com.norrirex.AppStart.sideMenu;
import static com.norrirex.AppStart.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.databinding.DataBindingUtil;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.widget.EditText;

import com.norrirex.AppStart;
import com.norrirex.R;
import com.norrirex.databinding.ActivityInteractiveMapBinding;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InteractiveMapActivityTest {

    /** Opens "Festival Map" from the home screen's side menu. */
    static Activity openMap(Activity home) {
        tap(sideMenu(home), "Festival Map");
        // The side menu tap only queues the map's intent; open turns it into the activity.
        return open(shadowOf(home).getNextStartedActivity());
    }

    static GoogleMap googleMap(Activity map) {
        // A one-element array lets the lambda store the map. The result is null unless the
        // callback runs before getMapAsync returns.
        final GoogleMap[] googleMap = new GoogleMap[1];
        ((MapView) map.findViewById(R.id.map)).getMapAsync(m -> googleMap[0] = m);
        return googleMap[0];
    }

    static Marker pin(Activity map, String title) {
        // Returns the first marker with that title, and fails the test when there is none.
        for (Marker marker : googleMap(map).getMarkers()) {
            if (marker.getTitle().equals(title)) {
                return marker;
            }
        }
        throw new AssertionError("no pin " + title);
    }

    static List<String> pins(Activity map) {
        List<String> pins = new ArrayList<>();
        for (Marker marker : googleMap(map).getMarkers()) {
            // A marker without a snippet shows as "null" after its title.
            pins.add(marker.getTitle() + " " + marker.getSnippet());
        }
        return pins;
    }

    /** The locations list, after the filter action. */
    static RecyclerView openList(Activity map) {
        ((Toolbar) map.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_filter_data, 0);
        // The list is filled by work posted to the main looper, so the looper is idled before the
        // list is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The list lives in the data binding found from the map view.
        return ((ActivityInteractiveMapBinding) DataBindingUtil.findBinding(map.findViewById(R.id.map))).listLocations;
    }

    static String screen(Activity map) {
        // Idling first lets pending info windows and dialogs show before the texts are collected.
        shadowOf(Looper.getMainLooper()).idle();
        return visibleTexts(map.getWindow().getDecorView()).toString();
    }

    /** The add button's dialog, answered with the pin's name and the button. */
    static void addPin(Activity map, String name, int button) {
        map.findViewById(R.id.fab).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.pin_name_value)).setText(name);
        // The button decides whether the pin is kept: positive adds it, negative discards it.
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void mapAsksForLocationAndCentresUnderTheWidgetsOverlay() {
        Activity home = AppStart.launch();
        // With both location permissions denied, the map has to ask for them.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        Activity map = openMap(home);
        assertEquals(ACCESS_FINE_LOCATION, shadowOf(map).getLastRequestedPermission().requestedPermissions[0]);
        AppStart.answerPermissionRequest(map);
        GoogleMap googleMap = googleMap(map);
        assertTrue(googleMap.isMyLocationEnabled());
        assertEquals(new LatLng(60.2055, 24.6565), googleMap.getCameraPosition().target);
        assertEquals(14f, googleMap.getCameraPosition().zoom, 0f);
        GroundOverlay overlay = googleMap.getGroundOverlays().get(0);
        assertEquals(new LatLng(60.2035, 24.6510), overlay.getBounds().southwest);
        assertEquals(new LatLng(60.2075, 24.6610), overlay.getBounds().northeast);
        assertEquals(0f, overlay.getBearing(), 0f);
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, googleMap.getMapType());
    }

    @Test
    public void eachLocationHasAPinOfItsTypeThatShowsItsTitle() {
        Activity map = openMap(AppStart.launch());
        assertEquals("[Main Stage Stages, Tent Stage Stages, Food Court Services, First Aid Services]", pins(map).toString());
        assertEquals(new LatLng(60.2061, 24.6548), pin(map, "Main Stage").getPosition());
        // Stages are tinted E53935, services FF1E88E5.
        assertEquals(1.36f, pin(map, "Tent Stage").getIcon().getHue(), 0.01f);
        assertEquals(208.04f, pin(map, "First Aid").getIcon().getHue(), 0.01f);
        assertFalse(screen(map).contains("Food Court"));
        // The listener returns false, so the map's default handling shows the pin's info window,
        // and its title appears.
        assertFalse(googleMap(map).getOnMarkerClickListener().onMarkerClick(pin(map, "Food Court")));
        assertTrue(screen(map).contains("Food Court"));
    }

    @Test
    public void locationsListGroupsByTypeAndTakesTheMapToTheTappedPin() {
        Activity map = openMap(AppStart.launch());
        RecyclerView list = openList(map);
        // My Locations heads the list even with no pins, then each type's header comes before its
        // locations.
        assertEquals("[My Locations, Services, Food Court, First Aid, Stages, Main Stage, Tent Stage]", visibleTexts(list).toString());
        // The add button is hidden while the list is open.
        assertFalse(map.findViewById(R.id.fab).isShown());
        tap(list, "Tent Stage");
        // Tapping a row moves the camera to that location's pin and opens its info window.
        assertEquals(new LatLng(60.2049, 24.6583), googleMap(map).getCameraPosition().target);
        assertTrue(pin(map, "Tent Stage").isInfoWindowShown());
        assertFalse(list.isShown());

        assertTrue(openList(map).isShown());
        long now = SystemClock.uptimeMillis();
        // A touch on the map closes the open list.
        map.findViewById(R.id.map).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertFalse(list.isShown());
    }

    @Test
    public void myPinsAreAddedAtTheCentreDeletedAndKept() {
        Activity home = AppStart.launch();
        Activity map = openMap(home);
        addPin(map, "Camp", AlertDialog.BUTTON_POSITIVE);
        addPin(map, "Car", AlertDialog.BUTTON_NEGATIVE);
        assertTrue(pin(map, "Camp").isDraggable());
        // A new pin lands on the camera target, the same point the map opens at.
        assertEquals(new LatLng(60.2055, 24.6565), pin(map, "Camp").getPosition());
        // Four CMS pins plus Camp make five, so the negative button added nothing.
        assertEquals(5, googleMap(map).getMarkers().size());
        assertTrue(visibleTexts(openList(map)).toString().startsWith("[My Locations, Camp, Services"));
        close(map);

        map = openMap(home);
        // A kept pin comes back after the four CMS pins, with "My Location" as its snippet.
        assertEquals("Camp My Location", pins(map).get(4));
        googleMap(map).getOnMarkerClickListener().onMarkerClick(pin(map, "Camp"));
        // Clicking a user pin offers DELETE.
        assertTrue(screen(map).contains("DELETE"));
        tap(map.getWindow().getDecorView(), "DELETE");
        assertEquals(4, googleMap(map).getMarkers().size());
        assertTrue(visibleTexts(openList(map)).toString().startsWith("[My Locations, Services"));
        close(map);
        // The deletion is kept, so a later visit still shows only the CMS pins.
        assertEquals(4, googleMap(openMap(home)).getMarkers().size());
    }
}
