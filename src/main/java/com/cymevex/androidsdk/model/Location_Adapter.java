/*
 * Maps Location objects to rows of the `Location` SQLite table for DBFlow, and back. It follows
 * the same scheme as ExportReport_Adapter, with lat, lng and alt as REAL columns and name as TEXT
 * in place of the export fields. Inserts bind nine values either into ContentValues keyed by
 * Location_Table columns or by position into the INSERT query, and loadFromCursor reverses this.
 * takenDate and created go through one DateConverter taken from the DatabaseHolder at
 * construction, and row identity is the id column alone.
 */
package com.cymevex.androidsdk.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.converter.DateConverter;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.sql.language.Method;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.Date;

public final class Location_Adapter extends ModelAdapter<Location> {

  /**
   * Cast from the converter registered for Date, so a converter of another class makes
   * construction throw ClassCastException. Every bind and load of the two date columns uses it.
   */
  private final DateConverter global_typeConverterDateConverter;

  public Location_Adapter(DatabaseHolder databaseHolder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
    global_typeConverterDateConverter = (DateConverter) databaseHolder.getTypeConverterForClass(Date.class);
  }

  @Override
  public final Class<Location> getModelClass() {
    return Location.class;
  }

  @Override
  public final String getTableName() {
    return "`Location`";
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return Location_Table.getAllColumnProperties();
  }

  @Override
  public final void bindToInsertValues(ContentValues values, Location model) {
    // Each column gets a key even when its getter returns null, through putNull, so the
    // ContentValues always carries all nine columns.
    if (model.getId() != null) {
      values.put(Location_Table.id.getCursorKey(), model.getId());
    } else {
      values.putNull(Location_Table.id.getCursorKey());
    }
    // Coordinates are stored as given, and nothing here checks their range, so any Double value is
    // passed through to the REAL column.
    if (model.getLat() != null) {
      values.put(Location_Table.lat.getCursorKey(), model.getLat());
    } else {
      values.putNull(Location_Table.lat.getCursorKey());
    }
    if (model.getLng() != null) {
      values.put(Location_Table.lng.getCursorKey(), model.getLng());
    } else {
      values.putNull(Location_Table.lng.getCursorKey());
    }
    if (model.getAlt() != null) {
      values.put(Location_Table.alt.getCursorKey(), model.getAlt());
    } else {
      values.putNull(Location_Table.alt.getCursorKey());
    }
    if (model.getName() != null) {
      values.put(Location_Table.name.getCursorKey(), model.getName());
    } else {
      values.putNull(Location_Table.name.getCursorKey());
    }
    if (model.getUserId() != null) {
      values.put(Location_Table.userId.getCursorKey(), model.getUserId());
    } else {
      values.putNull(Location_Table.userId.getCursorKey());
    }
    // A null Date skips the converter entirely and stores SQL NULL.
    Long reftakenDate = model.getTakenDate() != null ? global_typeConverterDateConverter.getDBValue(model.getTakenDate()) : null;
    if (reftakenDate != null) {
      values.put(Location_Table.takenDate.getCursorKey(), reftakenDate);
    } else {
      values.putNull(Location_Table.takenDate.getCursorKey());
    }
    if (model.getLocalTimeZoneCd() != null) {
      values.put(Location_Table.localTimeZoneCd.getCursorKey(), model.getLocalTimeZoneCd());
    } else {
      values.putNull(Location_Table.localTimeZoneCd.getCursorKey());
    }
    Long refcreated = model.getCreated() != null ? global_typeConverterDateConverter.getDBValue(model.getCreated()) : null;
    if (refcreated != null) {
      values.put(Location_Table.created.getCursorKey(), refcreated);
    } else {
      values.putNull(Location_Table.created.getCursorKey());
    }
  }

  @Override
  public final void bindToContentValues(ContentValues values, Location model) {
    // Reuses the insert binding, so this path also writes id and all other columns.
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, Location model, int start) {
    // Parameters are 1-based, so start+1 through start+9 follow the column order of
    // getInsertStatementQuery: id, lat, lng, alt, name, userId, takenDate, localTimeZoneCd,
    // created. With start 0, alt binds to the fourth ?.
    if (model.getId() != null) {
      statement.bindString(start + 1, model.getId());
    } else {
      statement.bindNull(start + 1);
    }
    if (model.getLat() != null) {
      // lat, lng and alt are unboxed for bindDouble, which matches their REAL columns.
      statement.bindDouble(start + 2, model.getLat());
    } else {
      statement.bindNull(start + 2);
    }
    if (model.getLng() != null) {
      statement.bindDouble(start + 3, model.getLng());
    } else {
      statement.bindNull(start + 3);
    }
    if (model.getAlt() != null) {
      statement.bindDouble(start + 4, model.getAlt());
    } else {
      statement.bindNull(start + 4);
    }
    if (model.getName() != null) {
      statement.bindString(start + 5, model.getName());
    } else {
      statement.bindNull(start + 5);
    }
    if (model.getUserId() != null) {
      statement.bindString(start + 6, model.getUserId());
    } else {
      statement.bindNull(start + 6);
    }
    Long reftakenDate = model.getTakenDate() != null ? global_typeConverterDateConverter.getDBValue(model.getTakenDate()) : null;
    if (reftakenDate != null) {
      // The converter's Long goes to an INTEGER column through bindLong.
      statement.bindLong(start + 7, reftakenDate);
    } else {
      statement.bindNull(start + 7);
    }
    if (model.getLocalTimeZoneCd() != null) {
      statement.bindString(start + 8, model.getLocalTimeZoneCd());
    } else {
      statement.bindNull(start + 8);
    }
    Long refcreated = model.getCreated() != null ? global_typeConverterDateConverter.getDBValue(model.getCreated()) : null;
    if (refcreated != null) {
      statement.bindLong(start + 9, refcreated);
    } else {
      statement.bindNull(start + 9);
    }
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, Location model) {
    // Offset 0 puts the nine values at parameters 1 to 9.
    bindToInsertStatement(statement, model, 0);
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `Location`(`id`,`lat`,`lng`,`alt`,`name`,`userId`,`takenDate`,`localTimeZoneCd`,`created`) VALUES (?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Uses the same text as the insert query, so both compiled forms take identical bindings.
    return "INSERT INTO `Location`(`id`,`lat`,`lng`,`alt`,`name`,`userId`,`takenDate`,`localTimeZoneCd`,`created`) VALUES (?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // id TEXT is the sole primary key. IF NOT EXISTS makes re-running this a no-op when the table
    // already exists.
    return "CREATE TABLE IF NOT EXISTS `Location`(`id` TEXT,`lat` REAL,`lng` REAL,`alt` REAL,`name` TEXT,`userId` TEXT,`takenDate` INTEGER,`localTimeZoneCd` TEXT,`created` INTEGER, PRIMARY KEY(`id`));";
  }

  @Override
  public final void loadFromCursor(Cursor cursor, Location model) {
    // A column missing from the cursor (index -1) or holding SQL NULL sets the field to null.
    // Loading into a reused Location therefore clears earlier values instead of keeping them.
    int index_id = cursor.getColumnIndex("id");
    if (index_id != -1 && !cursor.isNull(index_id)) {
      model.setId(cursor.getString(index_id));
    } else {
      model.setId(null);
    }
    int index_lat = cursor.getColumnIndex("lat");
    if (index_lat != -1 && !cursor.isNull(index_lat)) {
      // getDouble reads the REAL value, which is then boxed for the Double setter.
      model.setLat(cursor.getDouble(index_lat));
    } else {
      model.setLat(null);
    }
    int index_lng = cursor.getColumnIndex("lng");
    if (index_lng != -1 && !cursor.isNull(index_lng)) {
      model.setLng(cursor.getDouble(index_lng));
    } else {
      model.setLng(null);
    }
    int index_alt = cursor.getColumnIndex("alt");
    if (index_alt != -1 && !cursor.isNull(index_alt)) {
      model.setAlt(cursor.getDouble(index_alt));
    } else {
      model.setAlt(null);
    }
    int index_name = cursor.getColumnIndex("name");
    if (index_name != -1 && !cursor.isNull(index_name)) {
      model.setName(cursor.getString(index_name));
    } else {
      model.setName(null);
    }
    int index_userId = cursor.getColumnIndex("userId");
    if (index_userId != -1 && !cursor.isNull(index_userId)) {
      model.setUserId(cursor.getString(index_userId));
    } else {
      model.setUserId(null);
    }
    int index_takenDate = cursor.getColumnIndex("takenDate");
    if (index_takenDate != -1 && !cursor.isNull(index_takenDate)) {
      // Reverses the write conversion: the INTEGER is read as a long and turned back into a Date
      // by the shared converter.
      model.setTakenDate(global_typeConverterDateConverter.getModelValue(cursor.getLong(index_takenDate)));
    } else {
      model.setTakenDate(null);
    }
    int index_localTimeZoneCd = cursor.getColumnIndex("localTimeZoneCd");
    if (index_localTimeZoneCd != -1 && !cursor.isNull(index_localTimeZoneCd)) {
      model.setLocalTimeZoneCd(cursor.getString(index_localTimeZoneCd));
    } else {
      model.setLocalTimeZoneCd(null);
    }
    int index_created = cursor.getColumnIndex("created");
    if (index_created != -1 && !cursor.isNull(index_created)) {
      model.setCreated(global_typeConverterDateConverter.getModelValue(cursor.getLong(index_created)));
    } else {
      model.setCreated(null);
    }
  }

  @Override
  public final boolean exists(Location model, DatabaseWrapper wrapper) {
    // Builds a SELECT COUNT with the id clause and returns true when at least one row matches.
    return new Select(Method.count()).from(Location.class).where(getPrimaryConditionClause(model)).count(wrapper) > 0;
  }

  @Override
  public final ConditionGroup getPrimaryConditionClause(Location model) {
    ConditionGroup clause = ConditionGroup.clause();
    // Only id is compared, so two Locations with the same id count as the same row regardless of
    // their coordinates.
    clause.and(Location_Table.id.eq(model.getId()));
    return clause;
  }

  @Override
  public final Location newInstance() {
    // Gives DBFlow an empty Location for loadFromCursor to fill.
    return new Location();
  }

  @Override
  public final BaseProperty getProperty(String name) {
    // Name resolution is handled by Location_Table.
    return Location_Table.getProperty(name);
  }
}
