/*
 * Lets the player replace their portrait with a photo. A bottom popup offers to take a photo or
 * pick one, and the chosen button starts TakePhotoUtil in the matching mode. On success the
 * compressed image file is decoded to a Bitmap, then moved to the GL thread, PNG-encoded and
 * handed to CommonTools.UploadCustomizedPortrait. toRoundBitmap separately crops a bitmap to a
 * centred circle.
 */
package com.utils.uploadpic;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.View;

import com.hourgames.wastelandconquests.AppActivity;
import com.hourgames.wastelandconquests.R;
import com.utils.tools.CommonTools;

import java.io.ByteArrayOutputStream;

import org.devio.takephoto.model.TResult;

public  class ControlSelectedPic {
    /**
     * Replaced on every ShowUploadPic call; the click listener dismisses whichever popup was built
     * last.
     */
    private static SelectPicPopupWindow menuWindow;

    protected  static String takePhoto_text = "";
    protected  static String pickPhoto_text = "";
    protected  static String cancle_text = "";

    public static void ShowUploadPic()
    {
        // The button labels are read on the calling thread into these protected statics before the
        // popup is constructed on the UI thread.
        takePhoto_text = AppActivity.instance.getString(R.string.fromPhoto);
        pickPhoto_text = AppActivity.instance.getString(R.string.fromPicture);
        cancle_text = AppActivity.instance.getString(R.string.cancle);


        // Creating and showing a PopupWindow must happen on the UI thread, so this is posted
        // rather than run in place.
        AppActivity.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                menuWindow = new SelectPicPopupWindow(AppActivity.instance, itemsOnClick);
                menuWindow.showAtLocation((View) AppActivity.instance.findViewById(R.id.gameLayout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });
    }


    private static View.OnClickListener itemsOnClick = new View.OnClickListener(){

        public void onClick(View v) {
            // The popup closes first, whichever button was pressed, including ids that match no
            // case.
            menuWindow.dismiss();
            switch (v.getId()) {
                case R.id.takePhotoBtn:
                    // Depends on BaseTakePhotoActivity.takePhotoUtil having been set by an
                    // activity's onCreate; before that it is null.
                    BaseTakePhotoActivity.takePhotoUtil.takePhoto(TakePhotoUtil.Select_type.PICK_BY_TAKE,new TakePhotoUtil.SimpleTakePhotoListener() {
                        @Override
                        public void takeSuccess(TResult result) {
                            // Decoding happens on the thread that delivers the result, and only
                            // the PNG encode and upload are moved to the GL thread.
                            final Bitmap bitmap = BitmapFactory.decodeFile(result.getImage().getCompressPath());
                            AppActivity.instance.glView.runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    SavePic(bitmap);
                                }
                            });
                        }
                    });
                    break;

                case R.id.pickPhotoBtn:
                    BaseTakePhotoActivity.takePhotoUtil.takePhoto(TakePhotoUtil.Select_type.PICK_BY_SELECT, new TakePhotoUtil.SimpleTakePhotoListener() {
                        @Override
                        public void takeSuccess(TResult result) {
                            final Bitmap bitmap = BitmapFactory.decodeFile(result.getImage().getCompressPath());
                            AppActivity.instance.glView.runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    SavePic(bitmap);
                                }
                            });
                        }
                    });
                    break;

                default:
                    break;
            }
        }

    };


    ///////////////////////////////////////////////////
    //image convert
    ///////////////////////////////////////////////////

    public static Bitmap toRoundBitmap(Bitmap bitmap)
    {

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float roundPx;
        float left,top,right,bottom,dst_left,dst_top,dst_right,dst_bottom;

        // Portrait or square input keeps the top width x width square, e.g. 200x300 gives source
        // (0,0,200,200).
        if(width <= height){
            // Integer division, so an odd width of 201 gives radius 100.
            roundPx = width/2;
            top = 0;
            bottom = width;
            left = 0;
            right = width;
            height = width;
            dst_left = 0;
            dst_top = 0;
            dst_right = width;
            dst_bottom = width;
        }else {
            roundPx = height/2;
            // Landscape input keeps a centred square, e.g. 300x200: clip = 50, source
            // (50,0,250,200), output 200x200.
            float clip = (width - height) / 2;
            left = clip;
            right = width - clip;
            top = 0;
            bottom = height;
            width = height;
            dst_left = 0;
            dst_top = 0;
            dst_right = height;
            dst_bottom = height;
        }

        Bitmap output = Bitmap.createBitmap(width,height, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(output);

        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect src = new Rect((int)left, (int)top, (int)right, (int)bottom);
        final Rect dst = new Rect((int)dst_left, (int)dst_top, (int)dst_right, (int)dst_bottom);
        final RectF rectF = new RectF(dst);

        paint.setAntiAlias(true);

        // Clears the new bitmap to fully transparent, so only the circle drawn next has alpha.
        canvas.drawARGB(0, 255, 255, 255);

        paint.setColor(color);

        canvas.drawCircle(roundPx, roundPx, roundPx, paint);

        // SRC_IN keeps source pixels only where the destination already has alpha, so the photo is
        // drawn just inside the circle and the corners stay transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        //将bitmap的内容画到画布上
        canvas.drawBitmap(bitmap, src, dst, paint);

        return output;
    }


    private static void SavePic(Bitmap bitmap)
    {
        ByteArrayOutputStream baos  = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect on the result.
        bitmap.compress( Bitmap.CompressFormat.PNG, 100, baos);
        byte[] bitmapByte =  baos.toByteArray();
        CommonTools.UploadCustomizedPortrait(bitmapByte);
    }

}
