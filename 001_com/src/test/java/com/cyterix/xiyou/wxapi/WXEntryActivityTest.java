/*
 * Robolectric tests that launch WXEntryActivity with an intent shaped like a WeChat request and
 * check how it reacts. A get-message command starts GameActivity and finishes the entry activity.
 * A show-message command toasts the ext-info text only when one is present. One helper builds
 * every intent and drives the activity through its full setup lifecycle.
 */
package com.cyterix.xiyou.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import com.cyterix.xiyou.example.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.wechat.utils.WechatHandlerActivity;

/** WeChat's requests relaunch the game or show an app-extend message's extInfo. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    /**
     * Builds the intent that WechatHandlerActivity reads: a command code, a fixed title and, only
     * when extInfo is non-null, the ext-info extra. setup() runs create, start and resume, so the
     * request has already been handled when the activity is returned.
     */
    private static Activity fromWeChat(int command, String extInfo) {
        Intent intent = new Intent().putExtra(WechatHandlerActivity.EXTRA_COMMAND, command).putExtra(WechatHandlerActivity.EXTRA_TITLE, "Xiyou");
        if (extInfo != null) {
            intent.putExtra(WechatHandlerActivity.EXTRA_EXT_INFO, extInfo);
        }
        return Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
    }

    @Test
    public void aMessageRequestRelaunchesTheGame() {
        Activity entry = fromWeChat(WechatHandlerActivity.COMMAND_GETMESSAGE_FROM_WX, null);
        assertEquals(new ComponentName(RuntimeEnvironment.getApplication(), GameActivity.class),
                shadowOf(entry).getNextStartedActivity().getComponent());
        assertTrue(entry.isFinishing());
    }

    @Test
    public void anAppExtendMessageShowsItsExtInfoAndOthersShowNothing() {
        fromWeChat(WechatHandlerActivity.COMMAND_SHOWMESSAGE_FROM_WX, "room=42");
        assertEquals("room=42", ShadowToast.getTextOfLatestToast());
        // Shadow toasts outlive a launch, so this reset is what lets the null check below prove
        // that the second launch, which has no ext info, showed no toast at all.
        ShadowToast.reset();
        fromWeChat(WechatHandlerActivity.COMMAND_SHOWMESSAGE_FROM_WX, null);
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
