/*
 * Stand-in for the Cocos2d-x engine's Cocos2dxActivity: a plain activity, so that the
 * game's Java side runs without the engine, its GL view and its C++ scenes.
 */
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {
}
