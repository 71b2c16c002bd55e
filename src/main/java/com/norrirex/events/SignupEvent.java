/*
 * Carries one boolean status, fixed at construction and read by getStatus.
 */
package com.norrirex.events;

public class SignupEvent {
    private final boolean status;

    public SignupEvent(boolean status) {
        this.status = status;
    }

    public boolean getStatus() {
        return status;
    }
}
