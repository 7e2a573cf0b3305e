/*
 * Caps the height of a RecyclerView. The constructors read an optional max-height dimension from
 * the view's XML attributes. onMeasure lets the list measure normally and then cuts the height
 * down to that cap when one is set, never changing the width.
 */
package com.dorlelin.clouddisk.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.dorlelin.clouddisk.R;

public class MaxLimitRecyclerView extends RecyclerView {
    /**
     * Upper bound for the measured height in pixels; applied when not negative, so without the
     * attribute (-1) the list measures as usual.
     */
    private int mMaxHeight = -1;

    public MaxLimitRecyclerView(Context context) {
        this(context, null);
    }

    public MaxLimitRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaxLimitRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context,attrs,defStyle);
        inti(attrs);
    }

    /**
     * Reads the attribute only when XML attributes are supplied; views built in code keep the -1
     * default and are never capped.
     */
    private void inti(AttributeSet attrs) {
        if (getContext() == null) {
            return;
        }
        if (attrs != null && getContext() != null) {
            TypedArray typedArray = null;
            try {
                typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.MaxLimitRecyclerView);
                // Index 0 is the first attribute of the MaxLimitRecyclerView styleable;
                // getDimensionPixelOffset converts it to whole pixels.
                if (typedArray.hasValue(0)) {
                    mMaxHeight = typedArray.getDimensionPixelOffset(0,-1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (typedArray != null) {
                    // Recycling in finally returns the TypedArray even when reading it throws.
                    typedArray.recycle();
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        if (mMaxHeight >= 0) {
                int width = getMeasuredWidth();
                int height = getMeasuredHeight();
                // Only ever shrinks: with a cap of 500, a measured 800 becomes 500, while a
                // measured 300 stays 300.
                setMeasuredDimension(width, getMeasuredHeight() > mMaxHeight ? mMaxHeight : height);
        }
    }
}
