// Stand-in for DBFlow's SingleKeyCacheableListModelLoader: a list load that goes through the
// adapter's model cache row by row.
package com.raizlabs.android.dbflow.sql.queriable;

public class SingleKeyCacheableListModelLoader<T> extends ListModelLoader<T> {
    public SingleKeyCacheableListModelLoader(Class<T> modelClass) {
        super(new SingleKeyCacheableModelLoader<>(modelClass));
    }
}
