/*
 * Animates text on the main thread: animateText resets the view and posts characterAdder, which
 * reveals one more character per tick and reposts itself until the whole text shows.
 */
package com.lib.chat.gpt.main.custom;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view that types its text out, one more character every characterDelay ms.
 */
public class TypeWriter extends AppCompatTextView {
    public CharSequence fullText = "";
    public int index;
    public long characterDelay = 50;
    public Handler handler = new Handler(Looper.getMainLooper());
    public Runnable characterAdder = new Runnable() {
        @Override
        public void run() {
            // Incremented before slicing, so the first tick shows one character; for "Hi" at 50
            // ms, "H" appears at 50 ms and "Hi" at 100 ms.
            index++;
            setText(fullText.subSequence(0, index));
            if (index < fullText.length()) handler.postDelayed(characterAdder, characterDelay);
        }
    };

    public TypeWriter(Context context) {
        super(context);
    }

    public TypeWriter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Starts from an empty view; a running animation is dropped.
    public void animateText(CharSequence text) {
        // Cancels a pending tick so that two chains never run together.
        handler.removeCallbacks(characterAdder);
        fullText = text;
        index = 0;
        setText("");
        if (text.length() > 0) handler.postDelayed(characterAdder, characterDelay);
    }

    public void setCharacterDelay(long millis) {
        characterDelay = millis;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops further ticks once the view leaves the window.
        handler.removeCallbacks(characterAdder);
    }
}
