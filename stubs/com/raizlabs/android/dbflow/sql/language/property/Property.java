// Stand-in for DBFlow's Property: a typed column whose comparisons become WHERE conditions with
// the value as a bound parameter.
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.language.ConditionGroup;

public class Property<T> extends BaseProperty {
    public Property(Class<?> table, String columnName) {
        super(table, columnName);
    }

    public ConditionGroup eq(T value) {
        return ConditionGroup.operator(getQuery(), "=", value);
    }

    public ConditionGroup is(T value) {
        return eq(value);
    }

    public ConditionGroup notEq(T value) {
        return ConditionGroup.operator(getQuery(), "!=", value);
    }

    public ConditionGroup lessThanOrEq(T value) {
        return ConditionGroup.operator(getQuery(), "<=", value);
    }
}
