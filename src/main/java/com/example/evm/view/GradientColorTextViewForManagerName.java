/*
 * TextView that paints its text with a diagonal three-colour linear gradient running from the
 * top-left to the bottom-right of the view.
 */
package com.example.evm.view;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

public class GradientColorTextViewForManagerName extends TextView {

	public GradientColorTextViewForManagerName(Context context) {
		super(context);
	}

	public GradientColorTextViewForManagerName(Context context,
			AttributeSet attrs) {
		super(context, attrs);
	}

	public GradientColorTextViewForManagerName(Context context,
			AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		
		// The gradient's end point depends on width and height, so it is rebuilt only when layout
		// reports a change; stops at 0, 0.5 and 1 put the middle colour at the centre, and CLAMP
		// extends the end colours.
		if (changed) {
			
			Shader shader = new LinearGradient(
					0, 
					0,    
					getWidth(), 
					getHeight(),   
					new int[] {      
							0xff2180fa, 
							0xffeb59f4,  
							0xff7149f4       
					},
					new float[] { 
							0, 
							0.5f, 
							1.0f 
					},          
					Shader.TileMode.CLAMP);
			  
			  getPaint().setShader(shader);  
		}
	}
}
