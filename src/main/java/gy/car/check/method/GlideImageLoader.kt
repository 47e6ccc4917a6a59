/*
 * Adapts the banner widget's ImageLoader to Glide: each path, whatever its type, is turned into
 * its string form and loaded into the given ImageView.
 */
package gy.car.check.method

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.youth.banner.loader.ImageLoader

/**
 * 轮播图的图片加载器
 */
class GlideImageLoader : ImageLoader() {
    override fun displayImage(context: Context, path: Any, imageView: ImageView) {
        Glide.with(context).load(path.toString()).into(imageView)
    }
}
