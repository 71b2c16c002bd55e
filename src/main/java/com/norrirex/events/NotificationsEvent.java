/*
 * Carries one boolean status, fixed at construction and read by getStatus.
 */
package com.norrirex.events;

public class NotificationsEvent {
    private final boolean status;

    public NotificationsEvent(boolean status) {
        this.status = status;
    }

    public boolean getStatus() {
        return status;
    }
}
