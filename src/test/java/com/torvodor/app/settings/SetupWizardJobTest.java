package com.torvodor.app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torvodor.app.core.App;
import com.torvodor.app.ui.settings.SetupWizardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** S2: the wizard starts at the first page not yet done, and Back returns to the page before. */
@RunWith(RobolectricTestRunner.class)
public class SetupWizardJobTest {

    @Test
    public void startsAtFirstUndonePageAndGoesBack() {
        App.appComponent.loginStateRelayProvider.get().set(true);
        SetupWizardActivity wizard = Robolectric.buildActivity(SetupWizardActivity.class).setup().get();
        assertEquals(1, wizard.currentPage);

        wizard.onClick(null);
        assertEquals(0, wizard.currentPage);
        wizard.onClick(null);
        assertEquals(0, wizard.currentPage);
    }

    @Test
    public void nextIsEnabledOnlyWhenThePageIsValid() {
        App.appComponent.loginStateRelayProvider.get().set(true);
        SetupWizardActivity wizard = Robolectric.buildActivity(SetupWizardActivity.class).setup().get();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(wizard.currentFragment.observeCanSave().blockingFirst(), wizard.nextButton.isEnabled());
        assertTrue(wizard.pages.size() > 1);
    }
}
