/*
 * Maps ChallengeTemplate objects to and from an SQLite table through DBFlow's ModelAdapter
 * contract. It supplies the table's create and insert SQL, writes the eighteen model fields either
 * into ContentValues or into positional statement parameters in one fixed column order, and reads
 * them back from a Cursor by column name. Date fields pass through a DateConverter taken from the
 * database holder and are stored as INTEGER. Rows are cached by their string id: the loaders use a
 * single-key cache, and the save, insert, update and delete overrides keep that cache in step with
 * each write.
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

public final class ChallengeTemplate_Adapter extends ModelAdapter<ChallengeTemplate> {
  /**
   * Shared by the bind and load methods to turn Date fields into Long column values and back.
   */
  private final DateConverter dateConverter;

  public ChallengeTemplate_Adapter(DatabaseHolder holder,
      DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
    // The cast assumes the holder registered a DateConverter for Date; any other converter type
    // fails here with a ClassCastException while the adapter is being built.
    dateConverter = (DateConverter) holder.getTypeConverterForClass(Date.class);
  }

  @Override
  public final Class<ChallengeTemplate> getModelClass() {
    return ChallengeTemplate.class;
  }

  @Override
  public final String getTableName() {
    // The backticks are part of the returned name, so the value can be placed directly into SQL.
    return "`ChallengeTemplate`";
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    // Column order and property definitions live in the companion table class, not here.
    return ChallengeTemplate_Table.getAllColumnProperties();
  }

  @Override
  public final SingleModelLoader createSingleModelLoader() {
    // A cacheable single loader reads the id from each row and can hand back the cached instance
    // for that key instead of building a new one.
    return new SingleKeyCacheableModelLoader<>(getModelClass());
  }

  @Override
  public final ListModelLoader createListModelLoader() {
    // List queries use the same id-keyed cache as single loads, so one id maps to one shared
    // instance.
    return new SingleKeyCacheableListModelLoader<>(getModelClass());
  }

  @Override
  public final CacheableListModelSaver<ChallengeTemplate, ModelAdapter<ChallengeTemplate>> createListModelSaver() {
    // List saves go through the same single-model saver and, by way of the cacheable list saver,
    // also refresh the model cache.
    return new CacheableListModelSaver<>(getModelSaver());
  }

  @Override
  public final boolean cachingEnabled() {
    // Turning caching on makes the base adapter keep a model cache, which the write overrides
    // below update by id.
    return true;
  }

  @Override
  public final Object getCachingColumnValueFromModel(ChallengeTemplate model) {
    // The string id is the cache key, so the model's id must be set before it is cached.
    return model.getId();
  }

  @Override
  public final Object getCachingColumnValueFromCursor(Cursor cursor) {
    // Looks the key up by the bare column name "id", so any cursor handed to the cacheable loaders
    // must include that column; getColumnIndex returns -1 otherwise, and getString(-1) fails.
    return cursor.getString(cursor.getColumnIndex("id"));
  }

  @Override
  public final Object getCachingId(ChallengeTemplate model) {
    // Cache writes and removals use this method, and the loaders use the cursor form above; both
    // yield the id, so the same row always maps to the same cache entry.
    return getCachingColumnValueFromModel(model);
  }

  @Override
  public final String[] createCachingColumns() {
    // The only caching column is the primary key.
    return new String[] {
        "`id`"};
  }

  @Override
  public final void reloadRelationships(ChallengeTemplate model, Cursor cursor) {
  }

  @Override
  public final void bindToInsertValues(ContentValues values, ChallengeTemplate model) {
    // Holds a converted date value. It is reassigned before each of the two date columns, so a
    // null takenDate cannot leak into created.
    Long dbDate;
    // Every nullable field puts an explicit null rather than skipping the key, so the
    // ContentValues always hold all eighteen columns and an update built from them clears fields
    // that are null in the model.
    if (model.getId() != null) {
      values.put(ChallengeTemplate_Table.id.getCursorKey(), model.getId());
    } else {
      values.putNull(ChallengeTemplate_Table.id.getCursorKey());
    }
    if (model.getAchievementDescription() != null) {
      values.put(ChallengeTemplate_Table.achievementDescription.getCursorKey(), model.getAchievementDescription());
    } else {
      values.putNull(ChallengeTemplate_Table.achievementDescription.getCursorKey());
    }
    if (model.getAchievementName() != null) {
      values.put(ChallengeTemplate_Table.achievementName.getCursorKey(), model.getAchievementName());
    } else {
      values.putNull(ChallengeTemplate_Table.achievementName.getCursorKey());
    }
    if (model.getAlmostCompletedDescription() != null) {
      values.put(ChallengeTemplate_Table.almostCompletedDescription.getCursorKey(), model.getAlmostCompletedDescription());
    } else {
      values.putNull(ChallengeTemplate_Table.almostCompletedDescription.getCursorKey());
    }
    if (model.getAlmostCompletedPercentage() != null) {
      // The Double goes to the REAL column almostCompletedPercentage.
      values.put(ChallengeTemplate_Table.almostCompletedPercentage.getCursorKey(), model.getAlmostCompletedPercentage());
    } else {
      values.putNull(ChallengeTemplate_Table.almostCompletedPercentage.getCursorKey());
    }
    if (model.getChallengeDescription() != null) {
      values.put(ChallengeTemplate_Table.challengeDescription.getCursorKey(), model.getChallengeDescription());
    } else {
      values.putNull(ChallengeTemplate_Table.challengeDescription.getCursorKey());
    }
    if (model.getChallengeName() != null) {
      values.put(ChallengeTemplate_Table.challengeName.getCursorKey(), model.getChallengeName());
    } else {
      values.putNull(ChallengeTemplate_Table.challengeName.getCursorKey());
    }
    if (model.getChallengeSubtype() != null) {
      values.put(ChallengeTemplate_Table.challengeSubtype.getCursorKey(), model.getChallengeSubtype());
    } else {
      values.putNull(ChallengeTemplate_Table.challengeSubtype.getCursorKey());
    }
    if (model.getChallengeType() != null) {
      values.put(ChallengeTemplate_Table.challengeType.getCursorKey(), model.getChallengeType());
    } else {
      values.putNull(ChallengeTemplate_Table.challengeType.getCursorKey());
    }
    if (model.getPosition() != null) {
      values.put(ChallengeTemplate_Table.position.getCursorKey(), model.getPosition());
    } else {
      values.putNull(ChallengeTemplate_Table.position.getCursorKey());
    }
    if (model.getRequiredCompletionNumber() != null) {
      values.put(ChallengeTemplate_Table.requiredCompletionNumber.getCursorKey(), model.getRequiredCompletionNumber());
    } else {
      values.putNull(ChallengeTemplate_Table.requiredCompletionNumber.getCursorKey());
    }
    if (model.getFrequency() != null) {
      values.put(ChallengeTemplate_Table.frequency.getCursorKey(), model.getFrequency());
    } else {
      values.putNull(ChallengeTemplate_Table.frequency.getCursorKey());
    }
    if (model.getVersion() != null) {
      values.put(ChallengeTemplate_Table.version.getCursorKey(), model.getVersion());
    } else {
      values.putNull(ChallengeTemplate_Table.version.getCursorKey());
    }
    // suggested is a primitive boolean, so it is always written, as 1 for true and 0 for false,
    // and never as null.
    values.put(ChallengeTemplate_Table.suggested.getCursorKey(), model.isSuggested() ? 1 : 0);
    if (model.getUserId() != null) {
      values.put(ChallengeTemplate_Table.userId.getCursorKey(), model.getUserId());
    } else {
      values.putNull(ChallengeTemplate_Table.userId.getCursorKey());
    }
    if (model.getTakenDate() != null) {
      // The converter turns the Date into epoch milliseconds; a Date 1500 ms after the epoch is
      // stored as 1500.
      dbDate = dateConverter.getDBValue(model.getTakenDate());
    } else {
      dbDate = null;
    }
    if (dbDate != null) {
      values.put(ChallengeTemplate_Table.takenDate.getCursorKey(), dbDate);
    } else {
      values.putNull(ChallengeTemplate_Table.takenDate.getCursorKey());
    }
    if (model.getLocalTimeZoneCd() != null) {
      values.put(ChallengeTemplate_Table.localTimeZoneCd.getCursorKey(), model.getLocalTimeZoneCd());
    } else {
      values.putNull(ChallengeTemplate_Table.localTimeZoneCd.getCursorKey());
    }
    if (model.getCreated() != null) {
      dbDate = dateConverter.getDBValue(model.getCreated());
    } else {
      dbDate = null;
    }
    if (dbDate != null) {
      values.put(ChallengeTemplate_Table.created.getCursorKey(), dbDate);
    } else {
      values.putNull(ChallengeTemplate_Table.created.getCursorKey());
    }
  }

  @Override
  public final void bindToContentValues(ContentValues values, ChallengeTemplate model) {
    // Updates bind exactly the same values as inserts.
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement,
      ChallengeTemplate model, int start) {
    Long dbDate;
    if (model.getId() != null) {
      statement.bindString(start + 1, model.getId());
    } else {
      statement.bindNull(start + 1);
    }
    if (model.getAchievementDescription() != null) {
      statement.bindString(start + 2, model.getAchievementDescription());
    } else {
      statement.bindNull(start + 2);
    }
    if (model.getAchievementName() != null) {
      statement.bindString(start + 3, model.getAchievementName());
    } else {
      statement.bindNull(start + 3);
    }
    if (model.getAlmostCompletedDescription() != null) {
      statement.bindString(start + 4, model.getAlmostCompletedDescription());
    } else {
      statement.bindNull(start + 4);
    }
    if (model.getAlmostCompletedPercentage() != null) {
      // The Double is unboxed for bindDouble only after the null check, which avoids a
      // NullPointerException.
      statement.bindDouble(start + 5, model.getAlmostCompletedPercentage());
    } else {
      statement.bindNull(start + 5);
    }
    if (model.getChallengeDescription() != null) {
      statement.bindString(start + 6, model.getChallengeDescription());
    } else {
      statement.bindNull(start + 6);
    }
    if (model.getChallengeName() != null) {
      statement.bindString(start + 7, model.getChallengeName());
    } else {
      statement.bindNull(start + 7);
    }
    if (model.getChallengeSubtype() != null) {
      statement.bindString(start + 8, model.getChallengeSubtype());
    } else {
      statement.bindNull(start + 8);
    }
    if (model.getChallengeType() != null) {
      statement.bindString(start + 9, model.getChallengeType());
    } else {
      statement.bindNull(start + 9);
    }
    if (model.getPosition() != null) {
      // Integer fields such as position are widened to long for bindLong.
      statement.bindLong(start + 10, model.getPosition());
    } else {
      statement.bindNull(start + 10);
    }
    if (model.getRequiredCompletionNumber() != null) {
      statement.bindLong(start + 11, model.getRequiredCompletionNumber());
    } else {
      statement.bindNull(start + 11);
    }
    if (model.getFrequency() != null) {
      statement.bindLong(start + 12, model.getFrequency());
    } else {
      statement.bindNull(start + 12);
    }
    if (model.getVersion() != null) {
      statement.bindLong(start + 13, model.getVersion());
    } else {
      statement.bindNull(start + 13);
    }
    // Parameter 14 carries suggested as 1 or 0, the same encoding used for ContentValues.
    statement.bindLong(start + 14, model.isSuggested() ? 1 : 0);
    if (model.getUserId() != null) {
      statement.bindString(start + 15, model.getUserId());
    } else {
      statement.bindNull(start + 15);
    }
    if (model.getTakenDate() != null) {
      dbDate = dateConverter.getDBValue(model.getTakenDate());
    } else {
      dbDate = null;
    }
    if (dbDate != null) {
      // A date becomes the INTEGER millisecond value from the converter at parameter 16; created
      // follows the same steps at parameter 18.
      statement.bindLong(start + 16, dbDate);
    } else {
      statement.bindNull(start + 16);
    }
    if (model.getLocalTimeZoneCd() != null) {
      statement.bindString(start + 17, model.getLocalTimeZoneCd());
    } else {
      statement.bindNull(start + 17);
    }
    if (model.getCreated() != null) {
      dbDate = dateConverter.getDBValue(model.getCreated());
    } else {
      dbDate = null;
    }
    if (dbDate != null) {
      statement.bindLong(start + 18, dbDate);
    } else {
      statement.bindNull(start + 18);
    }
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement,
      ChallengeTemplate model) {
    // Binding with start 0 maps the fields onto placeholders 1 to 18 of the insert query.
    bindToInsertStatement(statement, model, 0);
  }

  @Override
  public final String getInsertStatementQuery() {
    // Eighteen columns and eighteen placeholders, listed in the same order that
    // bindToInsertStatement uses for its indexes.
    return "INSERT INTO `ChallengeTemplate`(`id`,`achievementDescription`,`achievementName`,`almostCompletedDescription`,`almostCompletedPercentage`,`challengeDescription`,`challengeName`,`challengeSubtype`,`challengeType`,`position`,`requiredCompletionNumber`,`frequency`,`version`,`suggested`,`userId`,`takenDate`,`localTimeZoneCd`,`created`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Returns the same SQL as getInsertStatementQuery, so the compiled statement is this insert.
    return "INSERT INTO `ChallengeTemplate`(`id`,`achievementDescription`,`achievementName`,`almostCompletedDescription`,`almostCompletedPercentage`,`challengeDescription`,`challengeName`,`challengeSubtype`,`challengeType`,`position`,`requiredCompletionNumber`,`frequency`,`version`,`suggested`,`userId`,`takenDate`,`localTimeZoneCd`,`created`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // Dates and the boolean suggested are stored as INTEGER, and almostCompletedPercentage as
    // REAL; id is the primary key that getPrimaryConditionClause and exists query against.
    return "CREATE TABLE IF NOT EXISTS `ChallengeTemplate`(`id` TEXT,`achievementDescription` TEXT,`achievementName` TEXT,`almostCompletedDescription` TEXT,`almostCompletedPercentage` REAL,`challengeDescription` TEXT,`challengeName` TEXT,`challengeSubtype` TEXT,`challengeType` TEXT,`position` INTEGER,`requiredCompletionNumber` INTEGER,`frequency` INTEGER,`version` INTEGER,`suggested` INTEGER,`userId` TEXT,`takenDate` INTEGER,`localTimeZoneCd` TEXT,`created` INTEGER, PRIMARY KEY(`id`));";
  }

  @Override
  public final void loadFromCursor(Cursor cursor, ChallengeTemplate model) {
    // getColumnIndex returns -1 when the cursor's projection lacks the column. In that case the
    // field is set to null, so loading from a partial projection resets the unselected fields
    // instead of keeping their old values.
    int index_id = cursor.getColumnIndex("id");
    if (index_id != -1 && !cursor.isNull(index_id)) {
      model.setId(cursor.getString(index_id));
    } else {
      model.setId(null);
    }
    int index_achievementDescription = cursor.getColumnIndex("achievementDescription");
    if (index_achievementDescription != -1 && !cursor.isNull(index_achievementDescription)) {
      model.setAchievementDescription(cursor.getString(index_achievementDescription));
    } else {
      model.setAchievementDescription(null);
    }
    int index_achievementName = cursor.getColumnIndex("achievementName");
    if (index_achievementName != -1 && !cursor.isNull(index_achievementName)) {
      model.setAchievementName(cursor.getString(index_achievementName));
    } else {
      model.setAchievementName(null);
    }
    int index_almostCompletedDescription = cursor.getColumnIndex("almostCompletedDescription");
    if (index_almostCompletedDescription != -1 && !cursor.isNull(index_almostCompletedDescription)) {
      model.setAlmostCompletedDescription(cursor.getString(index_almostCompletedDescription));
    } else {
      model.setAlmostCompletedDescription(null);
    }
    int index_almostCompletedPercentage = cursor.getColumnIndex("almostCompletedPercentage");
    if (index_almostCompletedPercentage != -1 && !cursor.isNull(index_almostCompletedPercentage)) {
      // SQLite REAL is read with getDouble and boxed into the model's nullable Double.
      model.setAlmostCompletedPercentage(cursor.getDouble(index_almostCompletedPercentage));
    } else {
      model.setAlmostCompletedPercentage(null);
    }
    int index_challengeDescription = cursor.getColumnIndex("challengeDescription");
    if (index_challengeDescription != -1 && !cursor.isNull(index_challengeDescription)) {
      model.setChallengeDescription(cursor.getString(index_challengeDescription));
    } else {
      model.setChallengeDescription(null);
    }
    int index_challengeName = cursor.getColumnIndex("challengeName");
    if (index_challengeName != -1 && !cursor.isNull(index_challengeName)) {
      model.setChallengeName(cursor.getString(index_challengeName));
    } else {
      model.setChallengeName(null);
    }
    int index_challengeSubtype = cursor.getColumnIndex("challengeSubtype");
    if (index_challengeSubtype != -1 && !cursor.isNull(index_challengeSubtype)) {
      model.setChallengeSubtype(cursor.getString(index_challengeSubtype));
    } else {
      model.setChallengeSubtype(null);
    }
    int index_challengeType = cursor.getColumnIndex("challengeType");
    if (index_challengeType != -1 && !cursor.isNull(index_challengeType)) {
      model.setChallengeType(cursor.getString(index_challengeType));
    } else {
      model.setChallengeType(null);
    }
    int index_position = cursor.getColumnIndex("position");
    if (index_position != -1 && !cursor.isNull(index_position)) {
      // Integer columns are read with getInt, so the value is truncated to 32 bits on the way back
      // into the model.
      model.setPosition(cursor.getInt(index_position));
    } else {
      model.setPosition(null);
    }
    int index_requiredCompletionNumber = cursor.getColumnIndex("requiredCompletionNumber");
    if (index_requiredCompletionNumber != -1 && !cursor.isNull(index_requiredCompletionNumber)) {
      model.setRequiredCompletionNumber(cursor.getInt(index_requiredCompletionNumber));
    } else {
      model.setRequiredCompletionNumber(null);
    }
    int index_frequency = cursor.getColumnIndex("frequency");
    if (index_frequency != -1 && !cursor.isNull(index_frequency)) {
      model.setFrequency(cursor.getInt(index_frequency));
    } else {
      model.setFrequency(null);
    }
    int index_version = cursor.getColumnIndex("version");
    if (index_version != -1 && !cursor.isNull(index_version)) {
      model.setVersion(cursor.getInt(index_version));
    } else {
      model.setVersion(null);
    }
    int index_suggested = cursor.getColumnIndex("suggested");
    if (index_suggested != -1 && !cursor.isNull(index_suggested)) {
      // Only a stored 1 gives true; 0, any other number such as 2, SQL NULL or a missing column
      // all give false.
      model.setSuggested(cursor.getInt(index_suggested) == 1);
    } else {
      model.setSuggested(false);
    }
    int index_userId = cursor.getColumnIndex("userId");
    if (index_userId != -1 && !cursor.isNull(index_userId)) {
      model.setUserId(cursor.getString(index_userId));
    } else {
      model.setUserId(null);
    }
    int index_takenDate = cursor.getColumnIndex("takenDate");
    if (index_takenDate != -1 && !cursor.isNull(index_takenDate)) {
      // The stored millisecond count is rebuilt into a Date; a column value of 1500 gives a Date
      // 1500 ms after the epoch.
      model.setTakenDate(dateConverter.getModelValue(cursor.getLong(index_takenDate)));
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
      // created is restored the same way as takenDate, and is set to null when the column is
      // absent or NULL.
      model.setCreated(dateConverter.getModelValue(cursor.getLong(index_created)));
    } else {
      model.setCreated(null);
    }
  }

  @Override
  public final boolean exists(ChallengeTemplate model, DatabaseWrapper wrapper) {
    // Runs SELECT COUNT(*) filtered on the model's id and reports true when at least one row
    // matches.
    return new Select(Method.count()).from(ChallengeTemplate.class).where(getPrimaryConditionClause(model)).count(wrapper) > 0;
  }

  @Override
  public final ConditionGroup getPrimaryConditionClause(ChallengeTemplate model) {
    ConditionGroup clause = ConditionGroup.clause();
    // The row is identified by id alone, matching the table's single-column primary key.
    clause.and(ChallengeTemplate_Table.id.eq(model.getId()));
    return clause;
  }

  @Override
  public final void delete(ChallengeTemplate model) {
    // The cache entry is removed before the row is deleted, so later loads cannot return the
    // removed instance from the cache.
    getModelCache().removeModel(getCachingId(model));
    super.delete(model);
  }

  @Override
  public final void delete(ChallengeTemplate model, DatabaseWrapper wrapper) {
    getModelCache().removeModel(getCachingId(model));
    // This variant behaves the same but runs the delete on the given database wrapper.
    super.delete(model, wrapper);
  }

  @Override
  public final void save(ChallengeTemplate model) {
    // The cache is updated only after the base save returns, so if the write throws, the cache is
    // left unchanged.
    super.save(model);
    getModelCache().addModel(getCachingId(model), model);
  }

  @Override
  public final void insert(ChallengeTemplate model) {
    super.insert(model);
    // insert and update follow the same order: write the row first, then store the same model
    // instance under its id.
    getModelCache().addModel(getCachingId(model), model);
  }

  @Override
  public final void update(ChallengeTemplate model) {
    super.update(model);
    getModelCache().addModel(getCachingId(model), model);
  }

  @Override
  public final void save(ChallengeTemplate model, DatabaseWrapper wrapper) {
    super.save(model, wrapper);
    // The wrapper variants keep the same write-then-cache order on the given database.
    getModelCache().addModel(getCachingId(model), model);
  }

  @Override
  public final void insert(ChallengeTemplate model, DatabaseWrapper wrapper) {
    super.insert(model, wrapper);
    getModelCache().addModel(getCachingId(model), model);
  }

  @Override
  public final void update(ChallengeTemplate model, DatabaseWrapper wrapper) {
    super.update(model, wrapper);
    getModelCache().addModel(getCachingId(model), model);
  }

  @Override
  public final ChallengeTemplate newInstance() {
    // Loaders call this no-argument factory to create each model before filling it through
    // loadFromCursor.
    return new ChallengeTemplate();
  }

  @Override
  public final BaseProperty getProperty(String name) {
    // Property lookup by column name is delegated to the companion table class.
    return ChallengeTemplate_Table.getProperty(name);
  }
}
