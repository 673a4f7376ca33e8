/*
 * Maps each column of Vital to a typed DBFlow Property, from hr through created.
 * getAllColumnProperties returns all fourteen in declaration order. getProperty resolves a column
 * name to one of the same objects. PROPERTY_CONVERTER sends content-provider lookups by name
 * through getProperty, so both lookup paths share one switch and reject the same unknown names.
 */
package com.cymevex.androidsdk.model;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

import java.util.Date;
import java.util.List;

/**
 * Specifies the column API for a database table. All columns are referenced here for {@link Vital}.
 * This provides methods that access columns in a non-hard coded way.
 */
public final class Vital_Table {
  /**
   * Lets DBFlow's content provider support turn a column name back into its property. Because it
   * delegates to getProperty, an unknown name throws IllegalArgumentException instead of yielding
   * null.
   */
  public final static BaseContentProvider.PropertyConverter PROPERTY_CONVERTER = new BaseContentProvider.PropertyConverter() {
    @Override
    public IProperty fromName(String name) {
      return getProperty(name);
    }
  };
    public final static Property<Double> hr = new Property<Double>(Vital.class, "hr");
    public final static Property<Double> sys = new Property<Double>(Vital.class, "sys");
    public final static Property<Double> dia = new Property<Double>(Vital.class, "dia");
    public final static Property<Integer> calories = new Property<Integer>(Vital.class, "calories");
    public final static Property<Integer> steps = new Property<Integer>(Vital.class, "steps");
    public final static Property<String> sourceType = new Property<String>(Vital.class, "sourceType");

    public final static Property<Date> bcgStartDate = new Property<Date>(Vital.class, "bcgStartDate");

    public final static Property<Date> scgStartDate = new Property<Date>(Vital.class, "scgStartDate");

    public final static Property<List<Tag>> tags = new Property<List<Tag>>(Vital.class, "tags");

    public final static Property<String> id = new Property<String>(Vital.class, "id");

    public final static Property<String> userId = new Property<String>(Vital.class, "userId");

    public final static Property<Date> takenDate = new Property<Date>(Vital.class, "takenDate");

    public final static Property<String> localTimeZoneCd = new Property<String>(Vital.class, "localTimeZoneCd");

    public final static Property<Date> created = new Property<Date>(Vital.class, "created");

    /**
     * A new array is built on each call, so a caller that changes it does not affect later
     * callers. The order follows the field declarations.
     */
    public final static IProperty[] getAllColumnProperties() {
    return new IProperty[]{hr,sys,dia,calories,steps,sourceType,bcgStartDate,scgStartDate,tags,id,userId,takenDate,localTimeZoneCd,created};
  }

  public static BaseProperty getProperty(String columnName) {
    // The name is put in backtick form first, so a plain name and an already quoted name both
    // match. For example, hr and `hr` both reach the first case.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
          case "`hr`": {
              return hr;
          }
          case "`sys`": {
              return sys;
          }
          case "`dia`": {
              return dia;
          }
          case "`calories`": {
              return calories;
          }
          case "`steps`": {
              return steps;
          }
          case "`sourceType`": {
              return sourceType;
          }
          case "`bcgStartDate`": {
              return bcgStartDate;
          }
          case "`scgStartDate`": {
              return scgStartDate;
          }
          case "`tags`": {
              return tags;
          }
          case "`id`": {
              return id;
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
          default:
          // Any name that is not one of the fourteen columns ends here. String switch matching is
          // case-sensitive, so `HR` also throws.
          throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
  }
}
