// Stand-in for DBFlow's SingleModelLoader: turns the first row of a cursor into a new model.
package com.raizlabs.android.dbflow.sql.queriable;

import android.database.Cursor;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

public class SingleModelLoader<T> {
    private final Class<T> modelClass;

    public SingleModelLoader(Class<T> modelClass) {
        this.modelClass = modelClass;
    }

    @SuppressWarnings("unchecked")
    public ModelAdapter<T> getModelAdapter() {
        return FlowManager.getModelAdapter(modelClass);
    }

    /** Closes the cursor; null when it has no row. */
    public T load(Cursor cursor) {
        try {
            return cursor.moveToFirst() ? convert(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    /** The model of the cursor's current row. */
    public T convert(Cursor cursor) {
        T model = getModelAdapter().newInstance();
        getModelAdapter().loadFromCursor(cursor, model);
        return model;
    }
}
