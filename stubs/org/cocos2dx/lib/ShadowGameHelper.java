// Stand-in for the engine's native side of GameHelper.nativeCallLuaFunc: a Robolectric shadow
// that prints each call and records it, so tests can see what would have reached Lua.
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.game.core.GameHelper", isInAndroidSdk = false)
public class ShadowGameHelper {
    private static final List<String[]> CALLS = new ArrayList<>();

    @Implementation
    protected static void nativeCallLuaFunc(String function, int type, String message) {
        System.out.println("Lua <- " + function + " type=" + type + " msg=" + message);
        synchronized (CALLS) {
            CALLS.add(new String[]{function, String.valueOf(type), message});
        }
    }

    /** A copy of the calls made so far, each as {function, type, message}. */
    public static List<String[]> calls() {
        synchronized (CALLS) {
            return new ArrayList<>(CALLS);
        }
    }

    public static void clear() {
        synchronized (CALLS) {
            CALLS.clear();
        }
    }
}
