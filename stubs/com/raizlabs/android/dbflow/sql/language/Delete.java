// Stand-in for DBFlow's Delete: DELETE of a table's rows.
package com.raizlabs.android.dbflow.sql.language;

public class Delete {
    /** Empties each table. */
    public static void tables(Class<?>... tables) {
        for (Class<?> table : tables) new Delete().from(table).execute();
    }

    public <T> From<T> from(Class<T> table) {
        return new From<>(null, table);
    }
}
