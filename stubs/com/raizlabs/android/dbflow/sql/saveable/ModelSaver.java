// Stand-in for DBFlow's ModelSaver: writes one model to its table by primary key, values bound.
package com.raizlabs.android.dbflow.sql.saveable;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public class ModelSaver<T> {
    private final ModelAdapter<T> modelAdapter;

    public ModelSaver(ModelAdapter<T> modelAdapter) {
        this.modelAdapter = modelAdapter;
    }

    public ModelAdapter<T> getModelAdapter() {
        return modelAdapter;
    }

    /** Updates the row with the model's key, or inserts one when there is none. */
    public void save(T model, DatabaseWrapper wrapper) {
        if (!modelAdapter.exists(model, wrapper) || !update(model, wrapper)) insert(model, wrapper);
    }

    /** The row id; throws when the key is taken already. */
    public long insert(T model, DatabaseWrapper wrapper) {
        DatabaseStatement statement = wrapper.compileStatement(modelAdapter.getInsertStatementQuery());
        try {
            modelAdapter.bindToInsertStatement(statement, model, 0);
            return statement.executeInsert();
        } finally {
            statement.close();
        }
    }

    public boolean update(T model, DatabaseWrapper wrapper) {
        ContentValues values = new ContentValues();
        modelAdapter.bindToContentValues(values, model);
        ConditionGroup key = modelAdapter.getPrimaryConditionClause(model);
        return wrapper.update(modelAdapter.getTableName(), values, key.getQuery(), key.getArgs()) > 0;
    }

    public boolean delete(T model, DatabaseWrapper wrapper) {
        ConditionGroup key = modelAdapter.getPrimaryConditionClause(model);
        return wrapper.delete(modelAdapter.getTableName(), key.getQuery(), key.getArgs()) > 0;
    }
}
