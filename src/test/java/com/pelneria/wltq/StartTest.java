/*
 * Checks AppActivity's start-up: the game gets an init reply with code 0, and the last child of
 * its root view is a notice TextView with the game_notice text. Advancing the main looper clock by
 * 5 s must leave that notice no longer among the root view's children.
 */
package com.pelneria.wltq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startShowsNoticeAndGameGetsInit() throws Exception {
        // There is no setUp here, so the scripts are cleared by hand to make sure the init found
        // below is from this start.
        Cocos2dxJavascriptJavaBridge.SCRIPTS.clear();
        AppActivity game = Host.startGame();

        View notice = game.rootView.getChildAt(game.rootView.getChildCount() - 1);
        assertTrue(notice instanceof TextView);
        assertEquals(game.getString(com.pelneria.tqyfk.mz.R.string.game_notice), ((TextView) notice).getText().toString());

        JSONObject init = Host.last("init");
        assertNotNull(init);
        assertEquals(0, init.getIntValue("code"));

        // Moves the looper clock on by 5 s, which must remove the notice.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        for (int i = 0; i < game.rootView.getChildCount(); i++) {
            assertFalse(game.rootView.getChildAt(i) == notice);
        }
    }
}
