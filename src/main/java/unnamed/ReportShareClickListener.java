/*
 * Handles three kinds of click, chosen by id, each using owner and extra cast to the types that
 * branch expects. Id 0 passes the tapped alarm-settings item to the adapter's callback, and id 1
 * passes a pen's data and the clicked view to its info callback. Any other id shares a report
 * screenshot. It logs an analytics event picked by the report's title and hides the toolbar and
 * footer. It then draws a title strip and the report into one white PNG and restores both views.
 * Finally it writes the PNG to a temp file and offers it through a share chooser. If writing or
 * sharing fails, it shows an error dialog and logs event 500.
 */
package unnamed;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.freestylelibre.app.br.R;
import com.freestylelibre.penabstractionservice.nfc.results.PenData;
import com.torvodor.app.database.TorvoDorReportsFileProvider;
import com.torvodor.app.services.EventLogService;

import java.io.File;
import java.io.FileOutputStream;

import kotlin.jvm.internal.Intrinsics;
import org.joda.time.Period;

public final class ReportShareClickListener implements View.OnClickListener {

    public final int id;
    public final Object owner;
    public final Object extra;

    public ReportShareClickListener(int id, Object owner, Object extra) {
        this.id = id;
        this.owner = owner;
        this.extra = extra;
    }

    @Override
    public final void onClick(View view) {
        switch (this.id) {
            case 0:
                AlarmSettingsAdapter adapter = (AlarmSettingsAdapter) this.owner;
                RecyclerView.ViewHolder holder = (AlarmSettingsAdapter.AlarmSettingsViewHolder) this.extra;
                Intrinsics.checkNotNullParameter(adapter, "this$0");
                Intrinsics.checkNotNullParameter(holder, "this$1");
                // The holder must still be bound. getAdapterPosition returns -1 otherwise, and
                // get(-1) would throw.
                adapter.getOnClick().invoke(adapter.getItems().get(holder.getAdapterPosition()));
                return;
            case 1:
                PenListAdapter.ViewHolder penHolder = (PenListAdapter.ViewHolder) this.owner;
                PenData item = (PenData) this.extra;
                PenListAdapter.ViewHolder.ViewHolderCompanion viewHolderCompanion = PenListAdapter.ViewHolder.Companion;
                Intrinsics.checkNotNullParameter(penHolder, "this$0");
                Intrinsics.checkNotNullParameter(item, "$item");
                kotlin.jvm.functions.Function2<PenData, View, kotlin.Unit> onClickInfo = penHolder.onClickInfo;
                Intrinsics.checkNotNullExpressionValue(view, "it");
                onClickInfo.invoke(item, view);
                return;
            default:
                ReportFragment fragment = (ReportFragment) this.owner;
                DataRequest request = (DataRequest) this.extra;
                Period period = BaseStatsFragment.DEFAULT_PERIOD;
                // The analytics event is chosen by the title resource. A title not listed logs no
                // event, but the share still proceeds.
                switch (fragment.getInfoTitleRes()) {
                    case R.string.a1c_info_title:
                        fragment.analytics.event("didPress_reports_share_estimatedA1c").log();
                        break;
                    case R.string.average_glucose_info_title:
                        fragment.analytics.event("didPress_reports_share_averageGlucose").log();
                        break;
                    case R.string.daily_info_title:
                        fragment.analytics.event("didPress_reports_share_dailyGraph").log();
                        break;
                    case R.string.daily_patterns_info_title:
                        fragment.analytics.event("didPress_reports_share_dailyPatterns").log();
                        break;
                    case R.string.low_glucose_info_title:
                        fragment.analytics.event("didPress_reports_share_lowGlucoseEvents").log();
                        break;
                    case R.string.sensor_usage_info_title:
                        fragment.analytics.event("didPress_reports_share_sensorUsage").log();
                        break;
                    case R.string.time_in_target_info_title:
                        fragment.analytics.event("didPress_reports_share_timeInTarget").log();
                        break;
                    default:
                        break;
                }
                // 4 is View.INVISIBLE, which hides the toolbar and footer from the capture while
                // keeping their layout space. They are set back to 0, VISIBLE, once drawing ends.
                fragment.setVisibilityOf(4, fragment.toolbarView);
                fragment.setVisibilityOf(4, fragment.footerView);
                int viewWidth = fragment.reportView.getWidth();
                int viewHeight = fragment.reportView.getHeight();
                // 1073741824 is MeasureSpec.EXACTLY, so the report is re-measured and laid out at
                // exactly its current on-screen size.
                int widthSpec = View.MeasureSpec.makeMeasureSpec(viewWidth, 1073741824);
                int heightSpec = View.MeasureSpec.makeMeasureSpec(viewHeight, 1073741824);
                fragment.reportView.measure(widthSpec, heightSpec);
                fragment.reportView.layout(0, 0, viewWidth, viewHeight);
                LayoutInflater inflater = (LayoutInflater) fragment.L().getSystemService("layout_inflater");
                TextView measuredTitleView = (TextView) inflater.inflate(R.layout.screenshot_title, null);
                measuredTitleView.setText(fragment.getInfoTitleRes());
                // Integer.MIN_VALUE is MeasureSpec.AT_MOST, and 0 is UNSPECIFIED. This copy only
                // measures how tall the title wraps within the report width.
                measuredTitleView.measure(View.MeasureSpec.makeMeasureSpec(fragment.reportView.getWidth(), Integer.MIN_VALUE), View.MeasureSpec.makeMeasureSpec(0, 0));
                TextView titleView = (TextView) inflater.inflate(R.layout.screenshot_title, null);
                // The second copy is laid out directly at the height measured on the first copy,
                // full report width.
                titleView.layout(0, 0, fragment.reportView.getWidth(), measuredTitleView.getMeasuredHeight());
                titleView.setText(fragment.getInfoTitleRes());
                // The bitmap height is title plus report. For example, a 1080×1600 report with a
                // 120 px title gives a 1080×1720 bitmap.
                Bitmap layoutBitmap = Bitmap.createBitmap(viewWidth, titleView.getHeight() + viewHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(layoutBitmap);
                // -1 is opaque white, so transparent parts of the views show white in the PNG.
                canvas.drawColor(-1);
                titleView.draw(canvas);
                // Shifts the canvas down by the title height so the report draws below the title.
                canvas.translate(0.0f, (float) titleView.getHeight());
                fragment.reportView.draw(canvas);
                // Visibility is restored before the file work, so the screen comes back even if
                // saving or sharing fails.
                fragment.setVisibilityOf(0, fragment.footerView);
                fragment.setVisibilityOf(0, fragment.toolbarView);
                try {
                    // createTempFile adds a unique part between the prefix and ".png", so repeated
                    // shares do not overwrite each other.
                    File file = File.createTempFile(fragment.filePrefix + TorvoDorReportsFileProvider.FILE_NAME_SUFFIX, ".png", fragment.getOutputDir());
                    FileOutputStream oStream = new FileOutputStream(file);
                    // PNG is lossless, so the quality value 100 has no effect on the output.
                    layoutBitmap.compress(Bitmap.CompressFormat.PNG, 100, oStream);
                    oStream.flush();
                    oStream.close();
                    Uri uri = uw0.a(fragment.O(), "com.freestylelibre.app.br.fileprovider").b(file);
                    Intent shareIntent = new Intent();
                    shareIntent.setAction("android.intent.action.SEND");
                    shareIntent.putExtra("android.intent.extra.STREAM", uri);
                    // The subject is formatted from the report title and the header built for this
                    // request.
                    shareIntent.putExtra("android.intent.extra.SUBJECT", fragment.U(R.string.reportShareSubjectFormat, fragment.T(fragment.getReportTitleRes()), fragment.getReportHeader(request)));
                    shareIntent.setType("image/png");
                    // 1 is FLAG_GRANT_READ_URI_PERMISSION, which lets the receiving app read the
                    // shared URI.
                    shareIntent.addFlags(1);
                    Intent chooserIntent = Intent.createChooser(shareIntent, fragment.T(R.string.sendChooserTitle));
                    Logger2.debug("StartingActvity: %s", chooserIntent);
                    fragment.G0(chooserIntent);
                } catch (Throwable t) {
                    Logger2.error(t, "Unable to share report");
                    int errorMessageRes = ErrorResources.getErrorMessageRes(ErrorCodes.ErrorCode.SYS_UNEXPECTED, false);
                    AlertDialogs.createDialogFromResources(fragment.L(), 0, errorMessageRes, 0, AppUtil.defaultDialogListener).b();
                    EventLogService.logEvent(fragment.L(), 500);
                }
                return;
        }
    }
}
