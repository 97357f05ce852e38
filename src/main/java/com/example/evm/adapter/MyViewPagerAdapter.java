/*
 * Feeds slider images to a ViewPager. Each page is a new ImageView loaded from the mall base URL
 * plus the slider's image path. That same ImageView is returned as the page key, so
 * isViewFromObject compares by identity and destroyItem removes the matching view.
 */
package com.example.evm.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.cloudmall_evm.R;
import com.example.evm.httputils.HttpUtils;
import com.example.evm.mode.Sliders;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MyViewPagerAdapter extends PagerAdapter{
	
	List<Sliders> list=new ArrayList<Sliders>();
	private ImageLoader imageLoader;
	Context context;
	public MyViewPagerAdapter(Context context,List<Sliders> list){
		this.list=list;
		this.context=context;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		imageLoader = ImageLoader.getInstance();
		ImageView img=new ImageView(context);
		 DisplayImageOptions options = new DisplayImageOptions.Builder()
         .showImageOnLoading(R.drawable.img_product_evm)//在图片正在加载时显示
         .showImageOnFail(R.drawable.img_product_evm) //加载失败时显示
         .cacheInMemory(true)//在读完图片后将其缓存到内存中
         .cacheOnDisk(true) //将图片缓存在磁盘上
         .bitmapConfig(Bitmap.Config.RGB_565) //以RGB_565格式解码图片
         .build(); 
		 // FIT_XY stretches the image to fill the page whatever its aspect ratio.
		 img.setScaleType(ImageView.ScaleType.FIT_XY);
		imageLoader.displayImage(HttpUtils.getMallUrl()+list.get(position).getImage_url(), img, options);
		// If adding the view fails, the error is only printed and the view is still returned as
		// the page key.
		try {
			container.addView(img);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return img;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View)object);
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view==object;
	}
}
