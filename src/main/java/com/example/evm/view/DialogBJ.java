/*
 * Shows a bottom-anchored dialog that lists the given products in a NonScrollListView through
 * DialogBJListAdapter, and on confirm passes the list returned by the adapter's getFoodtypes() to
 * the listener. The constructor stores its arguments and reads the display. builder() inflates the
 * view, binds the adapter, wires close and confirm, and creates the Dialog, so it must run before
 * show().
 */
package com.example.evm.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.example.cloudmall_evm.R;
import com.example.evm.adapter.DialogBJListAdapter;
import com.example.evm.mode.Cabinet_products;

import java.util.List;

public class DialogBJ {
	private Display display;
	private Dialog dialog;
	//商品列表
	private NonScrollListView lv_categoried;
	private Context context;
	private List<Cabinet_products> products;
	private OnSheetItemClickListener listener;//条目选择监听器
	public DialogBJ(Context context,List<Cabinet_products> products,OnSheetItemClickListener listener){
		this.context = context;
		this.products = products;
		this.listener = listener;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
	}
	//为创建好的dialog添加自定义样式VIEW和定义样式
	 public DialogBJ builder() {
	        // 获取Dialog布局
	        View view = LayoutInflater.from(context).inflate(
	                R.layout.popup_good_details_addshop_evm, null);
	        // Minimum width is set to the display width so the list sheet spans the whole screen.
	        view.setMinimumWidth(display.getWidth());
	        lv_categoried = (NonScrollListView) view.findViewById(R.id.lv_categoried);
	        final DialogBJListAdapter dialogBJListAdapter = new DialogBJListAdapter(products,context);
	        lv_categoried.setAdapter(dialogBJListAdapter);
	        view.findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Close dismisses without calling the listener, so no selection is delivered.
					dialog.dismiss();
				}
			});
	        view.findViewById(R.id.filter_sure).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The adapter is captured here so confirm reads its state at click time, not
					// at build time.
					listener.getText(dialogBJListAdapter.getFoodtypes());
					dialog.dismiss();
				}
			});
	        // 定义Dialog布局和参数
	        dialog = new Dialog(context, R.style.ActionSheetDialogStyle_EVM);
	        dialog.setContentView(view);
	        Window dialogWindow = dialog.getWindow();
	        //设置在屏幕的底部显示 居左显示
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
	        void getText(List<Cabinet_products> foodtypes);
	    }
}
