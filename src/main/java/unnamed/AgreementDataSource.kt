/*
 * Supplies agreement models in a single load call; AgreementSources holds a local one and an
 * online one.
 */
package unnamed

import com.torvodor.app.agreements.models.AgreementModel

/** Where agreement descriptions (type, current version, document URL) come from. */
interface AgreementDataSource {
    fun load(): List<AgreementModel>
}
