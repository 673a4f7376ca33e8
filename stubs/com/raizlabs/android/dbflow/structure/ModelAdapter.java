// Stand-in for DBFlow's ModelAdapter: the base of the generated *_Adapter classes. The generated
// code maps a model to its columns; this base stores and loads it through the database.
package com.raizlabs.android.dbflow.structure;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.queriable.ListModelLoader;
import com.raizlabs.android.dbflow.sql.queriable.SingleModelLoader;
import com.raizlabs.android.dbflow.sql.saveable.ListModelSaver;
import com.raizlabs.android.dbflow.sql.saveable.ModelSaver;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public abstract class ModelAdapter<T> {
    private final DatabaseDefinition databaseDefinition;
    private final ModelCache<T> modelCache = new ModelCache<>();
    private SingleModelLoader<T> singleModelLoader;
    private ListModelLoader<T> listModelLoader;
    private ModelSaver<T> modelSaver;
    private ListModelSaver<T> listModelSaver;

    public ModelAdapter(DatabaseDefinition databaseDefinition) {
        this.databaseDefinition = databaseDefinition;
    }

    public abstract Class<T> getModelClass();

    public abstract String getTableName();

    public abstract IProperty[] getAllColumnProperties();

    public abstract void bindToInsertValues(ContentValues values, T model);

    public abstract void bindToContentValues(ContentValues values, T model);

    public abstract void bindToInsertStatement(DatabaseStatement statement, T model, int start);

    public abstract void bindToStatement(DatabaseStatement statement, T model);

    public abstract String getInsertStatementQuery();

    public abstract String getCompiledStatementQuery();

    public abstract String getCreationQuery();

    public abstract void loadFromCursor(Cursor cursor, T model);

    public abstract boolean exists(T model, DatabaseWrapper wrapper);

    public abstract ConditionGroup getPrimaryConditionClause(T model);

    public abstract T newInstance();

    public abstract BaseProperty getProperty(String name);

    public SingleModelLoader<T> createSingleModelLoader() {
        return new SingleModelLoader<>(getModelClass());
    }

    public ListModelLoader<T> createListModelLoader() {
        return new ListModelLoader<>(getModelClass());
    }

    public ListModelSaver<T> createListModelSaver() {
        return new ListModelSaver<>(getModelSaver());
    }

    public synchronized SingleModelLoader<T> getSingleModelLoader() {
        if (singleModelLoader == null) singleModelLoader = createSingleModelLoader();
        return singleModelLoader;
    }

    public synchronized ListModelLoader<T> getListModelLoader() {
        if (listModelLoader == null) listModelLoader = createListModelLoader();
        return listModelLoader;
    }

    public synchronized ModelSaver<T> getModelSaver() {
        if (modelSaver == null) modelSaver = new ModelSaver<>(this);
        return modelSaver;
    }

    public synchronized ListModelSaver<T> getListModelSaver() {
        if (listModelSaver == null) listModelSaver = createListModelSaver();
        return listModelSaver;
    }

    // Caching: off unless a generated adapter turns it on and supplies the key.

    public boolean cachingEnabled() {
        return false;
    }

    public Object getCachingColumnValueFromModel(T model) {
        return null;
    }

    public Object getCachingColumnValueFromCursor(Cursor cursor) {
        return null;
    }

    public Object getCachingId(T model) {
        return getCachingColumnValueFromModel(model);
    }

    public String[] createCachingColumns() {
        return new String[0];
    }

    public void reloadRelationships(T model, Cursor cursor) {
    }

    public ModelCache<T> getModelCache() {
        return modelCache;
    }

    /**
     * Both save overloads return nothing, whereas DBFlow's report as a boolean whether the model
     * was written.
     */
    public void save(T model) {
        save(model, databaseDefinition.getWritableDatabase());
    }

    public void save(T model, DatabaseWrapper wrapper) {
        getModelSaver().save(model, wrapper);
    }

    public void insert(T model) {
        insert(model, databaseDefinition.getWritableDatabase());
    }

    /**
     * The row id that the saver returns is dropped here, whereas DBFlow's insert returns it as a
     * long.
     */
    public void insert(T model, DatabaseWrapper wrapper) {
        getModelSaver().insert(model, wrapper);
    }

    public void update(T model) {
        update(model, databaseDefinition.getWritableDatabase());
    }

    /**
     * Whether a row changed is dropped here, whereas DBFlow's update returns it as a boolean.
     */
    public void update(T model, DatabaseWrapper wrapper) {
        getModelSaver().update(model, wrapper);
    }

    public void delete(T model) {
        delete(model, databaseDefinition.getWritableDatabase());
    }

    /**
     * Whether a row was deleted is dropped here, whereas DBFlow's delete returns it as a boolean.
     */
    public void delete(T model, DatabaseWrapper wrapper) {
        getModelSaver().delete(model, wrapper);
    }

    /** Models by caching key (a null key included). */
    public static final class ModelCache<T> {
        private final Map<Object, T> models = Collections.synchronizedMap(new HashMap<Object, T>());

        public void addModel(Object id, T model) {
            models.put(id, model);
        }

        public T removeModel(Object id) {
            return models.remove(id);
        }

        public T get(Object id) {
            return models.get(id);
        }

        public void clear() {
            models.clear();
        }
    }
}
