/*
 * A plain holder for one fan-wall post that pairs its text fields with an optional in-memory
 * preview Bitmap. There is no logic beyond getters and setters; XMLParser fills the fields and
 * display code reads them.
 */
package com.norrirex.dto;

import android.graphics.Bitmap;

/**
 * One fan-wall post, built by XMLParser. image is a path on the platform host or a full URL;
 * bitmap is an optional preview shown until the image loads.
 */
public class WallRecord {
    /**
     * A long rather than an int; 0 until set.
     */
    private long id = 0;
    private String owner_id = null;
    private String owner_type = null;
    private String email = null;
    private String message = null;
    /**
     * Either form may be stored, so code that loads it has to decide whether to prefix the host.
     */
    private String image = null;
    /**
     * Raw timestamp text; nothing here parses it.
     */
    private String created_at = null;
    /**
     * Held only in memory, and kept for as long as the record itself is reachable; null until a
     * preview is set.
     */
    private Bitmap bitmap = null;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getOwner_id() {
        return owner_id;
    }

    public void setOwner_id(String owner_id) {
        this.owner_id = owner_id;
    }

    public String getOwner_type() {
        return owner_type;
    }

    public void setOwner_type(String owner_type) {
        this.owner_type = owner_type;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
