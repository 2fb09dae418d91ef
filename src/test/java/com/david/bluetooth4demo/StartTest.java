/*
 * Checks the app's start under Robolectric with AppStart's meter in range: the search lists the
 * meter once, and a tap opens the device screen with its name and address. That screen connects
 * and enables notifications, and its connecting dialog closes even if the service never binds.
 * Without Bluetooth LE or an adapter, the launcher quits with a toast.
 */
package com.david.bluetooth4demo;

import static com.david.meter.AppStart.ADDRESS;
import static com.david.meter.AppStart.NAME;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.ListView;

import com.david.meter.AppStart;
import com.david.meter.Meter;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void searchListsTheMeterOnceAndATapOpensItsDeviceScreen() throws Exception {
        AppStart.phoneWithMeterInRange();
        MainActivity main = AppStart.launch();
        AppStart.search(main);
        // A second search must not list the meter again, so the count stays 1.
        AppStart.search(main);

        ListView devices = (ListView) main.findViewById(R.id.lv_bleList);
        assertEquals(1, devices.getAdapter().getCount());
        Intent intent = AppStart.tap(main, 0);
        assertEquals(DeviceControlActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(NAME, intent.getStringExtra("BLEDevName"));
        assertEquals(ADDRESS, intent.getStringExtra("BLEDevAddress"));
    }

    @Test
    public void theDeviceScreenConnectsAndTurnsOnTheNotifyingCharacteristicsNotifications() throws Exception {
        Meter meter = AppStart.phoneWithMeterInRange();
        DeviceControlActivity device = AppStart.deviceScreen().get();

        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(device.connect);
        // assertSame shows that the screen holds the meter's own command characteristic object,
        // the one whose descriptor isNotifying reads.
        assertSame(meter.command(), device.mNotifyCharacteristic);
        assertTrue(meter.isNotifying());
    }

    @Test
    public void whenTheServiceDoesNotBindTheConnectingDialogStillCloses() {
        Application app = RuntimeEnvironment.getApplication();
        // With the service unbindable, bindService fails and no connection ever arrives, so the
        // dialog has to close by itself.
        Shadows.shadowOf(app).declareComponentUnbindable(new ComponentName(app, BluetoothLEService.class));
        DeviceControlActivity device = Robolectric.buildActivity(DeviceControlActivity.class,
                new Intent().putExtra("BLEDevName", NAME).putExtra("BLEDevAddress", ADDRESS)).setup().get();
        // Advances the main looper's clock by two seconds, running whatever the screen posted for
        // that span.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        device.connect = true;// ends CatConResult's wait
    }

    @Test
    public void withoutBluetoothLeOrAnAdapterTheLauncherSaysSoAndCloses() {
        PackageManager packages = RuntimeEnvironment.getApplication().getPackageManager();
        Shadows.shadowOf(packages).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(main.isFinishing());
        assertEquals(main.getString(R.string.ble_not_supported), ShadowToast.getTextOfLatestToast());

        // Turning the feature back on lets the second launch pass the Bluetooth LE check and fail
        // on the missing adapter instead.
        Shadows.shadowOf(packages).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        // Makes getDefaultAdapter return null.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(main.isFinishing());
        assertEquals(main.getString(R.string.Cannotgetbluetoothadapter), ShadowToast.getTextOfLatestToast());
    }
}
