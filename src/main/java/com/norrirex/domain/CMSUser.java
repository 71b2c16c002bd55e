/*
 * A plain value holder for one CMS user, whose only logic is the parcel round trip. writeToParcel
 * writes the seven String fields in a fixed order, and the Parcel constructor reads them back in
 * that same order. The Parcel system calls CREATOR to rebuild the object on the receiving side.
 * Because the values are read by position, not by name, a field added to or moved on only one side
 * shifts every later value into the wrong field.
 */
package com.norrirex.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A CMS user as sent to and returned by create_user. Parsed with plain Gson, so it holds no
 * Bitmap. Every field travels through a parcel.
 */
public class CMSUser implements Parcelable {
    /**
     * Every field starts as null; Parcel.writeString and readString carry null through unchanged,
     * so an unset field stays null after a round trip.
     */
    private String email = null;
    private String name = null;
    private String phone = null;
    /**
     * Held as raw text; no date format is checked or parsed here.
     */
    private String date_of_birth = null;
    private String gender = null;
    private String facebook_handle = null;
    /**
     * Held as text rather than a boolean, so whatever the server sends is kept as is.
     */
    private String push_notifications = null;

    /**
     * An empty instance, to be filled through the setters.
     */
    public CMSUser() {

    }

    /**
     * Reads in the order writeToParcel writes.
     */
    public CMSUser(Parcel in) {
        email = in.readString();
        name = in.readString();
        phone = in.readString();
        date_of_birth = in.readString();
        gender = in.readString();
        facebook_handle = in.readString();
        push_notifications = in.readString();
    }

    /**
     * Android looks up this public static field by the name CREATOR when it unparcels, so it must
     * keep that name and modifier set.
     */
    public static final Creator<CMSUser> CREATOR = new Creator<CMSUser>() {
        @Override
        public CMSUser createFromParcel(Parcel in) {
            return new CMSUser(in);
        }

        @Override
        public CMSUser[] newArray(int size) {
            // Returns an array of nulls; the parcel code fills its slots.
            return new CMSUser[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero because no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The seven writes mirror the seven reads in the Parcel constructor one to one; reorder
        // them only together.
        dest.writeString(email);
        dest.writeString(name);
        dest.writeString(phone);
        dest.writeString(date_of_birth);
        dest.writeString(gender);
        dest.writeString(facebook_handle);
        dest.writeString(push_notifications);
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getDate_of_birth() {
        return date_of_birth;
    }

    public void setDate_of_birth(String date_of_birth) {
        this.date_of_birth = date_of_birth;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getFacebook_handle() {
        return facebook_handle;
    }

    public void setFacebook_handle(String facebook_handle) {
        this.facebook_handle = facebook_handle;
    }

    public String getPush_notifications() {
        return push_notifications;
    }

    public void setPush_notifications(String push_notifications) {
        this.push_notifications = push_notifications;
    }
}
