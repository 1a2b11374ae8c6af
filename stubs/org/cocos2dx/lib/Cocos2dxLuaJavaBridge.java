package org.cocos2dx.lib;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Cocos2d-x engine's Lua bridge (outside code, org.cocos2dx.lib.Cocos2dxLuaJavaBridge).
 * No Lua runs here: whoever plays Lua (the host example, a test) retains a {@link LuaFunction}
 * and gets its function id, which it hands to Java code (e.g. NativeAgent.registerScriptHandler);
 * callLuaFunctionWithString calls that function. As in the engine, retaining the same function
 * again gives the same id and raises its retain count, and releaseLuaFunction lowers it; at 0 the
 * bridge forgets the function and calls to its id are dropped.
 */
public class Cocos2dxLuaJavaBridge {
    private static final String TAG = "Cocos2dxLuaJavaBridge";

    /**
     * A Lua function as Java sees it.
     */
    public interface LuaFunction {
        void call(String value);
    }

    private static final Map<Integer, LuaFunction> functions = new HashMap<>();
    private static final Map<Integer, Integer> retainCounts = new HashMap<>();
    private static int lastFunctionId = 0;

    /**
     * Played by the Lua side: keeps the function and returns its id (ids start at 1).
     */
    public static synchronized int retainLuaFunction(LuaFunction function) {
        for (Map.Entry<Integer, LuaFunction> entry : functions.entrySet()) {
            if (entry.getValue() == function) {
                int id = entry.getKey();
                retainCounts.put(id, retainCounts.get(id) + 1);
                return id;
            }
        }
        int id = ++lastFunctionId;
        functions.put(id, function);
        retainCounts.put(id, 1);
        return id;
    }

    /**
     * @return 0 when the function was called, -1 when no function has that id
     */
    public static int callLuaFunctionWithString(int luaFunctionId, String value) {
        LuaFunction function;
        synchronized (Cocos2dxLuaJavaBridge.class) {
            function = functions.get(luaFunctionId);
        }
        if (function == null) {
            Log.w(TAG, "no Lua function " + luaFunctionId + ", dropped: " + value);
            return -1;
        }
        // The function runs at once on whatever thread calls, with no thread check, whereas the
        // engine's native method enters the Lua state owned by the GL thread.
        function.call(value);
        return 0;
    }

    /**
     * @return the retain count left, -1 when no function has that id
     */
    public static synchronized int releaseLuaFunction(int luaFunctionId) {
        Integer count = retainCounts.get(luaFunctionId);
        if (count == null) {
            return -1;
        }
        count = count - 1;
        if (count <= 0) {
            retainCounts.remove(luaFunctionId);
            functions.remove(luaFunctionId);
            return 0;
        }
        retainCounts.put(luaFunctionId, count);
        return count;
    }
}
