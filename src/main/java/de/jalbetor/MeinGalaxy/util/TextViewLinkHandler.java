/*
 * Passes the URL of a tapped URLSpan to onLinkClick and consumes the release; all other touches go
 * to LinkMovementMethod.
 */
package de.jalbetor.MeinGalaxy.util;

import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Movement method that hands a tapped link to onLinkClick instead of opening it. Other touches
 * behave as in LinkMovementMethod.
 */
public abstract class TextViewLinkHandler extends LinkMovementMethod {

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return super.onTouchEvent(widget, buffer, event);
        }

        // Shifts the touch point into the text layout's coordinates (minus padding, plus scroll),
        // which getLineForVertical and getOffsetForHorizontal expect.
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();

        int line = widget.getLayout().getLineForVertical(y);
        int offset = widget.getLayout().getOffsetForHorizontal(line, x);

        // A zero-width range finds the spans covering that character; only the first found is
        // reported, and returning true keeps the link from opening.
        URLSpan[] links = buffer.getSpans(offset, offset, URLSpan.class);
        if (links.length != 0) {
            onLinkClick(links[0].getURL());
            return true;
        }
        return super.onTouchEvent(widget, buffer, event);
    }

    public abstract void onLinkClick(String url);
}
