/*
 * Lists an order's items through OrderDetailsAdapter, built with the first order's items, its id
 * and the flag 1. The items come from the same orders/show request used for the details screen,
 * for the "id" extra. getData runs from onCreate and again from every onResume, so the list is
 * rebuilt whenever the screen comes back to the front. Because onResume follows onCreate, a fresh
 * start sends two requests. A false status or an unreadable response shows a toast and closes the
 * screen.
 */
package com.example.evm.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.example.cloudmall_evm.R;
import com.example.evm.abase.Abase;
import com.example.evm.abase.AbaseApp;
import com.example.evm.adapter.OrderDetailsAdapter;
import com.example.evm.httputils.HttpRequestListener;
import com.example.evm.httputils.HttpUtils;
import com.example.evm.mode.OrdersDemo;
import com.example.evm.util.ProgressDialogUtilEVM;
import com.example.evm.util.ToastUtilEVM;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderPJActivityEvm extends Activity {
	private ListView list_view;
	private List<OrdersDemo> demo;
	private OrderDetailsAdapter commentAdapter;

	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_list_evm);
		Abase.getActManager().addActivity(this);
		findViewById(R.id.sureOrder_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						finish();
					}
				});
		list_view = (ListView) findViewById(R.id.list_view);
		getData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refetching here rebuilds the list with fresh server data after the user returns from
		// another screen.
		getData();
	};

	private void getData() {
		ProgressDialogUtilEVM.showLoading(this);
		HttpUtils.executeGet(this,
				"orders/show?access_token=" + AbaseApp.getTokenEVM()
						+ "&order_id="
						+ getIntent().getStringExtra("id"), null,
				new HttpRequestListener() {

					@Override
					public void onSuccess(String res) {
						Log.i("TAG", res);
						try {
							JSONObject js = new JSONObject(res);
							if (js.getBoolean("status")) {
								Gson gson = new Gson();
								demo = gson.fromJson(js.getString("data"),
										new TypeToken<List<OrdersDemo>>() {
										}.getType());
								// Each refresh replaces the previous adapter with a new one. This
								// call passes the order id, where the details screen passes the
								// order number.
								commentAdapter = new OrderDetailsAdapter(demo
										.get(0).getOrder_items(),
										OrderPJActivityEvm.this, demo.get(0)
												.getId(), 1);
								list_view.setAdapter(commentAdapter);
							} else {
								ToastUtilEVM.show(OrderPJActivityEvm.this,
										js.getString("error_message"));
								finish();
							}
						} catch (JSONException | IndexOutOfBoundsException e) {
							e.printStackTrace();
							ToastUtilEVM.show(OrderPJActivityEvm.this,
									"获取订单详情有误");
							finish();
						}
						ProgressDialogUtilEVM.dismiss(OrderPJActivityEvm.this);
					}

					@Override
					public void onFailure(int arg0, String res) {
						// On failure only the dialog is dismissed, so the last list shown stays in
						// place; on the first load that list is empty.
						ProgressDialogUtilEVM.dismiss(OrderPJActivityEvm.this);
					}
				});
	}
}
