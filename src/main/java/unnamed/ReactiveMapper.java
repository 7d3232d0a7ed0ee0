/*
 * An Rx consumer that writes one debug log line per request, giving its start and end.
 */
package unnamed;

import io.reactivex.functions.Consumer;

/** Kind 1: logs each chart request as it starts loading in the background. */
public final class ReactiveMapper implements Consumer<DataRequest> {
    public final int kind;

    public ReactiveMapper(int kind) {
        this.kind = kind;
    }

    @Override
    public void accept(DataRequest request) {
        Logger2.debug("Loading chart from %s to %s", request.getStart(), request.getEnd());
    }
}
