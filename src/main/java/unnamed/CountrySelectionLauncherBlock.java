/*
 * Has the shape of a suspend lambda for a coroutine builder, but invoke never suspends. It runs
 * ScreenClickListener kind 9 with a null view and returns Unit, so the coroutine finishes at once.
 */
package unnamed;

import com.torvodor.app.ui.setup.CountrySelectionActivity;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/** The country step's continue action, run in the screen's coroutine scope (same as its next button). */
public final class CountrySelectionLauncherBlock implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    private final CountrySelectionActivity activity;

    public CountrySelectionLauncherBlock(CountrySelectionActivity activity, Continuation<?> completion) {
        this.activity = activity;
    }

    @Override
    public Object invoke(CoroutineScope scope, Continuation<? super Unit> continuation) {
        new ScreenClickListener(9, activity).onClick(null);
        return Unit.INSTANCE;
    }
}
