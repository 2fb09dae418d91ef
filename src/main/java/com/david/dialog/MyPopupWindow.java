/*
 * A full-width popup menu inflated from the detail layout whose five buttons all report to the
 * caller's single click listener. A seek bar edits the shared static DeviceControlActivity.period,
 * keeps it at 1 or more, and shows it in a label. A touch released above pop_layout dismisses the
 * popup.
 */
package com.david.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.david.bluetooth4demo.DeviceControlActivity;
import com.david.bluetooth4demo.R;

public class MyPopupWindow extends PopupWindow {

	private Button save, download, on_line, open, setting;
	public TextView show_time;
	public SeekBar time_period;

	private View mMenuView;

	public MyPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Inflated without a parent; the popup owns the view through setContentView below.
		mMenuView = inflater.inflate(R.layout.detail, null);
		download = (Button) mMenuView.findViewById(R.id.download);
		on_line = (Button) mMenuView.findViewById(R.id.on_line);
		save = (Button) mMenuView.findViewById(R.id.save);
		open = (Button) mMenuView.findViewById(R.id.open);
		setting = (Button) mMenuView.findViewById(R.id.setting);
		show_time = (TextView) mMenuView.findViewById(R.id.show_time);
		time_period = (SeekBar) mMenuView.findViewById(R.id.time_period);

		// listener
		download.setOnClickListener(itemsOnClick);
		on_line.setOnClickListener(itemsOnClick);
		save.setOnClickListener(itemsOnClick);
		open.setOnClickListener(itemsOnClick);
		setting.setOnClickListener(itemsOnClick);
		time_period
				.setOnSeekBarChangeListener(new OnSeekBarChangeListenerImp());
		this.setContentView(mMenuView);
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setTouchable(true);
		this.setAnimationStyle(R.style.PopupAnimation);
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		// A transparent background drawable is set alongside focusable and touchable.
		this.setBackgroundDrawable(dw);

		// 点击弹出布局上方区域时关闭
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// pop_layout's top within its parent marks where the menu starts; the root touch
				// listener returns true, so it consumes every touch it receives. Example: top 300,
				// release at y = 120 dismisses; release at y = 400 does not.
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});
		// The listener is already attached, so a change made here also passes through
		// onProgressChanged.
		time_period.setProgress(DeviceControlActivity.period);
		// The label is built as the frequency text, the period number, then the unit text.
		show_time.setText(mMenuView.getResources().getString(
				R.string.Onlinemeasurementfrequency)
				+ DeviceControlActivity.period
				+ mMenuView.getResources().getString(R.string.Secondgroup));
	}

	private class OnSeekBarChangeListenerImp implements
			SeekBar.OnSeekBarChangeListener {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// A bar moved to 0 is pushed back to 1, and period is read from getProgress() rather
			// than progress, so 1 is what gets stored.
			if (progress < 1)
				seekBar.setProgress(1);
			DeviceControlActivity.period = time_period.getProgress();
			show_time.setText(mMenuView.getResources().getString(
					R.string.Onlinemeasurementfrequency)
					+ DeviceControlActivity.period
					+ mMenuView.getResources().getString(R.string.Secondgroup));
		}
	}

}
