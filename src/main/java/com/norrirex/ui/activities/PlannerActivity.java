package com.norrirex.ui.activities;

import android.os.Bundle;
import android.view.Menu;

import com.norrirex.R;
import com.norrirex.ui.widget.PlannerFragment;

/**
 * Hosts the planner widget (type "52").
 */
public class PlannerActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showFragment(PlannerFragment.newInstance(requestData), savedInstanceState);
    }

    /**
     * The fragment looks up the share and alert items without a null check and shows them once
     * the planner has items.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_planner, menu);
        return true;
    }
}
