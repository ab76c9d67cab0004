/*
 * Keeps an append-only list of URLs and shows each one in a square ImageView built in code, 70 dp
 * on a side with a 5 dp right margin, cropped to fill and loaded by Glide.
 */
package com.zaltetro.ycx.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zaltetro.ycx.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures of one comment, as a row of square thumbnails loaded from their URLs.
 */
public class BuyerCommentPictureAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<String> mUrls = new ArrayList<>();

    public BuyerCommentPictureAdapter(Context context) {
        mContext = context;
    }

    /**
     * Appends instead of replacing, so passing the same list twice shows every picture twice; the
     * whole list is redrawn afterwards.
     */
    public void addAll(List<String> urls) {
        mUrls.addAll(urls);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(mContext);
        float density = mContext.getResources().getDisplayMetrics().density;
        // dp are turned into pixels with the screen density: at 2.0 the square is 140 px and the
        // margin 10 px. The cast truncates, so at 1.5 they are 105 and 7.
        int size = (int) (70 * density);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
        params.rightMargin = (int) (5 * density);
        imageView.setLayoutParams(params);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The holder is an anonymous subclass because RecyclerView.ViewHolder is abstract. The
        // ImageView is the item view itself, which is why binding casts itemView back.
        return new RecyclerView.ViewHolder(imageView) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // fallback is shown for a null URL and error for a load that fails.
        Glide.with(mContext)
                .load(mUrls.get(position))
                .fallback(R.drawable.image_background_fallback)
                .error(R.drawable.image_background_error)
                .into((ImageView) holder.itemView);
    }

    @Override
    public int getItemCount() {
        return mUrls.size();
    }
}
