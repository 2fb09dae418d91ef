/*
 * The app's start under Robolectric, with the meter stand-in: it does the phone's part and no
 * more. Android would launch MainActivity, bind BluetoothLEService and start the activity that
 * MainActivity asks for; here this class does that, taps Search and the meter's row as a user
 * would, lets the device screen connect, and prints what the screens show.
 * Run: mvn -q test -Dtest=AppStart
 */
package com.david.meter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.david.bluetooth4demo.BluetoothLEService;
import com.david.bluetooth4demo.DeviceControlActivity;
import com.david.bluetooth4demo.MainActivity;
import com.david.bluetooth4demo.R;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppStart {
    public static final String NAME = "WBGT meter";
    public static final String ADDRESS = "A4:C1:38:52:0E:01";

    @Test
    public void start() throws Exception {
        phoneWithMeterInRange();
        MainActivity main = launch();
        search(main);
        ListView devices = (ListView) main.findViewById(R.id.lv_bleList);
        for (int i = 0; i < devices.getChildCount(); i++) {
            System.out.println("Found: " + ((TextView) devices.getChildAt(i).findViewById(R.id.tv_devName)).getText()
                    + " " + ((TextView) devices.getChildAt(i).findViewById(R.id.tv_devAddress)).getText());
        }
        DeviceControlActivity device = open(tap(main, 0)).get();
        connect();
        System.out.println("Device screen: " + ((TextView) device.findViewById(R.id.head_center_text)).getText()
                + ", connecting dialog closed: " + !ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * The phone: Bluetooth LE present, and BluetoothLEService created and bound as Android binds
     * it, for whoever binds it; then the meter comes in range.
     */
    public static Meter phoneWithMeterInRange() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        Intent bind = new Intent(app, BluetoothLEService.class);
        BluetoothLEService service = Robolectric.buildService(BluetoothLEService.class, bind).create().get();
        // Every bind gets this one binder, and nothing here calls onUnbind or onDestroy, which
        // Android calls when the last client of a service that was only bound unbinds.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, BluetoothLEService.class), service.onBind(bind));
        return new Meter(NAME, ADDRESS).inRange();
    }

    /** The launcher's start of MainActivity. */
    public static MainActivity launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
    }

    /** Taps Search and lets the meter advertise. */
    public static void search(MainActivity main) {
        main.findViewById(R.id.btn_searchDev).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Taps a row of the device list; returns the intent that MainActivity started. */
    public static Intent tap(MainActivity main, int row) {
        shadowOf((ListView) main.findViewById(R.id.lv_bleList)).performItemClick(row);
        // Robolectric only records the started intent and launches nothing, unlike Android, so
        // open has to build DeviceControlActivity from it.
        return shadowOf(main).getNextStartedActivity();
    }

    /** Starts DeviceControlActivity with the intent that MainActivity started. */
    public static ActivityController<DeviceControlActivity> open(Intent intent) {
        return Robolectric.buildActivity(DeviceControlActivity.class, intent).setup();
    }

    /** The whole start: the device screen, connected to the meter that is in range. */
    public static ActivityController<DeviceControlActivity> deviceScreen() throws Exception {
        MainActivity main = launch();
        search(main);
        ActivityController<DeviceControlActivity> device = open(tap(main, 0));
        connect();
        return device;
    }

    /** Waits until the device screen's connecting dialog has closed. */
    public static void connect() throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !ShadowDialog.getLatestDialog().isShowing();
            }
        });
    }

    /**
     * Runs the main thread, in step with the real time that the app's own threads and timers
     * take, until the condition holds; fails after 20 s.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }
}
