/*
 * Shows the user's shopping cart as store groups of items, with a select-all box, a running total
 * and one button that either places the order or deletes the chosen items. getListData fetches the
 * cart, fills the static group list lists and its flattened copy list, builds a MyShopAdapter over
 * the same group list and calls update. update then recomputes the total, the button label and the
 * empty-cart view from list alone. The adapter reports changes back through handler, whose
 * messages also end in update. The button's text doubles as the mode flag: text containing "确认下单"
 * means checkout, "删除" means delete, and the 编辑/完成 toggle switches between them.
 */
package com.example.evm.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.cloudmall_evm.R;
import com.example.evm.abase.Abase;
import com.example.evm.abase.AbaseApp;
import com.example.evm.activity.Order_buyActivityEvm;
import com.example.evm.adapter.MyShopAdapter;
import com.example.evm.httputils.HttpRequestListener;
import com.example.evm.httputils.HttpUtils;
import com.example.evm.httputils.NetUtil;
import com.example.evm.mode.ShoopingItem;
import com.example.evm.mode.ShoppingAll;
import com.example.evm.util.ProgressDialogUtilEVM;
import com.example.evm.util.ToastUtilEVM;
import com.example.evm.view.YggcExpandableListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingFragment extends Fragment {

	private View contentView;
	private YggcExpandableListView listView;
	private TextView bianji,tv_go;
	private MyShopAdapter adapter;
	private CheckBox checkBox;
	/**
	 * Public and static, so it can be reached without an instance; its text is the mode flag read
	 * by ClickListener and update.
	 */
	public static TextView popCheckOut;
	private TextView popTotalPrice;// 价格


	private LinearLayout lv;// 购物车为空时
	private LinearLayout lv_shop_all;
	private LinearLayout layout_2;

	public static ShoppingFragment shopping;
	/**
	 * Flattened copy of every item in lists. The checked state on these items is what
	 * getTotalPrice, getAllReadyNum and update read, so it must be rebuilt whenever lists changes.
	 */
	public static List<ShoopingItem> list=new ArrayList<ShoopingItem>();
	/**
	 * Store groups from the last cart answer; getListData hands this same list object to the
	 * adapter.
	 */
	public static List<ShoppingAll> lists=new ArrayList<ShoppingAll>();
	 /**
	  * Set to 1 only when the budget check says the budget can be used, then sent as an Intent
	  * extra.
	  */
	 int  is_use_budget;

	public static boolean flag = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contentView =  getActivity().getLayoutInflater().inflate(R.layout.evm_shopping, container, false);
		// initViews must run before init, because getListData and update touch listView,
		// popTotalPrice and checkBox.
		initData();
		Log.i("TAG", "111111");
		return contentView;
	}
	public void initData()
	{
		initViews();
		init();
	}

	/** 分组点击不伸缩 */
	private void noClick() {
		// Returning true consumes the click, so a tap never collapses a group and groups stay
		// expanded as getListData leaves them.
		listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				return true;
			}
		});
	}

	private void initViews() {
		// 标题栏
		contentView.findViewById(R.id.order_wl_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		lv = (LinearLayout) contentView.findViewById(R.id.lv);
		lv_shop_all = (LinearLayout) contentView.findViewById(R.id.lv_shop_all);
		checkBox = (CheckBox) contentView.findViewById(R.id.all_check);
		listView = (YggcExpandableListView) contentView.findViewById(R.id.main_listView);
		listView.setGroupIndicator(null);

		// Only pull-to-refresh is on; onLoadMore has nothing to do.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.setRefreshTime();
		listView.setXListViewListener(new YggcExpandableListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				getListData();
				// stopRefresh runs right after the request is sent, not when its answer arrives,
				// so the header closes while the progress dialog is still showing.
				listView.stopRefresh();
			}
			@Override
			public void onLoadMore() {

			}
		});
		noClick();// 分组点击不伸缩

		popTotalPrice = (TextView) contentView.findViewById(R.id.shopTotalPrice);
		popCheckOut = (TextView) contentView.findViewById(R.id.checkOut);
		layout_2 = (LinearLayout) contentView.findViewById(R.id.price_relative);

		// 编辑/完成切换
		bianji = (TextView) contentView.findViewById(R.id.bianji);

		ClickListener listener = new ClickListener();
		checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The adapter and the flat list each hold the checked state. Both must be set
				// before update(), because getTotalPrice and getAllReadyNum read only the flat
				// list. There is no adapter until the first cart answer.
				if (adapter == null) return;
				adapter.checkAll(checkBox.isChecked());
				for (int i = 0; i < list.size(); i++) {
					list.get(i).setReady(checkBox.isChecked());
				}

				update();
			}
		});

		bianji.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The label itself is the state: "编辑" means checkout mode is on, and a tap enters
				// delete mode.
				if (bianji.getText().toString().equals("编辑")) {
					bianji.setText("完成");
					popCheckOut.setText("删除");
					popCheckOut.setBackgroundColor(getResources().getColor(R.color.red));
				} else {
					bianji.setText("编辑");
					popCheckOut.setText("确认下单");
					popCheckOut.setBackgroundColor(getResources().getColor(R.color.red));
					// The button text is set to "确认下单" first, so update rewrites it with the
					// selected count, e.g. "确认下单(5)".
					update();
				}
			}
		});
		popCheckOut.setOnClickListener(listener);
	}

	// 点击事件的实现
	private final class ClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Only the checkout button is given this listener.
			if (v.getId() == R.id.checkOut) {
				// Any label without "确认下单" is the delete-mode label; deleteOrCheckOutShop returns
				// its prompt text instead of ids when nothing is selected.
				if (!popCheckOut.getText().toString().contains("确认下单")) {
					String ids = deleteOrCheckOutShop();
					if(ids.equals("请选择需要移除的商品")){
						Toast.makeText(getActivity(), ids, Toast.LENGTH_SHORT).show();
					}else{
						showDialogDelete(ids);
					}
				} else {
					// The bare "确认下单" label comes from getAllReadyNum when no quantity is
					// selected; with a count such as "确认下单(3)" the order goes ahead.
					if (popCheckOut.getText().toString().equals("确认下单")) {
						Toast.makeText(getActivity(), "请选择您所需购买的商品", Toast.LENGTH_SHORT).show();
					} else {
						goCheckOut();
					}
				}
			} else {
				if (!popCheckOut.getText().toString().contains("确认下单")) {
					String ids = deleteOrCheckOutShop();
					if(ids.equals("请选择需要移除的商品")){
						Toast.makeText(getActivity(), ids, Toast.LENGTH_SHORT).show();
					}else{
						showDialogDelete(ids);
					}
				} else {
					ToastUtilEVM.show(getActivity(),"请先进行登录");
				}
			}
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Codes 10, 11 and 12 are the only cases acted on. 10 replaces only the flat list,
			// while 11 and 12 take new groups, rebuild the flat list from them and set the
			// select-all box checked or unchecked. Any message still ends in update.
			if (msg.what == 10) {
				list.clear();
				list.addAll((List<ShoopingItem>) msg.obj);
			} else if (msg.what == 11) {
				checkBox.setChecked(true);
				lists.clear();
				lists.addAll((List<ShoppingAll>) msg.obj);
				list.clear();
				for (int i = 0; i < lists.size(); i++) {
					list.addAll(lists.get(i).getItems());
				}
			} else if (msg.what == 12) {
				checkBox.setChecked(false);
				lists.clear();
				lists.addAll((List<ShoppingAll>) msg.obj);
				list.clear();
				for (int i = 0; i < lists.size(); i++) {
					list.addAll(lists.get(i).getItems());
				}
			}
			update();
		}
	};

	private void init() {
		getListData();
	}

	@Override
	public void onResume() {
		super.onResume();
		// On first display this runs after init has already asked once, so the cart is requested
		// twice; with no network on resume the cart is not refreshed.
		if (NetUtil.isAvailable(getActivity())) {
			getListData();
		}
	}

	/*
	 * 加载数据
	 */
	private void getListData() {


		String url = "";
		// The token is compared with the text "null"; in that case the request goes out with no
		// access_token.
		if (!AbaseApp.getTokenEVM().equals("null")) {
			url = "cart?access_token=" + AbaseApp.getTokenEVM();
		} else {
			url = "cart";
		}
		ProgressDialogUtilEVM.showLoading(getActivity());
		HttpUtils.executeGet(getActivity(), url, null, new HttpRequestListener() {

			@Override
			public void onSuccess(String data) {
				ProgressDialogUtilEVM.dismiss(getActivity());
				try {
					JSONObject json = new JSONObject(data);
					if (json.getBoolean("status")) {

						Gson gson = new Gson();

						// Fresh lists are made here, so a list object held elsewhere from before
						// keeps the old cart.
						list = new ArrayList<ShoopingItem>();
						lists = new ArrayList<ShoppingAll>();
						JSONObject json1 = new JSONObject(
								json.getString("data"));
						lists = gson.fromJson(json1.getString("cart"),new TypeToken<List<ShoppingAll>>() {
								}.getType());

						// This local name shadows the field but points to the same object, so the
						// adapter and the static field share one group list.
						List<ShoppingAll> lists = new ArrayList<ShoppingAll>();
						lists = ShoppingFragment.lists;

						adapter = new MyShopAdapter(getActivity(), lists,handler);
						listView.setAdapter(adapter);

						// Each group is flattened into list and expanded in the same pass; update
						// must come after so the total sees every item.
						for (int i = 0; i < lists.size(); i++) {
							list.addAll(lists.get(i).getItems());
							listView.expandGroup(i);
						}
						update();
					} else {
						ToastUtilEVM.show(getActivity(), json.getString("error_message"));
						// On a false status the adapter is rebuilt over whatever lists held
						// before, and update is not called.
						adapter = new MyShopAdapter(getActivity(), lists,handler);
						listView.setAdapter(adapter);
					}
				} catch (JSONException e) {
					ToastUtilEVM.show(getActivity(), "数据解析异常");
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int errorCode, String strMsg) {
				ProgressDialogUtilEVM.dismiss(getActivity());
			}
		});

	}

	/**
	 * 确认下单
	 */
	private void goCheckOut() {
		ProgressDialogUtilEVM.showLoading(getActivity());
		// The total is recovered from the label by stripping its "合计：￥" prefix, e.g. "合计：￥8.00"
		// sends total=8.00.
		String url="budget_plans/can_use?total="+popTotalPrice.getText().toString().replace("合计：￥", "");
		HttpUtils.executeGet(getActivity(),url , new HashMap<String, String>(), new HttpRequestListener() {

			@Override
			public void onSuccess(String data) {
				Log.i("TAG", data);
				try {
					Log.i("TAG", data);
					JSONObject json = new JSONObject(data);
					if (json.getBoolean("status")) {
						JSONObject js=new JSONObject(json.getString("data"));

						// With no budget needed, need_budget=false is sent; otherwise
						// is_use_budget is 1 when can_use is true and 0 when it is false.
						if(!js.getBoolean("need_budget")){
							Intent intent = new Intent(getActivity(), Order_buyActivityEvm.class);
							intent.putExtra("need_budget", false);
							startActivity(intent);
						}else{
							if(js.getBoolean("can_use")){
								is_use_budget=1;
								Intent intent = new Intent(getActivity(), Order_buyActivityEvm.class);
								intent.putExtra("is_use_budget", is_use_budget);
								startActivity(intent);
							}else{
								Intent intent = new Intent(getActivity(), Order_buyActivityEvm.class);
								intent.putExtra("is_use_budget", 0);
								startActivity(intent);
							}
						}

					}else{
						// Only the "请先登录" error is acted on: the stored token is removed and every
						// activity is finished; other error messages are dropped without a toast.
						if(json.getString("error_message").equals("请先登录")){
							ToastUtilEVM.show(getActivity(), json.getString("error_message"));
							AbaseApp.removeTokenEVM();
							Abase.getActManager().finishAllActivity();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ProgressDialogUtilEVM.dismiss(getActivity());
					ToastUtilEVM.show(getActivity(), "数据读取异常");
				}
				ProgressDialogUtilEVM.dismiss(getActivity());
			}

			@Override
			public void onFailure(int errorCode, String strMsg) {
				Log.i("TAG", strMsg);
				ProgressDialogUtilEVM.dismiss(getActivity());
			}
		});

	}

	/**
	 * 获取选中子项的金额和
	 * 
	 * @return
	 */
	private float getTotalPrice() {
		float sum = 0;
		for (int i = 0; i < list.size(); i++) {
			ShoopingItem good = list.get(i);
			if (good.getReady()) {
				// Prices are strings parsed per item, so a price that is not a number throws
				// NumberFormatException. Example: ready items 2 × "3.50" and 1 × "1.00" give 8.0.
				sum += good.getNum() * Double.parseDouble(good.getPrice());
			}
		}

		return sum;
	}

	/**
	 * 获取选中了的所有的数量总和
	 * 
	 * @return
	 */
	private String getAllReadyNum() {
		// Sums quantities, not lines: ready items with num 2 and 3 give "确认下单(5)"; nothing ready
		// gives the bare label.
		int i = 0;
		for (int j = 0; j < list.size(); j++) {
			ShoopingItem good = list.get(j);
			if (good.getReady()) {
				i += good.getNum();
			}
		}
		if (list.size() == 0 || i == 0) {
			return "确认下单";
		} else {
			return "确认下单(" + i + ")";
		}

	}

	/*
	 * 更新 UI 信息
	 */
	private void update() {
		double price = getTotalPrice();
		// The "0.00" pattern turns 8.0 into "8.00"; a total of zero or less hides the total label
		// entirely.
		DecimalFormat df = new DecimalFormat("0.00"); 
		String pricestr = df.format(price);
		if (price > 0) {
			popTotalPrice.setVisibility(View.VISIBLE);
			popTotalPrice.setText("合计：￥" + pricestr);
		} else {
			popTotalPrice.setText("");
			popTotalPrice.setVisibility(View.GONE);
		}

		// Only checkout mode gets the count label; in delete mode the text is set back to "删除".
		if (popCheckOut.getText().toString().contains("确认下单")) {
			popCheckOut.setText(getAllReadyNum());
		} else {
			popCheckOut.setText("删除");
		}
		int size = list.size();
		int yige = 0;
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getReady()) {
				yige++;
			}
		}
		// All-checked means every flat item is ready; an empty list counts as all checked, though
		// the box is then hidden below.
		if (yige == list.size()) {
			checkBox.setChecked(true);
		} else {
			checkBox.setChecked(false);
		}

		// An empty flat list shows the empty-cart layout lv instead of the cart and its buttons.
		if (size > 0) {
			checkBox.setVisibility(View.VISIBLE);
			popCheckOut.setVisibility(View.VISIBLE);			
			lv_shop_all.setVisibility(View.VISIBLE);
			lv.setVisibility(View.GONE);
		} else {
			checkBox.setVisibility(View.GONE);
			popCheckOut.setVisibility(View.GONE);
			lv_shop_all.setVisibility(View.GONE);
			lv.setVisibility(View.VISIBLE);

		}
	}

	/**
	 * This reads the adapter's groups rather than the flat list and joins the ids of ready items,
	 * e.g. "12,15". Before the first cart answer there is no adapter, so nothing is selected.
	 */
	private String deleteOrCheckOutShop() {

		StringBuffer sb = new StringBuffer();
		for (int i = 0; adapter != null && i < adapter.getGroupList().size(); i++) {
			for (int j = 0; j < adapter.getGroupList().get(i).getItems().size(); j++) {
				if (adapter.getGroupList().get(i).getItems().get(j).getReady()) {
					sb.append(adapter.getGroupList().get(i).getItems().get(j).getId());
					sb.append(",");
				}
			}
		}
		// An empty buffer means nothing was ready, and the prompt text returned here is what
		// ClickListener compares against; otherwise the trailing comma left by the loop is
		// dropped.
		if(sb.toString().length()==0){
			return "请选择需要移除的商品";
		}else{
			sb.deleteCharAt(sb.length() - 1);
		}	
		Log.i("TAG", sb.toString());
		return sb.toString();
	}



	public static void reload() {
	}


	/** 确认后删除选中的商品 */
	private void showDialogDelete(final String ids) {
		// The count in the prompt is the number of ids, e.g. "12,15" gives 2.
		final String  s[]=ids.split(",");
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage("您确定删除这"+s.length+"件商品吗？")
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				ProgressDialogUtilEVM.showLoading(getActivity());
				// The ids go straight into the query string; on success the cart is fetched again,
				// which rebuilds both lists and the adapter.
				String url = "cart/rm?cart_ids="+ids;
				HttpUtils.executeGet(getActivity(), url, null, new HttpRequestListener() {
					@Override
					public void onSuccess(String result) {
						// 解析
						ProgressDialogUtilEVM.dismiss(getActivity());
						JSONObject json;
						try {
							json = new JSONObject(result);
							if (json.getBoolean("status")) {
								getListData();
							} else {

								ToastUtilEVM.show(getActivity(),json.getString("error_message"));
								// Same logout handling as in goCheckOut, after the message is
								// shown.
								if(json.getString("error_message").equals("请先登录")){
									AbaseApp.removeTokenEVM();
									Abase.getActManager().finishAllActivity();
								}

							}
						} catch (JSONException e) {
							ToastUtilEVM.show(getActivity(),"数据解析异常");
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(int errorCode, String strMsg) {
						ProgressDialogUtilEVM.dismiss(getActivity());
					}
				});

			}
		}).setNegativeButton("取消", null).create().show();
	}


}
