/*
 * Binds the five image fields of HeadViewServerItem.ViewHolder to views found by id in the given
 * source, and clears them on unbind. ButterKnife.bind in the ViewHolder constructor finds this
 * binder by its class name.
 */
package com.zaltetro.ycx.widget.headview;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.zaltetro.ycx.R;

public class HeadViewServerItem$ViewHolder$$ViewBinder<T extends HeadViewServerItem.ViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // findRequiredView fails with a message naming the field when the id is absent from the
        // layout; castView then checks the view's type.
        target.ivItemShoe = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_item_shoe, "field 'ivItemShoe'"), R.id.iv_item_shoe, "field 'ivItemShoe'");
        target.ivItemBag = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_item_bag, "field 'ivItemBag'"), R.id.iv_item_bag, "field 'ivItemBag'");
        target.ivItemFur = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_item_fur, "field 'ivItemFur'"), R.id.iv_item_fur, "field 'ivItemFur'");
        target.ivLuxury = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_luxury, "field 'ivLuxury'"), R.id.iv_luxury, "field 'ivLuxury'");
        target.ivDecorate = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_decorate, "field 'ivDecorate'"), R.id.iv_decorate, "field 'ivDecorate'");
    }

    @Override
    public void unbind(T target) {
        // Clearing the fields drops the holder's references to the views.
        target.ivItemShoe = null;
        target.ivItemBag = null;
        target.ivItemFur = null;
        target.ivLuxury = null;
        target.ivDecorate = null;
    }
}
