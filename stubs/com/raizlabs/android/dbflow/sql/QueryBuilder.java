// Stand-in for DBFlow's QueryBuilder; only the quoting of names is used.
package com.raizlabs.android.dbflow.sql;

public class QueryBuilder {
    /** "id" becomes "`id`"; a name already in backticks, or null, is returned as it is. */
    public static String quoteIfNeeded(String name) {
        if (name == null || (name.length() > 1 && name.startsWith("`") && name.endsWith("`"))) return name;
        return "`" + name + "`";
    }
}
