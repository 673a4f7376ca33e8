// Stand-in for DBFlow's ListModelSaver: inserts a list of models through one ModelSaver.
package com.raizlabs.android.dbflow.sql.saveable;

import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.Collection;

public class ListModelSaver<T> {
    private final ModelSaver<T> modelSaver;

    public ListModelSaver(ModelSaver<T> modelSaver) {
        this.modelSaver = modelSaver;
    }

    public ModelSaver<T> getModelSaver() {
        return modelSaver;
    }

    public void insertAll(Collection<? extends T> models, DatabaseWrapper wrapper) {
        for (T model : models) modelSaver.insert(model, wrapper);
    }
}
