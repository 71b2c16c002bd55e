package com.norrirex.ui.activities;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrirex.R;
import com.norrirex.domain.NorriRexDataElement;
import com.norrirex.ui.widget.media.MediaPlayerArtistView;
import com.norrirex.ui.widget.media.TrackListData;

import java.util.ArrayList;

/**
 * Detail of one data element (an artist, or a session with linked artists) from the "data"
 * extra: image, title, summary and description, and a preview player when it has an audio track.
 */
public class ArtistDetailActivity extends BaseActivity {

    private MediaPlayerArtistView mediaPlayerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_artist_detail);
        NorriRexDataElement element = getIntent().getParcelableExtra("data");

        // The artist list sends a requestData without a title, so the element's title is used.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(element.getField_title());

        ImageView image = (ImageView) findViewById(R.id.artist_detail_image);
        Bitmap bitmap = widgetHandler.getImageBitMap(element.getImage());
        if (bitmap != null) {
            image.setImageBitmap(bitmap);
        } else {
            image.setVisibility(View.GONE);
        }
        ((TextView) findViewById(R.id.artist_detail_title)).setText(element.getField_title());
        ((TextView) findViewById(R.id.artist_detail_summary)).setText(element.getSummary());
        ((TextView) findViewById(R.id.artist_detail_description)).setText(element.getDescription());

        // The element's audio is the preview link; its Spotify value is the track id the player opens.
        mediaPlayerView = (MediaPlayerArtistView) findViewById(R.id.artist_detail_player);
        if (!TextUtils.isEmpty(element.getAudio())) {
            TrackListData track = new TrackListData();
            track.trackPreviewUrl = element.getAudio();
            track.trackName = element.getField_title();
            track.trackID = element.getSpotify();
            ArrayList<TrackListData> tracks = new ArrayList<TrackListData>();
            tracks.add(track);
            mediaPlayerView.setVisibility(View.VISIBLE);
            mediaPlayerView.setupMediaPlayer(tracks);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mediaPlayerView.pauseMediaPlayer();
    }

    /**
     * Only a player view that was set up (it shows only with audio) has a player to release.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mediaPlayerView.getVisibility() == View.VISIBLE) {
            mediaPlayerView.stopAndReleaseMediaPlayer();
        }
    }
}
