/*
 * Stand-in for the showhidepasswordedittext library (not served): a password EditText whose eye
 * icon at its end shows or hides the text.
 */
package com.scottyab.showhidepasswordedittext;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

public class ShowHidePasswordEditText extends AppCompatEditText {

    private boolean visible;

    public ShowHidePasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // One icon for both states here; the library swaps its eye icon.
        setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, android.R.drawable.ic_menu_view, 0);
        show(false);
    }

    void show(boolean visible) {
        this.visible = visible;
        int selection = getSelectionEnd();
        setInputType(InputType.TYPE_CLASS_TEXT
                | (visible ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_TEXT_VARIATION_PASSWORD));
        if (selection >= 0) setSelection(selection);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean onIcon = getLayoutDirection() == LAYOUT_DIRECTION_RTL
                ? event.getX() <= getTotalPaddingLeft() : event.getX() >= getWidth() - getTotalPaddingRight();
        if (onIcon && event.getAction() == MotionEvent.ACTION_UP) {
            show(!visible);
            return true;
        }
        return super.onTouchEvent(event);
    }
}
