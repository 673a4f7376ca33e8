/*
 * Maps QTagTemplate objects to and from rows of the `QTagTemplate` SQLite table for DBFlow, and
 * keeps an in-memory model cache keyed by the `id` column. Writes go through bindToInsertValues or
 * bindToInsertStatement, which bind the eleven columns in the order of the INSERT text and of
 * QTagTemplate_Table's column list. Reads go through loadFromCursor. Both date columns pass
 * through the DateConverter taken from the DatabaseHolder in the constructor and are stored as
 * INTEGER. Save, insert and update run the superclass first and then put the model in the cache,
 * while delete drops the cached entry before deleting the row.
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
import com.raizlabs.android.dbflow.sql.queriable.ListModelLoader;
import com.raizlabs.android.dbflow.sql.queriable.SingleKeyCacheableListModelLoader;
import com.raizlabs.android.dbflow.sql.queriable.SingleKeyCacheableModelLoader;
import com.raizlabs.android.dbflow.sql.queriable.SingleModelLoader;
import com.raizlabs.android.dbflow.sql.saveable.CacheableListModelSaver;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.Date;

public final class QTagTemplate_Adapter extends ModelAdapter<QTagTemplate> {
  /**
   * Date-to-long converter, fetched once and shared by every bind and load method, so all date
   * columns use the same encoding.
   */
  private final DateConverter global_typeConverterDateConverter;

  public QTagTemplate_Adapter(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
    // The cast requires the holder's converter registered for Date to be a DateConverter; any
    // other converter type fails here with a ClassCastException when the adapter is built.
    global_typeConverterDateConverter = (DateConverter) holder.getTypeConverterForClass(Date.class);
  }

  @Override
  public final Class<QTagTemplate> getModelClass() {
    return QTagTemplate.class;
  }

  @Override
  public final String getTableName() {
    return "`QTagTemplate`";
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return QTagTemplate_Table.getAllColumnProperties();
  }

  @Override
  public final SingleModelLoader createSingleModelLoader() {
    // Single-model loader that checks the id-keyed model cache, using
    // getCachingColumnValueFromCursor to find the key of each row.
    return new SingleKeyCacheableModelLoader<QTagTemplate>(getModelClass());
  }

  @Override
  public final ListModelLoader createListModelLoader() {
    return new SingleKeyCacheableListModelLoader<QTagTemplate>(getModelClass());
  }

  @Override
  public final CacheableListModelSaver<QTagTemplate, ModelAdapter<QTagTemplate>> createListModelSaver(
  ) {
    return new CacheableListModelSaver<QTagTemplate, ModelAdapter<QTagTemplate>>(getModelSaver());
  }

  @Override
  public final boolean cachingEnabled() {
    return true;
  }

  @Override
  public final Object getCachingColumnValueFromModel(QTagTemplate model) {
    // The cache key is the id string, and it must equal what getCachingColumnValueFromCursor reads
    // from a row so that saved models and loaded rows land under the same key.
    return model.getId();
  }

  @Override
  public final Object getCachingColumnValueFromCursor(Cursor cursor) {
    // Reads the id as text so the key has the same type as the String returned by getId.
    return cursor.getString(cursor.getColumnIndex("id"));
  }

  @Override
  public final Object getCachingId(QTagTemplate model) {
    return getCachingColumnValueFromModel(model);
  }

  @Override
  public final String[] createCachingColumns() {
    return new String[]{"`id`"};
  }

  @Override
  public final void reloadRelationships(QTagTemplate model, Cursor cursor) {
  }

  @Override
  public final void bindToInsertValues(ContentValues values, QTagTemplate model) {
    // One holder is reused for both date columns, takenDate first and then created.
    Long dbDate = null;
    // Each null field is written as an explicit NULL rather than left out, so binding a model with
    // a cleared field also clears that column in an update.
    if (model.getVersion() != null) {
      values.put(QTagTemplate_Table.version.getCursorKey(), model.getVersion());
    } else {
      values.putNull(QTagTemplate_Table.version.getCursorKey());
    }
    if (model.getId() != null) {
      values.put(QTagTemplate_Table.id.getCursorKey(), model.getId());
    } else {
      values.putNull(QTagTemplate_Table.id.getCursorKey());
    }
    if (model.getCategory() != null) {
      values.put(QTagTemplate_Table.category.getCursorKey(), model.getCategory());
    } else {
      values.putNull(QTagTemplate_Table.category.getCursorKey());
    }
    if (model.getDescription() != null) {
      values.put(QTagTemplate_Table.description.getCursorKey(), model.getDescription());
    } else {
      values.putNull(QTagTemplate_Table.description.getCursorKey());
    }
    if (model.getSortOrder() != null) {
      values.put(QTagTemplate_Table.sortOrder.getCursorKey(), model.getSortOrder());
    } else {
      values.putNull(QTagTemplate_Table.sortOrder.getCursorKey());
    }
    if (model.getGrouping() != null) {
      values.put(QTagTemplate_Table.grouping.getCursorKey(), model.getGrouping());
    } else {
      values.putNull(QTagTemplate_Table.grouping.getCursorKey());
    }
    if (model.getResponseType() != null) {
      values.put(QTagTemplate_Table.responseType.getCursorKey(), model.getResponseType());
    } else {
      values.putNull(QTagTemplate_Table.responseType.getCursorKey());
    }
    if (model.getUserId() != null) {
      values.put(QTagTemplate_Table.userId.getCursorKey(), model.getUserId());
    } else {
      values.putNull(QTagTemplate_Table.userId.getCursorKey());
    }
    // A null takenDate stays null and is written as NULL. A set date becomes the converter's Long
    // and is stored in the INTEGER column.
    dbDate = model.getTakenDate() != null ? global_typeConverterDateConverter.getDBValue(model.getTakenDate()) : null;
    if (dbDate != null) {
      values.put(QTagTemplate_Table.takenDate.getCursorKey(), dbDate);
    } else {
      values.putNull(QTagTemplate_Table.takenDate.getCursorKey());
    }
    if (model.getLocalTimeZoneCd() != null) {
      values.put(QTagTemplate_Table.localTimeZoneCd.getCursorKey(), model.getLocalTimeZoneCd());
    } else {
      values.putNull(QTagTemplate_Table.localTimeZoneCd.getCursorKey());
    }
    dbDate = model.getCreated() != null ? global_typeConverterDateConverter.getDBValue(model.getCreated()) : null;
    if (dbDate != null) {
      values.put(QTagTemplate_Table.created.getCursorKey(), dbDate);
    } else {
      values.putNull(QTagTemplate_Table.created.getCursorKey());
    }
  }

  @Override
  public final void bindToContentValues(ContentValues values, QTagTemplate model) {
    // Content values for updates are the same as insert values, so the id column is written as
    // well.
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, QTagTemplate model,
      int start) {
    // Parameter positions start+1 to start+11 follow the INSERT column list: with start 0, version
    // is bound at 1, id at 2 and created at 11. Reordering columns means changing this method,
    // bindToInsertValues and both query strings together.
    Long dbDate = null;
    if (model.getVersion() != null) {
      // The Integer version is widened to long for binding into its INTEGER column.
      statement.bindLong(start + 1, model.getVersion());
    } else {
      statement.bindNull(start + 1);
    }
    if (model.getId() != null) {
      statement.bindString(start + 2, model.getId());
    } else {
      statement.bindNull(start + 2);
    }
    if (model.getCategory() != null) {
      statement.bindString(start + 3, model.getCategory());
    } else {
      statement.bindNull(start + 3);
    }
    if (model.getDescription() != null) {
      statement.bindString(start + 4, model.getDescription());
    } else {
      statement.bindNull(start + 4);
    }
    if (model.getSortOrder() != null) {
      statement.bindLong(start + 5, model.getSortOrder());
    } else {
      statement.bindNull(start + 5);
    }
    if (model.getGrouping() != null) {
      statement.bindString(start + 6, model.getGrouping());
    } else {
      statement.bindNull(start + 6);
    }
    if (model.getResponseType() != null) {
      statement.bindString(start + 7, model.getResponseType());
    } else {
      statement.bindNull(start + 7);
    }
    if (model.getUserId() != null) {
      statement.bindString(start + 8, model.getUserId());
    } else {
      statement.bindNull(start + 8);
    }
    dbDate = model.getTakenDate() != null ? global_typeConverterDateConverter.getDBValue(model.getTakenDate()) : null;
    if (dbDate != null) {
      statement.bindLong(start + 9, dbDate);
    } else {
      statement.bindNull(start + 9);
    }
    if (model.getLocalTimeZoneCd() != null) {
      statement.bindString(start + 10, model.getLocalTimeZoneCd());
    } else {
      statement.bindNull(start + 10);
    }
    dbDate = model.getCreated() != null ? global_typeConverterDateConverter.getDBValue(model.getCreated()) : null;
    if (dbDate != null) {
      statement.bindLong(start + 11, dbDate);
    } else {
      statement.bindNull(start + 11);
    }
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, QTagTemplate model) {
    // A start of 0 makes the parameters 1 to 11, which matches the eleven placeholders of
    // getCompiledStatementQuery.
    bindToInsertStatement(statement, model, 0);
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `QTagTemplate`(`version`,`id`,`category`,`description`,`sortOrder`,`grouping`,`responseType`,`userId`,`takenDate`,`localTimeZoneCd`,`created`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Same text as the insert query, so statement binding and ContentValues inserts write the same
    // columns.
    return "INSERT INTO `QTagTemplate`(`version`,`id`,`category`,`description`,`sortOrder`,`grouping`,`responseType`,`userId`,`takenDate`,`localTimeZoneCd`,`created`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // Only `id` is the primary key, and no column is declared NOT NULL. Version, sortOrder and
    // both dates are INTEGER, and the rest are TEXT.
    return "CREATE TABLE IF NOT EXISTS `QTagTemplate`(`version` INTEGER,`id` TEXT,`category` TEXT,`description` TEXT,`sortOrder` INTEGER,`grouping` TEXT,`responseType` TEXT,`userId` TEXT,`takenDate` INTEGER,`localTimeZoneCd` TEXT,`created` INTEGER, PRIMARY KEY(`id`));";
  }

  @Override
  public final void loadFromCursor(Cursor cursor, QTagTemplate model) {
    // For each column, a missing column (index -1) or a SQL NULL sets the field to null. A cursor
    // that selects only `id` therefore leaves every other field of the model null, even if it held
    // a value before.
    int index_version = cursor.getColumnIndex("version");
    if (index_version != -1 && !cursor.isNull(index_version)) {
      // Version is read as an int to fit the Integer field, so values beyond int range would not
      // round-trip.
      model.setVersion(cursor.getInt(index_version));
    } else {
      model.setVersion(null);
    }
    int index_id = cursor.getColumnIndex("id");
    if (index_id != -1 && !cursor.isNull(index_id)) {
      model.setId(cursor.getString(index_id));
    } else {
      model.setId(null);
    }
    int index_category = cursor.getColumnIndex("category");
    if (index_category != -1 && !cursor.isNull(index_category)) {
      model.setCategory(cursor.getString(index_category));
    } else {
      model.setCategory(null);
    }
    int index_description = cursor.getColumnIndex("description");
    if (index_description != -1 && !cursor.isNull(index_description)) {
      model.setDescription(cursor.getString(index_description));
    } else {
      model.setDescription(null);
    }
    int index_sortOrder = cursor.getColumnIndex("sortOrder");
    if (index_sortOrder != -1 && !cursor.isNull(index_sortOrder)) {
      model.setSortOrder(cursor.getInt(index_sortOrder));
    } else {
      model.setSortOrder(null);
    }
    int index_grouping = cursor.getColumnIndex("grouping");
    if (index_grouping != -1 && !cursor.isNull(index_grouping)) {
      model.setGrouping(cursor.getString(index_grouping));
    } else {
      model.setGrouping(null);
    }
    int index_responseType = cursor.getColumnIndex("responseType");
    if (index_responseType != -1 && !cursor.isNull(index_responseType)) {
      model.setResponseType(cursor.getString(index_responseType));
    } else {
      model.setResponseType(null);
    }
    int index_userId = cursor.getColumnIndex("userId");
    if (index_userId != -1 && !cursor.isNull(index_userId)) {
      model.setUserId(cursor.getString(index_userId));
    } else {
      model.setUserId(null);
    }
    int index_takenDate = cursor.getColumnIndex("takenDate");
    if (index_takenDate != -1 && !cursor.isNull(index_takenDate)) {
      // The stored long is turned back into a Date through the same converter used when binding.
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
  public final boolean exists(QTagTemplate model, DatabaseWrapper wrapper) {
    // Issues a COUNT query filtered by the primary-key clause and returns true when at least one
    // row has this model's id.
    return new Select(Method.count()).from(QTagTemplate.class).where(getPrimaryConditionClause(model))
    .count(wrapper) > 0;
  }

  @Override
  public final ConditionGroup getPrimaryConditionClause(QTagTemplate model) {
    // The primary condition is the id alone, matching the table's PRIMARY KEY(`id`).
    ConditionGroup clause = ConditionGroup.clause();
    clause.and(QTagTemplate_Table.id.eq(model.getId()));
    return clause;
  }

  @Override
  public final void delete(QTagTemplate model) {
    // The cached entry is removed before the row is deleted, so the cache stops handing out this
    // model even if the delete then throws.
    getModelCache().removeModel(getCachingId(model));
    super.delete(model);
  }

  @Override
  public final void delete(QTagTemplate model, DatabaseWrapper wrapper) {
    getModelCache().removeModel(getCachingId(model));
    super.delete(model, wrapper);
  }

  @Override
  public final void save(QTagTemplate model) {
    // The model is cached only after the superclass call returns, so a failing save leaves the
    // cache unchanged. Afterwards, cached lookups by id return this same instance.
    super.save(model);
    getModelCache().addModel(getCachingId(model), model);
  }

  @Override
  public final void insert(QTagTemplate model) {
    super.insert(model);
    // Inserts cache the model under its id in the same way as saves.
    getModelCache().addModel(getCachingId(model), model);
  }

  @Override
  public final void update(QTagTemplate model) {
    super.update(model);
    // Updates also refresh the cache entry, replacing any older instance stored under the same id.
    getModelCache().addModel(getCachingId(model), model);
  }

  @Override
  public final void save(QTagTemplate model, DatabaseWrapper wrapper) {
    super.save(model, wrapper);
    // Same cache step as save(model), for writes done through an explicit DatabaseWrapper.
    getModelCache().addModel(getCachingId(model), model);
  }

  @Override
  public final void insert(QTagTemplate model, DatabaseWrapper wrapper) {
    super.insert(model, wrapper);
    getModelCache().addModel(getCachingId(model), model);
  }

  @Override
  public final void update(QTagTemplate model, DatabaseWrapper wrapper) {
    super.update(model, wrapper);
    getModelCache().addModel(getCachingId(model), model);
  }

  @Override
  public final QTagTemplate newInstance() {
    // Empty instance that the loaders create before loadFromCursor fills in its fields.
    return new QTagTemplate();
  }

  @Override
  public final BaseProperty getProperty(String name) {
    // Delegates to the table class, which throws IllegalArgumentException for names that are not
    // QTagTemplate columns.
    return QTagTemplate_Table.getProperty(name);
  }
}
