/*
 * Checks dose sync against a database file in the app's files directory, with a clock fixed at
 * `now` in UTC. A first read of the pen is stored whole. A second read eight hours later must
 * yield only the doses whose ids the first read lacked. Deactivating the pen then makes it count
 * as new again and leaves no active pens. The steps must run in this order, because each assertion
 * depends on the rows the previous call left behind.
 */
package com.torvodor.app.pens

import androidx.test.core.app.ApplicationProvider
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.TimeOsFunctions
import com.freestylelibre.penabstractionservice.nfc.PenReader
import com.torvodor.app.core.App
import com.torvodor.app.database.AppDatabaseImpl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.ChartConfig
import unnamed.DoseRepository
import java.io.File
import java.util.Date
import java.util.TimeZone

/** P3/P5: a pen added with its doses; a later scan stores only doses it has not seen. */
@RunWith(RobolectricTestRunner::class)
class PenSyncTest {
    /**
     * Fixed epoch milliseconds returned by the test clock; the second read adds 8 × 3,600,000 ms
     * to it.
     */
    private val now = 1_700_000_000_000L

    private fun service(): ChartConfig {
        val app = ApplicationProvider.getApplicationContext<App>()
        val clock = object : TimeOsFunctions {
            override fun getCurrentTime() = Date(now)
            override fun getCurrentTimeZone(): TimeZone = TimeZone.getTimeZone("UTC")
        }
        val db = AppDatabaseImpl(clock, File(app.filesDir, "pens.db").path, app)
        return ChartConfig(DoseRepository(db, null))
    }

    @Test
    fun newPenIsStoredThenOnlyNewDosesAreSynced() {
        val pens = service()
        val first = PenReader.read(null, now)
        assertTrue(pens.isNewPen(first))
        pens.storePen(first)
        assertFalse(pens.isNewPen(first))
        assertEquals(first.doses.size, pens.getDoses(first.penData.deviceId).size)

        // Eight hours later the pen holds one more dose than before.
        val later = PenReader.read(null, now + 8 * 3600_000L)
        val synced = pens.syncDoses(later)!!.second
        // Expected ids are the later read's ids minus the first read's, in the later read's order;
        // for example, ids 1 to 5 and then 1 to 6 leave only 6, so any resent old dose fails the
        // test.
        assertEquals(later.doses.map { it.doseId } - first.doses.map { it.doseId }.toSet(), synced.map { it.doseId })

        // A forgotten pen counts as new again.
        pens.deactivatePen(first.penData.deviceId)
        assertTrue(pens.isNewPen(first))
        assertEquals(0, pens.activePenCount())
    }
}
