/*
 * Keeps the pen name save button in step with the text field. Only afterTextChanged acts, and the
 * other two callbacks are empty. A null or blank name disables the button with a white bordered
 * background and black text. Any other text enables it with a blue background and white text.
 */
package unnamed

import android.text.Editable
import android.text.TextWatcher
import androidx.core.content.ContextCompat
import com.freestylelibre.app.br.R
import com.torvodor.app.ui.insulinpens.penlist.settings.IPSettingsNameFragment

class PenNameTextWatcher(private val fragment: IPSettingsNameFragment) : TextWatcher {

    override fun beforeTextChanged(charSequence: CharSequence?, p1: Int, p2: Int, p3: Int) {

    }

    override fun onTextChanged(charSequence: CharSequence?, p1: Int, p2: Int, p3: Int) {

    }

    /**
     * This runs after every edit, so the button always matches the current text. For example, "  "
     * disables the button and " a" enables it.
     */
    override fun afterTextChanged(editable: Editable?) {

        if (editable == null || editable.isBlank()) {

            val buttonSave = fragment.binding.saveButton

            buttonSave.isEnabled = false
            buttonSave.background = ContextCompat.getDrawable(buttonSave.context, R.drawable.button_white_bordered)
            buttonSave.setTextColor(buttonSave.context.getColor(R.color.black))
        } else {
            val buttonSave = fragment.binding.saveButton
            buttonSave.isEnabled = true
            buttonSave.background = ContextCompat.getDrawable(buttonSave.context, R.drawable.button_blue)
            buttonSave.setTextColor(buttonSave.context.getColor(R.color.white))
        }
    }
}
