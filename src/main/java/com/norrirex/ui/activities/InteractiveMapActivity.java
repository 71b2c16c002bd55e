/*
 * Shows a map with pins from a widget's "Location Items" data connectors plus pins the user
 * creates, drags and deletes, and can centre the camera, lay an image over the map and switch to
 * satellite view. Control runs from onCreate through the location permission check to
 * setUpMapIfNeeded, whose map-ready callback stores mMap and starts DataWorkerAsyncTask; its
 * onPostExecute reads the widget attributes and adds the markers. markerList (location id to
 * marker) and myMarkerLocations (marker to user location) tie list rows, markers and saved user
 * locations together. Methods that touch mMap rely on that callback having run first, and the
 * user's pins are written back through CommonUtils on delete and in onDestroy.
 */
package com.norrirex.ui.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.norrirex.R;
import com.norrirex.base.OnFragmentInteractionListener;
import com.norrirex.common.CommonUtils;
import com.norrirex.databinding.ActivityInteractiveMapBinding;
import com.norrirex.domain.NorriRexDataElement;
import com.norrirex.domain.DataConnector;
import com.norrirex.domain.LinkedDataConnector;
import com.norrirex.domain.Location;
import com.norrirex.domain.LocationType;
import com.norrirex.dto.NorriRexWidget;
import com.norrirex.dto.LocationItem;
import com.norrirex.handler.NorriRexWidgetHandler;
import com.norrirex.ui.adapter.LocationListAdapter;
import com.norrirex.ui.style.NorrirexAppDesignBuilder;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class InteractiveMapActivity extends BaseActivity implements GoogleMap.OnMarkerDragListener, GoogleMap.OnMarkerClickListener {

    private static final String TAG = InteractiveMapActivity.class.getName();
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult; results
     * carrying any other code are ignored there.
     */
    private static final int LOCATION_REQUEST = 1001;
    private OnFragmentInteractionListener mListener;
    private AutoCompleteTextView inputTextInSearchBar;
    /**
     * User-created pins, loaded from CommonUtils in onCreate and saved back on delete and in
     * onDestroy; addMarkerPins hands this same list object to the list model as the "My Locations"
     * group.
     */
    private List<Location> myLocations;
    /**
     * Reverse lookup from a marker to the user location it shows; only user pins are put here, so
     * a lookup for a data pin returns null and the snackbar then offers no DELETE action.
     */
    private Map<Marker, Location> myMarkerLocations;
    private RecyclerView recyclerView;
    private GoogleMap mMap;
    private MapView mMapView;
    private FloatingActionButton fab;
    private ActivityInteractiveMapBinding binding;

    /**
     * Handles a tap on a list row. The location's id is the key into markerList, so a row whose
     * location got no marker, such as one without coordinates, does nothing; otherwise the
     * marker's info window opens, the camera jumps without animation to the location's coordinates
     * and the list is hidden.
     */
    public LocationListAdapter.OnItemClickListener clickListener = new LocationListAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(Location location) {
            Marker marker = markerList.get(location.getId());
            if (marker != null) {
                marker.showInfoWindow();
                CameraUpdate center =
                        CameraUpdateFactory.newLatLng(new LatLng(Double.parseDouble(location.getLat()),
                                Double.parseDouble(location.getLon())));
                mMap.moveCamera(center);
                recyclerView.setVisibility(View.GONE);
            }
        }
    };
    private String navBarColor = null;
    private String titleBarTextColour = null;
    private String pageBgColor = null;


    private Button button_one = null;
    private Button button_two = null;
    private StringBuffer filterNameList = null;
    private RelativeLayout searchBar = null;
    private RelativeLayout map_list_container = null;
    private LinearLayout map_container = null;
    private ListView locationListView = null;
    /**
     * Location id to its marker. For data pins the id is the data connector set id and for user
     * pins it is the marker's own id, so a repeated set id replaces the earlier entry while the
     * earlier marker stays on the map.
     */
    private Map<String, Marker> markerList = null;
    private Map<String, MarkerOptions> markerOptList = null;
    /**
     * Type name, which is also the marker snippet, to the ids of the data elements of that type;
     * the name is null for elements with no linked type.
     */
    private Map<String, ArrayList<Integer>> markerFilterIdMap = null;
    /**
     * filterList and filterListDefaultSelection grow together, one entry each per distinct type
     * name, so an index in one matches the other; each default selection is true.
     */
    private ArrayList<String> filterList = null;
    private ArrayList<Boolean> filterListDefaultSelection = null;
    /**
     * Overlay corner points; corners from every setupMapOverlay call in this activity accumulate
     * here and all feed the overlay bounds.
     */
    private List<LatLng> cornerPositionsList = null;
    private boolean isLinkWidgetAction = false;
    private NorriRexDataElement linkMapLocationItem = null;
    private List<LocationItem> locationDataElementList = null;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_map, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The filter action shows the location list and hides the FAB, or the reverse, so after
        // each tap at most one of the two is visible.
        if (item.getItemId() == R.id.action_filter_data) {
            if (recyclerView.getVisibility() != View.VISIBLE) {
                recyclerView.setVisibility(View.VISIBLE);
                fab.setVisibility(View.GONE);
            } else {
                recyclerView.setVisibility(View.GONE);
                fab.setVisibility(View.VISIBLE);
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Data binding supplies the toolbar, FAB, location list and map view used below.
        binding = DataBindingUtil.setContentView(InteractiveMapActivity.this, R.layout.activity_interactive_map);
        Toolbar toolbar = binding.toolbar;
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        fab = binding.fab;
        recyclerView = binding.listLocations;

        // The FAB uses the nav bar colour in every state
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_selected},
                new int[]{android.R.attr.state_focused, android.R.attr.state_pressed},
                new int[]{}
        };
        int color = NorrirexAppDesignBuilder.getInstance(this).getOtherWidgetStyle().getNavBarColor();
        int[] colors = new int[]{
                color,
                color,
                color
        };
        ColorStateList fabTintList = new ColorStateList(states, colors);
        myLocations = new ArrayList<>();
        myMarkerLocations = new HashMap<>();
        fab.setBackgroundTintList(fabTintList);
        // The FAB opens a dialog asking for a pin name; Save drops a new pin at the current camera
        // centre through addNewMarkerToMap, and Cancel only closes the dialog. The name is used as
        // typed, so an empty entry gives an untitled pin.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final View form = getLayoutInflater().inflate(R.layout.view_alert_dialog_map_marker, null);
                AlertDialog.Builder alert = new AlertDialog.Builder(InteractiveMapActivity.this);
                alert.setTitle(R.string.add_new_pin);
                alert.setView(form);

                alert.setPositiveButton("Save", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        String pinName = ((EditText) form.findViewById(R.id.pin_name_value)).getText().toString();
                        addNewMarkerToMap(pinName);
                    }
                });

                alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                });
                alert.show();
            }
        });

        // Replaces the empty list created above with the saved user locations.
        myLocations = CommonUtils.getUserMarkerLocations(InteractiveMapActivity.this);
        mMapView = binding.map;
        // The MapView must receive onCreate and the lifecycle calls forwarded further down for the
        // map to work.
        mMapView.onCreate(savedInstanceState);
        // Any touch on the map hides the location list; returning false leaves the event to the
        // map, so panning and zooming still work.
        mMapView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                recyclerView.setVisibility(View.GONE);
                return false;
            }
        });
        markerList = new HashMap<>();
        markerOptList = new HashMap<>();
        markerFilterIdMap = new HashMap<>();
        filterList = new ArrayList<>();
        filterListDefaultSelection = new ArrayList<>();
        cornerPositionsList = new ArrayList<>();
        locationDataElementList = new ArrayList<>();
        filterNameList = new StringBuffer();


        if (savedInstanceState != null) {
            Log.d(TAG, savedInstanceState.toString());

        }
        // Without fine location, map setup waits for onRequestPermissionsResult; both permissions
        // are requested together, but only the fine-location result decides there.
        if (ContextCompat.checkSelfPermission(InteractiveMapActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            // Request location permissions

            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                    LOCATION_REQUEST);

        } else {
            setUpMapIfNeeded();
            MapsInitializer.initialize(InteractiveMapActivity.this);
            gotoStandardMapView();
        }


    }

    /**
     * Creates a draggable pin at the camera's current target. "ffffffff" loses its alpha pair in
     * getMarkerIcon and becomes white, hue 0, the red default marker. The marker's own id becomes
     * the location id, which is how clickListener finds the marker through markerList; the
     * location is also registered in myMarkerLocations and the list adapter.
     */
    private void addNewMarkerToMap(String title) {
        MarkerOptions myPin = new MarkerOptions()
                .icon(getMarkerIcon("ffffffff")).position(mMap.getCameraPosition().target)
                .title(title)
                .draggable(true);

        Marker marker = mMap.addMarker(myPin);
        Location location = new Location();
        location.setLat(Double.toString(mMap.getCameraPosition().target.latitude));
        location.setLon(Double.toString(mMap.getCameraPosition().target.longitude));
        location.setName(title);
        location.setId(marker.getId());
        markerList.put(location.getId(), marker);
        myMarkerLocations.put(marker, location);
        ((LocationListAdapter) recyclerView.getAdapter()).addMyLocation(location);


    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Only the first result, fine location, is checked; a denial or a cancelled request
            // ends the activity.
            case LOCATION_REQUEST: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Same setup sequence as in onCreate, run once fine location is granted.
                    setUpMapIfNeeded();
                    MapsInitializer.initialize(InteractiveMapActivity.this);
                    gotoStandardMapView();

                } else {
                    finish();
                }
                return;
            }
        }
    }


    /**
     * Loads the map asynchronously, registers the marker listeners and starts loading the widget data.
     */

    private void setUpMapIfNeeded() {

        mMapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                // mMap is assigned only here, so everything started from this callback, including
                // the task below, runs after the map exists.
                mMap = googleMap;
                mMap.setOnMarkerDragListener(InteractiveMapActivity.this);
                mMap.setOnMarkerClickListener(InteractiveMapActivity.this);
                // The my-location layer is enabled when either fine or coarse permission is held;
                // with neither, only a log line is written.
                if (ActivityCompat.checkSelfPermission(InteractiveMapActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(InteractiveMapActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    Log.d(TAG, "requesting location permissions");

                } else {
                    Log.d(TAG, "has location permissions");
                    // Access to the location has been granted to the app.
                    mMap.setMyLocationEnabled(true);
                }
                // Call the AsyncTask
                new DataWorkerAsyncTask(InteractiveMapActivity.this).execute(new String[]{widgetId});

            }
        });
    }


    /**
     * Switches to the normal map type. mMap is assigned only in the map-ready callback, so a call
     * made before that callback has run does nothing.
     */
    public void gotoStandardMapView() {
        if (mMap != null) {
            mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        }
    }

    /**
     * Builds the preference key for this widget's filter list; for example, widgetId "42" gives
     * "interactivemapfilterlist_42".
     */
    private String getFilterSaveKey() {
        return "interactivemapfilterlist_" + widgetId;
    }

    @SuppressWarnings("unchecked")
    private class DataWorkerAsyncTask extends AsyncTask<String, Void, NorriRexWidget> {
        /**
         * Zoom level applied after the data pins are added, and by setupMapCentre.
         */
        private static final int ZOOM_OUT = 14;
        private final Context context;
        private final ProgressDialog dialog;
        private BitmapDescriptor bitmapDescriptor;
        private GroundOverlay mGroundOverlay = null;

        public DataWorkerAsyncTask(Context context) {
            this.context = context;
            dialog = new ProgressDialog(this.context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Loading...");
            dialog.show();
        }

        @Override
        protected NorriRexWidget doInBackground(String... widgetId) {
            return null;
        }


        @Override
        protected void onPostExecute(NorriRexWidget widget) {
            super.onPostExecute(widget);

            NorriRexWidgetHandler widgetHandler = NorriRexWidgetHandler.getNorriRexWidgetHandler(context);
            // Attributes come from the widget handler for widgetId; the widget argument passed in
            // is not read.
            Map<String, String> attributeMap = widgetHandler.getWidgetAttributeMap(widgetId);

            if (attributeMap.containsKey("Centre Coords")) {
                setupMapCentre(attributeMap);
            }

            // SDK_INT above LOLLIPOP means API 22 and up, so setupMapOverlay's own pre-Lollipop
            // exit is not reached from this call.
            if (attributeMap.containsKey("Map Overlay Image") && Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                setupMapOverlay(attributeMap);
            }


            // The value must parse as an integer: "1" switches to satellite, any other number
            // keeps the current type, and a non-numeric value makes parseInt throw.
            if (attributeMap.containsKey("Display as Satellite") && Integer.parseInt(attributeMap.get("Display as Satellite")) == 1) {
                mMap.setMapType(mMap.MAP_TYPE_SATELLITE);

            }
            // addMyLocationPins runs after addMarkerPins has put myLocations into the list model;
            // it then rewrites the ids of those same Location objects to marker ids, so taps on
            // "My Locations" rows find their markers in markerList.
            if (isLinkWidgetAction && linkMapLocationItem != null) {
                displayLinkedLocationItem();

            } else {
                addMarkerPins();
                addMyLocationPins();
            }


            // setupMapOverlay may already have closed the dialog, hence the isShowing check.
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }

        /**
         * Each saved user location gets a draggable marker with the default icon: a null colour
         * becomes "#191919", whose hue is 0. Its stored id is overwritten with the new marker id,
         * linking it to markerList and myMarkerLocations for this session. A location whose
         * coordinates fail to parse is logged and skipped, and the remaining ones are still
         * placed.
         */
        private void addMyLocationPins() {
            for (Location location : myLocations) {

                try {

                    BitmapDescriptor markerIcon = getMarkerIcon(null);
                    MarkerOptions marker = new MarkerOptions()
                            .position(new LatLng(Double.parseDouble(location.getLat()),
                                    Double.parseDouble(location.getLon())))
                            .title(location.getName())
                            .icon(markerIcon)
                            .snippet("My Location")
                            .draggable(true);
                    Marker placeMarker = mMap.addMarker(marker);
                    location.setId(placeMarker.getId());
                    markerList.put(location.getId(), placeMarker);
                    myMarkerLocations.put(placeMarker, location);
                    markerOptList.put(location.getId(), marker);


                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
            }


        }

        /**
         * Builds one Location per data element of the "Location Items" connectors, groups the
         * locations by type name for the list and places a marker for each one that has
         * coordinates. The TreeMap keeps the groups in String order and starts with "My
         * Locations"; elements without a type go to "Other". For example, a "Cafe" element and an
         * untyped one give the keys "Cafe", "My Locations", "Other" in that order. The zoom to
         * ZOOM_OUT runs even when no connector list comes back.
         */
        private void addMarkerPins() {
            List<DataConnector> dataConnectorList = widgetHandler.getWidgetDataConnectorByName(widgetId, "Location Items", null);

            if (dataConnectorList != null) {

                List<Location> locationList = new ArrayList<>();
                Map<String, List<Location>> locationMap = new TreeMap<>();
                locationMap.put("My Locations", myLocations);
                for (DataConnector dataConnector : dataConnectorList) {
                    List<NorriRexDataElement> dataElementList = dataConnector.getNorriRexDataElements();
                    for (NorriRexDataElement dataElement : dataElementList) {
                        String fname = null;

                        String lat = dataElement.getLatitude();
                        String lon = dataElement.getLongitude();

                        Location location = new Location();
                        location.setId(dataElement.getData_connector_set_id());
                        location.setName(dataElement.getField_title());
                        location.setLon(lon);
                        location.setLat(lat);
                        LocationItem locationItem = new LocationItem();
                        NorriRexWidgetHandler widgetHandler = NorriRexWidgetHandler.getNorriRexWidgetHandler(context);

                        BitmapDescriptor markerIcon = null;
                        // The element's "Location Types" links supply the type name, pin colour
                        // and LocationType. When several linked elements are found, each one
                        // overwrites the previous, so the last non-null one wins.
                        List<LinkedDataConnector> linkedDataConnectorList = widgetHandler.getLinkedDataConnector(widgetId, null, dataElement.getData_connector_set_id(), "Location Types");
                        if (linkedDataConnectorList != null && !linkedDataConnectorList.isEmpty()) {

                            for (LinkedDataConnector linkedDataConnector : linkedDataConnectorList) {
                                String fieldDataId = linkedDataConnector.getId();
                                NorriRexDataElement linkedDataElement = widgetHandler.getNorriRexDataElement(widgetId, null, fieldDataId);
                                if (linkedDataElement != null) {
                                    // A null type title becomes an empty name, and such elements
                                    // are grouped and filtered under that empty name.
                                    fname = linkedDataElement.getField_title() == null ? "" : linkedDataElement.getField_title();
                                    String color = linkedDataElement.getPinTintColor();
                                    markerIcon = getMarkerIcon(color);
                                    LocationType locationType = new LocationType(fname, linkedDataElement.getData_connector_set_id(), color, linkedDataElement.getDefaultIcon());
                                    location.setLocationType(locationType);

                                    locationItem.setLinkedNorriRexDataElement(linkedDataElement);
                                }
                            }

                        }
                        locationItem.setNorriRexDataElement(dataElement);
                        locationDataElementList.add(locationItem);
                        // Every element is listed, including one without coordinates; only the
                        // marker step below needs lat and lon.
                        locationList.add(location);
                        String name = "Other";
                        if (location.getLocationType() != null) {
                            name = location.getLocationType().getName();
                        }
                        if (locationMap.get(name) == null) {
                            locationMap.put(name, new ArrayList<Location>());
                        }

                        locationMap.get(name).add(location);


                        // Empty or missing coordinates skip the marker, so that location gets no
                        // markerList entry and a tap on its row does nothing.
                        if (lat != null && !lat.isEmpty() &&
                                lon != null && !lon.isEmpty()) {

                            try {
                                MarkerOptions marker = null;
                                // With no linked type, markerIcon stays null and the map's default
                                // marker is used.
                                if (markerIcon != null) {
                                    marker = new MarkerOptions()
                                            .position(new LatLng(Double.parseDouble(lat),
                                                    Double.parseDouble(lon)))
                                            .title(dataElement.getField_title())
                                            .icon(markerIcon)
                                            .snippet(fname);
                                } else {
                                    marker = new MarkerOptions()
                                            .position(new LatLng(Double.parseDouble(lat),
                                                    Double.parseDouble(lon)))
                                            .title(dataElement.getField_title())
                                            .snippet(fname);
                                }
                                // fname is still null when no type was linked; a HashMap accepts a
                                // null key, so all untyped elements share one entry.
                                if (markerFilterIdMap.containsKey(fname)) {
                                    ArrayList<Integer> idList = markerFilterIdMap.get(fname);
                                    idList.add(dataElement.getId());
                                    markerFilterIdMap.put(fname, idList);
                                } else {
                                    ArrayList<Integer> idList = new ArrayList<Integer>();
                                    idList.add(dataElement.getId());
                                    markerFilterIdMap.put(fname, idList);
                                }

                                Marker placeMarker = mMap.addMarker(marker);


                                // Each distinct type name is recorded once. filterNameList joins
                                // the names, each followed by "~", for example "Cafe~Shop~", which
                                // getSavedInteractiveMapFilterNameList can read back by splitting
                                // on "~".
                                if (!filterList.contains(fname)) {
                                    filterList.add(fname);
                                    filterNameList.append(fname + "~");
                                    filterListDefaultSelection.add(true);
                                }
                                // Keyed by the data connector set id, which is also the Location
                                // id the list passes to clickListener.
                                markerList.put(location.getId(), placeMarker);
                                markerOptList.put(location.getId(), marker);


                            } catch (Exception e) {
                                // A parse failure is logged and leaves this element without a
                                // marker; the loop goes on with the next element.
                                Log.e(TAG, e.getMessage());
                            }

                        }
                    }

                }

                // The grouped map becomes the list model, and executePendingBindings applies it
                // immediately instead of on the next frame.
                binding.setModel(locationMap);
                binding.executePendingBindings();
                ((LocationListAdapter) binding.listLocations.getAdapter()).setListener(clickListener);

            }
            mMap.animateCamera(CameraUpdateFactory.zoomTo(ZOOM_OUT));


        }

        /**
         * Places the "Map Overlay Image" bitmap over the rectangle spanned by the North, South,
         * West and East attributes, then turns it by the optional "Rotation" value. A missing or
         * non-numeric coordinate makes Double.valueOf throw. The bitmap is scaled down on older
         * API levels: a 3000 x 2000 image stays full size on N and up, becomes 1500 x 1000 on M
         * and 1000 x 666 on API 22 (integer division). When the image value is null, only the
         * progress dialog is closed.
         */
        private void setupMapOverlay(Map<String, String> widgetAttributeMap) {
            String mapOverlayImage = widgetAttributeMap.get("Map Overlay Image");
            if (mapOverlayImage != null) {
                NorriRexWidgetHandler widgetHandler = NorriRexWidgetHandler.getNorriRexWidgetHandler(InteractiveMapActivity.this);
                Bitmap bitmap = widgetHandler.getImageBitMap(mapOverlayImage);

                if (bitmap != null) {
                    String northCoOrdinates = widgetAttributeMap.get("North Co-Ordinate");
                    String southCoOrdinates = widgetAttributeMap.get("South Co-Ordinate");
                    String westCoOrdinates = widgetAttributeMap.get("West Co-Ordinate");
                    String eastCoOrdinates = widgetAttributeMap.get("East Co-Ordinate");
                    String rotation = widgetAttributeMap.get("Rotation");
                    // The four corners pair each of the two latitudes with each of the two
                    // longitudes; the bounds builder takes their extent, so the order in which
                    // they are added does not matter.
                    LatLng northWest = new LatLng(Double.valueOf(northCoOrdinates), Double.valueOf(westCoOrdinates));
                    cornerPositionsList.add(northWest);
                    LatLng northEast = new LatLng(Double.valueOf(northCoOrdinates), Double.valueOf(eastCoOrdinates));
                    cornerPositionsList.add(northEast);

                    LatLng southWest = new LatLng(Double.valueOf(southCoOrdinates), Double.valueOf(westCoOrdinates));
                    cornerPositionsList.add(southWest);
                    LatLng southEast = new LatLng(Double.valueOf(southCoOrdinates), Double.valueOf(eastCoOrdinates));
                    cornerPositionsList.add(southEast);

                    if (cornerPositionsList.size() > 0) {
                        // Older API levels get a smaller overlay bitmap
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(
                                    Bitmap.createScaledBitmap(bitmap,
                                            bitmap.getWidth() / 1,
                                            bitmap.getHeight() / 1,
                                            false));
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                            bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(
                                    Bitmap.createScaledBitmap(bitmap,
                                            bitmap.getWidth() / 2,
                                            bitmap.getHeight() / 2,
                                            false));
                        } else {

                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                                return;
                            }

                            bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(
                                    Bitmap.createScaledBitmap(bitmap,
                                            bitmap.getWidth() / 3,
                                            bitmap.getHeight() / 3,
                                            false));

                        }


                        LatLngBounds.Builder builder = new LatLngBounds.Builder();
                        for (LatLng corner : cornerPositionsList) {
                            builder.include(corner);
                        }
                        LatLngBounds imageBounds = builder.build();

                        // Bearing starts at 0 and is replaced by the Rotation value below, if one
                        // is given.
                        GroundOverlayOptions mapOverlayOptions = new GroundOverlayOptions()
                                .image(bitmapDescriptor)
                                .bearing(0.0f)
                                .positionFromBounds(imageBounds);

                        mGroundOverlay = mMap.addGroundOverlay(mapOverlayOptions);
                        // The source bitmap is recycled once the overlay has been added from the
                        // descriptor.
                        bitmap.recycle();
                        if (rotation != null) {
                            // Rotation is in degrees, as setBearing takes it.
                            Float rotateDegree = Float.valueOf(rotation);
                            mGroundOverlay.setBearing(rotateDegree);
                        }

                        // Closes the progress dialog as soon as the overlay is shown;
                        // onPostExecute checks isShowing before dismissing it again.
                        if (dialog != null) {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    }

                }
            } else {
                if (dialog != null) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            }
        }

        /**
         * Sorts the items in place by their data element's field title with String.compareTo,
         * which is case-sensitive, so "Zoo" comes before "apple". A null or empty list is left as
         * it is, and a null title makes compare throw.
         */
        private void sortLocationList(List<LocationItem> locationDataElementList) {
            if (locationDataElementList != null && !locationDataElementList.isEmpty()) {
                Collections.sort(locationDataElementList, new Comparator<LocationItem>() {
                    @Override
                    public int compare(LocationItem lhs, LocationItem rhs) {

                        return lhs.getNorriRexDataElement().getField_title().compareTo(rhs.getNorriRexDataElement().getField_title());

                    }
                });
            }
        }

        /**
         * Reads the "~"-joined names saved under the given key and splits them. The string must
         * contain a "~" after its first character: "Cafe~Shop~" gives ["Cafe", "Shop"] because
         * split drops trailing empty parts, while "Cafe" or "~Cafe" gives an empty list. The list
         * from Arrays.asList is fixed-size, so callers cannot add or remove names.
         */
        public List<String> getSavedInteractiveMapFilterNameList(Context context, String widgetId) {
            List<String> nameList = new ArrayList();
            CommonUtils.getInstance();
            String savedNames = CommonUtils.getStringPrefData(context, widgetId);
            if (savedNames != null && !savedNames.isEmpty()) {
                int index = savedNames.indexOf("~");
                if (index > 0) {
                    nameList = Arrays.asList(savedNames.split("~"));

                }
            }

            return nameList;
        }

    }

    /**
     * Parses "lat,lon" from "Centre Coords", for example "51.5, -0.12", using only the first two
     * parts; parseDouble trims spaces, a value with fewer than two parts leaves the camera alone,
     * and a non-numeric part makes parseDouble throw. The camera jumps to the centre first, then
     * animates the zoom to ZOOM_OUT.
     */
    private void setupMapCentre(Map<String, String> attributeMap) {
        String centreCoOrdinate = attributeMap.get("Centre Coords");
        if (centreCoOrdinate != null) {
            String[] latLon = centreCoOrdinate.split(",");
            if (latLon.length > 1) {
                String lat = latLon[0];
                String lon = latLon[1];
                if (lat != null && lon != null) {
                    CameraUpdate center =
                            CameraUpdateFactory.newLatLng(new LatLng(Double.parseDouble(lat),
                                    Double.parseDouble(lon)));
                    CameraUpdate zoom = CameraUpdateFactory.zoomTo(DataWorkerAsyncTask.ZOOM_OUT);
                    mMap.moveCamera(center);
                    mMap.animateCamera(zoom);
                }
            }
        }
    }

    /**
     * Turns a hex colour into one of the map's default marker hues; only the hue is kept, so
     * saturation and brightness are dropped. Null or empty becomes "191919", and an 8-digit value
     * loses its first two digits as alpha. Example: "ff00ff00" becomes "#00ff00", hue 120, a green
     * pin. A value of any other length, or with non-hex digits, gives a string that
     * Color.parseColor rejects with an IllegalArgumentException.
     */
    public BitmapDescriptor getMarkerIcon(String color) {

        if (TextUtils.isEmpty(color)) {
            color = "191919";
        } else if (color.length() == 8) {
            //ignoring alpha
            color = color.substring(2, color.length());
        }
        color = "#" + color;
        float[] hsv = new float[3];
        Color.colorToHSV(Color.parseColor(color), hsv);

        return BitmapDescriptorFactory.defaultMarker(hsv[0]);
    }

    private void displayLinkedLocationItem() {

    }

    @Override
    public void onResume() {
        mMapView.onResume();
        super.onResume();
    }

    @Override
    public void onPause() {

        if (mMapView != null) {
            mMapView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (mMapView != null) {
            mMapView.onDestroy();
        }
        // Saves the user's pins, including positions changed by dragging, after the map view has
        // been torn down.
        CommonUtils.saveUserMarkerLocations(InteractiveMapActivity.this, myLocations);
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mMapView != null) {
            mMapView.onLowMemory();
        }
    }

    @Override
    public void onMarkerDragStart(Marker marker) {

    }

    @Override
    public void onMarkerDrag(Marker marker) {

    }

    @Override
    public void onMarkerDragEnd(Marker marker) {
        // Dropping a dragged pin shows the same snackbar as a click. A pin of the user's own keeps
        // its new position, saved with the others.
        Location location = myMarkerLocations.get(marker);
        // Only locations found in myMarkerLocations are updated; the new coordinates stay in
        // memory until a delete or onDestroy saves myLocations.
        if (location != null) {
            location.setLat(Double.toString(marker.getPosition().latitude));
            location.setLon(Double.toString(marker.getPosition().longitude));
        }
        showMyLocationSnackbar(marker);


    }

    /**
     * Shows the marker title, and offers the DELETE action only when the marker maps to a location
     * still in myLocations. DELETE removes the marker from the map and the location from
     * myLocations and the list adapter, then saves the remaining user pins at once.
     */
    private void showMyLocationSnackbar(final Marker marker) {
        Snackbar mySnackbar = Snackbar.make(binding.getRoot(),
                marker.getTitle(), Snackbar.LENGTH_LONG);
        if (myLocations.contains(myMarkerLocations.get(marker))) {
            mySnackbar.setAction("DELETE", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    marker.remove();
                    myLocations.remove(myMarkerLocations.get(marker));
                    ((LocationListAdapter) recyclerView.getAdapter()).deleteMyLocation(myMarkerLocations.get(marker));
                    CommonUtils.saveUserMarkerLocations(InteractiveMapActivity.this, myLocations);

                }
            });

        }
        mySnackbar.show();
    }

    @Override
    public boolean onMarkerClick(Marker marker) {

        showMyLocationSnackbar(marker);
        // Returning false keeps the map's default click behaviour of centring on the marker and
        // opening its info window, alongside the snackbar.
        return false;
    }



}
