/*
 * Adapts the universal image loader singleton to the IImageManager interface. load builds display
 * options from an IImageOptions, including a preprocessor that resizes each decoded bitmap and
 * then rounds its corners or cuts it to a circle before display. The other methods forward cache
 * clearing and pause, resume and stop straight to the loader.
 */
package com.jaltatia.mobile.leviathan.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;
import com.jaltatia.mobile.leviathan.utils.ImageUtils;

/**
 * Universal Imageloader Impl
 **/
public class UILImageManagerImpl implements IImageManager{

    private ImageLoader imageLoader;

    public UILImageManagerImpl(){
        // The shared ImageLoader has to be initialised before load is called, or the library
        // throws on display.
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public void load(String path, ImageView imageView, final IImageOptions options) {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheOnDisc(true);
        builder.cacheInMemory(true);
        // Disk and memory caching and clearing the view before loading apply only when options are
        // given; null options use the loader's defaults.
        builder.resetViewBeforeLoading(true);
        if(options != null){
            builder.showImageOnLoading(options.getDefRes());
            builder.showImageForEmptyUri(options.getFailRes());
            builder.showImageOnFail(options.getFailRes());

            builder.showImageOnLoading(options.getDrawable_defRes());
            builder.showImageForEmptyUri(options.getDrawable_failRes());
            builder.showImageOnFail(options.getDrawable_failRes());
            builder.preProcessor(new BitmapProcessor(){
                @Override
                public Bitmap process(Bitmap p_bitmap) {
                    Bitmap result = p_bitmap;
                    // Scaling happens only when both sizes are positive, so a width of 0 with a
                    // height of 200 leaves the size unchanged.
                    if(options.getWidth() > 0 && options.getHeight() > 0){
                        result = ImageUtils.toZoomBitmap(result, options.getWidth(), options.getHeight());
                    }
                    // A positive corner radius takes priority over isCircle; the two shapes are
                    // never applied together.
                    if(options.getRound() > 0){
                        result = ImageUtils.toRoundCorner(result, options.getRound());
                    }else if(options.isCircle()){
                        result = ImageUtils.toCircleBitmap(result);
                    }
                    // Only the original decoded bitmap is recycled, and only when some step
                    // returned a different object, so the returned bitmap is never recycled here.
                    if(p_bitmap != result){
                        p_bitmap.recycle();
                    }
                    return result;
                }

            });
            imageLoader.displayImage(path, imageView, builder.build());
        }else{
            imageLoader.displayImage(path, imageView);
        }
    }

    @Override
    public void clearMemoryCache() {
        imageLoader.clearMemoryCache();
    }

    @Override
    public void clearDiscCache() {
        imageLoader.clearDiscCache();
    }

    @Override
    public void resume() {
        imageLoader.resume();
    }

    @Override
    public void pause() {
        imageLoader.pause();
    }

    @Override
    public void stop() {
        imageLoader.stop();
    }

}
