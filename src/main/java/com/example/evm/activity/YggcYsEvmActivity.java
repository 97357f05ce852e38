/*
 * Shows one budget plan: on creation it sends a single GET to "budget_plans" and fills three text
 * views from the response. A true "status" fills the views from the "data" object's "time",
 * "total" and "btotal" fields, each with a label prefix. A false status shows "error_message" and
 * closes the screen. A parse error shows a fixed message.
 */
package com.example.evm.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.cloudmall_evm.R;
import com.example.evm.abase.Abase;
import com.example.evm.httputils.HttpRequestListener;
import com.example.evm.httputils.HttpUtils;
import com.example.evm.util.ProgressDialogUtilEVM;
import com.example.evm.util.ToastUtilEVM;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class YggcYsEvmActivity extends Activity {

	RelativeLayout yggc_ys_back;
	TextView yggc_data, yggc_money, yggc_sy;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ys_evm);
		Abase.getActManager().addActivity(this);
		yggc_ys_back = (RelativeLayout) findViewById(R.id.yggc_ys_back);
		yggc_ys_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		yggc_data = (TextView) findViewById(R.id.yggc_data);
		yggc_money = (TextView) findViewById(R.id.yggc_money);
		yggc_sy = (TextView) findViewById(R.id.yggc_sy);
		initData();
	}

	public void initData() {
		ProgressDialogUtilEVM.showLoading(this);
		HttpUtils.executeGet(this, "budget_plans", new HashMap<String, String>(),
				new HttpRequestListener() {
					@Override
					public void onSuccess(String response) {
						Log.i("TAG", response);
						try {
							Log.i("TAG", response);
							JSONObject jsons = new JSONObject(response);
							// getBoolean and getString throw JSONException when a key is missing
							// or of the wrong type, which sends control to the catch block.
							if (jsons.getBoolean("status")) {
								JSONObject json = new JSONObject(jsons
										.getString("data"));
								yggc_data.setText("预算有效期："
										+ json.getString("time"));
								yggc_money.setText("预算金额："
										+ json.getString("total")
										+ "元");
								yggc_sy.setText("剩余预算金额："
										+ json.getString("btotal")
										+ "元");
							} else {
								ToastUtilEVM.show(YggcYsEvmActivity.this,
										jsons.getString("error_message"));
								// Closing the screen here means a failed budget lookup leaves
								// nothing half-filled on screen.
								finish();
							}
						}catch (JSONException e) {
							e.printStackTrace();
							ProgressDialogUtilEVM.dismiss(YggcYsEvmActivity.this);
							ToastUtilEVM.show(YggcYsEvmActivity.this,
									"数据读取异常");
						}
						ProgressDialogUtilEVM.dismiss(YggcYsEvmActivity.this);
					}

					@Override
					public void onFailure(int statusCode, String error_msg) {
						// A network failure only logs and removes the loading dialog; the screen
						// stays open with its views unfilled.
						Log.i("TAG", error_msg);
						ProgressDialogUtilEVM.dismiss(YggcYsEvmActivity.this);
					}
				});
	}
}
