/*
 * Unit checks of two mappings: from a dose's status bits to pen errors, and from each error to the
 * dialog model that shows it. Each dose is a PenDoseEntity whose statusFlags is the OR of the
 * chosen status masks. The dialog model is created from an error and a one-letter prefix that
 * begins the error code. PenErrorMapper must pick the first of several errors and return nothing
 * for an empty list.
 */
package com.torvodor.app.pens

import com.freestylelibre.app.br.R
import com.freestylelibre.penabstractionservice.constants.PenDoseErrors
import com.novonordisk.digitalhealth.novopen.sdk.Dose
import com.torvodor.app.database.pas.PenDoseEntity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.PenDoseErrorDialog
import unnamed.PenErrorMapper

/** P7: a dose's status bits map to pen errors, and each error to its dialog and code. */
@RunWith(RobolectricTestRunner::class)
class PenDoseErrorsTest {

    /**
     * Folding from 0 ORs every given mask into one int, so no statuses gives 0 and two statuses
     * set both bits.
     */
    private fun dose(vararg statuses: Dose.PenStatus) =
        PenDoseEntity().apply { statusFlags = statuses.fold(0) { flags, s -> flags or s.mask } }

    @Test
    fun noErrorGivesNoDialog() {
        assertNull(PenDoseErrorDialog.create(null, "E"))
        // Both a null error and DEFAULT yield no dialog model, so callers of create must handle
        // null.
        assertNull(PenDoseErrorDialog.create(PenDoseErrors.DEFAULT, "E"))
    }

    @Test
    fun codesFollowCategoryAndBit() {
        // Category 1 always ends in ".1"; a dose in progress is always "04".
        assertEquals("E01.1", PenDoseErrorDialog.create(PenDoseErrors.ST_WARNING_EOL, "E")!!.errorCode)
        assertEquals("E04.3", PenDoseErrorDialog.create(PenDoseErrors.ST_DOSE_IN_PROGRESS, "E")!!.errorCode)
        val badPress = PenDoseErrorDialog.create(PenDoseErrors.ST_INTERRUPTED_DOSE, "E")!!
        assertEquals(R.string.novo_error_unableToDetect_badPress_title, badPress.titleId)
        assertEquals(3, badPress.messageIdsPrimary.size)
        assertEquals(R.string.dialog_error_more, badPress.moreLabelId)
        val replaceNow = PenDoseErrorDialog.create(PenDoseErrors.ST_UNRECOVERABLE_ERR, "P")!!
        assertEquals(R.string.novo_error_replaceNow_title, replaceNow.titleId)
        // A moreLabelId of 0 means the replace-now dialog has no "more" label, unlike the
        // bad-press one. The code begins with the prefix passed in, here "P" rather than "E".
        assertEquals(0, replaceNow.moreLabelId)
        assertEquals("P05.1", replaceNow.errorCode)
    }

    @Test
    fun statusBitsDecideUsabilityAndDeliveryErrors() {
        val interrupted = dose(Dose.PenStatus.INTERRUPTED_DOSE)
        // A single status bit gives a single-element error list.
        assertEquals(listOf(PenDoseErrors.ST_INTERRUPTED_DOSE), interrupted.getErrors())
        // hasDeliveryErrors is true when none of the delivery errors is reported.
        assertFalse(interrupted.hasDeliveryErrors())
        assertTrue(interrupted.isPenUsable())

        val inProgress = dose(Dose.PenStatus.DOSE_IN_PROGRESS)
        // A dose in progress makes the pen unusable, while an interrupted dose leaves it usable.
        assertFalse(inProgress.isPenUsable())
        assertTrue(inProgress.hasDeliveryErrors())

        val clean = dose()
        assertTrue(clean.getErrors().isEmpty())
        assertTrue(clean.isPenUsable())
        // With no bits set, none of the categories 0 to 5 reports an error.
        assertFalse(clean.hasErrorInCategories(listOf(0, 1, 2, 3, 4, 5)))
    }

    @Test
    fun noteBannerExplainsTheFirstError() {
        // The note's error dialog explains the first error of the dose, as the scan sheet does.
        assertEquals(PenDoseErrors.ST_BIG_DOSE, PenErrorMapper.map(listOf(PenDoseErrors.ST_BIG_DOSE, PenDoseErrors.ST_SENSOR_ERR)))
        assertNull(PenErrorMapper.map(emptyList()))
    }
}
