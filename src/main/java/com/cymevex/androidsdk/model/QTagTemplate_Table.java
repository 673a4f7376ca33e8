/*
 * Declares one typed Property per QTagTemplate column for building DBFlow queries, and resolves
 * column names to those properties. getAllColumnProperties lists the columns in the same order as
 * the adapter's INSERT statement. getProperty first backtick-quotes the name if needed, so "id"
 * and "`id`" both resolve to the id property. PROPERTY_CONVERTER exposes the same lookup to DBFlow
 * content providers.
 */
package com.cymevex.androidsdk.model;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

import java.util.Date;

public final class QTagTemplate_Table {
  /**
   * Delegates to getProperty, so content-provider names follow the same quoting and matching rules
   * and throw on unknown columns.
   */
  public static final BaseContentProvider.PropertyConverter PROPERTY_CONVERTER = new BaseContentProvider.PropertyConverter() {
    @Override
    public IProperty fromName(String name) {
      return QTagTemplate_Table.getProperty(name);
    }
  };

  public static final Property<Integer> version = new Property<Integer>(QTagTemplate.class, "version");

  /**
   * Id property used by the adapter's primary-key clause and cache key.
   */
  public static final Property<String> id = new Property<String>(QTagTemplate.class, "id");

  public static final Property<String> category = new Property<String>(QTagTemplate.class, "category");

  public static final Property<String> description = new Property<String>(QTagTemplate.class, "description");

  public static final Property<Integer> sortOrder = new Property<Integer>(QTagTemplate.class, "sortOrder");

  public static final Property<String> grouping = new Property<String>(QTagTemplate.class, "grouping");

  public static final Property<String> responseType = new Property<String>(QTagTemplate.class, "responseType");

  public static final Property<String> userId = new Property<String>(QTagTemplate.class, "userId");

  /**
   * Typed as Date for queries, while the adapter stores the value as an INTEGER through its
   * DateConverter.
   */
  public static final Property<Date> takenDate = new Property<Date>(QTagTemplate.class, "takenDate");

  public static final Property<String> localTimeZoneCd = new Property<String>(QTagTemplate.class, "localTimeZoneCd");

  public static final Property<Date> created = new Property<Date>(QTagTemplate.class, "created");

  /**
   * Returns a new array on each call. The order must stay aligned with the adapter's column
   * bindings.
   */
  public static final IProperty[] getAllColumnProperties() {
    return new IProperty[]{version,id,category,description,sortOrder,grouping,responseType,userId,takenDate,localTimeZoneCd,created};
  }

  public static BaseProperty getProperty(String columnName) {
    // Adds backticks around an unquoted name, so "sortOrder" becomes "`sortOrder`" and matches the
    // case below. A name that is already quoted is used as given.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`version`": {
        return version;
      }
      case "`id`": {
        return id;
      }
      case "`category`": {
        return category;
      }
      case "`description`": {
        return description;
      }
      case "`sortOrder`": {
        return sortOrder;
      }
      case "`grouping`": {
        return grouping;
      }
      case "`responseType`": {
        return responseType;
      }
      case "`userId`": {
        return userId;
      }
      case "`takenDate`": {
        return takenDate;
      }
      case "`localTimeZoneCd`": {
        return localTimeZoneCd;
      }
      case "`created`": {
        return created;
      }
      default: {
        // Matching is exact and case-sensitive, so a name such as "ID" or a column of another
        // table ends here.
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }
}
