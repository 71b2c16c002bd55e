package com.norrirex.domain;

/**
 * Response of the CMS user services. A null user means the request failed; status is the
 * server's message either way.
 */
public class CMSResponse {
    private String status = null;
    private CMSUser user = null;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public CMSUser getUser() {
        return user;
    }

    public void setUser(CMSUser user) {
        this.user = user;
    }
}
