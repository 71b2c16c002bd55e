package com.norrirex.ui.activities;

import android.os.Bundle;
import android.view.Menu;

import com.norrirex.R;
import com.norrirex.ui.widget.ProfileWidget;

/**
 * Hosts the settings/profile widget (type "46") with the intent's extras as its arguments.
 */
public class ProfileActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ProfileWidget fragment = new ProfileWidget();
        fragment.setArguments(getIntent().getExtras());
        showFragment(fragment, savedInstanceState);
    }

    /**
     * The fragment hides action_search without a null check.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.app_majik_action_menu, menu);
        return true;
    }
}
