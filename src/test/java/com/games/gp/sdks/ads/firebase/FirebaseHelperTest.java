/*
 * Checks that each of the four remote config getters returns the caller's default for a key with
 * no value, and that a token request answers with a non-empty token.
 */
package com.games.gp.sdks.ads.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.TextUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class FirebaseHelperTest {
    @Test
    public void keysWithNoValueGiveTheDefaultsAndTheTokenAnswers() {
        FirebaseRemoteConfigManager.initModule();

        assertTrue(FirebaseHelper.getRemoteBooleanParam("no_value", true));
        assertEquals(2.5, FirebaseHelper.getRemoteDoubleParam("no_value", 2.5), 0);
        assertEquals(7L, FirebaseHelper.getRemoteLongParam("no_value", 7L));
        assertEquals("def", FirebaseHelper.getRemoteStringParam("no_value", "def"));

        AtomicReference<String> token = new AtomicReference<>();
        FirebaseHelper.getToken(token::set);
        // Turns the main looper so an answer posted there reaches the reference before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(TextUtils.isEmpty(token.get()));
    }
}
