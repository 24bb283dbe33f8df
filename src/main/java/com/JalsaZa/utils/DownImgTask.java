/*
 * Downloads one image on a background thread, decodes it and stores it in the image cache, then
 * shows it in the view passed to the constructor. The type field picks the target view: 0 for a
 * plain ImageView, 1 for a CircularImage. Only the field that matches the type is ever set.
 */
package com.JalsaZa.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.JalsaZa.custom.CircularImage;

public class DownImgTask extends AsyncTask<String, Void, Bitmap> {
    private ImageView iv;
    private CircularImage ivCircle;
    /**
     * The ImageView constructor relies on this default of 0.
     */
    private int type = 0;
    public DownImgTask(ImageView iv) {
        this.iv = iv;
    }

    public DownImgTask(CircularImage iv) { // 圆形的
        this.ivCircle = iv;
        type = 1;
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        // params[0] is the image URL. getByte returns null on a non-200 status or an exception,
        // and then bitmap stays null.
        byte[] byte1 = HttpUtil.getByte(params[0], "get");
        Bitmap bitmap = null;
        if (byte1 != null) {
            // decodeByteArray returns null for bytes that are not an image, and the check below
            // catches that.
            bitmap = BitmapFactory.decodeByteArray(byte1, 0, byte1.length);
            LogMsg.i("byte1.length = "+byte1.length);
            if(!"".equals(params[0])&& !"".equals(bitmap) && params[0] != null && bitmap != null){
                // putBitmap also writes the file to external storage, so later lookups can find it
                // by file name even through another cache instance.
                new NewsImageCache().putBitmap(params[0], bitmap);

            }else{
                bitmap = null;
            }

        }

        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        super.onPostExecute(result);
        // This runs on the UI thread. A null result leaves the view's current image unchanged.
        if(result != null && !"".equals(result)){
            if (type == 0) {
                iv.setImageBitmap(result);
            } else if (1 == type) {
                ivCircle.setImageBitmap(result);
            }
        }
    }
}
