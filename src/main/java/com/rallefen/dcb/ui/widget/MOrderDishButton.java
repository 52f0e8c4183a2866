/*
 * Ignores a request to become pressed while its parent view is pressed, so a press handed down
 * from the parent does not show on this button; a release always passes through.
 */
package com.rallefen.dcb.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.rallefen.framework.util.EvtLog;

public class MOrderDishButton extends RelativeLayout {
    private static final String TAG = "MOrderDishButton";

    public MOrderDishButton(Context context) {
        super(context);
    }

    public MOrderDishButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MOrderDishButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setPressed(boolean pressed) {
        // The cast requires the parent to be a View.
        if (pressed && ((View) getParent()).isPressed()) {
            EvtLog.d(TAG, "return false");
            return;
        }
        super.setPressed(pressed);
    }
}
