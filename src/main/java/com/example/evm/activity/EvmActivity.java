/*
 * Shows one paged list in one of two modes: products when flag is false and cabinets when flag is
 * true. Each page is fetched from the server using the shared page counter and the access token.
 * Pull-to-refresh resets page to 1, and load-more increments it; each then calls the fetch for the
 * current mode. A successful page 1 builds a new adapter, and later pages append to the existing
 * one. Both adapters get handlerNum, whose messages set the badge on the top button, and a search
 * result from onActivityResult reloads cabinets filtered by keyword.
 */
package com.example.evm.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.cloudmall_evm.R;
import com.example.evm.abase.Abase;
import com.example.evm.abase.AbaseApp;
import com.example.evm.adapter.EvmHorizontalListAdapter;
import com.example.evm.adapter.EvmListAdapter;
import com.example.evm.adapter.EvmProListAdapter;
import com.example.evm.httputils.HttpRequestListener;
import com.example.evm.httputils.HttpUtils;
import com.example.evm.mode.CabinetsAll;
import com.example.evm.mode.ProductList;
import com.example.evm.mode.SaleAttributeVo;
import com.example.evm.util.ProgressDialogUtilEVM;
import com.example.evm.util.ToastUtilEVM;
import com.example.evm.view.BadgeView;
import com.example.evm.view.XXListViewEVM;
import com.google.gson.Gson;

import java.util.HashMap;

public class EvmActivity extends FragmentActivity {
	private TextView top_btn;
	private XXListViewEVM xListView;//上拉，下拉 ；listView
	private EvmHorizontalListAdapter adapter;
	  /**
	   * One-based page number shared by both modes, by refresh and load-more, and by the rollback
	   * in each failure callback.
	   */
	  int page=1;
	  BadgeView bView;//消息
	  private TextView type_evm_search;
	  private EvmProListAdapter evmProListAdapter;//所有商品界面
	  private EvmListAdapter evmListAdapter;
	  private ImageView img_search_list;
	  /**
	   * False means the product list is shown and true means the cabinet list; the list-toggle
	   * button flips it, and it is passed to the search screen.
	   */
	  private Boolean flag=false;
	  private int category_id=0;
	/**
	 * Requests page `page` of products; the response is parsed with Gson into ProductList before
	 * the adapter is built or extended.
	 */
	private void getProducts(){
		ProgressDialogUtilEVM.showLoading(EvmActivity.this);
		String url = "cabinets/products?"+"access_token="+AbaseApp.getTokenEVM()+"&page="+this.page;
		HttpUtils.executeGet(EvmActivity.this, url,
				new HashMap<String, String>(), new HttpRequestListener() {

					@Override
					public void onSuccess(String response) {
						Log.i("ZHAOBOWEN", response);
						Gson gson=new Gson();
						ProductList productlist=gson.fromJson(response, ProductList.class);
							if(productlist.getStatus()){
								// Page 1 replaces the adapter, so a refresh or mode switch drops
								// earlier rows; later pages append, which relies on page 1 of the
								// same mode having built the adapter.
								if(page==1){
								evmProListAdapter=new EvmProListAdapter(EvmActivity.this, productlist.getData().getProducts(), handlerNum);
								xListView.setAdapter(evmProListAdapter);
								}else{
									evmProListAdapter.addAll(productlist.getData().getProducts());
								}
								// Any size other than 10 is taken as the last page. For example, 7
								// items on page 3 turn load-more off, while exactly 10 keep it on,
								// so one more request may come back empty.
								if (productlist.getData().getProducts().size() != 10) {
									xListView.setPullLoadEnable(false);
								}else{
									xListView.setPullLoadEnable(true);
								}
							}else{
								ToastUtilEVM.show(EvmActivity.this, productlist.getError_message());
							}
						// Reached after both the success and the error-status branches, so the
						// loading dialog closes either way.
						ProgressDialogUtilEVM.dismiss(EvmActivity.this);
					}
					@Override
					public void onFailure(int httpcode, String errmsg) {
						// the failed page is asked for again by the next load-more
						if(page>1) page--;
						ProgressDialogUtilEVM.dismiss(EvmActivity.this);
					}
				});
	}
	private void getCabinets(){
		ProgressDialogUtilEVM.showLoading(EvmActivity.this);
		// keyword must be non-null here because equals is called on it. It is sent, URL-encoded, as k
		// only when non-empty.
		String k = Uri.encode(keyword);
		// With keyword "" the URL ends "&page=2"; with keyword "a b" it ends "&page=2&k=a%20b".
		String url = "cabinets?"+"access_token="+AbaseApp.getTokenEVM()+"&page="+this.page+(keyword.equals("")?"":("&k="+k));
		HttpUtils.executeGet(EvmActivity.this, url,
				new HashMap<String, String>(), new HttpRequestListener() {

					@Override
					public void onSuccess(String response) {
						Log.i("ZHAOBOWEN", response);
						Gson gson=new Gson();
						CabinetsAll cabinetsall=gson.fromJson(response, CabinetsAll.class);
							if(cabinetsall.isStatus()){
								if(page==1){
									evmListAdapter=new EvmListAdapter(EvmActivity.this, cabinetsall.getData(), handlerNum);
								xListView.setAdapter(evmListAdapter);
								}else{
									evmListAdapter.addAll(cabinetsall.getData());
								}
								if (cabinetsall.getData().size() != 10) {
									   xListView.setPullLoadEnable(false);
								}else{
									xListView.setPullLoadEnable(true);
								}
							}else{
								ToastUtilEVM.show(EvmActivity.this, cabinetsall.getError_message());
							}
						ProgressDialogUtilEVM.dismiss(EvmActivity.this);
					}
					@Override
					public void onFailure(int httpcode, String errmsg) {
						// Same rollback as the product request, so a failed load-more does not
						// skip a page.
						if(page>1) page--;
						ProgressDialogUtilEVM.dismiss(EvmActivity.this);
					}
				});
	}
	/**
	 * Created on the thread that constructs the activity and handed to both adapters; only
	 * msg.arg1 is read, turned into a string and shown on the badge.
	 */
	@SuppressLint("HandlerLeak")
	public Handler handlerNum= new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg != null) {
				setBridNum(msg.arg1+"");
			}
		}
	};
	/**
	 * "0" hides the badge and any other value shows it; the text is set in both branches, so a
	 * hidden badge still holds "0".
	 */
	public void setBridNum(String num){
		Log.i("TAG", num);
		if(num.equals("0")){
			bView.setText(num);
			bView.hide();
		}else{
			bView.setText(num);
			bView.show();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_evm);
		Abase.getActManager().addActivity(this);
		top_btn = (TextView)findViewById(R.id.top_btn);
		top_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intents = new Intent(EvmActivity.this,MainActivity.class);
				intents.putExtra("id", 1);
				EvmActivity.this.startActivity(intents);
			}
		});
		
		img_search_list = (ImageView)findViewById(R.id.img_search_list);
		img_search_list.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clearing the search text and keyword makes the toggled mode load unfiltered
				// data.
				type_evm_search.setText("");
				keyword = "";
				// Each click swaps the icon and mode and reloads the new mode from page 1.
				if(!flag){
					img_search_list.setImageResource(R.drawable.list_evm);
					page=1;
					getCabinets();
					flag=true;
				}else{
					img_search_list.setImageResource(R.drawable.evm_all_list);
					page=1;
					getProducts();
					flag=false;
				}
			}
		});
		type_evm_search = (TextView)findViewById(R.id.type_evm_search);
		type_evm_search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(EvmActivity.this,SearchHistoryActivity.class);
				intent.putExtra("order_type",2);
				intent.putExtra("flag", flag);
				// A result is requested, with request code 200, only in cabinet mode; in product
				// mode the search screen opens without returning anything here.
				if(flag){
					startActivityForResult(intent, 200);
				}else{
					startActivity(intent);
				}
			}
		});
		// The badge is attached to top_btn, so top_btn must be looked up first.
		bView = new BadgeView(this, top_btn);
		xListView= (XXListViewEVM) findViewById(R.id.xListView);
		xListView.requestFocus();
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.img_search).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(EvmActivity.this,SearchHistoryActivity.class);
				intent.putExtra("order_type",2);
				startActivity(intent);
			}
		});
		// Load-more starts enabled; the first response then sets it from the page size.
		xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(true);
		xListView.setRefreshTime();
		 xListView.setXListViewListener(new XXListViewEVM.IXListViewListener() {
	            @Override
	            public void onRefresh() {
	                    // reloads the list of the current mode from its first page
	                    page=1;
	                    if(flag){
	                    	getCabinets();
	                    }else{
	                    	getProducts();
	                    }
	                    // The request is asynchronous, so the refresh indicator stops right after
	                    // it is sent, before any data arrives.
	                    xListView.stopRefresh();
	                    if (null != evmProListAdapter) {
	                    	evmProListAdapter.notifyDataSetChanged();
						}
	 
	            }
	 
	            @Override
	            public void onLoadMore() {
	            	// Incremented before the request; the failure callback decrements it again
	            	// when it is above 1.
	            	page++;
	            	if(flag){
	            		getCabinets();
	            	}else{
	            		getProducts();
	            	}
	                xListView.stopLoadMore();
	                if (null != evmProListAdapter) {
	                	evmProListAdapter.notifyDataSetChanged();
					}
	 
	            }
	        });
		// The first load is product mode, page 1, matching the initial flag value of false.
		initData();
	}
	SaleAttributeVo conditions_hash = new SaleAttributeVo();  
	/**
	 * Starts empty, so the first cabinet request carries no k parameter.
	 */
	String keyword = "";
	private void initData() {
		getProducts();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		// Neither requestCode nor resultCode is checked; any non-null data is treated as a search
		// result for the cabinet list.
		if(data!=null){
			keyword = data.getStringExtra("k");
			type_evm_search.setText(keyword);
			// a new search starts again from the first page
			page=1;
			getCabinets();
		}
	}
	public void getDatasByK(String keyword){
		
	}
}
