/*
 * Checks that DialogLauncher builds a dialog URL from the dialog name and its parameters and opens
 * it in a custom tab. The started intent is a view intent bound to the given package, marked
 * no-history and carrying a custom tabs session extra. With no parameters the URL has no query
 * string.
 */
package com.unity3d.player.ext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DialogLauncherTest {
    @Test
    public void shareDialogOpensACustomTabBoundToThePackageWithoutHistory() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle params = new Bundle();
        params.putString("href", "https://example.com/game?a=1");

        new DialogLauncher("share", params).launch(activity, "some.package");

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("some.package", started.getPackage());
        assertNotEquals(0, started.getFlags() & Intent.FLAG_ACTIVITY_NO_HISTORY);
        assertTrue(started.hasExtra("android.support.customtabs.extra.SESSION"));
        // The href value is fully percent-encoded, so ':', '/', '?' and '=' become %3A, %2F, %3F
        // and %3D.
        assertEquals("https://m.facebook.com/v16.0/dialog/share?href=https%3A%2F%2Fexample.com%2Fgame%3Fa%3D1",
                started.getData().toString());
    }

    @Test
    public void noParametersGiveAUrlWithoutQuery() {
        // null parameters are accepted and simply leave out the query.
        assertEquals("https://m.facebook.com/v16.0/dialog/share",
                new DialogLauncher("share", null).url.toString());
    }
}
