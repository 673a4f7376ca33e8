// Stand-in for DBFlow's FlowManager: loads the generated database holder and hands out databases,
// model adapters and type converters to the app's code.
package com.raizlabs.android.dbflow.config;

import android.content.Context;

import com.raizlabs.android.dbflow.converter.TypeConverter;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

public final class FlowManager {
    private static DatabaseHolder holder;
    private static Context context;

    private FlowManager() {
    }

    /**
     * Loads the generated holder anew and opens its databases, so the tables exist once this
     * returns. Databases of an earlier init are closed first.
     */
    public static synchronized void init(FlowConfig config) {
        if (holder != null) {
            for (DatabaseDefinition database : holder.getDatabaseDefinitions()) database.close();
        }
        context = config.getContext();
        try {
            holder = (DatabaseHolder) Class.forName("com.raizlabs.android.dbflow.config.GeneratedDatabaseHolder")
                    .getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not load the generated database holder", e);
        }
        for (DatabaseDefinition database : holder.getDatabaseDefinitions()) database.getWritableDatabase();
    }

    public static Context getContext() {
        return context;
    }

    private static DatabaseHolder holder() {
        if (holder == null) throw new IllegalStateException("FlowManager.init() has not been called");
        return holder;
    }

    public static DatabaseDefinition getDatabase(Class<?> databaseClass) {
        DatabaseDefinition database = holder().getDatabase(databaseClass);
        if (database == null) throw new IllegalArgumentException("No database for " + databaseClass);
        return database;
    }

    public static DatabaseDefinition getDatabaseForTable(Class<?> table) {
        DatabaseDefinition database = holder().getDatabaseForTable(table);
        if (database == null) throw new IllegalArgumentException("No database holds " + table);
        return database;
    }

    /** Raw, as callers pass the class of a model whose exact type they do not know. */
    @SuppressWarnings("rawtypes")
    public static ModelAdapter getModelAdapter(Class<?> modelClass) {
        return getDatabaseForTable(modelClass).getModelAdapterForTable(modelClass);
    }

    @SuppressWarnings("rawtypes")
    public static TypeConverter getTypeConverterForClass(Class<?> clazz) {
        return holder().getTypeConverterForClass(clazz);
    }
}
