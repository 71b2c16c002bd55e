/*
 * Carries one boolean status, fixed at construction and read by getStatus.
 */
package com.norrirex.events;

public class LocationsEvent {
    private final boolean status;

    public LocationsEvent(boolean status) {
        this.status = status;
    }

    public boolean getStatus() {
        return status;
    }
}
