/*
 * Holds the name, id, pin tint colour and default icon of one location type, all as strings with
 * getters and setters.
 */
package com.norrirex.domain;

public class LocationType {
    private String name;
    private String id;
    private String pinTintColour;
    private String defaultIcon;
    /**
     * The only constructor needs all four values; since every argument is a String, swapping their
     * order still compiles but stores the wrong values.
     */
    public LocationType (String name, String id, String pinTintColour, String defaultIcon) {
        this.name = name;
        this.id = id;
        this.pinTintColour = pinTintColour;
        this.defaultIcon = defaultIcon;
    }
    public String getName () {
        return name;
    }
    public void setName (String name) {
        this.name = name;
    }
    public String getId () {
        return id;
    }
    public void setId (String id) {
        this.id = id;
    }
    public String getPinTintColour () {
        return pinTintColour;
    }
    public void setPinTintColour (String pinTintColour) {
        this.pinTintColour = pinTintColour;
    }
    public String getDefaultIcon () {
        return defaultIcon;
    }
    public void setDefaultIcon (String defaultIcon) {
        this.defaultIcon = defaultIcon;
    }
}
