package com.norrirex.domain;

import java.util.Arrays;

/**
 * A point on the interactive map: a data element or a user's own marker. lat and lon are decimal
 * degrees as text. Equality is by value over id, name, lat and lon (not the type), so a location
 * read back from preferences matches the one shown.
 */
public class Location {
    private String id = null;
    private String name = null;
    private String lat = null;
    private String lon = null;
    private LocationType locationType = null;

    public Location() {

    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public LocationType getLocationType() {
        return locationType;
    }

    public void setLocationType(LocationType locationType) {
        this.locationType = locationType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Location)) {
            return false;
        }
        Location other = (Location) o;
        return Arrays.equals(new Object[]{id, name, lat, lon},
                new Object[]{other.id, other.name, other.lat, other.lon});
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{id, name, lat, lon});
    }
}
