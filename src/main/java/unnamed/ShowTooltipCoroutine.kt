/*
 * Waits, then shows a one-time tooltip at the info button of the first pen in the list. It skips
 * this if the stored preference says the tooltip was seen or the list has no children. The first
 * pen's doses load on the IO dispatcher. With no doses, the balloon is built, shown below the icon
 * and kept on the fragment; otherwise the seen flag is saved so later calls skip the tooltip.
 */
package unnamed

import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.freestylelibre.app.br.R
import com.torvodor.app.core.App
import com.torvodor.app.ui.insulinpens.penlist.InsulinPenListFragment
import com.skydoves.balloon.Balloon
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

internal suspend fun showTooltipCoroutine(
    delayMillis: Long,
    fragment: InsulinPenListFragment,
    recyclerView: RecyclerView
) {
    // Wait before showing the tooltip
    delay(delayMillis)

    val sharedPrefs = CommonUtils2.openPreferences(fragment.context, false)
    // A missing preferences object counts as not viewed.
    val didUserViewPenTooltip = sharedPrefs?.getBoolean("did_user_view_pen_tooltip", false) ?: false
    if (!didUserViewPenTooltip && recyclerView.childCount > 0) {
        // Row 0 must be laid out and of this holder type. If it isn't attached, the lookup returns
        // null and the tooltip is skipped.
        val viewHolder = recyclerView.findViewHolderForAdapterPosition(0) as? InsulinPenListAdapter.ViewHolder ?: return
        // The cast to a non-null View throws if the row has no info button.
        val penInfoIcon = viewHolder.itemView.findViewById<View>(R.id.imageButton_insulinPen_info) as View

            val notes = App.cacheRepository?.let { repository ->
                val pen = (recyclerView.adapter as InsulinPenListAdapter).currentList[0]
                withContext(Dispatchers.IO) { repository.getDoses(pen.deviceId) }
            }
            // A null repository gives null notes, which count as zero doses, so the tooltip still
            // shows.
            if (!(notes?.size ?: 0 > 0)) {
                val context = fragment.requireContext()
                var tooltip: Balloon? = null
                // Touches and clicks do not dismiss the balloon; the click listener only reports
                // to the fragment through activeBalloonDismissed.
                tooltip = Balloon.Builder(context)
                    .setArrowSize(15f)
                    .setPaddingLeft(8)
                    .setPaddingRight(8)
                    .setPaddingTop(12)
                    .setPaddingBottom(12)
                    .setMarginRight(30)
                    .setAlpha(0.6f)
                    .setText(fragment.getString(R.string.novo_insulinPenSettings_learnToScan))
                    .setTextColor(ContextCompat.getColor(context, R.color.white))
                    .setArrowPosition(1.0f)
                    .setArrowVisible(true)
                    .setBackgroundColor(ContextCompat.getColor(context, R.color.grey_text))
                    .setCornerRadius(2.0f)
                    .setLifecycleOwner(fragment.viewLifecycleOwner)
                    .setDismissWhenTouchOutside(false)
                    .setDismissWhenClicked(false)
                    .setOnBalloonClickListener {
                        fragment.activeBalloonDismissed()
                    }
                    .build()
                // Integer division, passed as the vertical offset: an icon measured at 48 px tall
                // gives 16 px, and an unmeasured icon gives 0.
                val arrowOffset: Int = penInfoIcon.measuredHeight / 3
                tooltip.showAlignBottom(penInfoIcon, 0, arrowOffset)
                fragment.balloon = tooltip
            } else {
                // When the first pen already has doses, the viewed flag is saved instead of
                // showing the tooltip.
                AppSettingsManager.setDidUserViewPenTooltip(fragment.context, true)
            }
    }
}
