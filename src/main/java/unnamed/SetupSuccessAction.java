/*
 * An RxJava Consumer whose accept switches on kind and casts target to the type that kind expects:
 * the wizard activity, the reminder fragment or the web activity. Every kind other than 1 and 2
 * takes the default path.
 */
package unnamed;

import com.torvodor.app.ui.common.WebViewActivity;
import com.torvodor.app.ui.settings.SetupWizardActivity;

import io.reactivex.functions.Consumer;

/**
 * Stream callbacks picked by kind. Kind 1: the wizard page saved its changes, so the next page
 * shows. Kind 2: each chart request of the reminder chart is logged and shows the loading state. Kind 5: a
 * document download failed, handled like the web screen's other unrecoverable errors.
 */
public final class SetupSuccessAction implements Consumer<Object> {
    public final int kind;
    public final Object target;

    public SetupSuccessAction(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void accept(Object value) {
        switch (kind) {
            case 1: {
                SetupWizardActivity activity = (SetupWizardActivity) target;
                // Example: with currentPage 2 the wizard shows page 3.
                activity.showPage(activity.currentPage + 1);
                return;
            }
            case 2:
                Logger2.debug("Chart request: %s", value);
                ((ReminderFragment) target).setLoadingState(com.torvodor.app.ui.widget.LoadingLayout.LoadingState.LOADING);
                return;
            default:
                // Hands the value to ActionFunction, with the web activity and 1 as its second
                // argument.
                new ActionFunction((WebViewActivity) target, 1).invoke(value);
        }
    }
}
