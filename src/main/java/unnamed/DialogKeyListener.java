/*
 * Key listener that consumes every back key event on the dialog and lets all other keys through by
 * returning false.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.KeyEvent;

/** Swallows the back key, so a generic dialog closes only through its own buttons. */
public final class DialogKeyListener implements DialogInterface.OnKeyListener {
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK;
    }
}
