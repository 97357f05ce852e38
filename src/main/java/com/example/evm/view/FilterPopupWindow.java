/*
 * Full-screen popup offering three single-choice grids of filter options (brands, catalogs and
 * price) taken from a SaleAttributeVo, with reset and confirm actions. Both constructors run
 * getView(), which inflates the layout, reads the three lists, hides any empty section, binds one
 * GoodsAttrsAdapter per grid and sets the window options. Selection lives in each FilterEVMMode's
 * checked flag on list objects obtained from the SaleAttributeVo, so flags set here remain there
 * after dismissal. Confirm turns the checked ids into three strings and sends them either to the
 * Handler or, without one, to TypeListActivity.filter(), then dismisses.
 */
package com.example.evm.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.cloudmall_evm.R;
import com.example.evm.activity.TypeListActivity;
import com.example.evm.adapter.GoodsAttrsAdapter;
import com.example.evm.mode.FilterEVMMode;
import com.example.evm.mode.SaleAttributeVo;

import java.util.ArrayList;
import java.util.List;

public class FilterPopupWindow extends PopupWindow{

	private NonScrollGridView gr_brands;
	private NonScrollGridView gv_catalog;
	private TextView tv_brands;
	private TextView tv_catalog;
	private TextView filterReset;
	private TextView filterSure;

	private GoodsAttrsAdapter gr_brandsAdapter;
	private GoodsAttrsAdapter gv_catalogAdapter;
	private List<FilterEVMMode> brands = new ArrayList<FilterEVMMode>();
	private List<FilterEVMMode> catalogs = new ArrayList<FilterEVMMode>();
	private View contentView;
	private Context context ;
	private SaleAttributeVo serviceList;
	private View goodsNoView;
	/**
	 * Optional; when null, confirm casts the context to TypeListActivity, so the two-argument
	 * constructor needs that activity.
	 */
	private Handler handler;
	//价格
	private GoodsAttrsAdapter gv_priceAdapter;
	private List<FilterEVMMode> price = new ArrayList<FilterEVMMode>();
	private NonScrollGridView gv_price;
	private TextView tv_price;
	public  FilterPopupWindow(Activity context,SaleAttributeVo serviceList) {

		this.context = context;
		this.serviceList = serviceList;
		getView();
	}

	public  FilterPopupWindow(Activity context,SaleAttributeVo serviceList,Handler handler) {

		this.context = context;
		this.serviceList = serviceList;
		this.handler = handler;
		getView();
	}
	private void getView() {
		LayoutInflater inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		contentView = inflater.inflate(R.layout.popup_good_details_evm, null); 
		goodsNoView = contentView.findViewById(R.id.popup_goods_noview);
		gr_brands = (NonScrollGridView) contentView.findViewById(R.id.gr_brands);
		gv_catalog = (NonScrollGridView) contentView.findViewById(R.id.gv_catalog);
		tv_brands = (TextView) contentView.findViewById(R.id.tv_brands);
		tv_catalog = (TextView) contentView.findViewById(R.id.tv_catalog);
		filterReset = (TextView) contentView.findViewById(R.id.filter_reset);
		filterSure = (TextView) contentView.findViewById(R.id.filter_sure);
		gv_price = (NonScrollGridView) contentView.findViewById(R.id.gv_price);
		tv_price = (TextView) contentView.findViewById(R.id.tv_price);
		
		goodsNoView.setOnClickListener(new CancelOnClickListener());

		contentView.setOnKeyListener(new View.OnKeyListener()
		{
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event)
			{
				switch (keyCode)
				{
				case KeyEvent.KEYCODE_BACK:
					if (event.getAction() == KeyEvent.ACTION_DOWN
					&& keyCode == KeyEvent.KEYCODE_BACK)
					{
						dismiss();
					}
					break;
				}
				// Every key is reported as consumed, and back on key-down dismisses the popup.
				return true;
			}
		});
		brands = serviceList.getBrands();
		// A missing brand list becomes a local empty list that is not stored back, while missing
		// catalog and price lists are written into serviceList so it holds the same objects used
		// here.
		if(brands == null){
			brands = new ArrayList<FilterEVMMode>();
		}
		if (serviceList.getCatalogs() == null) {
			serviceList.setCatalogs(new ArrayList<FilterEVMMode>());
		}
		catalogs = serviceList.getCatalogs();
		if (serviceList.getPrice() == null) {
			serviceList.setPrice(new ArrayList<FilterEVMMode>());
		}
		price = serviceList.getPrice();
		
		// With all three lists empty the method returns here, before the adapters, click handlers,
		// content view and window size are set.
		if(catalogs.size() == 0 && brands.size() == 0 && price.size() == 0){
			return;
		}
		//品种
		if(brands.size() == 0){
			// An empty section hides both its grid and its title; its adapter is still bound
			// below.
			gr_brands.setVisibility(View.GONE);
			tv_brands.setVisibility(View.GONE);
		}else{
			gr_brands.setVisibility(View.VISIBLE);
			tv_brands.setVisibility(View.VISIBLE);
		}
		gr_brandsAdapter = new GoodsAttrsAdapter(context);
		gr_brands.setAdapter(gr_brandsAdapter);
		gr_brandsAdapter.notifyDataSetChanged(true,brands);
		
		//分类
		if(catalogs.size() == 0){
			gv_catalog.setVisibility(View.GONE);
			tv_catalog.setVisibility(View.GONE);
		}else{
			gv_catalog.setVisibility(View.VISIBLE);
			tv_catalog.setVisibility(View.VISIBLE);
		}
		gv_catalogAdapter = new GoodsAttrsAdapter(context);
		gv_catalog.setAdapter(gv_catalogAdapter);
		gv_catalogAdapter.notifyDataSetChanged(true,catalogs);
		gv_catalog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Toggles the tapped item and clears every other one, so at most one catalog stays
				// checked: with A checked, tapping B checks B and clears A, and tapping B again
				// leaves none checked.
				catalogs.get(position)
						.setChecked(!catalogs.get(position).isChecked());
				for (int i = 0; i < catalogs.size(); i++) {
					if (i != position) {
						catalogs.get(i).setChecked(false);
					}
				}
				gv_catalogAdapter.notifyDataSetChanged(true, catalogs);
			}
		});
		//价格
		if(price.size() == 0){
			gv_price.setVisibility(View.GONE);
			tv_price.setVisibility(View.GONE);
		}else{
			gv_price.setVisibility(View.VISIBLE);
			tv_price.setVisibility(View.VISIBLE);
		}
		gv_priceAdapter = new GoodsAttrsAdapter(context);
		gv_price.setAdapter(gv_priceAdapter);
		gv_priceAdapter.notifyDataSetChanged(true,price);
		
		gr_brands.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Same single-choice toggle as the catalog grid, applied to brands.
				brands.get(position)
				.setChecked(!brands.get(position).isChecked());
				for (int i = 0; i < brands.size(); i++) {
					if (i != position) {
						brands.get(i).setChecked(false);
					}
				}
				gr_brandsAdapter.notifyDataSetChanged(true, brands);
			}
		});
		gv_price.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				price.get(position)
				.setChecked(!price.get(position).isChecked());
				for (int i = 0; i < price.size(); i++) {
					if (i != position) {
						price.get(i).setChecked(false);
					}
				}
				gv_priceAdapter.notifyDataSetChanged(true, price);
			}
		});
		filterReset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reset only clears flags and refreshes the grids; it neither dismisses nor
				// reports anything.
				for (int i = 0; i < brands.size(); i++) {
					brands.get(i).setChecked(false);
				}
				gr_brandsAdapter.notifyDataSetChanged(true, brands);
				for (int i = 0; i < catalogs.size(); i++) {
					catalogs.get(i).setChecked(false);
				}
				gv_catalogAdapter.notifyDataSetChanged(true, catalogs);
				for (int i = 0; i < price.size(); i++) {
					price.get(i).setChecked(false);
				}
				gv_priceAdapter.notifyDataSetChanged(true, price);
			}
		});
		filterSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String strbrand = "";
				String strcalog = "";
				String strprice = "";
				// Ids of checked items are appended with no separator; after any tap in a grid at
				// most one item there is checked, so each string then holds one id or stays empty.
				for (int i = 0; i < brands.size(); i++) {
					if(brands.get(i).isChecked()){
						strbrand = strbrand+brands.get(i).getId();
					}
				}
				for (int i = 0; i < catalogs.size(); i++) {
					if(catalogs.get(i).isChecked()){
						strcalog = strcalog+catalogs.get(i).getId();
					}
				}
				for (int i = 0; i < price.size(); i++) {
					if(price.get(i).isChecked()){
						strprice = strprice+price.get(i).getId();
					}
				}
				//页面刷新数据 
				if(handler != null){
					// The message carries no what code; receivers read the three strings from its
					// Bundle under "str" for brands, "strcalog" and "price".
					Message message = new Message();
					Bundle bundle = new Bundle();
					bundle.putString("str", strbrand);
					bundle.putString("strcalog", strcalog);
					bundle.putString("price", strprice);
					message.setData(bundle);
					handler.sendMessage(message);
				}else{
					((TypeListActivity)context).filter(strbrand,strcalog,strprice);
				}
				dismiss();
			}
		});
		// 设置FilterPopupWindow的View
		this.setContentView(contentView);
		// 设置FilterPopupWindow弹出窗体的宽
		this.setWidth(LayoutParams.FILL_PARENT);
		// 设置FilterPopupWindow弹出窗体的高
		this.setHeight(LayoutParams.FILL_PARENT);
		// 透明背景
		this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		// 设置FilterPopupWindow弹出窗体可点击
		this.setFocusable(true);
		// Focusable so the popup gets key events such as back; outside touches are not used to
		// dismiss, so closing goes through the no-view area, back or confirm.
		this.setOutsideTouchable(false);
		// 刷新状态
		this.update();
		
	}


	/**
	 * Replaces the stored context with the caller's, which confirm later casts; back on key-down
	 * dismisses, and every key returns true.
	 */
	public boolean onKeyDown(Context mContext,int keyCode, KeyEvent event) {
		context = mContext;
		switch (keyCode)
		{
		case KeyEvent.KEYCODE_BACK:
			if (event.getAction() == KeyEvent.ACTION_DOWN
			&& keyCode == KeyEvent.KEYCODE_BACK)
			{
				dismiss();
			}
		break;
		}
		return true;
	}
	/**
	 * Toggles the popup: shows it below the anchor view when hidden, otherwise dismisses it.
	 */
	public void showFilterPopup(View parent) {
		if (!this.isShowing()) {
			// 以下拉方式显示popupwindow
			this.showAsDropDown(parent);
		} else {
			this.dismiss();
		}
	}



	/**
	 * Attached to the popup_goods_noview area so tapping that area dismisses the popup.
	 */
	public class CancelOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			dismiss();
		}
	}
}
