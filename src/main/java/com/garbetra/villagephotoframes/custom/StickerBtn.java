/*
 * An ImageView with only the attribute-set constructor, so layouts can inflate it.
 */
package com.garbetra.villagephotoframes.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The view type of NewTest's sticker_view.
 */
public class StickerBtn extends ImageView {
    public StickerBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
