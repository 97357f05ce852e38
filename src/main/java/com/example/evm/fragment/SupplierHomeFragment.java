/*
 * Shows a supplier's home page: a grid of its products and a button to MainActivity that carries a
 * count badge. Each onCreateView reads the supplier id from the arguments, and initView requests
 * the supplier's home data with the stored token. The answer fills the grid and copies the phone
 * and article into the host activity, which must be an EmallEVMActivity or the cast fails. The
 * grid adapter is given handler, whose messages put arg1 on the badge.
 */
package com.example.evm.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.example.cloudmall_evm.R;
import com.example.evm.abase.AbaseApp;
import com.example.evm.activity.EmallEVMActivity;
import com.example.evm.activity.MainActivity;
import com.example.evm.adapter.Home_Grid_product_itemAdapter;
import com.example.evm.httputils.HttpRequestListener;
import com.example.evm.httputils.HttpUtils;
import com.example.evm.mode.SupplierMode;
import com.example.evm.util.ProgressDialogUtilEVM;
import com.example.evm.view.BadgeView;
import com.google.gson.Gson;

import java.util.HashMap;

public class SupplierHomeFragment extends Fragment {
	private GridView gridView;
	private TextView top_btn;
	private View contentView;
	private int id_2;
	private BadgeView badgeView;
	/**
	 * id_2 is passed only through this constructor, kept in the arguments for a recreated fragment,
	 * and goes into the request as supplier_id.
	 */
	public SupplierHomeFragment(int id_2) {
		this.id_2=id_2;
		Bundle args=new Bundle();
		args.putInt("id_2", id_2);
		setArguments(args);
	}
	
	public SupplierHomeFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Arguments win over the field, so a recreated fragment gets its id back; the no-argument
		// constructor leaves it 0.
		if(getArguments()!=null){
			id_2=getArguments().getInt("id_2");
		}
		// The view is reused, but initView runs on every call, so the listeners are set again and
		// the request is sent each time.
		if (contentView == null) {
			contentView = getActivity().getLayoutInflater().inflate(R.layout.supplier_home_fragment,container, false);
		}
		initView();
		return contentView;
	}
	
	private void initView(){
		top_btn=(TextView) contentView.findViewById(R.id.top_btn);
		gridView=(GridView) contentView.findViewById(R.id.gridview);
		top_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),MainActivity.class);
				// Passes 1 under the "id" extra to MainActivity.
				intent.putExtra("id", 1);
				startActivity(intent);
			}
		});
		// Kept so the dialog can still be dismissed after the fragment has detached and
		// getActivity returns null.
		final Activity activity=getActivity();
		ProgressDialogUtilEVM.showLoading(getActivity());
		HttpUtils.executeGet(
				getActivity(),
				"suppliers/home?access_token=" + AbaseApp.getTokenEVM()
						+ "&supplier_id=" + id_2, new HashMap<String, String>(),
				new HttpRequestListener() {


					@Override
					public void onSuccess(String data) {
						// Detached before the answer came: only its dialog is closed.
						if(getActivity()==null){
							ProgressDialogUtilEVM.dismiss(activity);
							return;
						}
						SupplierMode mode=new Gson().fromJson(data, SupplierMode.class);
						// A false status leaves the grid and the host's fields as they were; the
						// dialog is closed either way.
						if(mode.getStatus()){
							gridView.setAdapter(new Home_Grid_product_itemAdapter(getActivity(), mode.getData().getProducts(), handler));
							((EmallEVMActivity)getActivity()).tel=mode.getData().getTel();
							((EmallEVMActivity)getActivity()).article=mode.getData().getArticle();
						}
						ProgressDialogUtilEVM.dismiss(getActivity());
					}

					@Override
					public void onFailure(final int errorCode, final String strMsg) {
						ProgressDialogUtilEVM.dismiss(activity);
					}
				});
	}
	
	/**
	 * 刷新角标数量
	 */
	public Handler  handler=new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg!=null){
				if (badgeView == null) {
					// Made once on the first message and attached to top_btn; later messages only
					// change its text, e.g. arg1 of 3 shows "3".
					badgeView = new BadgeView(getActivity(), top_btn);
				}
				badgeView.setText(msg.arg1+"");
				badgeView.show();
			}			
		};
	};
}
