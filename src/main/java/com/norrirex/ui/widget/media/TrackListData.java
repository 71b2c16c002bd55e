package com.norrirex.ui.widget.media;

/**
 * One track of the preview player: its preview URL, display name and Spotify track id.
 */
public class TrackListData {

    public String trackPreviewUrl;
    public String trackName;
    public String trackID;

    @Override
    public String toString() {
        return "TrackListData{trackID=" + trackID + ", trackName=" + trackName
                + ", trackPreviewUrl=" + trackPreviewUrl + "}";
    }
}
