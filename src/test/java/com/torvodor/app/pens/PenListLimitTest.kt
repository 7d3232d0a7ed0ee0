/*
 * Checks the add-pen button's clickable state at the pen limit. The test runs
 * AddPenButtonCoroutine directly on a fragment whose binding is inflated by hand, with 9 and 10 as
 * the pen count. The fragment is never attached to an activity, and only its binding is read.
 */
package com.torvodor.app.pens

import android.view.LayoutInflater
import androidx.test.core.app.ApplicationProvider
import com.torvodor.app.core.App
import com.torvodor.app.ui.insulinpens.penlist.InsulinPenListFragment
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.AddPenButtonCoroutine
import unnamed.FragmentInsulinPenListBinding

/** P4: "Add pen" works up to 9 pens and is greyed out from 10 pens on. */
@RunWith(RobolectricTestRunner::class)
class PenListLimitTest {

    private fun addPenButtonAfter(count: Int): android.widget.TextView {
        val fragment = InsulinPenListFragment()
        fragment.binding = FragmentInsulinPenListBinding.inflate(LayoutInflater.from(ApplicationProvider.getApplicationContext<App>()))
        // runBlocking waits for the body and any child coroutines started in its scope, so the
        // button state is final when it is returned.
        runBlocking { AddPenButtonCoroutine(fragment, null, count, null).invoke(this) }
        return fragment.binding.addPenButton
    }

    @Test
    fun ninePensCanStillAddOne() {
        assertTrue(addPenButtonAfter(9).isClickable)
    }

    @Test
    fun tenPensReachTheLimit() {
        assertFalse(addPenButtonAfter(10).isClickable)
    }
}
