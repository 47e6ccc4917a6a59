// Stand-in for the PhotoPicker library's entry point: starts PhotoPickerActivity for a result
// whose KEY_SELECTED_PHOTOS extra lists the chosen paths.
package me.iwf.photopicker;

import android.app.Activity;
import android.content.Intent;

public class PhotoPicker {

    public static final int REQUEST_CODE = 233;
    public static final String KEY_SELECTED_PHOTOS = "SELECTED_PHOTOS";
    static final String EXTRA_PHOTO_COUNT = "PHOTO_COUNT";

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {

        private int photoCount = 1;

        public Builder setPhotoCount(int photoCount) {
            this.photoCount = photoCount;
            return this;
        }

        // The stand-in picker has no camera tile, so this is accepted and not used.
        public Builder setShowCamera(boolean showCamera) {
            return this;
        }

        // The stand-in picker has no preview, so this is accepted and not used.
        public Builder setPreviewEnabled(boolean previewEnabled) {
            return this;
        }

        public void start(Activity activity, int requestCode) {
            Intent intent = new Intent(activity, PhotoPickerActivity.class);
            intent.putExtra(EXTRA_PHOTO_COUNT, photoCount);
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
