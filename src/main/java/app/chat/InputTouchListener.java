/*
 * Lets a focused topic input scroll its own content. While the owner's topicInput has focus, each
 * touch asks the parent not to intercept, except ACTION_SCROLL, which hands interception back and
 * is consumed.
 */
package app.chat;

import android.view.MotionEvent;
import android.view.View;

public class InputTouchListener implements View.OnTouchListener {

    public final CreateAiFragment owner;

    public InputTouchListener(CreateAiFragment owner) {
        this.owner = owner;
    }


    @Override
    public boolean onTouch(View v, MotionEvent ev)
    {
        if (owner.topicInput.hasFocus())
        {
            v.getParent().requestDisallowInterceptTouchEvent(true);
            switch (ev.getAction() & MotionEvent.ACTION_MASK)
            {
                case MotionEvent.ACTION_SCROLL:
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                    return true;
            }
        }
        return false;
    }
}
