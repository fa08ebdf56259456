package com.garbetra.villagephotoframes.Sticker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The editors' sticker layer over the photo. No code adds stickers yet, so it only keeps the
 * settings the editors give it.
 */
public class StickerView extends View {
    private boolean locked;
    private boolean constrained;
    /**
     * Controls show by default; only setControlsVisible hides them.
     */
    private boolean controlsVisible = true;

    public StickerView(Context context) {
        // Same as inflating with no XML attributes.
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setConstrained(boolean constrained) {
        this.constrained = constrained;
    }

    /** Hidden before a save, so that no handles end up in the saved image. */
    public void setControlsVisible(boolean controlsVisible) {
        this.controlsVisible = controlsVisible;
        // Only this setter redraws; the lock and constraint setters just store their flag.
        invalidate();
    }
}
