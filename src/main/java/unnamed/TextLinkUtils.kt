/*
 * Turns placeholder markers in a TextView's text into tappable links. applyLinks first resolves
 * one marker per listener, in order, into string resource text. It then marks the first occurrence
 * of each resolved text with a clickable span in the accent colour that calls the matching
 * listener.
 */
package unnamed

import android.content.Context
import android.content.res.Resources
import android.text.Selection
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.freestylelibre.app.br.R
import java.util.ArrayList
import java.util.regex.Pattern

/**
 * Replaces "FSLL.placeholder.<name>" markers in the text with the matching string
 * resources and makes each replaced text clickable with one of the given listeners.
 */
object TextLinkUtils {

    fun applyLinks(
        textView: TextView,
        context: Context,
        vararg listeners: View.OnClickListener
    ) {
        var text = textView.text.toString()
        val listenerList: ArrayList<Pair<String, View.OnClickListener>> = ArrayList()
        val nonEnglishCharacters = Pattern
            .compile("[^A-Za-z]") // filter out every character that is not a letter
        // Each listener takes the first marker still in the text, since earlier markers have
        // already been replaced. For example, in "Read FSLL.placeholder.terms, now" the text after
        // the marker up to the next space is "terms,", and the letter filter leaves "terms" as the
        // resource name. With no marker left, substringAfter returns the whole text, so its first
        // word is looked up instead.
        listeners.forEach { v ->
            var originalValue: String? =
                text.substringAfter("FSLL.placeholder.", text).substringBefore(" ")
            originalValue = nonEnglishCharacters.matcher(originalValue).replaceAll("")

            var replacement: String? = ""

            try {
                // getIdentifier returns 0 for an unknown name, and getString then throws the
                // caught NotFoundException, so the error is logged and the replacement keeps its
                // initial value.
                replacement = context.getString(
                    context.resources.getIdentifier(originalValue, "string", context.packageName)
                )
            } catch (e: Resources.NotFoundException) {
                Logger.logError("String id does not exists ${e.message}")
            }

            replacement?.let { ofAlt ->
                listenerList.add(Pair(ofAlt, v))
                // Only the marker and name are replaced; characters after the name, such as the
                // comma in the example above, stay in the text.
                text = text.replace("FSLL.placeholder.$originalValue", ofAlt)
            }
        }

        val string = SpannableString(text)

        var startIndexOfLink: Int
        listenerList.forEach { pair ->
            val v: View.OnClickListener = pair.second
            val linkText: String = pair.first
            val clickableSpan = object : ClickableSpan() {
                // Sets only the colour and does not call super, so the link is drawn in the accent
                // colour without the default underline.
                override fun updateDrawState(textPaint: TextPaint) {
                    textPaint.color = textView.resources.getColor(R.color.theme_primary_text_accent, null)
                }

                override fun onClick(view: View) {
                    val tv = view as TextView
                    val formattedText: Spannable = tv.text as Spannable
                    // Moves the selection to the start so the tapped link is not left selected
                    // when the listener runs.
                    Selection.setSelection(formattedText, 0)
                    view.invalidate()
                    v.onClick(view)
                }
            }

            // indexOf finds the first occurrence, so a link text that also appears earlier in the
            // text marks that earlier spot.
            startIndexOfLink = text.indexOf(linkText)
            string.setSpan(
                clickableSpan,
                startIndexOfLink,
                startIndexOfLink + linkText.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            // LinkMovementMethod delivers taps to the spans. The text and movement method are set
            // again on each pass over the same SpannableString, so the view ends up with every
            // span applied.
            textView.movementMethod = LinkMovementMethod.getInstance()
            textView.setText(string, TextView.BufferType.SPANNABLE)
        }
    }
}
