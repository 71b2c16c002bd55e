package com.norrirex.ui.activities;

import android.os.Bundle;

import com.norrirex.ui.widget.NewArtistWidget;

/**
 * Hosts the artist list widget (type "30"); the fragment brings its own menu.
 */
public class ArtistActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showFragment(NewArtistWidget.newInstance(requestData), savedInstanceState);
    }
}
