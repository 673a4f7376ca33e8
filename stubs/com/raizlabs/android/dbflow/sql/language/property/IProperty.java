// Stand-in for DBFlow's IProperty: anything that can stand in a query as a column or expression.
package com.raizlabs.android.dbflow.sql.language.property;

public interface IProperty {
    /** The SQL text of this column or expression, e.g. "`id`" or "COUNT(*)". */
    String getQuery();
}
