/*
 * Builds a StyledToggleButton from an attribute set holding the app's backgroundTint attribute and
 * the platform textOn. It checks that the tint becomes the background tint list and that textOn
 * becomes the on-text.
 */
package com.unity3d.player.ext;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.util.AttributeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StyledToggleButtonTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void appliesTheTintAndPlatformAttributesOfItsXml() {
        // The app's own attr, looked up by name; 0 here would mean the package defines none.
        int tint = activity.getResources().getIdentifier("backgroundTint", "attr", activity.getPackageName());
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(tint, "#ff00aa00")
                .addAttribute(android.R.attr.textOn, "Sound on")
                .build();

        StyledToggleButton button = new StyledToggleButton(activity, attrs);

        assertEquals(0xff00aa00, button.getBackgroundTintList().getDefaultColor());
        assertEquals("Sound on", button.getTextOn());
    }
}
