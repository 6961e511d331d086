/*
 * Connects the banner library's image-loading hook to Glide, passing the path object the banner
 * supplies directly to Glide's load.
 */
package com.king.stone.vicescreen.presenter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

/**
 * 外屏轮播图的图片加载：图片地址或本地文件（二维码图片）都交给 Glide 加载
 */
public class GlideImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        Glide.with(context).load(path).into(imageView);
    }
}
