/*
 * Walks the pen list's settings under Robolectric for one stored pen. Setup stores the pen, opens
 * the list activity, lays out the card list and taps the first card's settings button. Each test
 * then taps one settings row by index, and the tests assert the mapping: 0 name, 1 insulin, 2
 * colour, 3 help, 4 about. Saved changes are checked by reading the pen back from the cache
 * repository by device id, and navigation by the NavController's current destination id. The
 * instructions-for-use test calls the page's WebViewClient directly with a 404 for a sub-resource
 * and then for the main frame.
 */
package com.torvodor.app.pens;

import com.torvodor.app.sensor.HomeGates;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.freestylelibre.app.br.R;
import com.freestylelibre.penabstractionservice.nfc.PenReader;
import com.freestylelibre.penabstractionservice.nfc.results.PenData;
import com.freestylelibre.penabstractionservice.nfc.results.PenScanResults;
import com.torvodor.app.core.App;
import com.torvodor.app.ui.insulinpens.InsulinPenListActivity;
import com.torvodor.app.ui.insulinpens.penlist.settings.IPInstructionForUseFragment;
import com.torvodor.app.ui.insulinpens.penlist.settings.IPSettingsColorFragment;
import com.torvodor.app.ui.insulinpens.penlist.settings.IPSettingsNameFragment;
import com.torvodor.app.ui.insulinpens.penlist.settings.insulin.IPSettingsInsulinFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;

/** P6: from the pen list's settings, rename the pen, change its colour and forget it; each is saved. */
@RunWith(RobolectricTestRunner.class)
public class PenSettingsJobTest {
    /**
     * Set by openPenSettings before each test; host is the list's NavHostFragment, and its primary
     * child is the screen shown.
     */
    private ActivityController<InsulinPenListActivity> screen;
    private InsulinPenListActivity list;
    private NavHostFragment host;
    /**
     * The stored pen's device id, used by pen() to reread its saved state after each change.
     */
    private String deviceId;

    /**
     * Ten drains with 20 ms real sleeps between them, about 200 ms in all, so background work can
     * post results before the next drain.
     */
    private void idle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * The fragment the navigation host now shows; tests check the destination id before casting
     * it.
     */
    private Fragment current() {
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    private PenData pen() {
        // Rereads the repository on every call, so it reflects changes saved after setup.
        return App.cacheRepository.getPenData(deviceId);
    }

    /** Opens the settings of the one pen from its card in the pen list. */
    @Before
    public void openPenSettings() throws Exception {
        HomeGates.open();
        PenScanResults scan = PenReader.read(null, System.currentTimeMillis());
        PenData data = scan.getPenData();
        // These fields are set on the read's PenData before it is stored, so the stored pen
        // carries them.
        data.model = "novo_insulinPenSelection_novoPen6";
        data.modelName = "NovoPen 6";
        data.color = "novo_color_blue";
        data.insulinType = "rapidActingInsulin";
        data.insulinBrand = "Brand";
        App.cacheRepository.storePen(scan);
        deviceId = data.deviceId;

        screen = Robolectric.buildActivity(InsulinPenListActivity.class).setup();
        list = screen.get();
        host = (NavHostFragment) list.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment_insulin_pen_list);
        idle();
        RecyclerView cards = current().requireView().findViewById(R.id.recyclerView_insulinPenList);
        // The card list must be measured and laid out by hand before a view holder exists at
        // position 0.
        cards.measure(0, 0);
        cards.layout(0, 0, 1000, 2000);
        cards.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imageButton_insulinPen_settings).performClick();
        idle();
        assertEquals(R.id.IPSettingsFragment, host.getNavController().getCurrentDestination().getId());
    }

    @After
    public void closeList() {
        screen.destroy();
    }

    private void openRow(int row) throws InterruptedException {
        // Rows are the direct children of the settings list, so an index picks a row by position.
        ViewGroup rows = current().requireView().findViewById(R.id.insulinPenSettings_list);
        rows.getChildAt(row).performClick();
        idle();
    }

    @Test
    public void renameIsSaved() throws Exception {
        openRow(0);
        assertEquals(R.id.IPSettingsNameFragment, host.getNavController().getCurrentDestination().getId());
        IPSettingsNameFragment rename = (IPSettingsNameFragment) current();
        rename.binding.newNameEdit.setText("Morning pen");
        // Idles between typing and saving, so work posted by the edit runs before the click.
        idle();
        rename.binding.saveButton.performClick();
        idle();
        assertEquals("Morning pen", pen().name);
        assertEquals(R.id.IPSettingsFragment, host.getNavController().getCurrentDestination().getId());
    }

    @Test
    public void colourIsSaved() throws Exception {
        openRow(2);
        assertEquals(R.id.IPSettingsColorFragment, host.getNavController().getCurrentDestination().getId());
        IPSettingsColorFragment colours = (IPSettingsColorFragment) current();
        colours.recyclerView.measure(0, 0);
        colours.recyclerView.layout(0, 0, 1000, 2000);
        // Picks position 1 of the colour list, then clicks buttonBlue; the chosen colour must be
        // saved and the view must return to settings.
        colours.recyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        colours.buttonBlue.performClick();
        idle();
        assertEquals("novo_color_silver", pen().color);
        assertEquals(R.id.IPSettingsFragment, host.getNavController().getCurrentDestination().getId());
    }

    @Test
    public void forgetPenDeactivatesIt() throws Exception {
        openRow(4);
        assertEquals(R.id.IPSettingsAboutFragment, host.getNavController().getCurrentDestination().getId());
        current().requireView().findViewById(R.id.insulinPenSettingsAbout_forgetPen).performClick();
        idle();
        // The confirm dialog's accept view is clicked by its id rather than through a standard
        // dialog button.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.ll_alertDialog_accept).performClick();
        idle();
        assertFalse(pen().isActive);
        // pen() still returns the forgotten pen, so forgetting marks it inactive rather than
        // removing it; the active count drops from 1 to 0.
        assertEquals(0, App.cacheRepository.activePenCount());
        assertEquals(R.id.insulinPenListFragment, host.getNavController().getCurrentDestination().getId());
    }

    @Test
    public void insulinChangeIsSaved() throws Exception {
        // The brand lists come from the country config.
        openRow(1);
        assertEquals(R.id.IPSettingsInsulinFragment, host.getNavController().getCurrentDestination().getId());
        IPSettingsInsulinFragment insulin = (IPSettingsInsulinFragment) current();
        // The long-acting section is expanded and idled before its list is laid out and its first
        // entry tapped.
        insulin.expandableViewLongActing.performClick();
        idle();
        insulin.recyclerViewLongActing.measure(0, 0);
        insulin.recyclerViewLongActing.layout(0, 0, 1000, 2000);
        insulin.recyclerViewLongActing.findViewHolderForAdapterPosition(0).itemView.performClick();
        insulin.buttonSave.performClick();
        // Saving asks for confirmation, and the positive button is pressed before idling so the
        // change is written.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("longActingInsulin", pen().insulinType);
        assertEquals("Insulin degludec", pen().insulinBrand);
    }

    /** A request of the shown page ([mainFrame]) or of an image or script in it. */
    private static WebResourceRequest request(boolean mainFrame) {
        // A dynamic proxy implements the interface: isForMainFrame answers mainFrame, and every
        // other method answers null.
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[] {WebResourceRequest.class}, (proxy, method, args) -> method.getName().equals("isForMainFrame") ? mainFrame : null);
    }

    @Test
    public void instructionsForUseShowNoErrorWhenAnEmbeddedResourceFails() throws Exception {
        openRow(3);
        ViewGroup help = current().requireView().findViewById(R.id.insulinPenSettingsHelp_list);
        // Child 2 of the help list opens the instructions-for-use page.
        help.getChildAt(2).performClick();
        idle();
        assertEquals(R.id.IPInstructionForUseFragment, host.getNavController().getCurrentDestination().getId());
        WebView page = ((IPInstructionForUseFragment) current()).getWebView();
        WebViewClient client = shadowOf(page).getWebViewClient();
        // A 404 with no headers and no body, reused for both requests.
        WebResourceResponse notFound = new WebResourceResponse("image/png", null, 404, "Not Found", null, null);

        client.onReceivedHttpError(page, request(false), notFound);
        idle();
        Dialog shown = ShadowDialog.getLatestDialog();
        // getLatestDialog may be null when no dialog was ever shown, so both null and a hidden
        // dialog pass.
        assertFalse("error shown over a working page", shown != null && shown.isShowing());

        // the page itself failing still shows the networking error
        client.onReceivedHttpError(page, request(true), notFound);
        idle();
        // The same 404 sent for the main frame must now leave a dialog showing.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
