/*
 * Models one car in the race, either the player's car or an opponent, and advances it one frame
 * per moveCar call. All cars share the static GamePlay reference, which supplies screen size, road
 * pieces, the car list and distances. They also share the static input, off-road and
 * boundary-crash state. moveCar picks a heading from keys, road turns or collision avoidance, and
 * carSpeed turns speed and heading into x and distance. setcarRect then rebuilds the rotated
 * bitmap and the collision and draw rectangles. gameplay must be set before moveCar runs.
 */
package com.calraro.f1racing;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.widget.Toast;

import com.calraro.f1racing.SrbImages.roadType;
import com.calraro.sprites.AnimatedSprite;

import java.util.Random;

public class Car
{
	static GamePlay gameplay;
		
	static float playercarMinspeed;
	static float playercarMaxspeed;
	static boolean playeronroad;
	
	public float x, y, lastangle;
	public float speed;
	
	/**
	 * Starting y, used as the offset that maps distanceTravelled to a screen y and as the baseline
	 * for the finishing distance.
	 */
	float initialY;
	public float distanceTravelled;
	
	public boolean shouldDie;
	public boolean died;
	static int totalOpponantatHome=0;
	
	/**
	 * Key state for the player's car; opponents never read it.
	 */
	static boolean accelerate=false, brake=false;
	/**
	 * carRect uses the possibly scaled width and height for collisions, while cardrawRect matches
	 * the current rotated bitmap.
	 */
	RectF carRect,cardrawRect;
	AnimatedSprite carspirite;
	float width,height;				//width and height are accessed by all members
	/**
	 * Set by a player crash into a screen edge; it blocks acceleration until resetPlayerpostion
	 * clears it.
	 */
	static boolean playerOnBoundary=false;
	static int boundaryCollideanimationCount=0;

	
	public float speedx, speedy;
	
	public float angle=0;	
	public boolean left;
	public boolean right;
	
	/**
	 * Return codes of checkCollisions telling which way to steer away.
	 */
	final int noHit=0;
	final int shouldMoveLeft=1;
	final int shouldMoveRight=2;
	float carmaxSpeed,incSpeed,stearAngle;
	
	boolean home;
	boolean showCar;
	/**
	 * Per-frame multiplier on player speed, e.g. 10 becomes 9.8.
	 */
	static final float speedDecay=0.98f;
	boolean playerCar;
	
	Bitmap scratchimage;
	Bitmap carImage;
	/**
	 * Count of killed opponents across all cars; it spaces out the kill distances.
	 */
	static int totaldied=0;
	
	/**
	 * The sprite strip holds totalSteps frames; the first bitmap is at angle 0 and sets the
	 * initial width and height.
	 */
	Car(float xPos,float yPos,Bitmap image,int totalSteps,float maxSpeed,float acceleration,float angleacceleration)
	{
		initialY=yPos;
		x = xPos;
		y = yPos;
		speed=0;
		distanceTravelled=0;
		home=false;
		this.carmaxSpeed=maxSpeed;
		this.incSpeed=acceleration;
		this.stearAngle=angleacceleration;
		carRect=new RectF();
		cardrawRect=new RectF();
		carspirite=new AnimatedSprite();
		carspirite.Initialise(image, true, totalSteps);
		carspirite.Update();
		carImage=carspirite.rotatedBitmapfromStrip(angle);
		width = carImage.getWidth();
		height = carImage.getHeight();
		setcarRect();
		
	}
	/**
	 * Percentages scale only the collision size, e.g. 80 and 50 turn 40x80 into 32x40; the
	 * rectangles change on the next setcarRect.
	 */
	void setcarSize(float widthPercent,float heightPercent)
	{
		float w=widthPercent/100;
		float h=heightPercent/100;
		width *=w;
		height *=h;		
	}
	void checkforHome()
	{
		
		if(!home)
		{
			// A car is home once it has covered totalLap laps more than its starting offset; after that
			// moveCar does nothing for it.
			if(distanceTravelled - initialY > gameplay.totalLapDistance * gameplay.totalLap)
			{
				home=true;
			}
			
		}
		
	}
	
			
	/**
	 * A car flagged shouldDie stops when its distance reaches (totaldied+1)*(diedinterval+100),
	 * e.g. 500, then 1000 for diedinterval 400. Its angle becomes random within 10..369, and
	 * because carSpeed then skips the distance update, it stays put on the track.
	 */
	void killOpponant()
	{
		if(!died && shouldDie)
		{
			if(distanceTravelled>=((totaldied+1) * (gameplay.diedinterval+100)) )
			{
				died=true;
				setcarRect();
				speed=0;
				Random random=new Random();
				angle=random.nextInt(360);
				angle+=10;
				++totaldied;	
							
			}
		}		
	}
	/**
	 * After this, setcarRect must not run, because it reads carImage.
	 */
	public void recycleBitmap()
	{
		 if(carImage!=null)
		 {
			 carImage.recycle();
			 carImage=null;
			 carspirite=null;
		 }
		
		 if(scratchimage!=null)
		 {
			 scratchimage.recycle();
			 scratchimage=null;
		 }
	}
	/**
	 * While the car is moving, it advances the sprite frame and rebuilds the rotated bitmap only
	 * when the angle changed, recycling the old one first.
	 */
	void setcarRect()
	{
		if(speed>0)
		{		 	
			carspirite.Update();
			if(lastangle !=angle)
			{				
				carImage.recycle();
				carImage=null;
				carImage=carspirite.rotatedBitmapfromStrip(angle);
				lastangle=angle;
				
				if(playerCar && playeronroad && speed > 20)
				{
					// scratch marks only when steering beyond 5 degrees
					if(angle > gameplay.minangleforscratch || angle < -gameplay.minangleforscratch  )
					{
						if(scratchimage!=null)
						{
							scratchimage.recycle();
							scratchimage=null;
						}
						scratchimage=AnimatedSprite.rotatedBitmapfromBitmap(gameplay.scratch,angle);
					}
				}
			}
		}
		// A rotated bitmap is larger than the unrotated car, so the draw rect is centred on the
		// same point using its real size.
		float w=carImage.getWidth();
		float h=carImage.getHeight();

		carRect.left=x-width/2;
		carRect.top=y-height/2;
		carRect.right=carRect.left+width;
		carRect.bottom=carRect.top+height;
		
		cardrawRect.left=x-w/2;
		cardrawRect.top=y-h/2;
		cardrawRect.right=cardrawRect.left+w;
		cardrawRect.bottom=cardrawRect.top+h;			
	}	

	void carSpeed(float curveangle)
	{	
		if(!died)
		{
			// Heading splits speed into sideways and forward parts, e.g. 30 degrees at speed 10
			// gives 5 and about 8.66.
			speedx=(float)Math.sin(Math.toRadians(curveangle))*speed;		
			speedy=(float)Math.cos(Math.toRadians(curveangle))*speed;
			if(!playerCar ||  !gameplay.isbottomTurn)
				distanceTravelled+=speedy;	
					
		}
		// Screen y comes from distance relative to the camera's bottom, so a car further ahead
		// gets a smaller y and sits higher.
		y=gameplay.currentDistanceBottom-distanceTravelled+initialY;		// currentDistanceBottom-playerdistance
	
		if(playerCar)
		{						
			// The player moves sideways only when not steering, on a straight, or within 20% or
			// 80% of the width on a turn, e.g. not below 96 px on a 480 px left turn.
			if(angle == 0 || gameplay.srb.bottom.roadtype==roadType.straight 
				|| ( gameplay.srb.bottom.roadtype==roadType.leftturn && x + speedx > gameplay.dest.width()*0.2f)
					|| ( gameplay.srb.bottom.roadtype==roadType.rightturn && x + speedx < gameplay.dest.width()*0.8f) )
			{			
				x+=speedx;
			}
		}
		else
		{
			x += speedx;

			// The car counts as visible within one car height beyond the top and bottom edges.
			if(y>=-height && y<=gameplay.dest.height()+height)
			{
				// On first appearance the car starts at a sixth of max speed and, if it is behind
				// the player and within one car width sideways, is moved 1.5 widths toward the
				// middle.
				if(!showCar)
				{
					speed=carmaxSpeed/6;
					//keep a newly shown car from appearing on top of the player's car
					float pcarX=gameplay.players[gameplay.playercar].x;
					float playerdist=gameplay.players[gameplay.playercar].distanceTravelled;
					float diff=(pcarX-x);
					
					if(diff <0) diff*=-1;
					
					if( distanceTravelled < playerdist &&  diff < width)
					{
						if(pcarX > gameplay.dest.centerX())
						{
							x= pcarX - width *1.5f;
						}
						else
						{
							x= pcarX + width*1.5f;
						}
					}
				}
				showCar=true;
			}
			else
			{
				// An off-screen car is hidden and straightened unless dead.
				showCar=false;
				if(!died)
				{
					angle=0;
				}
			}	
		}		
	}	
	/**
	 * Per-frame entry point; it does nothing once the car is home.
	 */
	void moveCar()
	{
				
		if(!home)
		{
			checkforHome();
			float turnangle=0;
			if(playerCar)
			{										
				// Only cars above this one are checked, so the player stops and vibrates for 300
				// ms on running into one ahead.
				if(checkCollisions(carRect,true) != noHit)
				{
					speed=0;
					gameplay.v.vibrate(300);
					
				}
				if(!playerOnBoundary)
				{
					checkroadBoundary();
				}
				checkplayercarnotOnroad2();
				// With no keys held, the angle eases back by stearAngle scaled by the speed
				// fraction, e.g. 2 per frame at half speed with stearAngle 4, and snaps to 0
				// inside ±stearAngle.
				if(angle == 0) 
					turnangle=gameplay.srb.oppositeAngle;
				else if(!left && !right)
				{				
					if( angle > stearAngle) angle-=(stearAngle * (speed/carmaxSpeed));
					else if(angle < -stearAngle) angle+=(stearAngle * (speed/carmaxSpeed));
					else angle=0;	
				}				
				carSpeed(angle+turnangle);
				// Below 0.3 the speed drops to zero instead of decaying forever.
				if(speed > 0.3f) speed*=speedDecay;
				else speed=0;
				
				if(accelerate && speed<carmaxSpeed && !playerOnBoundary) 
				{
					speed+=incSpeed;
					if(speed > carmaxSpeed) speed=carmaxSpeed;
				}
				if(brake) 
				{
					speed-=incSpeed;
					if(speed < 0) speed=0;					
				}
				
				// The player is kept in the bottom quarter of the screen.
				float minY=gameplay.dest.height()*0.75f;
				if(y< minY) y=minY;
			}
			else
			{								
				if(showCar && !died)
				{	
					turnangle=0;
					
					// Before a turn, the steer grows with distance past turnStartingpoint over the
					// top piece height, e.g. 100 of 200 px gives ±22.5 degrees.
					if( gameplay.turnStartingpoint > 0 && y <= gameplay.turnStartingpoint)
					{						
						float dist = gameplay.turnStartingpoint-y;
						float percentage=dist/gameplay.srb.heighttop;
						if(gameplay.currentRoadturn==roadType.leftturn && (x> width/2 || y<height) ) 
						{
							turnangle=-45*percentage;
							left=true;
						}
						if(gameplay.currentRoadturn==roadType.rightturn && (x< gameplay.width || y<height) ) 
						{
							turnangle=45*percentage;
							right=true;
						}
					}
					else if(gameplay.isbottomTurn)
					{
						// During a bottom turn, the angle follows the canvas angle scaled by how
						// much of the bottom piece remains, mirrored for right turns.
						float dist = (gameplay.srb.bottomRectdest.bottom - gameplay.dest.bottom);
						turnangle = -(gameplay.srb.canvasAngle * dist / gameplay.srb.heightbottom);
						
						if(gameplay.currentRoadturn==roadType.rightturn)
							turnangle *=-1;
						
					}
					else
					{						
						if(checkCollisions(carRect,true) != noHit)
						{
							speed=0;
							
						}
						checkroadBoundary();							
					}
					autoStearing();					
				}
				carSpeed(angle+turnangle);
				killOpponant();
				// Opponents accelerate every frame up to carmaxSpeed.
				if(speed<carmaxSpeed) speed+=incSpeed;
				if(speed > carmaxSpeed) speed=carmaxSpeed;
			}
			// Steering flags change the angle at a rate scaled by speed, so a stopped car does not
			// turn.
			if(left) angle+=(stearAngle * (speed/carmaxSpeed));
			if(right) angle-=(stearAngle * (speed/carmaxSpeed));
		}
	}	

	/**
	 * An edge touch by the player is a crash that stops the car, counts, plays a sound and shows a
	 * message; an opponent at an edge is only steered back inward.
	 */
	void checkroadBoundary()
	{
		if(playerCar)
		{
			if(carRect.left <=0 || carRect.right >=gameplay.dest.width() || carRect.top <=0 )
			{
				playerOnBoundary=true;
				speed=0;
				angle=0;
				GamePlay.totalCrashes++;
				if(gameplay.soundon  && gameplay.smash!=null)
				gameplay.smash.start();
				Toast.makeText(gameplay, R.string.dassedmessage, Toast.LENGTH_SHORT).show();
			}
		}
		else
		{
			if(carRect.left <=0)
			{
				right=true;
			}
			else if(carRect.right >=gameplay.dest.width())
			{
				left=true;
			}
		}
	}
	public void resetPlayerpostion()
	{						
		// The car is placed one car height in from the nearer side edge and given a small speed.
		if(x > gameplay.dest.centerX()) x=gameplay.dest.width()-height;
		else x=height;			
		speed=1;		
		setcarRect();
		playerOnBoundary=false;
		boundaryCollideanimationCount=0;
	}
	public void boundaryCollideanimation()
	{		
		// The fifth call ends the crash and resets the car.
		++boundaryCollideanimationCount;
		if(boundaryCollideanimationCount>=5)
		{
			resetPlayerpostion();
		}
	}
	/**
	 * Only visible cars above this one that overlap thisRect count; a car on the right half means
	 * move left. A later overlap overrides an earlier one. When hitting a dead car, that car is
	 * pushed sideways by this car's speed.
	 */
	int checkCollisions(RectF thisRect,boolean checkforhitting)
	{
		int moveTo = noHit;
		for(int i=0; i<gameplay.players.length; i++)
		{
			if(gameplay.players[i].showCar && y>gameplay.players[i].y && gameplay.players[i] != this  && RectF.intersects(thisRect, gameplay.players[i].carRect))
			{
				if(gameplay.players[i].x > gameplay.dest.centerX()) 
				{
					moveTo=shouldMoveLeft;
					if(gameplay.players[i].died && checkforhitting)
					{
						gameplay.players[i].x+=(float)Math.sin(Math.toRadians(gameplay.players[i].angle))*speed;
					}
				}
				else 
				{
					moveTo=shouldMoveRight;
					if(gameplay.players[i].died&& checkforhitting)
					{
						gameplay.players[i].x-=(float)Math.sin(Math.toRadians(gameplay.players[i].angle))*speed;
					}
				}
			}
		}
		return moveTo;
	}
	
	void autoStearing()
	{
		RectF temp=new RectF();
		temp.set(carRect);
		
		if(angle ==0)
		temp.inset(0, -height);
		right=false;
		left=false;
		int moveTo = checkCollisions(temp,false);
		if(moveTo == noHit)
		{
			angle=0;
		}
		else if(moveTo == shouldMoveRight)
		{
			right=true;
		}
		else if(moveTo == shouldMoveLeft)
		{
			left=true;
		}
		// Steering is applied immediately using the flags just set.
		if(left) angle+=(stearAngle * (speed/carmaxSpeed));
		if(right) angle-=(stearAngle * (speed/carmaxSpeed));	
	}
	void checkplayercarnotOnroad()
	{		
		if(gameplay.srb.bottomRectdest.contains(x, y) || gameplay.srb.topRectdest.contains(x, y) )
		{			
			 carmaxSpeed = playercarMaxspeed; 
		}
		else
		{
			 carmaxSpeed = playercarMinspeed;
			 gameplay.v.vibrate(100);
		}
	}
	/**
	 * On a straight, the player is off-road within 10% of the straight-road bitmap width from the
	 * road edges, e.g. 30 px for 300. On a left turn, the player is off-road when the left edge is
	 * left of centre; on the other turn type, when it is right of centre. Off-road caps speed at
	 * the minimum and vibrates for 100 ms.
	 */
	void checkplayercarnotOnroad2()
	{
		playeronroad=true;
		float per=(gameplay.straightroad.getWidth()*0.1f);
		if( gameplay.srb.bottom.roadtype==roadType.straight)
		{			
			if(carRect.left<gameplay.srb.bottomRectdest.left + per || carRect.right>gameplay.srb.bottomRectdest.right-per)		
					playeronroad=false;
		}
		else if( gameplay.srb.bottom.roadtype==roadType.leftturn )
		{
			if(carRect.left<gameplay.dest.centerX())
				playeronroad=false;
		}
		else 
		{
			if(carRect.left>gameplay.dest.centerX())
				playeronroad=false;
		}
		
		if(playeronroad)
		{			
			 carmaxSpeed = playercarMaxspeed; 
		}
		else
		{
			 carmaxSpeed = playercarMinspeed;
			 gameplay.v.vibrate(100);
		}
	}		
}
