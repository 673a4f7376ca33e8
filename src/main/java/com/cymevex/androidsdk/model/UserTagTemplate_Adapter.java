/*
 * Maps UserTagTemplate objects to and from rows of the `UserTagTemplate` SQLite table for DBFlow's
 * ModelAdapter machinery. Writes go through bindToInsertValues or bindToInsertStatement, which
 * turn each of the eleven fields into a column value. Reads go through loadFromCursor, which does
 * the reverse. The three Date fields pass through one shared DateConverter in both directions.
 * Rows are identified by the text `id` column, which is both the key in the condition from
 * getPrimaryConditionClause and the key of the model cache. Every save, insert and update
 * refreshes that cache after the database write, and every delete evicts from it before the write.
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

public final class UserTagTemplate_Adapter extends ModelAdapter<UserTagTemplate> {

  /**
   * Shared Date-to-Long converter for hiddenDate, takenDate and created, used by both bind methods
   * and by loadFromCursor; it is fetched once per adapter from the converter the holder has
   * registered for Date.
   */
  private final DateConverter global_typeConverterDateConverter;

  public UserTagTemplate_Adapter(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
    // The cast requires the converter registered for Date to be a DateConverter; any other
    // registered type makes construction fail with ClassCastException.
    global_typeConverterDateConverter = (DateConverter)holder.getTypeConverterForClass(Date.class);
  }

  @Override
  public final Class<UserTagTemplate> getModelClass() {
    return UserTagTemplate.class;
  }

  @Override
  public final String getTableName() {
    // Returned already backtick-quoted, matching the table name written into the literal insert
    // and create SQL below.
    return "`UserTagTemplate`";
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return UserTagTemplate_Table.getAllColumnProperties();
  }

  @Override
  public final SingleModelLoader<UserTagTemplate> createSingleModelLoader() {
    // Uses the cache-aware loaders that key on the single caching column `id`, the same key the
    // write overrides below use.
    return new SingleKeyCacheableModelLoader<UserTagTemplate>(getModelClass());
  }

  @Override
  public final ListModelLoader<UserTagTemplate> createListModelLoader() {
    return new SingleKeyCacheableListModelLoader<UserTagTemplate>(getModelClass());
  }

  @Override
  public final CacheableListModelSaver<UserTagTemplate, ModelAdapter<UserTagTemplate>> createListModelSaver() {
    // List saves wrap this adapter's own single-model saver with cache handling.
    return new CacheableListModelSaver<UserTagTemplate, ModelAdapter<UserTagTemplate>>(getModelSaver());
  }

  @Override
  public final boolean cachingEnabled() {
    // Turns on the model cache that the save, insert, update and delete overrides below keep in
    // step with the table.
    return true;
  }

  @Override
  public final Object getCachingColumnValueFromModel(UserTagTemplate model) {
    return model.getId();
  }

  @Override
  public final Object getCachingColumnValueFromCursor(Cursor cursor) {
                    // Reads the key from the cursor's `id` column as a string, so a key taken from
                    // a row has the same type and value as getId on a model loaded from that row.
                    return cursor.getString(cursor.getColumnIndex("id"));
  }

  @Override
  public final Object getCachingId(UserTagTemplate model) {
    // The cache key is the id itself, so a model with a null id gives a null key.
    return getCachingColumnValueFromModel(model);
  }

  @Override
  public final String[] createCachingColumns() {
    // Only `id` is listed, matching the single key returned from the model and from the cursor
    // above.
    return new String[] {
      "`id`"
    };
  }

  /**
   * Left empty: the mapping below covers only plain column values.
   */
  @Override
  public final void reloadRelationships(UserTagTemplate model, Cursor cursor) {
  }

  @Override
  public final void bindToInsertValues(ContentValues values, UserTagTemplate model) {
    // Each Date is converted to a Long first, and a null Date stays null.
    Long refhiddenDate;
    if (model.getHiddenDate() != null) {
      refhiddenDate = global_typeConverterDateConverter.getDBValue(model.getHiddenDate());
    } else {
      refhiddenDate = null;
    }
    // putNull is used rather than leaving the key out, so values used for an update clear a stored
    // value instead of keeping it.
    if (refhiddenDate != null) {
      values.put(UserTagTemplate_Table.hiddenDate.getCursorKey(), refhiddenDate);
    } else {
      values.putNull(UserTagTemplate_Table.hiddenDate.getCursorKey());
    }

    if (model.getId() != null) {
      values.put(UserTagTemplate_Table.id.getCursorKey(), model.getId());
    } else {
      values.putNull(UserTagTemplate_Table.id.getCursorKey());
    }

    if (model.getCategory() != null) {
      values.put(UserTagTemplate_Table.category.getCursorKey(), model.getCategory());
    } else {
      values.putNull(UserTagTemplate_Table.category.getCursorKey());
    }

    if (model.getDescription() != null) {
      values.put(UserTagTemplate_Table.description.getCursorKey(), model.getDescription());
    } else {
      values.putNull(UserTagTemplate_Table.description.getCursorKey());
    }

    // sortOrder is put as its Integer; the other non-date fields are all strings.
    if (model.getSortOrder() != null) {
      values.put(UserTagTemplate_Table.sortOrder.getCursorKey(), model.getSortOrder());
    } else {
      values.putNull(UserTagTemplate_Table.sortOrder.getCursorKey());
    }

    if (model.getGrouping() != null) {
      values.put(UserTagTemplate_Table.grouping.getCursorKey(), model.getGrouping());
    } else {
      values.putNull(UserTagTemplate_Table.grouping.getCursorKey());
    }

    if (model.getResponseType() != null) {
      values.put(UserTagTemplate_Table.responseType.getCursorKey(), model.getResponseType());
    } else {
      values.putNull(UserTagTemplate_Table.responseType.getCursorKey());
    }

    if (model.getUserId() != null) {
      values.put(UserTagTemplate_Table.userId.getCursorKey(), model.getUserId());
    } else {
      values.putNull(UserTagTemplate_Table.userId.getCursorKey());
    }

    Long reftakenDate;
    if (model.getTakenDate() != null) {
      reftakenDate = global_typeConverterDateConverter.getDBValue(model.getTakenDate());
    } else {
      reftakenDate = null;
    }
    if (reftakenDate != null) {
      values.put(UserTagTemplate_Table.takenDate.getCursorKey(), reftakenDate);
    } else {
      values.putNull(UserTagTemplate_Table.takenDate.getCursorKey());
    }

    if (model.getLocalTimeZoneCd() != null) {
      values.put(UserTagTemplate_Table.localTimeZoneCd.getCursorKey(), model.getLocalTimeZoneCd());
    } else {
      values.putNull(UserTagTemplate_Table.localTimeZoneCd.getCursorKey());
    }

    Long refcreated;
    if (model.getCreated() != null) {
      refcreated = global_typeConverterDateConverter.getDBValue(model.getCreated());
    } else {
      refcreated = null;
    }
    if (refcreated != null) {
      values.put(UserTagTemplate_Table.created.getCursorKey(), refcreated);
    } else {
      values.putNull(UserTagTemplate_Table.created.getCursorKey());
    }
  }

  @Override
  public final void bindToContentValues(ContentValues values, UserTagTemplate model) {
    // Update values are the same eleven columns as insert values, id included.
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement sqLiteStatement, UserTagTemplate model, int start) {
    // Positions are offsets from start: start+1 to start+11 follow the column order of the insert
    // SQL, hiddenDate first and created last. For example, with start 0 id binds to index 2.
    // Reordering either the binds or the SQL column list writes values into the wrong columns.
    Long refhiddenDate;
    if (model.getHiddenDate() != null) {
      refhiddenDate = global_typeConverterDateConverter.getDBValue(model.getHiddenDate());
    } else {
      refhiddenDate = null;
    }
    if (refhiddenDate != null) {
      sqLiteStatement.bindLong(start + 1, refhiddenDate);
    } else {
      sqLiteStatement.bindNull(start + 1);
    }

    if (model.getId() != null) {
      sqLiteStatement.bindString(start + 2, model.getId());
    } else {
      sqLiteStatement.bindNull(start + 2);
    }

    if (model.getCategory() != null) {
      sqLiteStatement.bindString(start + 3, model.getCategory());
    } else {
      sqLiteStatement.bindNull(start + 3);
    }

    if (model.getDescription() != null) {
      sqLiteStatement.bindString(start + 4, model.getDescription());
    } else {
      sqLiteStatement.bindNull(start + 4);
    }

    // Bound as a long: the Integer unboxes and widens, so a sortOrder of 7 binds as 7L.
    if (model.getSortOrder() != null) {
      sqLiteStatement.bindLong(start + 5, model.getSortOrder());
    } else {
      sqLiteStatement.bindNull(start + 5);
    }

    if (model.getGrouping() != null) {
      sqLiteStatement.bindString(start + 6, model.getGrouping());
    } else {
      sqLiteStatement.bindNull(start + 6);
    }

    if (model.getResponseType() != null) {
      sqLiteStatement.bindString(start + 7, model.getResponseType());
    } else {
      sqLiteStatement.bindNull(start + 7);
    }

    if (model.getUserId() != null) {
      sqLiteStatement.bindString(start + 8, model.getUserId());
    } else {
      sqLiteStatement.bindNull(start + 8);
    }

    Long reftakenDate;
    if (model.getTakenDate() != null) {
      reftakenDate = global_typeConverterDateConverter.getDBValue(model.getTakenDate());
    } else {
      reftakenDate = null;
    }
    if (reftakenDate != null) {
      sqLiteStatement.bindLong(start + 9, reftakenDate);
    } else {
      sqLiteStatement.bindNull(start + 9);
    }

    if (model.getLocalTimeZoneCd() != null) {
      sqLiteStatement.bindString(start + 10, model.getLocalTimeZoneCd());
    } else {
      sqLiteStatement.bindNull(start + 10);
    }

    Long refcreated;
    if (model.getCreated() != null) {
      refcreated = global_typeConverterDateConverter.getDBValue(model.getCreated());
    } else {
      refcreated = null;
    }
    if (refcreated != null) {
      sqLiteStatement.bindLong(start + 11, refcreated);
    } else {
      sqLiteStatement.bindNull(start + 11);
    }
  }

  @Override
  public final void bindToStatement(DatabaseStatement sqLiteStatement, UserTagTemplate model) {
    // A start of 0 makes the indexes 1 to 11, the 1-based parameter positions of the insert SQL.
    bindToInsertStatement(sqLiteStatement, model, 0);
  }

  @Override
  public final String getInsertStatementQuery() {
    // Eleven placeholders, one per column, in the order bindToInsertStatement binds them.
    return "INSERT INTO `UserTagTemplate`(`hiddenDate`,`id`,`category`,`description`,`sortOrder`,`grouping`,`responseType`,`userId`,`takenDate`,`localTimeZoneCd`,`created`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Same SQL as the plain insert query, so both rely on the same bind order.
    return "INSERT INTO `UserTagTemplate`(`hiddenDate`,`id`,`category`,`description`,`sortOrder`,`grouping`,`responseType`,`userId`,`takenDate`,`localTimeZoneCd`,`created`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS makes this harmless against an existing table, but it also means a column
    // change here does not alter a table that was already created. Dates are INTEGER because the
    // converter maps them to Long, and `id` is the primary key that the condition clause and the
    // cache both use.
    return "CREATE TABLE IF NOT EXISTS `UserTagTemplate`(`hiddenDate` INTEGER,`id` TEXT,`category` TEXT,`description` TEXT,`sortOrder` INTEGER,`grouping` TEXT,`responseType` TEXT,`userId` TEXT,`takenDate` INTEGER,`localTimeZoneCd` TEXT,`created` INTEGER, PRIMARY KEY(`id`));";
  }

  @Override
  public final void loadFromCursor(Cursor cursor, UserTagTemplate model) {
    // Each column is looked up by name, not position, so the cursor may hold the columns in any
    // order or only some of them. getColumnIndex returns -1 for an absent column, and that field
    // is then set to null, just as for a SQL NULL, overwriting whatever the model held.
    int indexhiddenDate = cursor.getColumnIndex("hiddenDate");
    if (indexhiddenDate != -1 && !cursor.isNull(indexhiddenDate)) {
      // The stored Long goes back through the same converter that wrote it.
      model.setHiddenDate(global_typeConverterDateConverter.getModelValue(cursor.getLong(indexhiddenDate)));
    } else {
      model.setHiddenDate(null);
    }

    int indexid = cursor.getColumnIndex("id");
    if (indexid != -1 && !cursor.isNull(indexid)) {
      model.setId(cursor.getString(indexid));
    } else {
      model.setId(null);
    }

    int indexcategory = cursor.getColumnIndex("category");
    if (indexcategory != -1 && !cursor.isNull(indexcategory)) {
      model.setCategory(cursor.getString(indexcategory));
    } else {
      model.setCategory(null);
    }

    int indexdescription = cursor.getColumnIndex("description");
    if (indexdescription != -1 && !cursor.isNull(indexdescription)) {
      model.setDescription(cursor.getString(indexdescription));
    } else {
      model.setDescription(null);
    }

    int indexsortOrder = cursor.getColumnIndex("sortOrder");
    if (indexsortOrder != -1 && !cursor.isNull(indexsortOrder)) {
      // Read with getInt and boxed for the Integer setter.
      model.setSortOrder(cursor.getInt(indexsortOrder));
    } else {
      model.setSortOrder(null);
    }

    int indexgrouping = cursor.getColumnIndex("grouping");
    if (indexgrouping != -1 && !cursor.isNull(indexgrouping)) {
      model.setGrouping(cursor.getString(indexgrouping));
    } else {
      model.setGrouping(null);
    }

    int indexresponseType = cursor.getColumnIndex("responseType");
    if (indexresponseType != -1 && !cursor.isNull(indexresponseType)) {
      model.setResponseType(cursor.getString(indexresponseType));
    } else {
      model.setResponseType(null);
    }

    int indexuserId = cursor.getColumnIndex("userId");
    if (indexuserId != -1 && !cursor.isNull(indexuserId)) {
      model.setUserId(cursor.getString(indexuserId));
    } else {
      model.setUserId(null);
    }

    int indextakenDate = cursor.getColumnIndex("takenDate");
    if (indextakenDate != -1 && !cursor.isNull(indextakenDate)) {
      model.setTakenDate(global_typeConverterDateConverter.getModelValue(cursor.getLong(indextakenDate)));
    } else {
      model.setTakenDate(null);
    }

    int indexlocalTimeZoneCd = cursor.getColumnIndex("localTimeZoneCd");
    if (indexlocalTimeZoneCd != -1 && !cursor.isNull(indexlocalTimeZoneCd)) {
      model.setLocalTimeZoneCd(cursor.getString(indexlocalTimeZoneCd));
    } else {
      model.setLocalTimeZoneCd(null);
    }

    int indexcreated = cursor.getColumnIndex("created");
    if (indexcreated != -1 && !cursor.isNull(indexcreated)) {
      model.setCreated(global_typeConverterDateConverter.getModelValue(cursor.getLong(indexcreated)));
    } else {
      model.setCreated(null);
    }
  }

  @Override
  public final boolean exists(UserTagTemplate model, DatabaseWrapper wrapper) {
    // Counts the rows that match the primary-key clause, and any count above zero means the id is
    // stored. Each call runs a COUNT query rather than consulting the cache.
    return new Select(Method.count()).from(UserTagTemplate.class).where(getPrimaryConditionClause(model)).count(wrapper) > 0;
  }

  @Override
  public final ConditionGroup getPrimaryConditionClause(UserTagTemplate model) {
    ConditionGroup clause = ConditionGroup.clause();
    // Only `id` forms the key, matching PRIMARY KEY(`id`) in the creation SQL.
    clause.and(UserTagTemplate_Table.id.eq(model.getId()));
    return clause;
  }

  @Override
  public final void delete(UserTagTemplate model) {
    // Evicted before the database delete, so if that delete throws, the model is already gone from
    // the cache even though its row may remain.
    getModelCache().removeModel(getCachingId(model));
    super.delete(model);
  }

  @Override
  public final void delete(UserTagTemplate model, DatabaseWrapper wrapper) {
    getModelCache().removeModel(getCachingId(model));
    super.delete(model, wrapper);
  }

  @Override
  public final void save(UserTagTemplate model) {
    // The cache is updated only after the write returns; if the write throws, the cache keeps its
    // previous entry for that id.
    super.save(model);
    getModelCache().addModel(getCachingId(model), model);
  }

  @Override
  public final void insert(UserTagTemplate model) {
    super.insert(model);
    getModelCache().addModel(getCachingId(model), model);
  }

  @Override
  public final void update(UserTagTemplate model) {
    super.update(model);
    getModelCache().addModel(getCachingId(model), model);
  }

  @Override
  public final void save(UserTagTemplate model, DatabaseWrapper wrapper) {
    super.save(model, wrapper);
    getModelCache().addModel(getCachingId(model), model);
  }

  @Override
  public final void insert(UserTagTemplate model, DatabaseWrapper wrapper) {
    super.insert(model, wrapper);
    getModelCache().addModel(getCachingId(model), model);
  }

  @Override
  public final void update(UserTagTemplate model, DatabaseWrapper wrapper) {
    super.update(model, wrapper);
    getModelCache().addModel(getCachingId(model), model);
  }

  @Override
  public final UserTagTemplate newInstance() {
    // A blank instance whose fields are all set by loadFromCursor.
    return new UserTagTemplate();
  }

  @Override
  public final BaseProperty getProperty(String columnName) {
    // Delegates the column-name lookup to the table class, which throws on an unknown name.
    return UserTagTemplate_Table.getProperty(columnName);
  }
}
