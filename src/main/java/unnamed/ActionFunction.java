/*
 * Dispatches on kind to five fixed actions, each casting target and params to the types its branch
 * expects, so a mismatched pairing fails with a ClassCastException when invoked. Kind 0 restarts
 * the app's stored intent, 1 reports a web page error once, 2 launches pen-list work, 3 opens a
 * help intent, and every other value handles an insulin type selection. Each branch returns the
 * shared Unit instance.
 */
package unnamed;

import android.app.Activity;

import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.lifecycle.LifecycleCoroutineScope;

import com.freestylelibre.app.br.R;
import com.torvodor.app.core.App;
import com.torvodor.app.ui.common.WebViewActivity;
import com.torvodor.app.ui.insulinpens.InsulinPenListActivity;
import com.torvodor.app.ui.insulinpens.penlist.InsulinPenListFragment;
import com.torvodor.app.ui.insulinpens.penlist.settings.IPSettingsHelpFragment;
import com.torvodor.app.ui.insulinpens.selection.insulin.type.IPInsulinTypeSelectionFragment;

// Runs one of several callbacks, chosen by kind, against the given target.
public final class ActionFunction implements Invokable {
    /**
     * Selects the branch in invoke; values outside 0 to 3 all fall to the insulin type selection
     * branch.
     */
    public final int kind;
    public final ComponentCallbacks target;

    public ActionFunction(ComponentCallbacks target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final kotlin.Unit invoke(Object params) {
        switch (kind) {
            case 0: {
                App app = (App) target;
                Context context = (Context) params;
                Intent intent = app.intentLiveData.get();
                // setFlags replaces any flags already on the stored intent, and clearing the task
                // makes the started activity the root of a fresh task.
                int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
                intent.setFlags(flags);

                Logger2.log("StartingActivity: %s", intent);
                app.startActivity(intent);
                return UnitResult.INSTANCE;
            }
            case 1: {
                final WebViewActivity webViewActivity = (WebViewActivity) target;
                Throwable error = (Throwable) params;
                ValueHolder atomicBoolean = webViewActivity.shownUnrecoverableError;
                // The holder is a late-initialised property: reading it before it is assigned
                // throws instead of returning.
                if (atomicBoolean == null) {
                    Preconditions.throwUninitializedPropertyAccessException("shownUnrecoverableError");
                    throw null;
                }

                // Only the first error shows a dialog; flipping the holder to true before showing
                // it suppresses the dialog for every later error while it stays true.
                if (!((Boolean) atomicBoolean.value)) {
                    ValueHolder atomicBoolean0 = webViewActivity.shownUnrecoverableError;
                    if (atomicBoolean0 == null) {
                        Preconditions.throwUninitializedPropertyAccessException("shownUnrecoverableError");
                        throw null;
                    }
                    atomicBoolean0.value = Boolean.TRUE;
                    AppSettingsManager.showDefaultNetworkErrorDialog(webViewActivity, error,
                            new DialogClickAction(6, webViewActivity));
                }

                return UnitResult.INSTANCE;
            }
            case 2: {
                InsulinPenListFragment fragment = (InsulinPenListFragment) target;
                int i = (Integer) params;
                InsulinPenListFragment.InsulinPenListCompanion companion = InsulinPenListFragment.Companion;
                Preconditions.checkNotNullParameter(fragment, "this$0");
                Resources resources = fragment.getResources();
                Object lock = ColorResources.lock;
                Drawable drawable = ((ColorResources.DrawableLoader) null).getDrawable(resources, R.drawable.ic_plus,
                        null);
                // The add-pen work runs on the default dispatcher inside the fragment's lifecycle
                // scope, receiving the plus icon and the integer passed in as params.
                LifecycleCoroutineScope coroutineScope = CommonHelpers.lifecycleScope(fragment);
                kotlinx.coroutines.CoroutineDispatcher dispatcher = IoDispatcher.dispatcher;
                CoroutineLauncher.launch(coroutineScope, DefaultDispatcher.dispatcher,
                        new AddPenButtonCoroutine(fragment, drawable, i, null), 2);
                return UnitResult.INSTANCE;
            }
            case 3: {
                IPSettingsHelpFragment fragment = (IPSettingsHelpFragment) target;
                View it = (View) params;
                Context context = fragment.getActivity();
                // getActivity is null once the fragment is detached, in which case the click does
                // nothing.
                if (context != null) {
                    Intent intent = AppUtil.createIntent(context);
                    context.startActivity(intent);
                }

                return UnitResult.INSTANCE;
            }
            default: {
                IPInsulinTypeSelectionFragment fragment = (IPInsulinTypeSelectionFragment) target;
                View it = (View) params;
                // The flag is set before any navigation, whichever of the three exits follows.
                fragment.selectionMade = true;
                // returnToPenList takes precedence over finishWithResult; both need the host to be
                // an InsulinPenListActivity, otherwise only the flag changes. With neither flag
                // set, the fragment pops its navigation back stack.
                if (fragment.returnToPenList) {
                    Activity hostActivity = fragment.getActivity();
                    InsulinPenListActivity activity =
                            hostActivity instanceof InsulinPenListActivity
                                    ? (InsulinPenListActivity) hostActivity
                                    : null;
                    if (activity != null) {
                        activity.onBackPressed();
                    }
                } else if (fragment.finishWithResult) {
                    Activity hostActivity = fragment.getActivity();

                    InsulinPenListActivity activity =
                            hostActivity instanceof InsulinPenListActivity
                                    ? (InsulinPenListActivity) hostActivity
                                    : null;
                    if (activity != null) {
                        activity.finishWithScanResults(fragment.scanResults);
                    }
                } else {
                    FlowUtils.findNavController(fragment).popBackStack();
                }
                return UnitResult.INSTANCE;
            }
        }
    }
}
