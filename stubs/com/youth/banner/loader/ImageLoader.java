/*
 * Stand-in for youth banner's ImageLoader (com.youth.banner.loader.ImageLoader), which no registry
 * serves: the Banner asks it for one ImageView per page and has it show the page's image there.
 * Written from this project's callers.
 */
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }

    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
