// Stand-in for the Cocos2d-x engine's Cocos2dxJavascriptJavaBridge (not runnable here): prints and keeps each script the game would evaluate.
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Cocos2dxJavascriptJavaBridge {

    /** 游戏收到的脚本, 按顺序 */
    public static final List<String> SCRIPTS = Collections.synchronizedList(new ArrayList<String>());

    public static void evalString(String script) {
        System.out.println("[game] " + script);
        SCRIPTS.add(script);
    }
}
