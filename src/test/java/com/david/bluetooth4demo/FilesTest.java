package com.david.bluetooth4demo;

import static com.david.bluetooth4demo.DeviceScreenTest.capture;
import static com.david.bluetooth4demo.DeviceScreenTest.field;
import static com.david.bluetooth4demo.DeviceScreenTest.row;
import static com.david.meter.AppStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.AdapterView;

import com.david.meter.AppStart;
import com.david.meter.Meter;

import java.io.File;
import java.io.FileWriter;
import java.util.concurrent.Callable;

import jxl.Sheet;
import jxl.Workbook;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import org.achartengine.model.XYSeries;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FilesTest {
    private static final File DIR = new File("mnt/sdcard/data_logger");
    private Meter meter;
    private DeviceControlActivity device;

    @Before
    public void connect() throws Exception {
        DeviceControlActivity.period = 1;
        meter = AppStart.phoneWithMeterInRange();
        device = AppStart.deviceScreen().get();
    }

    @After
    public void removeFiles() {
        if (device.timer1 != null) {
            device.timer1.cancel();
        }
        File[] files = DIR.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            files[i].delete();
        }
        for (File dir = DIR; dir != null; dir = dir.getParentFile()) {
            dir.delete();
        }
    }

    private void menu(int item) {
        device.down.performClick();
        device.menuWindow.getContentView().findViewById(item).performClick();
    }

    private static File only() {
        File[] files = DIR.listFiles();
        assertEquals(1, files.length);
        return files[0];
    }

    private static void workbook(String name, double[]... rows) throws Exception {
        DIR.mkdirs();
        WritableWorkbook book = Workbook.createWorkbook(new File(DIR, name));
        WritableSheet sheet = book.createSheet("Data", 0);
        for (int i = 0; i < rows.length; i++) {
            for (int j = 0; j < rows[i].length; j++) {
                sheet.addCell(new jxl.write.Number(j, i, rows[i][j]));
            }
        }
        book.write();
        book.close();
    }

    /** Opens the file list and taps or long-presses the row of that file. */
    private void pick(String name, boolean longPress) {
        menu(R.id.open);
        int row = 0;
        while (!device.fileList.get(row).get("FILE").equals(name)) {
            row++;
        }
        AdapterView<?> list = device.listview1;
        if (longPress) {
            list.getOnItemLongClickListener().onItemLongClick(list, list, row, row);
        } else {
            list.performItemClick(list, row, row);
        }
    }

    @Test
    public void downloadGathersTheStoredRecordsAndDropsAPartialLastOne() throws Exception {
        meter.store(21.0, 22.5, 40.0, 8.0, 19.5);
        meter.store(-1.5, 23.0, 41.0, 9.0, 0.5);
        meter.store(20.0, 24.0, 42.0, 10.0, 21.0);
        menu(R.id.download);
        shadowOf(Looper.getMainLooper()).idle();
        device.sendBroadcast(new Intent("com.example.bluetooth.le.ACTION_DATA_AVAILABLE")
                .putExtra("com.example.bluetooth.le.EXTRA_DATA", new byte[7]));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !ShadowDialog.getLatestDialog().isShowing();
            }
        });

        assertEquals(3, device.dataList.size());
        assertEquals(row("2", "23.0", "41.0", "-1.5", "9.0", ".5"), device.dataList.get(1));
        assertEquals(24.0, ((XYSeries) field(device, "seriestem")).getY(2), 1e-9);

        menu(R.id.save);
        assertTrue(only().getName().endsWith("-storagedata.xls"));
        assertFalse(only().getName().contains(":"));
    }

    @Test
    public void saveWritesASingleReadingCaptureNamedStartToStop() throws Exception {
        meter.setReading(25.3, 30.0, 55.5, 12.5, 27.1);
        capture(device, 1);
        device.start.performClick();
        menu(R.id.save);

        File saved = only();
        assertEquals(device.firstDate + "~" + device.lastDate + ".xls", saved.getName());
        assertFalse(saved.getName().contains(":"));
        assertEquals(device.getString(R.string.Datahasbeensaved), ShadowToast.getTextOfLatestToast());
        Sheet sheet = Workbook.getWorkbook(saved).getSheet(0);
        assertEquals(1, sheet.getRows());
        String[] row = {"1", "30", "55.5", "25.3", "12.5", "27.1"};
        for (int j = 0; j < row.length; j++) {
            assertEquals(row[j], sheet.getCell(j, 0).getContents());
        }
    }

    @Test
    public void saveRefusesEmptyDataAndDataOpenedFromAFile() throws Exception {
        menu(R.id.save);
        assertEquals(device.getString(R.string.Savethedatacannotbeempty), ShadowToast.getTextOfLatestToast());

        workbook("a.xls", new double[] {1, 25, 50, 30, 10, 20});
        pick("a.xls", false);
        menu(R.id.save);
        assertEquals(device.getString(R.string.Thedatahasbeensaved), ShadowToast.getTextOfLatestToast());
        assertEquals(1, DIR.list().length);
    }

    @Test
    public void openReadsAWorkbookBackAndAFileThatIsNoneLeavesTheListEmpty() throws Exception {
        workbook("a.xls", new double[] {1, 25, 50, 30, 10, 20}, new double[] {2, 26.5, 51, 31, 11, 21});
        FileWriter junk = new FileWriter(new File(DIR, "junk.xls"));
        junk.write("not a workbook");
        junk.close();

        pick("a.xls", false);
        assertEquals(2, device.fileList.size());
        assertEquals(2, device.dataList.size());
        assertEquals("26.5", device.dataList.get(1).get("TEM"));
        assertEquals(26.5, ((XYSeries) field(device, "seriestem")).getY(1), 1e-9);
        assertEquals(device.getString(R.string.filealreadyopen), ShadowToast.getTextOfLatestToast());

        pick("junk.xls", false);
        assertEquals(0, device.dataList.size());
    }

    @Test
    public void aLongPressOffersDeleteWhichRemovesTheFileAndReloadsTheList() throws Exception {
        workbook("a.xls", new double[] {1, 25, 50, 30, 10, 20});
        workbook("b.xls", new double[] {1, 25, 50, 30, 10, 20});
        pick("a.xls", true);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tvdel).performClick();

        assertFalse(new File(DIR, "a.xls").exists());
        assertEquals(1, device.fileList.size());
        assertEquals("b.xls", device.fileList.get(0).get("FILE"));
        assertEquals(device.getString(R.string.Deletesuccess), ShadowToast.getTextOfLatestToast());
    }

    /** 9999 readings as if captured from the first reading on. */
    private void almostFull() throws Exception {
        for (String name : new String[] {"seriestem", "serieshum", "seriesou", "seriesdew", "seriesbool"}) {
            XYSeries series = (XYSeries) field(device, name);
            for (int i = 1; i <= 9999; i++) {
                series.add(i, 20);
            }
        }
        java.lang.reflect.Field counter = DeviceControlActivity.class.getDeclaredField("counter");
        counter.setAccessible(true);
        counter.setLong(device, 9999);
        device.firstDate = "2026-12-16_08-00-00";
    }

    private AlertDialog full() throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null
                        && ShadowAlertDialog.getLatestAlertDialog().isShowing();
            }
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void aFullBufferAsksToSaveYesSavesThenClearsAndNoOnlyClears() throws Exception {
        XYSeries temperatures = (XYSeries) field(device, "seriestem");
        almostFull();
        device.start.performClick();
        full().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(10000, Workbook.getWorkbook(only()).getSheet(0).getRows());
        // Polling goes on, so one new reading may already be in.
        assertTrue(temperatures.getItemCount() <= 1);
        assertFalse(device.data_full);

        almostFull();
        full().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        device.start.performClick();
        assertEquals(1, DIR.list().length);
        assertTrue(temperatures.getItemCount() <= 1);
    }
}
