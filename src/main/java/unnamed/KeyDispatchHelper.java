/*
 * Replays the platform's key event dispatch by hand on API levels below 28. dispatchKeyEventCompat
 * sends an event through one of three paths. For an Activity, it goes through the action bar's
 * menu hook and then the window. For a Dialog, it goes through the key listener and then the
 * window. For anything else, it goes to an interjecting view and then the proxy. On API 28 and
 * later, dispatchKeyEventCompat defers to the proxy alone. dispatchUnhandledKeyEvent routes an
 * unhandled event to a view recorded per key code in a manager kept in a view tag. The reflected
 * members are looked up once per process and cached in the static fields; the looked-up flags are
 * set even when a lookup fails.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.freestylelibre.app.br.R;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.WeakHashMap;

/**
 * Basically, we provide compat dispatch logic for {@link KeyEvent} since we don't have api to dispatch key alike in
 * {@link Window.Callback}.
 */
@SuppressWarnings("WeakerAccess")
public final class KeyDispatchHelper {

    /**
     * Stays null if the lookup failed, and menuKeyLookedUp stops it from being retried.
     */
    public static Method menuKeyEventMethod;
    public static boolean menuKeyLookedUp;

    /**
     * Stays null if the lookup failed, and dialogFieldLookedUp stops it from being retried.
     */
    public static Field dialogOnKeyListenerField;
    public static boolean dialogFieldLookedUp;

    /**
     * Handles broadcasting a key event to unhandled key event fallback handlers.
     *
     * @see #dispatchKeyEventCompat(KeyEventCallback, View, Window.Callback, KeyEvent)
     */
    public static boolean dispatchUnhandledKeyEvent(View view, KeyEvent event) {
        WeakHashMap<View, of4> animatorMap = zd4.a_4;
        // On API 28 and later this returns false without touching the view.
        if (Build.VERSION.SDK_INT < 28) {
            ArrayList<WeakReference<View>> trackedViews = zd4.r.d;
            // The manager is created on first use and stored in the view's tag, so each view keeps
            // one.
            zd4.r manager = (zd4.r) view.getTag(R.id.tag_unhandled_key_event_manager);
            if (manager == null) {
                manager = new zd4.r();
                view.setTag(R.id.tag_unhandled_key_event_manager, manager);
            }
            Reference lastEvent = manager.c;
            // The last event is held weakly, so a second call with the same KeyEvent object
            // returns false. A new event replaces the stored one and is processed.
            if (lastEvent == null || lastEvent.get() != event) {
                manager.c = new WeakReference<>(event);
                WeakReference<View> receiver = null;
                if (manager.b == null) {
                    manager.b = new SparseArray<>();
                }
                SparseArray<WeakReference<View>> capturedKeys = manager.b;
                int action = event.getAction();
                boolean handled = true;
                // on key up the captured receiver is released
                if (action == 1) {
                    // On key up, the mapping for this key code is removed, so later events with
                    // that code no longer reach the view. Other actions leave the mapping in
                    // place.
                    int indexOfKey = capturedKeys.indexOfKey(event.getKeyCode());
                    if (indexOfKey >= 0) {
                        receiver = capturedKeys.valueAt(indexOfKey);
                        capturedKeys.removeAt(indexOfKey);
                    }
                }
                if (receiver == null) {
                    receiver = capturedKeys.get(event.getKeyCode());
                }
                // Once a mapping exists this returns true, even if the view has been collected or
                // fails the check below.
                if (receiver != null) {
                    View target = receiver.get();
                    if (target != null && zd4.f.b(target)) {
                        zd4.r.b(target, event);
                    }
                    return handled;
                }
            }
        }
        return false;
    }

    public interface KeyEventCallback {
        boolean onKeyEvent(KeyEvent event);
    }

    /**
     * This provide compat-dispatch logic for {@link KeyEvent} , it basically does the same as
     * {@link Window.Callback#dispatchKeyEvent(KeyEvent)} do.
     *
     * @see #dispatchUnhandledKeyEvent(View, KeyEvent)
     */
    @SuppressLint("LambdaLast")
    public static boolean dispatchKeyEventCompat(KeyEventCallback proxy,
                                                 View interjectView,
                                                 Window.Callback callback, KeyEvent event) {
        boolean handled = false;
        if (proxy == null) {
            return false;
        }
        // On API 28 and later the proxy alone decides the result.
        if (Build.VERSION.SDK_INT >= 28) {
            return proxy.onKeyEvent(event);
        }
        boolean isActivity = callback instanceof Activity;
        KeyEvent.DispatcherState state = null;
        boolean result = true;
        if (isActivity) {
            Activity activity = (Activity) callback;
            // User interaction is reported before any dispatch, as the platform's Activity
            // dispatch does.
            activity.onUserInteraction();
            Window window = activity.getWindow();
            if (window.hasFeature(8)) {
                ActionBar actionBar = activity.getActionBar();
                // For key code 82, when an action bar exists, the action bar's reflected handler
                // gets the first try. A true result ends dispatch and returns true.
                if (event.getKeyCode() == 82 && actionBar != null) {
                    // The method is looked up once; if the action bar has no such method, it stays
                    // null and this step is skipped on later calls.
                    if (!menuKeyLookedUp) {
                        try {
                            menuKeyEventMethod = actionBar.getClass().getMethod("onMenuKeyEvent", KeyEvent.class);
                        } catch (NoSuchMethodException e) {
                            // action bar has no menu key handler
                        }
                        menuKeyLookedUp = true;
                    }
                    Method method = menuKeyEventMethod;
                    if (method != null) {
                        try {
                            // A null or false return leaves handled false, and an invocation
                            // exception is treated the same way.
                            Object o = method.invoke(actionBar, event);
                            if (o != null) {
                                handled = (Boolean) o;
                            }
                        } catch (IllegalAccessException | InvocationTargetException e) {
                            // treated as not handled
                        }
                    }
                    if (handled) {
                        return result;
                    }
                }
            }
            // result starts as true, so an event consumed by the window returns true. Otherwise
            // the event is dispatched to the activity with the decor view's dispatcher state, or
            // with a null state when there is no decor view.
            if (!window.superDispatchKeyEvent(event)) {
                View decorView = window.getDecorView();
                if (!zd4.c(decorView, event)) {
                    result = event.dispatch(activity, decorView != null ? decorView.getKeyDispatcherState() : state,
                            activity);
                }
            }
            return result;
        }
        if (callback instanceof Dialog) {
            Dialog dialog = (Dialog) callback;
            // The dialog's private key listener is read by reflection; the lookup runs once even
            // if the field is missing.
            if (!dialogFieldLookedUp) {
                try {
                    (dialogOnKeyListenerField = Dialog.class.getDeclaredField("mOnKeyListener")).setAccessible(true);
                } catch (NoSuchFieldException e) {
                    // field not available on this platform
                }
                dialogFieldLookedUp = true;
            }
            Field field = dialogOnKeyListenerField;
            DialogInterface.OnKeyListener listener;
            if (field != null) {
                try {
                    listener = (DialogInterface.OnKeyListener) field.get(dialog);
                } catch (IllegalAccessException e) {
                    listener = null;
                }
            } else {
                listener = null;
            }
            // A listener that returns true ends dispatch with true. With no listener, or one that
            // declines, the event goes through the window path as for an activity.
            if (listener == null || !listener.onKey(dialog, event.getKeyCode(), event)) {
                Window window = dialog.getWindow();
                if (!window.superDispatchKeyEvent(event)) {
                    View decorView = window.getDecorView();
                    if (!zd4.c(decorView, event)) {
                        result = event.dispatch(dialog, decorView != null ? decorView.getKeyDispatcherState() : state,
                                dialog);
                    }
                }
            }
            return result;
        }
        // For any other callback, the interjecting view is tried first and then the proxy; the
        // result is false only if both decline.
        return interjectView != null && zd4.c(interjectView, event) || proxy.onKeyEvent(event) ? true : handled;
    }
}
