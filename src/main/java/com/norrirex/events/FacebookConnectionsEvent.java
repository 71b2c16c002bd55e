package com.norrirex.events;

/**
 * The intro's connect choice: true to log in with Facebook, false to skip.
 */
public class FacebookConnectionsEvent {
    private final boolean facebook;

    public FacebookConnectionsEvent(boolean facebook) {
        this.facebook = facebook;
    }

    public boolean getFacebook() {
        return facebook;
    }
}
