/*
 * Shows the sensor usage report, either as total scans, average and captured values or as a
 * not-enough-data message. initialize takes the presenter and stats data source from the app
 * component. onDataLoaded hands both the source and the loaded data to the presenter, which
 * answers through showUsageReport or showNotEnoughData. The presenter is attached in s0 and
 * detached in l0, each after the base hook runs. The result views are looked up in onCreateView,
 * so those callbacks need the view to exist first.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.freestylelibre.app.br.R;

public class SensorUsageFragment extends BaseStatsFragment implements SensorUsagePresenter.Callback {

    public TextView totalScanText;
    public TextView averageText;
    public TextView capturedText;
    public View usageReportView;
    public TextView notEnoughDataText;

    public SensorUsagePresenter presenter;
    public DataManager statsDataSource;

    public SensorUsageFragment() {
        // The base class is told to load both historic and real-time data for this report.
        super(HistoryMode.HISTORIC_AND_REALTIME);
    }

    @Override
    public final void initialize(ComponentHolder injector) {
        // The injector is cast to AppComponent, so any other component type throws
        // ClassCastException.
        final AppComponent appComp = (AppComponent) injector;
        injectReportDependencies(appComp);
        this.presenter = new SensorUsagePresenterImpl();
        this.statsDataSource = appComp.statsRepositoryProvider.get();
    }

    @Override
    public final void onDataLoaded(GlucoseDataResult data) {
        // The data source is set again before every load, so the presenter always works against
        // the injected repository.
        this.presenter.setDataSource(this.statsDataSource);
        this.presenter.loadData(data);
    }

    @Override
    public final void showNotEnoughData() {
        this.usageReportView.setVisibility(View.GONE);
        this.notEnoughDataText.setVisibility(View.VISIBLE);
        // The share button may not exist; when it does, it is disabled so an empty report cannot
        // be shared.
        View view = shareButton;
        if (null != view) {
            view.setEnabled(false);
        }
    }

    @Override
    public final int getTitleResId() {
        return R.string.sensor_usage_info_title;
    }

    @Override
    public final int getHeaderResId() {
        return R.string.sensor_usage_info_msg;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_stats_sensor_usage;
    }

    @Override
    public final int getFileNamePrefix() {
        return R.string.navigation_drawer_sensor_usage;
    }

    @Override
    public final int getSubtitleResId() {
        return R.drawable.ic_sensor;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // If the base class returns no view, the view fields keep their previous values.
        if (null != view) {
            this.totalScanText = view.findViewById(R.id.total_scan_value);
            this.averageText = view.findViewById(R.id.average_value);
            this.capturedText = view.findViewById(R.id.captured_value);
            this.usageReportView = view.findViewById(R.id.sensor_usage_report);
            this.notEnoughDataText = view.findViewById(R.id.not_enough_data);
        }
        return view;
    }

    @Override
    public final void s0() {
        super.s0();
        presenter.attachView(this);
    }

    @Override
    public final void l0() {
        super.l0();
        presenter.detachView(this);
    }

    @Override
    public final void showUsageReport(int countOfNormal, int countOfExtra, double averageNormal, double averageAll, DataRequest request) {
        this.usageReportView.setVisibility(View.VISIBLE);
        this.notEnoughDataText.setVisibility(View.GONE);

        // The total is the sum of both counts, e.g. 12 and 3 show "15"; formatting uses the
        // default locale.
        this.totalScanText.setText(String.format("%d", countOfNormal + countOfExtra));
        // "%.0f" rounds half up to a whole number, e.g. 7.5 shows "8" and 7.4 shows "7".
        this.averageText.setText(String.format("%.0f", averageNormal));
        this.capturedText.setText(String.format("%.0f", averageAll));
        applyRequest(request);
    }
}
