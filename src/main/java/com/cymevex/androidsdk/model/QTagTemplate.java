package com.cymevex.androidsdk.model;

/**
 * Built-in tag template, served to every user.
 */
public class QTagTemplate extends TagTemplate {

    private static final long serialVersionUID = 1L;

    private Integer version;

    public Integer getVersion() {
        return version;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }
}
