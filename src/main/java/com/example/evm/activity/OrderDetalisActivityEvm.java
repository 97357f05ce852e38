/*
 * Shows one order's details. onCreate binds the views and then calls getData, which requests
 * orders/show for the "id" extra using the stored access token. The success callback fills every
 * view from the first order in the response. The loading dialog shown before the request is
 * dismissed in both callbacks. A false status or an unreadable response shows a toast and closes
 * the screen, while a request failure only dismisses the dialog and leaves the empty views open.
 */
package com.example.evm.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.cloudmall_evm.R;
import com.example.evm.abase.Abase;
import com.example.evm.abase.AbaseApp;
import com.example.evm.adapter.OrderDetailsAdapter;
import com.example.evm.httputils.HttpRequestListener;
import com.example.evm.httputils.HttpUtils;
import com.example.evm.mode.OrdersDemo;
import com.example.evm.util.ProgressDialogUtilEVM;
import com.example.evm.util.ToastUtilEVM;
import com.example.evm.view.NonScrollListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetalisActivityEvm extends Activity {

	private TextView order_num, order_state, order_up, order_content,
			order_remark, tv_spzj, tv_create_time, payment, addres_name,
			address_phoneNumber, address_address, tv_yhzj, order_fj;
	/**
	 * Set from the "id" extra in onCreate, but getData reads the extra from the intent again
	 * rather than using this field.
	 */
	private String id_2 = "";
	/**
	 * Only element 0 of the parsed list is read. It is kept as a field because the attachment
	 * click listener reads it again when tapped, after the callback has returned.
	 */
	private List<OrdersDemo> demo;
	private NonScrollListView list_view;
	private OrderDetailsAdapter adapter;
	private RelativeLayout rv_fj;

	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_details_evm);
		Abase.getActManager().addActivity(this);
		id_2 = getIntent().getStringExtra("id");
		rv_fj = (RelativeLayout) findViewById(R.id.rv_fj);
		order_fj = (TextView) findViewById(R.id.order_fj);
		findViewById(R.id.sureOrder_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// The back button reports result code 201 to the caller. The system back
						// key finishes without setting a result, so in that case the caller gets
						// the default cancelled result.
						setResult(201);
						finish();
					}
				});
		order_num = (TextView) findViewById(R.id.order_num);
		order_state = (TextView) findViewById(R.id.order_state);
		list_view = (NonScrollListView) findViewById(R.id.list_view);
		order_up = (TextView) findViewById(R.id.order_up);
		order_content = (TextView) findViewById(R.id.order_content);
		order_remark = (TextView) findViewById(R.id.order_remark);
		order_remark.setMovementMethod(ScrollingMovementMethod.getInstance());
		// Keep the parent from intercepting scroll gestures on the remark text
		order_remark.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					v.getParent().requestDisallowInterceptTouchEvent(true);
				}
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					v.getParent().requestDisallowInterceptTouchEvent(true);
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					v.getParent().requestDisallowInterceptTouchEvent(false);
				}
				// Returning false lets the TextView still handle each event, so its
				// ScrollingMovementMethod scrolls the remark. ACTION_UP then lets the parent
				// intercept touches again.
				return false;
			}
		});
		tv_spzj = (TextView) findViewById(R.id.tv_spzj);
		tv_create_time = (TextView) findViewById(R.id.tv_create_time);
		payment = (TextView) findViewById(R.id.payment);
		addres_name = (TextView) findViewById(R.id.addres_name);
		address_phoneNumber = (TextView) findViewById(R.id.address_phoneNumber);
		address_address = (TextView) findViewById(R.id.address_address);
		tv_yhzj = (TextView) findViewById(R.id.tv_yhzj);
		getData();

	}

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
								// "data" is a JSON array, and only element 0 is used below. An
								// empty array makes get(0) throw IndexOutOfBoundsException, which
								// is caught like a JSONException.
								demo = gson.fromJson(js.getString("data"),
										new TypeToken<List<OrdersDemo>>() {
										}.getType());
								order_num.setText(demo.get(0).getNum());
								order_state.setText(demo.get(0)
										.getWorkflow_state());
								// The adapter gets the first order's items together with its order
								// number.
								adapter = new OrderDetailsAdapter(demo.get(0)
										.getOrder_items(),
										OrderDetalisActivityEvm.this, demo
												.get(0).getNum());
								list_view.setAdapter(adapter);
								order_up.setText(demo.get(0).getInvoice_title());
								order_content.setText(demo.get(0)
										.getInvoice_type());
								// deliver_info holds comma-separated parts in the order name,
								// address, phone. For example, "Name,Street 1,555" fills the three
								// views in that order. The phone is the last part, so a comma inside
								// the address stays in the address; missing parts stay empty.
								String[] s = demo.get(0).getDeliver_info()
										.split(",", -1);
								addres_name.setText(s[0]);
								// With split's limit of -1, trailing empty parts are kept. For
								// example, "Name,Addr," gives three parts: the address is "Addr"
								// and the phone is blank. "Name,Addr" gives two parts: the address
								// is "Addr" and the phone is "". "A,B,C,555" gives an address of
								// "B,C" and a phone of "555".
								address_address.setText(s.length > 2 ? TextUtils.join(",", Arrays.copyOfRange(s, 1, s.length - 1)) : s.length > 1 ? s[1] : "");
								address_phoneNumber.setText(s.length > 2 ? s[s.length - 1] : "");
								order_remark.setText(demo.get(0).getRemark());
								payment.setText(demo.get(0).getPayment());
								// Both totals are shown with a yuan sign prepended to the raw
								// server value, with no number formatting.
								tv_spzj.setText("￥" + demo.get(0).getTotal());
								tv_yhzj.setText("￥"
										+ demo.get(0).getSave_price());
								tv_create_time.setText("下单时间："
										+ demo.get(0).getCreated_at());
								// An empty upload_file_url hides the attachment row. Otherwise the
								// row is labelled and shown, and a tap opens LookOrderFJActivity
								// with the server's relative path appended to the shop base URL.
								if (demo.get(0).getUpload_file_url()
										.equals("")) {
									rv_fj.setVisibility(View.GONE);
								} else {
									order_fj.setText("查看附件");
									rv_fj.setVisibility(View.VISIBLE);
									rv_fj.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View arg0) {
											Intent intent = new Intent(
													OrderDetalisActivityEvm.this,
													LookOrderFJActivity.class);
											intent.putExtra(
													"url",
													HttpUtils.getShopUrl()
															+ demo.get(0)
																	.getUpload_file_url());
											startActivity(intent);
										}
									});
								}

							} else {
								// A false status shows the server's error_message and then closes
								// the screen.
								ToastUtilEVM.show(
										OrderDetalisActivityEvm.this,
										js.getString("error_message"));
								finish();
							}
						} catch (JSONException | IndexOutOfBoundsException e) {
							e.printStackTrace();
							ToastUtilEVM.show(OrderDetalisActivityEvm.this,
									"获取订单详情有误");
							finish();
						}
						// This runs after the filled, false-status and parse-error paths alike, so
						// the dialog is dismissed even when finish() was already called.
						ProgressDialogUtilEVM.dismiss(OrderDetalisActivityEvm.this);
					}

					@Override
					public void onFailure(int arg0, String res) {
						// No message is shown on failure, and the screen stays open with blank
						// fields.
						ProgressDialogUtilEVM.dismiss(OrderDetalisActivityEvm.this);
					}
				});
	}
}
