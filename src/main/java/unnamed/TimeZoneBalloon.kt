/*
 * A chart balloon for a time-zone change: it is tied to a highlighted point on an LLLineChartView
 * and reports that point and the change as its data source. populateBalloon inflates the note
 * balloon layout, fills it with a message naming the zone on each side and the time of the change,
 * and makes the scroll and contents visible. getBalloonX and getY place the balloon just left of
 * and above the highlight's drawn position.
 */
package unnamed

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

class TimeZoneBalloon(val timeZoneChange: TimeZoneChange, val highlight: Highlight, @JvmField val chart: LLLineChartView, val context: Context, val analytics: SettingsStore): ChartBalloon {
	override fun getChart(): LLLineChartView {
		return chart
	}

	override fun getDataSource(): Any {
		return timeZoneChange
	}

	override fun populateBalloon(balloonScroll: ScrollView, balloonContents: LinearLayout) {
		val balloonView = LayoutInflater.from(context).inflate(R.layout.noteballoon_content, balloonContents, false)
		val text = balloonView.findViewById<TextView>(R.id.note_contents)
		// Each zone's short name is taken at its own side's instant, then passed with the
		// formatted time into the string resource, and the result is parsed as HTML in legacy mode
		// (flag 0).
		text.text = HtmlCompat.fromHtml(context.getString(R.string.timeZoneChangeMessage, timeZoneChange.fromTime.zone.getShortName(timeZoneChange.fromTime.millis), timeZoneChange.toTime.zone.getShortName(timeZoneChange.toTime.millis), timeZoneChange.formattedTime()), 0)
		val editIcon = balloonView.findViewById<ImageButton>(R.id.noteButton)
			// INVISIBLE rather than GONE keeps the edit button's space in the layout, so the text
			// sits where it would in a note balloon.
			editIcon.visibility = View.INVISIBLE
		balloonContents.addView(balloonView)
			balloonView.invalidate()
		Logger2.log("Show TimeZone Balloon")
			balloonScroll.visibility = View.VISIBLE
			balloonContents.visibility = View.VISIBLE
			balloonContents.invalidate()
	}

	override fun getBalloonX(): Float {
		// Shifts the balloon 6 dp left of the highlight; getY lifts it 36 dp above.
		return highlight.drawX - ChartUtils.dpToPx(6.0f)
	}

	override fun onHide() { }

	override fun getY(): Float {
		return highlight.drawY - ChartUtils.dpToPx(36.0f)
	}
}
