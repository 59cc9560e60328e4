/*
 * Scrolls a road made of two stacked pieces, bottom and top, inside gameplay's destination area,
 * while a third piece, next, is prepared ahead from gameplay.road in a repeating cycle. update()
 * moves both destination rects down each frame and swaps pieces through setImages() once the
 * bottom piece would leave the area. It also passes turn data to gameplay, and when the bottom
 * piece is a turn, takeTurn() rotates the shared game canvas in steps up to 90 degrees and then
 * restores it. draw() renders with whatever rotation update() has left on that canvas. The turn
 * flags and next are also written from Timer threads.
 */
package com.calraro.f1racing;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import com.calraro.f1racing.SrbImages.roadType;

import java.util.Timer;
import java.util.TimerTask;

public class ScrollingBackgroundOnPath {

    /**
     * Destination rect of the bottom piece in canvas coordinates; the top piece is kept directly
     * above it, so topRectdest.bottom equals bottomRectdest.top after each scroll step.
     */
    public  RectF bottomRectdest;
    Rect bottomRectsrc;

    public  RectF topRectdest;
    Rect topRectsrc;

    public int widthbottom;
    public int heightbottom;

    public int widthtop;
    public int heighttop;


    /**
     * True between the canvas save() in takeTurn() and its matching restore(); while true,
     * update() stops vertical scrolling and distance counting.
     */
    boolean canvasSave;
    /**
     * Rotation accumulated for the current turn, in degrees, kept between 0 and 90.
     */
    public float canvasAngle=0;
    /**
     * shiftX is added to the bottom rect on every update(); oppositeAngle is reset to 0 at the
     * start of each update() and only set by takeTurn() when the player's car angle is 0.
     */
    public float shiftX=0, oppositeAngle, angle;
    /**
     * Set from the nextImage() timer when the prepared piece is a turn and cleared when the turn
     * completes; they change scroll speed and keep the indicator blinking.
     */
    public boolean rightturn, leftturn;
    boolean indicatoronoff=false;


    public SrbImages bottom;
    public SrbImages top;
    public SrbImages next;

    Bitmap straightroad;
    Bitmap turnimage;
    int[] imageResId;
    float[] imageinitialAngle;
    /**
     * Static index into gameplay.road of the piece most recently prepared, so it is shared by all
     * instances; the constructor sets it to 2 because road[0] to road[2] are already in use.
     */
    static int currentimageIndex=0;


    public GamePlay gameplay;

    public ScrollingBackgroundOnPath(GamePlay gameplay){

        this.gameplay=gameplay;
        bottomRectdest=new RectF();
        topRectdest=new RectF();

        bottomRectsrc=new Rect();
        topRectsrc=new Rect();

        straightroad=gameplay.straightroad;

        // The constructor needs gameplay.road to have at least three entries, and it gives the
        // first three the shared straight bitmap whatever their roadtype is.
        bottom=gameplay.road[0];
        bottom.image=straightroad;

        top=gameplay.road[1];
        top.image=straightroad;

        next=gameplay.road[2];
        next.image=straightroad;
        currentimageIndex=2;

        setimageSizes();
        imageRectsSrc();
        // Stacks the pieces from the area's bottom edge; with an area bottom of 1000 and both
        // heights 400, the bottom piece spans 600..1000 and the top piece spans 200..600.
        bottomRectdest.bottom=gameplay.dest.bottom;
        bottomRectdest.top=bottomRectdest.bottom-heightbottom;
        topRectdest.top=bottomRectdest.top-heighttop;
        topRectdest.bottom=bottomRectdest.top;

        // widthbottom/2 is integer division, so a width of 301 offsets the piece by 150 from the
        // centre.
        bottomRectdest.left = gameplay.dest.centerX()-widthbottom/2;
        bottomRectdest.right=bottomRectdest.left+widthbottom;

        imageRectsDestWidths();
    }

    /**
     * Returns true only when the bottom piece is straight and shifting by shiftBy keeps both edges
     * strictly inside 0..dest.right; with left at 10 and shiftBy -15, the new left is -5 and the
     * result is false.
     */
    public boolean canshiftRoad(float shiftBy) {

        boolean canshiftroad=false;

        // The road can only be shifted while the bottom piece is straight
        if(bottom.roadtype==roadType.straight){
            if(bottom.roadtype==roadType.straight && bottomRectdest.left+shiftBy>0 && bottomRectdest.right+shiftBy<gameplay.dest.right){
                canshiftroad=true;
            }
            else if(bottom.roadtype==roadType.leftturn && bottomRectdest.right+shiftBy<gameplay.dest.right){
                canshiftroad=true;
            }
            else if(bottom.roadtype==roadType.rightturn && bottomRectdest.left+shiftBy>0){
                canshiftroad=true;
            }
        }

        return canshiftroad;
    }

    /**
     * Reads sizes from the current bitmaps, so every piece's image must be set first; it runs
     * again after each swap.
     */
    void setimageSizes(){

        heightbottom=bottom.image.getHeight();
        widthbottom=bottom.image.getWidth();

        heighttop=top.image.getHeight();
        widthtop=top.image.getWidth();


    }

    public void update(float dist){


        oppositeAngle=0;

        float dist2;

        //Road scrolls at half speed while a turn is coming up
        if(!leftturn && !rightturn){
            // With no turn flagged, the road moves twice the given distance; dist 5 gives 10, and
            // with a turn ahead it gives 5.
            dist2=dist*2;
        }
        else{
            dist2=dist;
        }

        // Checks the position after this step: if the bottom piece's top edge would pass the
        // area's bottom, that piece is entirely off-screen, so the pieces are swapped first and
        // the new bottom is then moved.
        if((bottomRectdest.top+dist2)>gameplay.dest.bottom){

            setImages();

        }


        // While a turn rotation is in progress, vertical movement and the distance counters pause;
        // only the horizontal shift below still runs.
        if(!canvasSave){

            if(gameplay.fuelcontainerisavailable){
                gameplay.changeFuelcountainersposition(dist/2);
            }

            bottomRectdest.top=bottomRectdest.top+dist2;
            bottomRectdest.bottom=bottomRectdest.top+heightbottom;

            topRectdest.top=bottomRectdest.top-heighttop;
            topRectdest.bottom=bottomRectdest.top;

            // The bottom distance grows by the unscaled dist, not dist2; the top distance is
            // derived from it plus the area height divided by gamecanvasPerforcurrroad.
            gameplay.currentDistanceBottom= gameplay.currentDistanceBottom+dist;

            gameplay.currentDistanceTop= gameplay.currentDistanceBottom+ gameplay.dest.height()/ gameplay.gamecanvasPerforcurrroad;

        }

        // shiftX is applied on every call, even during a turn, where takeTurn() subtracts it again
        // so the rotating piece does not slide sideways.
        bottomRectdest.left=bottomRectdest.left+shiftX;
        bottomRectdest.right=bottomRectdest.left+widthbottom;
        imageRectsDestWidths();


        //Send turn information
        if(top.roadtype!=roadType.straight){
            // turnStartingpoint is the y where the upcoming turn begins, which is the top piece's
            // bottom edge; -1 below means the top piece holds no turn.
            gameplay.turnStartingpoint=topRectdest.bottom;
            gameplay.currentRoadturn=top.roadtype;
            gameplay.isbottomTurn=false;
        }

        else{
            gameplay.turnStartingpoint=-1;

        }

        // Rotation runs only while moving forward and only once per piece; turntaken is set when
        // 90 degrees is reached and reset when nextImage() reloads the piece.
        if(dist>0 && bottom.roadtype!=roadType.straight && bottom.turntaken==false){
            //rotate on turn
            takeTurn(dist);
        }


    }

    /**
     * Each call rotates by |player car angle| * dist/heightbottom, or by 15 * dist/heightbottom
     * when the car angle is 0; for example, dist 20, height 400 and car angle -30 give a factor of
     * 0.05 and 1.5 degrees.
     */
    void takeTurn(float dist) {


        //Set top rect to invisibility above gameboard
        //so that i am able to rotate bottom without any short staring on rotating checkpoit
        topRectdest.top=-heighttop-heighttop;
        topRectdest.bottom=-heighttop;

        // The save happens only once per turn, so the restore at 90 degrees pairs with it, and
        // each call's rotate adds to the rotations already applied since that save.
        if(!canvasSave){
            gameplay.gamecanvas.save();
            canvasSave=true;
        }


        if(canvasAngle<90) {


            //Need to take into consideration car angle on curve
            float factor = dist/heightbottom;

            float constantangleonPlayer = 40;
            float constantangleonRoad = 15;

            // This uses the steering angle of the player's car in absolute value, falling back to a
            // fixed 15 when that angle is 0.
            float playercarangle = gameplay.players[gameplay.playercar].angle;

            if (playercarangle<0) {
                playercarangle = playercarangle*-1;
            }

            if(playercarangle==0) {
                angle = (constantangleonRoad) * factor;
            }
            else{

                angle = (playercarangle) * factor;
            }


            canvasAngle = canvasAngle + angle;
            // When the accumulated angle would reach or pass 90, it is clamped and this step
            // rotates by 0; for example, 89 plus 1.5 becomes 90 with no further rotation.
            if (canvasAngle >= 90) {
                canvasAngle = 90;
                angle=0;
            }

            // Left turns rotate by +angle around (-heightbottom/2, area height), and right turns
            // by -angle around (heightbottom, area height); oppositeAngle gets 40 * factor with
            // the opposite sign per direction.
            if (bottom.roadtype == roadType.leftturn) {

                if(playercarangle==0) {
                    oppositeAngle = (constantangleonPlayer)  * factor;
                }
                //rotate left
                gameplay.gamecanvas.rotate(angle, (-heightbottom/2), gameplay.dest.height());
            } else {
                if(playercarangle==0) {
                    oppositeAngle = (-constantangleonPlayer)  * factor;
                }
                //rotate right
                gameplay.gamecanvas.rotate(-angle, heightbottom, gameplay.dest.height());
            }

            gameplay.isbottomTurn=true;

            // Undoes the shiftX that update() just added, so the piece stays put horizontally
            // while it rotates.
            bottomRectdest.left=bottomRectdest.left-shiftX;
            bottomRectdest.right=bottomRectdest.left+widthbottom;
        }

        // When the turn completes, the indicator timers also stop on their next tick because both
        // turn flags are now false.
        if (canvasAngle == 90) {
            bottom.turntaken=true;
            rightturn=false;
            leftturn=false;

            gameplay.leftindicator.setVisibility(View.INVISIBLE);
            gameplay.rightindicator.setVisibility(View.INVISIBLE);


            gameplay.gamecanvas.restore();

            canvasAngle = 0;
            canvasSave = false;


            //Restore bottom image
            bottomRectdest.top=gameplay.dest.height();
            bottomRectdest.bottom=bottomRectdest.top+heightbottom;

            topRectdest.bottom=bottomRectdest.top;
            topRectdest.top=topRectdest.bottom-heighttop;

            bottomRectdest.left = (gameplay.dest.centerX())-widthtop/2;
            bottomRectdest.right= bottomRectdest.left+widthtop;

            gameplay.isbottomTurn=false;

            imageRectsDestWidthsAfterturn();

        }


        // Runs on every call, including the completing one, so gameplay always gets the bottom
        // piece's type and bottom edge here.
        gameplay.currentRoadturn=bottom.roadtype;
        gameplay.turnStartingpoint=bottomRectdest.bottom;

    }

    /**
     * The source rect is always the whole bitmap.
     */
    void imageRectsSrc(){

        bottomRectsrc.left=0;
        bottomRectsrc.right=widthbottom;
        bottomRectsrc.top=0;
        bottomRectsrc.bottom=heightbottom;

        topRectsrc.left=0;
        topRectsrc.right=widthtop;
        topRectsrc.top=0;
        topRectsrc.bottom=heighttop;
    }

    /**
     * A straight top piece is centred; a left turn is right-aligned to the bottom piece, and a
     * right turn is left-aligned. For example, with the bottom right edge at 700 and widthtop 500,
     * a left turn gives left = 200.
     */
    void imageRectsDestWidths(){

        if(top.roadtype==roadType.straight){
            topRectdest.left=gameplay.dest.centerX()-widthtop/2;
            topRectdest.right=topRectdest.left+widthtop;
        }

        else if(top.roadtype==roadType.leftturn){
            //stick to right
            topRectdest.right=bottomRectdest.right;
            topRectdest.left=topRectdest.right-widthtop;
        }
        else if(top.roadtype==roadType.rightturn){
            //stick to left
            topRectdest.left=bottomRectdest.left;
            topRectdest.right=topRectdest.left+widthtop;
        }


    }

    void imageRectsDestWidthsAfterturn(){


        // After a turn, the top piece is centred and then offset by the current shiftX.
        topRectdest.left=gameplay.dest.centerX()-widthtop/2+shiftX;
        topRectdest.right=topRectdest.left+widthtop;

    }

    void imageRectsDestTop(){

        topRectdest.top=bottomRectdest.top-heighttop;
        topRectdest.bottom=bottomRectdest.top;
    }




    /**
     * Rotates the three pieces: the old bottom is dropped, and only turn bitmaps are recycled
     * because the straight bitmap is shared. Top becomes bottom, and next becomes top before
     * nextImage() replaces next asynchronously.
     */
    void setImages(){

        SrbImages temp;

        temp=bottom;
        bottom=top;
        if(temp.roadtype!=roadType.straight) {
            temp.recycleBitmap();
        }
        top=next;
        nextImage();
        // The new bottom takes over the old top's rect, so it keeps its on-screen position when
        // the roles change.
        bottomRectdest.set(topRectdest);

        setimageSizes();
        imageRectsSrc();
        imageRectsDestTop();
        imageRectsDestWidths();


    }


    public void draw(){



        gameplay.gamecanvas.drawBitmap(bottom.image, bottomRectsrc, bottomRectdest, null);
        gameplay.gamecanvas.drawBitmap(top.image, topRectsrc, topRectdest, null);

        // The finish line bitmap is centred on the bottom piece's destination rect when that piece
        // is marked as the starting point.
        if(bottom.startingpoint){
            float centerX = bottomRectdest.centerX()-gameplay.finishline.getWidth()/2;
            float centerY = bottomRectdest.centerY()-gameplay.finishline.getHeight()/2;
            gameplay.gamecanvas.drawBitmap(gameplay.finishline,centerX,centerY,null);
        }

    }


    void nextImage(){



        // The next piece is loaded on a Timer thread, so `next` and the turn flags change
        // asynchronously to update() and draw(); the indicator views are touched on the UI
        // thread. A new Timer is created for each swap and ended once its one task has run.
        final Timer timer = new Timer();

// Schedule the task to run immediately and only once
        timer.schedule(new TimerTask() {
            @Override
            public void run() {


                currentimageIndex=currentimageIndex+1;

                // Wraps to 0 at the end of gameplay.road, so the pieces repeat as a loop.
                if(currentimageIndex >=gameplay.road.length){

                    currentimageIndex=0;
                }

                SrbImages temp=gameplay.road[currentimageIndex];

                // Resets turntaken so a turn piece rotates again each time it comes round.
                temp.turntaken=false;
                if(temp.roadtype==roadType.straight) {
                    temp.image=straightroad;
                }
                else {
                    //Load into memory
                    temp.decodeResBitmap(gameplay);
                }

                next=temp;

                // Only a turn piece changes the flags, setting its own and clearing the other; a
                // straight next leaves both as they were.
                if(next.roadtype==roadType.leftturn){
                    leftturn=true;

                    gameplay.runOnUiThread(new Runnable(){
                        public void run(){
                            gameplay.leftindicator.setVisibility(View.VISIBLE);
                        }
                    });

                    indicatorAnimation();

                    rightturn=false;


                }
                else if(next.roadtype==roadType.rightturn){
                    rightturn=true;

                    gameplay.runOnUiThread(new Runnable(){
                        public void run(){
                            gameplay.rightindicator.setVisibility(View.VISIBLE);
                        }
                    });


                    indicatorAnimation();

                    leftturn=false;
                }
                timer.cancel();
            }
        }, 0 );







    }

    //indicators
    void indicatorAnimation(){

        final Timer movementTimer = new Timer();
        // Toggles the indicator every 100 ms, on the UI thread, until takeTurn() (or leaving the
        // race) clears both turn flags, at which point its Timer is ended. Each call starts
        // its own Timer.
        movementTimer.scheduleAtFixedRate(new TimerTask() {
            public void run() {
                gameplay.runOnUiThread(new Runnable(){
                    public void run(){

                // Flipped on each tick, so the drawable alternates between on and off every 100
                // ms.
                indicatoronoff=!indicatoronoff;


                if(leftturn) {
                    if(indicatoronoff) {
                        gameplay.leftindicator.setBackgroundResource(R.drawable.leftindicatoron);
                    }

                    else{

                        gameplay.leftindicator.setBackgroundResource(R.drawable.leftindicatoroff);
                    }
                }
                else if(rightturn) {

                    if(indicatoronoff) {
                        gameplay.rightindicator.setBackgroundResource(R.drawable.rightindicatoron);
                    }

                    else{
                        gameplay.rightindicator.setBackgroundResource(R.drawable.rightindicatoroff);
                    }
                }

                else{
                    movementTimer.cancel();
                }

                    }
                });

            }
        },0, 100);

    }

    /**
     * Recycles the shared straight bitmap and the images of next, bottom and top, nulling each
     * field; draw() and setimageSizes() read these images afterwards only if they are set again.
     */
    public void recycleBitmaps(){


        if(straightroad!=null) {
            straightroad.recycle();


        straightroad=null;

        }

        if(next.image!=null) {

            next.image.recycle();

            next.image=null;
        }

        if(bottom.image!=null) {

            bottom.image.recycle();
            bottom.image=null;
            }

        if(top.image!=null) {

            top.image.recycle();
            top.image=null;
            }




    }

}
