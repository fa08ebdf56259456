/*
 * ImageView that draws just as its parent does and adds 2 pixels of padding on each side.
 */
package com.garbetra.villagephotoframes;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CollageView extends ImageView {
    public CollageView(Context context) {
        this(context, null);
    }

    public CollageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        // Padding is set here, so the one- and two-argument constructors get it, but a direct
        // three-argument call does not.
        setPadding(2,2,2,2);

    }



    public CollageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
