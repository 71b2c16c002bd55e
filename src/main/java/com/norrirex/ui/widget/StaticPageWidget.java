/*
 * Shows a static content page as a fragment: a header image and an HTML page built from a widget's
 * "Title" and "Body" attributes, over the app's background image and an optional page color.
 * onCreate reads the widget ids from the arguments made by newInstance and sends a screen view.
 * onCreateView binds the views and sets up link handling, and onViewCreated starts a background
 * load that fills those views when it finishes. Links in the page either open another widget
 * inside the app or go to an outside viewer. The background task and the fragment share the
 * staticWidget, widgetId and widgetTypeId fields.
 */
package com.norrirex.ui.widget;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norrirex.R;
import com.norrirex.base.OnFragmentInteractionListener;
import com.norrirex.common.ApplicationConstants;
import com.norrirex.common.CommonUtils;
import com.norrirex.dto.NorriRexWidget;
import com.norrirex.dto.RequestData;
import com.norrirex.handler.NorriRexWidgetHandler;
import com.norrirex.ui.NorriRexApplicationContext;
import com.norrirex.ui.NorrirexNavigator;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class StaticPageWidget extends BaseFragment {

    /**
     * Set in onAttach and cleared in onDetach, so it is non-null only while the fragment is
     * attached.
     */
    private OnFragmentInteractionListener mListener;

    private ImageView profile_image=null;
    private TextView field_title=null;
    private ProgressBar imageloaderProgress=null;
    private RelativeLayout header_img_layout=null;
    private WebView mWebView;

    /**
     * Written by DataWorkerAsyncTask on its background thread and read later in onPostExecute.
     */
    private NorriRexWidget staticWidget=null;
    private String pageTxtColor=null;
    private String  pageBgColor=null;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param widgetId The widget's id.
     * @param widgetTypeId The widget's type id.
     * @return A new instance of fragment StaticPageWidget.
     */
    public static StaticPageWidget newInstance(String widgetId, String widgetTypeId) {
        // The ids travel inside a RequestData parcelable under the "requestData" key, which is the
        // key onCreate reads back. The title is not set here.
        StaticPageWidget fragment = new StaticPageWidget();
        Bundle args = new Bundle();
        RequestData requestData = new RequestData();
        requestData.setWidgetId(widgetId);
        requestData.setWidgetTypeId(widgetTypeId);
        args.putParcelable("requestData", requestData);
        fragment.setArguments(args);
        return fragment;
    }

    public StaticPageWidget() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            getArguments();
            // Assumes any arguments present carry "requestData"; a bundle without it would leave
            // mRequestData null and the next line would throw.
            mRequestData  = getArguments().getParcelable("requestData");
            widgetId = mRequestData.getWidgetId();
            widgetTypeId = mRequestData.getWidgetTypeId();
            widgetTitle = mRequestData.getWidgetTitle();

            // Google Analytics screen tracking
            Tracker t = _appContext.getTracker(
                    NorriRexApplicationContext.TrackerName.APP_TRACKER);
            // The screen name is the widget title with " [StaticPage]" appended, so pages from
            // different widgets are tracked separately.
            t.setScreenName(widgetTitle+" [StaticPage]");
            t.send(new HitBuilders.AppViewBuilder().build());
        }
        // Needed so onCreateOptionsMenu is called and can hide the search item.
        setHasOptionsMenu(true);
    }

    //Enabling google analytics
    @Override
    public void onStart() {
        super.onStart();
        GoogleAnalytics.getInstance(this.getActivity()).reportActivityStart(this.getActivity());
    }
    @Override
    public void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this.getActivity()).reportActivityStop(this.getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        // mWebView is assigned in onCreateView, which the fragment lifecycle runs before onResume,
        // so it is set here.
        mWebView.onResume();
        setTitle();
    }
    @Override
    public void onPause(){
        super.onPause();
        mWebView.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_static_page_widget, container, false);

        ScrollView sView = (ScrollView)rootView.findViewById(R.id.root_container);
        Bitmap bm = _appContext.getAppBgImage(ApplicationConstants.BG_IMG_TYPE_DEFAULT_SCREEN);
        BitmapDrawable bgDrawable  = new BitmapDrawable(bm);
        sView.setBackgroundDrawable(bgDrawable);

        pageBgColor = otherWidgetLayout.getPage_bg_color();
        // Only values longer than six characters are split; a shorter value is passed on as it is.
        if( pageBgColor != null && pageBgColor.length()>6){
            String rgbaArr[] = CommonUtils.getInstance().extractRGBAAValues(pageBgColor);
            // Joins element 1 before element 0. The result is later prefixed with "#" and given to
            // Color.parseColor.
            pageBgColor = rgbaArr[1]+rgbaArr[0];
        }

        pageTxtColor = otherWidgetLayout.getPage_text_color();
        if( pageTxtColor != null && pageTxtColor.length()>6){
            String rgbaArr[] = CommonUtils.extractRGBAAValues(pageTxtColor);
            pageTxtColor = rgbaArr[1]+rgbaArr[0];
        }

        profile_image = (ImageView)rootView.findViewById(R.id.profile_image);
        field_title = (TextView)rootView.findViewById(R.id.field_title);

        mWebView = (WebView)rootView.findViewById(R.id.webView);
        // Without a page color the WebView keeps its default background.
        if( pageBgColor != null)
            mWebView .setBackgroundColor(Color.parseColor("#"+pageBgColor));
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if(url.startsWith("tturl://")){
                    parseUrlAndLaunchWidget(url);
                    return true;
                } else {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(browserIntent);
                    return true;
                }
            }

        });

        imageloaderProgress = (ProgressBar)rootView.findViewById(R.id.imageloaderProgress);
        header_img_layout = (RelativeLayout) rootView.findViewById(R.id.header_img_layout);
        return rootView;
    }


    private void parseUrlAndLaunchWidget(String url){

        String widgetId = url.substring(url.lastIndexOf("/")+1,url.length());
        String widgetType = url.substring((url.indexOf("widgets/")+8),url.lastIndexOf("/"));

        Bundle requestBundle = new Bundle();
        RequestData requestData = new RequestData();
        requestData.setWidgetTitle("");
        requestData.setWidgetId(widgetId);
        requestData.setWidgetTypeId(widgetType);
        // The widget's "URL" attribute is looked up by id and passed in the bundle as "url", next
        // to the request data.
        String widgetUrl =  widgetHandler.getWidgetAttributeValue(widgetId, "URL");
        requestBundle.putParcelable("requestData", requestData);
        requestBundle.putString("url", widgetUrl);
        // Widgets that have their own activity are started through the navigator. All others are
        // loaded as a fragment that replaces the content frame, tagged "<id>_<type>".
        if(NorriRexWidgetHandler.isActivityImplAvailableForWidget(widgetType)) {
            //If activity implementation is available
            NorrirexNavigator.goToNextActivity(getActivity(), requestBundle, null, widgetType);
        } else {
            //Fragment loading
            Fragment fragment = widgetHandler.loadWidgetImplementation(widgetId,widgetType);
            fragment.setArguments(requestBundle);
            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.content_frame, fragment, widgetId + "_" + widgetType);
            fragmentTransaction.commit();
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The id passed here is not read; doInBackground uses the fragment's widgetId field
        // directly.
        new DataWorkerAsyncTask(getActivity()).execute(widgetId);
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
     * Shows a progress dialog, fetches the widget off the main thread, then builds the page on the
     * main thread.
     */
    private class DataWorkerAsyncTask  extends AsyncTask<String, Void, NorriRexWidget> {

        private Context context;
        private ProgressDialog dialog;

        public DataWorkerAsyncTask(Context context) {
            this.context = context;
            dialog = new ProgressDialog(this.context);
        }

        @Override
        protected NorriRexWidget doInBackground(String... params) {
            try {
                // A failure is only printed. staticWidget then keeps whatever value it already
                // had, which is null on a first load.
                staticWidget = widgetHandler.getWidgetById(widgetId,false);
            } catch (Exception e){
                e.printStackTrace();
            }
            if (staticWidget != null ) {

                // Replaces the fragment's ids with the ones the loaded widget reports.
                widgetId = staticWidget.getId();
                widgetTypeId = staticWidget.getWidget_type_id();
            }
            return staticWidget;
        }


        @Override
        protected void onPostExecute(NorriRexWidget result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            String imgUrl,title,body;
            if (result != null ) {

                // The header image is shown only when the attribute exists and a bitmap can be
                // obtained for it; otherwise the image view is left unchanged.
                imgUrl = result.getWidgetAttributeValue("Header Image");
                if(imgUrl!=null){
                    Bitmap bmp = NorriRexWidgetHandler.getNorriRexWidgetHandler(_appContext).getImageBitMap(imgUrl);
                    if(bmp!=null) {
                        profile_image.setImageBitmap(CommonUtils.getInstance().resizeImage(getActivity(),
                                bmp, null, 0, 0));
                    }
                }

                title = result.getWidgetAttributeValue("Title");

                body = result.getWidgetAttributeValue("Body");
                // A missing body becomes empty, so the page is never null. For title "A" and no
                // body the HTML is "A\n\n", where the line breaks render as plain whitespace.
                body = body == null ? "" : body;
                if(title!=null){
                    title = title + "\n\n" + body;
                } else {
                    title = body;
                }

                // Now Serving the content in Web Viewer
                mWebView.loadDataWithBaseURL(null, title, "text/html", "utf-8", null);


            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Loading...");
            dialog.show();

        }



    }

    /**
     * Assumes the host is an AppCompatActivity that has a support action bar. It is called on
     * every resume, so the title is reapplied after returning to the page.
     */
    @Override
    public void setTitle(){
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(widgetTitle);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Hides the search action for this page if the menu contains it.
        MenuItem item = menu.findItem(R.id.action_search);
        if(item!=null)
            item.setVisible(false);
    }
}
