/*
 * Stand-in for the chat-message-view library (not served): a chat bubble, a layout holding the
 * message's views on a rounded background whose colours setBackgroundColors takes as colour
 * resource ids, the normal one and the pressed one.
 */
package me.himanshusoni.chatmessageview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ChatMessageView extends LinearLayout {

    public ChatMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setBackgroundColors(int backgroundColorRes, int backgroundColorPressedRes) {
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{android.R.attr.state_pressed}, bubble(backgroundColorPressedRes));
        background.addState(new int[]{}, bubble(backgroundColorRes));
        setBackground(background);
    }

    private GradientDrawable bubble(int colorRes) {
        // A plain rounded rectangle, with no arrow, unlike the library's bubble.
        GradientDrawable bubble = new GradientDrawable();
        bubble.setColor(getResources().getColor(colorRes, null));
        bubble.setCornerRadius(12 * getResources().getDisplayMetrics().density);
        return bubble;
    }
}
