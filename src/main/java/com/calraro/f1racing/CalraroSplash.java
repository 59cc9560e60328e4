/*
 * Shows the opening splash screen and slides the logo in from the left with a bouncing motion. A
 * background thread waits until the animation has finished, plus one second, then opens GameSplash
 * and closes this screen. Pressing back interrupts that thread, so the next screen is never
 * opened. GotoCalraro takes a View so it can serve as a click handler that opens a link.
 */
package com.calraro.f1racing;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

public class CalraroSplash extends Activity {
	public int width;
	public int height;
	Display mDisplay;
	Thread t;
	private Runnable runnable;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		ImageView logo = (ImageView)findViewById(R.id.logo);
		
		float scale = getResources().getDisplayMetrics().density;		
		
		// The slide distance is 200 density-independent pixels converted to real pixels, e.g. 400
		// px at density 2.0.
		int x=Math.round(200 * scale);
		
		mDisplay = this.getWindowManager().getDefaultDisplay();
		width = mDisplay.getWidth();
		height = mDisplay.getHeight();
		
		// The logo starts x pixels to the left of its layout position and moves horizontally back
		// to it.
		TranslateAnimation tAnim=new TranslateAnimation(-x,0,0,0);
		tAnim.setStartTime(2000);
		tAnim.setInterpolator(new BounceInterpolator());
		tAnim.setDuration(4000);
		logo.startAnimation(tAnim);
		logo.invalidate();
		
		// The wait is the 4000 ms animation plus 1000 ms, i.e. 5000 ms, so the hand-off comes
		// after the logo settles.
		final long wt=(tAnim.getDuration() + 1000) ;
		runnable=new Runnable(){

			@Override
			public void run() {
				
				try{
					
					// The sleep runs on the worker thread so the UI keeps drawing the animation
					// meanwhile.
					Thread.sleep(wt);

					Intent i=new Intent(getApplicationContext(),GameSplash.class);					
					startActivity(i);
					// Finishing removes the splash from the back stack so back from the next
					// screen does not return here.
					finish();

				}
				catch(Exception e){
					e.printStackTrace();
				}
			}	};
			
			
			try{
		         t = new Thread(null, runnable);
		         t.start();
		      }catch(Exception e){}
			
		}
	
	public void GotoCalraro(View view){
		// The target address comes from a string resource and is handed to whatever activity
		// handles ACTION_VIEW.
		String url =getResources().getString(R.string.calraroLink);
		Intent browserIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
		startActivity(browserIntent);
	}
	
	@Override
	public void onBackPressed() {
		// Interrupting makes the sleep throw, which the catch swallows, so no next screen is
		// started.
		t.interrupt();
		finish();
	}
	
}
