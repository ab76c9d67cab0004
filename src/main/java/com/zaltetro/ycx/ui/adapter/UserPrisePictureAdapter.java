/*
 * Adds nothing to BuyerCommentPictureAdapter: the same URL list, 70 dp thumbnails and Glide
 * loading, under another type name.
 */
package com.zaltetro.ycx.ui.adapter;

import android.content.Context;

/**
 * The pictures of one praise entry; they show as the pictures of a buyer comment do.
 */
public class UserPrisePictureAdapter extends BuyerCommentPictureAdapter {

    public UserPrisePictureAdapter(Context context) {
        super(context);
    }
}
