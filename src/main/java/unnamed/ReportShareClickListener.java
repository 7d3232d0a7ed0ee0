package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.freestylelibre.penabstractionservice.nfc.results.PenData;



/**
 * One listener class for several lists and the report share button: id chooses the branch and
 * decides what owner and extra must be.
 */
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
                // The clicked row's item is handed to the adapter's onClick callback.
                adapter.onClick.invoke(adapter.items.get(holder.getAdapterPosition()));
                return;
            case 1:
                PenListAdapter.ViewHolder penHolder = (PenListAdapter.ViewHolder) this.owner;
                PenData item = (PenData) this.extra;
                PenListAdapter.ViewHolder.ViewHolderCompanion viewHolderCompanion = PenListAdapter.ViewHolder.Companion;
                kotlin.jvm.functions.Function2<PenData, View, kotlin.Unit> onClickInfo = penHolder.onClickInfo;
                // Both the pen and the clicked view go to the info callback.
                onClickInfo.invoke(item, view);
                return;
            default:
                // The report is shared by the one share routine of the report pages.
                ReportFragment.shareReport((ReportFragment) this.owner, (DataRequest) this.extra);
                return;
        }
    }
}
