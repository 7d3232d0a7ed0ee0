/*
 * An Rx combiner whose output is always the request; the refresh flag only triggers it.
 */
package unnamed;

import io.reactivex.functions.BiFunction;

/** Kind 10: a refresh signal re-sends the latest chart request unchanged. */
public final class RequestCombiner implements BiFunction<Boolean, DataRequest, DataRequest> {
    public final int kind;

    public RequestCombiner(int kind) {
        this.kind = kind;
    }

    @Override
    public DataRequest apply(Boolean refresh, DataRequest request) {
        return request;
    }
}
