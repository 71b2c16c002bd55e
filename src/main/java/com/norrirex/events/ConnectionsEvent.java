package com.norrirex.events;

/**
 * Posted by the connect page. It extends FacebookConnectionsEvent so that subscribers to that
 * type receive it (EventBus delivers to superclass subscribers).
 */
public class ConnectionsEvent extends FacebookConnectionsEvent {

    public ConnectionsEvent(boolean connectWithFacebook) {
        super(connectWithFacebook);
    }
}
