/*
 * Each subscription runs its own Observable.create, which takes over the seek bar's single change
 * listener. It emits getProgress once and then every change.
 */
package unnamed;

import android.widget.SeekBar;

import io.reactivex.Observable;
import io.reactivex.Observer;

/** The progress of a seek bar: its current progress first, then each change. */
public final class SeekBarChangeStream extends Observable<Integer> {
    public final SeekBar seekBar;

    public SeekBarChangeStream(SeekBar seekBar) {
        this.seekBar = seekBar;
    }

    @Override
    protected void subscribeActual(Observer<? super Integer> observer) {
        Observable.<Integer>create(emitter -> {
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                    // Emits on both touch and programmatic changes alike.
                    emitter.onNext(progress);
                }

                @Override
                public void onStartTrackingTouch(SeekBar bar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar bar) {
                }
            });
            // Dispose clears the bar's listener, including one set by other code after this
            // subscription.
            emitter.setCancellable(() -> seekBar.setOnSeekBarChangeListener(null));
            emitter.onNext(seekBar.getProgress());
        }).subscribe(observer);
    }
}
