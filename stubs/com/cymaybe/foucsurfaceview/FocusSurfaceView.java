// Stand-in for the FocusSurfaceView library's camera preview: a SurfaceView that crops a taken
// JPEG to the largest centred frame of its crop mode.
package com.cymaybe.foucsurfaceview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class FocusSurfaceView extends SurfaceView {

    public enum CropMode {
        RATIO_9_16
    }

    private CropMode cropMode = CropMode.RATIO_9_16;

    public FocusSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CropMode getCropMode() {
        return cropMode;
    }

    public void setCropMode(CropMode cropMode) {
        this.cropMode = cropMode;
    }

    // Returns null when the bytes are not a decodable image.
    public Bitmap getPicture(byte[] jpeg) {
        Bitmap source = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        if (source == null) {
            return null;
        }
        int width = source.getWidth();
        int height = source.getHeight();
        // RATIO_9_16 is the only mode: width:height = 9:16.
        int cropWidth = width;
        int cropHeight = width * 16 / 9;
        if (cropHeight > height) {
            cropHeight = height;
            cropWidth = height * 9 / 16;
        }
        return Bitmap.createBitmap(source, (width - cropWidth) / 2, (height - cropHeight) / 2,
                cropWidth, cropHeight);
    }
}
