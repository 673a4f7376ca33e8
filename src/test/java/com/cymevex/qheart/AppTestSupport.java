package com.cymevex.qheart;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cymevex.androidsdk.callback.QCallback;
import com.cymevex.androidsdk.model.Tag;
import com.cymevex.androidsdk.model.User;
import com.cymevex.androidsdk.model.Vital;
import com.cymevex.androidsdk.service.impl.QServiceFactory;
import com.cymevex.qheart.helpers.StorageHelpersKt;
import com.cymevex.qheart.helpers.Result;
import com.cymevex.qheart.helpers.SdkHelpersKt;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.Unit;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/** Runs the app as Android would: the stub server, the launcher activity, the screens it opens. */
public final class AppTestSupport {
    private static StubServer server;

    /** One stub server for the JVM: the SDK reads api.base.url once, when its classes load. */
    public static synchronized StubServer server() throws IOException {
        if (server == null) {
            server = new StubServer();
            System.setProperty("api.base.url", "http://127.0.0.1:" + server.start(0) + "/");
        }
        return server;
    }

    /**
     * A new account made and signed in through the app's own createUser and post-login fetches,
     * as onboarding ends; returns the stored user's e-mail.
     */
    public static String signUp(String firstName) throws Exception {
        server();
        User user = new User();
        user.setEmail(firstName.toLowerCase() + "-" + UUID.randomUUID() + "@example.com");
        user.setPassword("secret1");
        user.setFirstname(firstName);
        user.setLastname("Tester");
        Context context = RuntimeEnvironment.getApplication();
        AtomicReference<Result<?>> result = new AtomicReference<>();
        SdkHelpersKt.createUser(user, context, true, created -> {
            if (created instanceof Result.Success) {
                SdkHelpersKt.doPostLoginTasks(context, done -> { result.set(done); return Unit.INSTANCE; });
            } else {
                result.set(created);
            }
            return Unit.INSTANCE;
        });
        await(() -> result.get() != null);
        if (!(result.get() instanceof Result.Success)) {
            throw new AssertionError("Sign-up failed: " + result.get());
        }
        return user.getEmail();
    }

    /** The user as the stub server holds it, read through the SDK. */
    public static User serverUser(String email) throws Exception {
        AtomicReference<Object> result = new AtomicReference<>();
        Context context = RuntimeEnvironment.getApplication();
        QServiceFactory.getUserService(context).getUserByEmail(email, StorageHelpersKt.accessToken(context), new QCallback<User>() {
            @Override
            public void onResponse(User user) {
                result.set(user);
            }

            @Override
            public void onError(int code, String message) {
                result.set(new AssertionError(code + " " + message));
            }
        });
        await(() -> result.get() != null);
        if (result.get() instanceof AssertionError) {
            throw (AssertionError) result.get();
        }
        return (User) result.get();
    }

    /** A reading of the signed-in user saved to the local database; each named tag is a Location tag. */
    public static void saveReading(double sys, double dia, Double hr, Date taken, String... locations) {
        Vital v = new Vital();
        v.setId(UUID.randomUUID().toString());
        v.setUserId(StorageHelpersKt.userId(RuntimeEnvironment.getApplication()));
        v.setSys(sys);
        v.setDia(dia);
        v.setHr(hr);
        v.setTakenDate(taken);
        List<Tag> list = new ArrayList<>();
        for (String description : locations) {
            Tag t = new Tag();
            t.setDescription(description);
            t.setCategory("Location");
            list.add(t);
        }
        v.setTags(list);
        v.save();
    }

    /** The launcher activity of the manifest, created, started and resumed. */
    public static Activity launch() throws Exception {
        server();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return start(intent);
    }

    public static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** The screen the given one opened last, started as Android would start it. */
    public static Activity next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError("No screen was opened from " + from.getClass().getSimpleName());
        }
        return start(intent);
    }

    /** Runs the main looper until the condition holds, giving background work up to 10 s. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of each shown TextView and Button, top to bottom. */
    public static List<String> screenText(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private AppTestSupport() {
    }
}
