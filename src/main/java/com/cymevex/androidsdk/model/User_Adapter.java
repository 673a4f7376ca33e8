/*
 * Maps User objects to and from the `User` SQLite table for the DBFlow ORM, and keeps a model
 * cache keyed by id in step with writes. Writes take one of two paths that must agree on column
 * order: bindToInsertValues fills ContentValues keyed by column name, while bindToInsertStatement
 * binds the 21 positional placeholders of the INSERT text. Reads go through loadFromCursor, which
 * finds each column by name and turns a missing or NULL column into null or false. Date fields
 * pass through the holder's DateConverter as INTEGER, and the two map fields pass through
 * MapTypeConverter as TEXT. The save, insert and update overrides refresh the cache after the base
 * class writes, and the delete overrides evict the entry before it deletes.
 */
package com.cymevex.androidsdk.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.cymevex.androidsdk.db.converter.MapTypeConverter;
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

/**
 * Final adapter for a single table; the base ModelAdapter runs the CRUD flow and calls back into
 * these overrides for table text, binding, loading and cache keys.
 */
public final class User_Adapter extends ModelAdapter<User> {
  /**
   * Converts the medicalConditions and preferences values to a TEXT column value and back; this
   * one instance serves every bind and load call of this adapter.
   */
  private final MapTypeConverter mapTypeConverter = new MapTypeConverter();

  private final DateConverter dateConverter;

  public User_Adapter(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
    // Taken from the holder's registry rather than created here, so Date columns use whatever
    // converter the database holder registered for Date; the cast throws ClassCastException if
    // that converter is not a DateConverter.
    dateConverter = (DateConverter) holder.getTypeConverterForClass(Date.class);
  }

  @Override
  public final Class<User> getModelClass() {
    return User.class;
  }

  @Override
  public final String getTableName() {
    // Backticks quote the name for SQL; the same quoted form is written into the hard-coded INSERT
    // and CREATE text below.
    return "`User`";
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return User_Table.getAllColumnProperties();
  }

  @Override
  public final SingleModelLoader createSingleModelLoader() {
    // Cache-aware loaders go with cachingEnabled returning true: they read each row's id through
    // getCachingColumnValueFromCursor and consult the model cache under that key.
    return new SingleKeyCacheableModelLoader<User>(getModelClass());
  }

  @Override
  public final ListModelLoader createListModelLoader() {
    return new SingleKeyCacheableListModelLoader<User>(getModelClass());
  }

  @Override
  public final CacheableListModelSaver<User, ModelAdapter<User>> createListModelSaver() {
    // Wraps the single-model saver so that saving a list also stores each saved User in the model
    // cache.
    return new CacheableListModelSaver<User, ModelAdapter<User>>(getModelSaver());
  }

  @Override
  public final boolean cachingEnabled() {
    return true;
  }

  @Override
  public final Object getCachingColumnValueFromModel(User model) {
    // The cache key is the id string itself; a User with a null id gives a null key.
    return model.getId();
  }

  @Override
  public final Object getCachingColumnValueFromCursor(Cursor cursor) {
    // Reads the key by the unquoted column name; it must yield the same value as
    // getCachingColumnValueFromModel for the same row, or cache lookups from loaders never match
    // entries added by save.
    return cursor.getString(cursor.getColumnIndex("id"));
  }

  @Override
  public final Object getCachingId(User model) {
    return getCachingColumnValueFromModel(model);
  }

  @Override
  public final String[] createCachingColumns() {
    // One caching column because the cache is keyed by a single value, the same `id` that
    // getCreationQuery declares as PRIMARY KEY.
    return new String[]{
        "`id`"};
  }

  /**
   * Left empty because no column here refers to another model, so nothing needs reloading after a
   * cursor read.
   */
  @Override
  public final void reloadRelationships(User model, Cursor cursor) {
  }

  @Override
  public final void bindToInsertValues(ContentValues values, User model) {
    // Nullable fields get an explicit putNull instead of being skipped, so all 21 keys are always
    // present and an update built from these values sets a column to NULL when the field became
    // null.
    if (model.getId() != null) {
      values.put(User_Table.id.getCursorKey(), model.getId());
    } else {
      values.putNull(User_Table.id.getCursorKey());
    }
    // Booleans are stored as 1 or 0; loadFromCursor reads back true only for exactly 1.
    values.put(User_Table.active.getCursorKey(), model.isActive() ? 1 : 0);
    // The converter is called only for a non-null Date; a null Date stays null and is written as
    // SQL NULL.
    Long refcreated = null;
    if (model.getCreated() != null) {
      refcreated = dateConverter.getDBValue(model.getCreated());
    }
    if (refcreated != null) {
      values.put(User_Table.created.getCursorKey(), refcreated);
    } else {
      values.putNull(User_Table.created.getCursorKey());
    }
    Long refdob = null;
    if (model.getDob() != null) {
      refdob = dateConverter.getDBValue(model.getDob());
    }
    if (refdob != null) {
      values.put(User_Table.dob.getCursorKey(), refdob);
    } else {
      values.putNull(User_Table.dob.getCursorKey());
    }
    if (model.getEmail() != null) {
      values.put(User_Table.email.getCursorKey(), model.getEmail());
    } else {
      values.putNull(User_Table.email.getCursorKey());
    }
    // Same 1/0 encoding as active, read back with the same exactly-1 rule.
    values.put(User_Table.emailValidated.getCursorKey(), model.isEmailValidated() ? 1 : 0);
    if (model.getEthinicity() != null) {
      values.put(User_Table.ethinicity.getCursorKey(), model.getEthinicity());
    } else {
      values.putNull(User_Table.ethinicity.getCursorKey());
    }
    if (model.getFirstname() != null) {
      values.put(User_Table.firstname.getCursorKey(), model.getFirstname());
    } else {
      values.putNull(User_Table.firstname.getCursorKey());
    }
    if (model.getFitnessLevel() != null) {
      values.put(User_Table.fitnessLevel.getCursorKey(), model.getFitnessLevel());
    } else {
      values.putNull(User_Table.fitnessLevel.getCursorKey());
    }
    if (model.getGender() != null) {
      values.put(User_Table.gender.getCursorKey(), model.getGender());
    } else {
      values.putNull(User_Table.gender.getCursorKey());
    }
    if (model.getHealthLevel() != null) {
      values.put(User_Table.healthLevel.getCursorKey(), model.getHealthLevel());
    } else {
      values.putNull(User_Table.healthLevel.getCursorKey());
    }
    if (model.getHeight() != null) {
      values.put(User_Table.height.getCursorKey(), model.getHeight());
    } else {
      values.putNull(User_Table.height.getCursorKey());
    }
    Long reflastLogin = null;
    if (model.getLastLogin() != null) {
      reflastLogin = dateConverter.getDBValue(model.getLastLogin());
    }
    if (reflastLogin != null) {
      values.put(User_Table.lastLogin.getCursorKey(), reflastLogin);
    } else {
      values.putNull(User_Table.lastLogin.getCursorKey());
    }
    if (model.getLastname() != null) {
      values.put(User_Table.lastname.getCursorKey(), model.getLastname());
    } else {
      values.putNull(User_Table.lastname.getCursorKey());
    }
    if (model.getLocale() != null) {
      values.put(User_Table.locale.getCursorKey(), model.getLocale());
    } else {
      values.putNull(User_Table.locale.getCursorKey());
    }
    // Map fields are serialised to one String by the converter; a null map, or a null result from
    // the converter, is written as NULL.
    String refmedicalConditions = null;
    if (model.getMedicalConditions() != null) {
      refmedicalConditions = mapTypeConverter.getDBValue(model.getMedicalConditions());
    }
    if (refmedicalConditions != null) {
      values.put(User_Table.medicalConditions.getCursorKey(), refmedicalConditions);
    } else {
      values.putNull(User_Table.medicalConditions.getCursorKey());
    }
    String refpreferences = null;
    if (model.getPreferences() != null) {
      refpreferences = mapTypeConverter.getDBValue(model.getPreferences());
    }
    if (refpreferences != null) {
      values.put(User_Table.preferences.getCursorKey(), refpreferences);
    } else {
      values.putNull(User_Table.preferences.getCursorKey());
    }
    if (model.getSkintone() != null) {
      values.put(User_Table.skintone.getCursorKey(), model.getSkintone());
    } else {
      values.putNull(User_Table.skintone.getCursorKey());
    }
    if (model.getWeight() != null) {
      values.put(User_Table.weight.getCursorKey(), model.getWeight());
    } else {
      values.putNull(User_Table.weight.getCursorKey());
    }
    if (model.getZipCode() != null) {
      values.put(User_Table.zipCode.getCursorKey(), model.getZipCode());
    } else {
      values.putNull(User_Table.zipCode.getCursorKey());
    }
    Long refvalidatedDate = null;
    if (model.getValidatedDate() != null) {
      refvalidatedDate = dateConverter.getDBValue(model.getValidatedDate());
    }
    if (refvalidatedDate != null) {
      values.put(User_Table.validatedDate.getCursorKey(), refvalidatedDate);
    } else {
      values.putNull(User_Table.validatedDate.getCursorKey());
    }
  }

  @Override
  public final void bindToContentValues(ContentValues values, User model) {
    // Update uses the very same values as insert, so the id column is written on update as well.
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, User model, int start) {
    // Each index is start + n, where n follows the column order in getInsertStatementQuery: id is
    // 1, active 2, created 3, up to validatedDate 21. With start 0, id binds to index 1, the first
    // placeholder, since statement bind indices begin at 1.
    if (model.getId() != null) {
      statement.bindString(start + 1, model.getId());
    } else {
      statement.bindNull(start + 1);
    }
    // Booleans bind as 1L or 0L into INTEGER columns, matching the 1/0 written by
    // bindToInsertValues.
    statement.bindLong(start + 2, model.isActive() ? 1L : 0L);
    // Dates become the converter's Long and bind as INTEGER; a null Date skips the converter and
    // binds NULL.
    Long refcreated = null;
    if (model.getCreated() != null) {
      refcreated = dateConverter.getDBValue(model.getCreated());
    }
    if (refcreated != null) {
      statement.bindLong(start + 3, refcreated);
    } else {
      statement.bindNull(start + 3);
    }
    Long refdob = null;
    if (model.getDob() != null) {
      refdob = dateConverter.getDBValue(model.getDob());
    }
    if (refdob != null) {
      statement.bindLong(start + 4, refdob);
    } else {
      statement.bindNull(start + 4);
    }
    if (model.getEmail() != null) {
      statement.bindString(start + 5, model.getEmail());
    } else {
      statement.bindNull(start + 5);
    }
    statement.bindLong(start + 6, model.isEmailValidated() ? 1L : 0L);
    if (model.getEthinicity() != null) {
      statement.bindString(start + 7, model.getEthinicity());
    } else {
      statement.bindNull(start + 7);
    }
    if (model.getFirstname() != null) {
      statement.bindString(start + 8, model.getFirstname());
    } else {
      statement.bindNull(start + 8);
    }
    // fitnessLevel and healthLevel bind as longs into INTEGER columns and are read back with
    // getInt.
    if (model.getFitnessLevel() != null) {
      statement.bindLong(start + 9, model.getFitnessLevel());
    } else {
      statement.bindNull(start + 9);
    }
    if (model.getGender() != null) {
      statement.bindString(start + 10, model.getGender());
    } else {
      statement.bindNull(start + 10);
    }
    if (model.getHealthLevel() != null) {
      statement.bindLong(start + 11, model.getHealthLevel());
    } else {
      statement.bindNull(start + 11);
    }
    if (model.getHeight() != null) {
      // height and weight bind as doubles into REAL columns, read back with getDouble.
      statement.bindDouble(start + 12, model.getHeight());
    } else {
      statement.bindNull(start + 12);
    }
    Long reflastLogin = null;
    if (model.getLastLogin() != null) {
      reflastLogin = dateConverter.getDBValue(model.getLastLogin());
    }
    if (reflastLogin != null) {
      statement.bindLong(start + 13, reflastLogin);
    } else {
      statement.bindNull(start + 13);
    }
    if (model.getLastname() != null) {
      statement.bindString(start + 14, model.getLastname());
    } else {
      statement.bindNull(start + 14);
    }
    if (model.getLocale() != null) {
      statement.bindString(start + 15, model.getLocale());
    } else {
      statement.bindNull(start + 15);
    }
    // The map is converted to TEXT here exactly as in bindToInsertValues, so both write paths
    // store the same string.
    String refmedicalConditions = null;
    if (model.getMedicalConditions() != null) {
      refmedicalConditions = mapTypeConverter.getDBValue(model.getMedicalConditions());
    }
    if (refmedicalConditions != null) {
      statement.bindString(start + 16, refmedicalConditions);
    } else {
      statement.bindNull(start + 16);
    }
    String refpreferences = null;
    if (model.getPreferences() != null) {
      refpreferences = mapTypeConverter.getDBValue(model.getPreferences());
    }
    if (refpreferences != null) {
      statement.bindString(start + 17, refpreferences);
    } else {
      statement.bindNull(start + 17);
    }
    if (model.getSkintone() != null) {
      statement.bindString(start + 18, model.getSkintone());
    } else {
      statement.bindNull(start + 18);
    }
    if (model.getWeight() != null) {
      statement.bindDouble(start + 19, model.getWeight());
    } else {
      statement.bindNull(start + 19);
    }
    if (model.getZipCode() != null) {
      statement.bindString(start + 20, model.getZipCode());
    } else {
      statement.bindNull(start + 20);
    }
    Long refvalidatedDate = null;
    if (model.getValidatedDate() != null) {
      refvalidatedDate = dateConverter.getDBValue(model.getValidatedDate());
    }
    if (refvalidatedDate != null) {
      statement.bindLong(start + 21, refvalidatedDate);
    } else {
      statement.bindNull(start + 21);
    }
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, User model) {
    // Offset 0 because this statement's own placeholders begin at bind index 1.
    bindToInsertStatement(statement, model, 0);
  }

  @Override
  public final String getInsertStatementQuery() {
    // The column list and the 21 placeholders must stay in the order used by
    // bindToInsertStatement; adding or moving a column means changing this text, both bind
    // methods, getCreationQuery and loadFromCursor together.
    return "INSERT INTO `User`(`id`,`active`,`created`,`dob`,`email`,`emailValidated`,`ethinicity`,`firstname`,`fitnessLevel`,`gender`,`healthLevel`,`height`,`lastLogin`,`lastname`,`locale`,`medicalConditions`,`preferences`,`skintone`,`weight`,`zipCode`,`validatedDate`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Same text as getInsertStatementQuery, so a compiled statement binds with the same positions.
    return "INSERT INTO `User`(`id`,`active`,`created`,`dob`,`email`,`emailValidated`,`ethinicity`,`firstname`,`fitnessLevel`,`gender`,`healthLevel`,`height`,`lastLogin`,`lastname`,`locale`,`medicalConditions`,`preferences`,`skintone`,`weight`,`zipCode`,`validatedDate`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // id is TEXT and the sole primary key; booleans and Dates are INTEGER, height and weight REAL,
    // the map fields TEXT. IF NOT EXISTS leaves an existing table as it is, so a column added here
    // does not appear in a table that already exists.
    return "CREATE TABLE IF NOT EXISTS `User`(`id` TEXT,`active` INTEGER,`created` INTEGER,`dob` INTEGER,`email` TEXT,`emailValidated` INTEGER,`ethinicity` TEXT,`firstname` TEXT,`fitnessLevel` INTEGER,`gender` TEXT,`healthLevel` INTEGER,`height` REAL,`lastLogin` INTEGER,`lastname` TEXT,`locale` TEXT,`medicalConditions` TEXT,`preferences` TEXT,`skintone` TEXT,`weight` REAL,`zipCode` TEXT,`validatedDate` INTEGER, PRIMARY KEY(`id`));";
  }

  @Override
  public final void loadFromCursor(Cursor cursor, User model) {
    // Columns are found by name, so a cursor holding only some columns still loads. An index of -1
    // (column absent) and a NULL value both reset the field, so no value from a previous load
    // survives on a reused model.
    int indexid = cursor.getColumnIndex("id");
    if (indexid != -1 && !cursor.isNull(indexid)) {
      model.setId(cursor.getString(indexid));
    } else {
      model.setId(null);
    }
    int indexactive = cursor.getColumnIndex("active");
    if (indexactive != -1 && !cursor.isNull(indexactive)) {
      // Only the stored value 1 reads as true: 0, 2 or -1 give false, and an absent or NULL column
      // also gives false.
      model.setActive(cursor.getInt(indexactive) == 1);
    } else {
      model.setActive(false);
    }
    int indexcreated = cursor.getColumnIndex("created");
    if (indexcreated != -1 && !cursor.isNull(indexcreated)) {
      // The stored INTEGER goes back through the same DateConverter that produced it on write to
      // rebuild the Date.
      model.setCreated(dateConverter.getModelValue(cursor.getLong(indexcreated)));
    } else {
      model.setCreated(null);
    }
    int indexdob = cursor.getColumnIndex("dob");
    if (indexdob != -1 && !cursor.isNull(indexdob)) {
      model.setDob(dateConverter.getModelValue(cursor.getLong(indexdob)));
    } else {
      model.setDob(null);
    }
    int indexemail = cursor.getColumnIndex("email");
    if (indexemail != -1 && !cursor.isNull(indexemail)) {
      model.setEmail(cursor.getString(indexemail));
    } else {
      model.setEmail(null);
    }
    int indexemailValidated = cursor.getColumnIndex("emailValidated");
    if (indexemailValidated != -1 && !cursor.isNull(indexemailValidated)) {
      model.setEmailValidated(cursor.getInt(indexemailValidated) == 1);
    } else {
      model.setEmailValidated(false);
    }
    int indexethinicity = cursor.getColumnIndex("ethinicity");
    if (indexethinicity != -1 && !cursor.isNull(indexethinicity)) {
      model.setEthinicity(cursor.getString(indexethinicity));
    } else {
      model.setEthinicity(null);
    }
    int indexfirstname = cursor.getColumnIndex("firstname");
    if (indexfirstname != -1 && !cursor.isNull(indexfirstname)) {
      model.setFirstname(cursor.getString(indexfirstname));
    } else {
      model.setFirstname(null);
    }
    int indexfitnessLevel = cursor.getColumnIndex("fitnessLevel");
    if (indexfitnessLevel != -1 && !cursor.isNull(indexfitnessLevel)) {
      // Read back as an int, matching the long bound on write for the INTEGER column.
      model.setFitnessLevel(cursor.getInt(indexfitnessLevel));
    } else {
      model.setFitnessLevel(null);
    }
    int indexgender = cursor.getColumnIndex("gender");
    if (indexgender != -1 && !cursor.isNull(indexgender)) {
      model.setGender(cursor.getString(indexgender));
    } else {
      model.setGender(null);
    }
    int indexhealthLevel = cursor.getColumnIndex("healthLevel");
    if (indexhealthLevel != -1 && !cursor.isNull(indexhealthLevel)) {
      model.setHealthLevel(cursor.getInt(indexhealthLevel));
    } else {
      model.setHealthLevel(null);
    }
    int indexheight = cursor.getColumnIndex("height");
    if (indexheight != -1 && !cursor.isNull(indexheight)) {
      // REAL column read back as a double; absent or NULL gives null.
      model.setHeight(cursor.getDouble(indexheight));
    } else {
      model.setHeight(null);
    }
    int indexlastLogin = cursor.getColumnIndex("lastLogin");
    if (indexlastLogin != -1 && !cursor.isNull(indexlastLogin)) {
      model.setLastLogin(dateConverter.getModelValue(cursor.getLong(indexlastLogin)));
    } else {
      model.setLastLogin(null);
    }
    int indexlastname = cursor.getColumnIndex("lastname");
    if (indexlastname != -1 && !cursor.isNull(indexlastname)) {
      model.setLastname(cursor.getString(indexlastname));
    } else {
      model.setLastname(null);
    }
    int indexlocale = cursor.getColumnIndex("locale");
    if (indexlocale != -1 && !cursor.isNull(indexlocale)) {
      model.setLocale(cursor.getString(indexlocale));
    } else {
      model.setLocale(null);
    }
    int indexmedicalConditions = cursor.getColumnIndex("medicalConditions");
    if (indexmedicalConditions != -1 && !cursor.isNull(indexmedicalConditions)) {
      // The stored TEXT goes back through the same MapTypeConverter that produced it on write.
      model.setMedicalConditions(mapTypeConverter.getModelValue(cursor.getString(indexmedicalConditions)));
    } else {
      model.setMedicalConditions(null);
    }
    int indexpreferences = cursor.getColumnIndex("preferences");
    if (indexpreferences != -1 && !cursor.isNull(indexpreferences)) {
      model.setPreferences(mapTypeConverter.getModelValue(cursor.getString(indexpreferences)));
    } else {
      model.setPreferences(null);
    }
    int indexskintone = cursor.getColumnIndex("skintone");
    if (indexskintone != -1 && !cursor.isNull(indexskintone)) {
      model.setSkintone(cursor.getString(indexskintone));
    } else {
      model.setSkintone(null);
    }
    int indexweight = cursor.getColumnIndex("weight");
    if (indexweight != -1 && !cursor.isNull(indexweight)) {
      model.setWeight(cursor.getDouble(indexweight));
    } else {
      model.setWeight(null);
    }
    int indexzipCode = cursor.getColumnIndex("zipCode");
    if (indexzipCode != -1 && !cursor.isNull(indexzipCode)) {
      model.setZipCode(cursor.getString(indexzipCode));
    } else {
      model.setZipCode(null);
    }
    int indexvalidatedDate = cursor.getColumnIndex("validatedDate");
    if (indexvalidatedDate != -1 && !cursor.isNull(indexvalidatedDate)) {
      // Last column in the order of the INSERT text; like the other Date fields it is rebuilt by
      // the converter.
      model.setValidatedDate(dateConverter.getModelValue(cursor.getLong(indexvalidatedDate)));
    } else {
      model.setValidatedDate(null);
    }
  }

  @Override
  public final boolean exists(User model, DatabaseWrapper wrapper) {
    // Runs a COUNT query on the given wrapper with the primary clause, so a row matching the
    // model's id gives a count of at least 1 and true; a count of 0 gives false.
    return new Select(Method.count()).from(User.class).where(getPrimaryConditionClause(model)).count(wrapper) > 0;
  }

  @Override
  public final ConditionGroup getPrimaryConditionClause(User model) {
    ConditionGroup clause = ConditionGroup.clause();
    // The key is the id alone, so this clause identifies the row by id and no other field.
    clause.and(User_Table.id.eq(model.getId()));
    return clause;
  }

  @Override
  public final void delete(User model) {
    // The cache entry is removed first, keyed by the model's id, and only then is the row deleted
    // by the base class.
    getModelCache().removeModel(getCachingId(model));
    super.delete(model);
  }

  @Override
  public final void delete(User model, DatabaseWrapper wrapper) {
    // Same order as the single-argument delete, with the database work going through the given
    // wrapper.
    getModelCache().removeModel(getCachingId(model));
    super.delete(model, wrapper);
  }

  @Override
  public final void save(User model) {
    // The cache is updated only after the base save returns; if it throws, the cache keeps
    // whatever entry it had before.
    super.save(model);
    getModelCache().addModel(getCachingId(model), model);
  }

  @Override
  public final void insert(User model) {
    // As with save, the model enters the cache only after a successful insert.
    super.insert(model);
    getModelCache().addModel(getCachingId(model), model);
  }

  @Override
  public final void update(User model) {
    // The cache entry is replaced under the same id key once the base update returns.
    super.update(model);
    getModelCache().addModel(getCachingId(model), model);
  }

  @Override
  public final void save(User model, DatabaseWrapper wrapper) {
    super.save(model, wrapper);
    // Cache update follows the wrapper-based save, in the same order as the single-argument form.
    getModelCache().addModel(getCachingId(model), model);
  }

  @Override
  public final void insert(User model, DatabaseWrapper wrapper) {
    super.insert(model, wrapper);
    // Cache update follows the wrapper-based insert.
    getModelCache().addModel(getCachingId(model), model);
  }

  @Override
  public final void update(User model, DatabaseWrapper wrapper) {
    super.update(model, wrapper);
    // Cache update follows the wrapper-based update.
    getModelCache().addModel(getCachingId(model), model);
  }

  @Override
  public final User newInstance() {
    // An empty User that loadFromCursor then fills in; this needs User to keep a no-argument
    // constructor.
    return new User();
  }

  @Override
  public final BaseProperty getProperty(String name) {
    // Lookup by column name is left to User_Table, which holds the property definitions used
    // throughout this adapter.
    return User_Table.getProperty(name);
  }
}
