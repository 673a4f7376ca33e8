/*
 * Declares the nine columns of the ExportReport table as typed DBFlow properties and resolves a
 * column name back to its property. ExportReport_Adapter uses these for ContentValues keys, the
 * primary-key clause and name lookup. PROPERTY_CONVERTER exposes the same lookup to a content
 * provider.
 */
package com.cymevex.androidsdk.model;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

import java.util.Date;

public final class ExportReport_Table {
  /**
   * Delegates to getProperty, so an unknown name throws rather than returning null.
   */
  public static final BaseContentProvider.PropertyConverter PROPERTY_CONVERTER = new BaseContentProvider.PropertyConverter() {
    @SuppressWarnings("WeakerAccess")
    @Override
    public IProperty fromName(String name) {
      return ExportReport_Table.getProperty(name);
    }
  };

  public static final Property<String> id = new Property<>(ExportReport.class, "id");

  public static final Property<Integer> numDays = new Property<>(ExportReport.class, "numDays");

  public static final Property<String> filterWords = new Property<>(ExportReport.class, "filterWords");

  public static final Property<String> filterRanges = new Property<>(ExportReport.class, "filterRanges");

  public static final Property<String> reportType = new Property<>(ExportReport.class, "reportType");

  public static final Property<String> userId = new Property<>(ExportReport.class, "userId");

  /**
   * The Date properties carry the model type, while the stored INTEGER form comes from the
   * adapter's DateConverter.
   */
  public static final Property<Date> takenDate = new Property<Date>(ExportReport.class, "takenDate");

  public static final Property<String> localTimeZoneCd = new Property<>(ExportReport.class, "localTimeZoneCd");

  public static final Property<Date> created = new Property<Date>(ExportReport.class, "created");

  /**
   * Builds a new array on each call, listing the columns in the same order as the adapter's INSERT
   * query.
   */
  public static final IProperty[] getAllColumnProperties() {
    return new IProperty[]{id,numDays,filterWords,filterRanges,reportType,userId,takenDate,localTimeZoneCd,created};
  }

  public static BaseProperty getProperty(String columnName) {
    // Backtick-quoting first lets both id and `id` reach the same case. The switch is
    // case-sensitive, so ID falls to the default and throws IllegalArgumentException.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`id`": {
        return id;
      }
      case "`numDays`": {
        return numDays;
      }
      case "`filterWords`": {
        return filterWords;
      }
      case "`filterRanges`": {
        return filterRanges;
      }
      case "`reportType`": {
        return reportType;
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
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }
}
