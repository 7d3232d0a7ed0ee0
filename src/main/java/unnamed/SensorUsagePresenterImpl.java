/*
 * Counts the result's readings by kind and reports them to the attached view. With no view
 * attached, loadData does nothing. detachView clears the view only when it is given the view
 * currently attached.
 */
package unnamed;

import com.abbottdiabetescare.flashglucose.sensorabstractionservice.HistoricGlucose;
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.RealTimeGlucose;
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.SensorGlucose;

import org.joda.time.DateTime;

/**
 * Sensor usage of a period: scans (real-time readings; actionable ones are "normal", the others
 * "extra"), scans per day, and the share of the period's 15-minute history slots that the sensor
 * recorded, in percent.
 */
public class SensorUsagePresenterImpl implements SensorUsagePresenter {
    /**
     * 96 slots of 15 minutes make one day (24 × 4).
     */
    public static final int HISTORY_SLOTS_PER_DAY = 96;

    public DataManager dataSource;
    public Callback view;

    @Override
    public void setDataSource(DataManager dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    public void attachView(Callback view) {
        this.view = view;
    }

    @Override
    public void detachView(Callback view) {
        if (this.view == view) this.view = null;
    }

    @Override
    public void loadData(GlucoseDataResult data) {
        if (view == null) return;
        int normal = 0;
        int extra = 0;
        int historic = 0;
        for (SensorGlucose<DateTime> reading : data.readings) {
            if (reading instanceof RealTimeGlucose) {
                if (((RealTimeGlucose<DateTime>) reading).isActionable()) normal++;
                else extra++;
            } else if (reading instanceof HistoricGlucose) {
                historic++;
            }
        }
        // The period counts as at least one day, so a zero-day period divides by 1 rather than 0.
        int days = Math.max(1, data.request.period.getDays());
        // Only the absence of any scan or history reading means not enough data; other reading
        // kinds, such as current readings, are not counted at all.
        if (normal + extra + historic == 0) {
            view.showNotEnoughData();
            return;
        }
        double scansPerDay = (normal + extra) / (double) days;
        // With 2 days and 150 historic readings this is 150 × 100 / 192 ≈ 78.1; more readings than
        // slots are capped at 100.
        double captured = Math.min(100.0, historic * 100.0 / (days * (double) HISTORY_SLOTS_PER_DAY));
        // The two averages receive scans per day and capture percent, in that order.
        view.showUsageReport(normal, extra, scansPerDay, captured, data.request);
    }
}
