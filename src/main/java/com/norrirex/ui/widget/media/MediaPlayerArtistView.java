/*
 * A RelativeLayout that inflates a player layout and plays a list of track preview URLs through
 * one MediaPlayer. setupMediaPlayer must run before the controls do anything: it stores the list,
 * creates the player, prepares the first track whose URL prepares and wires every listener. Those
 * listeners share mediaPlayer, mIsPlaying and mCurrentTrack, and onPrepared reads them to restore
 * the play state and song name. Pressing play starts a one-second handler loop that moves the seek
 * bar and elapsed time, and stopAndReleaseMediaPlayer ends it.
 */
package com.norrirex.ui.widget.media;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.norrirex.R;

import java.io.IOException;
import java.util.ArrayList;

public class MediaPlayerArtistView extends RelativeLayout {

    private Context mContext;
    private RelativeLayout mViewParentLayout;

    private SeekBar mSeekBar;
    private ImageButton playButton;
    private ImageButton nextButton;
    private ImageButton previousButton;
    private TextView mCurrentTime;
    private TextView mTotalTime;
    private ImageView mSpotify;
    /**
     * Each view has its own player; the drag position is static, so every instance shares it.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Requested play state, kept apart from mediaPlayer.isPlaying(); onPrepared uses it to decide
     * whether a newly prepared track starts by itself.
     */
    private Boolean mIsPlaying = false;
    private ArrayList<TrackListData> mTrackList;
    /**
     * Index into mTrackList of the prepared track; the next button wraps it back to 0.
     */
    private int mCurrentTrack = 0;
    private TextView mSongName;
    /**
     * Position in milliseconds, because onPrepared sets the seek bar's max to the duration in
     * milliseconds.
     */
    private static int trackedPosition;
    /**
     * Created with no Looper argument, so it is bound to the thread that builds the view and
     * progressUpdater runs there.
     */
    private Handler seekHandler = new Handler();


    public MediaPlayerArtistView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public MediaPlayerArtistView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    private void init() {

        Log.d("MEDIA PLAYER", "Init spotify player");

        LayoutInflater mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A null root means the layout_ attributes on the XML root are not applied before addView
        // attaches it.
        mViewParentLayout = (RelativeLayout) mInflater.inflate(
                R.layout.media_player_artist, null);

        mSeekBar = (SeekBar) mViewParentLayout.findViewById(R.id.seekBar);
        mCurrentTime = (TextView) mViewParentLayout.findViewById(R.id.currentDuration);
        mTotalTime = (TextView) mViewParentLayout.findViewById(R.id.finalDuration);
        mSpotify = (ImageView) mViewParentLayout.findViewById(R.id.spotify_logo);
        mSongName = (TextView) mViewParentLayout.findViewById(R.id.song_name);
        previousButton = (ImageButton) mViewParentLayout.findViewById(R.id.previous_button);
        nextButton = (ImageButton) mViewParentLayout.findViewById(R.id.forward_button);
        playButton = (ImageButton) mViewParentLayout.findViewById(R.id.play_pause_button);
        // Stays unclickable until onPrepared enables it, so play cannot call start on a player
        // with no prepared track.
        playButton.setClickable(false);

        addView(mViewParentLayout);
    }

    /**
     * Stops and then releases the player and ends the progress polling. An IllegalStateException
     * from stop, as in a player no track prepared, is only logged and the player still released.
     */
    public void stopAndReleaseMediaPlayer() {
        // Removed first so no pending progress update reaches the player after release.
        seekHandler.removeCallbacks(progressUpdater);
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                // Cleared so that a player set up afterwards does not start on its own in
                // onPrepared.
                mIsPlaying = false;
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
            mediaPlayer.release();
        }
    }

    public void pauseMediaPlayer() {
        try {
            // Does nothing unless playing; an IllegalStateException from pause is only logged.
            if ((mediaPlayer != null) && (mediaPlayer != null) && mIsPlaying) {
                mediaPlayer.pause();
                playButton.setImageDrawable(getResources().getDrawable(
                        R.drawable.ic_media_play_button));
                mIsPlaying = false;
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public void setupMediaPlayer(ArrayList<TrackListData> trackDataArray) {

        // A null or empty list returns at once, leaving any earlier player and listeners as they
        // were.
        if (trackDataArray == null || trackDataArray.size() == 0) {
            return;
        }

        mTrackList = trackDataArray;

        // A view set up again first releases the player of its earlier setup.
        stopAndReleaseMediaPlayer();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        boolean trackPreloadSuccess = false;
        // Tries URLs in list order. For three tracks where the first URL is null and the second
        // prepares, mCurrentTrack becomes 1 and the third is never tried.
        for (int i=0; i<mTrackList.size(); ++i) {
            if (prepareMediaPlayer(mTrackList.get(i).trackPreviewUrl) == true) {
                mCurrentTrack = i;
                trackPreloadSuccess = true;
                break;
            }
        }
        // The listeners below are still wired, so the controls stay attached even when no track
        // prepared.
        if (trackPreloadSuccess == false) {
            Toast.makeText(mContext, "Tracks currently unavailable", Toast.LENGTH_SHORT).show();
        }

        // Set onPreparedListener and onCompletionListener
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            // Restores the play state after any prepare and refreshes the labels. A 30500 ms
            // duration becomes 30 seconds, shown by formatElapsedTime as 00:30.
            public void onPrepared(MediaPlayer mp) {
                playButton.setClickable(true);

                if (mIsPlaying) {
                    mediaPlayer.start();
                    playButton.setImageDrawable(getResources().getDrawable(
                            R.drawable.ic_media_pause_button));
                } else {
                    playButton.setImageDrawable(getResources().getDrawable(
                            R.drawable.ic_media_play_button));
                }

                TrackListData trackData = mTrackList.get(mCurrentTrack);
                mSongName.setText(trackData.trackName);
                mSeekBar.setMax(mp.getDuration());
                mTotalTime.setText(DateUtils.formatElapsedTime(mp.getDuration() / 1000));
                mCurrentTime.setText(DateUtils.formatElapsedTime(0));
            }
        });


        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            public void onCompletion(MediaPlayer mp) {
                // Runs only if play was requested; it rewinds and resets the display so the next
                // press replays from the start.
                if (mIsPlaying) {
                    mIsPlaying = false;
                    mediaPlayer.seekTo(0);
                    playButton.setImageDrawable(getResources().getDrawable(
                            R.drawable.ic_media_play_button));
                    mSeekBar.setProgress(0);
                    mCurrentTime.setText(DateUtils.formatElapsedTime(0));
                }
            }
        });

        // onClickListeners sections


        playButton.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                if (mIsPlaying) {
                    mediaPlayer.pause();
                    playButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_media_play_button));
                    mIsPlaying = false;
                } else {
                    mediaPlayer.start();
                    playButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_media_pause_button));
                    mIsPlaying = true;

                    // Only starting playback begins the progress loop; pausing leaves it running,
                    // and updateProgress then changes nothing.
                    setSeekBar();
                }
            }
        });

        previousButton.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                // Rewinds the current track only; mCurrentTrack stays the same.
                mediaPlayer.seekTo(0);
                mCurrentTime.setText(DateUtils.formatElapsedTime(0));
            }
        });

        nextButton.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {

                // Wraps round: with three tracks, index 2 becomes 3 and then 0.
                ++mCurrentTrack;
                if (mCurrentTrack == mTrackList.size()) {
                    mCurrentTrack = 0;
                }

                // reset inside prepareMediaPlayer stops the current track; mIsPlaying is left as
                // it was, so onPrepared can resume playing. A failed prepare is ignored here.
                prepareMediaPlayer(mTrackList.get(mCurrentTrack).trackPreviewUrl);
                Log.d("MEDIA PLAYER", "Track ID : " + mTrackList.get(mCurrentTrack).trackID);
                Log.d("MEDIA PLAYER", "Track data : " + mTrackList.get(mCurrentTrack));
            }
        });

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            public void onStopTrackingTouch(SeekBar seekBar) {
                // Jumps to the last position the bar reported and plays, even if playback was
                // paused before the drag.
                mediaPlayer.seekTo(trackedPosition);
                mediaPlayer.start();
                mIsPlaying = true;
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
                // Paused while the thumb is dragged so updateProgress stops moving the bar.
                mediaPlayer.pause();
                mIsPlaying = false;
            }

            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // fromUser is not checked, so updateProgress's own setProgress calls also
                // overwrite this value each second.
                trackedPosition = progress;
            }
        });

        mSpotify.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                pauseMediaPlayer();
                String url = "https://open.spotify.com/track/" + mTrackList.get(mCurrentTrack).trackID;

                if (url != null && !url.isEmpty()
                        && !url.startsWith("http://")
                        && !url.startsWith("https://"))
                    url = "http://" + url;

                Log.d("MEDIA PLAYER", "try to open track URL: " + url);

                // A chooser lets the user pick which app opens the track page; the player is
                // paused first.
                Intent choose = Intent.createChooser(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(url)), "Choose an application to open with:");
                mContext.startActivity(choose);

            }

        });
    }

    /**
     * Returns true only when both the URL and the player are non-null and a synchronous prepare
     * finishes; prepare blocks the calling thread while the stream loads. IOException and
     * IllegalStateException are logged and yield false.
     */
    private boolean prepareMediaPlayer(String theMediaURL) {

        try {
            Log.d("MEDIA PLAYER", "About to call prepare for: " + theMediaURL);
            if (theMediaURL != null && mediaPlayer != null) {
                // reset returns the player to the idle state, which setDataSource requires
                // whatever track was loaded before.
                mediaPlayer.reset();
                mediaPlayer.setDataSource(theMediaURL);
                mediaPlayer.prepare();
                return true;
            } else {
                // A null URL clears the song name so the previous track's title is not left
                // showing.
                mSongName.setText("");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        return false;
    }

    // Seekbar progress bar synchronize
    Runnable progressUpdater = new Runnable() {
        public void run() {
            setSeekBar();
        }
    };

    private void updateProgress() {
        // Both checks are needed: after completion mIsPlaying is false, and during a drag the
        // player itself is paused.
        if (mIsPlaying && mediaPlayer.isPlaying()) {
            mCurrentTime.setText(DateUtils.formatElapsedTime(mediaPlayer
                    .getCurrentPosition() / 1000));
            // Progress is in milliseconds, matching the max set in onPrepared.
            mSeekBar.setProgress(mediaPlayer.getCurrentPosition());
        }
    }

    private void setSeekBar() {
        updateProgress();
        // Reposts itself every 1000 ms, replacing a pending post, so one loop runs however often
        // play is pressed. When not playing, updateProgress leaves the display unchanged.
        seekHandler.removeCallbacks(progressUpdater);
        seekHandler.postDelayed(progressUpdater, 1000);
    }

    public void resumeMediaPlayer() {

    }
}
