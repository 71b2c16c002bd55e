package com.norrirex.domain;

/**
 * One row of the downloadimageinfo table: an image path and its bytes (null when not downloaded).
 */
public class DownloadImageInfo {
    private String imageURL = null;
    private byte[] imageBytes = null;

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public byte[] getImageBytes() {
        return imageBytes;
    }

    public void setImageBytes(byte[] imageBytes) {
        this.imageBytes = imageBytes;
    }
}
