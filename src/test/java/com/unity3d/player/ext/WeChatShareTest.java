/*
 * Calls WeChatShare.shareToWeChat with a JSON array and checks what it reports through the
 * SdkBridge callback, recorded as code, action and data, and what it starts or toasts. WeChat
 * counts as installed only when its launcher activity with a MAIN/LAUNCHER filter is registered
 * with the package manager. With WeChat present and a blank entry 5 (counting from zero), the
 * share starts WeChat and reports 1000 share2wx 0. Without WeChat, or with too few entries, it
 * reports 1001 share2wx 1; with entries 5 and 6 both set it starts and reports nothing.
 */
package com.unity3d.player.ext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.norvofen.union.extend.util.ResUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WeChatShareTest {
    private Activity activity;
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkBridge.getInstance().setUp(activity, (code, action, data) -> results.add(code + " " + action + " " + data));
    }

    private void share(String json) {
        WeChatShare.shareToWeChat(json);
        // Runs the main-thread work the share posted before the test checks the results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void withWeChatInstalledABlankEntryFiveStartsIt() {
        ComponentName launcher = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        ShadowPackageManager pm = shadowOf(activity.getPackageManager());
        // Registered with a MAIN/LAUNCHER filter, so queries for a launchable activity of
        // com.tencent.mm find it.
        pm.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(launcher, filter);

        // Entry 5 is a single space, which is expected to count as blank.
        share("[\"title\",\"text\",\"https://example.org/a\",\"img.png\",0,\" \",\"thumb.png\"]");

        assertEquals(launcher, shadowOf(activity).getNextStartedActivity().getComponent());
        assertEquals(List.of("1000 share2wx 0"), results);
    }

    @Test
    public void withoutWeChatItReportsTheFailureAndToasts() {
        share("[\"title\",\"text\",\"https://example.org/a\",\"img.png\",0,\"\",\"thumb.png\"]");

        assertEquals(List.of("1001 share2wx 1"), results);
        assertEquals(ResUtil.getStringWithUnityContext("netgame_string_share_wx_error"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theSevenEntriesAreValidated() {
        // Only six entries, which is reported as a failure.
        share("[\"title\",\"text\",\"https://example.org/a\",\"img.png\",0,\"\"]");
        assertEquals(List.of("1001 share2wx 1"), results);

        // both entries set: nothing to launch and nothing reported
        results.clear();
        share("[\"title\",\"text\",\"https://example.org/a\",\"img.png\",0,\"scene\",\"thumb.png\"]");
        assertTrue(results.isEmpty());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(ShadowToast.getLatestToast());
    }
}
