/*
 * A Gson target for the profile fields returned at Facebook login, with no logic beyond getters
 * and setters.
 */
package com.norrirex.domain;

/**
 * The Graph "me" fields requested at Facebook login, mapped by Gson.
 */
public class FacebookUser {
    /**
     * Kept as a String, so a large numeric id is never rounded.
     */
    private String id = null;
    private String name = null;
    private String email = null;
    private String gender = null;
    /**
     * Kept as the raw text received; nothing here parses or checks its format.
     */
    private String birthday = null;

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

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }
}
