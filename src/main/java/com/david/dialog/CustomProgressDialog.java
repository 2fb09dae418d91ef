/*
 * Builds a centered loading dialog with the CustomProgressDialog style and customprogressdialog
 * layout, whose image animation starts on focus change and whose message text can be replaced.
 * createDialog() keeps the newest dialog in a static field that onWindowFocusChanged, setTitile
 * and setMessage read instead of this, so they act on the last dialog built.
 */
package com.david.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.david.bluetooth4demo.R;

public class CustomProgressDialog extends Dialog {

	private Context context = null;
	/**
	 * Overwritten by every createDialog() call; a null value makes onWindowFocusChanged do
	 * nothing.
	 */
	private static CustomProgressDialog customProgressDialog = null;

	public CustomProgressDialog(Context context) {
		super(context);
		this.context = context;
	}

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * 初始化
	 * 
	 * @param context
	 *            : 上下文
	 */
	public static CustomProgressDialog createDialog(Context context) {
		customProgressDialog = new CustomProgressDialog(context,
				R.style.CustomProgressDialog);
		customProgressDialog.setContentView(R.layout.customprogressdialog);
		// Sets gravity directly on the window's attribute object.
		customProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;

		return customProgressDialog;
	}

	/**
	 * 显示加载页面
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (customProgressDialog == null) {
			return;
		}

		ImageView imageView = (ImageView) customProgressDialog
				.findViewById(R.id.loadingImageView);
		// The image's background must be an AnimationDrawable, or this cast throws
		// ClassCastException.
		AnimationDrawable animationDrawable = (AnimationDrawable) imageView
				.getBackground();
		animationDrawable.start();
	}

	/**
	 * 不设置标题，仅返回当前对话框
	 */
	public CustomProgressDialog setTitile(String strTitle) {
		return customProgressDialog;
	}

	/**
	 * 设置正在加载中...
	 */
	public CustomProgressDialog setMessage(String strMessage) {
		// setMessage needs createDialog() to have run, since it reads the static dialog.
		TextView tvMsg = (TextView) customProgressDialog
				.findViewById(R.id.id_tv_loadingmsg);

		// When the layout has no such view, the text is left alone and the dialog is still
		// returned.
		if (tvMsg != null) {
			tvMsg.setText(strMessage);
		}

		return customProgressDialog;
	}
}
