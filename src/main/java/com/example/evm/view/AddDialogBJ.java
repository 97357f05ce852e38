/*
 * Shows a bottom-anchored dialog where the user sets a purchase quantity, then hands the entered
 * text to a callback. The constructor only stores its arguments and reads the display. builder()
 * wires the close, minus, plus and confirm controls around one quantity field and creates the
 * Dialog, so it must run before show(). A text watcher keeps the field off zero, the buttons clamp
 * at one, and confirm delivers the text and dismisses.
 */
package com.example.evm.view;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;

import com.example.cloudmall_evm.R;
import com.example.evm.util.ToastUtilEVM;

public class AddDialogBJ {
	private Display display;
	private Dialog dialog;
	private Context context;
	private int num;
	// 条目选择监听器
	private OnSheetItemClickListener listener;

	public AddDialogBJ(Context context, int num, OnSheetItemClickListener listener) {
		this.context = context;
		this.num = num;
		this.listener = listener;
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
	}

	public AddDialogBJ builder() {
		// 获取Dialog布局
		View view = LayoutInflater.from(context).inflate(
				R.layout.shop_popup_good_details_addshop_evm, null);
		view.setMinimumWidth(display.getWidth());
		
		view.findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog field is assigned later in builder(), but a click can only arrive
				// once the dialog is showing, so it is set by then.
				dialog.dismiss();
			}
		});
		final ImageButton dialog_btn_reduce = (ImageButton) view.findViewById(R.id.dialog_tv_reduce);
		final ImageButton dialog_btn_add = (ImageButton) view.findViewById(R.id.dialog_tv_add);
		final EditText dialog_tv_num = (EditText) view.findViewById(R.id.dialog_tv_num);
		
		view.findViewById(R.id.filter_sure).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Empty text shows a toast and keeps the dialog open; any other text is passed on
				// exactly as typed, without parsing.
				if (dialog_tv_num.getText().toString().equals("")) {
					ToastUtilEVM.show(context, "请输入购买数量");
				}else {
					listener.getText(dialog_tv_num.getText().toString());
					dialog.dismiss();
				}
			}
		});
		
		dialog_tv_num.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// A value that parses to zero, such as "0" or "00", is replaced with "1"; that
				// setText re-enters this watcher with "1", which is not zero, so it stops there.
				// An empty field is left empty.
				if (!dialog_tv_num.getText().toString().equals("")) {
					if(Integer.parseInt(dialog_tv_num.getText().toString())==0){
						dialog_tv_num.setText(1+"");
					}
				}
			}
		});
		
		// Done after the watcher is attached, so a starting quantity of 0 shows as 1.
		dialog_tv_num.setText(num + "");
		
		dialog_btn_reduce.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// An empty field is first reset to 1 before the decrement check below.
				if (dialog_tv_num.getText().toString() == null || dialog_tv_num.getText().toString().equals("")) {
					dialog_tv_num.setText(1+"");
				}
				
				// Clamped at 1: "1" stays "1", while "5" becomes "4".
				if (Integer.parseInt(dialog_tv_num.getText().toString()) <= 1) {
					dialog_tv_num.setText(1+"");
				}else {
					dialog_tv_num.setText((Integer.parseInt(dialog_tv_num.getText().toString())-1)+"");
				}
			}
		});
		
		dialog_btn_add.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// An empty field becomes 1 and is then incremented, so pressing plus on an empty
				// field shows 2; "3" becomes "4".
				if (dialog_tv_num.getText().toString() == null || dialog_tv_num.getText().toString().equals("")) {
					dialog_tv_num.setText(1+"");
				}
				dialog_tv_num.setText((Integer.parseInt(dialog_tv_num.getText().toString())+1)+"");
			}
		});
		
		
		
		// 定义Dialog布局和参数
		dialog = new Dialog(context, R.style.ActionSheetDialogStyle_EVM);
		dialog.setContentView(view);
		Window dialogWindow = dialog.getWindow();
		
		dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.x = 0;
		lp.y = 0;
		dialogWindow.setAttributes(lp);
		return this;
	}

	public void show() {
		dialog.show();
	}

	public interface OnSheetItemClickListener {
		void getText(String str);
	}
}
