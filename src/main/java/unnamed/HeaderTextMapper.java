/*
 * An RxJava Function that turns a DataRequest into header text by asking the fragment. apply does
 * not read kind, so every kind yields the same header.
 */
package unnamed;

import io.reactivex.functions.Function;

/** Kind 5: the date header text of a chart request. */
public final class HeaderTextMapper implements Function<DataRequest, String> {
    public final int kind;
    public final ReportFragmentBase fragment;

    public HeaderTextMapper(int kind, ReportFragmentBase fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public String apply(DataRequest request) {
        return fragment.getReportHeader(request);
    }
}
