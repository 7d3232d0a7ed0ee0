/*
 * Builds the reading part of a scan result and the explanation dialog for its status. onCreate
 * takes the user profile, and onCreateView binds the four views and routes taps on the status line
 * to the click handler. The public fields are filled in from outside. buildDetailDialog turns a
 * GlucoseAlert into an OK dialog whose message carries the reading's local time.
 */
package com.torvodor.app.ui.scanresult;

import android.app.Activity;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.abbottdiabetescare.flashglucose.sensorabstractionservice.RealTimeGlucose;
import com.freestylelibre.app.br.R;
import com.torvodor.app.core.App;
import com.torvodor.app.ui.widget.GlucoseStateLayout;
import com.torvodor.app.ui.widget.GlucoseTrendView;
import com.torvodor.app.ui.widget.ReadingTimeView;

import org.joda.time.DateTime;

import unnamed.AlertDialogs;
import unnamed.ClickRouter;
import unnamed.GlucoseRangeStatus;
import unnamed.UserProfile;

/**
 * The reading part of the scan result: value and trend, its range colour, its time and a status
 * line (low, going low, ...) that opens an explanation when tapped.
 */
public class ScanResultDetailFragment extends Fragment {
    public static final int DEFAULT_STATE = 0;

    /** The status a reading is shown with; the status line carries it as its tag. */
    public enum GlucoseAlert {
        /**
         * Each status pairs a title with a message; buildDetailDialog passes the message the
         * reading's formatted time as its format argument.
         */
        LOW(R.string.glucoseLow, R.string.detailLowMessage),
        GOING_LOW(R.string.glucoseGoingLow, R.string.detailGoingLowMessage),
        GOING_HIGH(R.string.glucoseGoingHigh, R.string.detailGoingHighMessage),
        HIGH(R.string.glucoseHigh, R.string.detailHighMessage),
        LO(R.string.glucoseBelowRangeClean, R.string.detailLoMessage),
        HI(R.string.glucoseAboveRangeClean, R.string.detailHiMessage);

        public final int titleRes;
        public final int messageRes;

        GlucoseAlert(int titleRes, int messageRes) {
            this.titleRes = titleRes;
            this.messageRes = messageRes;
        }
    }

    /** The same statuses under the name the result screen tags the status line with. */
    public static final class StatusTag {
        /**
         * Aliases of the same enum constants, so a tag compared by identity matches under either
         * name.
         */
        public static final GlucoseAlert LOW = GlucoseAlert.LOW;
        public static final GlucoseAlert GOING_LOW = GlucoseAlert.GOING_LOW;
        public static final GlucoseAlert GOING_HIGH = GlucoseAlert.GOING_HIGH;
        public static final GlucoseAlert HIGH = GlucoseAlert.HIGH;
        public static final GlucoseAlert LO = GlucoseAlert.LO;
        public static final GlucoseAlert HI = GlucoseAlert.HI;

        private StatusTag() {
        }
    }

    /** getContext, under the short name the result screen calls. */
    public android.content.Context O() {
        return getContext();
    }

    /** getActivity, under the short name the status click handler calls. */
    public Activity L() {
        return getActivity();
    }

    /** The explanation a glucose banner may open. */
    public enum DialogType {
        ALERT_DETAIL,
        NON_ACTIONABLE
    }

    public RealTimeGlucose<DateTime> glucose;
    public UserProfile glucoseSettings;
    /**
     * Starts as NONE rather than null.
     */
    public GlucoseRangeStatus rangeStatus = GlucoseRangeStatus.NONE;
    public GlucoseStateLayout glucoseStateView;
    public GlucoseTrendView glucoseValueView;
    public ReadingTimeView timeView;
    public TextView statusText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once per fragment creation, before any view exists.
        glucoseSettings = App.appComponent.userProfileProvider.get();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.scanresult_detail_fragment, container, false);
        glucoseStateView = view.findViewById(R.id.glucose_state);
        glucoseValueView = view.findViewById(R.id.glucose_trend);
        timeView = view.findViewById(R.id.reading_time);
        statusText = view.findViewById(R.id.status_text);
        statusText.setOnClickListener(new ClickRouter(18, this));
        return view;
    }

    /** The explanation of a status, with the reading's time; null when there is nothing to explain. */
    public static AlertDialogs.GenericDialog buildDetailDialog(ScanResultDetailFragment fragment, GlucoseAlert alert,
            Activity activity, DateTime timestampLocal) {
        // No status or no activity gives no dialog, so callers must handle null. Otherwise
        // timestampLocal must be non-null.
        if (alert == null || activity == null) {
            return null;
        }
        // toLocalDateTime().toDate() keeps the wall-clock fields and reads them in the default
        // zone, so the shown time is the reading's own clock time. For example, 14:05 shows as
        // 14:05 or 2:05 PM, following the device's 12/24-hour setting.
        String time = DateFormat.getTimeFormat(activity).format(timestampLocal.toLocalDateTime().toDate());
        return AlertDialogs.createOkDialog(activity, activity.getString(alert.titleRes),
                activity.getString(alert.messageRes, time), 0, null);
    }
}
