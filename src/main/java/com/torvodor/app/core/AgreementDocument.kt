/*
 * A data class, so two documents are equal and hash alike only when all six values match, resource
 * ids and flags included.
 */
package com.torvodor.app.core

/**
 * One agreement the user is asked to accept: its type (1 terms of use, 2 privacy notice, 3 HIPAA)
 * and the string resources of its title, acceptance statement, update review text and decline
 * text (0 when it has none).
 */
data class AgreementDocument(
    val type: Int,
    val titleRes: Int,
    val statementRes: Int,
    val reviewRes: Int,
    val declineRes: Int,
    val flags: Int,
) : unnamed.ConsentKey, unnamed.PreferenceItem, unnamed.AgreementInfo {
    companion object
}
