/*
 * Holds a title string resource, an Intent and a Context for one action; messageRes stays 0 unless
 * the two-argument constructor is used, which also fixes the title to the automatic glucose
 * string.
 */
package unnamed

import android.content.Context
import android.content.Intent
import com.freestylelibre.app.br.R

class ActionIntentInfo {

    @JvmField
    val titleRes: Int
    @JvmField
    val intent: Intent
    val context: Context
    var messageRes: Int = 0

    constructor(title: Int, intent: Intent, context: Context) {
        this.titleRes = title
        this.intent = intent
        this.context = context
    }

    /**
     * Uses the automatic glucose title together with its fixed message.
     */
    constructor(intent: Intent, context: Context) {
        this.titleRes = R.string.automatic_glucose
        this.intent = intent
        this.messageRes = R.string.automatic_frestyle2_only
        this.context = context
    }
}
