package com.norrirex.events;

/**
 * Posted when a planned item is about to start.
 */
public class PlannerAlertEvent {
    private final String title;
    private final String message;

    public PlannerAlertEvent(String title, String message) {
        this.title = title;
        this.message = message;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }
}
