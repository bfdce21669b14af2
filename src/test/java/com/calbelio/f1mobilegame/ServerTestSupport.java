package com.calbelio.f1mobilegame;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calbelio.f1mobilegame.base.http.NetWorkManager;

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
        return server;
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
}
