/*
 * Maps ExportReport objects to rows of the `ExportReport` SQLite table for DBFlow, and back.
 * Writes go through either bindToInsertValues, which fills ContentValues keyed by
 * ExportReport_Table columns, or bindToInsertStatement, which binds the same nine fields by
 * position into the INSERT query. Reads go through loadFromCursor. Both date fields pass through
 * one DateConverter fetched from the DatabaseHolder at construction, so takenDate and created are
 * stored as whatever Long that converter yields. Row identity is the id column alone, used by
 * getPrimaryConditionClause and exists.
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

public final class ExportReport_Adapter extends ModelAdapter<ExportReport> {

  /**
   * Every bind and load method uses this converter for takenDate and created. It is cast from the
   * converter registered for Date, so construction throws ClassCastException if a converter of a
   * different class is registered.
   */
  private final DateConverter global_typeConverterDateConverter;

  public ExportReport_Adapter(DatabaseHolder databaseHolder,
      DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
    global_typeConverterDateConverter = (DateConverter) databaseHolder.getTypeConverterForClass(Date.class);
  }

  @Override
  public final Class<ExportReport> getModelClass() {
    return ExportReport.class;
  }

  @Override
  public final String getTableName() {
    return "`ExportReport`";
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ExportReport_Table.getAllColumnProperties();
  }

  @Override
  public final void bindToInsertValues(ContentValues values, ExportReport model) {
    // Each column gets a key even when its getter returns null, through putNull, so the
    // ContentValues always carries all nine columns.
    if (model.getId() != null) {
      values.put(ExportReport_Table.id.getCursorKey(), model.getId());
    } else {
      values.putNull(ExportReport_Table.id.getCursorKey());
    }
    if (model.getNumDays() != null) {
      values.put(ExportReport_Table.numDays.getCursorKey(), model.getNumDays());
    } else {
      values.putNull(ExportReport_Table.numDays.getCursorKey());
    }
    if (model.getFilterWords() != null) {
      values.put(ExportReport_Table.filterWords.getCursorKey(), model.getFilterWords());
    } else {
      values.putNull(ExportReport_Table.filterWords.getCursorKey());
    }
    if (model.getFilterRanges() != null) {
      values.put(ExportReport_Table.filterRanges.getCursorKey(), model.getFilterRanges());
    } else {
      values.putNull(ExportReport_Table.filterRanges.getCursorKey());
    }
    if (model.getReportType() != null) {
      values.put(ExportReport_Table.reportType.getCursorKey(), model.getReportType());
    } else {
      values.putNull(ExportReport_Table.reportType.getCursorKey());
    }
    if (model.getUserId() != null) {
      values.put(ExportReport_Table.userId.getCursorKey(), model.getUserId());
    } else {
      values.putNull(ExportReport_Table.userId.getCursorKey());
    }
    // The null check is on the converted result, so a null Date and a converter that returns null
    // both store SQL NULL.
    Long reftakenDate = model.getTakenDate() != null ? global_typeConverterDateConverter.getDBValue(model.getTakenDate()) : null;
    if (reftakenDate != null) {
      values.put(ExportReport_Table.takenDate.getCursorKey(), reftakenDate);
    } else {
      values.putNull(ExportReport_Table.takenDate.getCursorKey());
    }
    if (model.getLocalTimeZoneCd() != null) {
      values.put(ExportReport_Table.localTimeZoneCd.getCursorKey(), model.getLocalTimeZoneCd());
    } else {
      values.putNull(ExportReport_Table.localTimeZoneCd.getCursorKey());
    }
    Long refcreated = model.getCreated() != null ? global_typeConverterDateConverter.getDBValue(model.getCreated()) : null;
    if (refcreated != null) {
      values.put(ExportReport_Table.created.getCursorKey(), refcreated);
    } else {
      values.putNull(ExportReport_Table.created.getCursorKey());
    }
  }

  @Override
  public final void bindToContentValues(ContentValues values, ExportReport model) {
    // Content-values binding reuses the insert binding unchanged, so this path also writes id and
    // all other columns.
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, ExportReport model,
      int start) {
    // SQLite parameters are 1-based, so offsets run from start+1 to start+9 in the column order of
    // getInsertStatementQuery. With start 0, id binds to the first ? and created to the ninth.
    // Reordering a block here without reordering the query would put values in the wrong columns.
    if (model.getId() != null) {
      statement.bindString(start + 1, model.getId());
    } else {
      statement.bindNull(start + 1);
    }
    if (model.getNumDays() != null) {
      // numDays is unboxed to int and widened to long for bindLong, which matches its INTEGER
      // column.
      statement.bindLong(start + 2, model.getNumDays());
    } else {
      statement.bindNull(start + 2);
    }
    if (model.getFilterWords() != null) {
      statement.bindString(start + 3, model.getFilterWords());
    } else {
      statement.bindNull(start + 3);
    }
    if (model.getFilterRanges() != null) {
      statement.bindString(start + 4, model.getFilterRanges());
    } else {
      statement.bindNull(start + 4);
    }
    if (model.getReportType() != null) {
      statement.bindString(start + 5, model.getReportType());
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
  public final void bindToStatement(DatabaseStatement statement, ExportReport model) {
    // Offset 0 places the nine values at parameters 1 through 9.
    bindToInsertStatement(statement, model, 0);
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `ExportReport`(`id`,`numDays`,`filterWords`,`filterRanges`,`reportType`,`userId`,`takenDate`,`localTimeZoneCd`,`created`) VALUES (?,?,?,?,?,?,?,?,?)";
  }

  /**
   * Returns the same text as the insert query, so both statements expect the same nine bindings in
   * the same order.
   */
  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `ExportReport`(`id`,`numDays`,`filterWords`,`filterRanges`,`reportType`,`userId`,`takenDate`,`localTimeZoneCd`,`created`) VALUES (?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // id is the TEXT primary key, and the dates are INTEGER so they can hold the converter's Long
    // values. IF NOT EXISTS makes the statement a no-op when the table is already there.
    return "CREATE TABLE IF NOT EXISTS `ExportReport`(`id` TEXT,`numDays` INTEGER,`filterWords` TEXT,`filterRanges` TEXT,`reportType` TEXT,`userId` TEXT,`takenDate` INTEGER,`localTimeZoneCd` TEXT,`created` INTEGER, PRIMARY KEY(`id`));";
  }

  @Override
  public final void loadFromCursor(Cursor cursor, ExportReport model) {
    // getColumnIndex returns -1 when the cursor lacks the column, as with a partial projection.
    // That case and SQL NULL both set the field to null, so a reused model keeps no stale value.
    int index_id = cursor.getColumnIndex("id");
    if (index_id != -1 && !cursor.isNull(index_id)) {
      model.setId(cursor.getString(index_id));
    } else {
      model.setId(null);
    }
    int index_numDays = cursor.getColumnIndex("numDays");
    if (index_numDays != -1 && !cursor.isNull(index_numDays)) {
      model.setNumDays(cursor.getInt(index_numDays));
    } else {
      model.setNumDays(null);
    }
    int index_filterWords = cursor.getColumnIndex("filterWords");
    if (index_filterWords != -1 && !cursor.isNull(index_filterWords)) {
      model.setFilterWords(cursor.getString(index_filterWords));
    } else {
      model.setFilterWords(null);
    }
    int index_filterRanges = cursor.getColumnIndex("filterRanges");
    if (index_filterRanges != -1 && !cursor.isNull(index_filterRanges)) {
      model.setFilterRanges(cursor.getString(index_filterRanges));
    } else {
      model.setFilterRanges(null);
    }
    int index_reportType = cursor.getColumnIndex("reportType");
    if (index_reportType != -1 && !cursor.isNull(index_reportType)) {
      model.setReportType(cursor.getString(index_reportType));
    } else {
      model.setReportType(null);
    }
    int index_userId = cursor.getColumnIndex("userId");
    if (index_userId != -1 && !cursor.isNull(index_userId)) {
      model.setUserId(cursor.getString(index_userId));
    } else {
      model.setUserId(null);
    }
    int index_takenDate = cursor.getColumnIndex("takenDate");
    if (index_takenDate != -1 && !cursor.isNull(index_takenDate)) {
      // Reads the INTEGER column as a long and turns it back into a Date with the same converter
      // that was used on write.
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
  public final boolean exists(ExportReport model, DatabaseWrapper wrapper) {
    // Counts rows whose id equals the model's id; any count above zero means the report is stored.
    return new Select(Method.count()).from(ExportReport.class).where(getPrimaryConditionClause(model)).count(wrapper) > 0;
  }

  @Override
  public final ConditionGroup getPrimaryConditionClause(ExportReport model) {
    ConditionGroup clause = ConditionGroup.clause();
    // Only id is compared, so two reports with equal ids are treated as the same row whatever
    // their other fields hold.
    clause.and(ExportReport_Table.id.eq(model.getId()));
    return clause;
  }

  @Override
  public final ExportReport newInstance() {
    return new ExportReport();
  }

  @Override
  public final BaseProperty getProperty(String name) {
    // Delegates to ExportReport_Table, which throws IllegalArgumentException for a name that is
    // not one of the nine columns.
    return ExportReport_Table.getProperty(name);
  }
}
