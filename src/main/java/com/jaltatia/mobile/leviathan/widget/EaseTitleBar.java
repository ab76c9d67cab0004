/*
 * Builds a title bar view. The constructor inflates a fixed layout into itself, keeps references
 * to its child views, then applies any XML attributes on top of the layout's defaults. Afterwards
 * callers set the title, the click handlers of the left and right areas, and the left area's
 * visibility. Each setter writes straight to one child view, so all of them rely on init having
 * run in the constructor.
 */
package com.jaltatia.mobile.leviathan.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltatia.mobile.leviathan.R;

/**
 * Title bar of a screen: a left (back) area, a centred title and a right area with an image or a
 * text. The layout attributes titleBarTitle, titleBarLeftImage, titleBarRightImage,
 * titleBarRightText and titleBarBackground fill it; attributes left out keep ease_widget_title_bar's.
 */
public class EaseTitleBar extends RelativeLayout {
    /**
     * The clickable container around the left image; listeners and visibility are set on it, not
     * on the image.
     */
    private View leftLayout;
    private ImageView leftImage;
    private View rightLayout;
    private ImageView rightImage;
    private TextView rightText;
    private TextView titleView;

    public EaseTitleBar(Context context) {
        // Passing null attrs means obtainStyledAttributes yields no values, so everything the
        // inflated layout defines stays as it is.
        this(context, null);
    }

    public EaseTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Inflating with this as the root attaches the layout's children to this RelativeLayout,
        // which is why the findViewById calls that follow can find them.
        LayoutInflater.from(context).inflate(R.layout.ease_widget_title_bar, this);
        leftLayout = findViewById(R.id.left_layout);
        leftImage = (ImageView) findViewById(R.id.left_image);
        rightLayout = findViewById(R.id.right_layout);
        rightImage = (ImageView) findViewById(R.id.right_image);
        rightText = (TextView) findViewById(R.id.right_text);
        titleView = (TextView) findViewById(R.id.title);

        // Each attribute is applied only when present, so an unset one keeps the inflated layout's
        // value; the right image and the right text are set independently and may both show.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.EaseTitleBar);
        String title = array.getString(R.styleable.EaseTitleBar_titleBarTitle);
        if (title != null) {
            titleView.setText(title);
        }
        Drawable leftDrawable = array.getDrawable(R.styleable.EaseTitleBar_titleBarLeftImage);
        if (leftDrawable != null) {
            leftImage.setImageDrawable(leftDrawable);
        }
        Drawable rightDrawable = array.getDrawable(R.styleable.EaseTitleBar_titleBarRightImage);
        if (rightDrawable != null) {
            rightImage.setImageDrawable(rightDrawable);
        }
        String right = array.getString(R.styleable.EaseTitleBar_titleBarRightText);
        if (right != null) {
            rightText.setText(right);
        }
        Drawable background = array.getDrawable(R.styleable.EaseTitleBar_titleBarBackground);
        if (background != null) {
            setBackground(background);
        }
        // The TypedArray must be recycled once every value has been read from it.
        array.recycle();
    }

    public void setLeftLayoutClickListener(OnClickListener listener) {
        leftLayout.setOnClickListener(listener);
    }

    public void setRightLayoutClickListener(OnClickListener listener) {
        rightLayout.setOnClickListener(listener);
    }

    /**
     * Takes a View visibility constant such as View.GONE; hiding the container hides the back
     * image with it.
     */
    public void setLeftLayoutVisibility(int visibility) {
        leftLayout.setVisibility(visibility);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }
}
