/*
 * Lists the sub-categories below one category, or below one catalog of a supplier when a nonzero
 * supplier id is given. Each row shows a group name over a non-scrolling grid of its children, and
 * the first load adds a header image for the root. Loading starts from onCreateView if the
 * visibility hint is already true. Otherwise it starts from setUserVisibleHint once the hint turns
 * true while the view is visible.
 */
package com.example.evm.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.cloudmall_evm.R;
import com.example.evm.abase.AbaseApp;
import com.example.evm.adapter.ProType_Grid_itemAdapter;
import com.example.evm.httputils.HttpRequestListener;
import com.example.evm.httputils.HttpUtils;
import com.example.evm.mode.CategoriedData;
import com.example.evm.mode.Categoried_roots;
import com.example.evm.util.ProgressDialogUtilEVM;
import com.example.evm.util.ToastUtilEVM;
import com.example.evm.view.NonScrollGridView;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;

public class ProTypeFragment extends Fragment{
	private View contentView,headerView;
	private ListView listview;
	private List<Categoried_roots> lists;
	private ProtypeAdapter baseAdapter;
	private String id_2;
	private int supplier_id=0;
	/**
	 * Stores both values in the fields and in the arguments Bundle. onCreateView reads them back
	 * from the arguments, so a fragment recreated through the no-argument constructor keeps them.
	 */
	public ProTypeFragment(String id_2,int id){
		this.id_2=id_2;
		this.supplier_id=id;
		Bundle args=new Bundle();
		args.putString("id_2", id_2);
		args.putInt("supplier_id", id);
		setArguments(args);
	}
	public ProTypeFragment(){
		
	}
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// isVisible() is false until the view is added, so a hint that arrives earlier is left for
		// onCreateView to act on.
		if(isVisibleToUser&&isVisible()){
			getData();
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		if(getArguments()!=null){
			id_2=getArguments().getString("id_2");
			supplier_id=getArguments().getInt("supplier_id");
		}
		contentView = getActivity().getLayoutInflater().inflate(
				R.layout.fragment_pro_type_list_evm, container, false);
		listview=(ListView) contentView.findViewById(R.id.list);
		if(getUserVisibleHint()){
		getData();
		}
		return contentView;
	}
	private void getData(){
		ProgressDialogUtilEVM.showLoading(getActivity());
		String url;
		// A nonzero supplier_id selects the supplier endpoint with catalog_id, and zero selects
		// the category endpoint. Example: id_2 "12" with supplier_id 0 gives
		// categories/descendants?access_token=<token>&category_id=12.
		if(supplier_id!=0){
			 url="suppliers/descendants?access_token="+
					AbaseApp.getTokenEVM()+"&catalog_id="+id_2+"&supplier_id="+supplier_id;
		}else{
			 url="categories/descendants?access_token="+AbaseApp.getTokenEVM()+"&category_id="+id_2;
		}
		
		HttpUtils.executeGet(getActivity(),url, new HashMap<String,Object>(), new HttpRequestListener() {
			
			@SuppressLint("InflateParams")
			@Override
			public void onSuccess(String json) {
				// The response can arrive after the fragment has left its activity; the early
				// return avoids using a null activity.
				if(getActivity()==null) return;
				CategoriedData cd= new Gson().fromJson(json, CategoriedData.class);
				if(cd.getStatus()){
					lists= cd.getData().getCatalogs();
					// The header is added only while the list has no child views, so a later load
					// does not add a second header once the first has been laid out.
					if(listview.getChildCount()==0){
						headerView=getActivity().getLayoutInflater().inflate(R.layout.pro_type_layout_header, null, false);
						DisplayImageOptions options	= new DisplayImageOptions.Builder()
						.showImageOnLoading(R.drawable.img_product_evm) // 设置图片下载期间显示的图片
						.showImageOnFail(R.drawable.img_product_evm) // 设置图片加载或解码过程中发生错误显示的图片
						.showImageForEmptyUri(R.drawable.img_product_evm) // 设置图片Uri为空或是错误的时候显示的图片
						.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
						.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
						.bitmapConfig(Bitmap.Config.RGB_565)
						.build();
						ImageLoader imageLoader = ImageLoader.getInstance();
						imageLoader.displayImage(HttpUtils.getShopUrl()+cd.getData().getRoot_pic(), (ImageView) headerView.findViewById(R.id.img_pro_evm),options);
						listview.addHeaderView(headerView);
					}
					// Each successful load sets a new adapter over the freshly loaded lists.
					baseAdapter=new ProtypeAdapter();
					listview.setAdapter(baseAdapter);
				}else{
					ToastUtilEVM.show(getActivity(), cd.getError_message());
				}
				ProgressDialogUtilEVM.dismiss(getActivity());
			}
			
			@Override
			public void onFailure(int httpCode, String msg) {
				ProgressDialogUtilEVM.dismiss(getActivity());
				ToastUtilEVM.show(getActivity(), msg);
			}
		});
	}
	/**
	 * Reads the fragment's lists field directly, so it must be set on the list only after lists
	 * has been assigned.
	 */
	private class ProtypeAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return lists.size();
		}
		@Override
		public Object getItem(int position) {
			return lists.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@SuppressLint({ "ViewHolder", "InflateParams" })
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ProType_Grid_itemAdapter gridadapter=null;
			@SuppressWarnings("unused")
			View view = new View(getActivity());
			view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_pro_list_item_evm, null);
			ViewHolder holder = new ViewHolder();
			for(int i=0;i<lists.size();i++){
				if(supplier_id!=0){
					gridadapter = new ProType_Grid_itemAdapter(getActivity(), lists.get(position).getChildren(), supplier_id);
				}else{
					gridadapter = new ProType_Grid_itemAdapter(getActivity(), lists.get(position).getChildren());
				}
				holder.gridView = (NonScrollGridView) view.findViewById(R.id.noScrollGridView);
				holder.gridView.setAdapter(gridadapter);
			}
			holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
			holder.tv_name.setText(lists.get(position).getName());
			
			return view;
		};
		private class ViewHolder{
			private TextView tv_name;
			private NonScrollGridView gridView;
		}
	}

	
}
