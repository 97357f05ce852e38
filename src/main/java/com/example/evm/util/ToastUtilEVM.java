package com.example.evm.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.example.cloudmall_evm.R;
import com.example.evm.abase.Abase;

public class ToastUtilEVM {
	/**
	 * One Toast shared by all calls; it is created with the application context of the first call
	 * and reused after that, so it holds no Activity.
	 */
	static Toast toast;

	public static void show(Context context, String text) {
		// A null context falls back to Abase.getContext().
		if (context == null) {
			context = Abase.getContext();
		}
		context = context.getApplicationContext();
		if (toast != null) {
			toast.setGravity(Gravity.CENTER, 0, 0);
			View view = LayoutInflater.from(context).inflate(
					R.layout.common_toast_evm, null);
			// The layout's root view must be a TextView, otherwise the cast throws
			// ClassCastException.
			TextView messageText = (TextView) view;
			messageText.setText(text);
			toast.setView(view);
			toast.setDuration(Toast.LENGTH_LONG);
			toast.show();
		} else {
			toast = new Toast(context);
			toast.setGravity(Gravity.CENTER, 0, 0);
			View view = LayoutInflater.from(context).inflate(
					R.layout.common_toast_evm, null);
			TextView messageText = (TextView) view;
			messageText.setText(text);
			toast.setView(view);
			toast.setDuration(Toast.LENGTH_LONG);
			toast.show();
		}
	}

	public static void dimss() {
		if (toast != null) {
			toast.cancel();
		}

	}
}
