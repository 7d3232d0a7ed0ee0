/*
 * Persists the agreement list as one Gson JSON string in a private preferences file. read gives a
 * fresh empty list when nothing is stored. write commits synchronously and throws
 * InsufficientStorageException if the commit fails. clear removes the entry in the background.
 */
package unnamed

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.torvodor.app.agreements.models.AgreementModel

/** Keeps the agreements (with the user's acceptances) on the device. */
class CdnAgreementStorage(source: AgreementDataSource, private val logger: LogSink) {
    /**
     * Works only when source is a CdnAgreementSource; any other AgreementDataSource throws
     * ClassCastException at construction.
     */
    private val preferences = (source as CdnAgreementSource).context
        .getSharedPreferences("agreement_storage", Context.MODE_PRIVATE)
    private val gson = Gson()

    fun read(): MutableList<AgreementModel> {
        val json = preferences.getString(KEY, null) ?: return ArrayList()
        // The TypeToken keeps the element type, so Gson builds AgreementModel objects rather than
        // maps.
        return gson.fromJson(json, object : TypeToken<ArrayList<AgreementModel>>() {}.type)
    }

    fun write(agreements: List<AgreementModel>) {
        if (!preferences.edit().putString(KEY, gson.toJson(agreements)).commit()) {
            logger.log("Agreements could not be written")
            throw InsufficientStorageException("Agreements could not be written")
        }
    }

    fun clear() {
        preferences.edit().remove(KEY).apply()
    }

    private companion object {
        const val KEY = "agreements"
    }
}
