/*
 * Pairs the chart library's LineData with the GraphModel it was built from. Chart screens can then
 * read both the drawing data and the axes and targets behind it. Both references are final.
 */
package unnamed;

import com.github.mikephil.charting.data.LineData;

/** What a glucose line chart shows: the graph model and the line data built from it. */
public class GraphUiModel {
    public final LineData lineData;
    public final GraphModel graphModel;

    /** The graph model, under the name the chart screens read. */
    public GraphModel getContent() {
        return graphModel;
    }

    public GraphUiModel(LineData lineData, GraphModel graphModel) {
        this.lineData = lineData;
        this.graphModel = graphModel;
    }
}
