/*
 * Extends TagTemplate with a nullable hiddenDate field and its getter and setter.
 */
package com.cymevex.androidsdk.model;

import java.util.Date;

/**
 * Business class for userTag template
 */

public class UserTagTemplate extends TagTemplate {

    /**
     * Fixed serialization id. Changing it makes instances serialized earlier fail to deserialize.
     */
    private static final long serialVersionUID = -359378520497070927L;

    private Date hiddenDate;

    public Date getHiddenDate() {
        return hiddenDate;
    }

    public void setHiddenDate(Date hiddenDate) {
        this.hiddenDate = hiddenDate;
    }

}
