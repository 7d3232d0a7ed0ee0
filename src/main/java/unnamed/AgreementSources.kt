package unnamed

/** The app's own agreement list and the agreement host's. */
class AgreementSources(@JvmField val local: AgreementDataSource, @JvmField val online: AgreementDataSource)
