package unnamed;

import android.content.DialogInterface;

/** A dialog button action: receives the dialog and the DialogInterface index of the button. */
public interface DialogAction extends kotlin.jvm.functions.Function2<DialogInterface, Integer, kotlin.Unit> {
}
