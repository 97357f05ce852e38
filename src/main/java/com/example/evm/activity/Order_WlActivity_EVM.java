/*
 * Shows an order's delivery tracking. The number from the "num" extra is appended to the order
 * label, and then getData requests orders/track for the "id" extra. The data object's delivery_way
 * is passed to ListOrder_wl_Adapter together with the parsed track list. An empty or null list
 * replaces the list with the tv_order placeholder. A server msg is shown as a toast and closes the
 * screen, while a false status, a parse error or a request failure only shows a toast.
 */
package com.example.evm.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.cloudmall_evm.R;
import com.example.evm.abase.Abase;
import com.example.evm.abase.AbaseApp;
import com.example.evm.adapter.ListOrder_wl_Adapter;
import com.example.evm.httputils.HttpRequestListener;
import com.example.evm.httputils.HttpUtils;
import com.example.evm.mode.TrackMode;
import com.example.evm.util.ProgressDialogUtilEVM;
import com.example.evm.util.ToastUtilEVM;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONObject;

public class Order_WlActivity_EVM extends Activity {
	private ListView listview;
	private TextView tv_order_num, tv_order;
	private List<TrackMode> list;
	private ListOrder_wl_Adapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wl_evm);
		Abase.getActManager().addActivity(this);
		findViewById(R.id.order_wl_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						finish();
					}
				});
		tv_order_num = (TextView) findViewById(R.id.order_wl_num);
		listview = (ListView) findViewById(R.id.order_wl_list);
		tv_order = (TextView) findViewById(R.id.tv_order);
		// append keeps the label text already set in the layout and adds the number after it.
		tv_order_num.append(getIntent().getStringExtra("num"));
		getData();
	}

	private void getData() {
		ProgressDialogUtilEVM.showLoading(this);
		HttpUtils.executeGet(
				this,
				"orders/track?access_token=" + AbaseApp.getTokenEVM()
						+ "&order_id=" + getIntent().getStringExtra("id"),
				null, new HttpRequestListener() {

					@Override
					public void onSuccess(String res) {
						// The dialog is dismissed before parsing, so every outcome below leaves it
						// closed.
						ProgressDialogUtilEVM.dismiss(Order_WlActivity_EVM.this);
						Log.i("TAG", res);
						try {
							JSONObject js = new JSONObject(res);
							if (js.getBoolean("status")) {
								JSONObject js_data = new JSONObject(
										js.getString("data"));
								int delivery_way = js_data
										.getInt("delivery_way");
								// isNull is true both when msg is absent and when it is JSON null,
								// and either case is treated as tracking data being present.
								if (js_data.isNull("msg")) {
									Gson gson = new Gson();
									List<TrackMode> list = gson.fromJson(
											js_data.getString("track"),
											new TypeToken<List<TrackMode>>() {
											}.getType());
									// Gson gives null for a JSON null track value, so both null
									// and an empty array show the placeholder text instead of the
									// list.
									if (list != null && list.size() >= 1) {
										adapter = new ListOrder_wl_Adapter(
												list,
												Order_WlActivity_EVM.this,
												delivery_way);
										listview.setAdapter(adapter);
									} else {
										listview.setVisibility(View.GONE);
										tv_order.setVisibility(View.VISIBLE);
									}
								} else {
									ToastUtilEVM.show(Order_WlActivity_EVM.this,
											js_data.getString("msg"));
									finish();
								}
							} else {
								// Unlike a server msg, a false status leaves the screen open after
								// the toast.
								ToastUtilEVM.show(Order_WlActivity_EVM.this,
										js.getString("error_message"));
							}
						} catch (Exception e) {
							// This catches any Exception, including a missing delivery_way or
							// track key, shows a fixed parse-failure toast and keeps the screen
							// open.
							ToastUtilEVM.show(Order_WlActivity_EVM.this, "解析失败");
						}
					}

					@Override
					public void onFailure(int arg0, String res) {
						ProgressDialogUtilEVM.dismiss(Order_WlActivity_EVM.this);
						// The failure text from the request layer is shown as the toast exactly as
						// received.
						ToastUtilEVM.show(Order_WlActivity_EVM.this, res);
					}
				});
	}

}
