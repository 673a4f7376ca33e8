package com.cymevex.androidsdk.model;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

import java.util.Date;

/**
 * Typed handles for the columns of the Location table. Each Property pairs Location with one
 * column name and is used to build queries against that column.
 */
public final class Location_Table {

    /**
     * This references the property on the outer class.
     */
    public static final Property<String> id = new Property<String>(Location.class, "id");

    /**
     * This references the property on the outer class.
     */
    public static final Property<Double> lat = new Property<Double>(Location.class, "lat");

    /**
     * This references the property on the outer class.
     */
    public static final Property<Double> lng = new Property<Double>(Location.class, "lng");

    /**
     * This references the property on the outer class.
     */
    public static final Property<Double> alt = new Property<Double>(Location.class, "alt");

    /**
     * This references the property on the outer class.
     */
    public static final Property<String> name = new Property<String>(Location.class, "name");

    /**
     * This references the property on the outer class.
     */
    public static final Property<String> userId = new Property<String>(Location.class, "userId");

    /**
     * This references the property on the outer class.
     */
    public static final Property<Date> takenDate = new Property<Date>(Location.class, "takenDate");

    /**
     * This references the property on the outer class.
     */
    public static final Property<String> localTimeZoneCd = new Property<String>(Location.class, "localTimeZoneCd");

    /**
     * This references the property on the outer class.
     */
    public static final Property<Date> created = new Property<Date>(Location.class, "created");

    /**
     * This returns all column names for this table.
     */
    public static final IProperty[] getAllColumnProperties() {
        // A new array is built on every call, so a caller may change it without affecting later
        // calls. It lists the nine columns of this table.
        return new IProperty[]{id, lat, lng, alt, name, userId, takenDate, localTimeZoneCd, created};
    }

    /**
     * Lets a content provider turn a column name back into its Property. It uses getProperty, so
     * it accepts exactly the same names and fails the same way.
     */
    public static final BaseContentProvider.PropertyConverter PROPERTY_CONVERTER = new BaseContentProvider.PropertyConverter() {
        @Override
        @SuppressWarnings("unchecked")
        public IProperty fromName(String name) {
            return getProperty(name);
        }
    };

    public static BaseProperty getProperty(String columnName) {
        // The case labels hold the quoted form, so the name is quoted first. A bare id and an
        // already quoted `id` then both reach the same case.
        columnName = QueryBuilder.quoteIfNeeded(columnName);
        switch (columnName) {
            case "`id`":
                return id;
            case "`lat`":
                return lat;
            case "`lng`":
                return lng;
            case "`alt`":
                return alt;
            case "`name`":
                return name;
            case "`userId`":
                return userId;
            case "`takenDate`":
                return takenDate;
            case "`localTimeZoneCd`":
                return localTimeZoneCd;
            case "`created`":
                return created;
            default:
                // Unknown names, including a column name from another table, throw here instead of
                // returning null.
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }
}
