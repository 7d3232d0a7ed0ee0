/*
 * Collects and prints the texts a screen shows, walking the view tree depth first and skipping any
 * view that is not visible together with all its children. Tests use visibleTexts to check a
 * dialog's message and print to write the screen and an open dialog to standard output for reading
 * after a run.
 */
package com.torvodor.app.core;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** Prints what a screen shows: the activity, the texts of its visible views and of a dialog over it. */
public final class ScreenPrinter {
    private ScreenPrinter() {
    }

    /**
     * Returns the texts in tree order; empty texts are left out and duplicates are kept.
     */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    /** The first view under [root] showing [text], or null. */
    public static View withText(View root, CharSequence text) {
        // contentEquals compares characters, so styled or plain text with the same content
        // matches; the search is depth first and returns the earliest match in child order,
        // without checking visibility.
        if (root instanceof TextView && text.toString().contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static void print(Activity activity, Dialog dialog) {
        System.out.println("Screen: " + activity.getClass().getName());
        for (String text : visibleTexts(activity.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
        // A dialog that is null or already dismissed prints nothing.
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog:");
            for (String text : visibleTexts(dialog.getWindow().getDecorView())) {
                System.out.println("  " + text);
            }
        }
    }

    private static void collect(View view, List<String> texts) {
        // Returns before the children, so a hidden or gone container hides its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
