/*
 * Static helpers over a Firebase ComponentContainer. They either wrap a Class with
 * Qualified.unqualified before the lookup or take a Qualified directly, and they return instances,
 * deferred handles, providers or sets.
 */
package com.unity3d.player.ext;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.Qualified;
import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;

import java.util.Set;

public final class ComponentContainerUtils {

    /**
     * Returns null when the container gives no provider for the type. Otherwise the provider is
     * asked for an instance on each call.
     */
    public static <T> T getOptional(ComponentContainer container, Qualified<T> type) {
        Provider<T> provider = container.getProvider(type);
        return provider == null ? null : provider.get();
    }

    public static <T> T getComponent(ComponentContainer container, Class<T> component) {
        return container.get(Qualified.unqualified(component));
    }

    public static <T> Deferred<T> getDeferredComponent(ComponentContainer container, Class<T> component) {
        return container.getDeferred(Qualified.unqualified(component));
    }

    public static <T> Provider<T> getProviderOf(ComponentContainer container, Class<T> component) {
        return container.getProvider(Qualified.unqualified(component));
    }

    /**
     * Unlike getSetOf, this goes through setOfProvider and calls get at once, so the set is the
     * one resolved at call time.
     */
    public static <T> Set<T> getSetOfInstances(ComponentContainer container, Qualified<T> type) {
        return container.setOfProvider(type).get();
    }

    public static <T> Set<T> getSetOf(ComponentContainer container, Class<T> component) {
        return container.setOf(Qualified.unqualified(component));
    }

    /**
     * Returns the provider itself, so the set is resolved only when the caller calls get.
     */
    public static <T> Provider<Set<T>> getSetProvider(ComponentContainer container, Class<T> component) {
        return container.setOfProvider(Qualified.unqualified(component));
    }
}
