/*
 * Shows a paged product list that the user can search, sort by price and filter, fetched as JSON
 * and parsed with Gson. Every change of query, sort or filter resets page to 1 and goes through
 * getUrl, which builds the request path from the current fields and hands it to initData. initData
 * replaces the list adapter for page 1 and appends to it for later pages. Filter conditions
 * returned by the server are kept in conditions_hash and enable the filter button, whose popup
 * calls back into filter. A Handler passed to the adapters drives the cart badge on top_btn.
 */
package com.example.evm.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.cloudmall_evm.R;
import com.example.evm.abase.Abase;
import com.example.evm.abase.AbaseApp;
import com.example.evm.adapter.EvmProListAdapter;
import com.example.evm.adapter.TypeListAdapter;
import com.example.evm.httputils.HttpRequestListener;
import com.example.evm.httputils.HttpUtils;
import com.example.evm.mode.ProductList;
import com.example.evm.mode.SaleAttributeVo;
import com.example.evm.util.ProgressDialogUtilEVM;
import com.example.evm.util.ToastUtilEVM;
import com.example.evm.view.BadgeView;
import com.example.evm.view.FilterPopupWindow;
import com.example.evm.view.XXListViewEVM;
import com.google.gson.Gson;

import java.util.HashMap;

public class TypeListActivity extends Activity {

	private TextView top_back, code_name, top_btn;
	EditText autoSearch;
	private XXListViewEVM xListView;
	/**
	 * One-based page number sent with each request; set back to 1 whenever the query, sort or
	 * filter changes and raised by one on load-more.
	 */
	private int page = 1;
	BadgeView bView;
	RadioButton evm_zh, price_desc;
	/**
	 * Empty means the server's default order; the price button switches it between "price,desc"
	 * and "price,asc".
	 */
	private String order_key = "";
	private String searchKey = "";
	/**
	 * Zero means no category was passed in the intent; getUrl then falls back to the plain search
	 * endpoint.
	 */
	private int category_id = 0;
	/**
	 * Non-zero switches getUrl to the cabinet endpoint and shows the cabinet title bar instead of
	 * the normal back button.
	 */
	private int cabinet_ids = 0;
	private ImageView evm_iv_back;
	private RelativeLayout evm_title;
	private LinearLayout tv_sx;
	private EvmProListAdapter evmProListAdapter;
	private TypeListAdapter typeListAdapter;
	private Handler handler;
	/**
	 * Handed to both adapters; each message's arg1 is shown as the badge count, for example arg1 =
	 * 3 shows "3" and arg1 = 0 hides the badge.
	 */
	@SuppressLint("HandlerLeak")
	public Handler handlerNum = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (null != msg) {
				setBridNum(msg.arg1 + "");
			}
		}
	};
	
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_list_product_evm);
	Abase.getActManager().addActivity(this);
	//初始化控件
	top_btn=(TextView) findViewById(R.id.top_btn);
	top_back=(TextView) findViewById(R.id.top_back);
	evm_title=(RelativeLayout) findViewById(R.id.evm_title);
	evm_iv_back=(ImageView) findViewById(R.id.evm_iv_back);
	code_name=(TextView) findViewById(R.id.code_name);
	//加载出上拉刷新
	xListView = (XXListViewEVM) findViewById(R.id.xListView);
	xListView.requestFocus();
	autoSearch = (EditText) findViewById(R.id.auto_search);
	// With no input type the field opens no keyboard, so a tap goes straight to the search history
	// screen.
	autoSearch.setInputType(InputType.TYPE_NULL);
	autoSearch.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent i = new Intent(TypeListActivity.this,
					SearchHistoryActivity.class);
			i.putExtra("flag", true);
			i.putExtra("order_type", getIntent().getIntExtra("order_type", 1));
			// The keyword chosen there comes back through onActivityResult, which reads "k" from
			// the result data without checking this request code.
			startActivityForResult(i, 200);
		}
	});
	findViewById(R.id.iv_back).setOnClickListener(
			new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
	});
	cabinet_ids=getIntent().getIntExtra("cabinet_ids", 0);
	if(cabinet_ids==0){
		evm_title.setVisibility(View.GONE);
	}else{
		evm_title.setVisibility(View.VISIBLE);
		code_name.setText(getIntent().getStringExtra("code"));
		evm_iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		findViewById(R.id.iv_back).setVisibility(View.GONE);
	}
	
	top_btn.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			Intent intent=new Intent(TypeListActivity.this,MainActivity.class);
			intent.putExtra("id", 1);
			startActivity(intent);
		}
	});
	bView = new BadgeView(this, top_btn);
	category_id = getIntent().getIntExtra("category_id", 0);
	evm_zh = (RadioButton) findViewById(R.id.evm_zh);
	price_desc = (RadioButton) findViewById(R.id.price_desc);
	tv_sx=(LinearLayout) findViewById(R.id.tv_sx);
	evm_zh.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			order_key = "";
			page = 1;
			getUrl();
		}
	});
	// 点击降序排序
	price_desc.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Starting from an empty key, the first tap gives descending order with the
					// down arrow, and each later tap flips between ascending and descending.
					if (order_key.equals("price,desc")) {
						order_key = "price,asc";
						Drawable topDrawable = getResources().getDrawable(
								R.drawable.xiangshang_evm);
						topDrawable.setBounds(0, 0,
								topDrawable.getMinimumWidth(),
								topDrawable.getMinimumHeight());
						price_desc.setCompoundDrawables(null, null, topDrawable, null);
					} else {
						order_key = "price,desc";
						Drawable topDrawable = getResources().getDrawable(
								R.drawable.xiangxia_evm);
						topDrawable.setBounds(0, 0,
								topDrawable.getMinimumWidth(),
								topDrawable.getMinimumHeight());
						price_desc.setCompoundDrawables(null, null, topDrawable, null);
					}
					page = 1;
					getUrl();
				}
			});

	xListView.setPullLoadEnable(true);
	xListView.setPullRefreshEnable(true);
	xListView.setRefreshTime();
	//回到顶部
	top_back.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			xListView.smoothScrollToPosition(0);
			top_back.setVisibility(View.GONE);
		}
	});
	xListView.setOnScrollListener(new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			Log.i("TAG", "1111111");
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			Log.i("TAG", "222");
			// The back-to-top button is shown only after the first row has scrolled out of view.
			if (firstVisibleItem == 0) {
				top_back.setVisibility(View.GONE);
			} else {
				top_back.setVisibility(View.VISIBLE);
			}
		}
	});
	xListView.setXListViewListener(new XXListViewEVM.IXListViewListener() {
		@Override
		public void onRefresh() {
			top_back.setVisibility(View.GONE);
			xListView.stopRefresh();
			if (null != typeListAdapter) {
				typeListAdapter.notifyDataSetChanged();
			}
			if (null != evmProListAdapter) {
				evmProListAdapter.notifyDataSetChanged();
			}
		}
		@Override
		public void onLoadMore() {
			// Raises page before calling getUrl so the next page is requested; onFailure lowers it
			// again if that load fails.
			top_back.setVisibility(View.VISIBLE);
			page = page + 1;
			getUrl();
			xListView.stopLoadMore();
			if (null != typeListAdapter) {
				typeListAdapter.notifyDataSetChanged();
			}
			if (null != evmProListAdapter) {
				evmProListAdapter.notifyDataSetChanged();
			}
		}
	});

	// A missing "k" extra becomes an empty keyword, so Uri.encode in getUrl always gets a non-null
	// string.
	searchKey = getIntent().getStringExtra("k") == null ? "" : getIntent()
			.getStringExtra("k");

	autoSearch.setText(searchKey);
	getUrl();
}

/**
 * Picks the endpoint by priority: cabinet_ids first, then category_id, then plain search. For
 * example, cabinet_ids = 5 with category_id = 3 still uses cabinets/products. Every branch sends
 * the token, encoded keyword, page, order_type (default 1) and order_key, then appends any filter
 * parameters.
 */
private void getUrl() {
	String urlItem = "";
	String k = Uri.encode(searchKey);
	if (cabinet_ids!=0) {
		urlItem = "cabinets/products?access_token=" + AbaseApp.getTokenEVM() + "&"+"cabinet_ids="+cabinet_ids+"&k=" + k + "&page=" + page
				+ "&order_type=" + getIntent().getIntExtra("order_type", 1) + "&order_key=" + order_key + (filterParams.length() > 0?filterParams:"");
		
	}else if (category_id != 0) {
		urlItem = "products?access_token=" + AbaseApp.getTokenEVM() + "&"
				+ "category_id=" + category_id + "&order_type="
				+ getIntent().getIntExtra("order_type", 1) + "&order_key="
				+ order_key + "&page=" + page + "&k=" + k
				+ (getIntent().getIntExtra("supplier_id", 0) == 0 ? "": "&supplier_id="+ getIntent().getIntExtra("supplier_id", 0))+(filterParams.length() > 0?filterParams:"");
	} else {
		urlItem = "home/search?access_token=" + AbaseApp.getTokenEVM() + "&"
				+ "k=" + k + "&page=" + page + "&order_type="
				+ getIntent().getIntExtra("order_type", 1) + "&order_key="
				+ order_key+(filterParams.length() > 0?filterParams:"");
	}
	initData(urlItem);
}

/**
 * The string "0" hides the badge; any other value is shown as the count.
 */
public void setBridNum(String bridNum) {
	Log.i("TAG", bridNum);
	if (bridNum.equals("0")) {
		bView.setText(bridNum);
		bView.hide();
	} else {
		bView.setText(bridNum);
		bView.show();
	}
}

/**
 * Starts empty and is replaced whenever a response carries conditions; the filter popup is built
 * from it.
 */
SaleAttributeVo conditions_hash=new SaleAttributeVo();
	private void initData(String url) {
		ProgressDialogUtilEVM.showLoading(this);
		HttpUtils.executeGet(this, url, new HashMap<String, String>(),
				new HttpRequestListener() {
					@Override
					public void onSuccess(String response) {
						Log.i("JANEDOE", response);
						ProductList info = new Gson().fromJson(response,ProductList.class);
						// The filter button gets its click listener only after a response with
						// conditions arrives, so it does nothing until then.
						if(info.getData().getConditions_hash()!=null){
							conditions_hash=info.getData().getConditions_hash();
							sx_click();
						}
						if (info.getStatus()) {
							// order_type 2 uses the cabinet-aware adapter, which also gets
							// cabinet_ids; any other value uses TypeListAdapter.
							if (getIntent()
									.getIntExtra("order_type", 1) == 2) {
								// Page 1 installs a new adapter, replacing the old rows; later
								// pages append to the adapter made for page 1.
								if (page == 1) {
									evmProListAdapter = new EvmProListAdapter(
											TypeListActivity.this, info
													.getData()
													.getProducts(),handlerNum,searchKey,cabinet_ids);
									xListView.setAdapter(evmProListAdapter);
								} else {
									evmProListAdapter.addAll(info.getData().getProducts());
								}
							} else {
								if (page == 1) {
									typeListAdapter = new TypeListAdapter(
											TypeListActivity.this, info
													.getData()
													.getProducts(),handlerNum,searchKey);
									xListView.setAdapter(typeListAdapter);
								} else {
									typeListAdapter.addAll(info.getData().getProducts());
								}
							}
							// Pages are taken to hold 10 items, so any other count ends paging.
							// For example, 7 items turns load-more off and 10 leaves it on.
							if (info.getData().getProducts().size() != 10) {
								xListView.setPullLoadEnable(false);
							} else {
								xListView.setPullLoadEnable(true);
							}
						} else {
							ToastUtilEVM.show(TypeListActivity.this,
									info.getError_message());
						}
						ProgressDialogUtilEVM.dismiss(TypeListActivity.this);
					}

					@Override
					public void onFailure(int statusCode, String error_msg) {	
						ProgressDialogUtilEVM.dismiss(TypeListActivity.this);
						// A failed load-more is asked for again by the next one.
						if (page > 1) {
							page = page - 1;
						}
					}
				});
	}
	
    private FilterPopupWindow popupWindow=null;
	/**
	 * Binds the filter button's listener. The keyboard is hidden before the popup opens.
	 */
	public void sx_click() {
		tv_sx.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(
								v.getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
						// With no filter applied, a fresh popup is built from the latest
						// conditions; once a filter is set, the existing popup is reused if there
						// is one.
						if(filterParams.equals("")){
							popupWindow = new FilterPopupWindow(TypeListActivity.this,conditions_hash);
							popupWindow.setAnimationStyle(R.anim.activity_in_right_left_anim);
						}else{
							if (popupWindow == null) {
								popupWindow = new FilterPopupWindow(TypeListActivity.this,conditions_hash);
								popupWindow.setAnimationStyle(R.anim.activity_in_right_left_anim);
							} 
						}
						popupWindow.showFilterPopup(tv_sx);
					}
				});
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Enter is acted on only on key release, so one press triggers a single search; the event
		// is consumed so it goes no further.
		if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
			if (event.getAction() == KeyEvent.ACTION_UP) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(
							getCurrentFocus() .getWindowToken(), 0);
				}
				searchKey = autoSearch.getText().toString();
				page = 1;
				// Clearing the category moves the search to home/search, unless cabinet_ids is
				// set, in which case the cabinet endpoint is still used.
				category_id = 0;
				getUrl();
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	public void getDatasByK(String k) {
	}

	/**
	 * Extra query string beginning with '&', or empty when no filter is active; getUrl appends it
	 * unchanged.
	 */
	private String filterParams = "";

	/**
	 * Rebuilds filterParams from scratch, skipping empty values. For example, brand "4", category
	 * "" and price "10-20" gives "&brand_id=4&price=10-20".
	 */
	public void filter(String brand_id, String category_id, String price) {
		autoSearch.setText(searchKey);
		page = 1;
		filterParams = "";
		if (!brand_id.equals("")) {
			filterParams = filterParams + "&brand_id=" + brand_id;
		}
		if (!category_id.equals("")) {
			filterParams = filterParams + "&category_id=" + category_id;
		}
		if (!price.equals("")) {
			filterParams = filterParams + "&price=" + price;
		}
		getUrl();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Backing out of the search screen gives no data, so the list and keyword stay as they
		// were.
		if (null != data) {
			searchKey = data.getStringExtra("k");
			autoSearch.setText(searchKey);
			page = 1;
			getUrl();
		}
	}
}
