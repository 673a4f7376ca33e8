package com.cymevex.androidsdk.model;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

import java.util.Date;

/**
 * Typed handles for the columns of the Medication table. Each name must match a column in
 * Medication_Adapter's creation query.
 */
public final class Medication_Table {

	/**
	 * This references the property on the outer class.
	 */
	public static final Property<String> id =
			new Property<String>(Medication.class, "id");

	/**
	 * This references the property on the outer class.
	 */
	public static final Property<String> name =
			new Property<String>(Medication.class, "name");

	/**
	 * This references the property on the outer class.
	 */
	public static final Property<String> dose =
			new Property<String>(Medication.class, "dose");

	/**
	 * This references the property on the outer class.
	 */
	public static final Property<String> rxClass =
			new Property<String>(Medication.class, "rxClass");

	/**
	 * This references the property on the outer class.
	 */
	public static final Property<String> freq =
			new Property<String>(Medication.class, "freq");

	/**
	 * This references the property on the outer class.
	 */
	public static final Property<String> form =
			new Property<String>(Medication.class, "form");

	/**
	 * This references the property on the outer class.
	 */
	public static final Property<String> takenTime =
			new Property<String>(Medication.class, "takenTime");

	/**
	 * This references the property on the outer class.
	 */
	public static final Property<Boolean> taken =
			new Property<Boolean>(Medication.class, "taken");

	/**
	 * This references the property on the outer class.
	 */
	public static final Property<String> userId =
			new Property<String>(Medication.class, "userId");

	/**
	 * This references the property on the outer class.
	 */
	public static final Property<Date> takenDate =
			new Property<Date>(Medication.class, "takenDate");

	/**
	 * This references the property on the outer class.
	 */
	public static final Property<String> localTimeZoneCd =
			new Property<String>(Medication.class, "localTimeZoneCd");

	/**
	 * This references the property on the outer class.
	 */
	public static final Property<Date> created =
			new Property<Date>(Medication.class, "created");

	/**
	 * This returns all column names for this table.
	 */
	public static final IProperty[] getAllColumnProperties() {
		// The order matches the column order of the adapter's insert query, and the adapter
		// returns this array as its column list. A fresh array is built on each call.
		return new IProperty[]{id, name, dose, rxClass, freq, form, takenTime, taken, userId, takenDate, localTimeZoneCd, created};
	}

	/**
	 * Lets a content provider resolve a column name to its Property, with the same accepted names
	 * and failures as getProperty.
	 */
	public static final BaseContentProvider.PropertyConverter PROPERTY_CONVERTER = new BaseContentProvider.PropertyConverter() {
		@Override
		@SuppressWarnings("unchecked")
		public IProperty fromName(String name) {
			return getProperty(name);
		}
	};

	public static BaseProperty getProperty(String columnName) {
		// Labels below are in quoted form. Quoting first lets a bare name and an already quoted
		// name both match.
		columnName = QueryBuilder.quoteIfNeeded(columnName);
		switch (columnName) {
			case "`id`": {
				return id;
			}
			case "`name`": {
				return name;
			}
			case "`dose`": {
				return dose;
			}
			case "`rxClass`": {
				return rxClass;
			}
			case "`freq`": {
				return freq;
			}
			case "`form`": {
				return form;
			}
			case "`takenTime`":
				return takenTime;
			// Typed Boolean, while the column holds an INTEGER; the adapter converts between the
			// two.
			case "`taken`": {
				return taken;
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
				// A name not in this table, including one from another table, throws instead of
				// returning null.
				throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
		}
	}
}
