/*
 * Runs the game's option screen: two panels of buttons that fold open and shut, a sound setting
 * kept in the default shared preferences, a help dialog, link buttons that open URLs, and a car
 * selection dialog that starts GamePlay. The flags settingshow and blogshow hold each panel's
 * state. Click listeners flip a flag, and then Settingsonoff or Linksonoff applies it to the
 * views. The car dialog and startRace share currentimageIndex, which picks the car and spec images
 * and is passed on as the playercarindex extra. onCreate must look up the views before any
 * listener or panel method runs.
 */
package com.calraro.f1racing;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class OptionSelection extends Activity 
{
	LinearLayout blogslayout;
	LinearLayout settingslayout;
	ImageView settings;
	ImageView blogonoff;
	ImageButton sound;
	ImageButton instruction;
	ImageButton twitter;
	ImageButton facebook;
	ImageButton aboutUs;
	 ImageView car;
	 ImageView configuration;

	/**
	 * Both panels start hidden, and their views are only changed when a toggle is clicked.
	 */
	boolean blogshow=false;
	boolean settingshow=false;
	
	/**
	 * Each of these four arrays has six entries, so one index from 0 to 5 reads a value from each
	 * of them. Keep their lengths equal when adding a car.
	 */
	public static  int[] carimageResid={R.drawable.car1,R.drawable.car2,R.drawable.car3
				,R.drawable.car4,R.drawable.car5,R.drawable.car6};
	public static  float[] carmaxSpeed={80,80,85,80,80,70};
	public static  float[] carAcceleration={70,75,75,75,70,70};
	public static  float[] carHandling={90,80,70,70,75,80};
	
	int deviceheight;
	int howtoplayheight;
	boolean moveOn;
	Thread t;
	int i=0;
	int y=0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.optionselection);
	
		 
		settingslayout=(LinearLayout) findViewById(R.id.settingslayout);
		blogslayout=(LinearLayout) findViewById(R.id.blogslayout);
		settings=(ImageView) findViewById(R.id.settings);
		blogonoff=(ImageView)findViewById(R.id.blogonoff);
		sound=(ImageButton) findViewById(R.id.sound);
		instruction=(ImageButton) findViewById(R.id.instruction);
		 twitter=(ImageButton) findViewById(R.id.twitter);
		 facebook=(ImageButton) findViewById(R.id.facebook);
		 aboutUs=(ImageButton) findViewById(R.id.aboutUs);
	
		 // A missing key defaults to true, so sound shows as on until the user first toggles it.
		 // Soundonoff uses the same key and the same default.
		 SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(this);
		boolean soundon=app_preferences.getBoolean("sound", true);
		
		if(soundon){
		sound.setImageResource(R.drawable.soundon);
		}else{
			sound.setImageResource(R.drawable.soundoff);
		}
	
		settings.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				// The flag flips at click time, but the panel only changes after the delay below.
				// If the user clicks twice quickly, two runs are queued, and both apply whatever
				// the flag holds when they fire.
				settingshow=!settingshow;	
				Animation animation=AnimationUtils.loadAnimation(OptionSelection.this,R.anim.settingsanimation);
			    settings.startAnimation(animation);
				// toggle the settings panel once the animation's duration has passed
				long duration=animation.getDuration();
				// postDelayed runs the toggle on the UI thread once the animation has had time to
				// play. For example, a 300 ms animation shows or hides the panel 300 ms after the
				// click.
				settings.postDelayed(new Runnable(){
					public void run(){
						Settingsonoff();
					}
				}, duration);
			}
		});
		blogonoff.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// Unlike the settings panel, the link panel updates at once, with no animation.
				blogshow=!blogshow;
				Linksonoff();
			}
		});
	}

	
	public void helpCustomDialog(){
		 // A new dialog is built on every call, and setCancelable(true) also lets the back key
		 // close it.
		 final Dialog dialog = new Dialog(OptionSelection.this,R.style.helpDialog);
		 	dialog.setContentView(R.layout.help);
		 	dialog.setCancelable(true);
		 	ImageButton ok=(ImageButton) dialog.findViewById(R.id.ok);
		 	ok.setOnClickListener(new           View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				dialog.cancel();
				
			}
		});
		 	dialog.show();
	 }
	
	/**
	 * The car dialog's buttons and startRace both use this value, and it is the index sent to
	 * GamePlay.
	 */
	int currentimageIndex=0;
	int[] singlecarimageResid={R.drawable.force_india,R.drawable.maclaren_mercedes,
			R.drawable.redbull_renault,R.drawable.renault,R.drawable.toyota,R.drawable.william_toyota};
	
	
	/**
	 * This array runs parallel to singlecarimageResid. Both are read with currentimageIndex, but
	 * the wrap logic checks only the first array's length, so the two must stay the same length.
	 */
	int[] configurationimageResId={R.drawable.specs_force_india,R.drawable.spec_maclaren,R.drawable.specs_rebull,
			R.drawable.spec_renault,R.drawable.spec_toyota,R.drawable.spec_william_toyota};

	public void carselectionCustomDialog(View v){
		
	 	 final Dialog dialog = new Dialog(OptionSelection.this,R.style.Dialog);
		 	dialog.setContentView(R.layout.carselection);
		 	
		 	
		 	 // These fields are reassigned each time the dialog opens, so the listeners below
		 	 // always update the dialog currently on screen.
		 	 car=(ImageView) dialog.findViewById(R.id.car);
		 	 configuration=(ImageView) dialog.findViewById(R.id.configuration);
		 	 
		 	 // Each time the dialog opens it starts at the first car, whatever was picked last
		 	 // time.
		 	 currentimageIndex=0;
		 	 car.setImageResource(singlecarimageResid[currentimageIndex]);
		 	 configuration.setImageResource(configurationimageResId[currentimageIndex]);
		 	dialog.setCancelable(true);
		 	ImageButton previous=(ImageButton) dialog.findViewById(R.id.previous);
		 	ImageButton next=(ImageButton) dialog.findViewById(R.id.next);
		 	ImageButton back=(ImageButton) dialog.findViewById(R.id.back);
		 	ImageButton startrace=(ImageButton) dialog.findViewById(R.id.startrace);
		 	previous.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) 
					{
						// The index wraps backward: from 0 it jumps to length-1, which is 5 with
						// six cars.
						if(currentimageIndex>0){
							currentimageIndex--;
						}else{
							currentimageIndex=singlecarimageResid.length-1;
						}
						car.setImageResource(singlecarimageResid[currentimageIndex]);
						 configuration.setImageResource(configurationimageResId[currentimageIndex]);
					}
				});
		 	next.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) 
				{
					// The index wraps forward: from 5 it returns to 0.
					if(currentimageIndex<singlecarimageResid.length-1){
						currentimageIndex++;
					}else{
						currentimageIndex=0;
					}
					car.setImageResource(singlecarimageResid[currentimageIndex]);
					 configuration.setImageResource(configurationimageResId[currentimageIndex]);
				}
			});
		 	back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.cancel();
				}
			});
		 	startrace.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) 
				{
					// startRace does not read the car view passed to it. It sends
					// currentimageIndex to GamePlay, and only then does the dialog close.
					startRace(car);
					
					dialog.cancel();
				}
			});
		 	dialog.show();
	 }
	public void startRace(View v){
		Intent i=new Intent(getApplicationContext(), GamePlay.class);
		// This is the index from 0 to 5 chosen in the car dialog, passed under the key
		// playercarindex.
		i.putExtra("playercarindex", currentimageIndex);
		startActivity(i);
	}
	 
	 void Linksonoff(){
		 if(blogshow){
			 twitter.setVisibility(View.VISIBLE);
			 facebook.setVisibility(View.VISIBLE);
			 aboutUs.setVisibility(View.VISIBLE);
			 blogonoff.setImageResource(R.drawable.blogdown);
			 // The background is shown only while the panel is open, and resource 0 below removes
			 // it.
			 blogslayout.setBackgroundResource(R.drawable.settingsbackground);
		 }else{
			 // INVISIBLE keeps the buttons' layout space, so the panel keeps its size while
			 // hidden.
			 twitter.setVisibility(View.INVISIBLE);
			 facebook.setVisibility(View.INVISIBLE);
			 aboutUs.setVisibility(View.INVISIBLE);
			 blogonoff.setImageResource(R.drawable.blogup);
			 blogslayout.setBackgroundResource(0);
		 }
	 }
	 /**
	  * Applies settingshow to the sound and instruction buttons. It is called from the delayed
	  * runnable set up in onCreate.
	  */
	 void Settingsonoff(){
		 if(settingshow){
			 sound.setVisibility(View.VISIBLE);
			 instruction.setVisibility(View.VISIBLE);
			 settingslayout.setBackgroundResource(R.drawable.settingsbackground);
		 }else{
			 sound.setVisibility(View.INVISIBLE);
			 instruction.setVisibility(View.INVISIBLE);
			 settingslayout.setBackgroundResource(0);
		 }
	 }
	 public void Help(View view) 
	{
			helpCustomDialog();
	
	}

	 /**
	  * finish closes only this activity.
	  */
	 public void Exit(View view) {
		 finish();
	 }
		
		public void Soundonoff(View view) {
			  SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(this);
			    // Reads the current value with the same default as onCreate, then inverts it and
			    // saves it.
			    boolean soundon=app_preferences.getBoolean("sound", true);
			
			 // Gets the ImageButton from the layout by its ID.

			    ImageButton sound=(ImageButton) findViewById(R.id.sound);
			    soundon=!soundon;
			    	
			    SharedPreferences.Editor editor = app_preferences.edit();
		    	editor.putBoolean("sound", soundon);
		        // commit writes the value synchronously, so it is stored before the icon changes.
		        editor.commit();
			    
			   if(soundon){
					sound.setImageResource(R.drawable.soundon);
				}else{
					sound.setImageResource(R.drawable.soundoff);
				}
			   
		}  
		
		/**
		 * Each Goto method reads a URL from a string resource and opens it with ACTION_VIEW,
		 * leaving the system to choose which app handles it.
		 */
		public void GotoTwitter(View view) {
			String url =getResources().getString(R.string.twitterLink);
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			startActivity(browserIntent);
			
		}	
		
		public void GotoFacebook(View view) {
			String url =getResources().getString(R.string.facebookLink);
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			startActivity(browserIntent);
			
		}
		
		public void GotoLinkedIn(View view) {
			String url =getResources().getString(R.string.linkedinLink);
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			startActivity(browserIntent);
			
		}
		
		public void GotoCalraro(View view) {
			String url =getResources().getString(R.string.calraroLink);
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			startActivity(browserIntent);
			
		}
		
		public void GotoCalraroMarket(View view) {
			String url =getResources().getString(R.string.konnectmarketLink);
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			startActivity(browserIntent);
			
		}
}
