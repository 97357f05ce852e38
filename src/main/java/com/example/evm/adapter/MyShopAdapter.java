/*
 * Drives a two-level shopping cart list in which each group is a ShoppingAll holding one
 * supplier's ShoopingItem children. Ticking all items, a group or one item sets the ready flags in
 * groupList and posts the change to "cart/dynamic" through goCheckOut. Group and item ticks also
 * send message 10 to the caller's handler, carrying a flat list of every item so it can work out
 * prices. Quantity changes come from the plus/minus buttons or from dialog2. Each one is written
 * into the item, pushed to the cart through saveNum and AddCart, and then echoed back through the
 * internal handler as message 1. The shared number field carries the count between these steps.
 */
package com.example.evm.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.cloudmall_evm.R;
import com.example.evm.abase.AbaseApp;
import com.example.evm.activity.GoodsActivity;
import com.example.evm.httputils.HttpRequestListener;
import com.example.evm.httputils.HttpUtils;
import com.example.evm.mode.Cabinet_products;
import com.example.evm.mode.ShoopingItem;
import com.example.evm.mode.ShoppingAll;
import com.example.evm.util.AddCart;
import com.example.evm.util.ToastUtilEVM;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyShopAdapter extends BaseExpandableListAdapter{
	/**
	 * Replaced in the constructor by the caller's own list, so all ready and count changes made
	 * here land directly in the caller's objects.
	 */
	private List<ShoppingAll> groupList=new ArrayList<ShoppingAll>();
	private Context ctx;
	private ImageLoader imageLoader;
	private Handler mhandler;
	LayoutInflater inflater;
	private EditText editText;
	//商品数量
	private int number=0;
	
	public MyShopAdapter(Context context,List<ShoppingAll> list,Handler mhandler) { 
		this.ctx=context;
		this.groupList=list;
		this.mhandler=mhandler;
		inflater = LayoutInflater.from(context);

	}
	
	public List<ShoppingAll> getGroupList() {
		return groupList;
	}

	/**
	 * Sets ready on every group and item, joins all item ids into one comma list such as "3,7,9",
	 * and sends that in a single goCheckOut call. Unlike group and item ticks, it sends nothing to
	 * mhandler.
	 */
	public void checkAll(Boolean bool){
		StringBuffer sb=new StringBuffer();
		for(int i=0;i<groupList.size();i++){
			groupList.get(i).setReady(bool);
			
			for(int j=0;j<groupList.get(i).getItems().size();j++){
				groupList.get(i).getItems().get(j).setReady(bool);
				sb.append(groupList.get(i).getItems().get(j).getId()+",");

			}
	
		}
		// With no items the buffer is empty, so the trailing-comma trim is skipped and goCheckOut
		// receives an empty id string.
		if(sb.length()>0){
		sb.deleteCharAt(sb.length() - 1);
		}
		goCheckOut(sb.toString(),bool);
		// 通知adapter更新
		this.notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		
		return groupList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return groupList.get(groupPosition).getItems().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupList.get(groupPosition);
	}

	@Override
	public ShoopingItem getChild(int groupPosition, int childPosition) {
		return groupList.get(groupPosition).getItems().get(childPosition);
	}

	/**
	 * Ids are just positions and hasStableIds is false, so an id names a row slot, not a
	 * particular cart entry.
	 */
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(final int  groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		 
		final ShoppingAll group = (ShoppingAll) getGroup(groupPosition);
        // A new row is inflated on every call and convertView is ignored, so each call binds fresh
        // listeners to the current positions.
        convertView = inflater.inflate(R.layout.shopping_list_all_evm, null);
       final  CheckBox shop_check = (CheckBox) convertView.findViewById(R.id.shop_check);
        LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.ll);
        ImageView s_image = (ImageView) convertView.findViewById(R.id.img);
        imageLoader = ImageLoader.getInstance();
		 DisplayImageOptions options = new DisplayImageOptions.Builder()
         .showImageOnLoading(R.drawable.img_product_evm)
         .showImageOnFail(R.drawable.img_product_evm) 
         .cacheInMemory(true)
         .cacheOnDisk(true) 
         .bitmapConfig(Bitmap.Config.RGB_565) 
         .build(); 
		 
		imageLoader.displayImage(group.getEmall_img(), s_image, options);
		TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
		TextView tv_type = (TextView) convertView.findViewById(R.id.tv_type);
		// Order type 1 is labelled as supermarket goods; any other value is labelled as vending
		// machine goods.
		if(group.getOrder_type()==1){
			tv_type.setText("超市商品");
		}else{
			tv_type.setText("自动售货机商品");

		}
		tv_name.setText("\t"+group.getSupplier_name().toString());
		
		//存值
		shop_check.setTag(groupPosition);
		// Shows the group's stored ready flag; the listeners below change the flag first and then
		// rebuild the views.
		shop_check.setChecked(group.getReady());;
		//为checkBox绑定监听事件
		shop_check.setOnClickListener(new View.OnClickListener() {
           
			//重写onClick事件
            @Override
            public void onClick(View v) {
                // 店铺下所有商品跟随店铺CheckBox的状态
				StringBuffer sb=new StringBuffer();
				// The CheckBox has already toggled itself by the time onClick runs, so isChecked()
				// is the new state and every item in the group copies it.
				groupList.get(groupPosition).setReady(shop_check.isChecked());;
                for(int i=0;i<groupList.get(groupPosition).getItems().size();i++){
                	groupList.get(groupPosition).getItems().get(i).setReady(shop_check.isChecked());;
                	sb.append(groupList.get(groupPosition).getItems().get(i).getId()+",");
                	
                	
                } 
                 // Drops the trailing comma, so items 5 and 8 are sent as "5,8".
                 sb.deleteCharAt(sb.length() - 1);
                goCheckOut(sb.toString(),shop_check.isChecked());
                // 通知adapter更新
				notifyDataSetChanged();
    			// Message 10 carries every item in every group, not only this group's, so the
    			// receiver sees the whole cart.
    			mhandler.sendMessage(mhandler.obtainMessage(10,getAllItems()));

            }
        });
		
		// A tap on the row area does not reach the CheckBox, so the box is toggled by hand here
		// and then the same steps as its own click listener are repeated.
		layout.setOnClickListener(new View.OnClickListener() {
	           
			//重写onClick事件
            @Override
            public void onClick(View v) {
                // 改变CheckBox的状态
            	
            	if (shop_check.isChecked()) {
            		shop_check.setChecked(false);
				}else{
					
                shop_check.setChecked(true);
				}
            	StringBuffer sb=new StringBuffer();
				groupList.get(groupPosition).setReady(shop_check.isChecked());;
                for(int i=0;i<groupList.get(groupPosition).getItems().size();i++){
                	groupList.get(groupPosition).getItems().get(i).setReady(shop_check.isChecked());;
                	sb.append(groupList.get(groupPosition).getItems().get(i).getId()+",");
                	
                	
                	
                } 
                 sb.deleteCharAt(sb.length() - 1);
                goCheckOut(sb.toString(),shop_check.isChecked());
                // 通知adapter更新
				notifyDataSetChanged();
    			mhandler.sendMessage(mhandler.obtainMessage(10,getAllItems()));

            }
        });
		return convertView; 
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		Log.i("TAG", "--------childView---------");
		final ShoopingItem item = getChild(groupPosition, childPosition);
		
			convertView = inflater.inflate(R.layout.shopping_list_item_evm, null);
			ImageView photo =(ImageView) convertView.findViewById(R.id.shop_photo);
			TextView name =(TextView) convertView.findViewById(R.id.shop_name);
			
			TextView orderType=(TextView) convertView.findViewById(R.id.order_type);
			// Supermarket groups hide the cabinet code but keep its space (INVISIBLE); other
			// groups show each item's cabinet code.
			if(groupList.get(groupPosition).getOrder_type() == 1){
				orderType.setVisibility(View.INVISIBLE);
			}else{
				orderType.setVisibility(View.VISIBLE);
				orderType.setText(groupList.get(groupPosition).getItems().get(childPosition).getCabinet_code());
			}

			TextView price =(TextView) convertView.findViewById(R.id.shop_price);
			final EditText shop_number=(EditText) convertView.findViewById(R.id.shop_number_clicd);
			final	CheckBox box=(CheckBox) convertView.findViewById(R.id.shop_check);
			final ImageButton add=(ImageButton) convertView.findViewById(R.id.numAdd);
			final ImageButton sub=(ImageButton) convertView.findViewById(R.id.numSub);
			
			 imageLoader = ImageLoader.getInstance();
			 DisplayImageOptions options = new DisplayImageOptions.Builder()
			 .showImageOnLoading(R.drawable.img_product_evm)
			 .showImageOnFail(R.drawable.img_product_evm) 
			 .cacheInMemory(true)
			 .cacheOnDisk(true) 
			 .bitmapConfig(Bitmap.Config.RGB_565) 
			 .build(); 
			
			imageLoader.displayImage(item.getCover_url(), photo, options);

			name.setText(item.getName());
			double priceValue =Double.parseDouble(item.getPrice());
			// The price string is parsed and shown with two decimals, so "12.5" appears as
			// "￥12.50".
			price.setText("￥"+new DecimalFormat("0.00").format(priceValue));
			Log.i("TAG",  "----------" + item.getNum() );
				//存值
			shop_number.setTag(item.getId());
			// TYPE_NULL keeps the soft keyboard from opening; a tap on the field opens dialog2
			// instead.
			shop_number.setInputType(android.text.InputType.TYPE_NULL);
			// The watcher is attached before the text is set below, so the first setText already
			// picks the minus icon. For example, "1" gets the plain icon and "2" the active one.
			shop_number.addTextChangedListener(new TextWatcher() {
		
				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
					
				}
		
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
					
				}
		
				@Override
				public void afterTextChanged(Editable s) {
					if(Integer.parseInt(s.toString())>1){
					sub.setImageResource(R.drawable.numsub_true_evm);
					}else{
						sub.setImageResource(R.drawable.numsub_evm);
					}
				}
			});;

			shop_number.setText(item.getNum()+"");
			shop_number.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The dialog is seeded from the item's stored count, not from the text
					// currently in the field.
					dialog2(item.getNum()+"", shop_number,groupPosition,childPosition);


				}
			});
			
			// One listener class serves both buttons and tells them apart by view id.
			add.setOnClickListener(new ButtonClickListener(shop_number,groupPosition,childPosition));
			sub.setOnClickListener(new ButtonClickListener(shop_number,groupPosition,childPosition));

			box.setChecked(item.getReady());
			// The checked state is set before the listener is attached, so binding the row does
			// not trigger a server update.
			box.setOnCheckedChangeListener(new CheckBoxChangedListener(groupPosition,childPosition));
			
			// The product id is stored as a tag; the photo and name clicks read it back, parse it
			// as an int and open GoodsActivity with it and the group's order type.
			convertView.setTag(item.getProduct_id());
			photo.setTag(item.getProduct_id());
			photo.setOnClickListener(new View.OnClickListener() {
	           
				//重写onClick事件
	            @Override
	            public void onClick(View v) {
	            	Intent intent=new Intent(ctx, GoodsActivity.class);
	            	intent.putExtra("order_type", groupList.get(groupPosition).getOrder_type());
	            	intent.putExtra("id", Integer.parseInt(v.getTag().toString()));
	            	Log.i("TAG", "id:"+Integer.parseInt(v.getTag().toString()));
	    			ctx.startActivity(intent);  
	            }
	        });
			
			name.setTag(item.getProduct_id());
			name.setOnClickListener(new View.OnClickListener() {
		           
				//重写onClick事件
	            @Override
	            public void onClick(View v) {
	            	Intent intent=new Intent(ctx, GoodsActivity.class);
	            	intent.putExtra("order_type", groupList.get(groupPosition).getOrder_type());
	            	intent.putExtra("id", Integer.parseInt(v.getTag().toString()));
	            	Log.i("TAG", "id:"+Integer.parseInt(v.getTag().toString()));
	    			ctx.startActivity(intent);  
	            }
	        });

		
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	
	//勾选商品
		private final class CheckBoxChangedListener implements CompoundButton.OnCheckedChangeListener {
			private int groupPosition;
			private int childPosition;

			public CheckBoxChangedListener(int group,int child){
				this.groupPosition=group;
				this.childPosition=child;
			}
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				
				//改变店铺里商品CheckBox的状态
				groupList.get(groupPosition).getItems().get(childPosition).setReady(isChecked);

				
				//更新购物车勾选商品状态
				goCheckOut(groupList.get(groupPosition).getItems().get(childPosition).getId()+"", isChecked);
				mhandler.sendMessage(mhandler.obtainMessage(10,getAllItems()));
				
             	int readyCount=0;
				for(int i=0;i<groupList.get(groupPosition).getItems().size();i++){
					if(groupList.get(groupPosition).getItems().get(i).getReady()){
						readyCount++;
					}
				}
				
             //监听商品active的CheckBox
             if(readyCount==groupList.get(groupPosition).getItems().size()){
                 //店铺的checkbox也设置成true
            	 groupList.get(groupPosition).setReady(true);


             	 
             }else{
            	 groupList.get(groupPosition).setReady(false);

             }
             
             
             //读取所有店铺的CheckBox状态
             for (int i = 0; i < groupList.size(); i++) {
             	if(groupList.get(i).getReady()){
             	}
             }
				//通知控件商品的选中状态发送改变
				notifyDataSetChanged();
				
			}
			
		}
	
		
	//添加、减小商品数量
	private final class ButtonClickListener implements View.OnClickListener {
		private EditText tvNumber;
	    private int position;
	    private int childposition;
		
		
		@Override
		public void onClick(View v) {
			String show= tvNumber.getText().toString();
			MyShopAdapter.this.number=Integer.valueOf(show); //获取EditText的值
			
			// At a count of 1 the minus button returns early, so nothing is stored or sent.
			if(MyShopAdapter.this.number==1&&v.getId()==R.id.numSub){
				return;
			}else{
				// With the text "3", minus stores 2 in the item and plus stores 4. Only the item's
				// count changes here; the text is updated later through the handler.
				if(v.getId() == R.id.numSub){
					if(MyShopAdapter.this.number>1){
						MyShopAdapter.this.number--;
						groupList.get(position).getItems().get(childposition).setNum(MyShopAdapter.this.number);
					}
				}else if(v.getId() == R.id.numAdd)
				{
					MyShopAdapter.this.number++;
					groupList.get(position).getItems().get(childposition).setNum(MyShopAdapter.this.number);
				}

				 // Passes the text as it was before the change: saveNum checks that value against
				 // 1, while AddCart reads the count already stored in the item.
				 saveNum(show,position,childposition,tvNumber);
			}
		}
		
			//传数值进来
		public ButtonClickListener(EditText v,int position,int childposition) {
			tvNumber = v;
	        this.position = position;
	        this.childposition=childposition;

		}

	}
	
	//修改购买数量的对话框
		private void dialog2(String number,final EditText edit,final int position,final int clidposition) {
			final Dialog dialog= new Dialog(ctx, R.style.EVMDIALOG);
			View view2 = LayoutInflater.from(ctx).inflate(
					R.layout.purchase_quantity_dialog_evm, null);
			Button btn_know = (Button) view2.findViewById(R.id.dialog_delete_goods);
			Button btn_cancle = (Button) view2.findViewById(R.id.dialog_cancel_delete);
			ImageButton reduce = (ImageButton) view2.findViewById(R.id.dialog_tv_reduce);
			ImageButton add = (ImageButton) view2.findViewById(R.id.dialog_tv_add);
			final EditText dialog_tv_num = (EditText) view2.findViewById(R.id.dialog_tv_num);
			dialog_tv_num.setText(number);
			dialog.setContentView(view2);
			dialog.show();
			
			//不让输入0
			dialog_tv_num.addTextChangedListener(new TextWatcher() {
		
				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
					
				}
		
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
					
				}
		
				@Override
				public void afterTextChanged(Editable s) {
					if (!dialog_tv_num.getText().toString().equals("")) {
						// Only an exact zero is rewritten. Blank text is left alone here and
						// handled by the button listeners instead.
						if(Integer.parseInt(dialog_tv_num.getText().toString())==0){
							dialog_tv_num.setText("1");
						}
					}
				}
			});

			// The text is set a second time after the watcher is attached, so a seed of "0" is
			// raised to "1" at once.
			dialog_tv_num.setText(number + "");
			reduce.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(dialog_tv_num.getText().toString()==null||dialog_tv_num.getText().toString().equals("")){
						dialog_tv_num.setText("1");
					}
					
					// "1" stays "1"; "4" becomes "3".
					if (Integer.parseInt(dialog_tv_num.getText().toString()) <= 1) {
						dialog_tv_num.setText("1");
					} else {
						int quantity = Integer.parseInt(dialog_tv_num.getText().toString()) - 1;
						dialog_tv_num.setText(""+ quantity);
					}

				}
			});
			add.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(dialog_tv_num.getText().toString()==null||dialog_tv_num.getText().toString().equals("")){
						dialog_tv_num.setText("1");
					}
					int quantity = Integer.parseInt(dialog_tv_num.getText().toString()) + 1;
					dialog_tv_num.setText(""+ quantity);
				}
			});

			btn_cancle.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			btn_know.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(dialog_tv_num.getText().toString()==null||dialog_tv_num.getText().toString().equals("")){
						dialog_tv_num.setText("1");
					}
					//EditText相应编辑框变更数值 
					edit.setText(dialog_tv_num.getText().toString());
					groupList.get(position).getItems().get(clidposition).setNum(Integer.parseInt(dialog_tv_num.getText().toString()));
					//服务器端购物车数量变更
				
					saveNum(dialog_tv_num.getText().toString(),position,clidposition,dialog_tv_num);  
					dialog.dismiss();
				}
			});
		}
		
		//更新购物车勾选商品状态接口API
				private void goCheckOut(String id,boolean flag){
					HashMap<String, String> data=new HashMap<String, String>();
					data.put("cart_ids",id+"");
					data.put("ready", flag+"");
					data.put("access_token", AbaseApp.getTokenEVM());
					  HttpUtils.executePost("cart/dynamic",data, new HttpRequestListener() {
								
								@Override
								public void onSuccess(String data) {
									Log.i("LIST", data);
										try {
											JSONObject obj=new JSONObject(data);
											if(obj.getBoolean("status")){
												
											}else{
												ToastUtilEVM.show(ctx, obj.getString("error_message"));
												
											}
										} catch (JSONException e) {
											ToastUtilEVM.show(ctx, "数据解析异常");
											e.printStackTrace();
										}
									

								}
							
							@Override
							public void onFailure(int statusCode, String msg) {
								
							}
						});
				}
				
		//计算购物车总价的Handler回调
	private Handler handler =new Handler(){
    	public void handleMessage(Message msg) {
    		super.handleMessage(msg);
    		if(msg.what==1){
    			EditText numberEdit=(EditText) msg.obj;
    			numberEdit.setText(String.valueOf(number));
    			mhandler.sendMessage(mhandler.obtainMessage(10,getAllItems()));

    			notifyDataSetChanged();

    			}
    		}
    	};

    	//收集所有商品用于计算价格
		private List<ShoopingItem> getAllItems() {
			List<ShoopingItem> list=new ArrayList<ShoopingItem>();
			for (int i = 0; i < groupList.size(); i++) {
				for(int j=0;j<groupList.get(i).getItems().size();j++){
					list.add(groupList.get(i).getItems().get(j));
				}
			}
			return list;
		}
		
		//服务器端购物车数量变更
		private void saveNum(String number,final int position,final int clidposition,EditText edit) {
			
			this.number=Integer.valueOf(number);
			if(this.number>=1){
				if(groupList.get(position).getOrder_type() == 1){
					
					 AddCart.add_cart((Activity) ctx,
							 groupList.get(position).getItems().get(clidposition).getNum(), 
							 Integer.parseInt(groupList.get(position).getItems().get(clidposition).getProduct_id()), 
							 1, null,groupList.get(position).getItems().get(clidposition).getId());
						
				}else{
					Cabinet_products products = new Cabinet_products();
					products.setCabient_id(groupList.get(position).getItems().get(clidposition).getCabinet_id());
					products.setCabinet_product_id(groupList.get(position).getItems().get(clidposition).getCabinet_product_id());
					
					try {
						AddCart.add_cart((Activity) ctx,
								 groupList.get(position).getItems().get(clidposition).getNum(), 
								 Integer.parseInt(groupList.get(position).getItems().get(clidposition).getProduct_id()), 
								 2, null, products,groupList.get(position).getItems().get(clidposition).getId());
					} catch (NumberFormatException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}
				// The EditText goes in the message, so the text is refreshed on the handler's
				// thread after this call returns.
				handler.sendMessage(handler.obtainMessage(1, edit)); 
			}
		
				

		}
}
