/*
 * Checks the settings screen under Robolectric: each test opens it, types into its fields, presses
 * save, and checks the toast, whether the screen closes, and the "MeterMate" shared preferences.
 * Each quantity is kept there as three strings: a "<name>Btn" tick stored as "true" or "false",
 * plus "<name>Min" and "<name>Max".
 */
package com.david.bluetooth4demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.david.meter.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private static String text(SettingActivity settings, int field) {
        return ((TextView) settings.findViewById(field)).getText().toString();
    }

    private static void type(SettingActivity settings, int field, String value) {
        ((EditText) settings.findViewById(field)).setText(value);
    }

    private static void save(SettingActivity settings) {
        // The save button is found by position, as the last child of the layout's root view, so
        // adding a view after it in the layout would make this click that view instead.
        ViewGroup screen = (ViewGroup) ((ViewGroup) settings.findViewById(android.R.id.content)).getChildAt(0);
        screen.getChildAt(screen.getChildCount() - 1).performClick();
    }

    @Test
    public void settingsShowTheStoredLimitsATickEnablesItsFieldsAndSaveStoresAllAndCloses() throws Exception {
        AppStart.phoneWithMeterInRange();
        DeviceControlActivity device = AppStart.deviceScreen().get();
        device.down.performClick();
        device.menuWindow.getContentView().findViewById(R.id.setting).performClick();
        // Robolectric only records the intent that the menu item starts, so the screen is built
        // from that intent here to receive its extras.
        Intent intent = shadowOf(device).getNextStartedActivity();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();

        assertEquals("BENETECH", text(settings, R.id.head_center_text));
        assertEquals("-10", text(settings, R.id.TemMin));
        assertEquals("1200", text(settings, R.id.ThemMax));
        // While its box is unticked, the temperature fields are disabled; one click on the box
        // enables both min and max.
        assertFalse(SettingActivity.TemBtn.isChecked());
        assertFalse(settings.findViewById(R.id.TemMin).isEnabled());
        SettingActivity.TemBtn.performClick();
        assertTrue(settings.findViewById(R.id.TemMin).isEnabled());
        assertTrue(settings.findViewById(R.id.TemMax).isEnabled());

        type(settings, R.id.TemMin, "0");
        type(settings, R.id.TemMax, "40");
        // HumMax is typed while humidity stays unticked; it is saved anyway, with HumBtn stored as
        // false.
        type(settings, R.id.HumMax, "500");
        save(settings);
        // Saving with every value acceptable closes the screen; the refusals in the third test
        // leave it open.
        assertTrue(settings.isFinishing());
        SharedPreferences stored = settings.getSharedPreferences("MeterMate", Context.MODE_PRIVATE);
        assertEquals("true", stored.getString("TemBtn", null));
        assertEquals("0", stored.getString("TemMin", null));
        assertEquals("40", stored.getString("TemMax", null));
        assertEquals("false", stored.getString("HumBtn", null));
        assertEquals("500", stored.getString("HumMax", null));
    }

    @Test
    public void beforeAnythingIsStoredTheBoxesAreUntickedAndTheFieldsEmpty() {
        SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
        assertFalse(SettingActivity.WbBtn.isChecked());
        assertEquals("", text(settings, R.id.WbMax));
        assertFalse(settings.findViewById(R.id.WbMax).isEnabled());
    }

    @Test
    public void saveRefusesAnEmptyFieldAnOutOfRangeValueAndMinAboveMax() {
        SharedPreferences.Editor stored = RuntimeEnvironment.getApplication()
                .getSharedPreferences("MeterMate", Context.MODE_PRIVATE).edit();
        for (String quantity : new String[] {"Tem", "Hum", "Them", "Dp", "Wb"}) {
            // All five quantities start unticked with limits 0 and 10, and only Dp is ticked
            // afterwards, so each refusal below comes from the Dp fields.
            stored.putString(quantity + "Btn", "false").putString(quantity + "Min", "0").putString(quantity + "Max", "10");
        }
        // commit writes synchronously, so the values are in place before the activity reads them
        // on setup.
        stored.putString("DpBtn", "true").commit();
        SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);

        type(settings, R.id.DpMax, "");
        save(settings);
        assertEquals(settings.getString(R.string.Valuecannotbeempty), ShadowToast.getTextOfLatestToast());
        // 51 is refused as out of range, not as empty, so Dp's upper limit is below 51.
        type(settings, R.id.DpMax, "51");
        save(settings);
        assertEquals(settings.getString(R.string.Valuemustnotexceedthemeasuringrange), ShadowToast.getTextOfLatestToast());
        // Both 20 and 19 pass the range check, so only the minimum above the maximum is left to
        // refuse.
        type(settings, R.id.DpMin, "20");
        type(settings, R.id.DpMax, "19");
        save(settings);
        assertEquals(settings.getString(R.string.minimumcannotmaximum), ShadowToast.getTextOfLatestToast());
        // A lone minus sign is not empty, yet it gets the out-of-range message.
        type(settings, R.id.DpMin, "-");
        save(settings);
        assertEquals(settings.getString(R.string.Valuemustnotexceedthemeasuringrange), ShadowToast.getTextOfLatestToast());
        // After four refusals the screen stays open and DpMax keeps the seeded 10.
        assertFalse(settings.isFinishing());
        assertEquals("10", settings.getSharedPreferences("MeterMate", Context.MODE_PRIVATE).getString("DpMax", null));
    }
}
