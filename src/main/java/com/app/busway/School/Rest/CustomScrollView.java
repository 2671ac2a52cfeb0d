/*
 * A ScrollView that never takes touch gestures from its children, yet still passes down and cancel
 * events to its own scrolling logic, and consumes every event that reaches its own onTouchEvent.
 */
package com.app.busway.School.Rest;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class CustomScrollView extends ScrollView {

    public CustomScrollView(Context context) {
        super(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Feed down/cancel events to the scroll logic but never intercept,
        // so child views keep receiving their touch events
        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                super.onTouchEvent(ev);
                return false;
            // There is no return here, so control falls through to default and then to the final
            // return false.
            case MotionEvent.ACTION_CANCEL:
                super.onTouchEvent(ev);
            default:
                break;
        }

        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // It returns true whatever super returned, so this view keeps receiving the rest of any
        // gesture no child consumed.
        super.onTouchEvent(ev);
        return true;
    }

}
