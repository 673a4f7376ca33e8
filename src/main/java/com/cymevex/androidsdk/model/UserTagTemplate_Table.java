/*
 * Holds one typed Property per column of the `UserTagTemplate` table, for building queries and for
 * mapping column names back to properties. getAllColumnProperties lists them in the same order as
 * the adapter's insert column list. getProperty resolves a name, quoted or not, to its property,
 * and PROPERTY_CONVERTER exposes that lookup to content-provider code.
 */
package com.cymevex.androidsdk.model;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

import java.util.Date;

public final class UserTagTemplate_Table {
  /**
   * Content-provider bridge; a name that matches no column makes it throw IllegalArgumentException
   * through getProperty.
   */
  public static final BaseContentProvider.PropertyConverter PROPERTY_CONVERTER = new BaseContentProvider.PropertyConverter() {
    @Override
    public IProperty fromName(String columnName) {
      return UserTagTemplate_Table.getProperty(columnName);
    }
  };

  /**
   * Typed as Date although the column is INTEGER; the adapter converts between the two.
   */
  public static final Property<Date> hiddenDate = new Property<Date>(UserTagTemplate.class, "hiddenDate");

  public static final Property<String> id = new Property<String>(UserTagTemplate.class, "id");

  public static final Property<String> category = new Property<String>(UserTagTemplate.class, "category");

  public static final Property<String> description = new Property<String>(UserTagTemplate.class, "description");

  public static final Property<Integer> sortOrder = new Property<Integer>(UserTagTemplate.class, "sortOrder");

  public static final Property<String> grouping = new Property<String>(UserTagTemplate.class, "grouping");

  public static final Property<String> responseType = new Property<String>(UserTagTemplate.class, "responseType");

  public static final Property<String> userId = new Property<String>(UserTagTemplate.class, "userId");

  public static final Property<Date> takenDate = new Property<Date>(UserTagTemplate.class, "takenDate");

  public static final Property<String> localTimeZoneCd = new Property<String>(UserTagTemplate.class, "localTimeZoneCd");

  public static final Property<Date> created = new Property<Date>(UserTagTemplate.class, "created");

  public static final IProperty[] getAllColumnProperties() {
    // Builds a new array on each call, so a caller may change it without affecting later calls.
    // The order matches the insert SQL's column list.
    return new IProperty[]{hiddenDate,id,category,description,sortOrder,grouping,responseType,userId,takenDate,localTimeZoneCd,created};
  }

  public static BaseProperty getProperty(String columnName) {
    // Normalizes the name to the backtick-quoted form the cases use, so both id and `id` reach the
    // same branch.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`hiddenDate`": {
        return hiddenDate;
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
        // The match is case-sensitive, so a name such as ID matches no case and lands here.
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }
}
