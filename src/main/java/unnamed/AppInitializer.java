/*
 * Finds startup component classes named in a metadata Bundle and initializes each one after its
 * dependencies, depth-first. Keys whose string value equals the androidx_startup resource string
 * are loaded as classes, and those assignable to xj1 are kept in discoveredClasses. Each kept
 * class is built through its no-argument constructor. The classes in its a() list are initialized
 * first, then its b(appContext) result is cached in initializedComponents, so each class runs at
 * most once. One shared in-progress set detects dependency cycles, and errors reach the caller
 * wrapped in ou3.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Trace;

import com.freestylelibre.app.br.R;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public final class AppInitializer {
    public static volatile AppInitializer sInstance;
    public static final Object sLock = new Object();
    public final Context appContext;
    public final HashSet discoveredClasses;
    public final HashMap initializedComponents;

    public AppInitializer(Context applicationContext) {
        // Keeps the application-wide context rather than the one passed in, so every component's
        // b() call receives the same long-lived context.
        this.appContext = applicationContext.getApplicationContext();
        this.discoveredClasses = new HashSet<>();
        this.initializedComponents = new HashMap<>();
    }

    public final void discoverAndInitialize(Bundle discoveredMetadata) {
        String rawProviderResourceName = this.appContext.getString(R.string.androidx_startup);
        // A null Bundle means nothing is discovered and nothing is initialized.
        if (discoveredMetadata != null) {
            try {
                // One in-progress set is shared by the whole pass, so a cycle is caught even when
                // it spans components reached from different roots.
                HashSet discoveredDependenciesStack = new HashSet<>();
                for (String key : discoveredMetadata.keySet()) {
                    // getString with a null default yields null for missing or non-string values,
                    // and equals(null) is false, so those keys are skipped.
                    if (rawProviderResourceName.equals(discoveredMetadata.getString(key, null))) {
                        Class<xj1> componentType = xj1.class;
                        // A key naming a class that cannot be loaded throws
                        // ClassNotFoundException, which is rethrown as ou3 below and aborts the
                        // whole pass.
                        Class startupClass = Class.forName(key);
                        if (componentType.isAssignableFrom(startupClass)) {
                            this.discoveredClasses.add(startupClass);
                        }
                    }
                }
                // discoveredClasses is a field, so classes found by an earlier call are visited
                // again; initializeComponent skips them because they are already in
                // initializedComponents.
                for (Class discoveredClass : (HashSet<Class>) this.discoveredClasses) {
                    initializeComponent(discoveredClass, discoveredDependenciesStack);
                }
            } catch (ClassNotFoundException exception) {
                throw new ou3(exception);
            }
        }
    }

    /**
     * Marks the class as in progress, recursively initializes each dependency not yet cached, then
     * caches this class's b() result. Example: if A lists B and B lists A, then A is marked, B is
     * entered, and the nested call for A finds A marked and throws IllegalStateException. That
     * exception is wrapped in ou3 by B's catch and wrapped again by A's catch.
     */
    public final void initializeComponent(Class componentClass, HashSet componentsInProgress) {
        boolean tracingEnabled = y34.a();
        try {
            if (tracingEnabled) {
                Trace.beginSection(componentClass.getSimpleName());
            }
            if (componentsInProgress.contains(componentClass)) {
                String message = String.format("Cannot initialize %s. Cycle detected.", componentClass.getName());
                throw new IllegalStateException(message);
            }
            if (!this.initializedComponents.containsKey(componentClass)) {
                componentsInProgress.add(componentClass);
                try {
                    xj1 component = (xj1) componentClass.getDeclaredConstructor().newInstance();
                    List components = component.a();
                    if (!components.isEmpty()) {
                        for (Class dependency : (List<Class>) components) {
                            if (!this.initializedComponents.containsKey(dependency)) {
                                initializeComponent(dependency, componentsInProgress);
                            }
                        }
                    }
                    Object instance = component.b(this.appContext);
                    // The class leaves the in-progress set only after b() returns, so a dependency
                    // that points back to it while it is being built counts as a cycle.
                    componentsInProgress.remove(componentClass);
                    this.initializedComponents.put(componentClass, instance);
                } catch (Throwable e) {
                    throw new ou3(e);
                }
            } else {
                this.initializedComponents.get(componentClass);
            }
        } finally {
            Trace.endSection();
        }
    }
}
