/*
 * Sets up an activity's toolbar as its support action bar with a title, an up button and a
 * back-click handler. apply looks up the toolbar by toolbarId, which can be changed before the
 * call, and each step is skipped when the activity or the toolbar is null. equals, hashCode and
 * toString are written out so that toolbarId, a body property, takes part in them alongside the
 * constructor values.
 */
package unnamed

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.freestylelibre.app.br.R

data class ToolbarConfig(
    var activity: AppCompatActivity?,
    var textId: Int,
    var withCloseButton: Boolean,
    var onBackPressed: View.OnClickListener,
) {
    var toolbarId = R.id.toolbar_actionbar

    fun apply() {
        val toolbar = activity?.findViewById<Toolbar>(toolbarId)

        toolbar?.let {
            it.title = activity?.getString(textId)
            it.setTitleTextAppearance(activity, R.style.TextAppearanceToolbar)
            activity?.setSupportActionBar(it)
        }

        // Inside apply the possibly null action bar is this, so every call on it is null-safe;
        // both a click on the toolbar and its navigation icon run onBackPressed.
        activity?.supportActionBar.apply {
            toolbar?.setOnClickListener(onBackPressed)
            toolbar?.setNavigationOnClickListener(onBackPressed)
            this?.setDisplayHomeAsUpEnabled(true)
            this?.setHomeButtonEnabled(true)
            this?.setDisplayShowHomeEnabled(true)
            // Without the close flag, the action bar keeps its default up indicator.
            if (withCloseButton) {
                this?.setHomeAsUpIndicator(R.drawable.ic_close)
            }
        }

        activity?.setSupportActionBar(toolbar)
    }

    /**
     * Example: with a null activity, toolbarId t, textId x and withCloseButton true, the result is
     * (((0*31+t)*31+x)*31+1)*31 plus the listener's hash code.
     */
    override fun hashCode(): Int {
        var result = activity?.hashCode() ?: 0
        result = result * 31 + toolbarId
        result = result * 31 + textId
        result = result * 31 + (if (withCloseButton) 1 else 0)
        return result * 31 + onBackPressed.hashCode()
    }

    override fun toString(): String =
        "Toolbar(activity=$activity, toolbarId=$toolbarId, textId=$textId, withCloseButton=$withCloseButton, onBackPressed=$onBackPressed)"

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is ToolbarConfig) {
            return false
        }
        // Activities and listeners are compared with their own equals, so two configs holding
        // distinct listener objects are unequal even if the listeners act alike.
        return activity == other.activity &&
            toolbarId == other.toolbarId &&
            textId == other.textId &&
            withCloseButton == other.withCloseButton &&
            onBackPressed == other.onBackPressed
    }
}
