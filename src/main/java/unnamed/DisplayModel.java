/*
 * Holds what one glucose chart request yields: the chart model, the reading to highlight and the
 * number of data days. The chart model is also published under a second field for the scan result
 * screen. All fields are final, so a new request needs a new instance.
 */
package unnamed;

import com.abbottdiabetescare.flashglucose.sensorabstractionservice.SensorGlucose;
import com.torvodor.app.database.NoteEntity;

/**
 * What a glucose chart screen shows for one request: the chart data (null when there is too little
 * data) and the reading to highlight as the latest one (null when it must not be shown).
 */
public final class DisplayModel {
    public final GraphUiModel chartModel;
    /** The chart model under the name the scan result screen reads. */
    public final GraphUiModel uiModel;
    public final SensorGlucose highlightedGlucose;
    /** Days with readings in the chart's model; 0 without a model. */
    public final int daysOfData;

    public DisplayModel(GraphChartData chartModel, SensorGlucose highlightedGlucose) {
        this.chartModel = chartModel;
        this.uiModel = chartModel;
        this.highlightedGlucose = highlightedGlucose;
        // Null-safe at both levels: no model, or a model whose data is null, gives 0; otherwise
        // the data's own daysOfData is copied once.
        this.daysOfData = chartModel == null || chartModel.data == null ? 0 : chartModel.data.daysOfData;
    }

    public GraphUiModel getGraphData() {
        return chartModel;
    }

    public Object getHighlightedReading() {
        return highlightedGlucose;
    }

    /** The chart model of this base fragment highlights no note. */
    public NoteEntity getHighlightedNote() {
        return null;
    }
}
