/*
 * Holds the one HTTP server that all Robolectric tests in the JVM share, swaps its config handler
 * for a fixed answer and back, and gives helpers for waiting on the main looper and finding
 * started activities. The server is kept in a static field, so it outlives each test's
 * application. Tests call startServer in @BeforeClass, answer during the test and restore in
 * @After.
 */
package com.melmerix.tools.biz_salarycalculator;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.taotao.core.lifecycle.AppForegroundObserver;
import com.taotao.utils.http.ConfigRepository;

import configserver.ConfigServer;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/**
 * The config server stand-in on the port that config.server.url names, and waiting on the main
 * looper.
 */
public final class TestEnv {

    private static HttpServer server;

    /**
     * Starts the server lazily on the port of the config.server.url system property and returns
     * that same server on every later call; synchronized so that two callers cannot each start
     * one.
     */
    public static synchronized HttpServer startServer() throws Exception {
        if (server == null) {
            server = ConfigServer.start(URI.create(System.getProperty("config.server.url")).getPort(), ConfigServer.DEFAULT_DATA);
        }
        return server;
    }

    /**
     * Answers every config request with this status and body until restore().
     */
    public static void answer(int status, String body) throws Exception {
        // removeContext throws IllegalArgumentException when no handler is on the path, so this
        // needs a handled path, as after startServer or restore.
        startServer().removeContext(ConfigServer.PATH);
        server.createContext(ConfigServer.PATH, exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // A length of -1 tells HttpServer there is no body; 0 would mean chunked, so an empty
            // body is sent as -1.
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
    }

    public static void restore() throws Exception {
        try {
            startServer().removeContext(ConfigServer.PATH);
        } catch (IllegalArgumentException alreadyRemoved) {
            // the test stopped answering
        }
        server.createContext(ConfigServer.PATH, new ConfigServer(ConfigServer.DEFAULT_DATA));
    }

    /**
     * The test's application once the app config it fetched at its start is stored. An earlier
     * test's application may still be answered and set rewardGranted, so the stored value tells.
     */
    public static Application appWithConfig() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // The start-up fetch runs in the background; until it stores calculator_count, the stored
        // value reads as empty.
        waitFor(() -> !ConfigRepository.getInstance().getConfigValue(app, "calculator_count", "").isEmpty());
        return app;
    }

    /**
     * Robolectric makes a new SalaryApplication for each test, but the foreground observer is a
     * static that stays registered with the first one: start it afresh, as in a new process.
     */
    public static void restartForegroundObserver(Application app) throws Exception {
        Field instance = AppForegroundObserver.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Unregisters the old observer, clears the static so that a new one gets made, then reruns
        // onCreate to register it.
        app.unregisterActivityLifecycleCallbacks((AppForegroundObserver) instance.get(null));
        instance.set(null, null);
        app.onCreate();
    }

    /**
     * The next started activity of this class, skipping others; null when none was started.
     */
    public static Intent started(Class<?> activity) {
        // Each call to getNextStartedActivity removes an intent from the queue, so intents for
        // other classes skipped here are lost to later calls.
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(activity.getName())) {
                return next;
            }
        }
        return null;
    }

    /**
     * Runs the main looper until the condition holds, for at most 10 seconds.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // Sleeps 10 ms between idles so work from other threads, such as HTTP answers, can reach
        // the looper; the final check reports the state at the deadline.
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("condition not reached", condition.getAsBoolean());
    }
}
