package com.cymevex.androidsdk.db;

import com.cymevex.androidsdk.model.Challenge;
import com.cymevex.androidsdk.model.ChallengeTemplate;
import com.cymevex.androidsdk.model.ExportReport;
import com.cymevex.androidsdk.model.Location;
import com.cymevex.androidsdk.model.Medication;
import com.cymevex.androidsdk.model.QTagTemplate;
import com.cymevex.androidsdk.model.Tag;
import com.cymevex.androidsdk.model.User;
import com.cymevex.androidsdk.model.UserTagTemplate;
import com.cymevex.androidsdk.model.Vital;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.BaseModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;

/** QApplication.onCreate opens QDatabase: each of its nine tables stores and loads its model whole. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {
    /** Compares every field, dates to the millisecond (models use identity or id equality). */
    private static final Gson FIELDS = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss.SSS").create();
    private int n;

    /**
     * A model with every field set to its own value. Dates carry milliseconds, except in tags: the
     * tag list is stored as JSON by plain Gson, whose date text keeps whole seconds.
     */
    private <T> T filled(Class<T> type, long millis) throws Exception {
        T model = type.newInstance();
        for (Class<?> c = type; c != BaseModel.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                // The User table has no password column: the password is never stored.
                if (Modifier.isStatic(f.getModifiers()) || f.getName().equals("password")) continue;
                Class<?> t = f.getType();
                n++;
                f.setAccessible(true);
                f.set(model, t == String.class ? f.getName() + n : t == Double.class ? n + 0.5 : t == Integer.class ? n
                        : t == Boolean.class || t == boolean.class ? true : t == Date.class ? new Date(1500000000000L + n * 1000L + millis)
                        : t == Map.class ? Collections.singletonMap("key" + n, "value" + n)
                        : Arrays.asList(filled(Tag.class, 0), filled(Tag.class, 0)));
            }
        }
        return model;
    }

    @Test
    public void everyTableStoresAndLoadsItsModel() throws Exception {
        List<Object> saved = new ArrayList<>();
        for (Class<?> type : Arrays.asList(Challenge.class, ChallengeTemplate.class, ExportReport.class, Location.class,
                Medication.class, QTagTemplate.class, UserTagTemplate.class, Vital.class, User.class)) {
            saved.add(filled(type, 123));
            FlowManager.getModelAdapter(type).save(saved.get(saved.size() - 1));
        }
        // As the app's next start: the same file, no model cached in memory
        QDatabase.init(RuntimeEnvironment.getApplication());
        for (Object model : saved) {
            assertEquals(FIELDS.toJson(model), FIELDS.toJson(SQLite.select().from(model.getClass()).querySingle()));
        }
    }
}
