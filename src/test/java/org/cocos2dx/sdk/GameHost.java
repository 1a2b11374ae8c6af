/*
 * Plays the game side for the SDK tests. GameActivity gives the SDK itself and registers lua as
 * the script handler, and lua parses every message the SDK sends into events. Every test follows
 * the same pattern: start launches BackendServer and the activity and waits for the check-version
 * event. waitFor then scans events, with idle pumping the main looper between scans, so SDK work
 * and network answers can arrive.
 */
package org.cocos2dx.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.gs.backend.BackendServer;
import com.gs.sdk.FENLETIX;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

/**
 * Test side of the host game: the game activity hands itself to NativeAgent in onCreate, its Lua
 * boot script registers the handler, and it forwards its results and lifecycle to FENLETIX; every
 * event that reaches Lua is kept in {@link #events}.
 * Static SDK state lives for the whole test JVM (surefire forks one per test class).
 */
public final class GameHost {
    /**
     * Copy-on-write so waitFor can iterate while callbacks on other threads append; tests clear it
     * between steps to drop older matches.
     */
    public static final List<JSONObject> events = new CopyOnWriteArrayList<>();
    /**
     * Replaceable, and HostExample swaps it before start, because GameActivity reads it in
     * onCreate; a message that is not valid JSON fails with IllegalStateException.
     */
    public static Cocos2dxLuaJavaBridge.LuaFunction lua = json -> {
        try {
            events.add(new JSONObject(json));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    };

    /** The game's Cocos2dxActivity. */
    public static class GameActivity extends Cocos2dxActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            NativeAgent.initWithActivity(this);
            // lua is read at this point, so assigning it after the activity is created has no
            // effect on this handler.
            NativeAgent.registerScriptHandler(Cocos2dxLuaJavaBridge.retainLuaFunction(lua));
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            FENLETIX.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            FENLETIX.getInstance().onActivityResult(requestCode, resultCode, data);
        }

        @Override
        protected void onResume() {
            super.onResume();
            FENLETIX.getInstance().onResume();
        }

        @Override
        protected void onDestroy() {
            super.onDestroy();
            FENLETIX.getInstance().onDestroy();
        }
    }

    private GameHost() {
    }

    /** Starts the backend stand-in and the game, and waits for the init result. */
    public static GameActivity start() {
        BackendServer.start();
        // Events are cleared after the backend starts but before the activity is built, so only
        // this start's events are kept.
        events.clear();
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        // The result is not checked: start returns even if the event does not arrive within five
        // seconds.
        waitFor("SDKCheckVersionResult", 5000);
        return activity;
    }

    /** Lets the main looper run for about ms milliseconds of wall time (network answers arrive meanwhile). */
    public static void idle(long ms) {
        // Runs at least one round; each round moves the looper's clock 100 ms and sleeps 20 ms of
        // real time, so idle(300) runs about 15 rounds and moves the looper about 1.5 s ahead.
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag; the loop still runs until the deadline.
                Thread.currentThread().interrupt();
            }
        } while (System.currentTimeMillis() < end);
    }

    /** Idles until a Lua event matches, then returns it; null after timeoutMs. */
    public static JSONObject waitFor(Predicate<JSONObject> match, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            // Returns the earliest matching event in the list, so callers clear the list to avoid
            // getting older matches.
            for (JSONObject event : events) {
                if (match.test(event)) {
                    return event;
                }
            }
            // The deadline is checked only after a full scan, so a timeout of 0 still looks once.
            if (System.currentTimeMillis() > end) {
                return null;
            }
            idle(50);
        }
    }

    public static JSONObject waitFor(String event, long timeoutMs) {
        // Matches on the event field only; the first such event in the list wins.
        return waitFor(e -> event.equals(e.optString("event")), timeoutMs);
    }
}
