/*
 * Robolectric test of the about screen. It fills the sensor store with four sensors started a day
 * apart, then builds and shows the activity. It checks the toolbar title, that the version, device
 * and country lines are on screen, and that no key names appear. It then waits until the sensor
 * list has loaded and checks that it shows the three newest sensors, newest first.
 */
package com.torvodor.app.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;

import com.abbottdiabetescare.flashglucose.sensorabstractionservice.Sensor;
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.database.Database;
import com.freestylelibre.app.br.R;
import com.torvodor.app.account.AccountServerTestBase;
import com.torvodor.app.core.App;
import com.torvodor.app.ui.help.AboutActivity;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;


import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;


/** H4: About shows the version, the device, the country and the last three sensors. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    @Test
    public void showsVersionDeviceAndLastThreeSensors() throws Exception {
        // Four sensors in the sensor store, started a day apart.
        Database store = App.appComponent.sensorDatabaseProvider.get();
        List<String> serials = new ArrayList<>();
        // One day in milliseconds, 86,400,000; the long literal keeps the product from overflowing
        // int.
        long day = 24 * 3600_000L;
        // The first sensor starts 20 days ago, and the last starts 17 days ago.
        long first = System.currentTimeMillis() - 20 * day;
        for (int i = 0; i < 4; i++) {
            long start = first + i * day;
            // The index suffix keeps each serial distinct, so their positions in the shown text
            // can be compared.
            String serial = "0M000000" + i;
            store.putSensor(new Sensor<>(serial, null, new Date(start), new Date(start + 3600_000L), new Date(start + 14 * day),
                    new DateTime(start), new DateTime(start), false, i + 1, null));
            serials.add(serial);
        }
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().visible().get();
        // Runs work posted to the main thread so that the first screen has settled before the
        // checks.
        ShadowLooper.idleMainLooper();
        // the first screenful: toolbar, version, device and country
        assertEquals(about.getString(R.string.menuAbout), about.getSupportActionBar().getTitle().toString());
        for (View line : new View[]{about.binding.majorVersionText, about.binding.buildVersionText, about.binding.deviceModelText, about.binding.countryText}) {
            assertTrue(line.getGlobalVisibleRect(new Rect()));
        }
        // keyNamesShown must return an empty list for the whole view tree.
        assertEquals(Collections.emptyList(), AccountServerTestBase.keyNamesShown(about.getWindow().getDecorView()));
        // The sensor list fills later, so this polls up to 500 times at 20 ms each, about 10
        // seconds, until the newest serial shows.
        for (int i = 0; i < 500 && about.binding.sensorsText.getText().toString().indexOf(serials.get(3)) < 0; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("2", about.binding.majorVersionText.getText().toString());
        assertEquals("2.11.2.11107", about.binding.buildVersionText.getText().toString());
        assertTrue(about.binding.deviceModelText.getText().toString().contains(Build.MODEL));
        assertFalse(about.binding.countryText.getText().toString().isEmpty());
        // the build's country is not the US
        assertEquals(about.getString(R.string.trademarkStatement), about.binding.trademarkText.getText().toString());
        String shown = about.binding.sensorsText.getText().toString();
        // The newest sensor, index 3, must open the text and come before index 2.
        assertTrue(shown, shown.startsWith(serials.get(3)) && shown.indexOf(serials.get(3)) < shown.indexOf(serials.get(2)));
        assertTrue(shown, shown.indexOf(serials.get(2)) < shown.indexOf(serials.get(1)));
        // The oldest sensor must be left out, so only three are listed.
        assertFalse(shown, shown.contains(serials.get(0)));
    }
}
