/*
 * A Parcelable holder for one data element, whose only logic is the parcel round trip.
 * writeToParcel writes the int id first, then all 58 String fields, then the inPlanner flag as one
 * byte, and the Parcel constructor reads them back in exactly that sequence. Values are matched by
 * position, not by name. A field added, removed or reordered on only one side therefore shifts
 * every later value into the wrong field, and the flag at the end can then pick up stray bytes.
 * Every other member is a getter or setter that only assigns or returns its field, with no
 * checking or conversion.
 */
package com.norrirex.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One flattened data element. The String field names are also the column names of the
 * appmajikdataelement table; id is that table's _id. Every field travels through a parcel.
 */
public class NorriRexDataElement implements Parcelable {
    /**
     * The one numeric identifier; every other id-like field is text. 0 is its value until set, and
     * it is written first with writeInt.
     */
    private int id = 0;
    /**
     * These four tie the element to its widget and connector; all are text and none is checked
     * against anything here.
     */
    private String widget_id = null;
    private String data_connector_id = null;
    private String data_connector_name = null;
    private String data_connector_set_id = null;
    /**
     * The only boolean field, and not one of the String columns; it travels last in the parcel as
     * a single byte.
     */
    private boolean inPlanner = false;
    private String field_title = null;
    private String show = null;
    private String type = null;
    private String poi_item = null;
    private String timezone = null;
    private String uid = null;
    private String artist_id = null;
    /**
     * Start and end dates are raw text, with the timezone kept separately as text; nothing here
     * parses or compares them.
     */
    private String start_date = null;
    private String end_date = null;
    private String title = null;
    private String facebook_page = null;
    private String twitter_feed = null;
    private String youtube = null;
    private String tags = null;
    /**
     * Five generic text slots, each given no fixed meaning by this class.
     */
    private String property1 = null;
    private String property2 = null;
    private String property3 = null;
    private String property4 = null;
    private String property5 = null;
    private String priority = null;
    private String summary = null;
    private String image = null;
    private String content = null;
    private String audio = null;
    private String label = null;
    /**
     * Coordinates are held as text, so callers must parse them before numeric use, and a null or
     * non-numeric value will only fail there.
     */
    private String latitude = null;
    private String longitude = null;
    private String colour = null;
    private String frames = null;
    private String footage = null;
    private String name = null;
    /**
     * Like the other String fields, status holds whatever text it is given; nothing here checks it
     * against a set of values.
     */
    private String status = null;
    private String defaultIcon = null;
    private String pinTintColor = null;
    private String artistManagement = null;
    private String website = null;
    private String uuid = null;
    /**
     * A second image reference, kept apart from the image field; the class never derives one from
     * the other.
     */
    private String remoteImageURL = null;
    private String instagram = null;
    private String linkedIn = null;
    private String description = null;
    private String shortDescription = null;
    private String soundcloud = null;
    private String spotify = null;
    private String iTunes = null;
    private String email = null;
    private String address = null;
    private String phoneNumber = null;
    /**
     * Featured and cancelled are yes/no style values held as text, so reading them as flags is up
     * to the caller.
     */
    private String featured = null;
    private String cancelled = null;
    private String honorificTitle = null;
    /**
     * The two rating switches are also text, not booleans; a null value passes through the parcel
     * as null.
     */
    private String includeStarRating = null;
    private String includeFavouritesRating = null;
    private String ticketURL = null;

    /**
     * Leaves id at 0, inPlanner false and every String null, ready to be filled through the
     * setters.
     */
    public NorriRexDataElement() {

    }

    /**
     * Reads in the order writeToParcel writes: id, the String fields, then the planner flag.
     */
    public NorriRexDataElement(Parcel in) {
        // The first read must be readInt to match writeInt(id); starting with readString would
        // misalign every later field.
        id = in.readInt();
        // From here on, each readString lines up with the writeString of the same field in
        // writeToParcel.
        widget_id = in.readString();
        data_connector_id = in.readString();
        data_connector_name = in.readString();
        data_connector_set_id = in.readString();
        field_title = in.readString();
        show = in.readString();
        type = in.readString();
        poi_item = in.readString();
        timezone = in.readString();
        uid = in.readString();
        artist_id = in.readString();
        start_date = in.readString();
        end_date = in.readString();
        title = in.readString();
        facebook_page = in.readString();
        twitter_feed = in.readString();
        youtube = in.readString();
        tags = in.readString();
        property1 = in.readString();
        property2 = in.readString();
        property3 = in.readString();
        property4 = in.readString();
        property5 = in.readString();
        priority = in.readString();
        summary = in.readString();
        image = in.readString();
        content = in.readString();
        audio = in.readString();
        label = in.readString();
        latitude = in.readString();
        longitude = in.readString();
        colour = in.readString();
        frames = in.readString();
        footage = in.readString();
        name = in.readString();
        status = in.readString();
        defaultIcon = in.readString();
        pinTintColor = in.readString();
        artistManagement = in.readString();
        website = in.readString();
        uuid = in.readString();
        remoteImageURL = in.readString();
        instagram = in.readString();
        linkedIn = in.readString();
        description = in.readString();
        shortDescription = in.readString();
        soundcloud = in.readString();
        spotify = in.readString();
        iTunes = in.readString();
        email = in.readString();
        address = in.readString();
        phoneNumber = in.readString();
        featured = in.readString();
        cancelled = in.readString();
        honorificTitle = in.readString();
        includeStarRating = in.readString();
        includeFavouritesRating = in.readString();
        // ticketURL is the last String on both sides; a new String field has to go at the same
        // place in both lists, before the flag byte.
        ticketURL = in.readString();
        // Any nonzero byte reads as true; writeToParcel only ever writes 1 or 0.
        inPlanner = in.readByte() != 0;
    }

    /**
     * Android finds this public static field by the name CREATOR when it unparcels, so it must
     * keep that name and modifier set.
     */
    public static final Creator<NorriRexDataElement> CREATOR = new Creator<NorriRexDataElement>() {
        @Override
        public NorriRexDataElement createFromParcel(Parcel in) {
            // Hands the whole parcel to the positional constructor, which reads every field from
            // it.
            return new NorriRexDataElement(in);
        }

        @Override
        public NorriRexDataElement[] newArray(int size) {
            // Returns an array of nulls of the requested size; the parcel code fills its slots.
            return new NorriRexDataElement[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero because no field holds a file descriptor.
        return 0;
    }

    /**
     * Keep in step with the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writing id first as an int matches the constructor's readInt; it must stay the first
        // value written.
        dest.writeInt(id);
        dest.writeString(widget_id);
        dest.writeString(data_connector_id);
        dest.writeString(data_connector_name);
        dest.writeString(data_connector_set_id);
        dest.writeString(field_title);
        dest.writeString(show);
        dest.writeString(type);
        dest.writeString(poi_item);
        dest.writeString(timezone);
        dest.writeString(uid);
        dest.writeString(artist_id);
        dest.writeString(start_date);
        dest.writeString(end_date);
        dest.writeString(title);
        dest.writeString(facebook_page);
        dest.writeString(twitter_feed);
        dest.writeString(youtube);
        dest.writeString(tags);
        dest.writeString(property1);
        dest.writeString(property2);
        dest.writeString(property3);
        dest.writeString(property4);
        dest.writeString(property5);
        dest.writeString(priority);
        dest.writeString(summary);
        dest.writeString(image);
        dest.writeString(content);
        dest.writeString(audio);
        dest.writeString(label);
        dest.writeString(latitude);
        dest.writeString(longitude);
        dest.writeString(colour);
        dest.writeString(frames);
        dest.writeString(footage);
        dest.writeString(name);
        dest.writeString(status);
        dest.writeString(defaultIcon);
        dest.writeString(pinTintColor);
        dest.writeString(artistManagement);
        dest.writeString(website);
        dest.writeString(uuid);
        dest.writeString(remoteImageURL);
        dest.writeString(instagram);
        dest.writeString(linkedIn);
        dest.writeString(description);
        dest.writeString(shortDescription);
        dest.writeString(soundcloud);
        dest.writeString(spotify);
        dest.writeString(iTunes);
        dest.writeString(email);
        dest.writeString(address);
        dest.writeString(phoneNumber);
        dest.writeString(featured);
        dest.writeString(cancelled);
        dest.writeString(honorificTitle);
        dest.writeString(includeStarRating);
        dest.writeString(includeFavouritesRating);
        dest.writeString(ticketURL);
        // The boolean is written as the byte 1 or 0, which the constructor reads back with a
        // nonzero test.
        dest.writeByte((byte) (inPlanner ? 1 : 0));
    }

    public int getId() {
        return id;
    }

    /**
     * Changing id changes only this object; nothing in this class writes it to storage.
     */
    public void setId(int id) {
        this.id = id;
    }

    public String getWidget_id() {
        return widget_id;
    }

    public void setWidget_id(String widget_id) {
        this.widget_id = widget_id;
    }

    public String getData_connector_id() {
        return data_connector_id;
    }

    public void setData_connector_id(String data_connector_id) {
        this.data_connector_id = data_connector_id;
    }

    public String getData_connector_name() {
        return data_connector_name;
    }

    public void setData_connector_name(String data_connector_name) {
        this.data_connector_name = data_connector_name;
    }

    public String getData_connector_set_id() {
        return data_connector_set_id;
    }

    public void setData_connector_set_id(String data_connector_set_id) {
        this.data_connector_set_id = data_connector_set_id;
    }

    public boolean isInPlanner() {
        return inPlanner;
    }

    /**
     * Like every setter here, this only sets the field and has no other effect.
     */
    public void setInPlanner(boolean inPlanner) {
        this.inPlanner = inPlanner;
    }

    public String getField_title() {
        return field_title;
    }

    public void setField_title(String field_title) {
        this.field_title = field_title;
    }

    public String getShow() {
        return show;
    }

    public void setShow(String show) {
        this.show = show;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPoi_item() {
        return poi_item;
    }

    public void setPoi_item(String poi_item) {
        this.poi_item = poi_item;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getArtist_id() {
        return artist_id;
    }

    public void setArtist_id(String artist_id) {
        this.artist_id = artist_id;
    }

    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFacebook_page() {
        return facebook_page;
    }

    public void setFacebook_page(String facebook_page) {
        this.facebook_page = facebook_page;
    }

    public String getTwitter_feed() {
        return twitter_feed;
    }

    public void setTwitter_feed(String twitter_feed) {
        this.twitter_feed = twitter_feed;
    }

    public String getYoutube() {
        return youtube;
    }

    public void setYoutube(String youtube) {
        this.youtube = youtube;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    /**
     * All five property getters return the stored text untouched, null included.
     */
    public String getProperty1() {
        return property1;
    }

    public void setProperty1(String property1) {
        this.property1 = property1;
    }

    public String getProperty2() {
        return property2;
    }

    public void setProperty2(String property2) {
        this.property2 = property2;
    }

    public String getProperty3() {
        return property3;
    }

    public void setProperty3(String property3) {
        this.property3 = property3;
    }

    public String getProperty4() {
        return property4;
    }

    public void setProperty4(String property4) {
        this.property4 = property4;
    }

    public String getProperty5() {
        return property5;
    }

    public void setProperty5(String property5) {
        this.property5 = property5;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Returns text; a caller that needs a number has to parse it and handle null or a bad format.
     */
    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getColour() {
        return colour;
    }

    public void setColour(String colour) {
        this.colour = colour;
    }

    public String getFrames() {
        return frames;
    }

    public void setFrames(String frames) {
        this.frames = frames;
    }

    public String getFootage() {
        return footage;
    }

    public void setFootage(String footage) {
        this.footage = footage;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDefaultIcon() {
        return defaultIcon;
    }

    public void setDefaultIcon(String defaultIcon) {
        this.defaultIcon = defaultIcon;
    }

    public String getPinTintColor() {
        return pinTintColor;
    }

    public void setPinTintColor(String pinTintColor) {
        this.pinTintColor = pinTintColor;
    }

    public String getArtistManagement() {
        return artistManagement;
    }

    public void setArtistManagement(String artistManagement) {
        this.artistManagement = artistManagement;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getRemoteImageURL() {
        return remoteImageURL;
    }

    public void setRemoteImageURL(String remoteImageURL) {
        this.remoteImageURL = remoteImageURL;
    }

    public String getInstagram() {
        return instagram;
    }

    public void setInstagram(String instagram) {
        this.instagram = instagram;
    }

    public String getLinkedIn() {
        return linkedIn;
    }

    public void setLinkedIn(String linkedIn) {
        this.linkedIn = linkedIn;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    public String getSoundcloud() {
        return soundcloud;
    }

    public void setSoundcloud(String soundcloud) {
        this.soundcloud = soundcloud;
    }

    public String getSpotify() {
        return spotify;
    }

    public void setSpotify(String spotify) {
        this.spotify = spotify;
    }

    /**
     * The getter keeps the field's lowercase i after "get"; tools that map bean names to getters
     * rely on it, so keep it as is when renaming.
     */
    public String getiTunes() {
        return iTunes;
    }

    public void setiTunes(String iTunes) {
        this.iTunes = iTunes;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /**
     * Returns the stored text as is; no flag value is read from it.
     */
    public String getFeatured() {
        return featured;
    }

    public void setFeatured(String featured) {
        this.featured = featured;
    }

    public String getCancelled() {
        return cancelled;
    }

    public void setCancelled(String cancelled) {
        this.cancelled = cancelled;
    }

    public String getHonorificTitle() {
        return honorificTitle;
    }

    public void setHonorificTitle(String honorificTitle) {
        this.honorificTitle = honorificTitle;
    }

    public String getIncludeStarRating() {
        return includeStarRating;
    }

    public void setIncludeStarRating(String includeStarRating) {
        this.includeStarRating = includeStarRating;
    }

    public String getIncludeFavouritesRating() {
        return includeFavouritesRating;
    }

    public void setIncludeFavouritesRating(String includeFavouritesRating) {
        this.includeFavouritesRating = includeFavouritesRating;
    }

    public String getTicketURL() {
        return ticketURL;
    }

    public void setTicketURL(String ticketURL) {
        this.ticketURL = ticketURL;
    }
}
