/*
 * Builds the home screen. onCreateView inflates the layout, initView binds the widgets and wires
 * the exit and search controls, and initData then fetches the home data with the stored token. A
 * successful answer feeds initDS and initType, which split shops into pages of 4 and catalogs into
 * pages of 8 inside child-fragment pagers, each with one dot per page. It also feeds initSlider,
 * whose banner pager MyHandler advances every 3 seconds. The page-change listeners light the dot
 * of the selected page, and onResume repeats the bind-and-fetch cycle whenever the network is
 * available.
 */
package com.example.evm.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.cloudmall_evm.R;
import com.example.evm.abase.Abase;
import com.example.evm.abase.AbaseApp;
import com.example.evm.activity.EvmActivity;
import com.example.evm.activity.MainActivity;
import com.example.evm.activity.SearchHistoryActivity;
import com.example.evm.adapter.EvmHomeListAdapter;
import com.example.evm.adapter.MyViewPagerAdapter;
import com.example.evm.httputils.HttpRequestListener;
import com.example.evm.httputils.HttpUtils;
import com.example.evm.httputils.NetUtil;
import com.example.evm.mode.Catalog;
import com.example.evm.mode.Emalls;
import com.example.evm.mode.HomeData;
import com.example.evm.mode.Sliders;
import com.example.evm.util.ProgressDialogUtilEVM;
import com.example.evm.util.ToastUtilEVM;
import com.example.evm.view.DecoratorViewPagerEVM;
import com.example.evm.view.NonScrollListView;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 首页
 * 
 */
public class home_fragment extends Fragment {
	/**
	 * Shop pager adapter, rebuilt by initDS on every successful load.
	 */
	private FragmentStatePagerAdapter pagerAdapter;
	private LinearLayout zdshj;
	private ImageView home_img_zdshj;
	private DecoratorViewPagerEVM vp;// 电商
	private LinearLayout type_xiaodian_evm;// 电商下的点
	private DecoratorViewPagerEVM vp_catalog;// 商品分类
	private LinearLayout type_xiaodian_catalog_evm;// 商品分类下的点
	/**
	 * Passed by value into both page listeners, so each listener tracks its own lit dot and this
	 * field stays 0.
	 */
	private int prePointIndex_all_type = 0; // 上一个图标的索引 商品分类
	/**
	 * Page fragments for the shop pager, each given up to 4 shops; held as Object and cast back in
	 * getItem.
	 */
	private List<Object> fragmentList;// 数据 电商
	private List<Object> typeLists;// 数据 商品分类
	private EditText home_evm_search; // 搜索
	private MyViewPagerAdapter myViewPagerAdapter;
	/**
	 * Created lazily by initSlider and kept across reloads, so clearing its queue also stops any
	 * earlier banner loop.
	 */
	private Handler handler = null;
	private DecoratorViewPagerEVM vp_type;// 轮播图
	private int prePointIndex_type = 0; // 上一个图标的索引 轮播图
	/**
	 * Assigned in the success callback just before initSlider reads it; MyHandler also uses its
	 * size to wrap the banner.
	 */
	List<Sliders> sliders;
	private int offset;
	private NonScrollListView gridView;
	private LinearLayout type_xiaodian_type_evm;// 轮播图下的点
	private FragmentStatePagerAdapter typeAdapter;
	private View contentView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 加载界面布局
		contentView = getActivity().getLayoutInflater().inflate(
				R.layout.fragment_home_evm, container, false);
		// contentView must be assigned first, because initView looks up every widget in it and
		// starts the network load.
		initView();
		return contentView;
	}

	private void initView() {
		// 退出按钮监听
		contentView.findViewById(R.id.btn_shared).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The negative button labelled confirm closes the app; the positive one
						// has no listener, so it only dismisses the dialog.
						new AlertDialog.Builder(getActivity())
								.setMessage("确定要退出电子超市？")
								.setNegativeButton("确定",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												// Finishes every activity held by the app's activity
												// manager, which exits the whole app.
												Abase.getActManager()
														.finishAllActivity();
											}
										}).setPositiveButton("我再逛逛", null)
								.create().show();
					}
				});

		zdshj = (LinearLayout) contentView.findViewById(R.id.zdshj);
		vp = (DecoratorViewPagerEVM) contentView.findViewById(R.id.vp);// 电商
		type_xiaodian_evm = (LinearLayout) contentView
				.findViewById(R.id.type_xiaodian_evm);
		// 轮播图
		vp_type = (DecoratorViewPagerEVM) contentView
				.findViewById(R.id.vp_type);

		type_xiaodian_type_evm = (LinearLayout) contentView
				.findViewById(R.id.type_xiaodian_type_evm);
		home_img_zdshj = (ImageView) contentView
				.findViewById(R.id.home_img_zdshj);
		// 商品分类
		vp_catalog = (DecoratorViewPagerEVM) contentView
				.findViewById(R.id.vp_catalog);
		type_xiaodian_catalog_evm = (LinearLayout) contentView
				.findViewById(R.id.type_xiaodian_calog_evm);
		home_evm_search = (EditText) contentView
				.findViewById(R.id.home_evm_search);// 搜索
		// With no input type the soft keyboard never opens, so the field acts only as a button
		// that opens the search history screen.
		home_evm_search.setInputType(InputType.TYPE_NULL);
		home_evm_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(),SearchHistoryActivity.class));
			}
		});
		gridView = (NonScrollListView) contentView.findViewById(R.id.gridview);
		gridView.setFocusable(false);
		// Called last, because the response callback writes into the widgets bound above.
		initData();
	}

	/**
	 * 获取首页轮播 等数据
	 */
	private void initData() {
		ProgressDialogUtilEVM.showLoading(getActivity());
		// The token is appended to the query string; the parameter map is empty, so nothing else
		// is sent.
		HttpUtils.executeGet(getActivity(), "home/home_data?access_token="
				+ AbaseApp.getTokenEVM(), new HashMap<String, String>(),
				new HttpRequestListener() {
					@Override
					public void onSuccess(String response) {
						// The response can arrive after the fragment is detached, and every step
						// below needs a live activity.
						if (getActivity() == null) return;
						final HomeData home_Data = new Gson().fromJson(
								response, HomeData.class);
						if (home_Data.getStatus()) {
							Log.i("TAG", home_Data.getData().getOpen_esp()
									.getOpen() + "--------save");
							// Stores the open flag app-wide before the views use it to show or
							// hide the vending entry.
							AbaseApp.SaveType(home_Data.getData()
									.getOpen_esp().getOpen());
							// 电商
							initDS(home_Data.getData().getEmalls());
							// 商品分类
							initType(home_Data.getData().getCatalogs());
							// 图片轮播
							sliders = home_Data.getData().getSliders();
							// 轮播状态
							initSlider();

							// Floors fill a non-scrolling list, so the list's full height scrolls
							// along with the pagers.
							gridView.setAdapter(new EvmHomeListAdapter(home_Data
									.getData().getFloors(), getActivity()));
							// The open flag both shows this entry and tells MainActivity to show
							// its own related control; when false, both are hidden.
							if (home_Data.getData().getOpen_esp().getOpen()) {
								zdshj.setVisibility(View.VISIBLE);
								((MainActivity) getActivity()).show();
								// RGB_565 uses 2 bytes per pixel instead of 4, and the product
								// placeholder is shown while the image loads and if it fails.
								DisplayImageOptions options = new DisplayImageOptions.Builder()
										.showImageOnLoading(
												R.drawable.img_product_evm)
										.showImageOnFail(
												R.drawable.img_product_evm)
										.cacheInMemory(true).cacheOnDisk(true)
										.bitmapConfig(Bitmap.Config.RGB_565)
										.build();
								ImageLoader
										.getInstance()
										.displayImage(
												HttpUtils.getShopUrl()
														+ home_Data.getData()
																.getOpen_esp()
																.getImg(),
												home_img_zdshj, options);
								// 点击跳转
								zdshj.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View arg0) {
										// Reports the click to the server first; either outcome
										// then leads to the same choice, so a failed count never
										// blocks the user.
										HttpUtils
												.executeGet(
														getActivity(),
														"categories/cabinets_click_num?access_token="
																+ AbaseApp
																		.getTokenEVM(),
														new HashMap<String, String>(),
														new HttpRequestListener() {
															@Override
															public void onSuccess(
																	String response) {
																if (getActivity() == null) return;
																// The show flag from the original home answer
																// decides between opening the vending screen and
																// warning about a faulty machine.
																if (home_Data
																		.getData()
																		.getOpen_esp()
																		.getShow()) {
																	Intent intent = new Intent(
																			getActivity(),
																			EvmActivity.class);
																	startActivity(intent);
																} else {
																	ToastUtilEVM.show(
																			getActivity(),
																			"该单位下已有自动售货机异常，请联系该单位的运营人员");
																}
															}

															@Override
															public void onFailure(
																	int code,
																	String msg) {
																if (getActivity() == null) return;
																// Same branch as on success, still read from the
																// home answer captured when the page loaded.
																if (home_Data
																		.getData()
																		.getOpen_esp()
																		.getShow()) {
																	Intent intent = new Intent(
																			getActivity(),
																			EvmActivity.class);
																	startActivity(intent);
																} else {
																	ToastUtilEVM.show(
																			getActivity(),
																			"该单位下已有自动售货机异常，请联系该单位的运营人员");
																}
															}
														});
									}
								});
							} else {
								((MainActivity) getActivity()).hide();
								zdshj.setVisibility(View.GONE);
							}

						} else {
							// A false status leaves all pagers and lists as they were and shows
							// the server's message.
							ToastUtilEVM.show(getActivity(),
									home_Data.getError_message());
						}
						// Runs on both status outcomes, so the loading dialog opened in initData
						// closes once the answer is handled.
						ProgressDialogUtilEVM.dismiss(getActivity());

					}

					@Override
					public void onFailure(int code, String msg) {
						// On a failed request only the loading dialog closes; the previous content
						// stays on screen.
						ProgressDialogUtilEVM.dismiss(getActivity());
					}
				});

	}

	/**
	 * 商品分类图片处理
	 */
	private void initType(List<Catalog> list) {
		// 每页 8 个分类
		typeLists = new ArrayList<Object>();
		List<com.example.evm.mode.Catalog> lists = new ArrayList<com.example.evm.mode.Catalog>();
		// Pages fill to 8 and are flushed. For example, 19 catalogs flush at 8 and 16, and the
		// remaining 3 are flushed when 3 + 2*8 equals 19, which gives pages of 8, 8 and 3.
		for (int i = 0; i < list.size(); i++) {
			lists.add(list.get(i));
			if (lists.size() == 8) {
				typeLists.add(new Home_fragment_item_headerFragment(null,
						lists));
				lists = new ArrayList<com.example.evm.mode.Catalog>();
			} else {
				// Detects the last, partial page. When the total is a multiple of 8, the full-page
				// branch has already flushed everything and this never matches.
				if ((lists.size() + typeLists.size() * 8) == list.size()) {
					if (lists.size() > 0) {
						typeLists.add(new Home_fragment_item_headerFragment(
								null, lists));
						lists = new ArrayList<com.example.evm.mode.Catalog>();
					}
				}
			}
		}
		// View
		if (typeLists.size() > 0) {
			// A reload rebuilds the dots, so the old ones are removed to keep exactly one dot per
			// page.
			if (type_xiaodian_catalog_evm.getChildCount() > 0)
				type_xiaodian_catalog_evm.removeAllViews();
			for (int i = 0; i < typeLists.size(); i++) {
				ImageView pointView = new ImageView(getActivity());
				pointView
						.setBackgroundResource(R.drawable.point_selector_evm);
				LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				if (i != 0) {
					// Margins are in pixels; every dot after the first gets a 6-pixel gap on its
					// left.
					mLayoutParams.setMargins(6, 0, 0, 0);
				}
				// All dots start disabled, and only the enabled one marks the current page.
				pointView.setEnabled(false);
				try {
					type_xiaodian_catalog_evm.addView(pointView);
					pointView.setLayoutParams(mLayoutParams);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Lights the first dot to match page 0 of the new adapter; the surrounding size check
			// guarantees that child exists.
			type_xiaodian_catalog_evm.getChildAt(0).setEnabled(true);
			// The pages live in this fragment's child manager, and a reload's new adapter drops the
			// old ones, so the pages follow the latest answer.
			typeAdapter = new FragmentStatePagerAdapter(getChildFragmentManager()) {
				@Override
				public int getCount() {
					return typeLists.size();
				}

				@Override
				public Fragment getItem(int position) {
					return (Home_fragment_item_headerFragment) typeLists
							.get(position);
				}
			};
			vp_catalog.setAdapter(typeAdapter);
			// Starts from dot 0, which matches the dot just lit above.
			vp_catalog
					.setOnPageChangeListener(new MyOnPageChangeListener(
							typeLists, prePointIndex_all_type,
							type_xiaodian_catalog_evm));
		}
	}

	/**
	 * 轮播图片处理状态
	 */
	private void initSlider() {
		// An empty slider list leaves the old banner in place and starts no auto-advance.
		if (sliders.size() > 0) {
			if (type_xiaodian_type_evm.getChildCount() > 0)
				type_xiaodian_type_evm.removeAllViews();
			for (int i = 0; i < sliders.size(); i++) {
				ImageView pointView = new ImageView(getActivity());
				pointView
						.setBackgroundResource(R.drawable.yuandian_selector_evm);
				LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				if (i != 0) {
					mLayoutParams.setMargins(6, 0, 0, 0);
				}
				pointView.setEnabled(false);
				try {
					type_xiaodian_type_evm.addView(pointView);
					pointView.setLayoutParams(mLayoutParams);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			type_xiaodian_type_evm.getChildAt(0).setEnabled(true);
			myViewPagerAdapter = new MyViewPagerAdapter(getActivity(), sliders);
			vp_type.setAdapter(myViewPagerAdapter);
			// The new listener is set before the first move, so the lit dot follows it.
			vp_type.setOnPageChangeListener(new MyOnPageSliderChangeListener(
					sliders, prePointIndex_type, type_xiaodian_type_evm));
			// Starts on the second page, so the listener set above lights dot 1 % size.
			vp_type.setCurrentItem(1);
			if (handler == null)
				handler = new MyHandler();
			// Drops any message still pending from a previous load, so reloads never stack several
			// 3-second loops.
			handler.removeCallbacksAndMessages(null);
			Message msg = handler.obtainMessage();
			handler.sendMessageDelayed(msg, 3000);
		}
	}

	/**
	 * 电商图片处理数据
	 * 
	 * @param list
	 */
	private void initDS(List<Emalls> list) {
		// 每页 4 个电商
		fragmentList = new ArrayList<Object>();
		List<Emalls> lists = new ArrayList<Emalls>();
		// Same paging as initType with 4 per page; for example, 10 shops give pages of 4, 4 and 2.
		for (int i = 0; i < list.size(); i++) {
			lists.add(list.get(i));
			if (lists.size() == 4) {
				fragmentList.add(new Home_fragment_item_headerFragment(lists,
						null));
				lists = new ArrayList<Emalls>();
			} else {
				if ((lists.size() + fragmentList.size() * 4) == list.size()) {
					if (lists.size() > 0) {
						fragmentList.add(new Home_fragment_item_headerFragment(
								lists, null));
						lists = new ArrayList<Emalls>();
					}
				}
			}
		}
		// View
		if (fragmentList.size() > 0) {
			if (type_xiaodian_evm.getChildCount() > 0)
				type_xiaodian_evm.removeAllViews();
			for (int i = 0; i < fragmentList.size(); i++) {
				ImageView pointView = new ImageView(getActivity());
				pointView
						.setBackgroundResource(R.drawable.point_selector_evm);
				LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				if (i != 0) {
					mLayoutParams.setMargins(6, 0, 0, 0);
				}
				pointView.setEnabled(false);
				try {
					type_xiaodian_evm.addView(pointView);
					pointView.setLayoutParams(mLayoutParams);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			type_xiaodian_evm.getChildAt(0).setEnabled(true);
			pagerAdapter = new FragmentStatePagerAdapter(getChildFragmentManager()) {
				@Override
				public int getCount() {
					return fragmentList.size();
				}

				@Override
				public Fragment getItem(int position) {
					return (Home_fragment_item_headerFragment) fragmentList
							.get(position);
				}
			};
			vp.setAdapter(pagerAdapter);
			vp.setOnPageChangeListener(new MyOnPageChangeListener(fragmentList,
					prePointIndex_all_type, type_xiaodian_evm));
		}
	}

	// 当Fragment 再次可见的时候调用这个方法
	@Override
	public void onResume() {
		super.onResume();
		if (NetUtil.isAvailable(getActivity())) {
			// Also runs on first display after onCreateView, and each time it re-binds the widgets
			// and issues a fresh home request.
			initView();;
		}
	}

	/**
	 * handler
	 */
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Once the pager's window is gone, the loop clears its queue and does not reschedule;
			// initSlider starts it again on the next load.
			if (vp_type.getWindowVisibility() == View.GONE) {
				handler.removeCallbacksAndMessages(null);
				return;
			}
			// Wraps after the last slider. With 3 sliders the pages go 1, 2, 0, 1 and so on.
			if ((vp_type.getCurrentItem() + 1) == sliders.size()) {
				vp_type.setCurrentItem(0);
			} else {
				vp_type.setCurrentItem(vp_type.getCurrentItem() + 1);
			}
			// Refreshes the banner adapter on each tick, after the page has moved.
			if (myViewPagerAdapter != null)
				myViewPagerAdapter.notifyDataSetChanged();
			// Reschedules itself, keeping one message in flight every 3 seconds until a reset or
			// onDestroy.
			handler.sendMessageDelayed(Message.obtain(handler), 3000);
		}
	}

	/**
	 * viewpagerChange
	 */
	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		// 图标的控件
		private LinearLayout pointLayout;
		/**
		 * Holds the same list the pager adapter reads, so its size stays equal to the number of
		 * dots.
		 */
		private List<Object> list = new ArrayList<Object>();
		private int prePointIndex = 0;
		private int newPosition;

		MyOnPageChangeListener(List<Object> list, int currentPosition,
				LinearLayout pointLayout) {
			this.list = list;
			// Must match the dot that is currently lit, or the first selection would leave two
			// dots enabled.
			prePointIndex = currentPosition;
			this.pointLayout = pointLayout;
		}

		@Override
		public void onPageSelected(int position) {
			if (list.size() > 0) {
				// The modulo keeps the index within the dot count; for example, position 5 with 3
				// pages lights dot 2.
				newPosition = position % list.size();
				pointLayout.getChildAt(prePointIndex).setEnabled(false);
				pointLayout.getChildAt(newPosition).setEnabled(true);
				prePointIndex = newPosition;
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	}

	/**
	 * viewpagerChange
	 */
	class MyOnPageSliderChangeListener implements ViewPager.OnPageChangeListener {
		// 图标的控件
		private LinearLayout pointLayout;
		private List<Sliders> list = new ArrayList<Sliders>();
		private int prePointIndex = 0;
		private int newPosition;

		MyOnPageSliderChangeListener(List<Sliders> list, int currentPosition,
				LinearLayout pointLayout) {
			this.list = list;
			prePointIndex = currentPosition;
			this.pointLayout = pointLayout;
		}

		@Override
		public void onPageSelected(int position) {
			if (list.size() > 0) {
				// With 4 sliders, position 6 maps to dot 2; prePointIndex then records it so the
				// next change can switch it off.
				newPosition = position % list.size();
				pointLayout.getChildAt(prePointIndex).setEnabled(false);
				pointLayout.getChildAt(newPosition).setEnabled(true);
				prePointIndex = newPosition;
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	}

	/**
	 * 销毁
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears pending banner messages so that no tick runs on the views after the fragment is
		// destroyed.
		if (handler != null)
			handler.removeCallbacksAndMessages(null);

	}
}
