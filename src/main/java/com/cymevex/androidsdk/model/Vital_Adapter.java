/*
 * Maps Vital objects to rows of the `Vital` table and back, and caches objects by their id string.
 * Both write paths, ContentValues and statement binding, turn the four Date fields into Long with
 * the holder's Date converter and the tag list into a String with the tag converter;
 * loadFromCursor reverses both conversions. The 14 columns keep one order in the insert SQL, the
 * bind positions and the table definition, so a change to one needs the others to match. Save,
 * insert and update add the object to the cache after the database write; delete removes it
 * before.
 */
package com.cymevex.androidsdk.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.cymevex.androidsdk.db.converter.TagListTypeConverter;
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
import java.util.List;

/**
 * Binds, loads and caches {@link Vital} rows of the `Vital` table, keyed by `id`.
 */
public final class Vital_Adapter extends ModelAdapter<Vital> {
  /**
   * Converts the tags list to and from its TEXT column value; each adapter makes its own private
   * instance.
   */
  private final TagListTypeConverter typeConverterTagListConverter;

  /**
   * Date converter taken from the database holder and used for all four date columns:
   * bcgStartDate, scgStartDate, takenDate and created.
   */
  private final DateConverter global_typeConverterDateConverter;

  public Vital_Adapter(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
    typeConverterTagListConverter = new TagListTypeConverter();
    // The cast requires the holder's converter for Date to be a DateConverter; any other
    // registered type makes this constructor throw ClassCastException.
    global_typeConverterDateConverter = (DateConverter)holder.getTypeConverterForClass(Date.class);
  }

  @Override
  public final Class<Vital> getModelClass() {
    return Vital.class;
  }

  @Override
  public final String getTableName() {
    return "`Vital`";
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return Vital_Table.getAllColumnProperties();
  }

  /**
   * Single-key cacheable loaders, consistent with the one id caching column declared in
   * createCachingColumns.
   */
  @Override
  public final SingleModelLoader createSingleModelLoader() {
    return new SingleKeyCacheableModelLoader<Vital>(getModelClass());
  }

  @Override
  public final ListModelLoader createListModelLoader() {
    return new SingleKeyCacheableListModelLoader<Vital>(getModelClass());
  }

  /**
   * Wraps getModelSaver(), so lists of Vital are written with the same saver used for single
   * objects.
   */
  @Override
  public final CacheableListModelSaver<Vital, ModelAdapter<Vital>> createListModelSaver() {
    return new CacheableListModelSaver<Vital, ModelAdapter<Vital>>(getModelSaver());
  }

  /**
   * Turns on the model cache that the loaders and the save, insert, update and delete overrides
   * below read and write.
   */
  @Override
  public final boolean cachingEnabled() {
    return true;
  }

  @Override
  public final Object getCachingColumnValueFromModel(Vital model) {
    // The cache key is the id String; a Vital whose getId returns null yields a null key.
    return model.getId();
  }

  @Override
  public final Object getCachingColumnValueFromCursor(Cursor cursor) {
    // Reads the key from the bare id column name, the same value bound to `id` on insert, so a
    // cached object and its loaded row share one key.
    return cursor.getString(cursor.getColumnIndex("id"));
  }

  @Override
  public final Object getCachingId(Vital model) {
    // Every cache add and remove in this class goes through here, so all of them key on the same
    // id as getCachingColumnValueFromModel.
    return getCachingColumnValueFromModel(model);
  }

  @Override
  public final String[] createCachingColumns() {
    // One caching column, quoted, matching PRIMARY KEY(`id`) in the creation query.
    return new String[]{
      "`id`"
    };
  }

  /**
   * Nothing to reload: tags are kept in a column through the converter rather than loaded from
   * another table.
   */
  @Override
  public final void reloadRelationships(Vital model, Cursor cursor) {
  }

  /**
   * Fills ContentValues with all 14 columns by quoted cursor key; a null field is written with
   * putNull rather than skipped, so the column is set to NULL explicitly instead of being left out
   * of the values.
   */
  @Override
  public final void bindToInsertValues(ContentValues values, Vital model) {

    Double var_hr = model.getHr();
    if (var_hr != null) {
      values.put(Vital_Table.hr.getCursorKey(), var_hr);
    } else {
      values.putNull(Vital_Table.hr.getCursorKey());
    }

    Double var_sys = model.getSys();
    if (var_sys != null) {
      values.put(Vital_Table.sys.getCursorKey(), var_sys);
    } else {
      values.putNull(Vital_Table.sys.getCursorKey());
    }

    Double var_dia = model.getDia();
    if (var_dia != null) {
      values.put(Vital_Table.dia.getCursorKey(), var_dia);
    } else {
      values.putNull(Vital_Table.dia.getCursorKey());
    }

    Integer var_calories = model.getCalories();
    if (var_calories != null) {
      values.put(Vital_Table.calories.getCursorKey(), var_calories);
    } else {
      values.putNull(Vital_Table.calories.getCursorKey());
    }

    Integer var_steps = model.getSteps();
    if (var_steps != null) {
      values.put(Vital_Table.steps.getCursorKey(), var_steps);
    } else {
      values.putNull(Vital_Table.steps.getCursorKey());
    }

    String var_sourceType = model.getSourceType();
    if (var_sourceType != null) {
      values.put(Vital_Table.sourceType.getCursorKey(), var_sourceType);
    } else {
      values.putNull(Vital_Table.sourceType.getCursorKey());
    }

    // Dates go through the holder's converter to a Long and are stored as INTEGER; the converter
    // is called only for non-null dates, so a null date becomes SQL NULL.
    Long refbcgStartDate = null;
    if (model.getBcgStartDate() != null) {
      refbcgStartDate = global_typeConverterDateConverter.getDBValue(model.getBcgStartDate());
    }
    if (refbcgStartDate != null) {
      values.put(Vital_Table.bcgStartDate.getCursorKey(), refbcgStartDate);
    } else {
      values.putNull(Vital_Table.bcgStartDate.getCursorKey());
    }

    Long refscgStartDate = null;
    if (model.getScgStartDate() != null) {
      refscgStartDate = global_typeConverterDateConverter.getDBValue(model.getScgStartDate());
    }
    if (refscgStartDate != null) {
      values.put(Vital_Table.scgStartDate.getCursorKey(), refscgStartDate);
    } else {
      values.putNull(Vital_Table.scgStartDate.getCursorKey());
    }

    String reftags = null;
    // tags is read from the field directly, not through a getter; the converted String goes into
    // the TEXT column, and a null list or a null converter result both become SQL NULL.
    if (model.tags != null) {
      reftags = typeConverterTagListConverter.getDBValue(model.tags);
    }
    if (reftags != null) {
      values.put(Vital_Table.tags.getCursorKey(), reftags);
    } else {
      values.putNull(Vital_Table.tags.getCursorKey());
    }

    String var_id = model.getId();
    if (var_id != null) {
      values.put(Vital_Table.id.getCursorKey(), var_id);
    } else {
      values.putNull(Vital_Table.id.getCursorKey());
    }

    String var_userId = model.getUserId();
    if (var_userId != null) {
      values.put(Vital_Table.userId.getCursorKey(), var_userId);
    } else {
      values.putNull(Vital_Table.userId.getCursorKey());
    }

    Long reftakenDate = null;
    if (model.getTakenDate() != null) {
      reftakenDate = global_typeConverterDateConverter.getDBValue(model.getTakenDate());
    }
    if (reftakenDate != null) {
      values.put(Vital_Table.takenDate.getCursorKey(), reftakenDate);
    } else {
      values.putNull(Vital_Table.takenDate.getCursorKey());
    }

    String var_localTimeZoneCd = model.getLocalTimeZoneCd();
    if (var_localTimeZoneCd != null) {
      values.put(Vital_Table.localTimeZoneCd.getCursorKey(), var_localTimeZoneCd);
    } else {
      values.putNull(Vital_Table.localTimeZoneCd.getCursorKey());
    }

    Long refcreated = null;
    if (model.getCreated() != null) {
      refcreated = global_typeConverterDateConverter.getDBValue(model.getCreated());
    }
    if (refcreated != null) {
      values.put(Vital_Table.created.getCursorKey(), refcreated);
    } else {
      values.putNull(Vital_Table.created.getCursorKey());
    }
  }

  /**
   * Uses the same column set as an insert, so content values for any write carry every column,
   * including id.
   */
  @Override
  public final void bindToContentValues(ContentValues contentValues, Vital model) {
    bindToInsertValues(contentValues, model);
  }

  /**
   * Binds the 14 values to placeholder positions start+1 through start+14, in the column order of
   * getInsertStatementQuery; for example with start 0, hr goes to 1 and created to 14, and with
   * start 3 they go to 4 and 17.
   */
  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, Vital model, int start) {

    Double var_hr = model.getHr();
    if (var_hr != null) {
      statement.bindDouble(start + 1, var_hr);
    } else {
      statement.bindNull(start + 1);
    }

    Double var_sys = model.getSys();
    if (var_sys != null) {
      statement.bindDouble(start + 2, var_sys);
    } else {
      statement.bindNull(start + 2);
    }

    Double var_dia = model.getDia();
    if (var_dia != null) {
      statement.bindDouble(start + 3, var_dia);
    } else {
      statement.bindNull(start + 3);
    }

    // Integer fields are bound with bindLong; the int widens to long with no loss.
    Integer var_calories = model.getCalories();
    if (var_calories != null) {
      statement.bindLong(start + 4, var_calories);
    } else {
      statement.bindNull(start + 4);
    }

    Integer var_steps = model.getSteps();
    if (var_steps != null) {
      statement.bindLong(start + 5, var_steps);
    } else {
      statement.bindNull(start + 5);
    }

    String var_sourceType = model.getSourceType();
    if (var_sourceType != null) {
      statement.bindString(start + 6, var_sourceType);
    } else {
      statement.bindNull(start + 6);
    }

    // Same Date-to-Long conversion as bindToInsertValues, so both write paths store identical
    // values for a given date.
    Long refbcgStartDate = null;
    if (model.getBcgStartDate() != null) {
      refbcgStartDate = global_typeConverterDateConverter.getDBValue(model.getBcgStartDate());
    }
    if (refbcgStartDate != null) {
      statement.bindLong(start + 7, refbcgStartDate);
    } else {
      statement.bindNull(start + 7);
    }

    Long refscgStartDate = null;
    if (model.getScgStartDate() != null) {
      refscgStartDate = global_typeConverterDateConverter.getDBValue(model.getScgStartDate());
    }
    if (refscgStartDate != null) {
      statement.bindLong(start + 8, refscgStartDate);
    } else {
      statement.bindNull(start + 8);
    }

    String reftags = null;
    if (model.tags != null) {
      reftags = typeConverterTagListConverter.getDBValue(model.tags);
    }
    if (reftags != null) {
      statement.bindString(start + 9, reftags);
    } else {
      statement.bindNull(start + 9);
    }

    String var_id = model.getId();
    if (var_id != null) {
      statement.bindString(start + 10, var_id);
    } else {
      statement.bindNull(start + 10);
    }

    String var_userId = model.getUserId();
    if (var_userId != null) {
      statement.bindString(start + 11, var_userId);
    } else {
      statement.bindNull(start + 11);
    }

    Long reftakenDate = null;
    if (model.getTakenDate() != null) {
      reftakenDate = global_typeConverterDateConverter.getDBValue(model.getTakenDate());
    }
    if (reftakenDate != null) {
      statement.bindLong(start + 12, reftakenDate);
    } else {
      statement.bindNull(start + 12);
    }

    String var_localTimeZoneCd = model.getLocalTimeZoneCd();
    if (var_localTimeZoneCd != null) {
      statement.bindString(start + 13, var_localTimeZoneCd);
    } else {
      statement.bindNull(start + 13);
    }

    Long refcreated = null;
    if (model.getCreated() != null) {
      refcreated = global_typeConverterDateConverter.getDBValue(model.getCreated());
    }
    if (refcreated != null) {
      // Position 14 is the last placeholder; a new column would need start + 15 and a matching ?
      // in both insert queries.
      statement.bindLong(start + 14, refcreated);
    } else {
      statement.bindNull(start + 14);
    }
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, Vital model) {
    // Uses offset 0, so positions 1 to 14 line up with the placeholders of the insert query.
    bindToInsertStatement(statement, model, 0);
  }

  @Override
  public final String getInsertStatementQuery() {
    // Column order here defines the bind positions used by bindToInsertStatement; the 14
    // placeholders must stay in step with it.
    return "INSERT INTO `Vital`(`hr`,`sys`,`dia`,`calories`,`steps`,`sourceType`,`bcgStartDate`,`scgStartDate`,`tags`,`id`,`userId`,`takenDate`,`localTimeZoneCd`,`created`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Same text as getInsertStatementQuery, so compiled and plain inserts bind identically.
    return "INSERT INTO `Vital`(`hr`,`sys`,`dia`,`calories`,`steps`,`sourceType`,`bcgStartDate`,`scgStartDate`,`tags`,`id`,`userId`,`takenDate`,`localTimeZoneCd`,`created`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // id is TEXT and the primary key, the four dates are INTEGER to hold the converter's Long
    // values, and tags is TEXT for the converted list; IF NOT EXISTS makes repeated creation a
    // no-op once the table exists.
    return "CREATE TABLE IF NOT EXISTS `Vital`(`hr` REAL,`sys` REAL,`dia` REAL,`calories` INTEGER,`steps` INTEGER,`sourceType` TEXT,`bcgStartDate` INTEGER,`scgStartDate` INTEGER,`tags` TEXT,`id` TEXT,`userId` TEXT,`takenDate` INTEGER,`localTimeZoneCd` TEXT,`created` INTEGER, PRIMARY KEY(`id`));";
  }

  @Override
  public final void loadFromCursor(Cursor cursor, Vital model) {
    // Each column is looked up by its bare name; -1 means the cursor lacks that column, as with a
    // projection of only some columns.
    int hrIndex = cursor.getColumnIndex("hr");
    // A missing column and a SQL NULL both set the field to null, so a reused model never keeps a
    // value from a previous row; for example a cursor holding only id leaves hr, sys and every
    // other field null.
    if(hrIndex != -1 && !cursor.isNull(hrIndex)) {
      model.setHr(cursor.getDouble(hrIndex));
    } else {
      model.setHr(null);
    }

    int sysIndex = cursor.getColumnIndex("sys");
    if(sysIndex != -1 && !cursor.isNull(sysIndex)) {
      model.setSys(cursor.getDouble(sysIndex));
    } else {
      model.setSys(null);
    }

    int diaIndex = cursor.getColumnIndex("dia");
    if(diaIndex != -1 && !cursor.isNull(diaIndex)) {
      model.setDia(cursor.getDouble(diaIndex));
    } else {
      model.setDia(null);
    }

    int caloriesIndex = cursor.getColumnIndex("calories");
    if(caloriesIndex != -1 && !cursor.isNull(caloriesIndex)) {
      // INTEGER columns are read with getInt, matching the Integer field type.
      model.setCalories(cursor.getInt(caloriesIndex));
    } else {
      model.setCalories(null);
    }

    int stepsIndex = cursor.getColumnIndex("steps");
    if(stepsIndex != -1 && !cursor.isNull(stepsIndex)) {
      model.setSteps(cursor.getInt(stepsIndex));
    } else {
      model.setSteps(null);
    }

    int sourceTypeIndex = cursor.getColumnIndex("sourceType");
    if(sourceTypeIndex != -1 && !cursor.isNull(sourceTypeIndex)) {
      model.setSourceType(cursor.getString(sourceTypeIndex));
    } else {
      model.setSourceType(null);
    }

    int bcgStartDateIndex = cursor.getColumnIndex("bcgStartDate");
    Date var_java_util_Date_bcgStartDate = null;
    if(bcgStartDateIndex != -1 && !cursor.isNull(bcgStartDateIndex)) {
      // Reverses the write conversion: the stored Long goes back through the same Date converter.
      var_java_util_Date_bcgStartDate = global_typeConverterDateConverter.getModelValue(cursor.getLong(bcgStartDateIndex));
    }
    if (var_java_util_Date_bcgStartDate != null) {
      model.setBcgStartDate(var_java_util_Date_bcgStartDate);
    } else {
      model.setBcgStartDate(null);
    }

    int scgStartDateIndex = cursor.getColumnIndex("scgStartDate");
    Date var_java_util_Date_scgStartDate = null;
    if(scgStartDateIndex != -1 && !cursor.isNull(scgStartDateIndex)) {
      var_java_util_Date_scgStartDate = global_typeConverterDateConverter.getModelValue(cursor.getLong(scgStartDateIndex));
    }
    if (var_java_util_Date_scgStartDate != null) {
      model.setScgStartDate(var_java_util_Date_scgStartDate);
    } else {
      model.setScgStartDate(null);
    }

    int tagsIndex = cursor.getColumnIndex("tags");
    List<Tag> var_tags = null;
    if(tagsIndex != -1 && !cursor.isNull(tagsIndex)) {
      // The TEXT value is turned back into a List<Tag> by the converter used on write and assigned
      // straight to the field.
      var_tags = typeConverterTagListConverter.getModelValue(cursor.getString(tagsIndex));
    }
    if (var_tags != null) {
      model.tags = var_tags;
    } else {
      model.tags = null;
    }

    int idIndex = cursor.getColumnIndex("id");
    if(idIndex != -1 && !cursor.isNull(idIndex)) {
      model.setId(cursor.getString(idIndex));
    } else {
      model.setId(null);
    }

    int userIdIndex = cursor.getColumnIndex("userId");
    if(userIdIndex != -1 && !cursor.isNull(userIdIndex)) {
      model.setUserId(cursor.getString(userIdIndex));
    } else {
      model.setUserId(null);
    }

    int takenDateIndex = cursor.getColumnIndex("takenDate");
    Date var_java_util_Date_takenDate = null;
    if(takenDateIndex != -1 && !cursor.isNull(takenDateIndex)) {
      var_java_util_Date_takenDate = global_typeConverterDateConverter.getModelValue(cursor.getLong(takenDateIndex));
    }
    if (var_java_util_Date_takenDate != null) {
      model.setTakenDate(var_java_util_Date_takenDate);
    } else {
      model.setTakenDate(null);
    }

    int localTimeZoneCdIndex = cursor.getColumnIndex("localTimeZoneCd");
    if(localTimeZoneCdIndex != -1 && !cursor.isNull(localTimeZoneCdIndex)) {
      model.setLocalTimeZoneCd(cursor.getString(localTimeZoneCdIndex));
    } else {
      model.setLocalTimeZoneCd(null);
    }

    int createdIndex = cursor.getColumnIndex("created");
    Date var_java_util_Date_created = null;
    if(createdIndex != -1 && !cursor.isNull(createdIndex)) {
      var_java_util_Date_created = global_typeConverterDateConverter.getModelValue(cursor.getLong(createdIndex));
    }
    if (var_java_util_Date_created != null) {
      model.setCreated(var_java_util_Date_created);
    } else {
      model.setCreated(null);
    }
  }

  @Override
  public final boolean exists(Vital model, DatabaseWrapper wrapper) {
    // Runs a SELECT COUNT(*) on `Vital` filtered by the id condition; a count above zero means a
    // row with this id exists, and the cache is not consulted.
    return new Select(Method.count())
    .from(Vital.class).where(getPrimaryConditionClause(model)).count(wrapper) > 0;
  }

  @Override
  public final ConditionGroup getPrimaryConditionClause(
      Vital model) {
    ConditionGroup clause = ConditionGroup.clause();
    // The single condition is id equal to the model's id, matching the table's primary key.
    clause.and(Vital_Table.id.eq(model.getId()));
    return clause;
  }

  @Override
  public final void delete(Vital model) {
    // The cache entry is removed before the database delete runs, so it is gone even if that
    // delete throws.
    getModelCache().removeModel(getCachingId(model));
    super.delete(model);
  }

  @Override
  public final void delete(Vital model, DatabaseWrapper wrapper) {
    // Same cache-first order as delete(Vital), using the caller's wrapper.
    getModelCache().removeModel(getCachingId(model));
    super.delete(model, wrapper);
  }

  @Override
  public final void save(Vital model) {
    // The cache is updated only after the write returns, so an exception from the write leaves the
    // cache as it was; afterwards the cache holds this exact instance under its id.
    super.save(model);
    getModelCache().addModel(getCachingId(model), model);
  }

  @Override
  public final void insert(Vital model) {
    super.insert(model);
    getModelCache().addModel(getCachingId(model), model);
  }

  @Override
  public final void update(Vital model) {
    // Update also re-adds the instance, replacing any cached object with the same id.
    super.update(model);
    getModelCache().addModel(getCachingId(model), model);
  }

  @Override
  public final void save(Vital model, DatabaseWrapper wrapper) {
    // The wrapper variants repeat the same write-then-cache order on the caller's database
    // wrapper.
    super.save(model, wrapper);
    getModelCache().addModel(getCachingId(model), model);
  }

  @Override
  public final void insert(Vital model, DatabaseWrapper wrapper) {
    super.insert(model, wrapper);
    getModelCache().addModel(getCachingId(model), model);
  }

  @Override
  public final void update(Vital model, DatabaseWrapper wrapper) {
    super.update(model, wrapper);
    getModelCache().addModel(getCachingId(model), model);
  }

  @Override
  public final Vital newInstance() {
    // Empty instance for loadFromCursor to fill.
    return new Vital();
  }

  @Override
  public final BaseProperty getProperty(String name) {
    // Delegates to Vital_Table, so name resolution and its errors come from that class.
    return Vital_Table.getProperty(name);
  }
}
