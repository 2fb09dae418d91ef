/*
 * A settings screen for five measured quantities, each with a min and a max text field and a
 * checkbox that switches the pair on or off. onCreate installs a custom title bar, init() binds
 * the views and wires each checkbox to enable or disable its two fields, and initData() fills the
 * fields and boxes from the "MeterMate" SharedPreferences. onSave() runs checkValues(), which
 * copies all field texts into public static strings and tests only the ticked pairs. On "ok",
 * onSave() writes every box state and all ten captured strings back to the same preferences and
 * closes the screen. The checkboxes and captured strings are public static, so other code can read
 * them.
 */
package com.david.bluetooth4demo;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class SettingActivity extends Activity {

	/**
	 * Min/max input pairs, one pair per quantity; each pair is enabled only while its checkbox is
	 * ticked.
	 */
	private EditText TemMin, TemMax, HumMin, HumMax, ThemMin, ThemMax, DpMin,
			DpMax, WbMin, WbMax;
	/**
	 * Reassigned by init() on every onCreate, so these statics point at the views of the most
	 * recently created instance.
	 */
	public static CheckBox TemBtn, HumBtn, ThemBtn, DpBtn, WbBtn;
	/**
	 * These hold the raw text of each min (S) and max (B) field as of the last checkValues() call.
	 * onSave() persists these strings rather than reading the fields again.
	 */
	public static String TemS, TemB, HumS, HumB, ThemS, ThemB, DpS, DpB, WbS,
			WbB;
	/**
	 * Created in initData(); onSave() relies on editor, so initData() must have run before a save.
	 */
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);// 注意，一定要在setContentView()之前设置才有效
		setContentView(R.layout.activity_setting);
		// Installs custom_title after setContentView; head_center_text lives in that title layout,
		// so the lookup below must come after this call.
		this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.custom_title);
		TextView textView = (TextView) findViewById(R.id.head_center_text);
		textView.setText("BENETECH");
		// init() must run first: initData() writes into the views that init() finds, and they are
		// null before it.
		init();
		initData();
	}

	/**
	 * A missing key yields null, which setText shows as an empty field.
	 */
	private void initData() {
		// The editor is kept for onSave().
		sp = getSharedPreferences("MeterMate", MODE_PRIVATE);
		editor = sp.edit();
		TemMin.setText(sp.getString("TemMin", null));
		TemMax.setText(sp.getString("TemMax", null));
		HumMin.setText(sp.getString("HumMin", null));
		HumMax.setText(sp.getString("HumMax", null));
		ThemMin.setText(sp.getString("ThemMin", null));
		ThemMax.setText(sp.getString("ThemMax", null));
		DpMin.setText(sp.getString("DpMin", null));
		DpMax.setText(sp.getString("DpMax", null));
		WbMin.setText(sp.getString("WbMin", null));
		WbMax.setText(sp.getString("WbMax", null));
		// Checkbox states are stored as the strings "true"/"false", not booleans. Any other stored
		// text, or none, leaves the box unchecked.
		if ("true".equals(sp.getString("TemBtn", null)))
			TemBtn.setChecked(true);
		else
			TemBtn.setChecked(false);
		if ("true".equals(sp.getString("HumBtn", null)))
			HumBtn.setChecked(true);
		else
			HumBtn.setChecked(false);
		if ("true".equals(sp.getString("ThemBtn", null)))
			ThemBtn.setChecked(true);
		else
			ThemBtn.setChecked(false);
		if ("true".equals(sp.getString("DpBtn", null)))
			DpBtn.setChecked(true);
		else
			DpBtn.setChecked(false);
		if ("true".equals(sp.getString("WbBtn", null)))
			WbBtn.setChecked(true);
		else
			WbBtn.setChecked(false);
		// The checkbox listeners are already attached, but setChecked fires them only when the
		// state changes, so a box that keeps its state would leave its fields unsynced; this block
		// forces every pair to match its box.
		if (TemBtn.isChecked()) {
			TemMin.setEnabled(true);
			TemMax.setEnabled(true);
		} else {
			TemMin.setEnabled(false);
			TemMax.setEnabled(false);
		}
		if (HumBtn.isChecked()) {
			HumMin.setEnabled(true);
			HumMax.setEnabled(true);
		} else {
			HumMin.setEnabled(false);
			HumMax.setEnabled(false);
		}
		if (ThemBtn.isChecked()) {
			ThemMin.setEnabled(true);
			ThemMax.setEnabled(true);
		} else {
			ThemMin.setEnabled(false);
			ThemMax.setEnabled(false);
		}
		if (DpBtn.isChecked()) {
			DpMin.setEnabled(true);
			DpMax.setEnabled(true);
		} else {
			DpMin.setEnabled(false);
			DpMax.setEnabled(false);
		}
		if (WbBtn.isChecked()) {
			WbMin.setEnabled(true);
			WbMax.setEnabled(true);
		} else {
			WbMin.setEnabled(false);
			WbMax.setEnabled(false);
		}
	}

	/**
	 * Binds all views by id and gives each checkbox a listener that toggles both fields of its
	 * pair; disabling a field keeps its text, and onSave() still saves it.
	 */
	private void init() {
		TemMin = (EditText) findViewById(R.id.TemMin);
		TemMax = (EditText) findViewById(R.id.TemMax);
		HumMin = (EditText) findViewById(R.id.HumMin);
		HumMax = (EditText) findViewById(R.id.HumMax);
		ThemMin = (EditText) findViewById(R.id.ThemMin);
		ThemMax = (EditText) findViewById(R.id.ThemMax);
		DpMin = (EditText) findViewById(R.id.DpMin);
		DpMax = (EditText) findViewById(R.id.DpMax);
		WbMin = (EditText) findViewById(R.id.WbMin);
		WbMax = (EditText) findViewById(R.id.WbMax);
		TemBtn = (CheckBox) findViewById(R.id.TemBtn);
		HumBtn = (CheckBox) findViewById(R.id.HumBtn);
		ThemBtn = (CheckBox) findViewById(R.id.ThemBtn);
		DpBtn = (CheckBox) findViewById(R.id.DpBtn);
		WbBtn = (CheckBox) findViewById(R.id.WbBtn);

		// The same pattern repeats for the other four boxes below, each touching only its own
		// min/max pair.
		TemBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					TemMin.setEnabled(true);
					TemMax.setEnabled(true);
				} else {
					TemMin.setEnabled(false);
					TemMax.setEnabled(false);
				}
			}
		});
		HumBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					HumMin.setEnabled(true);
					HumMax.setEnabled(true);
				} else {
					HumMin.setEnabled(false);
					HumMax.setEnabled(false);
				}
			}
		});
		ThemBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					ThemMin.setEnabled(true);
					ThemMax.setEnabled(true);
				} else {
					ThemMin.setEnabled(false);
					ThemMax.setEnabled(false);
				}
			}
		});
		DpBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					DpMin.setEnabled(true);
					DpMax.setEnabled(true);
				} else {
					DpMin.setEnabled(false);
					DpMax.setEnabled(false);
				}
			}
		});
		WbBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					WbMin.setEnabled(true);
					WbMax.setEnabled(true);
				} else {
					WbMin.setEnabled(false);
					WbMax.setEnabled(false);
				}
			}
		});
	}

	/**
	 * Returns "null" if a field is empty, "c" if a value is outside the measuring range or is no
	 * whole number, "cs" if min > max, and "ok" otherwise. Only ticked quantities are validated.
	 * The first failure in the order Tem, Hum, Them, Dp, Wb decides the result. All ten strings
	 * are captured either way.
	 */
	public String checkValues() {
		// All ten texts are captured before any test, so onSave() always has fresh strings from
		// the latest call, ticked or not.
		TemS = TemMin.getText().toString();
		TemB = TemMax.getText().toString();
		HumS = HumMin.getText().toString();
		HumB = HumMax.getText().toString();
		ThemS = ThemMin.getText().toString();
		ThemB = ThemMax.getText().toString();
		DpS = DpMin.getText().toString();
		DpB = DpMax.getText().toString();
		WbS = WbMin.getText().toString();
		WbB = WbMax.getText().toString();

		try {
			if (TemBtn.isChecked()) {
				// Only the min's lower bound and the max's upper bound are tested; with the min ≤
				// max test this bounds both. Example: min "45", max "40" passes the range test (45
				// ≥ -10, 40 ≤ 50), then 45 > 40 returns "cs"; min "-20", max "30" returns "c".
				if (TemS.equals("") || TemB.equals(""))
					return "null";
				else if (Integer.valueOf(TemS) < -10 || Integer.valueOf(TemB) > 50)
					return "c";
				else if (Integer.valueOf(TemS) > Integer.valueOf(TemB))
					return "cs";
			}

			// Humidity range is 0 to 100; a pair whose box is unticked is skipped entirely, so its
			// text is not checked and may even be non-numeric.
			if (HumBtn.isChecked()) {
				if (HumS.equals("") || HumB.equals(""))
					return "null";
				else if (Integer.valueOf(HumS) < 0 || Integer.valueOf(HumB) > 100)
					return "c";
				else if (Integer.valueOf(HumS) > Integer.valueOf(HumB))
					return "cs";
			}

			// Range -50 to 1200 for this quantity.
			if (ThemBtn.isChecked()) {
				if (ThemS.equals("") || ThemB.equals(""))
					return "null";
				else if (Integer.valueOf(ThemS) < -50
						|| Integer.valueOf(ThemB) > 1200)
					return "c";
				else if (Integer.valueOf(ThemS) > Integer.valueOf(ThemB))
					return "cs";
			}

			// Range -20 to 50.
			if (DpBtn.isChecked()) {
				if (DpS.equals("") || DpB.equals(""))
					return "null";
				else if (Integer.valueOf(DpS) < -20 || Integer.valueOf(DpB) > 50)
					return "c";
				else if (Integer.valueOf(DpS) > Integer.valueOf(DpB))
					return "cs";
			}

			// Range -50 to 50.
			if (WbBtn.isChecked()) {
				if (WbS.equals("") || WbB.equals(""))
					return "null";
				else if (Integer.valueOf(WbS) < -50 || Integer.valueOf(WbB) > 50)
					return "c";
				else if (Integer.valueOf(WbS) > Integer.valueOf(WbB))
					return "cs";
			}
		} catch (NumberFormatException e) {
			// A lone sign, a decimal or a number too large for an int.
			return "c";
		}

		// Also reached when no box is ticked, since then nothing is tested.
		return "ok";
	}

	/**
	 * checkValues() runs again for each branch tested, and every run re-reads the fields. Each error
	 * code shows its own toast. Only "ok" saves and closes the screen.
	 */
	public void onSave(View view) {
		// Each branch calls checkValues() anew, so valid input runs it four times before saving,
		// while an empty field stops after one call.
		if (checkValues().equals("null"))
			Toast.makeText(SettingActivity.this,
					getResources().getString(R.string.Valuecannotbeempty),
					Toast.LENGTH_SHORT).show();
		else if (checkValues().equals("c"))
			Toast.makeText(
					SettingActivity.this,
					getResources().getString(
							R.string.Valuemustnotexceedthemeasuringrange),
					Toast.LENGTH_SHORT).show();
		else if (checkValues().equals("cs"))
			Toast.makeText(SettingActivity.this,
					getResources().getString(R.string.minimumcannotmaximum),
					Toast.LENGTH_SHORT).show();
		else if (checkValues().equals("ok")) {
			// Box states are written as "true"/"false" strings, the form initData() reads back.
			if (TemBtn.isChecked())
				editor.putString("TemBtn", "true");
			else
				editor.putString("TemBtn", "false");
			if (HumBtn.isChecked())
				editor.putString("HumBtn", "true");
			else
				editor.putString("HumBtn", "false");
			if (ThemBtn.isChecked())
				editor.putString("ThemBtn", "true");
			else
				editor.putString("ThemBtn", "false");
			if (DpBtn.isChecked())
				editor.putString("DpBtn", "true");
			else
				editor.putString("DpBtn", "false");
			if (WbBtn.isChecked())
				editor.putString("WbBtn", "true");
			else
				editor.putString("WbBtn", "false");
			// These strings come from the checkValues() call in the "ok" test just above, so they
			// match the text that passed validation.
			editor.putString("TemMin", TemS);
			editor.putString("TemMax", TemB);
			editor.putString("HumMin", HumS);
			editor.putString("HumMax", HumB);
			editor.putString("ThemMin", ThemS);
			editor.putString("ThemMax", ThemB);
			editor.putString("DpMin", DpS);
			editor.putString("DpMax", DpB);
			editor.putString("WbMin", WbS);
			editor.putString("WbMax", WbB);
			// commit() writes synchronously, so the values are stored before finish() closes the
			// screen.
			editor.commit();
			finish();
		}
	}
}
