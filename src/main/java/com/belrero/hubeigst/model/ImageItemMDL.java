package com.belrero.hubeigst.model;

import android.graphics.Bitmap;

import com.belrero.hubeigst.util.BitmapUtil;

/**
 * A picture picked for a report: an album image (imagePath, thumbnailPath) or a camera shot
 * (bitmap). An album image's bitmap is loaded from imagePath when first asked for.
 */
public class ImageItemMDL {
    public String imagePath;
    public String thumbnailPath;
    private Bitmap bitmap;

    public Bitmap getBitmap() {
        if (bitmap == null && imagePath != null) {
            try {
                bitmap = new BitmapUtil().revitionImageSize(imagePath);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
