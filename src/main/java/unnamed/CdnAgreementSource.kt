/*
 * Downloads the agreement index JSON from the account API base and turns HTTP and I/O failures
 * into AgreementNetworkException. It builds one AgreementModel for each AgreementType whose
 * document key appears in the index, with the app locale filled into its URL.
 */
package unnamed

import android.content.Context
import com.freestylelibre.app.br.R
import com.torvodor.app.agreements.models.AgreementModel
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONObject

/**
 * The agreement host's index: per agreement its current version, document URL and whether it is
 * enabled. Throws [AgreementNetworkException] when the host can't be read.
 */
class CdnAgreementSource(val context: Context, private val logger: LogSink) : AgreementDataSource {
    override fun load(): List<AgreementModel> {
        // Paths are appended directly, so the base must end with a slash.
        val base = AppComponent.accountConfig("NUMERA_API_URL")
        val locale = context.getString(R.string.appLocale)
        val text = try {
            val connection = URL(base + "agreements/index.json").openConnection() as HttpURLConnection
            try {
                // Any status other than 200 fails, including 204 and redirect codes. Reading
                // responseCode is what sends the request.
                if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                    throw AgreementNetworkException("Agreement index answered ${connection.responseCode}")
                }
                connection.inputStream.bufferedReader().use { it.readText() }
            } finally {
                // Runs on success and on failure alike, so the connection is always released.
                connection.disconnect()
            }
        } catch (e: IOException) {
            // Other I/O errors are wrapped with their cause kept. An AgreementNetworkException
            // caught here is rethrown unchanged instead of being wrapped twice.
            throw e as? AgreementNetworkException ?: AgreementNetworkException("Agreement index not reachable", e)
        }
        logger.log("[CDN] Agreement index loaded")
        // A malformed body throws JSONException, which is not turned into
        // AgreementNetworkException.
        val index = JSONObject(text)
        // Types missing from the index are skipped, so the list can be empty. The order follows
        // AgreementType's declaration.
        return AgreementType.values().filter { index.has(it.document) }.map {
            val entry = index.getJSONObject(it.document)
            // url and currentVersion must be present, or JSONException is thrown. A missing or
            // empty alternateUrl becomes null, and a missing enabled means true. For example, a
            // url of terms/{locale}.html becomes the base, then terms/, the app locale and .html.
            AgreementModel(
                it,
                base + entry.getString("url").replace("{locale}", locale),
                entry.optString("alternateUrl").ifEmpty { null },
                entry.getInt("currentVersion"),
                settings = AgreementModel.Settings(entry.optBoolean("enabled", true)),
            )
        }
    }
}
