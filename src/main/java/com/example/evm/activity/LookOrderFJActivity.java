/*
 * Displays the image at the intent's "url" extra in a MatrixImageView using Universal Image
 * Loader.
 */
package com.example.evm.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.example.cloudmall_evm.R;
import com.example.evm.abase.Abase;
import com.example.evm.view.MatrixImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class LookOrderFJActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_fj_img_evm);
		Abase.getActManager().addActivity(this);
		MatrixImageView img = (MatrixImageView) findViewById(R.id.img);		
		ImageLoader loader = ImageLoader.getInstance();
		// Images are cached in memory and on disk. RGB_565 uses two bytes per pixel and drops
		// alpha, halving decoded memory compared with ARGB_8888.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
										.cacheInMemory(true)
										.cacheOnDisk(true)
										.bitmapConfig(Bitmap.Config.RGB_565)
										.build(); 
		loader.displayImage(getIntent().getStringExtra("url"),img, options);
	}
}
