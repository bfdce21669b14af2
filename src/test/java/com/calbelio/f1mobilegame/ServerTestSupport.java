package com.calbelio.f1mobilegame;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.core.content.FileProvider;

import com.calbelio.f1mobilegame.base.http.NetWorkManager;
import com.calbelio.f1mobilegame.base.utils.SharedPreferencesHelper;
import com.calbelio.f1mobilegame.download.core.QuietDownloader;

import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.GameCenterServer;

/**
 * Test support: the game-centre server stand-in on a free loopback port, shared by all tests of a run,
 * with the app's setting pointed at it; and a wait that runs the main looper until a reply has arrived.
 */
public final class ServerTestSupport {
    private static GameCenterServer server;

    private ServerTestSupport() {
    }

    public static synchronized GameCenterServer startServer() {
        if (server == null) {
            server = GameCenterServer.start(0);
        }
        System.setProperty(NetWorkManager.BASE_URL_PROPERTY, server.baseUrl());
        // the prefs singleton would keep an earlier test's values (agreement, login): start each test with none
        ReflectionHelpers.setStaticField(SharedPreferencesHelper.class, "instance", null);
        return server;
    }

    /** Sends the app's requests to a free loopback port where nothing listens (a failed connection) until reconnect(). */
    public static void cutOff() {
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty(NetWorkManager.BASE_URL_PROPERTY, "http://127.0.0.1:" + closed.getLocalPort() + "/");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void reconnect() {
        System.setProperty(NetWorkManager.BASE_URL_PROPERTY, server.baseUrl());
    }

    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met in 10 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** For waitUntil: also moves the clock on, by which the downloader spaces its progress reports. */
    public static BooleanSupplier ticking(BooleanSupplier condition) {
        return () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        };
    }

    /**
     * Static state that outlives a Robolectric test (each test is a new app process): download observers of
     * activities earlier tests left resumed, and FileProvider roots cached with an earlier test's folders.
     * Call in @Before of tests that download or install.
     */
    public static void forgetEarlierTests() {
        ((List<?>) ReflectionHelpers.getStaticField(QuietDownloader.class, "watchers")).clear();
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }
}
