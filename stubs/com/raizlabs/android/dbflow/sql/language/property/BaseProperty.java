// Stand-in for DBFlow's BaseProperty: a named column of one model's table.
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.QueryBuilder;

public abstract class BaseProperty implements IProperty {
    private final String name;

    /** The table's class is not needed here: queries name their table through its adapter. */
    protected BaseProperty(Class<?> table, String columnName) {
        this.name = QueryBuilder.quoteIfNeeded(columnName);
    }

    @Override
    public String getQuery() {
        return name;
    }

    /** The key of this column in ContentValues. */
    public String getCursorKey() {
        return name;
    }
}
