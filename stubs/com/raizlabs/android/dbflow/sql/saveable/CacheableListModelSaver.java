// Stand-in for DBFlow's CacheableListModelSaver: a list insert that also puts each model in the
// adapter's model cache.
package com.raizlabs.android.dbflow.sql.saveable;

import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.Collection;

public class CacheableListModelSaver<T, A extends ModelAdapter<T>> extends ListModelSaver<T> {
    public CacheableListModelSaver(ModelSaver<T> modelSaver) {
        super(modelSaver);
    }

    @Override
    public void insertAll(Collection<? extends T> models, DatabaseWrapper wrapper) {
        super.insertAll(models, wrapper);
        ModelAdapter<T> adapter = getModelSaver().getModelAdapter();
        for (T model : models) adapter.getModelCache().addModel(adapter.getCachingId(model), model);
    }
}
