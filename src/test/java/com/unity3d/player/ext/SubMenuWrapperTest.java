/*
 * Backs a SubMenuWrapper with a dynamic proxy of SubMenuDelegate that records each method name and
 * returns a RoboMenuItem from methods typed MenuItem, null otherwise. It checks that the header
 * and icon setters return the wrapper for chaining and that getItem and add pass the delegate's
 * item through. It also checks that each call reaches the delegate exactly once, in order.
 */
package com.unity3d.player.ext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.drawable.ColorDrawable;
import android.view.MenuItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SubMenuWrapperTest {
    @Test
    public void headerIconAndItemCallsReachTheDelegateAndSettersReturnTheWrapper() {
        List<String> calls = new ArrayList<>();
        MenuItem item = new RoboMenuItem(7);
        SubMenuDelegate delegate = (SubMenuDelegate) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {SubMenuDelegate.class}, (proxy, method, args) -> {
                    calls.add(method.getName());
                    // Setters get null back from the delegate, so the wrapper returned in the
                    // chain cannot come from it.
                    return method.getReturnType() == MenuItem.class ? item : null;
                });
        SubMenuWrapper wrapper = new SubMenuWrapper(RuntimeEnvironment.getApplication(), delegate);

        assertSame(wrapper, wrapper.setHeaderTitle("Options").setHeaderIcon(1).setIcon(new ColorDrawable()).setHeaderView(null));
        wrapper.clearHeader();
        assertSame(item, wrapper.getItem());
        assertSame(item, wrapper.add("More"));

        assertEquals(Arrays.asList("setHeaderTitle", "setHeaderIcon", "setIcon", "setHeaderView", "clearHeader",
                "getItem", "add"), calls);
    }
}
