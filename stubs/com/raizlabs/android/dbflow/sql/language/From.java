// Stand-in for DBFlow's From and Where: the table, WHERE and ORDER BY of a SELECT or DELETE, run
// on the table's database with the values bound.
package com.raizlabs.android.dbflow.sql.language;

import android.database.Cursor;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.queriable.AsyncQuery;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.List;

public class From<T> {
    /** "SELECT ..." for a select, null for a delete. */
    private final String select;
    private final Class<T> table;
    private final ConditionGroup where = ConditionGroup.clause();
    private final StringBuilder orderBy = new StringBuilder();

    From(String select, Class<T> table) {
        this.select = select;
        this.table = table;
    }

    public From<T> where(ConditionGroup... conditions) {
        for (ConditionGroup condition : conditions) where.and(condition);
        return this;
    }

    public From<T> and(ConditionGroup condition) {
        where.and(condition);
        return this;
    }

    public From<T> orderBy(IProperty property, boolean ascending) {
        orderBy.append(orderBy.length() > 0 ? "," : "").append(property.getQuery()).append(ascending ? " ASC" : " DESC");
        return this;
    }

    public DatabaseDefinition getDatabaseDefinition() {
        return FlowManager.getDatabaseForTable(table);
    }

    @SuppressWarnings("unchecked")
    private ModelAdapter<T> adapter() {
        return FlowManager.getModelAdapter(table);
    }

    private String tail() {
        return " FROM " + adapter().getTableName() + (where.isEmpty() ? "" : " WHERE " + where.getQuery())
                + (orderBy.length() > 0 ? " ORDER BY " + orderBy : "");
    }

    private Cursor query(String limit) {
        return getDatabaseDefinition().getWritableDatabase().rawQuery(select + tail() + limit, where.getArgs());
    }

    /** Every matching row; an empty list when none matches. */
    public List<T> queryList() {
        return adapter().getListModelLoader().load(query(""));
    }

    /** The first matching row, or null. */
    public T querySingle() {
        return adapter().getSingleModelLoader().load(query(" LIMIT 1"));
    }

    /** The number of matching rows, whatever the selected columns. */
    public long count(DatabaseWrapper wrapper) {
        Cursor cursor = wrapper.rawQuery("SELECT COUNT(*)" + tail(), where.getArgs());
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /** Runs a delete, dropping the table's cached models as well. */
    public void execute() {
        getDatabaseDefinition().getWritableDatabase().delete(adapter().getTableName(), where.isEmpty() ? null : where.getQuery(), where.getArgs());
        adapter().getModelCache().clear();
    }

    public AsyncQuery<T> async() {
        return new AsyncQuery<>(this);
    }
}
