/*
 * Stand-in for afinal's FinalBitmap (net.tsz.afinal, a modified afinal that no registry serves):
 * shows an image from a URL in a view by handing it on to Glide, which downloads, decodes and
 * caches it; an ImageView gets it as its image, any other view as its background.
 */
package net.tsz.afinal;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

public class FinalBitmap {
    private final Context context;

    private FinalBitmap(Context context) {
        this.context = context;
    }

    public static FinalBitmap create(Context context) {
        return new FinalBitmap(context);
    }

    public void display(final View imageView, String uri) {
        if (imageView instanceof ImageView) {
            Glide.with(context).load(uri).into((ImageView) imageView);
            return;
        }
        Glide.with(context).load(uri).into(new SimpleTarget<GlideDrawable>() {
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                imageView.setBackgroundDrawable(resource);
            }
        });
    }
}
