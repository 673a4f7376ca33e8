// Stand-in for DBFlow's ConditionGroup (and its Operator): WHERE conditions joined by AND, the
// values kept apart as bound parameters.
package com.raizlabs.android.dbflow.sql.language;

import java.util.ArrayList;
import java.util.List;

public class ConditionGroup {
    private final StringBuilder query = new StringBuilder();
    private final List<String> args = new ArrayList<>();

    public static ConditionGroup clause() {
        return new ConditionGroup();
    }

    /**
     * One comparison. A null value is written as NULL, which, as in SQL, matches no row; other
     * values are bound.
     */
    public static ConditionGroup operator(String column, String operation, Object value) {
        ConditionGroup condition = new ConditionGroup();
        condition.query.append(column).append(operation).append(value == null ? "NULL" : "?");
        if (value != null) condition.args.add(String.valueOf(value));
        return condition;
    }

    public ConditionGroup and(ConditionGroup condition) {
        if (query.length() > 0) query.append(" AND ");
        query.append('(').append(condition.query).append(')');
        args.addAll(condition.args);
        return this;
    }

    public boolean isEmpty() {
        return query.length() == 0;
    }

    public String getQuery() {
        return query.toString();
    }

    public String[] getArgs() {
        return args.toArray(new String[0]);
    }
}
