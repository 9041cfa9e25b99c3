/*
 * Plugs Glide into the banner library: each slide's path object goes straight to Glide, which
 * loads it into the ImageView.
 */
package com.lj.tjs.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

public class BannerGlideImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        Glide.with(context).load(path).into(imageView);
    }
}
