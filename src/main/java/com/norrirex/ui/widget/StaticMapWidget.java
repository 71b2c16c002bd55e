/*
 * Shows a zoomable static map image for a widget. newInstance packs the widget ids into a
 * RequestData argument, and onCreate unpacks it into the BaseFragment fields and logs a screen
 * view. onViewCreated then starts a background task that loads the widget and downloads its "Map
 * Image" bitmap, then shows it in a SubsamplingScaleImageView or shows the unavailable message.
 * onAttach requires the host activity to implement OnFragmentInteractionListener.
 */
package com.norrirex.ui.widget;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.norrirex.R;
import com.norrirex.base.OnFragmentInteractionListener;
import com.norrirex.common.CommonUtils;
import com.norrirex.dto.NorriRexWidget;
import com.norrirex.dto.RequestData;
import com.norrirex.ui.NorriRexApplicationContext;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class StaticMapWidget extends BaseFragment {

    private SubsamplingScaleImageView imageView;
    private TextView mMapDownloading = null;

    /**
     * Factory method that creates a new instance of this fragment with the widget's ids as its
     * request data.
     *
     * @param widgetId The widget's id.
     * @param widgetTypeId The widget's type id.
     * @return A new instance of StaticMapWidget.
     */
    public static StaticMapWidget newInstance(String widgetId, String widgetTypeId) {
        StaticMapWidget fragment = new StaticMapWidget();
        Bundle args = new Bundle();
        RequestData requestData = new RequestData();
        requestData.setWidgetId(widgetId);
        requestData.setWidgetTypeId(widgetTypeId);
        // The "requestData" key is the one onCreate reads back.
        args.putParcelable("requestData", requestData);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.action_search);
        if (item != null)
            item.setVisible(false);
    }

    public StaticMapWidget() {
        // Required empty public constructor
    }
    @Override
    public void onCreate(Bundle savedInstance)
    {
        super.onCreate(savedInstance);
        setHasOptionsMenu(true);
        // Without arguments the ids and title are not set here and no screen view is sent.
        if(getArguments()!=null){
            getArguments();
            mRequestData = getArguments().getParcelable("requestData");
            widgetId = mRequestData.getWidgetId();
            widgetTypeId = mRequestData.getWidgetTypeId();
            widgetTitle = mRequestData.getWidgetTitle();
            Tracker t = _appContext.getTracker(
                    NorriRexApplicationContext.TrackerName.APP_TRACKER);
            t.setScreenName(widgetTitle+" [StaticMap]");
            t.send(new HitBuilders.AppViewBuilder().build());

        }
        setHasOptionsMenu(true);

        // The "Pinch to zoom" hint appears once: after the first toast the flag is saved as true,
        // so later creations skip it.
        boolean isMapTooltipShown = CommonUtils.getBooleanPrefData(getContext(), "mapTooltipShown", false);

        if(!isMapTooltipShown) {
            Toast.makeText(_appContext, "Pinch to zoom", Toast.LENGTH_SHORT).show();
            CommonUtils.getInstance();
            CommonUtils.saveBooleanPrefData(getContext(), "mapTooltipShown", true);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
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
        {
            // Sets the action bar title on every resume, not only on first display.
            setTitle();

        }
    }

    @Override
    public void setTitle() {
        ActionBar actionBar = ((AppCompatActivity) getActivity())
                .getSupportActionBar();
        actionBar.setTitle(widgetTitle);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_static_map_widget, container, false);
        imageView= (SubsamplingScaleImageView)view.findViewById(R.id.map_image_view);
        mMapDownloading=(TextView)view.findViewById(R.id.map_unavailable);
        return view;
    }
    @Override
    public void onViewCreated(
            View view,
            Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Uses the widgetId set in onCreate; a null id makes doInBackground return null at once.
        new DataWorkerAsyncTask(getActivity()).execute(widgetId);
    }
    private class DataWorkerAsyncTask extends AsyncTask<String, Void, NorriRexWidget> {

        private ProgressDialog dialog;
        private Context context;
        /**
         * Written on the background thread and read in onPostExecute; AsyncTask makes these writes
         * visible to the UI thread.
         */
        Bitmap mapImage = null;
        String mapImageUrl = null;

        public DataWorkerAsyncTask(Context context) {
            this.context = context;
            dialog = new ProgressDialog(
                    this.context);
        }

        @Override
        protected NorriRexWidget doInBackground(String... params) {
            NorriRexWidget widget = null;
            // A null id skips all loading, so onPostExecute finds no bitmap and shows the
            // unavailable message.
            if (params[0] == null) {
                return null;
            }
            try {
                widget = widgetHandler.getWidgetById(params[0],false);

                if (widget != null) {

                    mapImageUrl = widget.getWidgetAttributeValue("Map Image");
                    // A missing or empty "Map Image" attribute leaves mapImage null, which leads
                    // to the same unavailable message.
                    if(mapImageUrl != null && !mapImageUrl.isEmpty()) {
                        mapImage = widgetHandler.getImageBitMap(mapImageUrl);

                    }
                }

            } catch (Exception e) {
                // Any failure in lookup or download is only printed; whatever was loaded before it
                // is kept.
                e.printStackTrace();
            }
            return widget;
        }

        @Override
        protected void onPostExecute(final NorriRexWidget widget) {
            super.onPostExecute(widget);

            if(dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            // The outcome depends only on the bitmap, not on whether the widget was found.
            if(mapImage == null) {
                mMapDownloading.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.GONE);
            }
            else {
                imageView.setDoubleTapZoomDpi(10);
                // Both zoom limits use the same density value of 10; PAN_LIMIT_CENTER lets any
                // point of the image be panned to the screen's centre.
                imageView.setMaximumDpi(10);
                imageView.setPanLimit(SubsamplingScaleImageView.PAN_LIMIT_CENTER);
                imageView.setImage(ImageSource.bitmap(mapImage));
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Loading...");
            dialog.show();
        }


    }



    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Fails at once with a ClassCastException naming the activity if it does not implement
            // OnFragmentInteractionListener.
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the activity reference so the detached fragment no longer holds it.
        mListener = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

}
