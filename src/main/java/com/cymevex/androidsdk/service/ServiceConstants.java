/*
 * Builds the one Retrofit instance that the service generators share. It parses JSON with a Gson
 * that has a custom Date adapter and runs callbacks on the Android main thread. Its OkHttp client
 * logs at body level, with access tokens and passwords masked. Static fields initialize in
 * declaration order, so client and retrofit are built from the builders set up above them.
 */
package com.cymevex.androidsdk.service;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.cymevex.androidsdk.adapters.GsonDateAdapter;

import java.util.Date;
import java.util.concurrent.Executor;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ServiceConstants {

    /**
     * Captures the name and its equals sign so that redact keeps them and masks only the value up
     * to the next & or whitespace. For example, ?access_token=abc&x=1 logs as
     * ?access_token=***&x=1.
     */
    private static final Pattern QUERY_SECRET =
            Pattern.compile("((?:access_token|password)=)[^&\\s]*", Pattern.CASE_INSENSITIVE);
    /**
     * Consumes the JSON string value, including escaped quotes, but stops before the closing
     * quote. For example, "password":"a\"b" logs as "password":"***".
     */
    private static final Pattern JSON_SECRET =
            Pattern.compile("(\"(?:access_token|password)\"\\s*:\\s*\")(?:[^\"\\\\]|\\\\.)*", Pattern.CASE_INSENSITIVE);

    public static HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
        @Override
        public void log(String message) {
            HttpLoggingInterceptor.Logger.DEFAULT.log(redact(message));
        }
    });
    public static Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new GsonDateAdapter()).create();
    /**
     * Callbacks of enqueued calls run on the main thread, as Retrofit runs them on Android, whatever
     * platform Retrofit detects.
     */
    public static Executor mainThread = command -> new Handler(Looper.getMainLooper()).post(command);
    public static String API_BASE_URL = System.getProperty("api.base.url", "https://api-dev.sdk-service.example");
    public static OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
    public static Retrofit.Builder builder =
            new Retrofit.Builder()
                    .baseUrl(API_BASE_URL)
                    .callbackExecutor(mainThread)
                    .addConverterFactory(GsonConverterFactory.create(gson));
    public static OkHttpClient client = httpClient.addInterceptor(interceptor).build();
    public static Retrofit retrofit = builder.client(client).build();

    static {
        // This runs after the client is built, which still works because the client holds this
        // same interceptor object. At BODY level, request and response bodies are logged, and each
        // line passes through redact.
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
    }

    private static String redact(String message) {
        if (message == null) {
            return null;
        }
        String result = QUERY_SECRET.matcher(message).replaceAll("$1***");
        return JSON_SECRET.matcher(result).replaceAll("$1***");
    }
}
