/*
 * Shows the game title screen for three seconds on a worker thread, then opens OptionSelection
 * with no transition animation and closes itself. Pressing back interrupts the wait, so the next
 * screen never opens.
 */
package com.calraro.f1racing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

public class GameSplash extends Activity{
	ImageView img;
	Thread t;
	private Runnable runnable;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gamesplash);
		
		 runnable = new Runnable() {
			public void run() {
				try {
					Thread.sleep(3000);
					Intent i=new Intent(getApplicationContext(),OptionSelection.class);
					startActivity(i);
					overridePendingTransition(0,0);
					finish();
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
		};
		
		 try{
	         t = new Thread(null, runnable);
	         t.start();
	      }catch(Exception e){
	    	  
	      }
	}
	
	@Override
	public void onBackPressed() {
		t.interrupt();
		finish();
	}
}
