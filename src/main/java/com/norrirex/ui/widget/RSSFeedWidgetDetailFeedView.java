/*
 * Shows one RSS feed item's title and description as HTML in a WebView over the app's default
 * background image. onCreate reads "feedTitle" and "feedDescription" from the arguments and
 * records an analytics screen view. onCreateView builds the views and page colour, and
 * onViewCreated then loads the content from the strings set in onCreate. Lifecycle callbacks
 * forward pause and resume to the WebView and start and stop to Google Analytics.
 */
package com.norrirex.ui.widget;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ScrollView;

import com.norrirex.R;
import com.norrirex.common.ApplicationConstants;
import com.norrirex.common.CommonUtils;
import com.norrirex.ui.NorriRexApplicationContext;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class RSSFeedWidgetDetailFeedView extends BaseFragment {
    private WebView webView = null;
    private String feedTitle = null;
    private String feedDescription = null;

    @Override
    public void onCreate(Bundle savedInstance)
    {
        super.onCreate(savedInstance);
        if (getActivity() != null)
        {
            Bundle args = getArguments();
            // Without arguments both strings stay null and no screen view is sent.
            if(args!=null){
         feedTitle = args.getString("feedTitle");
                // The feed title doubles as the action bar title that setTitle applies.
                widgetTitle = feedTitle;
         feedDescription = args.getString("feedDescription");
                Tracker t = _appContext.getTracker(
                        NorriRexApplicationContext.TrackerName.APP_TRACKER);
                t.setScreenName(widgetTitle+" [RSSFeedDetail]");
                t.send(new HitBuilders.AppViewBuilder().build());
            }
        }
        setHasOptionsMenu(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the WebView's processing while the fragment is not in the foreground; webView is
        // assigned in onCreateView, which runs before any pause.
        webView.onPause();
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
        webView.onResume();
    }

    @Override
    public View onCreateView(
        LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rssfeed_detail_view, container, false);
        ScrollView sv = (ScrollView)view.findViewById(R.id.root_container);
        Bitmap bmp = _appContext.getAppBgImage(ApplicationConstants.BG_IMG_TYPE_DEFAULT_SCREEN);
        BitmapDrawable bgDrawable = new BitmapDrawable(bmp);
        sv.setBackgroundDrawable(bgDrawable);
        webView = (WebView) view.findViewById(R.id.webView);
        String pageBgColor = otherWidgetLayout.getPage_bg_color();
        // Colours longer than six characters are split by extractRGBAAValues and rejoined with its
        // second part first; a six-digit value such as FFFFFF skips this and becomes #FFFFFF
        // below.
        if(pageBgColor!=null && pageBgColor.length()>6){
            CommonUtils.getInstance();
            String pageBGColorArray[] = CommonUtils.extractRGBAAValues(pageBgColor);
            pageBgColor = pageBGColorArray[1]+pageBGColorArray[0];
        }
        //  prefix the color value with # for Color.parseColor; without a colour the view keeps its own
        if(pageBgColor!=null){
            pageBgColor = "#"+pageBgColor;
            webView.setBackgroundColor(Color.parseColor(pageBgColor));
        }
        return view;
    }

    @Override
    public void onViewCreated(
        View view,
        Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String summary="";
        // With no title only the description is shown; otherwise the two are joined by two
        // newlines, which HTML renders as plain whitespace.
        if(feedTitle==null)
        {
            summary = feedDescription;
        }
        else
        {
            summary=feedTitle+"\n\n"+feedDescription;
        }
        String html = "<div style='background-color:transparent;padding: 5px ;color:#red'>"+summary+"</div>";
        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        webView.loadData(summary, "text/html", "UTF-8");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void setTitle() {
        ActionBar actionBar = ((AppCompatActivity) getActivity())
                .getSupportActionBar();
        // Relies on the host activity being an AppCompatActivity with a support action bar.
        actionBar.setTitle(widgetTitle);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu,MenuInflater inflater) {
        super.onCreateOptionsMenu(menu,inflater);
        MenuItem item = menu.findItem(R.id.action_search);
        if (item != null)
            item.setVisible(false);
    }
}
