/*
 * Adapts BaseSettingFragment to pages that work with an untyped value. The base's validity check
 * and value application are final here and forward to isValid and to onUnitChanged, which ends in
 * onResult. setValue also keeps the value in currentValue for the save. Title lookups fall through
 * to getTopTextId and getTopTextIdForSetup, which throw unless a page overrides them or the title
 * getters.
 */
package com.torvodor.app.ui.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A settings page that keeps its value untyped: {@link #isValid} decides whether it can be saved
 * and {@link #onResult} shows it. Pages may build their views in k0 (onCreateView), finish them in
 * w0 (onViewCreated) and react to q0 (onPause).
 */
public abstract class SettingsPageFragment extends BaseSettingFragment<Object> {
    /** The value last set, the one a save writes. */
    public Object currentValue;
    private boolean inViewCreated;
    /* Injected by pages that use them. */
    public android.content.SharedPreferences appPreferences;
    public unnamed.SettingsStore analytics;
    public com.abbottdiabetescare.flashglucose.sensorabstractionservice.TimeOsFunctions clock;

    public abstract boolean isValid(Object value);

    public abstract void onResult(Object value);

    @Override
    public final boolean isValueValid(Object value) {
        return isValid(value);
    }

    @Override
    public final void applyValue(Object value) {
        onUnitChanged(value);
    }

    /** A new value was set; pages that react to it override this and call it first. */
    public void onUnitChanged(Object value) {
        onResult(value);
    }

    /** Saves the value; pages that store more override this and call it last. */
    public void persist(unnamed.SaveRequest request) {
        persist(request instanceof unnamed.ReactiveSourceCreate.SaveEmitter
                ? ((unnamed.ReactiveSourceCreate.SaveEmitter) request).emitter : request);
    }

    /** Reports the save done. */
    public void persist(unnamed.SourceEmitter<? super Boolean> emitter) {
        ((unnamed.SourceEmitter<Boolean>) emitter).emit(Boolean.TRUE);
        emitter.complete();
    }

    @Override
    public int getTitleRes() {
        return getTopTextId();
    }

    @Override
    public int getSetupTitleRes() {
        return getTopTextIdForSetup();
    }

    /** The top text of the page (pages override this or getTitleRes). */
    public int getTopTextId() {
        // Reached only when a page overrides neither this nor getTitleRes; the exception names the
        // page class on the first title lookup.
        throw new IllegalStateException(getClass().getName() + " has no top text");
    }

    /** The top text of the page during setup (pages override this or getSetupTitleRes). */
    public int getTopTextIdForSetup() {
        throw new IllegalStateException(getClass().getName() + " has no setup top text");
    }

    @Override
    public void initialize(unnamed.ComponentHolder component) {
        // A holder that is not also a ComponentInjector fails here with a ClassCastException. The
        // target overload does nothing, so pages that inject override it.
        initialize((unnamed.ComponentInjector) component);
    }

    /** Injection for pages that take the graph as a ComponentInjector. */
    public void initialize(unnamed.ComponentInjector injector) {
    }

    @Override
    public void setValue(Object value) {
        // Stored before the base call, so currentValue already holds the new value while
        // super.setValue runs.
        currentValue = value;
        super.setValue(value);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return k0(inflater, container, savedInstanceState);
    }

    public View k0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.k0(inflater, container, savedInstanceState);
    }

    /**
     * The first call (from the framework, through any page's onViewCreated) goes to w0; the page's
     * w0 comes back here through onViewCreated for the base work.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Trace: the framework calls this with the flag clear. If the page overrides w0, the flag
        // is set and w0 runs. The page's w0 calls super.w0, which calls back here with the flag
        // set, so the base work runs once. Pages without their own w0 go straight to the base.
        if (inViewCreated || !overridesW0()) {
            super.onViewCreated(view, savedInstanceState);
            return;
        }
        inViewCreated = true;
        try {
            w0(view, savedInstanceState);
        } finally {
            // Reset in finally so an exception in w0 cannot make the next view creation skip w0.
            inViewCreated = false;
        }
    }

    private boolean overridesW0() {
        try {
            // getMethod finds only public methods, so an override of w0 must stay public to be
            // seen. The declaring class differs from this one exactly when a subclass overrides
            // w0.
            return getClass().getMethod("w0", View.class, Bundle.class).getDeclaringClass() != SettingsPageFragment.class;
        } catch (NoSuchMethodException e) {
            return false;
        }
    }

    public void w0(View view, Bundle savedInstanceState) {
        onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Runs after the base pause work; a page's q0 replaces the base one unless it calls super.
        q0();
    }

    public void q0() {
        X = true;
    }
}
