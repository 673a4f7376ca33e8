/*
 * Abstract base for database-stored models, extending DBFlow's BaseModel with an owner id, a taken
 * date, a zone offset code and a creation date. Equality and hashing depend only on the id that
 * subclasses supply. Setting the taken date also overwrites the zone offset code, so a later
 * setLocalTimeZoneCd call wins over it.
 */
package com.cymevex.androidsdk.model;

import com.raizlabs.android.dbflow.structure.BaseModel;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Superclass for all classes stored in DB
 */
@SuppressWarnings("WeakerAccess")
public abstract class CoreModel extends BaseModel implements Serializable {

    private String userId;
    private Date takenDate;
    private String localTimeZoneCd; // e.g. "-0800"
    private Date created;

    public abstract String getId();
    public abstract void setId(String id);

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;

        if (o == null || getClass() != o.getClass())
            return false;

        CoreModel coreModel = (CoreModel) o;
        // Requires a non-null id, else this throws NullPointerException; objects of different
        // subclasses never match, even with equal ids.
        return getId().equals(coreModel.getId());
    }

    @Override
    public int hashCode() {
        return getId().hashCode();
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public Date getTakenDate() {
        return takenDate;
    }

    public void setTakenDate(Date takenDate) {
        this.takenDate = takenDate;

        // Derive the zone offset code from the taken date
        SimpleDateFormat sdf = new SimpleDateFormat("Z");
        // The offset comes from the JVM's default time zone, e.g. "-0800"; a null date keeps the
        // old code.
        if (takenDate != null) {
            this.setLocalTimeZoneCd(sdf.format(takenDate));
        }
    }

    public String getLocalTimeZoneCd() {
        return localTimeZoneCd;
    }

    public void setLocalTimeZoneCd(String localTimeZoneCd) {
        this.localTimeZoneCd = localTimeZoneCd;
    }

    public Date getCreated() {
        return created;
    }

    public void setCreated(Date created) {
        this.created = created;
    }

    public boolean persistToDatabase() {
        return true;
    }
}
