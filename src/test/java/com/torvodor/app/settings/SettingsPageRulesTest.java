/*
 * Unit tests that call each settings page's save rule directly on fresh fragment instances,
 * without hosting them in an activity. The file also covers the range-bound wrapper and the
 * agreement predicate. Selection pages need a value, the target range and unit pages always allow
 * saving, and canSave streams follow the current value.
 */
package com.torvodor.app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torvodor.app.agreements.models.AgreementModel;
import com.torvodor.app.ui.settings.UnitOfMeasurementFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import unnamed.AgreementPredicate;
import unnamed.AgreementStatus;
import unnamed.AgreementType;
import unnamed.RangeBoundValue;
import unnamed.RangeValues;
import unnamed.TargetRangeFragment;
import unnamed.TextToSpeechSetting;
import unnamed.TextToSpeechSettingsFragment;
import unnamed.ValueHolder;
import unnamed.VitaminCWarningFragment;

/** The rule each settings page uses to allow Save / Next. */
@RunWith(RobolectricTestRunner.class)
public class SettingsPageRulesTest {

    @Test
    public void selectionPageNeedsAChoice() {
        TextToSpeechSettingsFragment page = new TextToSpeechSettingsFragment();
        // A null value means nothing is picked yet and blocks Save; any set value, such as ON,
        // allows it.
        assertFalse(page.isValid(null));
        assertTrue(page.isValid(TextToSpeechSetting.ON));
    }

    @Test
    public void targetRangeIsAlwaysSavable() {
        assertTrue(new TargetRangeFragment().isValidRange(null));
    }

    @Test
    public void unitOfMeasurementPageCanAlwaysBeConfirmed() {
        // blockingFirst waits for the stream's first value, so this relies on the stream emitting
        // on subscribe; that first value must be true.
        assertTrue(new UnitOfMeasurementFragment().observeCanSave().blockingFirst());
    }

    @Test
    public void canSaveFollowsTheValue() {
        VitaminCWarningFragment page = new VitaminCWarningFragment();
        List<Boolean> seen = new ArrayList<>();
        // Subscribed before any setValue, so the list records the starting value too. The expected
        // sequence is false, then true after setValue(true), then false again once the value is
        // cleared to null.
        page.observeCanSave().subscribe(seen::add);
        page.setValue(true);
        page.setValue(null);
        assertEquals(List.of(false, true, false), seen);
    }

    @Test
    public void rangeBoundKeepsTheOtherEnd() {
        ValueHolder<RangeValues<Float>> range = new ValueHolder<>(null);
        // Both bounds wrap the same holder, which starts empty, and the low bound reads 70 while
        // it is empty. Setting one side keeps the other: high 160 and then low 80 ends as min 80,
        // max 160.
        RangeBoundValue low = new RangeBoundValue(range, true);
        RangeBoundValue high = new RangeBoundValue(range, false);
        assertEquals(70f, low.get(), 0f);
        high.set(160f);
        low.set(80f);
        assertEquals(80f, range.get().min, 0f);
        assertEquals(160f, range.get().max, 0f);
    }

    @Test
    public void agreementNeedsAcceptanceUntilItsCurrentVersionIsAccepted() {
        AgreementModel terms = new AgreementModel(AgreementType.TERMS_OF_USE, null, null, 2, 1, null,
                AgreementStatus.ACCEPTED, new AgreementModel.Settings(true));
        AgreementPredicate needsAcceptance = new AgreementPredicate(1);
        // Status ACCEPTED alone does not clear the predicate. While acceptedVersion is below 2 the
        // terms still need acceptance; once it becomes 2 they do not, and a null model never does.
        assertTrue(needsAcceptance.test(terms));
        terms.acceptedVersion = 2;
        assertFalse(needsAcceptance.test(terms));
        assertFalse(needsAcceptance.test(null));
    }
}
