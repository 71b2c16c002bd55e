package com.norrirex.events;

import com.norrirex.utils.RatingsUtils;

/**
 * The rating returned by a create or update; may be null.
 */
public class RatingsCreateEvent {
    private final RatingsUtils.Rating rating;

    public RatingsCreateEvent(RatingsUtils.Rating rating) {
        this.rating = rating;
    }

    public RatingsUtils.Rating getRating() {
        return rating;
    }
}
