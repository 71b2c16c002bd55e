/*
 * Reads the request data and an optional URL from the arguments in onCreate, logs a screen view,
 * and then builds the WebView in onCreateView. The WebView pauses and resumes with the fragment,
 * and each resume sets the action bar title again. Its options-menu hook hides the host's search
 * item.
 */
package com.norrirex.ui.widget;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norrirex.R;
import com.norrirex.ui.NorriRexApplicationContext;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * Web link widget (type "28"): loads the page of the "url" argument, or of the request data's
 * URL when that is absent, inside the app.
 */
public class HttpUrlFragment extends BaseFragment {

    private WebView mWebView;
    private String url = null;

    public HttpUrlFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // When arguments exist they must hold the request data, whose widget id, type and
            // title fill the base fields that setTitle and the tracker read.
            mRequestData = getArguments().getParcelable("requestData");
            url = getArguments().getString("url");
            widgetId = mRequestData.getWidgetId();
            widgetTypeId = mRequestData.getWidgetTypeId();
            widgetTitle = mRequestData.getWidgetTitle();
            // ProfileWidget's help pages pass the URL only inside the request data.
            if (url == null)
                url = mRequestData.getUrl();
            // The screen name is the widget title plus a suffix, so a title "Tickets" is sent as
            // "Tickets [WebView]"; no hit is sent without arguments.
            Tracker t = _appContext.getTracker(NorriRexApplicationContext.TrackerName.APP_TRACKER);
            t.setScreenName(widgetTitle + " [WebView]");
            t.send(new HitBuilders.AppViewBuilder().build());
        }
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_http_url, container, false);
        mWebView = (WebView) view.findViewById(R.id.webView);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Links open inside this view instead of an outside browser.
        mWebView.setWebViewClient(new WebViewClient());
        // With neither an argument nor a request-data URL, the view stays blank.
        if (url != null)
            mWebView.loadUrl(url);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // mWebView is set in onCreateView, which runs before onResume.
        mWebView.onResume();
        setTitle();
    }

    @Override
    public void onPause() {
        super.onPause();
        mWebView.onPause();
    }

    @Override
    public void setTitle() {
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(widgetTitle);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Not every host menu has this item, so a null result leaves the menu unchanged.
        MenuItem item = menu.findItem(R.id.action_search);
        if (item != null)
            item.setVisible(false);
    }
}
