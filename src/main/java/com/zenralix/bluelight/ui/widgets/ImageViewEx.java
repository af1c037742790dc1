/*
 * An ImageView subclass that passes each image setter straight to ImageView and holds an optional
 * ImageSetCallback; when a callback is set, the drawable, resource, URI and icon setters read back
 * the drawable ImageView ended up with.
 */
package com.zenralix.bluelight.ui.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ImageViewEx extends android.widget.ImageView{

    /**
     * Null until setOnImageSetCallback is called, and the setters test it before reading the
     * drawable.
     */
    private ImageSetCallback callback;

    /**
     * Declares no methods, so any object implementing it can be registered.
     */
    public interface ImageSetCallback {
    }

    public ImageViewEx(Context context)
    {
        super(context);
    }

    public ImageViewEx(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public ImageViewEx(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
    }

    @Override
    public void setImageDrawable(Drawable drawable){
        super.setImageDrawable(drawable);

        // Checked after super, so getDrawable returns what ImageView just applied, which is null
        // when a null drawable was passed.
        if(callback != null && getDrawable() != null){
            Drawable resDrawable = getDrawable();
        }
    }

    @Override
    public void setImageBitmap(Bitmap bitmap){
        super.setImageBitmap(bitmap);
    }

    @Override
    public void setImageResource(int resId){
        super.setImageResource(resId);
        if(callback != null && getDrawable() != null){
            Drawable resDrawable = getDrawable();
        }
    }

    @Override
    public void setImageURI(Uri uri){
        super.setImageURI(uri);
        if(callback != null && getDrawable() != null){
            Drawable resDrawable = getDrawable();
        }
    }

    @Override
    public void setImageIcon(Icon icon){
        super.setImageIcon(icon);

        if(callback != null && getDrawable() != null){
            Drawable resDrawable = getDrawable();
        }
    }

    /**
     * Replaces any earlier callback, and passing null clears it.
     */
    public void setOnImageSetCallback(ImageSetCallback callback) {
        this.callback = callback;
    }
}
