/*
 * Shows a contact screen for one widget record: it loads the record by id in the background,
 * reveals a Facebook, Twitter, phone or email icon for each attribute that has a value, and
 * geocodes the "Address" attribute to pin it on a Google map. newInstance packs the ids into the
 * arguments, onCreate unpacks them and sends an analytics screen hit, and onViewCreated hides the
 * map, asks for it with getMapAsync and starts DataWorkerAsyncTask. The task fetches the record
 * and geocodes off the UI thread. onPostExecute then wires the icons and posts to mapLoadHandler,
 * or to noConnectivityHandler when offline. The map and the geocode result can arrive in either
 * order, and mapLoadPending lets the later of the two finish the map.
 */
package com.norrirex.ui.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.norrirex.R;
import com.norrirex.base.OnFragmentInteractionListener;
import com.norrirex.common.ApplicationConstants;
import com.norrirex.common.CommonUtils;
import com.norrirex.dto.NorriRexWidget;
import com.norrirex.dto.RequestData;
import com.norrirex.handler.NorriRexWidgetHandler;
import com.norrirex.ui.NorriRexApplicationContext;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.util.List;

public class ContactUsWidget extends BaseFragment {

    /**
     * Parent of the map; it stays GONE unless geocoding returns at least one match.
     */
    private RelativeLayout mapContainer = null;
    private MapView mapView;
    /**
     * Null until the getMapAsync callback delivers the map; mapLoadHandler checks it before doing
     * any map work.
     */
    private GoogleMap googleMap;
    private ImageView header_image = null;
    private ImageView fbcontact_imageview = null;
    private ImageView twittercontact_imageview = null;
    private ImageView phonecontact_imageview = null;
    private ImageView emailcontact_imageview = null;
    private NorriRexWidget contactUsWidget = null;
    private String contactAddress = null;
    private Geocoder geoCoder = null;
    /**
     * Set to true by mapLoadHandler when it runs before the map is ready; onMapReady reads it and
     * sends the message again.
     */
    private boolean mapLoadPending = false;
    /**
     * Written by doInBackground on the worker thread and read on the UI thread by mapLoadHandler,
     * which runs after onPostExecute.
     */
    private List<Address> contactAddressMatches = null;
    /**
     * Holds the IOException from the background geocode so that mapLoadHandler can rethrow it and
     * show the location error dialog on the UI thread.
     */
    private IOException geocodingError = null;

    /**
     * Only the widget id and type id are put into RequestData, stored under the "requestData" key
     * that onCreate reads back.
     */
    public static ContactUsWidget newInstance(String widgetId, String widgetTypeId) {
        ContactUsWidget fragment = new ContactUsWidget();
        Bundle args = new Bundle();
        RequestData requestData = new RequestData();
        requestData.setWidgetId(widgetId);
        requestData.setWidgetTypeId(widgetTypeId);
        args.putParcelable("requestData", requestData);
        fragment.setArguments(args);
        return fragment;
    }

    public ContactUsWidget() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments geoCoder stays null, so doInBackground skips geocoding and
        // mapLoadHandler never touches the map.
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            mRequestData = getArguments().getParcelable("requestData");
            widgetId = mRequestData.getWidgetId();
            widgetTypeId = mRequestData.getWidgetTypeId();
            widgetTitle = mRequestData.getWidgetTitle();
            geoCoder = new Geocoder(_appContext);
            Tracker t = _appContext.getTracker(NorriRexApplicationContext.TrackerName.APP_TRACKER);
            // A widget titled "Store" is reported as the screen "Store [ContactUs]".
            t.setScreenName(widgetTitle + " [ContactUs]");
            t.send(new HitBuilders.AppViewBuilder().build());
        }
        // Without this call onCreateOptionsMenu is never invoked, so the search action would not
        // be hidden.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_contact_us_widget, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ScrollView infoPageContainingScroll = (ScrollView) view.findViewById(R.id.scrollView);

		Bitmap bgBitmap = _appContext.getAppBgImage(ApplicationConstants.BG_IMG_TYPE_DEFAULT_SCREEN);
		// The background is the app's default-screen image, set on the scroll view that wraps the
		// page.
		infoPageContainingScroll.setBackgroundDrawable(new BitmapDrawable(bgBitmap));

        header_image = (ImageView) view.findViewById(R.id.logo);
        fbcontact_imageview = (ImageView) view.findViewById(R.id.fb_image);
        twittercontact_imageview = (ImageView) view.findViewById(R.id.twitter_image);
        phonecontact_imageview = (ImageView) view.findViewById(R.id.call_image);
        emailcontact_imageview = (ImageView) view.findViewById(R.id.mail_image);

        mapContainer = (RelativeLayout) view.findViewById(R.id.map_container);
        // The map container and the map are hidden up front and shown only once an address has
        // been placed on the map.
        mapContainer.setVisibility(View.GONE);

        mapView = (MapView) view.findViewById(R.id.contact_us_view_map);
        mapView.setVisibility(View.GONE);
        // MapView needs its own lifecycle calls; this one and those in onResume, onPause and
        // onDestroy pass the fragment's lifecycle on to it.
        mapView.onCreate(savedInstanceState);

        // Gets to GoogleMap from the MapView instance
        // Needs to call MapsInitializer before doing any
        // CameraUpdateFactory calls

        OnMapReadyCallback mapReadyCallBack = new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap gMap) {
                googleMap = gMap;
                // A map load message that came before the map was ready is handled now.
                if (mapLoadPending) {
                    mapLoadHandler.sendEmptyMessage(0);
                }
            }
        };

        // The map arrives later through the callback, so googleMap is not set by this call itself.
        mapView.getMapAsync(mapReadyCallBack);

        // This block takes effect only when googleMap already held a map before this point,
        // because getMapAsync delivers its map later.
        if(googleMap != null) {
            googleMap.getUiSettings().setMyLocationButtonEnabled(false);

            // For showing a move to my location button
            googleMap.setMyLocationEnabled(true);
        }


        TextView legal_textview =  (TextView) view.findViewById(R.id.legal_textview);
        // Tapping the legal text shows the Play services open-source license text in a dialog
        // titled from map_legal_notices_title.
        legal_textview.setOnClickListener( new View.OnClickListener() {
            public void onClick(View v) {
                // Open Source licenses support for the app
                String licenseInfo = GooglePlayServicesUtil.getOpenSourceSoftwareLicenseInfo(getActivity().getApplicationContext());
                AlertDialog.Builder licenseInfoDialogBuilder = new AlertDialog.Builder(getActivity());
                licenseInfoDialogBuilder.setTitle(ContactUsWidget.this.getString(R.string.map_legal_notices_title));
                licenseInfoDialogBuilder.setMessage(licenseInfo);
                licenseInfoDialogBuilder.show();
            }
        });
        GooglePlayServicesUtil.getOpenSourceSoftwareLicenseInfo(getActivity());

        // Initializes the Maps API before mapLoadHandler calls CameraUpdateFactory and
        // BitmapDescriptorFactory.
        MapsInitializer.initialize(getActivity());

        // The activity serves as the context for the task's progress dialog; widgetId becomes
        // params[0] in doInBackground.
        DataWorkerAsyncTask dataWorker = new DataWorkerAsyncTask(getActivity());
        dataWorker.execute(this.widgetId);
    }

    /**
     * Passes the uri to the host activity only while it is attached; after onDetach the listener
     * is null and the call does nothing.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement OnFragmentInteractionListener; if it does not,
            // attaching fails with a ClassCastException that names the activity.
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Assumes the host is an AppCompatActivity that has a support action bar.
     */
    @Override
    public void setTitle() {
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(widgetTitle);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Hide the search action on this screen
        super.onCreateOptionsMenu(menu, inflater);
        // The search item comes from a menu built elsewhere and may be missing, hence the null
        // check.
        MenuItem item = menu.findItem(R.id.action_search);
        if(item != null) {
            item.setVisible(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Reports start and stop to Google Analytics from onStart and onStop so that the
        // activity's visible time is tracked.
        GoogleAnalytics.getInstance(getActivity()).reportActivityStart(getActivity());
    }

    @Override
    public void onStop() {
        super.onStop();

        GoogleAnalytics.getInstance(getActivity()).reportActivityStop(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    /**
     * Wraps a VIEW intent in a chooser so the user can pick which app opens the URL, for example
     * the facebookUrl string followed by the Facebook attribute.
     */
    private void loadWeb(String url) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        String title = "Choose an application to open with:";
        Intent chooser = Intent.createChooser(browserIntent, title);
        getActivity().startActivity(chooser);
    }

    /**
     * Shows the connection_unreachable dialog for any message it receives; onPostExecute posts to
     * it when CommonUtils reports no connection.
     */
    private Handler noConnectivityHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(getString(R.string.connection_unreachable))
                    .setCancelable(true)
                    .setNeutralButton("Ok",new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            AlertDialog alert = builder.show();
        }
    };

    /**
     * Receives messages from onPostExecute once the record is loaded, and from onMapReady when an
     * earlier message found no map. It does its map work only when both the map and the address
     * are present.
     */
    private Handler mapLoadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // googleMap is only set by the getMapAsync callback. If the map is not ready when this
            // message arrives, onMapReady sends it again.
            mapLoadPending = ContactUsWidget.this.googleMap == null;
            if(ContactUsWidget.this.googleMap != null) {
                ContactUsWidget.this.googleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                    @Override
                    public void onCameraChange(CameraPosition position) {
                    }
                });
                try {
                    if(ContactUsWidget.this.contactAddress != null &&
                            ContactUsWidget.this.geoCoder != null) {
                        // At most one match was requested, off the UI thread in doInBackground. A null
                        // or empty result leaves both map views GONE, and an IOException there shows
                        // the location_error dialog instead.
                        if (ContactUsWidget.this.geocodingError != null) {
                            // Rethrowing the stored background error sends control to the catch
                            // below, so the user sees location_error instead of a map.
                            throw ContactUsWidget.this.geocodingError;
                        }
                        List<Address> addressListFromLocationName = ContactUsWidget.this.contactAddressMatches;
                        // Only the first match is used; a null or empty list leaves both map views
                        // hidden and shows no dialog.
                        if(addressListFromLocationName != null && addressListFromLocationName.size() > 0) {
                            Address address = addressListFromLocationName.get(0);
                            double latitude = address.getLatitude();
                            double longitude = address.getLongitude();
                            BitmapDescriptor markerBitmap = BitmapDescriptorFactory.fromResource(R.drawable.map_pin);
                            LatLng latLng = new LatLng(latitude, longitude);
                            // Centers the camera on the match at zoom level 14 before adding the
                            // pin.
                            ContactUsWidget.this.googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 14));
                            MarkerOptions option = new MarkerOptions();
                            option.title(getString(R.string.map_snippet_title));
                            // The marker's snippet is the raw address text, shown under the
                            // map_snippet_title heading.
                            option.snippet(ContactUsWidget.this.contactAddress);
                            option.icon(markerBitmap);
                            option.position(latLng);
                            Marker currentMarker = ContactUsWidget.this.googleMap.addMarker(option);
                            // Opens the info window at once so the address is visible without
                            // tapping the pin.
                            currentMarker.showInfoWindow();

                            // Both the map and its container must be made visible, because
                            // onViewCreated hid both.
                            mapView.setVisibility(View.VISIBLE);
                            mapContainer.setVisibility(View.VISIBLE);

                            // Tapping the info window geocodes the address again, asking for up to
                            // 5 matches on the UI thread, and opens the first match in a maps app
                            // as a geo URI. For example, latitude 51.5 and longitude -0.12 give
                            // "geo:51.5,-0.12". An IOException here is only printed.
                            ContactUsWidget.this.googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                                @Override
                                public void onInfoWindowClick(Marker marker) {
                                    List<Address> addressListFromLocationName = null;
                                    try {
                                        addressListFromLocationName = ContactUsWidget.this.geoCoder.getFromLocationName(ContactUsWidget.this.contactAddress.toString(), 5);
                                        if(addressListFromLocationName.size() > 0) {
                                            String uri = String.format("geo:" + addressListFromLocationName.get(0).getLatitude() + "," + addressListFromLocationName.get(0).getLongitude());
                                            Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
                                            getActivity().startActivity(intent);
                                        }
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }
                } catch (IOException e) {
                    // Shown when the background geocode failed; the map stays hidden.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage(getString(R.string.location_error))
                            .setCancelable(true)
                            .setNeutralButton("Ok",new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alert = builder.show();
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Runs on a worker thread and writes to the fragment's fields: the record in doInBackground,
     * and the geocode result or error for mapLoadHandler. onPostExecute then reads them on the UI
     * thread.
     */
    class DataWorkerAsyncTask extends AsyncTask<String, Void, NorriRexWidget> {
        private Context context;
        private ProgressDialog dialog;
        public DataWorkerAsyncTask(Context context){
            this.context = context;
            dialog = new ProgressDialog(this.context);
        }

        @Override
        protected NorriRexWidget doInBackground(String... params) {
            try {
                // Any exception is printed and swallowed, so contactUsWidget keeps its earlier
                // value, null on first load, and onPostExecute then shows nothing.
                contactUsWidget = ContactUsWidget.this.widgetHandler.getWidgetById(params[0], false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The address is geocoded here, off the UI thread, for mapLoadHandler; a failure is kept
            // for it to show.
            String address = contactUsWidget != null ? contactUsWidget.getWidgetAttributeValue("Address") : null;
            // Geocoding needs both an address attribute and a geocoder; when either is missing,
            // the matches and the error keep their earlier values.
            if (address != null && geoCoder != null) {
                try {
                    // Clears any earlier error before this attempt, so a past failure is not shown
                    // again after a successful lookup.
                    geocodingError = null;
                    // Asks for a single match; mapLoadHandler uses only index 0.
                    contactAddressMatches = geoCoder.getFromLocationName(address, 1);
                } catch (IOException e) {
                    geocodingError = e;
                }
            }
            // The returned record is passed to onPostExecute on the UI thread.
            return contactUsWidget;
        }

        @Override
        protected void onPostExecute(NorriRexWidget contactUsWidget) {
            super.onPostExecute(contactUsWidget);
            // A null record, for example after a failed fetch, skips all setup; only the progress
            // dialog is dismissed.
            if(contactUsWidget != null) {
                String headerImageId = contactUsWidget.getWidgetAttributeValue("Header Image");
                // When the record has no "Header Image" attribute, the header view keeps what the
                // layout gives it; when the bitmap can't be loaded, the header is hidden.
                if (headerImageId != null) {
                    Bitmap imageBitMap = NorriRexWidgetHandler.getNorriRexWidgetHandler(_appContext).getImageBitMap(headerImageId);
                    if (imageBitMap != null) {
                        // Resize the image to medium size to fit screen
                        CommonUtils commonUtils = CommonUtils.getInstance();
                        imageBitMap = commonUtils.resizeImage(getActivity(), imageBitMap, null, 0, 0);
                        ContactUsWidget.this.header_image.setImageBitmap(imageBitMap);
                    } else {
                        ContactUsWidget.this.header_image.setVisibility(View.GONE);
                    }
                }

                final String fb_contactlink = contactUsWidget.getWidgetAttributeValue("Facebook");
                // Each contact icon is shown and wired only when its attribute is non-null and
                // non-empty; an empty string counts as absent.
                if(fb_contactlink != null && fb_contactlink.length() > 0) {
                    ContactUsWidget.this.fbcontact_imageview.setVisibility(View.VISIBLE);

                    ContactUsWidget.this.fbcontact_imageview.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // The link is the facebookUrl string resource followed by the
                            // attribute value; Twitter below builds its link the same way with
                            // twitterUrl.
                            ContactUsWidget.this.loadWeb(getString(R.string.facebookUrl) + fb_contactlink);
                        }
                    });
                }
                final String twitter_contactlink = contactUsWidget.getWidgetAttributeValue("Twitter");
                if(twitter_contactlink != null && twitter_contactlink.length() > 0) {
                    ContactUsWidget.this.twittercontact_imageview.setVisibility(View.VISIBLE);
                    ContactUsWidget.this.twittercontact_imageview.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            ContactUsWidget.this.loadWeb(getString(R.string.twitterUrl) + twitter_contactlink);
                        }
                    });
                }
                final String phoneNumberValue = contactUsWidget.getWidgetAttributeValue("Phone");
                if(phoneNumberValue != null && phoneNumberValue.length() > 0) {
                    ContactUsWidget.this.phonecontact_imageview.setVisibility(View.VISIBLE);
                    ContactUsWidget.this.phonecontact_imageview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            // ACTION_DIAL with a tel: URI opens the dialer with the number filled
                            // in; the user still has to place the call.
                            intent.setData(Uri.parse("tel:" + phoneNumberValue));
                            startActivity(intent);
                        }
                    });
                }
                final String email = contactUsWidget.getWidgetAttributeValue("Email");
                if(email != null && email.length() > 0) {
                    ContactUsWidget.this.emailcontact_imageview.setVisibility(View.VISIBLE);
                    ContactUsWidget.this.emailcontact_imageview.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                            // The message/rfc822 type narrows the chooser to mail apps; if none is
                            // installed, the chooser fails with ActivityNotFoundException and a
                            // toast is shown.
                            emailIntent.setType("message/rfc822");
                            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,new String[] { email });
                            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,"");
                            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");
                            try {
                                startActivity(Intent.createChooser(emailIntent, "Send mail..."));
                            } catch (android.content.ActivityNotFoundException ex) {
                                Toast.makeText(getActivity(), "There are no email clients installed.",
                                        Toast.LENGTH_SHORT).show();
                            }

                        }
                    });
                }

                // mapLoadHandler reads this field and skips all map work while it is null.
                ContactUsWidget.this.contactAddress = contactUsWidget.getWidgetAttributeValue("Address");

                // check network connections
                CommonUtils commonUtils = CommonUtils.getInstance();
                // With a connection the map load starts; without one, only the no-connectivity
                // dialog appears and the map stays hidden.
                if(commonUtils.isConnectionAvailable(getActivity())) {
                    ContactUsWidget.this.mapLoadHandler.sendEmptyMessage(0);
                } else {
                    ContactUsWidget.this.noConnectivityHandler.sendEmptyMessage(0);
                }
            }

            // Runs whether or not a record came back, so the dialog opened in onPreExecute is
            // always closed.
            if(dialog.isShowing())
                dialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown on the UI thread before doInBackground starts, and dismissed at the end of
            // onPostExecute.
            dialog.setMessage("Loading...");
            dialog.show();
        }
    }



}
