/*
 * Shows either the user's invoice list or shipping address list in one non-scrolling list, loading
 * up to 100 entries from the server with the stored token. When the caller passed a nonzero
 * order_buy, tapping an entry hands it back to the caller and closes the screen: an invoice with
 * result code 201, an address with 202. Otherwise a tapped address opens AddAddressActivity for
 * editing. Whatever the started screen returns, the list is reloaded. A login-required error
 * clears the token and finishes every activity the manager tracks.
 */
package com.example.evm.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.example.cloudmall_evm.R;
import com.example.evm.abase.Abase;
import com.example.evm.abase.AbaseApp;
import com.example.evm.adapter.AddressAdapter;
import com.example.evm.adapter.InvoicesAdapter;
import com.example.evm.httputils.HttpRequestListener;
import com.example.evm.httputils.HttpUtils;
import com.example.evm.mode.Invoices;
import com.example.evm.mode.MyAddress;
import com.example.evm.util.ProgressDialogUtilEVM;
import com.example.evm.util.ToastUtilEVM;
import com.example.evm.view.NonScrollListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AddressActivity extends Activity{

	private TextView btn_add;
	private TextView barname;
	private NonScrollListView address_list;
	/**
	 * 0 selects invoice mode and any other value selects address mode; it is read once from the
	 * intent and decides the title, the add button and which request getData sends.
	 */
	private int isWhat=0;
	/**
	 * Each click handler reads these lists by tap position, so they must be the same lists handed
	 * to the adapter.
	 */
	private List<MyAddress> list;
	private List<Invoices> list_in;
	private AddressAdapter adapter;
	private InvoicesAdapter invoicesAdapter;
	
	private int order_buy=0;                // 从订单跳转
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_evm_address_invoice);
		Abase.getActManager().addActivity(this);
		isWhat=getIntent().getIntExtra("isWhat", 0);
		order_buy=getIntent().getIntExtra("order_buy", 0);
		barname=(TextView)findViewById(R.id.barname);
		btn_add=(TextView)findViewById(R.id.btn_add);
		// Both modes label the button the same way; only the title differs.
		if(isWhat==0){
			barname.setText("发票信息管理");
			btn_add.setText("新增");
		}else{
			barname.setText("收货地址管理");
			btn_add.setText("新增");
		}
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		barname.setVisibility(View.VISIBLE);
		btn_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// In invoice mode the add button does nothing. In address mode it opens the add
				// screen with request code 200, and onActivityResult reloads the list on return.
				if(isWhat!=0){
					Intent intent=new Intent(AddressActivity.this,AddAddressActivity.class);
					startActivityForResult(intent, 200);
				}
			}
		});
		address_list=(NonScrollListView)findViewById(R.id.address_list);
		getData();
		
	}

	private void getData() {
		// Both callbacks dismiss the dialog, so it closes on success and on failure.
		ProgressDialogUtilEVM.showLoading(this);
		if(isWhat==0){
			// Only page 1 with per=100 is requested, so at most 100 invoices are shown.
			HttpUtils.executeGet(this, "invoices?access_token=" + AbaseApp.getTokenEVM() + "&page=" + "1" + "&per=" + "100", null,
					new HttpRequestListener() {
						@Override
						public void onSuccess(String result) {
							ProgressDialogUtilEVM.dismiss(AddressActivity.this);
							try {
								JSONObject obj = new JSONObject(result);
								if(obj.getBoolean("status")){
										Gson gson=new Gson();
										list_in=new ArrayList<Invoices>();
										// The "data" field must be a JSON array; Gson turns it
										// into Invoices objects for the adapter.
										list_in=gson.fromJson(obj.getString("data"),new TypeToken<List<Invoices>>(){}.getType());
										invoicesAdapter=new InvoicesAdapter(list_in,AddressActivity.this);
										address_list.setAdapter(invoicesAdapter);
										// The listener is attached again after each load so taps
										// read the freshly loaded list.
										address_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
											@Override
											public void onItemClick(AdapterView<?> parent,View v, int position,long arg3) {
												// Outside order mode, tapping an invoice does
												// nothing.
												if(order_buy!=0){
													Intent intent=new Intent();
													intent.putExtra("invoice", (Serializable) list_in.get(position));
													setResult(201, intent);
													finish();
												}
											}
										});
								}else{
								    ToastUtilEVM.show(AddressActivity.this, obj.getString("error_message"));
								    // Only an exact match on the server's login-required message
								    // removes the token and closes all tracked activities; other
								    // errors only show the toast.
								    if(obj.getString("error_message").equals("请先登录")){
								    	// token
								    	AbaseApp.removeTokenEVM();
								    	Abase.getActManager().finishAllActivity();
								    }
								}
							} catch (Exception e) {
								e.printStackTrace();
								ToastUtilEVM.show(AddressActivity.this, "解析异常");
							}
						}
						@Override
						public void onFailure(int errorNo, String result) {
							ProgressDialogUtilEVM.dismiss(AddressActivity.this);
							ToastUtilEVM.show(AddressActivity.this, result);
						}
					});
		}else{
			HttpUtils.executeGet(this, "addresses?access_token=" + AbaseApp.getTokenEVM() + "&page=" + "1" + "&per=" + "100", null,
					new HttpRequestListener() {
						@Override
						public void onSuccess(String result) {
							ProgressDialogUtilEVM.dismiss(AddressActivity.this);
							try {
								JSONObject obj = new JSONObject(result);
								if(obj.getBoolean("status")){
										Gson gson=new Gson();
										list=gson.fromJson(obj.getString("data"),new TypeToken<List<MyAddress>>(){}.getType());
										adapter=new AddressAdapter(list,AddressActivity.this);
										address_list.setAdapter(adapter);
										address_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
											@Override
											public void onItemClick(AdapterView<?> parent,View v, int position,long arg3) {
												if(order_buy!=0){
													Intent intent=new Intent();
													intent.putExtra("address",(Serializable) list.get(position));
													setResult(202,intent);
													finish();
												}else{
													// The editor gets the address under "update" and the
													// string "update" under "address". Request code 200
													// means the list is reloaded when it returns.
													Intent intent = new Intent();
													intent.putExtra("update", (Serializable) list.get(position));
													intent.putExtra("address", "update");
													intent.setClass(AddressActivity.this,AddAddressActivity.class);
													startActivityForResult(intent,200);
												}
												
											}
										});
								}else{
								    ToastUtilEVM.show(AddressActivity.this, obj.getString("error_message"));
								    if(obj.getString("error_message").equals("请先登录")){
								    	// token
								    	AbaseApp.removeTokenEVM();
								    	Abase.getActManager().finishAllActivity();
								    }
								}
							} catch (Exception e) {
								e.printStackTrace();
								ToastUtilEVM.show(AddressActivity.this, "解析异常");
							}
						}
						@Override
						public void onFailure(int errorNo, String result) {
							ProgressDialogUtilEVM.dismiss(AddressActivity.this);
							ToastUtilEVM.show(AddressActivity.this, result);
						}
				});
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reloads for every request and result code, including a cancelled add or edit.
		getData();
	}
}
