package unnamed;

import android.content.DialogInterface;

/** Back on the skip-account dialog: closes the dialog and stays on the benefits screen. */
public final class SkipDialogCancelListener implements kotlin.jvm.functions.Function2<Object, Object, kotlin.Unit> {
    @Override
    public kotlin.Unit invoke(Object dialog, Object which) {
        ((DialogInterface) dialog).dismiss();
        return kotlin.Unit.INSTANCE;
    }
}
