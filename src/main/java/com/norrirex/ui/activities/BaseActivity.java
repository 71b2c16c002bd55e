package com.norrirex.ui.activities;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.norrirex.R;
import com.norrirex.base.OnFragmentInteractionListener;
import com.norrirex.dto.RequestData;
import com.norrirex.handler.NorriRexWidgetHandler;

/**
 * Base of the widget screens. It reads the widget from the "requestData" extra before the
 * subclass goes on, and closes the screen on the action bar's up button.
 */
public class BaseActivity extends AppCompatActivity implements OnFragmentInteractionListener {

    protected RequestData requestData = null;
    protected String widgetId = null;
    protected String widgetTypeId = null;
    protected String widgetTitle = null;
    protected NorriRexWidgetHandler widgetHandler = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        widgetHandler = NorriRexWidgetHandler.getNorriRexWidgetHandler(this);
        // Screens started without a widget (ScheduleDetailActivity) keep the fields null.
        requestData = getIntent().getParcelableExtra("requestData");
        if (requestData != null) {
            widgetId = requestData.getWidgetId();
            widgetTypeId = requestData.getWidgetTypeId();
            widgetTitle = requestData.getWidgetTitle();
            // The action bar, or a toolbar set later, shows the activity's title.
            setTitle(widgetTitle);
        }
    }

    /**
     * Shows the widget's fragment in the content frame, under an action bar with an up button.
     * After a re-creation the fragment manager has restored the fragment already.
     */
    protected void showFragment(Fragment fragment, Bundle savedInstanceState) {
        setContentView(R.layout.activity_content_frame);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.content_frame, fragment).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onFragmentInteraction(Uri uri) {
    }
}
