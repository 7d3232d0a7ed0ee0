/*
 * Enables the dialog's accept button and colours it blue while the watched text has any
 * non-whitespace character, and disables and greys it otherwise; the button is looked up in the
 * given view on every change.
 */
package unnamed

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import com.freestylelibre.app.br.R

class AcceptButtonTextWatcher(private val view: View) : TextWatcher {


    override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
        // Null, empty and whitespace-only text all count as blank, so typing only spaces keeps the
        // button disabled.
        if (sequence != null && !sequence.isBlank()) {
            view.findViewById<Button>(R.id.ll_alertDialog_accept)?.apply {
                isEnabled = true
                setTextColor(view.context.getColor(R.color.blue))
            }

        } else {
            view.findViewById<Button>(R.id.ll_alertDialog_accept)?.apply {
                isEnabled = false
                setTextColor(view.context.getColor(R.color.bg_grey_button_disabled))
            }
        }
    }

    override fun afterTextChanged(not: Editable?) {}
    override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {}
}
