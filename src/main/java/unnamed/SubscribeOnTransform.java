package unnamed;

import io.reactivex.functions.Function;

/** Maps a saved manual reading on to its observer; kind 0 hands the saved entity on as it is. */
public final class SubscribeOnTransform implements Function<Object, Object> {
    public final int kind;

    public SubscribeOnTransform(int kind) {
        this.kind = kind;
    }

    @Override
    public Object apply(Object value) {
        return value;
    }
}
