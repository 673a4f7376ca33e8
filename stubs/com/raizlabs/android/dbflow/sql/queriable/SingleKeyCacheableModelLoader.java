// Stand-in for DBFlow's SingleKeyCacheableModelLoader: a row whose key is in the adapter's model
// cache gives the cached model; any other row is loaded and cached under its key.
package com.raizlabs.android.dbflow.sql.queriable;

import android.database.Cursor;

import com.raizlabs.android.dbflow.structure.ModelAdapter;

public class SingleKeyCacheableModelLoader<T> extends SingleModelLoader<T> {
    public SingleKeyCacheableModelLoader(Class<T> modelClass) {
        super(modelClass);
    }

    @Override
    public T convert(Cursor cursor) {
        ModelAdapter<T> adapter = getModelAdapter();
        Object key = adapter.getCachingColumnValueFromCursor(cursor);
        T model = adapter.getModelCache().get(key);
        if (model == null) {
            model = super.convert(cursor);
            adapter.getModelCache().addModel(key, model);
        } else {
            adapter.reloadRelationships(model, cursor);
        }
        return model;
    }
}
