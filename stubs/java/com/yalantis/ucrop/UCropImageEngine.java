// Stand-in for uCrop's image-engine interface (PictureSelector's uCrop fork, not served by any registry).
// The stand-in crop screen shows no image, so it never calls the engine; the interface lets the caller compile.
package com.yalantis.ucrop;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

public interface UCropImageEngine {

    void loadImage(Context context, String url, ImageView imageView);

    void loadImage(Context context, Uri url, int maxWidth, int maxHeight, OnCallbackListener<Bitmap> call);

    interface OnCallbackListener<T> {
        void onCall(T data);
    }
}
