package com.david.bluetooth4demo;

import static com.david.meter.AppStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.david.meter.AppStart;
import com.david.meter.Meter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DeviceScreenTest {
    private Meter meter;
    private ActivityController<DeviceControlActivity> screen;
    private DeviceControlActivity device;

    @Before
    public void connect() throws Exception {
        DeviceControlActivity.period = 1;
        meter = AppStart.phoneWithMeterInRange();
        screen = AppStart.deviceScreen();
        device = screen.get();
    }

    /** A failed test may leave polling on; it must not reach the next test's screen. */
    @After
    public void stopPolling() {
        if (device.timer1 != null) {
            device.timer1.cancel();
        }
    }

    static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** Waits until the list holds that many rows. */
    static void rows(final DeviceControlActivity device, final int rows) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return device.dataList.size() >= rows;
            }
        });
    }

    /** Start, until the list holds that many rows. */
    static void capture(DeviceControlActivity device, int rows) throws Exception {
        device.start.performClick();
        rows(device, rows);
    }

    /** A list row: NUM, TEM, HUM, OU, DEW, BOOL. */
    static Map<String, String> row(String... values) {
        Map<String, String> row = new HashMap<String, String>();
        String[] keys = {"NUM", "TEM", "HUM", "OU", "DEW", "BOOL"};
        for (int i = 0; i < keys.length; i++) {
            row.put(keys[i], values[i]);
        }
        return row;
    }

    @Test
    public void onlineMeasuringPollsDecodesChartsAndListsEachReadingAndStopStampsTheEnd() throws Exception {
        meter.setReading(-10.0, 30.0, 55.5, 12.5, 27.1);
        capture(device, 1);
        device.start.performClick();

        assertEquals(row("1", "30", "55.5", "-10", "12.5", "27.1"), device.dataList.get(0));
        XYMultipleSeriesRenderer renderer = (XYMultipleSeriesRenderer) field(device, "mRenderer");
        assertEquals("TEMP:30℃ WBGT:27.1 TDEW:12.5℃", renderer.getChartTitle());
        assertEquals(10.5, renderer.getYAxisMin(), 1e-9);
        assertEquals(32.0, renderer.getYAxisMax(), 1e-9);
        assertNotNull(device.firstDate);
        assertNotNull(device.lastDate);
        assertEquals(device.getString(R.string.startc), device.start.getText().toString());
        assertTrue(device.down.isEnabled());
    }

    @Test
    public void aTickedQuantityAlarmsPastItsLimitsButNotOnThem() throws Exception {
        SharedPreferences.Editor limits = device.getSharedPreferences("MeterMate", Context.MODE_PRIVATE).edit();
        limits.putString("TemBtn", "true").putString("TemMax", "30").putString("HumMax", "50").commit();
        Vibrator vibrator = (Vibrator) device.getSystemService(Context.VIBRATOR_SERVICE);

        meter.setReading(20, 30.0, 60, 10, 20);
        capture(device, 1);
        assertFalse(shadowOf(vibrator).isVibrating());
        assertEquals(0, ShadowToast.shownToastCount());

        meter.setReading(20, 30.1, 60, 10, 20);
        rows(device, 2);
        device.start.performClick();
        assertEquals(300, shadowOf(vibrator).getMilliseconds());
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(device.getString(R.string.Temperatureoutofrange), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theRadioButtonsSwitchBetweenTheThreeChartsAndTheList() throws Exception {
        ViewGroup chart = (ViewGroup) device.findViewById(R.id.chart);
        XYMultipleSeriesDataset dataset = (XYMultipleSeriesDataset) field(device, "mDataset");
        XYMultipleSeriesRenderer renderer = (XYMultipleSeriesRenderer) field(device, "mRenderer");

        device.findViewById(R.id.radio_button1).performClick();
        assertTrue(chart.getChildAt(0) instanceof GraphicalView);
        assertEquals(device.getString(R.string.HumiCure), renderer.getChartTitle());
        assertEquals(1, dataset.getSeriesCount());
        assertSame(field(device, "serieshum"), dataset.getSeriesAt(0));

        device.findViewById(R.id.radio_button2).performClick();
        assertEquals(device.getString(R.string.TypeKCure), renderer.getChartTitle());
        assertSame(field(device, "seriesou"), dataset.getSeriesAt(0));

        device.findViewById(R.id.radio_button3).performClick();
        assertSame(device.listview, chart.getChildAt(0));
        assertEquals(View.VISIBLE, device.sTitle.getVisibility());

        device.findViewById(R.id.radio_button0).performClick();
        assertEquals(device.getString(R.string.TempCure), renderer.getChartTitle());
        assertEquals(3, dataset.getSeriesCount());
        assertSame(field(device, "seriestem"), dataset.getSeriesAt(0));
        assertEquals(View.GONE, device.sTitle.getVisibility());
    }

    @Test
    public void beforeAnyRadioButtonEachTemperatureChartLineHasItsOwnColour() throws Exception {
        XYMultipleSeriesDataset dataset = (XYMultipleSeriesDataset) field(device, "mDataset");
        XYMultipleSeriesRenderer renderer = (XYMultipleSeriesRenderer) field(device, "mRenderer");
        assertSame(field(device, "seriestem"), dataset.getSeriesAt(0));
        assertEquals(Color.RED, renderer.getSeriesRendererAt(0).getColor());
        assertSame(field(device, "seriesbool"), dataset.getSeriesAt(1));
        assertEquals(Color.BLUE, renderer.getSeriesRendererAt(1).getColor());
    }

    @Test
    public void backAsksFirstAndYesStopsAndClosesTheConnection() throws Exception {
        device.start.performClick();
        device.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        device.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(exit.isShowing());
        assertFalse(device.isFinishing());

        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(device.getMainLooper()).idle();
        assertTrue(device.isFinishing());
        assertEquals(null, device.timer1);
        screen.destroy();
        BluetoothGatt gatt = shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(AppStart.ADDRESS))
                .getBluetoothGatts().get(0);
        assertFalse(shadowOf(gatt).isConnected());
        assertTrue(shadowOf(gatt).isClosed());
    }

    @Test
    public void leavingWhilePollingStopsThePolling() throws Exception {
        final List<Throwable> crashes = new ArrayList<Throwable>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable crash) {
                crashes.add(crash);
            }
        });
        try {
            capture(device, 1);
            screen.pause().stop().destroy();
            Thread.sleep(1500);
            assertEquals(new ArrayList<Throwable>(), crashes);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void byte2HexStryesWritesUpperCaseHexPairs() {
        assertEquals("0A FF 31", DeviceControlActivity.byte2HexStryes(new byte[] {0x0A, (byte) 0xFF, 0x31}));
        assertEquals("", DeviceControlActivity.byte2HexStryes(new byte[0]));
    }
}
