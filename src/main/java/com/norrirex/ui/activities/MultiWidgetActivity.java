package com.norrirex.ui.activities;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.norrirex.R;
import com.norrirex.common.ApplicationConstants;
import com.norrirex.ui.NorriRexApplicationContext;
import com.norrirex.ui.adapter.MultiListRecyclerViewAdapter;

/**
 * Lists the child widgets of a group widget (type "36"). A child without its own screen opens as
 * a fragment in the content frame over the list, and back returns to the list.
 */
public class MultiWidgetActivity extends BaseActivity {

    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_widget);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        NorriRexApplicationContext appContext = (NorriRexApplicationContext) getApplicationContext();
        findViewById(R.id.root_container).setBackgroundDrawable(new BitmapDrawable(appContext.getAppBgImage(ApplicationConstants.BG_IMG_TYPE_DEFAULT_SCREEN)));

        recyclerView = (RecyclerView) findViewById(R.id.multi_widget_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new MultiListRecyclerViewAdapter(this, widgetHandler.getWidgetListByParentId(widgetId, null, false)));

        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // The list hides while a child's fragment shows; back at the list its title returns.
                boolean atList = getSupportFragmentManager().getBackStackEntryCount() == 0;
                recyclerView.setVisibility(atList ? View.VISIBLE : View.GONE);
                if (atList) {
                    getSupportActionBar().setTitle(widgetTitle);
                }
            }
        });
    }
}
