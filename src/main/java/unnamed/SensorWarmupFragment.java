/*
 * Shows when a new sensor finishes warming up and counts down to it. onViewCreated looks up the
 * three text views. s0 reads the end time in epoch milliseconds from z under sensorWarmupEndTime,
 * shows it in bold and starts a one-second CountDownTimer kept in countdownTimer; q0 cancels and
 * clears that timer. Each tick rewrites the remaining time with its digits in bold. When the
 * countdown ends, the home intent is handed to G0.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.freestylelibre.app.br.R;
import com.torvodor.app.ui.HomeActivity;

import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SensorWarmupFragment extends ReportFragmentBase {

    public TextView timeRemainingView;
    public TextView timeReadyView;
    public TextView sensorReadyAtView;

    public CountDownTimer countdownTimer;

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        sensorReadyAtView = view.findViewById(R.id.sensorReadyAtTextView);
        timeReadyView = view.findViewById(R.id.timeReadyTextView);
        timeRemainingView = view.findViewById(R.id.timeRemainingTextView);

        sensorReadyAtView.setText(R.string.sensorReadyAt);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass call runs, but its returned view is dropped in favour of this layout.
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.newsensor_warmup, container, false);
    }

    @Override
    public final void q0() {
        super.q0();
        // With no timer running, q0 only runs the superclass step.
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    @Override
    public final void s0() {
        super.s0();

        // Without an end time no timer starts, and the ready and remaining views keep their layout
        // text.
        if (z == null || !z.containsKey("sensorWarmupEndTime")) {
            return;
        }

        Date readyAt = new Date(z.getLong("sensorWarmupEndTime"));

        SpannableString s = CommonUtils.formatTimeWithAmPm(readyAt, O());
        s.setSpan(new StyleSpan(Typeface.BOLD), 0, s.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        timeReadyView.setText(s);

        // This is zero or negative once the end time has passed; CountDownTimer then goes straight
        // to onFinish.
        long millisLeft = z.getLong("sensorWarmupEndTime") - System.currentTimeMillis();

        countdownTimer = new CountDownTimer(millisLeft, 1000L) {

            @Override
            public void onTick(long millisUntilFinished) {
                Context ctx = O();
                // Whole minutes are rounded up: 125,000 ms gives 2 + 1 = 3 minutes and 59,000 ms
                // gives 1, so the display reaches 1 minute but not 0.
                long minuteTotal = millisUntilFinished / 60000L + 1L;
                String hoursString;
                // Hours are split off only above 60 minutes: 60 shows as 60 minutes, 150 as 2
                // hours plus 30 minutes, and 120 as 2 hours plus 0 minutes.
                if (minuteTotal > 60) {
                    long hoursToDisplay = minuteTotal / 60L;
                    hoursString = StringBuilders.join(ctx.getResources().getQuantityString(R.plurals.abbrevDurationHrs, (int) hoursToDisplay, Long.valueOf(hoursToDisplay)), " ");
                    minuteTotal -= hoursToDisplay * 60L;
                } else {
                    hoursString = "";
                }

                String durationString = StringBuilders.builderOf(hoursString)
                        .append(ctx.getResources().getQuantityString(R.plurals.abbrevDurationMins, (int) minuteTotal, Long.valueOf(minuteTotal)))
                        .toString();

                String string = S().getString(R.string.formattedTimeRemaining, durationString);

                // Every digit of the final string is bolded one character at a time, including any
                // digits in the template text.
                Pattern pattern = Pattern.compile("\\d");
                Matcher matcher = pattern.matcher(string);

                SpannableString spannableString = new SpannableString(string);
                while (matcher.find()) {
                    spannableString.setSpan(new StyleSpan(Typeface.BOLD), matcher.start(), matcher.end(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                }

                timeRemainingView.setText(spannableString);
            }

            @Override
            public void onFinish() {
                Context context = B0();
                Logger.info("StartingActivity: %s", HomeActivity.getHomeIntent(L()));

                SharedPreferences preferences = CommonUtils2.openPreferences(context, false);
                String v = null;
                if (preferences != null) {
                    v = preferences.getString("serial_number_to_display_sensor_activation_bottom_sheet", "");
                }else {
                    v = null;
                }
                if (v == null) {
                    v = "";
                }
                // The bottom sheet is marked displayed only when a non-empty serial number is
                // stored. Missing preferences or a missing key count as empty.
                if (!v.equals("")) {
                    AppSettingsManager.Companion.setSensorActivationBottomSheetDisplayed(context);
                }

                G0(HomeActivity.getHomeIntent(L()));
            }
        }.start();
    }

    @Override
    public final void initialize(ComponentHolder component) {
        // The cast requires component to be an AppComponent.
        AppComponent appComponent = (AppComponent) component;
        this.settings = appComponent.analyticsProvider.get();
        this.sessionStore = appComponent.sensorSessionProvider.get();
        this.alarmScheduler = appComponent.alarmSettingsProvider.get();
    }
}
