/*
 * Holds the pen list's row holder type, which keeps the callback it was built with so the shared
 * click listener can call it with the row's pen and the tapped view.
 */
package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.freestylelibre.penabstractionservice.nfc.results.PenData;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/** Name under which the pen list's row holder is reached from the shared click listener. */
public final class PenListAdapter {

    /**
     * Never instantiated; it only names the nested holder.
     */
    private PenListAdapter() {
    }

    /** A pen row holder that keeps the info callback the row's info button invokes. */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public static final ViewHolderCompanion Companion = new ViewHolderCompanion();

        public final Function2<PenData, View, Unit> onClickInfo;

        public ViewHolder(View itemView, Function2<PenData, View, Unit> onClickInfo) {
            super(itemView);
            this.onClickInfo = onClickInfo;
        }

        public static final class ViewHolderCompanion {
        }
    }
}
