package com.calraro.f1racing;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calraro.f1racing.SrbImages.roadType;
import com.calraro.sprites.ScoreBall;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class GamePlay extends Activity implements SensorEventListener{	
	
	 ScrollingBackgroundOnPath srb;
	 ImageButton accelerate,applybreak;
	 ImageButton left,right;
	 public Car[] players;
	 public Bitmap straightroad,grass;
	 public Bitmap playerCar;
	 public Bitmap[] opponantCar;
	 public Path routemap;
	 public RectF dest;
	 ImageView[] playerspeed;
	 public ImageView gameImageview;
	 public Bitmap gamecanvas_bmOverlay;
	 public Canvas gamecanvas;
	 public Canvas gamecanvas2;
	 Thread drawThread,roadmoveThread,soundThread;
	 public float currentDistanceBottom=0,currentDistanceTop=0;
	 public int width,height;
	 public float totalLapDistance;
	 public float turnStartingpoint=-1;
	 int factor=1;
	 public float gamecanvasPerforbigroad=0;
	 public float gamecanvasPerforsmallroad=.4f;
	 public float gamecanvasPerforcurrroad;
	 public float gamecanvasperTovalue;
	 boolean startRace=false;
	 public boolean isbottomTurn;
	 SensorManager  mSensorManager;
     Sensor mOrientation,mAccelerometer;
	 Vibrator v;
	 boolean runningcountdown=true;
	 boolean raceCompleted=false;
	 int counter;
	 Bitmap coutdownBitmap,coutdownBitmap0,coutdownBitmap1,coutdownBitmap2,coutdownBitmap3,coutdownBitmap4;
	 MediaPlayer oppoOvertakemp,playerOvertakemp,playercarrunningsound,playercarrunningsound2,playercarstopsound,playercarTurn,playerBrake,fuelCaught,acceleratetouchsound,stopping,smash,racestartsound;
	 boolean soundOppoOvertake=false;
	 boolean soundon;
	 ImageView leftindicator,rightindicator;
	 public Bitmap lapmap,finishline;
	 RouteMapThread rmt;
	 View fuelbar;
	 boolean fuelbaronoff;
	 float fuel100per;
	 Bitmap fuelContainer;
	 int totalLapcompleted;
	 float totalfuelcapacity;
	 boolean lostGame;
	 int fuelbarheight;
	 RectF fuelcontainersRect;
	 public SrbImages[] road;
	 public float diedinterval;
	 public Bitmap scratch;
	 boolean touchingButtons=false;
	 int speedometervalue=-1;
	 static int length,totalCrashes;
	 PathMeasure meas;
	 float[]turnPoints;
	 int[]turnPointturntype;
	 boolean fuelTankempty=false;
	 float currentfuelbar;
	 public roadType currentRoadturn;
	 int playercarindex;
	 float scale;
	 Bitmap star; 
	 ScoreBall fuelAnimation;
	 boolean fuelcaughtAnimation ;
	 TextView message;
	 final int totalPlayers=12;
	 public final int playercar=5;
	 final int totalLap=1;
	 final int allowedCrashes=10;
	 boolean fuelcontainerisavailable;
	 final int fuelcontainergenrateInterval= 10000; //10 seconds
	 long lastfuelcontainergenerateTime;
	 long startTime;
	 final float minangleforscratch=5;
	 boolean acceleratetouched;
	 float fuelTankerspeed= 30;
	 
    @Override
    public void onCreate(final Bundle icicle) {
       super.onCreate(icicle);
       setContentView(R.layout.gameplot);
       SharedPreferences prefs =PreferenceManager.getDefaultSharedPreferences(this);
       soundon = prefs.getBoolean("sound", true);
       fuelcontainersRect=new RectF();
       fuelAnimation= new ScoreBall();
       totalCrashes=0;
       Car.totaldied=0;
       Resources res = getResources();
      
       Intent intent = getIntent();
       playercarindex=intent.getIntExtra("playercarindex", 0);
       int playercar= OptionSelection.carimageResid[playercarindex];
       playerCar=BitmapFactory.decodeResource(res, playercar);
       opponantCar=new Bitmap[OptionSelection.carimageResid.length-1];
       message=(TextView) findViewById(R.id.message);
       int index=0;
       // The loop runs over every car resource, one more than opponantCar holds. Exactly one
       // resource must equal the player's, or index overruns opponantCar.
       for(int i=0;i<=opponantCar.length;i++)
       {
    	   int resid=OptionSelection.carimageResid[i];
    	   if(resid!=playercar)
    	   {
    		  opponantCar[index]=BitmapFactory.decodeResource(res, resid);
    		  index++;
    	   }

       }
  
       grass=BitmapFactory.decodeResource(res, R.drawable.grass); 
       lapmap=BitmapFactory.decodeResource(res, R.drawable.racemap2);  
       finishline=BitmapFactory.decodeResource(res, R.drawable.finishline);
       scratch=BitmapFactory.decodeResource(res, R.drawable.skid_car2);
       Display mDisplay = getWindowManager().getDefaultDisplay();
       width=mDisplay.getWidth();
       height=mDisplay.getHeight();
       Bitmap tempst;
       tempst= BitmapFactory.decodeResource(res, R.drawable.straightroadnew);   
       // The road tile keeps its width but is stretched to the screen height.
       straightroad= Bitmap.createScaledBitmap(tempst, tempst.getWidth(),height , true);
       tempst.recycle();
       
       coutdownBitmap0=BitmapFactory.decodeResource(res, R.drawable.getready);
       coutdownBitmap1=BitmapFactory.decodeResource(res, R.drawable.three3);
       coutdownBitmap2=BitmapFactory.decodeResource(res, R.drawable.two2);
       coutdownBitmap3=BitmapFactory.decodeResource(res, R.drawable.one1);
       coutdownBitmap4=BitmapFactory.decodeResource(res, R.drawable.go);
       coutdownBitmap=coutdownBitmap0;
       
       fuelContainer= BitmapFactory.decodeResource(res, R.drawable.ic2); // fuel container
       star =BitmapFactory.decodeResource(res, R.drawable.ic1); //Star
       
       playerspeed=new ImageView[5];
       playerspeed[0]=(ImageView) findViewById(R.id.playerspeed0);
       playerspeed[1]=(ImageView) findViewById(R.id.playerspeed1);
       playerspeed[2]=(ImageView) findViewById(R.id.playerspeed2);
       playerspeed[3]=(ImageView) findViewById(R.id.playerspeed3);
       playerspeed[4]=(ImageView) findViewById(R.id.playerspeed4);
     
       gamecanvasPerforcurrroad=gamecanvasPerforbigroad;
   	   dest = new RectF(0, 0, width, height); 
   	   gameImageview=(ImageView) findViewById(R.id.gameimageview);
   	   gamecanvas_bmOverlay = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
   	   leftindicator=(ImageView) findViewById(R.id.leftindicator);
      	rightindicator=(ImageView) findViewById(R.id.rightindicator);
      	scale=getResources().getDisplayMetrics().density;
   	   
   	   gamecanvas= new Canvas(gamecanvas_bmOverlay);
   	   gamecanvas2=new Canvas(gamecanvas_bmOverlay);
   	   
   	   mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
   	   mOrientation = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
   	   mSensorManager.registerListener(this, mOrientation, SensorManager.SENSOR_DELAY_GAME);
   	   
   	   if(soundon)
   	   {
   		playercarrunningsound= MediaPlayer.create(this, R.raw.running);
   	    playercarrunningsound2= MediaPlayer.create(this, R.raw.accerlate);
   	   	playercarstopsound= MediaPlayer.create(this, R.raw.hault);
   	   	playercarTurn= MediaPlayer.create(this, R.raw.turn);
   	   	playerBrake=MediaPlayer.create(this, R.raw.brakesound);
   	   	fuelCaught=MediaPlayer.create(this, R.raw.fuelcaught);
   	   	acceleratetouchsound=MediaPlayer.create(this, R.raw.acc1);
   	   	stopping=MediaPlayer.create(this, R.raw.stopping);
   	   	smash=MediaPlayer.create(this, R.raw.smash);
   	   }
   	   v=(Vibrator) getSystemService(VIBRATOR_SERVICE);
   	   
   	   rmt=new RouteMapThread();
   	   rmt.execute();
   	   
    }
    
    public void restart(View v){
    	Null();
    	finish();                
    	if(gamecanvas_bmOverlay!=null)
    	{
    		gamecanvas_bmOverlay.recycle();
    		gamecanvas_bmOverlay=null;
    	}             
    	Intent i = new Intent(getApplicationContext(),GamePlay.class);               
    	i.putExtra("playercarindex", playercarindex); 
    	startActivity(i);  
    }
    
    void fuel()
    {
    	// Converts remaining fuel to a bar width in pixels. With capacity 400, 100 left and a 200
    	// px full bar, it gives (100*100/400)*200/100 = 50 px.
    	int width=(int) ((currentfuelbar*100/totalfuelcapacity)*fuel100per/100);
    	ViewGroup.LayoutParams params = fuelbar.getLayoutParams();  	
    	// Zero or negative width ends the race once. fuelTankempty guards the message and the red
    	// full-width bar from being set again on later ticks.
    	if(width>0)
    	{
    		params.width=width;
    		fuelbar.setLayoutParams(params);
    		// The colour shows the share of the full width: green from half, orange from one
    		// fifth, red below that.
    		if(width>=fuel100per/2){ fuelbar.setBackgroundColor(Color.GREEN);}
    		else if(width>=fuel100per/5) {fuelbar.setBackgroundColor(Color.rgb(242, 157, 0));}
    		else { fuelbar.setBackgroundColor(Color.RED); }
    	}
    	else{
    		if(!fuelTankempty)
    		{
    		fuelTankempty=true;
    		fuelcontainerisavailable=false;
    		lostGame=true;
    		startRace=false;
    		 String fuelEmpty=getResources().getString(R.string.fuelEmpty);
    		message.setText(fuelEmpty);
    		message.setVisibility(View.VISIBLE);
    		params.width=(int) fuel100per;
    		fuelbar.setLayoutParams(params);
    		fuelbar.setBackgroundColor(Color.RED);
    		}
    	}
    	if(fuelcontainerisavailable){checkifFuelcountainerCaught();}
    	else if(!isbottomTurn && !fuelTankempty) {createFuelcountainers();}
    	// The animation keeps running until ScoreBall reports it is complete.
    	if(fuelcaughtAnimation){fuelAnimation.Update();fuelcaughtAnimation= !fuelAnimation.animCompleted;}
    }
    
    void checkForcrashes(){
    	if(totalCrashes > allowedCrashes)
    	{
    		lostGame=true;
    		startRace=false;
    		 String toomanyCrashes=getResources().getString(R.string.toomanyCrashes);
    		message.setText(toomanyCrashes);
    		message.setVisibility(View.VISIBLE);
    	}
    }
    
    
    void createFuelcountainers() //creating one every fuelcontainergenrateInterval.
    {
    	long currentTime=System.currentTimeMillis();
    	if((currentTime- lastfuelcontainergenerateTime)> fuelcontainergenrateInterval)
    	{
    		fuelcontainerisavailable=true;
    		Random rand=new Random();
    		// x is a random value in [width/5, width/5 + width/2), so the container stays away
    		// from both edges. nextInt throws if the width is under 2 px.
    		int tempX=(int)( rand.nextInt((int)(dest.width()/2))+ (dest.width()/5));
    		fuelcontainersRect.left= tempX;
    		fuelcontainersRect.right= (fuelcontainersRect.left + fuelContainer.getWidth());
    		// It spawns just above the visible area and scrolls down through
    		// changeFuelcountainersposition.
    		fuelcontainersRect.top= -fuelContainer.getHeight();
    		fuelcontainersRect.bottom= 0;
    	}
    }
    
    void changeFuelcountainersposition(float dist)
    {
    	fuelcontainersRect.top+=dist;
		fuelcontainersRect.bottom=fuelcontainersRect.top+fuelContainer.getHeight();
		// A container that scrolled off the bottom counts as missed. The 10 s spawn timer restarts
		// from this moment.
		if(fuelcontainersRect.top>=dest.height())
		{
			fuelcontainerisavailable=false;
			lastfuelcontainergenerateTime=System.currentTimeMillis();
		}
    }
    
    void checkifFuelcountainerCaught()
    {
    	if(RectF.intersects(players[playercar].carRect, fuelcontainersRect))
    	{
    		if(soundon)fuelCaught.start();
    		// Each pickup adds 20 % of capacity, capped at a full tank.
    		currentfuelbar+=totalfuelcapacity*.2f;
    		if(currentfuelbar> totalfuelcapacity)currentfuelbar=totalfuelcapacity;
    		fuelcontainerisavailable=false;
    		lastfuelcontainergenerateTime=System.currentTimeMillis();
    		fuelcaughtAnimation=true;
    		// The star is centred on the player's car.
    		float x=players[playercar].carRect.centerX()-star.getWidth()/2;
    		float y=players[playercar].carRect.centerY()-star.getHeight()/2;
    		fuelAnimation.InitialiseforDuration(star, x, y, 2000, 0, 1);
    	}
    }
    
    void playerSpeedometer()  // using 5 , 0 to5  speedometer values
    {
    	 int carspeed;
    	 float temp;
    	// Maps speed onto 0..5 boxes. At max speed 150 and speed 90, this gives 3. A speed of 5 or
    	// less gives -1, which turns all boxes gray. Only exactly max speed reaches 5, and that
    	// lights all five boxes.
    	if(players[playercar].speed>5) temp = 5*players[playercar].speed / Car.playercarMaxspeed;
    	else temp=-1;
    	
    	carspeed=(int)temp;
    	 // Backgrounds are redrawn only when the bucket changes, not on every tick.
    	 if(speedometervalue!=carspeed)
  	   { 
    		speedometervalue=carspeed;
  	   speedometerView(playerspeed, speedometervalue); 
  	   }
    }
    
    void speedometerView(ImageView[] playerspeed,int speed)
    {
    	int[] onResource= new int[]{R.drawable.greenbox,R.drawable.greenbox,R.drawable.orangebox,R.drawable.orangeredbox,R.drawable.redbox}; 
    	for (int i=0;i<playerspeed.length;i++)
    	{
    		// Bucket i lights boxes 0..i, filled from the bottom view upward. Colours run green,
    		// then orange, then red.
    		if(i<=speed)
    			playerspeed[playerspeed.length-1-i].setBackgroundResource(onResource[i]);
    		else
    			playerspeed[playerspeed.length-1-i].setBackgroundResource(R.drawable.graybox);
    	}
    }
    void setimagesforLapmap()
    {
    	int turnpointindex=0;
    	float turn=0;
    	int rightturn=1,leftturn=2 ;
    	 turnPoints= new float[]{68, 84, 101, 128, 183, 207, 233, 270, 291, 350, 368 };
    	 turnPointturntype=new int[]{leftturn,leftturn,rightturn,leftturn,leftturn,leftturn,rightturn,leftturn,leftturn,leftturn,leftturn};
        road= new SrbImages[length+1];
    	for(int mindex=0;mindex<=length;mindex++)
    	{
    		roadType roadtype;
    		int imageResId;
    	    // Turn positions are compared against road-piece indices, so turnPoints must be
    	    // ascending and their values must fit within 0..length. A value that is skipped or out
    	    // of range leaves every later turn unmatched, and the rest of the lap becomes
    	    // straight.
    	    if(turnpointindex<turnPoints.length&& mindex==turnPoints[turnpointindex])
    		{
    			// Any code other than rightturn means a left turn.
    			if(turnPointturntype[turnpointindex] ==rightturn)
    			{
    				roadtype=roadType.rightturn;
    				imageResId=R.drawable.rightturnnew;
    				
    			}
    			else
    			{
    				roadtype=roadType.leftturn;
    				imageResId=R.drawable.leftturnnew;
    				
    			}
    			turnpointindex++;
    			
    		}
    		else
    		{
    			roadtype=roadType.straight;
    			imageResId=R.drawable.straightroadnew;
    		}
    		road[mindex] =new SrbImages(imageResId, turn,roadtype); 	
			road[mindex].startingpoint=false;
			// Only straight pieces add to the lap distance, so turns contribute no distance.
			if(roadtype==roadType.straight)totalLapDistance+=road[mindex].height(this);
    	}    
		road[0].startingpoint=true;
		// Capacity is one twentieth of the straight distance. For example, 8000 px of straights
		// gives 400 units of fuel.
		totalfuelcapacity=totalLapDistance/20;
    }
    
    
    void buttonHandlers()
    {
    	accelerate=(ImageButton) findViewById(R.id.accelerate);
    	applybreak=(ImageButton) findViewById(R.id.applybreak);
    	left=(ImageButton) findViewById(R.id.left);
		right=(ImageButton) findViewById(R.id.right);
			
			accelerate.setOnTouchListener(new View.OnTouchListener() {
				@Override
		        public boolean onTouch(View v, MotionEvent event) {
		boolean result=false;
		if(event.getAction() == MotionEvent.ACTION_DOWN)
			{
				if(!Car.accelerate)accelerate.setImageResource(R.drawable.acc2);
			Car.accelerate=true;
			acceleratetouched=true;
			stoppingsoundplayed=false;
			touchingButtons=true;
			result=true;
			}
		else if (event.getAction() == MotionEvent.ACTION_MOVE)
		{
			if(!Car.accelerate)accelerate.setImageResource(R.drawable.acc2);
			Car.accelerate=true;
			touchingButtons=true;
			result=true;
		}
		else if(event.getAction() == MotionEvent.ACTION_UP)
		{
			accelerate.setImageResource(R.drawable.acc1);
			Car.accelerate=false;
			touchingButtons=false;
			result=true;
		}
		if(fuelTankempty || lostGame){Car.accelerate=false;}
		return result;
		    }
		});

		applybreak.setOnTouchListener(new View.OnTouchListener() {
	@Override
    public boolean onTouch(View v, MotionEvent event) {
     if(event.getAction() == MotionEvent.ACTION_DOWN)
    	{
    	 if(!Car.brake)applybreak.setImageResource(R.drawable.break2);
    	 touchingButtons=true;
		 Car.brake=true;
		 return true;
		}
     else if (event.getAction() == MotionEvent.ACTION_MOVE)
     {
    	 if(!Car.brake)applybreak.setImageResource(R.drawable.break2);
    	 touchingButtons=true;
    	 Car.brake=true;
    		 return true;
     }
			else if(event.getAction() == MotionEvent.ACTION_UP)
			{
				applybreak.setImageResource(R.drawable.break1);
				Car.brake=false;
				touchingButtons=false;
				return true;
			}
			return false;	    }
		});
		
		left.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
			 if(event.getAction() == MotionEvent.ACTION_DOWN)
			 {
				players[playercar].left=true;
				return true;	
			 }
			 else if(event.getAction() == MotionEvent.ACTION_UP)
			 {
				players[playercar].left=false;
				return true;
			}
		return false;
			}
		});
		 
		right.setOnTouchListener(new View.OnTouchListener(){
				@Override
    			public boolean onTouch(View v, MotionEvent event) {
    			 if(event.getAction() == MotionEvent.ACTION_DOWN){
    				     players[playercar].right=true;
    				   return true;
    			 }else if(event.getAction() == MotionEvent.ACTION_UP){
    				     players[playercar].right=false;
    				return true;
    			}
    			return false;
    			}
			});
		}
    
   void initialisePlayers()
   {
	   srb=new ScrollingBackgroundOnPath(this);
	   Car.gameplay=this;
	   players= new Car[totalPlayers];
	   float[] carmaxSpeed={120,100,90,80,70,65,60,55,50,45,40};
	   float[] incSpeed={10,9.8f,9.6f,9.4f,9.2f,9,8.8f,8.6f,8.4f,8.2f,8,7.8f,7.6f,7.4f,7.2f,6.8f,6.6f,6.4f,6.2f,6,5.8f,5.6f,5.4f};
	   float stearAngle=10 ;
	   int totalshouldDie=5;
	   // The spacing between planned breakdowns over two lap distances, for five cars. Lap 8000
	   // gives 3200.
	   diedinterval=2*totalLapDistance/totalshouldDie;
	   
	   int index=0,oppindex=0;

	   //playercar
	   float MaxSpeed=150,MaxIncSpeed=10, MaxStearAngle=2 ;
	   
	   // The option values are percentages of the caps. For example, 80 % of 150 gives a top speed
	   // of 120.
	   float playercarmaxSpeed= (OptionSelection.carmaxSpeed[playercarindex]*MaxSpeed/100);
	   float playerincSpeed=(OptionSelection.carAcceleration[playercarindex]*MaxIncSpeed/100);
	   float playerstearAngle=(OptionSelection.carHandling[playercarindex]*MaxStearAngle/100);
	   
	   float x = dest.centerX()-dest.left ;
	   float y = dest.centerY() + (dest.centerY()/2);
	   
	   
	   players[playercar]= new Car(x, y,playerCar, 6,playercarmaxSpeed,playerincSpeed,playerstearAngle);
	   players[playercar].playerCar=true;
	   Car.playercarMaxspeed=playercarmaxSpeed;
	   // Minimum speed is half of the player's top speed.
	   Car.playercarMinspeed=playercarmaxSpeed/2;
	   // Grid columns sit one car width either side of centre, scaled by 1 minus the road factor.
	   // That factor is 0 on the big road, so the offset is a full width.
	   float xShift =  players[playercar].carRect.width() * (1-gamecanvasPerforcurrroad);
	   float xXL= x-xShift;
	   float xXR= x+xShift;
	   float yY=playerCar.getHeight() * (1-gamecanvasPerforcurrroad);
	   int totaltoDie=0;
		   // Slots 0 to 4 line up ahead of the player, each one row further up and alternating
		   // columns. Slot 5 is the player.
		   for(int i=0; i < playercar;i++)  //opponents before the player slot
		   {
			   y=y-yY;
			   if(x==xXL) x=xXR;
			   else x=xXL;
			   players[i]= new Car(x, y, opponantCar[oppindex], 6,carmaxSpeed[index],incSpeed[index],stearAngle);
			   index++;
			   // The stat arrays and images wrap around when there are more opponents than
			   // entries.
			   if(index>carmaxSpeed.length-1)index=0;
			   oppindex++;
			   if(oppindex>opponantCar.length-1)oppindex=0;
		   }
		   
		   // Slots 6 onward start from screen centre and line up behind, one row further down
		   // each.
		   y=dest.centerY();
		   
		   for(int i=playercar+1; i < players.length;i++)  //opponents after the player slot
		   {
			   y=y+yY;
			   if(x==xXL) x=xXR;
			   else x=xXL;
			   players[i]= new Car(x, y, opponantCar[oppindex], 6,carmaxSpeed[index],incSpeed[index],stearAngle);
			   index++;
			   if(index>carmaxSpeed.length-1)index=0;
			   oppindex++;
			  if(oppindex>opponantCar.length-1)oppindex=0;
		   }
		   
		   Random g= new Random();
		   for( int i=players.length-1;i>=0;i--)
		   {
			    players[i].setcarSize(70, 100);
		   		players[i].setcarRect();
		   		players[i].showCar=true;
		   		// Each opponent is marked to die by coin flip. The check happens before
		   		// incrementing, so up to totalshouldDie+1 can be marked.
		   		if(!players[i].playerCar && totaltoDie<=totalshouldDie )
		   		{
		   			boolean shouldDie=g.nextBoolean();
		   			players[i].shouldDie= shouldDie;
		   			if(shouldDie)totaltoDie++;
		   		}
		   }
		   startTime= System.currentTimeMillis();
   }
   
   
   void Thread() 
	{
	 Handler handlerDraw = new Handler();
	        final Runnable gameDraw = new Runnable(){
	            public void run(){   
	            		if(startRace || runningcountdown){ 
	            			// Once the player reaches home, the race stops and the finish
	            			// animation starts. This frame is still drawn.
	            			if(players[playercar].home){startRace=false; staticsAnimation();}
	            		    gamecanvas2.drawBitmap(grass,null,dest, null);
	            			srb.draw();
	            			for(int i = 0; i< players.length;i++){
	            				if(players[i].showCar)
	            				{
	            					 if(runningcountdown && players[i].playerCar)  //draw highlight under player car
	            					  {
	            						 Paint p= new Paint();
	            						 p.setARGB(100, 0, 20, 0);
	            						 RectF rect =new RectF();rect.set(players[i].cardrawRect);
	            						 rect.inset(-rect.width()/4, -rect.height()/4);
	            						 gamecanvas2.drawOval(rect, p);
	            					  }
	            					// Skid marks show only when the player is on the road, going
	            					// faster than 20, and steering more than 5 degrees either way.
	            					if(Car.playeronroad && players[i].playerCar &&players[i].scratchimage!=null && players[i].speed>20 && (players[i].angle>minangleforscratch||players[i].angle<-minangleforscratch)) {
	        							float x=players[i].carRect.centerX()-(players[i].scratchimage.getWidth()/2);
	        							float y=(players[i].carRect.bottom-(players[i].scratchimage.getHeight()/2));
	        							gamecanvas2.drawBitmap(players[i].scratchimage,x,y, null);
	            					}
	            					gamecanvas2.drawBitmap(players[i].carImage, null, players[i].cardrawRect, null);
	            				}
	            			}
	            			playerpositiononMap();
	            			if(runningcountdown)
	            			{
	            				// Countdown images are drawn centred. This stops once
	            				// runningcountdown is false, before the timer recycles them.
	            				gamecanvas.drawBitmap(coutdownBitmap,width/2- coutdownBitmap.getWidth()/2, height/2-coutdownBitmap.getHeight()/2 ,  null);
	            			}
	            			if(fuelcontainerisavailable){gamecanvas.drawBitmap(fuelContainer,null, fuelcontainersRect,null);}
	            			if(fuelcaughtAnimation){fuelAnimation.Draw(gamecanvas);}
	            			// Both canvases draw into the same bitmap. Reassigning it refreshes
	            			// the ImageView every 200 ms.
	            			gameImageview.setImageBitmap(gamecanvas_bmOverlay);  
	            		}    
	            }
	        };
	        drawThread= new Thread(){
	        	@Override
	        	public void run(){
	        		 try {
	                     while (true) {
	                         // The worker threads only pace the game. All game-state work is
	                         // posted to the UI-thread handlers, so it runs on one thread.
	                         sleep(200);
	                         handlerDraw.post(gameDraw);
	                     }
	                 } catch (InterruptedException e) {}
	        	}
	        };
	        drawThread.start();
    
	        Handler handlerMoveroad = new Handler();
	        final Runnable runMoveroad = new Runnable(){
	            public void run(){   
	            		
	            		if(startRace)
	            		{	  
	            			playerSpeedometer();
	            			setStatics();
	            			fuel();   
	            			checkForcrashes();
	            			roadmoveSpeed=players[playercar].speedy;
	            			srb.update(roadmoveSpeed);
	            			// Burn rate scales with the road scroll for this tick. At speedy 10, a
	            			// 200 px bar and capacity 400, the drain is 4*10*200/400 = 20 units
	            			// per tick.
	            			currentfuelbar-=(4*(roadmoveSpeed*fuel100per)/totalfuelcapacity);
	            			for(int i = 0; i< players.length;i++){
	    			    		// A player car on the boundary is only reset this tick. It is
	    			    		// neither moved nor has its rect refreshed.
	    			    		if(players[i].playerCar && Car.playerOnBoundary ){players[i].resetPlayerpostion();}
	    			    		else 
	    			    		{
	    			    			if(players[i].showCar)players[i].setcarRect();
	    			    			players[i].moveCar();
	    			    		}
	    			    	}
	            		}   
	            }
	        };
	        
	        roadmoveThread= new Thread(){
	        	@Override
	        	public void run(){
	        		 try {
	                     while (true) {
	                         sleep(200);
	                        
	                         handlerMoveroad.post(runMoveroad);
	                     }
	                 } catch (InterruptedException e) {}
	        	}
	        };
	        roadmoveThread.start();
	        
	     Handler handlerSound = new Handler();
	     final Runnable runSound = new Runnable(){
		            public void run(){   
		            		if(startRace){play_Sound() ; 
	           		}   
		            }
		        };
		        soundThread= new Thread(){
		        	@Override
		        	public void run(){
		        		 try {
		                     while (true) {
		                         sleep(100);
		                         handlerSound.post(runSound);
		                     }
		                 } catch (InterruptedException e) {}
		        	}
		        };
		    // The sound loop runs only when sound is on. play_Sound calls players that exist only
		    // in that case.
		    if(soundon)soundThread.start();
	}
   
    boolean stoppingsoundplayed;
   
  void play_Sound()  /// plays sound in loop
    {
    	
    	if(!playercarTurn.isPlaying() && players[playercar].speed>20 && (players[playercar].angle>5 || players[playercar].angle<-5) )
    	{
    		if(playercarTurn!=null)playercarTurn.start();
    	}
    	if(Car.brake && players[playercar].speed>0)
    	{
    		if(playerBrake!=null)playerBrake.start();	
    	}
    	if(acceleratetouched)
    	{
    		acceleratetouched=false;
    		if(acceleratetouchsound!=null)acceleratetouchsound.start();	
    	}
    	
    	if(players[playercar].speed > 10)
    	{
    		if(!playercarrunningsound.isPlaying() && playercarrunningsound!=null)playercarrunningsound.start();	
    		if(!playercarrunningsound2.isPlaying() && playercarrunningsound2!=null)playercarrunningsound2.start();	
    		if(playercarstopsound.isPlaying())playercarstopsound.pause();
    	}
    	else 
    	{
    		// The stopping sound plays once per deceleration. Pressing accelerate rearms it, and
    		// it is skipped while the crash sound plays.
    		if(!stoppingsoundplayed &&players[playercar].speed > 0 && !smash.isPlaying())
    		{
    			stoppingsoundplayed=true;
    			if(stopping!=null)stopping.start();
    		}
    		if(!playercarstopsound.isPlaying() && playercarstopsound!=null) playercarstopsound.start();	
    		if(playercarrunningsound.isPlaying() && playercarrunningsound!=null)playercarrunningsound.pause();	
    		if(playercarrunningsound2.isPlaying() && playercarrunningsound2!=null)playercarrunningsound2.pause();
    	}
    }
  
  void play_Sound2() //not used.
  {
	  if((players[playercar].left || players[playercar].right) && !playercarTurn.isPlaying() )
	    	playercarTurn.start();
	  if(Car.brake && players[playercar].speed>0)
    	{
    		playerBrake.start();	
    	}
	  if(acceleratetouched)
    	{
    		acceleratetouched=false;
    		acceleratetouchsound.start();	
    	}
	  if( players[playercar].speed > 5)
    	{
    		if(!playercarrunningsound.isPlaying())playercarrunningsound.start();	
    		if(!playercarrunningsound2.isPlaying())
    		{
    			playercarrunningsound2.seekTo(200);
    			playercarrunningsound2.start();	
    		}
    		if(playercarstopsound.isPlaying())playercarstopsound.pause();
    	}
    	else if( players[playercar].speed > 0){stopping.start();}
    		if(players[playercar].speed  <= 0)
    		{
    			playercarstopsound.start();	
    		if(playercarrunningsound.isPlaying())playercarrunningsound.stop();	
    		if(playercarrunningsound2.isPlaying())playercarrunningsound2.stop();
    		if(acceleratetouchsound.isPlaying()){acceleratetouchsound.stop();}
    		
    		}
		 
  }
   
  String countTime()
  {      String str= " Time \n ";
	  	  long timeElapsed= System.currentTimeMillis()-startTime;
	  	  // The format is MM:SS, with minutes not wrapped at an hour. For example, 754 s shows as
	  	  // 12:34.
	  	  int  seconds= (int) (timeElapsed/1000);  
	      int minutes=seconds/60;
	      seconds=seconds%60;
	      if(minutes<10){str+= "0"+Integer.toString(minutes);}else{ str+= Integer.toString(minutes);}
	      str+= ":";
	      if(seconds<10){str+= "0"+Integer.toString(seconds);}else{ str+= Integer.toString(seconds);}
	  	  return str;
  }
  
   void setStatics()
    {
	   TextView lap = (TextView)findViewById(R.id.lapp); 
	   TextView position = (TextView)findViewById(R.id.position); 
	   TextView timecountdown = (TextView)findViewById(R.id.timecountdown); 
	   TextView speed=(TextView)findViewById(R.id.speed);
	   TextView distance=(TextView)findViewById(R.id.distance);
	   TextView totalcrashes=(TextView)findViewById(R.id.totalcrashes);
	   
	   
	   String str=" Position \n "+Integer.toString(position())+" / "+Integer.toString(totalPlayers);
	   position.setText(str);
	   timecountdown.setText(countTime());
	   
	   // Display speed is three times the internal speed.
	   float temp=players[playercar].speed*3; //*3 value to convert actual speed to display sped. 
	   str=" Speed \n "+String.format("%.0f", temp)+" Kmh";
	   speed.setText(str);
	   
	   // 4000 distance units are shown as 1 km.
	   temp=players[playercar].distanceTravelled/4000;
	   str=" Distance \n "+ String.format("%.2f", temp)+ " km";
	   distance.setText(str);
	   
	   // One lap counts as the straight distance, matching the finish and the map position.
	   totalLapcompleted=(int)((players[playercar].distanceTravelled)/(totalLapDistance));
	   str=" Lap \n "+ totalLapcompleted+" / "+ totalLap;
	   lap.setText(str);
	   
	   // A leading zero is added below allowedCrashes. This assumes a single digit, so 10 of 10
	   // shows without padding.
	   if(totalCrashes< allowedCrashes) {str=" Crashes \n 0"+Integer.toString(totalCrashes)+" / "+ Integer.toString(allowedCrashes);}
	   else {str=" Crashes \n "+Integer.toString(totalCrashes)+" / "+ Integer.toString(allowedCrashes);}
	   totalcrashes.setText(str);
	
       
	   
    }
   
   void staticsAnimation()
   {
	   RelativeLayout statics = (RelativeLayout)findViewById(R.id.staticsRL); 
	  
	// For flag.
		 ImageView flag = (ImageView)findViewById(R.id.flag);
		  flag.setVisibility(View.VISIBLE);
		  
		 ImageView flagpole = (ImageView)findViewById(R.id.flagpole);
			  flagpole.setVisibility(View.VISIBLE);
	   
		  
		TextView finalposition=(TextView)findViewById(R.id.message);
		finalposition.setVisibility(View.VISIBLE);
		String temp;
		if(position()==1)
		{
	    temp="Welldone! You have come "+position()+" Press to restart";
		}
		else
		{
	     temp="Hurray! You have come "+position()+" Press to restart";	
		}
		
		finalposition.setText(temp);
	   Animation _tAnim;
		_tAnim = new TranslateAnimation(0, (width/2) - (statics.getWidth()),
				0, (height/2) - (statics.getHeight() ) );
		_tAnim.setInterpolator(new AccelerateInterpolator());
		_tAnim.setRepeatMode(Animation.REVERSE);
		_tAnim.setRepeatCount(Animation.INFINITE);
		_tAnim.setDuration(2000);
		statics.startAnimation(_tAnim);
		
	   
   }
   
   int position()
   {
	   int position=1;
	   // Progress is measured from each car's starting row, so the staggered grid does not count
	   // as a lead. Any opponent already home ranks ahead.
	   float playerdistancetravelled=players[playercar].distanceTravelled-players[playercar].initialY;
	   for(int i=0;i< players.length;i++)
	   {
		   if(i!=playercar &&((  (players[i].distanceTravelled-players[i].initialY) >playerdistancetravelled) || players[i].home))
		   {
			   position++;
		   }
	   }
	   return position;
   }
   
   
   void timer_CountDown()
   {
	   final Timer movementTimer = new Timer(); 
	   // The first tick comes after 1 s, then every 1.5 s. Ticks 1 to 4 swap the images, and tick
	   // 5 ends the Timer and starts the race on the UI thread, so the draw loop is never midway
	   // through a countdown image when it is freed.
	   movementTimer.scheduleAtFixedRate(new TimerTask() { 
		@Override
		public void run() { 

          counter++;
			
			if(counter==1) coutdownBitmap=coutdownBitmap1;
			
			else if(counter==2) coutdownBitmap=coutdownBitmap2;
			
			else if(counter==3) coutdownBitmap=coutdownBitmap3;
			
			else if(counter==4)coutdownBitmap=coutdownBitmap4;
				
			else if(counter>=5)
			{
				runOnUiThread(new Runnable(){
				public void run(){
				startRace=true;
				runningcountdown=false;
				startTime= System.currentTimeMillis();
				// The first fuel container can appear only 10 s after the start.
				lastfuelcontainergenerateTime=startTime;
				// Countdown bitmaps are freed once the race starts. The draw loop stops using them
				// because runningcountdown is false.
				coutdownBitmap0.recycle();coutdownBitmap1.recycle();coutdownBitmap2.recycle();coutdownBitmap3.recycle();coutdownBitmap4.recycle();
				coutdownBitmap0=null;coutdownBitmap1=null;coutdownBitmap2=null;coutdownBitmap3=null;coutdownBitmap4=null;
				}
				});
				movementTimer.cancel();
			}

			 
		}
	},1000, 1500);
   }
   
   void checkCollisions()
   {	   for(int i=0;i<players.length-1 ;i++)
	   {
    	for(int j=i+1;j<players.length;j++)
	   	{
    	if(players[i].showCar && players[j].showCar && RectF.intersects(players[i].carRect,players[j].carRect) )  
    		{
    		// In a collision, the car with the larger y, lower on screen, stops.
    		if( players[i].y > players[j].y ) {players[i].speed=0;}
    		else {players[j].speed=0;}
    	}
	   	}
	   }
   }
   
   @Override
   public void onSensorChanged(SensorEvent event) 
   {
		if(startRace){
	    	
	        // values[2] is the orientation roll in degrees. Tilt beyond 5 degrees steers. Inside
	        // that band, steering and the car angle are cleared.
	        float roll = event.values[2];
	        float angleChange=5;
	        
	        if(roll> (angleChange))
	        {
	        	players[playercar].right=true;
	        	players[playercar].left=false;
	        	
	        }
	        else if(roll< -(angleChange))
	        {
	        	players[playercar].left=true;
	        	players[playercar].right=false;
	        }
	        else
	        {
	        	players[playercar].left=false;
	        	players[playercar].right=false;
	        	players[playercar].angle=0;
	        	
	        }
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	
	}
	
	  @Override
	  protected void onResume()
	    {
	    	super.onResume();
	    	// The listener is registered here as well as in onCreate, so it comes back after
	    	// onStop unregisters it.
	    	mSensorManager.registerListener(this, mOrientation, SensorManager.SENSOR_DELAY_GAME);
	    }
	    
	    @Override
	    protected void onStop()
	    {
	    	mSensorManager.unregisterListener(this);
	    	super.onStop();
	    	
	    }
	    
	    @Override
	    public void onBackPressed() {
	    	 Null();
	    	super.onBackPressed();
	    	
	    }
	    
    void Null()
    {
    	startRace=false;
    if(runningcountdown)runningcountdown=false;
    // Interrupting the sleeps ends the loop threads. Race flags are cleared first so that handler
    // posts already queued do nothing.
    if(drawThread!=null)drawThread.interrupt();
    if(roadmoveThread!=null)roadmoveThread.interrupt();
    if(soundThread!=null)soundThread.interrupt();
    rmt.cancel(true);
    if(v!=null){v.cancel();v=null;}
    
    if(soundon)
    {
    	if(oppoOvertakemp!=null)oppoOvertakemp.release();
    if(playerOvertakemp!=null)playerOvertakemp.release();
    if(playercarrunningsound!=null)playercarrunningsound.release();
    if(playercarrunningsound2!=null)playercarrunningsound2.release();
    if(playercarstopsound!=null)playercarstopsound.release();
    if(playercarTurn!=null)playercarTurn.release();
    if(playerBrake!=null)playerBrake.release();
    if(fuelCaught!=null)fuelCaught.release();
    if(smash!=null)smash.release();
    if(acceleratetouchsound!=null)acceleratetouchsound.release();
    if(stopping!=null)stopping.release();
    
    oppoOvertakemp=null;
    playerOvertakemp=null;
    playercarrunningsound=null;
    playercarrunningsound2=null;
    playercarstopsound=null;
    playercarTurn=null;
    playerBrake=null;
    fuelCaught=null;
    smash=null;
    acceleratetouchsound=null;
    stopping=null;
    }
   
    
    // Null is called from both back and restart, so it must run on the UI thread while the views
    // still exist.
    LinearLayout statics = (LinearLayout)findViewById(R.id.statics); 
	   statics.clearAnimation();
    
    if(srb!=null){srb.leftturn=false;srb.rightturn=false;srb.recycleBitmaps();}
    if(playerCar!=null){playerCar.recycle();playerCar=null;}
    if(opponantCar!=null)
    {
    	for (int i=0;i<opponantCar.length;i++)
    	{
    		if(opponantCar[i]!=null)
    		{
    			opponantCar[i].recycle();
    			opponantCar[i]=null;
    		}
    	}
    }
    if(players!=null)
    {
    	for (int i=0;i<players.length;i++)
    	{
    		// Every slot must be non-null here, so Null must not run before initialisePlayers has
    		// filled the array.
    		players[i].recycleBitmap();
    		players[i]=null;
    	}
    	players=null;
    }
    if(lapmap!=null)
    {lapmap.recycle();lapmap=null;}
    if(grass!=null)
    {grass.recycle();grass=null;}
    if(finishline!=null)
    {finishline.recycle();finishline=null;}
    if(fuelContainer!=null)
    {fuelContainer.recycle();fuelContainer=null;}
    if(star!=null)
    {star.recycle();star=null;}
    if(scratch!=null)
    {scratch.recycle();scratch=null;}
    
    leftindicator=null;rightindicator=null;
    System.gc();
    }
    

    
    @Override 
	public void onDestroy() 
	{ 		
    	super.onDestroy();
	  if(gamecanvas_bmOverlay!=null)
	   {
		   gamecanvas_bmOverlay.recycle();
		   gamecanvas_bmOverlay=null;
	   }
	  System.gc();
    }

    void playerpositiononMap()
    {
    	 float  pts[] = new float[9];
         Matrix m = new Matrix();
    	 float mappos=0,temp=0;
    	 float radius=scale*3;
    	 
    	 Paint playerpaint=new Paint();
    	 playerpaint.setStyle(Paint.Style.STROKE);
    	 playerpaint.setStrokeWidth(scale*2);
      	 
    	Paint blackpaint=new Paint();
    	blackpaint.setStyle(Paint.Style.FILL_AND_STROKE);
    	blackpaint.setStrokeWidth(scale*4);
    	blackpaint.setARGB(255, 0, 0, 0);
    	 
    	 
    	 Paint routePaint=new Paint();
    	 routePaint.setStyle(Paint.Style.STROKE);
    	 routePaint.setStrokeWidth(scale*10);
    	 routePaint.setARGB(150, 255, 255, 255);
         gamecanvas2.drawPath(routemap, routePaint);
         
         float playerX=0,playerY=0;
         for(int i=0;i<players.length;i++)
         {
        	 
        	 // The lap fraction maps onto the path length. Halfway through a lap, a 1000 px path
        	 // gives 500. The player is drawn last in green so that it stays on top.
        	 temp=(players[i].distanceTravelled-players[i].initialY)%totalLapDistance;
        	 mappos=(length*temp)/totalLapDistance;
        	 meas.getMatrix(mappos, m, PathMeasure.TANGENT_MATRIX_FLAG
	                    | PathMeasure.POSITION_MATRIX_FLAG);
	        	 m.getValues(pts);
	        	 if(players[i].playerCar){playerX=pts[2];playerY=pts[5];}
	        	 else{ 
	        		 if(!players[i].died){playerpaint.setColor(Color.BLUE);}else{playerpaint.setColor(Color.RED);}
	        		 gamecanvas2.drawCircle(pts[2],pts[5], radius,playerpaint);}
        	 
         }
         
        
         // Marks the start and finish line at path distance 0.
         meas.getMatrix(0, m, PathMeasure.TANGENT_MATRIX_FLAG
	                    | PathMeasure.POSITION_MATRIX_FLAG);
         m.getValues(pts);
         float halflength=scale*5;
         gamecanvas2.drawLine(pts[2], pts[5]-halflength, pts[2], pts[5]+halflength, blackpaint);
         
         playerpaint.setColor(Color.GREEN);
         gamecanvas2.drawCircle(playerX,playerY, radius,playerpaint);
    }
    
    
    class RouteMapThread extends AsyncTask{
    @Override
	protected Object doInBackground(Object... params) {
    	long time= System.currentTimeMillis();
    	
    // Runs once per task, so the tanker speed is converted from dp to pixels exactly once.
    fuelTankerspeed=scale*fuelTankerspeed;
    	
    	// The map is drawn with its left edge one and a half map widths in from the right screen
    	// edge, and 35 dp down from the top. The path is therefore in screen coordinates and can
    	// be drawn straight onto the game canvas.
    	routemap= createpath(lapmap, width-((lapmap.getWidth()+(lapmap.getWidth()/2))),Math.round(scale*35)); // top offset in dp
    	meas=new PathMeasure(routemap,false);
    	// length is the path length in pixels truncated to int. setimagesforLapmap builds length+1
    	// road pieces from it, so it must be set before that call.
    	length=(int) meas.getLength();
    	setimagesforLapmap();
    	// Pads the loading phase to at least 5000 ms in total. If tracing took 1200 ms, it sleeps
    	// another 3800 ms. It never sleeps when tracing already took longer.
    	long wait=5000-(System.currentTimeMillis()-time);
		if(wait>0)SystemClock.sleep(wait);
		return null;
	}

  @Override
protected void onPostExecute(Object result) {
	   // Runs on the UI thread after the route and road pieces exist. initialisePlayers needs
	   // totalLapDistance, and the loops and handlers need players, so this order must hold.
	   initialisePlayers();
	 Thread();
	 buttonHandlers();
	 setStatics();
	 timer_CountDown();  
	 
	 
	  ImageButton acc=(ImageButton)findViewById(R.id.accelerate); 
	  ImageButton brk=(ImageButton)findViewById(R.id.applybreak); 
	  LinearLayout statics = (LinearLayout)findViewById(R.id.statics); 
	  LinearLayout speedometer= (LinearLayout)findViewById(R.id.playerspeedLL);
	  ImageView gameimageview=(ImageView)findViewById(R.id.gameimageview);
	  acc.setVisibility(View.VISIBLE);brk.setVisibility(View.VISIBLE);
	  statics.setVisibility(View.VISIBLE);speedometer.setVisibility(View.VISIBLE);gameimageview.setVisibility(View.VISIBLE);
	  LinearLayout fuellayout=(LinearLayout)findViewById(R.id.fuellayout);
	  fuellayout.setVisibility(View.VISIBLE);
	   fuelbar=findViewById(R.id.fuelbar);
	  // Width and height are read only after the layout is made visible. The maximum bar width in
	  // pixels becomes the 100 % fuel reference used by fuel().
	  fuel100per=  fuelbar.getWidth();
	  fuelbarheight=fuelbar.getHeight();
	  
	  // The race starts with a full tank. totalfuelcapacity was set in setimagesforLapmap.
	  currentfuelbar= totalfuelcapacity;
	   
}
    }

	float roadmoveSpeed;	
    
 	// traces the outline of the non-background pixels of the map image
 	public static Path createpath(Bitmap image, int imagedesttopX, int imagedesttopY) {
 		int refColor = image.getPixel(0, 0);
 		int  pixelY=0,pixelX= 0, currentColor = 0;
 		int  startX=0,  startY=0, outerx=0,outery=0;
 		boolean startingpoint=true;
 		Path pathOuter=new Path();
  			for( pixelY = 0; pixelY < image.getHeight(); pixelY++) {
  				for( pixelX = 0; pixelX < image.getWidth(); pixelX++) {
  					currentColor = image.getPixel(pixelX, pixelY);
  					if(refColor!=currentColor) {
  						outerx=imagedesttopX+pixelX;
  						outery=imagedesttopY+pixelY;
  						if(startingpoint)
  						{
  							pathOuter.moveTo(outerx, outery);
  							startX=outerx;startY=outery;
  							startingpoint=false;
  						}
  						else
  						pathOuter.lineTo(outerx, outery);
  						break;
  					}
  				}
  			}
  			
  			for( pixelY = image.getHeight()-1; pixelY >= 0; pixelY--) {
  				for( pixelX = image.getWidth()-1; pixelX >= 0; pixelX--) {
  					currentColor = image.getPixel(pixelX, pixelY);
  					if(refColor!=currentColor) {
  						int xx=imagedesttopX+pixelX;
  						int yy=imagedesttopY+pixelY;
  						pathOuter.lineTo(xx, yy);
  						break;
  					}
  				}
  			}
  			// Closes the loop back to the first traced point so that PathMeasure length covers the
  			// full circuit.
  			pathOuter.lineTo(startX, startY);
 		return pathOuter;
 	}

}
