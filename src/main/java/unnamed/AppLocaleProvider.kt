/*
 * Supplies the application locale as the value of a string resource, logging each lookup through
 * the given log sink.
 */
package unnamed

import android.content.Context
import com.freestylelibre.app.br.R

class AppLocaleProvider(val context: Context, logSink: LogSink) : LocaleSource {
    val logger: LogSink

    override fun getLocale(): String {
        val string = context.getString(R.string.appLocale)
        logger.log("Fetching string with id=2131951747, value=$string")
        logger.log("Application locale is $string")
        return string
    }

    init {
        logger = logSink
    }
}
