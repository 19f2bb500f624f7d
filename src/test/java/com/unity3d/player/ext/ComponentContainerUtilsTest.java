/*
 * Checks each ComponentContainerUtils lookup against a Firebase ComponentRuntime holding one
 * StringBuilder component and two Long set elements. The single component must come back as the
 * same instance directly, through a provider, as an optional and through a deferred. All three set
 * lookups must yield both Long values. Runnable::run as executor keeps the runtime's work on the
 * calling thread.
 */
package com.unity3d.player.ext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRuntime;
import com.google.firebase.components.Qualified;

import org.junit.Test;

import java.util.Collections;
import java.util.HashSet;
import java.util.Arrays;
import java.util.Set;

public class ComponentContainerUtilsTest {
    private final StringBuilder single = new StringBuilder("one");
    private final ComponentRuntime runtime = new ComponentRuntime(Runnable::run, Collections.emptyList(),
            Component.of(single, StringBuilder.class),
            Component.intoSet(1L, Long.class),
            Component.intoSet(2L, Long.class));

    @Test
    public void looksUpInstancesProvidersDeferredsAndSets() {
        assertSame(single, ComponentContainerUtils.getComponent(runtime, StringBuilder.class));
        assertSame(single, ComponentContainerUtils.getProviderOf(runtime, StringBuilder.class).get());
        assertSame(single, ComponentContainerUtils.getOptional(runtime, Qualified.unqualified(StringBuilder.class)));
        Object[] deferred = new Object[1];
        // whenAvailable runs the handler at once because the component is already present, so
        // deferred[0] is set before the assert; the one-slot array lets the lambda write to it.
        ComponentContainerUtils.getDeferredComponent(runtime, StringBuilder.class).whenAvailable(p -> deferred[0] = p.get());
        assertSame(single, deferred[0]);

        // Two intoSet contributions of Long gather into one set holding both values.
        Set<Long> both = new HashSet<>(Arrays.asList(1L, 2L));
        assertEquals(both, ComponentContainerUtils.getSetOf(runtime, Long.class));
        assertEquals(both, ComponentContainerUtils.getSetProvider(runtime, Long.class).get());
        assertEquals(both, ComponentContainerUtils.getSetOfInstances(runtime, Qualified.unqualified(Long.class)));
    }
}
