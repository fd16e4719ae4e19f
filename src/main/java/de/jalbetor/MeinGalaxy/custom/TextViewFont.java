package de.jalbetor.MeinGalaxy.custom;

import android.content.Context;
import android.util.AttributeSet;

import com.devspark.robototextview.widget.RobotoTextView;

/**
 * The app's text view: a TextView set in the Roboto font (typeface chosen in the layout through
 * the robototextview attributes, Roboto Regular otherwise).
 */
public class TextViewFont extends RobotoTextView {

    public TextViewFont(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
