/*
 * Keeps one AgreementModel per type in memory and writes them all to CdnAgreementStorage after
 * every change. load fills the map from storage, or from the local source when storage is empty;
 * sync and merge lay described models over it. All access goes through this object's lock.
 */
package unnamed

import com.torvodor.app.agreements.models.AgreementModel

/**
 * The stored agreements, merged with what the sources describe: a newer document raises
 * currentVersion (so an older acceptance no longer counts) and keeps what the user accepted.
 */
class AgreementRepository(
    private val storage: CdnAgreementStorage,
    private val sources: AgreementSources,
    private val logger: LogSink,
) {
    private val agreements = LinkedHashMap<AgreementType, AgreementModel>()

    @Synchronized
    fun load() {
        agreements.clear()
        storage.read().forEach { agreements[it.type] = it }
        if (agreements.isEmpty()) {
            merge(sources.local.load())
        }
    }

    /** Reads the agreement host and merges its list in; throws when the host can't be read. */
    fun sync() {
        // The host is read outside the lock so that a slow read does not block get and getAll;
        // only the merge holds the lock.
        val online = sources.online.load()
        synchronized(this) { merge(online) }
    }

    @Synchronized
    private fun merge(described: List<AgreementModel>) {
        for (model in described) {
            val stored = agreements[model.type]
            if (stored != null) {
                // Example: stored TERMS_OF_USE with acceptedVersion 2. The host's TERMS_OF_USE
                // replaces it but takes over acceptedVersion 2 and the stored locale and status.
                model.acceptedVersion = stored.acceptedVersion
                model.acceptedLocale = stored.acceptedLocale
                model.status = stored.status
            }
            agreements[model.type] = model
        }
        // Writes every known agreement, including types that the incoming list did not mention.
        storage.write(ArrayList(agreements.values))
        logger.log("Agreements merged: ${agreements.keys}")
    }

    @Synchronized
    fun get(type: AgreementType): AgreementModel? = agreements[type]

    @Synchronized
    fun getAll(): ArrayList<AgreementModel> = ArrayList(agreements.values)

    @Synchronized
    fun save(model: AgreementModel) {
        agreements[model.type] = model
        storage.write(ArrayList(agreements.values))
    }

    /** Forgets every acceptance; the agreements themselves stay known. */
    @Synchronized
    fun clear() {
        // The values are copied first because agreements.clear empties the map; merge then finds
        // nothing stored to carry over, so the results of reject are kept.
        val known = ArrayList(agreements.values)
        storage.clear()
        agreements.clear()
        known.forEach { it.reject(false) }
        merge(known)
    }
}
