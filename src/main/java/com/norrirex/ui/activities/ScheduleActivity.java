package com.norrirex.ui.activities;

import android.os.Bundle;
import android.view.Menu;

import com.norrirex.R;
import com.norrirex.ui.widget.NewScheduleWidget;

/**
 * Hosts the schedule widget (type "40") with the intent's extras as its arguments.
 */
public class ScheduleActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showFragment(NewScheduleWidget.newInstance(getIntent().getExtras()), savedInstanceState);
    }

    /**
     * The fragment looks up the search and filter items without a null check.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_schedule, menu);
        return true;
    }
}
