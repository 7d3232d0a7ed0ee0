/*
 * Extends GraphUiModel with the model typed as AlarmGraphModel and three line sets kept beside
 * lineData. The same model also goes to the superclass, which stores it as its GraphModel.
 */
package unnamed;

import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

/** Chart data of a glucose graph with its model and the note, real-time and time-zone sets. */
public class GraphChartData extends GraphUiModel {
    public final AlarmGraphModel data;
    public final LineDataSet noteSet;
    public final LineDataSet realtimeSet;
    public final LineDataSet timezoneSet;

    public GraphChartData(LineData lineData, AlarmGraphModel data, LineDataSet noteSet, LineDataSet realtimeSet,
                          LineDataSet timezoneSet) {
        super(lineData, data);
        this.data = data;
        this.noteSet = noteSet;
        this.realtimeSet = realtimeSet;
        this.timezoneSet = timezoneSet;
    }
}
