/*
 * Runs the SDK's user, auth and CRUD services end to end against a stub server that AppTestSupport
 * starts once for the class, with Robolectric's application as context. Each asynchronous SDK call
 * goes through call, which hands in a QCallback, waits for a result and returns either the
 * response or a "code message" string, so one assertEquals checks successes and errors alike.
 * signedIn makes a new account and returns its id, token and e-mail. Models are compared as sets
 * of JSON strings from the SDK's own Gson, and queued writes are checked by polling the server
 * with remote.
 */
package com.cymevex.androidsdk.service;

import android.content.Context;

import com.cymevex.androidsdk.callback.QCallback;
import com.cymevex.androidsdk.callback.QGetSaveCallback;
import com.cymevex.androidsdk.callback.QModelCallback;
import com.cymevex.androidsdk.callback.QStringCallback;
import com.cymevex.androidsdk.model.Challenge;
import com.cymevex.androidsdk.model.ChallengeTemplate;
import com.cymevex.androidsdk.model.CoreModel;
import com.cymevex.androidsdk.model.ExportReport;
import com.cymevex.androidsdk.model.Location;
import com.cymevex.androidsdk.model.Medication;
import com.cymevex.androidsdk.model.QTagTemplate;
import com.cymevex.androidsdk.model.User;
import com.cymevex.androidsdk.model.UserTagTemplate;
import com.cymevex.androidsdk.model.Vital;
import com.cymevex.androidsdk.service.generator.ServiceGeneratorFactory;
import com.cymevex.androidsdk.service.impl.QServiceFactory;
import com.cymevex.androidsdk.service.job.DeleteJob;
import com.cymevex.androidsdk.service.job.PostManyJob;
import com.cymevex.androidsdk.service.job.PostOneJob;
import com.cymevex.androidsdk.service.job.PutJob;
import com.cymevex.androidsdk.service.validation.DefaultValidator;
import com.cymevex.androidsdk.service.validation.IdValidator;
import com.cymevex.androidsdk.service.validation.UserIdValidator;
import com.cymevex.androidsdk.service.validation.Validator;
import com.cymevex.qheart.AppTestSupport;
import com.cymevex.qheart.helpers.SdkHelpersKt;
import com.raizlabs.android.dbflow.sql.language.Delete;
import com.path.android.jobqueue.Job;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.HttpException;
import retrofit2.Response;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The SDK's calls through QServiceFactory against the stub server, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
@SuppressWarnings({"rawtypes", "unchecked"})
public class SdkServiceTest {
    // Error text the SDK reports for several failures, so assertions read "409 " + GENERIC and the
    // like.
    private static final String GENERIC = "An unknown error has occurred.";
    private final Context app = RuntimeEnvironment.getApplication();
    private final QUserService users = QServiceFactory.getUserService(app);
    private final QAuthService auth = QServiceFactory.getAuthService(app);

    @BeforeClass
    public static void server() throws Exception {
        // Static and @BeforeClass, so the stub server starts before the first test and is not
        // restarted between tests.
        AppTestSupport.server();
    }

    /** Runs an SDK call and waits for its callback: the response, or "code message" on an error. */
    private static Object call(Consumer<QCallback> sdkCall) throws Exception {
        // An AtomicReference, so a value set on the callback's thread is seen by the thread that
        // waits below.
        AtomicReference<Object> result = new AtomicReference<>();
        sdkCall.accept(new QCallback() {
            @Override
            public void onResponse(Object response) {
                result.set(response);
            }

            @Override
            public void onError(int code, String message) {
                // An error becomes one string: onError(404, "Not found") yields "404 Not found",
                // the form the assertions compare against.
                result.set(code + " " + message);
            }
        });
        AppTestSupport.await(() -> result.get() != null);
        return result.get();
    }

    private static User user(String password) {
        User user = new User();
        // A random UUID makes every e-mail new, so repeated runs do not hit the duplicate case
        // that createUser answers with 409.
        user.setEmail("sdk-" + UUID.randomUUID() + "@example.com");
        user.setPassword(password);
        return user;
    }

    /** A new account, logged in: its id, access token and e-mail. */
    private String[] signedIn() throws Exception {
        User user = user("secret1");
        call(cb -> users.createUser(user, SdkHelpersKt.getCreateUserToken(), cb));
        // login answers with the access token as a string, and later calls pass it as their token.
        String token = (String) call(cb -> auth.login(user.getEmail(), "secret1", cb));
        // Index 0 is the id, 1 the token and 2 the e-mail; the tests read s, other and similar
        // arrays by these positions.
        return new String[]{((User) call(cb -> users.getUserByEmail(user.getEmail(), token, cb))).getId(), token, user.getEmail()};
    }

    /** Models as the SDK sends them: JSON by ServiceConstants.gson, dates to the second. */
    private static Set<String> json(List<?> models) {
        Set<String> out = new HashSet<>();
        // A set, so list order does not matter; models count as equal here when their JSON text is
        // equal, whatever their identity.
        for (Object m : models) out.add(ServiceConstants.gson.toJson(m));
        return out;
    }

    private static CoreModel model(Class<?> type, String userId, int minutesAgo) throws Exception {
        CoreModel m = (CoreModel) type.newInstance();
        m.setId(UUID.randomUUID().toString());
        m.setUserId(userId);
        // Drops milliseconds by integer division, then steps back whole minutes: at 1700000000987
        // ms with minutesAgo 2 it gives (1700000000 - 120) s, that is 1699999880000 ms. Whole
        // seconds are needed because the SDK's JSON dates keep no milliseconds, so the server's
        // copy must match exactly.
        m.setTakenDate(new Date((System.currentTimeMillis() / 1000 - 60 * minutesAgo) * 1000));
        return m;
    }

    private Set<String> local(Class type) throws Exception {
        return json((List) call(cb -> QServiceFactory.getCrudInstance(type, app).loadModels(type, cb)));
    }

    private static Set<String> remote(Class type, String[] s) throws IOException {
        // Asks the server directly and synchronously, with s[0] as user id and s[1] as token,
        // bypassing the local database and job queue.
        return json((List) ServiceGeneratorFactory.getGeneratorForClass(type).generateServiceForGet(s[0], s[1]).execute().body());
    }

    @Test
    public void createUserLogInGetUserAndResetPassword() throws Exception {
        User user = user("secret1");
        String createToken = SdkHelpersKt.getCreateUserToken();
        User created = (User) call(cb -> users.createUser(user, createToken, cb));
        assertEquals("409 " + GENERIC, call(cb -> users.createUser(user, createToken, cb)));
        // A new e-mail with the password "short", so the 400 cannot come from a duplicate e-mail.
        assertEquals("400 " + GENERIC, call(cb -> users.createUser(user("short"), createToken, cb)));
        assertEquals("401 Unauthorized", call(cb -> auth.login(user.getEmail(), "wrong-password", cb)));
        String token = (String) call(cb -> auth.login(user.getEmail(), "secret1", cb));
        assertEquals(created.getId(), ((User) call(cb -> users.getUserByEmail(user.getEmail(), token, cb))).getId());
        // Both answers were saved locally, as one row
        assertEquals(json(asList(created)), json((List) call(users::loadUsers)));
        assertEquals("404 " + GENERIC, call(cb -> users.getUserByEmail("nobody@example.com", token, cb)));
        // forgotPassword answers with text that contains the e-mail it was given.
        assertTrue(((String) call(cb -> auth.forgotPassword(user.getEmail(), cb))).contains(user.getEmail()));
        assertEquals("404 " + GENERIC, call(cb -> auth.forgotPassword("nobody@example.com", cb)));
    }

    @Test
    public void userPreferenceAndProfileGoThroughTheJobQueue() throws Exception {
        String[] s = signedIn();
        // putUserPreference answers with the preferences map and writes the local row before the
        // queued job reaches the server, which is why the server is polled afterwards.
        assertEquals(Collections.singletonMap("units", "metric"), call(cb -> users.putUserPreference(s[0], "units", "metric", s[1], cb)));
        assertEquals("metric", SQLite.select().from(User.class).querySingle().getPreferences().get("units"));
        AppTestSupport.await(() -> "metric".equals(((User) call(cb -> users.getUserById(s[0], s[1], cb))).getPreferences().get("units")));
        User user = SQLite.select().from(User.class).querySingle();
        user.setFirstname("Ann");
        // saveUser answers with the user it was given; the server copy only changes once the
        // queued job runs.
        assertEquals(user, call(cb -> users.saveUser(user, s[1], cb)));
        AppTestSupport.await(() -> "Ann".equals(((User) call(cb -> users.getUserById(s[0], s[1], cb))).getFirstname()));
    }

    @Test
    public void modelsAreCreatedReadUpdatedAndDeletedThroughTheJobQueue() throws Exception {
        String[] s = signedIn();
        for (Class type : asList(Vital.class, Location.class, Medication.class, Challenge.class, UserTagTemplate.class)) {
            QCrudService service = QServiceFactory.getCrudInstance(type, app);
            // One and two minutes back, so the two models have different taken dates.
            List<CoreModel> models = asList(model(type, s[0], 1), model(type, s[0], 2));
            assertEquals(models, call(cb -> service.createModels(models, s[1], cb)));
            // The type name is the failure message, naming which of the five types broke.
            assertEquals(type.getName(), json(models), local(type));
            // Creation is queued, so the server is polled until it holds both models.
            AppTestSupport.await(() -> remote(type, s).equals(json(models)));
            // Signing in wipes local data before it fetches: the fetched list is saved locally
            Delete.tables(type);
            assertEquals(json(models), json((List) call(cb -> service.getModelsForUserId(s[0], s[1], cb))));
            List<CoreModel> stored = (List) call(cb -> service.loadModels(type, cb));
            assertEquals(json(models), json(stored));
            // Deletes the second model; the first is kept for the update and the final checks.
            call(cb -> service.deleteModel(stored.get(1), s[1], cb));
            // Locations and medications have no update on the server
            if (type != Location.class && type != Medication.class) {
                // A fixed created date changes the model so the update has something to carry.
                stored.get(0).setCreated(new Date(1500000000000L));
                assertEquals(stored.get(0), call(cb -> service.updateModel(stored.get(0), s[1], cb)));
            }
            // Only the first model should remain, locally at once and on the server once its
            // queued jobs have run.
            Set<String> left = json(stored.subList(0, 1));
            assertEquals(left, local(type));
            AppTestSupport.await(() -> remote(type, s).equals(left));
        }
    }

    /** A queued write the server rejects fails its run, so the job queue runs it again. */
    @Test
    public void queuedWritesFailTheirRunOnAnErrorStatus() throws Throwable {
        String[] s = signedIn();
        Vital vital = (Vital) model(Vital.class, s[0], 1);
        ExportReport report = new ExportReport();
        report.setUserId(s[0]);
        User user = SQLite.select().from(User.class).querySingle();
        String stale = "no-such-token";
        // A token the server does not know, so every job's request fails with 401.
        for (Job job : asList(new PostOneJob<>(report, stale, "ExportReport"), new PostManyJob<>(asList(vital), stale, "Vital"),
                new PutJob<>(vital, stale, "Vital"), new DeleteJob<>(vital, stale, "Vital"),
                userJob("SaveUserJob", user, stale), userJob("PutPreferenceJob", s[0], "units", "metric", stale))) {
            try {
                // onRun is called directly, so the outcome of the job's request reaches this test
                // instead of the queue.
                job.onRun();
                fail(job.getClass().getSimpleName() + " ended as done");
            } catch (HttpException e) {
                assertEquals(401, e.code());
            }
        }
    }

    /** The SDK's user jobs are its own, not public: made as QUserServiceImpl makes them. */
    private static Job userJob(String name, Object... args) throws Exception {
        // Takes whichever declared constructor comes first, so args must fit it in order;
        // setAccessible lets a non-public constructor be called.
        Constructor<?> constructor = Class.forName("com.cymevex.androidsdk.service.impl." + name).getDeclaredConstructors()[0];
        constructor.setAccessible(true);
        return (Job) constructor.newInstance(args);
    }

    @Test
    public void tagAndChallengeTemplatesAreFetchedAndStored() throws Exception {
        String[] s = signedIn();
        for (Class type : asList(QTagTemplate.class, ChallengeTemplate.class)) {
            // getModelsForUserId stores what it fetches, so the local table should equal the
            // fetched list.
            List fetched = (List) call(cb -> QServiceFactory.getCrudInstance(type, app).getModelsForUserId(s[0], s[1], cb));
            // The server serves templates to a fresh account too, so the list must not be empty.
            assertFalse(fetched.isEmpty());
            assertEquals(json(fetched), local(type));
        }
    }

    @Test
    public void logoutWipesLocalTablesAndEndsTheToken() throws Exception {
        String[] s = signedIn();
        List<Vital> vitals = asList((Vital) model(Vital.class, s[0], 1));
        call(cb -> QServiceFactory.getCrudInstance(Vital.class, app).createModels(vitals, s[1], cb));
        // logout answers "Ok"; after it, both local tables must be empty and the old token
        // rejected.
        assertEquals("Ok", call(cb -> auth.logout(s[0], s[1], cb)));
        assertTrue(SQLite.select().from(User.class).queryList().isEmpty() && SQLite.select().from(Vital.class).queryList().isEmpty());
        assertEquals("401 Unauthorized", call(cb -> users.getUserByEmail(s[2], s[1], cb)));
    }

    @Test
    public void validatorsRejectIncompleteModelsBeforeAnythingIsQueued() throws Exception {
        // noDate has an id and a user but no taken date, noId has a user only, and blankUser has a
        // user id of a single space, which counts as missing.
        Location noDate = new Location(), noId = new Location(), blankUser = (Location) model(Location.class, " ", 0);
        noDate.setId("l1");
        noDate.setUserId("u1");
        noId.setUserId("u1");
        // DefaultValidator needs the taken date for a create.
        assertFalse(DefaultValidator.<Location>getInstance().validateForCreate(noDate).isValid());
        assertTrue(IdValidator.<Location>getInstance().validateForUpdate(noDate).isValid());
        assertFalse(IdValidator.<Location>getInstance().validateForDelete(noId).isValid());
        assertTrue(UserIdValidator.<Location>getInstance().validateForCreate(noId).isValid());
        for (Validator<Location> v : asList(DefaultValidator.<Location>getInstance(), IdValidator.<Location>getInstance(), UserIdValidator.<Location>getInstance())) {
            // Since the results are joined with ||, every one must be invalid: a blank user, an
            // empty list, a list holding any bad model, and a blank user id for a fetch.
            assertFalse(v.validateForCreate(blankUser).isValid() || v.validateForCreateMany(new ArrayList<>()).isValid()
                    || v.validateForCreateMany(asList(noDate, blankUser)).isValid() || v.validateForGetByUser(" ").isValid());
        }
        QCrudService locations = QServiceFactory.getCrudInstance(Location.class, app);
        // A failed validation reaches the callback as 500 with the validator's message, before any
        // request or queued job.
        assertEquals("500 Model requires ID, takenDate and user ID", call(cb -> locations.createModels(asList(noDate), "t", cb)));
        assertEquals("500 No userId found", call(cb -> locations.getModelsForUserId(" ", "t", cb)));
        assertEquals("500 Model requires User ID", call(cb -> QServiceFactory.getCrudInstance(ExportReport.class, app).createModel(new ExportReport(), "t", cb)));
        assertTrue(local(Location.class).isEmpty() && local(ExportReport.class).isEmpty());
    }

    @Test
    public void callbacksReportServerAndTransportErrors() throws Exception {
        // Two accounts, so one user's token can be used against the other's id.
        String[] s = signedIn(), other = signedIn();
        QCrudService vitals = QServiceFactory.getCrudInstance(Vital.class, app);
        // QModelCallback and QStringCallback give fixed messages; QGetSaveCallback the server's text
        assertEquals("403 Forbidden", call(cb -> users.getUserById(other[0], s[1], cb)));
        assertEquals("401 Unauthorized", call(cb -> auth.login(s[2], "wrong-password", cb)));
        assertEquals("401 Unknown access token", call(cb -> vitals.getModelsForUserId(s[0], "no-such-token", cb)));
        // Using s's token for other's vitals is refused with 403 and the server's text naming that
        // user.
        assertEquals("403 The access token is not for user " + other[0], call(cb -> vitals.getModelsForUserId(other[0], s[1], cb)));
        // An empty list skips the database; rows already stored fail the insert of a fetch
        assertEquals(Collections.emptyList(), call(cb -> vitals.getModelsForUserId(s[0], s[1], cb)));
        // Any 2xx is a success
        assertEquals(Collections.emptyList(), call(cb -> new QGetSaveCallback<>(cb).onResponse(null, Response.success(201, Collections.emptyList()))));
        List<CoreModel> templates = (List) call(cb -> QServiceFactory.getCrudInstance(QTagTemplate.class, app).getModelsForUserId(s[0], s[1], cb));
        assertFalse(templates.isEmpty());
        assertEquals("500 Could not save to database", call(cb -> QServiceFactory.getCrudInstance(QTagTemplate.class, app).getModelsForUserId(s[0], s[1], cb)));
        IOException offline = new IOException("offline");
        // A transport failure such as an IOException reaches each callback type as 500 with the
        // generic text.
        assertEquals("500 " + GENERIC, call(cb -> new QModelCallback<>(cb).onFailure(null, offline)));
        assertEquals("500 " + GENERIC, call(cb -> new QStringCallback(cb).onFailure(null, offline)));
        assertEquals("500 " + GENERIC, call(cb -> new QGetSaveCallback<>(cb).onFailure(null, offline)));
    }

    @Test
    public void logsMaskAccessTokensAndPasswords() throws Exception {
        List<String> lines = new ArrayList<>();
        Handler handler = new Handler() {
            @Override
            public void publish(LogRecord record) {
                lines.add(record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        };
        // The interceptor's lines are captured from the java.util.logging logger named after
        // OkHttpClient.
        Logger okHttp = Logger.getLogger(OkHttpClient.class.getName());
        HttpLoggingInterceptor.Level level = ServiceConstants.interceptor.getLevel();
        okHttp.addHandler(handler);
        // BODY logs headers and bodies, so the token and the password would appear unless masked.
        ServiceConstants.interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        try {
            // The password holds a quote, so JSON escapes it; the check below for "ss-9z" shows
            // the mask covered the text past the escape.
            call(cb -> users.createUser(user("pa\"ss-9z"), SdkHelpersKt.getCreateUserToken(), cb));
        } finally {
            // Restored in finally so the level and handler do not leak into other tests, even if
            // the call throws.
            ServiceConstants.interceptor.setLevel(level);
            okHttp.removeHandler(handler);
        }
        String log = String.join("\n", lines);
        assertTrue(log, log.contains("access_token=***") && log.contains("\"password\":\"***\""));
        // Neither the create token nor any part of the password after the quote may appear.
        assertFalse(log, log.contains(SdkHelpersKt.getCreateUserToken()) || log.contains("ss-9z"));
    }

    @Test
    public void jsonDatesAreWholeSecondsWithTheirZone() {
        Vital vital = new Vital();
        vital.setTakenDate(new Date(1488385800123L));
        String json = ServiceConstants.gson.toJson(vital);
        // Seconds are 00 and the offset has four digits; the day may be 01 or 02 because the text
        // uses the machine's time zone.
        assertTrue(json, json.matches(".*\"takenDate\":\"2017-03-0[12]T\\d\\d:\\d\\d:00[+-]\\d{4}\".*"));
        assertEquals(1488385800000L, ServiceConstants.gson.fromJson(json, Vital.class).getTakenDate().getTime());
        // The -0800 text names the same instant, so parsing honours the offset.
        assertEquals(1488385800000L, ServiceConstants.gson.fromJson("{\"takenDate\":\"2017-03-01T08:30:00-0800\"}", Vital.class).getTakenDate().getTime());
        assertNull(ServiceConstants.gson.fromJson("{\"takenDate\":null}", Vital.class).getTakenDate());
    }
}
