/*
 * Layout used as a Picasso target: a loaded picture replaces its background, and a failed load or
 * the placeholder step leaves the background as it was.
 */
package com.lanmetix.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * A layout that Picasso loads a picture into: the picture becomes its background.
 */
public class PicassoTargetView extends LinearLayout implements Target {

    public PicassoTargetView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        // Wrapped with this view's resources so the bitmap is scaled for the screen density.
        setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
    }
}
