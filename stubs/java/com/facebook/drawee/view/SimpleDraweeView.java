/*
 * Stand-in for Fresco's SimpleDraweeView (com.facebook.drawee.view; real Fresco's image pipeline
 * needs native libraries and Fresco.initialize, which the app never calls): an ImageView whose
 * setImageURI shows the image by handing the URI on to Glide (http(s), file and content URIs), or,
 * for Fresco's "res://<package>/<resource id>" form, by setting the resource.
 */
package com.facebook.drawee.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class SimpleDraweeView extends ImageView {

    public SimpleDraweeView(Context context) {
        super(context);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setImageURI(Uri uri) {
        if (uri != null && "res".equals(uri.getScheme())) {
            Glide.clear(this);
            setImageResource(Integer.parseInt(uri.getLastPathSegment()));
        } else {
            Glide.with(getContext()).load(uri).into(this);
        }
    }
}
