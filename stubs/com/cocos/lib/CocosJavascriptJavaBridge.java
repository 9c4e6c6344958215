// Stand-in for the Cocos engine's JS bridge: there is no JS engine here, so each script handed to
// evalString is logged and kept, so that a run shows what reached JS.
package com.cocos.lib;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CocosJavascriptJavaBridge {
    private static final List<String> SCRIPTS = new CopyOnWriteArrayList<>();

    public static int evalString(String script) {
        Log.i("CocosJS", script);
        SCRIPTS.add(script);
        return 0;
    }

    /** The scripts evaluated so far, oldest first. */
    public static List<String> evaluatedScripts() {
        return SCRIPTS;
    }
}
