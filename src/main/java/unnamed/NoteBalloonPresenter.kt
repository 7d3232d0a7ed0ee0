/*
 * Fills and positions the chart balloon shown for a group of notes at a highlighted chart point.
 * `populateBalloon` inflates one row per displayable note into the given container, each with an
 * edit button, a timestamp and HTML note text, and then makes the container visible. `getBalloonX`
 * and `getY` convert the highlight's data values to chart pixels and offset them by fixed dp
 * amounts.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.core.text.HtmlCompat
import com.freestylelibre.app.br.R
import com.github.mikephil.charting.highlight.Highlight
import com.torvodor.app.ui.charts.components.llLineChart.LLLineChartView

class NoteBalloonPresenter(@JvmField val noteSource: NoteGroup, @JvmField val highlight: Highlight,
                           @JvmField val chart: LLLineChartView,
                           @JvmField val context: Context,
                           @JvmField val analytics: SettingsStore) : ChartBalloon {

    override fun getChart() = chart

    override fun getDataSource(): Any = noteSource

    @SuppressLint("ResourceAsColor")
    override fun populateBalloon(balloonScroll: ScrollView, balloonContents: LinearLayout) {

        val notes = noteSource.notes
        val inflater = LayoutInflater.from(context)
        Logger2.debug("Populate balloon with %d notes", notes.size)
        // Notes that are not displayable are skipped without a row, so the number of rows can be
        // lower than the count logged above.
        notes.forEach {
            note ->
            when {
                note.isDisplayable() -> {

                    Logger2.info("Working on note id ${note.noteId}")

                    // The row is inflated against the container for its layout parameters but not
                    // attached, so it is added explicitly further down.
                    val view = inflater.inflate(R.layout.noteballoon_content, balloonContents, false)
                    val noteButton = view.findViewById<ImageButton>(R.id.noteButton)

                    // One listener object handles both clicks and touches on the button and
                    // carries the note with both its glucose values.
                    val xq = NoteAddClickListener(note, note.realTimeGlucose, note.currentGlucose, context, analytics)
                    noteButton.setOnClickListener(xq)
                    noteButton.setOnTouchListener(xq)
                    noteButton.isEnabled = true
                    view.findViewById<TextView>(R.id.timeView).text = DateFormatter.format(context, note.getTimestamp(), 1)
                    view.findViewById<TextView>(R.id.note_contents).text = HtmlCompat.fromHtml(
                        NoteTextUtils.buildNoteText(R.string.noteBalloonSeparator, context, note, true), 0)

                    balloonContents.addView(view)
                    view.invalidate()
                }
            }
        }
        balloonScroll.visibility = View.VISIBLE
        balloonContents.visibility = View.VISIBLE
        balloonContents.invalidate()
    }

    override fun onHide() {}

    override fun getBalloonX(): Float {

        // The highlight's data point is converted to pixels on the left axis, then shifted 6 dp
        // left.
        val posX = chart.getPixelForValues(highlight.x, highlight.y, chart.axisLeft.axisDependency).x.toFloat()

        return posX - ChartUtils.dpToPx(6f)
    }

    override fun getY(): Float {

        val posY = chart.getPixelForValues(highlight.x, highlight.y, chart.axisLeft.axisDependency).y.toFloat()

        // Places the balloon 50 dp above the highlighted point's pixel position.
        return posY - ChartUtils.dpToPx(50f)
    }
}
