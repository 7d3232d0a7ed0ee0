/*
 * Builds the agreement list from local data alone, one AgreementModel per AgreementType. Each
 * model points at a document URL made from the app locale string and the type's document name.
 */
package unnamed

import android.content.Context
import com.freestylelibre.app.br.R
import com.torvodor.app.agreements.models.AgreementModel

/**
 * The agreements the app knows without asking the host: every type at version 1, documents in
 * the app locale on the agreement host.
 */
class LocalAgreementSource(val context: Context, private val logger: LogSink) : AgreementDataSource {
    override fun load(): List<AgreementModel> {
        val locale = context.getString(R.string.appLocale)
        logger.log("Local agreements for $locale")
        // Every type gets version 1 and a null third value, whatever the locale.
        return AgreementType.values().map {
            AgreementModel(it, documentUrl(locale, it.document), null, 1)
        }
    }

    companion object {
        /** The document of [name] in [locale] on the agreement host. */
        @JvmStatic
        fun documentUrl(locale: String, name: String): String =
            AppComponent.accountConfig("NUMERA_API_URL") + "agreements/" + locale + "/" + name + ".html"
    }
}
