// Stand-in for the Cocos engine's activity: the engine (GL surface, native game loop) is not
// rebuilt; the game's activity extends this plain Activity.
package com.cocos.lib;

import android.app.Activity;

public class CocosActivity extends Activity {
}
