// Stand-in for DBFlow's ListModelLoader: turns every row of a cursor into a model.
package com.raizlabs.android.dbflow.sql.queriable;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class ListModelLoader<T> {
    private final SingleModelLoader<T> rowLoader;

    public ListModelLoader(Class<T> modelClass) {
        this(new SingleModelLoader<>(modelClass));
    }

    protected ListModelLoader(SingleModelLoader<T> rowLoader) {
        this.rowLoader = rowLoader;
    }

    /** Closes the cursor. */
    public List<T> load(Cursor cursor) {
        List<T> models = new ArrayList<>();
        try {
            while (cursor.moveToNext()) models.add(rowLoader.convert(cursor));
        } finally {
            cursor.close();
        }
        return models;
    }
}
