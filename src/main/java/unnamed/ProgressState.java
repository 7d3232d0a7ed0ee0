/*
 * A plain holder with public mutable fields and no logic of its own.
 */
package unnamed;

import android.app.AlertDialog;

/** The dialogs and the agreement version shown while agreements are being accepted. */
public class ProgressState {
    public AlertDialog firstDialog;
    public AlertDialog secondDialog;
    /** A dialog shown when accepting failed (e.g. too little space). */
    public Object errorDialog;
    public int agreementVersion;
}
