/*
 * Parcelled by @Parcelize through its constructor properties. accept and reject move status and
 * acceptedVersion together, and isAccepted needs both an ACCEPTED status and an accepted version
 * at least as new as the current one.
 */
package com.torvodor.app.agreements.models

import android.os.Parcelable
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize
import unnamed.AgreementStatus
import unnamed.AgreementType

/**
 * One agreement or consent: where its document is, which version is current and which version the
 * user accepted (0 = none). Two models are the same agreement when their types match.
 */
@Parcelize
class AgreementModel(
    @JvmField val type: AgreementType,
    @JvmField var url: String?,
    @JvmField var alternateUrl: String?,
    @JvmField var currentVersion: Int,
    @JvmField var acceptedVersion: Int = 0,
    @JvmField var acceptedLocale: String? = null,
    @JvmField var status: AgreementStatus = AgreementStatus.UNKNOWN,
    @JvmField var settings: Settings = Settings(true),
) : Parcelable {

    /** Settings the agreement host gives per agreement. */
    @Parcelize
    class Settings(@JvmField val enabled: Boolean) : Parcelable

    /** The consent kind; consents are the types from HIPAA on. */
    val consentType: AgreementType
        get() = type

    /**
     * Left out of the parcel because it is rebuilt from type, which never changes.
     */
    @IgnoredOnParcel
    @JvmField
    val agreementType: AgreementType = type

    /** Accepted and not outdated by a newer document. */
    val isAccepted: Boolean
        get() = status == AgreementStatus.ACCEPTED && acceptedVersion >= currentVersion

    /** Records acceptance in [locale] of [version] (the current version when null). */
    fun accept(accepted: Boolean, locale: String?, version: Int?) {
        // A decline becomes a rejection: acceptedVersion drops to 0 and status becomes REJECTED,
        // while the locale stays as it was.
        if (!accepted) {
            reject(true)
            return
        }
        // With currentVersion 3, a null version stores 3 and isAccepted is true; an explicit 2
        // leaves isAccepted false.
        acceptedVersion = version ?: currentVersion
        acceptedLocale = locale
        status = AgreementStatus.ACCEPTED
    }

    /**
     * Java callers may pass accepted alone, or accepted with a locale.
     */
    @JvmOverloads
    fun setAccepted(accepted: Boolean, locale: String? = null, version: Int? = null) = accept(accepted, locale, version)

    /**
     * reject(false) returns the status to UNKNOWN rather than REJECTED.
     */
    fun reject(rejected: Boolean) {
        acceptedVersion = 0
        status = if (rejected) AgreementStatus.REJECTED else AgreementStatus.UNKNOWN
    }

    /**
     * Only type counts, so a set keeps one model per agreement whatever its versions or status;
     * hashCode agrees with this.
     */
    override fun equals(other: Any?): Boolean = other is AgreementModel && other.type == type

    override fun hashCode(): Int = type.hashCode()
}
