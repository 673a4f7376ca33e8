// Stand-in for DBFlow's CursorResult: the models a query returned.
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

public class CursorResult<T> {
    private final List<T> models;

    public CursorResult(List<T> models) {
        this.models = models;
    }

    public List<T> toList() {
        return models;
    }
}
