/*
 * Carries the ratings list given at construction; getRatings returns that same list reference, not
 * a copy.
 */
package com.norrirex.events;

import com.norrirex.utils.RatingsUtils;

import java.util.List;

public class RatingsDownloadEvent {
    private final List<RatingsUtils.Rating> ratings;

    public RatingsDownloadEvent(List<RatingsUtils.Rating> ratings) {
        this.ratings = ratings;
    }

    public List<RatingsUtils.Rating> getRatings() {
        return ratings;
    }
}
