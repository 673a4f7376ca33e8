/*
 * Lists the column properties of the User table and maps column names back to them. Each static
 * Property is built once from the User class and a column name, and every caller shares it.
 * getAllColumnProperties returns all 21 of them in declaration order. getProperty quotes an
 * incoming name and matches it against that fixed set. PROPERTY_CONVERTER routes name lookups
 * through getProperty, so both paths accept and reject the same names.
 */
package com.cymevex.androidsdk.model;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

import java.util.Date;
import java.util.Map;

/**
 * Column properties of the {@link User} table, also used to resolve columns by name
 * for a {@link BaseContentProvider}.
 */
public final class User_Table {
  /**
   * Lets a content provider turn a column name into a property; it adds no logic of its own, so an
   * unknown name throws the same IllegalArgumentException as getProperty.
   */
  public static final BaseContentProvider.PropertyConverter PROPERTY_CONVERTER = new BaseContentProvider.PropertyConverter() {
    @Override
    public com.raizlabs.android.dbflow.sql.language.property.IProperty fromName(
        String name) {
      return User_Table.getProperty(name);
    }
  };

  /**
   * Column properties are shared single instances; the string given here is the bare column name,
   * which getProperty matches in its backtick-quoted form.
   */
  public static final Property<String> id = new Property<>(User.class, "id");

  public static final Property<Boolean> active = new Property<>(User.class, "active");

  public static final Property<Date> created = new Property<>(User.class, "created");

  public static final Property<Date> dob = new Property<>(User.class, "dob");

  public static final Property<String> email = new Property<>(User.class, "email");

  public static final Property<Boolean> emailValidated = new Property<>(User.class, "emailValidated");

  public static final Property<String> ethinicity = new Property<>(User.class, "ethinicity");

  public static final Property<String> firstname = new Property<>(User.class, "firstname");

  public static final Property<Integer> fitnessLevel = new Property<>(User.class, "fitnessLevel");

  public static final Property<String> gender = new Property<>(User.class, "gender");

  public static final Property<Integer> healthLevel = new Property<>(User.class, "healthLevel");

  public static final Property<Double> height = new Property<>(User.class, "height");

  public static final Property<Date> lastLogin = new Property<>(User.class, "lastLogin");

  public static final Property<String> lastname = new Property<>(User.class, "lastname");

  public static final Property<String> locale = new Property<>(User.class, "locale");

  public static final Property<Map<String, String>> medicalConditions = new Property<>(User.class, "medicalConditions");

  public static final Property<Map<String, String>> preferences = new Property<>(User.class, "preferences");

  public static final Property<String> skintone = new Property<>(User.class, "skintone");

  public static final Property<Double> weight = new Property<>(User.class, "weight");

  public static final Property<String> zipCode = new Property<>(User.class, "zipCode");

  public static final Property<Date> validatedDate = new Property<>(User.class, "validatedDate");

  /**
   * Builds a new array on each call, so callers may reorder or overwrite it without touching the
   * shared fields; it holds 21 entries in field declaration order, and a column added to the class
   * must also be added here and to the switch below.
   */
  public static final IProperty[] getAllColumnProperties() {
    return new IProperty[]{id,active,created,dob,email,emailValidated,ethinicity,firstname,fitnessLevel,gender,healthLevel,height,lastLogin,lastname,locale,medicalConditions,preferences,skintone,weight,zipCode,validatedDate};
  }

  public static BaseProperty getProperty(String columnName) {
    // Normalizes input so both bare and already-quoted names match: for example email and `email`
    // both become `email`, which the switch then finds.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    // Matching is exact and case-sensitive, so Email or EMAIL fall through to the default branch.
    switch (columnName) {
      case "`id`": {
        return id;
      }
      case "`active`": {
        return active;
      }
      case "`created`": {
        return created;
      }
      case "`dob`": {
        return dob;
      }
      case "`email`": {
        return email;
      }
      case "`emailValidated`": {
        return emailValidated;
      }
      case "`ethinicity`": {
        return ethinicity;
      }
      case "`firstname`": {
        return firstname;
      }
      case "`fitnessLevel`": {
        return fitnessLevel;
      }
      case "`gender`": {
        return gender;
      }
      case "`healthLevel`": {
        return healthLevel;
      }
      case "`height`": {
        return height;
      }
      case "`lastLogin`": {
        return lastLogin;
      }
      case "`lastname`": {
        return lastname;
      }
      case "`locale`": {
        return locale;
      }
      case "`medicalConditions`": {
        return medicalConditions;
      }
      case "`preferences`": {
        return preferences;
      }
      case "`skintone`": {
        return skintone;
      }
      case "`weight`": {
        return weight;
      }
      case "`zipCode`": {
        return zipCode;
      }
      case "`validatedDate`": {
        return validatedDate;
      }
      // Any name outside the 21 columns, including a column of another table, ends here with an
      // exception rather than a null return.
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }
}
