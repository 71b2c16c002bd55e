package com.norrirex.domain;

/**
 * The app_designs section of the designs response: the Android platform design.
 */
public class AppDesigns {
    private Platform platform = null;

    public Platform getPlatform() {
        return platform;
    }

    public void setPlatform(Platform platform) {
        this.platform = platform;
    }
}
