package com.obvitia;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.obvitia.common.Shaved_shared_preferences;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.StubBackend;

/** Test helper: the stub backend, a session on it, and waiting on the paused main looper. */
final class Backend {

    static void start() throws Exception {
        StubBackend.failing = StubBackend.silent = false;
        StubBackend.start();
    }

    /** Posts a form straight to the backend, as the app would, and returns its answer. */
    static JSONObject post(String call, String... pairs) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < pairs.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL("https://portal.example/apis/1/user/" + call).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** A new anonymous user on the backend, whose session the app's preferences hold. */
    static JSONObject signIn() throws Exception {
        JSONObject detail = post("signup", "IsSkip", "true").getJSONObject("UserDetail");
        Shaved_shared_preferences preferences = new Shaved_shared_preferences(RuntimeEnvironment.getApplication());
        preferences.set_EncryptedSessionToken(detail.getString("EncryptedSessionToken"));
        preferences.set_EncryptedFollowerId(detail.getString("EncryptedFollowerId"));
        return detail;
    }

    /** Takes the device offline: no active network. */
    static void goOffline() {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
    }

    /** Runs the main looper until the condition holds, for at most 10 s. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; !condition.getAsBoolean(); i++) {
            if (i == 200) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }
}
