/*
 * Scrolls like a normal ScrollView while letting child views keep every gesture they start. The
 * scroll state is still primed from the start of each gesture, so the view can scroll on events
 * that reach it directly.
 */
package syvonex.max.com.syvonex;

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

    // Transmet DOWN et CANCEL au défilement sans jamais intercepter les événements des enfants
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        int action = event.getAction();

        switch (action)
        {
            case MotionEvent.ACTION_DOWN:
                super.onTouchEvent(event);
                return false;
            case MotionEvent.ACTION_CANCEL:
                super.onTouchEvent(event);
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent( MotionEvent event )
    {
        // Returning true even when the superclass declines the event keeps the rest of the gesture
        // coming to this view after a down it received directly.
        super.onTouchEvent( event );
        // Scroll view take over touch events

        return true;
    }



}
