/*
 * A plain holder for one Impact Data customer record: six text fields behind getters and setters,
 * none of them checked or converted.
 */
package com.norrirex.domain.external.impactdata;

/**
 * A customer record of the Impact Data service. dob is "yyyy-MM-dd".
 */
public class Customer {
    private String email = null;
    private String fullName = null;
    private String mobilePhone = null;
    private String gender = null;
    /**
     * The setter does not check the yyyy-MM-dd form; a wrong format passes through unchanged.
     */
    private String dob = null;
    /**
     * Kept as text rather than a boolean, so any string is accepted.
     */
    private String optForPromotions = null;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getOptForPromotions() {
        return optForPromotions;
    }

    public void setOptForPromotions(String optForPromotions) {
        this.optForPromotions = optForPromotions;
    }
}
