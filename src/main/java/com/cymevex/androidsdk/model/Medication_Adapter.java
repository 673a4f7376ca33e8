/*
 * Maps Medication objects to and from the SQLite `Medication` table through DBFlow's ModelAdapter
 * contract. There are three paths: ContentValues keyed by column, positional binding into a
 * prepared insert statement, and loading from a Cursor by column name. Dates pass through a
 * DateConverter taken from the DatabaseHolder at construction, and the Boolean flag goes through
 * FlowManager's globally registered converter. The column order in the insert queries, the bind
 * offsets, the creation query and Medication_Table.getAllColumnProperties must stay in step. Null
 * fields are written as SQL NULL, and null or absent columns are read back as null.
 */
package com.cymevex.androidsdk.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.config.FlowManager;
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

public final class Medication_Adapter extends ModelAdapter<Medication> {

    /**
     * Fetched once per adapter and shared by both Date columns, takenDate and created, in every
     * write and read path.
     */
    private final DateConverter global_typeConverterDateConverter;

    public Medication_Adapter(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
        // The cast assumes the holder registered a DateConverter for Date; if it returns another
        // converter type, construction fails with ClassCastException.
        global_typeConverterDateConverter = (DateConverter) holder.getTypeConverterForClass(Date.class);
    }

    @Override
    public final Class<Medication> getModelClass() {
        return Medication.class;
    }

    @Override
    public final String getTableName() {
        // Backtick-quoted to match the quoting in the query strings and in
        // Medication_Table.getProperty.
        return "`Medication`";
    }

    @Override
    public final IProperty[] getAllColumnProperties() {
        return Medication_Table.getAllColumnProperties();
    }

    @Override
    public final void bindToInsertValues(ContentValues contentValues, Medication model) {
        if (model.getId() != null) {
            contentValues.put(Medication_Table.id.getCursorKey(), model.getId());
        } else {
            contentValues.putNull(Medication_Table.id.getCursorKey());
        }
        if (model.getName() != null) {
            contentValues.put(Medication_Table.name.getCursorKey(), model.getName());
        } else {
            contentValues.putNull(Medication_Table.name.getCursorKey());
        }
        if (model.getDose() != null) {
            contentValues.put(Medication_Table.dose.getCursorKey(), model.getDose());
        } else {
            contentValues.putNull(Medication_Table.dose.getCursorKey());
        }
        if (model.getRxClass() != null) {
            contentValues.put(Medication_Table.rxClass.getCursorKey(), model.getRxClass());
        } else {
            contentValues.putNull(Medication_Table.rxClass.getCursorKey());
        }
        if (model.getFreq() != null) {
            contentValues.put(Medication_Table.freq.getCursorKey(), model.getFreq());
        } else {
            contentValues.putNull(Medication_Table.freq.getCursorKey());
        }
        if (model.getForm() != null) {
            contentValues.put(Medication_Table.form.getCursorKey(), model.getForm());
        } else {
            contentValues.putNull(Medication_Table.form.getCursorKey());
        }
        if (model.getTakenTime() != null) {
            contentValues.put(Medication_Table.takenTime.getCursorKey(), model.getTakenTime());
        } else {
            contentValues.putNull(Medication_Table.takenTime.getCursorKey());
        }

		// The Boolean converter is looked up on each call rather than cached like the Date one.
		// Its result is cast to Integer, so a registered converter that returns another type fails
		// here with ClassCastException.
		Integer boolean_taken;
		if (model.isTaken() != null) {
			boolean_taken = (Integer) FlowManager.getTypeConverterForClass(Boolean.class)
					.getDBValue(model.isTaken());
		} else {
			boolean_taken = null;
		}
		if (boolean_taken != null) {
			contentValues.put(Medication_Table.taken.getCursorKey(), boolean_taken);
		} else {
			contentValues.putNull(Medication_Table.taken.getCursorKey());
		}

        if (model.getUserId() != null) {
            contentValues.put(Medication_Table.userId.getCursorKey(), model.getUserId());
        } else {
            contentValues.putNull(Medication_Table.userId.getCursorKey());
        }

        // A null Date is never passed to the converter; it becomes SQL NULL instead.
        Long long_takenDate = model.getTakenDate() != null ? global_typeConverterDateConverter.getDBValue(model.getTakenDate()) : null;
        if (long_takenDate != null) {
            contentValues.put(Medication_Table.takenDate.getCursorKey(), long_takenDate);
        } else {
            contentValues.putNull(Medication_Table.takenDate.getCursorKey());
        }
        if (model.getLocalTimeZoneCd() != null) {
            contentValues.put(Medication_Table.localTimeZoneCd.getCursorKey(), model.getLocalTimeZoneCd());
        } else {
            contentValues.putNull(Medication_Table.localTimeZoneCd.getCursorKey());
        }

        Long long_created = model.getCreated() != null ? global_typeConverterDateConverter.getDBValue(model.getCreated()) : null;
        if (long_created != null) {
            contentValues.put(Medication_Table.created.getCursorKey(), long_created);
        } else {
            contentValues.putNull(Medication_Table.created.getCursorKey());
        }
    }

    @Override
    public final void bindToContentValues(ContentValues contentValues, Medication model) {
        bindToInsertValues(contentValues, model);
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement statement, Medication model, int start) {
        if (model.getId() != null) {
            statement.bindString(start + 1, model.getId());
        } else {
            statement.bindNull(start + 1);
        }
        if (model.getName() != null) {
            statement.bindString(start + 2, model.getName());
        } else {
            statement.bindNull(start + 2);
        }
        if (model.getDose() != null) {
            statement.bindString(start + 3, model.getDose());
        } else {
            statement.bindNull(start + 3);
        }
        if (model.getRxClass() != null) {
            statement.bindString(start + 4, model.getRxClass());
        } else {
            statement.bindNull(start + 4);
        }
        if (model.getFreq() != null) {
            statement.bindString(start + 5, model.getFreq());
        } else {
            statement.bindNull(start + 5);
        }
        if (model.getForm() != null) {
            statement.bindString(start + 6, model.getForm());
        } else {
            statement.bindNull(start + 6);
        }
        if (model.getTakenTime() != null) {
            statement.bindString(start + 7, model.getTakenTime());
        } else {
            statement.bindNull(start + 7);
        }

	    Integer boolean_taken;
		if (model.isTaken() != null) {
			boolean_taken = (Integer) FlowManager.getTypeConverterForClass(Boolean.class)
					.getDBValue(model.isTaken());
		} else {
			boolean_taken = null;
		}
	    if (boolean_taken != null) {
		    // The Integer from the Boolean converter is widened to long, since the statement only
		    // offers bindLong for integers.
		    statement.bindLong(start + 8, boolean_taken);
	    } else {
		    statement.bindNull(start + 8);
	    }

        if (model.getUserId() != null) {
            statement.bindString(start + 9, model.getUserId());
        } else {
            statement.bindNull(start + 9);
        }

        Long long_takenDate = model.getTakenDate() != null ? global_typeConverterDateConverter.getDBValue(model.getTakenDate()) : null;
        if (long_takenDate != null) {
            statement.bindLong(start + 10, long_takenDate);
        } else {
            statement.bindNull(start + 10);
        }
        if (model.getLocalTimeZoneCd() != null) {
            statement.bindString(start + 11, model.getLocalTimeZoneCd());
        } else {
            statement.bindNull(start + 11);
        }

        Long long_created = model.getCreated() != null ? global_typeConverterDateConverter.getDBValue(model.getCreated()) : null;
        if (long_created != null) {
            statement.bindLong(start + 12, long_created);
        } else {
            statement.bindNull(start + 12);
        }
    }

    @Override
    public final void bindToStatement(DatabaseStatement statement, Medication model) {
        // Offset 0 binds the twelve values at positions 1 through 12 of a statement that holds
        // only this model's parameters.
        bindToInsertStatement(statement, model, 0);
    }

    @Override
    public final String getInsertStatementQuery() {
        return "INSERT INTO `Medication`(`id`,`name`,`dose`,`rxClass`,`freq`,`form`,`takenTime`,`taken`,`userId`,`takenDate`,`localTimeZoneCd`,`created`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getCompiledStatementQuery() {
        // Identical to getInsertStatementQuery, so the compiled statement and the plain insert
        // share one column order and one binding routine.
        return "INSERT INTO `Medication`(`id`,`name`,`dose`,`rxClass`,`freq`,`form`,`takenTime`,`taken`,`userId`,`takenDate`,`localTimeZoneCd`,`created`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getCreationQuery() {
        // IF NOT EXISTS leaves an existing table untouched, so adding or retyping a column here
        // does not change a database that already holds the table. The Boolean and both Dates are
        // stored as INTEGER.
        return "CREATE TABLE IF NOT EXISTS `Medication`(`id` TEXT,`name` TEXT,`dose` TEXT,`rxClass` TEXT,`freq` TEXT,`form` TEXT,`takenTime` TEXT,`taken` INTEGER,`userId` TEXT,`takenDate` INTEGER,`localTimeZoneCd` TEXT,`created` INTEGER, PRIMARY KEY(`id`));";
    }

    @Override
    public final void loadFromCursor(Cursor cursor, Medication model) {
        int index_id = cursor.getColumnIndex("id");
        if (index_id != -1 && !cursor.isNull(index_id)) {
            model.setId(cursor.getString(index_id));
        } else {
            model.setId(null);
        }
        int index_name = cursor.getColumnIndex("name");
        if (index_name != -1 && !cursor.isNull(index_name)) {
            model.setName(cursor.getString(index_name));
        } else {
            model.setName(null);
        }
        int index_dose = cursor.getColumnIndex("dose");
        if (index_dose != -1 && !cursor.isNull(index_dose)) {
            model.setDose(cursor.getString(index_dose));
        } else {
            model.setDose(null);
        }
        int index_rxClass = cursor.getColumnIndex("rxClass");
        if (index_rxClass != -1 && !cursor.isNull(index_rxClass)) {
            model.setRxClass(cursor.getString(index_rxClass));
        } else {
            model.setRxClass(null);
        }
        int index_freq = cursor.getColumnIndex("freq");
        if (index_freq != -1 && !cursor.isNull(index_freq)) {
            model.setFreq(cursor.getString(index_freq));
        } else {
            model.setFreq(null);
        }
        int index_form = cursor.getColumnIndex("form");
        if (index_form != -1 && !cursor.isNull(index_form)) {
            model.setForm(cursor.getString(index_form));
        } else {
            model.setForm(null);
        }
        int index_takenTime = cursor.getColumnIndex("takenTime");
        if (index_takenTime != -1 && !cursor.isNull(index_takenTime)) {
            model.setTakenTime(cursor.getString(index_takenTime));
        } else {
            model.setTakenTime(null);
        }

	    int index_taken = cursor.getColumnIndex("taken");
		if (index_taken != -1 && !cursor.isNull(index_taken)) {
			// This reverses the write path: the stored int goes back through the same globally
			// registered Boolean converter, and the result is cast to Boolean.
			model.setTaken((Boolean) FlowManager
					.getTypeConverterForClass(Boolean.class).getModelValue(cursor.getInt(index_taken)));
		} else {
			model.setTaken(null);
		}

        int index_userId = cursor.getColumnIndex("userId");
        if (index_userId != -1 && !cursor.isNull(index_userId)) {
            model.setUserId(cursor.getString(index_userId));
        } else {
            model.setUserId(null);
        }
        int index_takenDate = cursor.getColumnIndex("takenDate");
        if (index_takenDate != -1 && !cursor.isNull(index_takenDate)) {
            // The stored long is turned back into a Date by the same cached converter that
            // produced it on write.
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
    public final boolean exists(Medication model, DatabaseWrapper wrapper) {
        // Existence means at least one row matches the primary-key clause, counted with the given
        // wrapper rather than the default database.
        return new Select(Method.count()).from(Medication.class).where(getPrimaryConditionClause(model)).count(wrapper) > 0;
    }

    @Override
    public final ConditionGroup getPrimaryConditionClause(Medication model) {
        ConditionGroup clause = ConditionGroup.clause();
        // id is the only condition, so two Medication objects with the same id refer to the same
        // row regardless of their other fields.
        clause.and(Medication_Table.id.eq(model.getId()));
        return clause;
    }

    @Override
    public final Medication newInstance() {
        // Returns an empty instance with every field null; loadFromCursor fills it afterwards.
        return new Medication();
    }
    
    @Override
    public final BaseProperty getProperty(String columnName) {
        // Unknown column names propagate Medication_Table.getProperty's IllegalArgumentException.
        return Medication_Table.getProperty(columnName);
    }
}
