/*
 * Shared helpers for the Robolectric tests. server() starts the API server and points the app at
 * it; the other methods post to it, register users, run the main looper until a condition holds,
 * and find views. server is a static field, so the server and the users, tokens and requests it
 * stores last across every test in a sandbox. Tests therefore compare counts with what was there
 * before or use fresh random emails. post, signUp, login and serverCoins read the field directly
 * and need server() to have run first.
 */
package com.spark.arcstreaming;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatDelegate;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.spark.arcstreaming.data.UserPrefs;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Scanner;
import java.util.UUID;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import server.ApiServer;

/** The API server of stubs/, started once per Robolectric sandbox, and what the tests share. */
final class TestSupport {
    static ApiServer server;

    /** Starts the server and points the app's api.url setting at it, before ApiUrls loads. */
    static ApiServer server() throws IOException {
        if (server == null) {
            server = new ApiServer(0, new File("stubs/server"));
            // Set only when the server is first made, so later calls return the same server
            // without touching the property again.
            System.setProperty("api.url", server.apiUrl());
        }
        return server;
    }

    interface Condition {
        boolean met() throws Exception;
    }

    /** Runs the main looper, with the clock moving, until done or ten seconds have passed. */
    static void waitFor(Condition done) throws Exception {
        // A wall-clock deadline, not Robolectric's clock, so a condition that never holds fails
        // within about ten real seconds, however far idleFor has moved looper time.
        long end = System.currentTimeMillis() + 10000;
        while (!done.met()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Each pass moves the main looper's clock by 10 ms and runs what falls due; the short
            // real sleep gives server and network threads time to answer. A condition already met
            // returns without running the looper at all.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(5);
        }
    }

    /**
     * Starts MainActivity. Its night mode change recreates every AppCompat activity still known, and
     * those of earlier tests, which Robolectric leaves behind, can't be: they are forgotten first.
     */
    static MainActivity startMain() {
        // The field is private and read by name, so ReflectionHelpers throws here if AppCompat has
        // no field called sActivityDelegates.
        ReflectionHelpers.<Collection<?>>getStaticField(AppCompatDelegate.class, "sActivityDelegates").clear();
        return Robolectric.setupActivity(MainActivity.class);
    }

    /** Every view under root with the given id, in drawing order. */
    static List<View> viewsWithId(View root, int id) {
        List<View> found = new ArrayList<>();
        if (root.getId() == id) {
            found.add(root);
        }
        // The ViewGroup test sits in the loop condition, so a plain view returns after the id
        // check alone; the order is depth first, a parent before its children.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            found.addAll(viewsWithId(((ViewGroup) root).getChildAt(i), id));
        }
        return found;
    }

    /** POSTs JSON straight to the server, as the given user when a token is given. */
    static JsonObject post(String path, String json, String token) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.apiUrl() + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        if (token != null) {
            connection.setRequestProperty("Authorization", "Bearer " + token);
        }
        connection.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        // Codes of 400 and above are read from the error stream, since getInputStream throws for
        // them; either way the body must be a JSON object.
        InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
        // The \A delimiter makes next() return the whole body as one token; an empty body makes
        // next() throw NoSuchElementException.
        try (Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return JsonParser.parseString(scanner.next()).getAsJsonObject();
        }
    }

    /** Registers a new user holding the given coins and stores the session as SignIn does; returns the email. */
    static String signUp(Context context, int coins) throws IOException {
        String email = UUID.randomUUID() + "@example.test";
        // Name and password are fixed, so login can sign in as any user made here from its email
        // alone.
        JsonObject answer = post("register", "{\"name\":\"Tester\",\"email\":\"" + email + "\",\"password\":\"secret\"}", null);
        String token = answer.get("token").getAsString();
        post("add_coins", "{\"coins\":" + coins + "}", token);
        UserPrefs prefs = new UserPrefs(context);
        prefs.saveToken(token);
        // Logging in after add_coins gives the user object with the new balance, which the
        // register answer was made before.
        prefs.saveUserJson(login(email).get("user").toString());
        return email;
    }

    /** The server's answer to signing in as a user that signUp made. */
    static JsonObject login(String email) throws IOException {
        return post("login", "{\"email\":\"" + email + "\",\"password\":\"secret\"}", null);
    }

    /** The coins that the server holds for a user that signUp made. */
    static int serverCoins(String email) throws IOException {
        // Signs in afresh each time, so the balance is read as the server holds it now.
        return login(email).getAsJsonObject("user").get("coins").getAsInt();
    }
}
