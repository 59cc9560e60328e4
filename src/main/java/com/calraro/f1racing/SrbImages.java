/*
 * Describes one road piece: its drawable resource id, its turn amount, its road type and flags for
 * whether the turn was taken and whether it is the starting point. Its bitmap is decoded on demand
 * and recycled by its user.
 */
package com.calraro.f1racing;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class SrbImages {

    public static enum roadType{
        leftturn,
        rightturn,
        straight

    };
    int resId;
    float turn;
    float changeAngleby;
    Bitmap image;
    public boolean turntaken;
    public boolean startingpoint=false;
    public roadType roadtype;




    public SrbImages(int resId,float turn,roadType type){

        this.resId=resId;
        this.turn=turn;
        turntaken=false;
        roadtype=type;

    }

    /**
     * Needs a decoded image; with turn 45 and height 900 this gives 0.1 per pixel.
     */
    void changeAngleby(){

        //Turn angle spread over the image height
        changeAngleby = (2*turn)/(image.getHeight());
    }

    /**
     * Leaves image null, so decodeResBitmap() must run before the piece is drawn again.
     */
    void  recycleBitmap(){

        image.recycle();

        image=null;
    }


    void decodeResBitmap(GamePlay gameplay) {
        image = BitmapFactory.decodeResource(gameplay.getResources(), resId);
        changeAngleby();

    }


    public int height(GamePlay gameplay){

        BitmapFactory.Options opt = new BitmapFactory.Options();

        // Reads only the resource's dimensions into opt without allocating a bitmap.
        opt.inJustDecodeBounds = true;


        BitmapFactory.decodeResource(gameplay.getResources(), resId, opt);

        return opt.outHeight;


    }

    public int width(GamePlay gameplay){

        BitmapFactory.Options opt = new BitmapFactory.Options();

        opt.inJustDecodeBounds = true;


        BitmapFactory.decodeResource(gameplay.getResources(), resId, opt);

        return opt.outWidth;

    }



}
