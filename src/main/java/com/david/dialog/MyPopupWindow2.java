/*
 * A full-width popup inflated from the languages layout whose four buttons all report to one click
 * listener supplied by the caller, who tells the buttons apart. It shows with a transparent
 * background and the PopupAnimation style, and it dismisses itself when a touch is released above
 * pop_layout2.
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

import com.david.bluetooth4demo.R;

public class MyPopupWindow2 extends PopupWindow {
	private Button chinese, english, course, about;
	private View mMenuView;

	public MyPopupWindow2(Activity context, View.OnClickListener itemsOnClick) {
		super(context);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Inflated without a parent; setContentView below hands this view to the popup.
		mMenuView = inflater.inflate(R.layout.languages, null);
		chinese = (Button) mMenuView.findViewById(R.id.btn_chinese);
		english = (Button) mMenuView.findViewById(R.id.btn_english);
		course = (Button) mMenuView.findViewById(R.id.course);
		about = (Button) mMenuView.findViewById(R.id.about);

		// listener
		chinese.setOnClickListener(itemsOnClick);
		english.setOnClickListener(itemsOnClick);
		course.setOnClickListener(itemsOnClick);
		about.setOnClickListener(itemsOnClick);
		
		this.setContentView(mMenuView);
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setTouchable(true);
		this.setAnimationStyle(R.style.PopupAnimation);
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		this.setBackgroundDrawable(dw);

		// 点击弹出布局上方区域时关闭
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// pop_layout2's top marks the start of the visible menu; a release at a y above it
				// closes the popup. The listener returns true, so it consumes every touch on the
				// root view.
				int height = mMenuView.findViewById(R.id.pop_layout2).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});

	}

}
