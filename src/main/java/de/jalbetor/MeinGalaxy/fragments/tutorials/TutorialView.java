/*
 * Tile view for one tutorial. The constructor inflates the simple content item layout into this
 * frame. set writes the label and title from a Tutorial, and getImage exposes the image container
 * so callers can start loading the picture.
 */
package de.jalbetor.MeinGalaxy.fragments.tutorials;

import android.content.Context;
import android.os.Build;
import android.widget.FrameLayout;
import android.widget.TextView;

import de.jalbetor.MeinGalaxy.R;
import de.jalbetor.MeinGalaxy.custom.TextViewFont;
import de.jalbetor.MeinGalaxy.custom.UrlImageViewLayout;
import de.jalbetor.MeinGalaxy.requests.model.allContent.Tutorial;
import de.jalbetor.MeinGalaxy.util.ContentHelper;

public class TutorialView extends FrameLayout {
    public TutorialView(Context context) {
        super(context);
        // Passing this as root attaches the inflated layout directly, so the lookups below search
        // inside it.
        inflate(context, R.layout.item_content_simple, this);

        // setClipToOutline exists only from Lollipop on; it clips the rounded-corners frame's
        // children to its outline. The null check covers a layout without that frame.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            FrameLayout frameLayout = (FrameLayout) findViewById(R.id.item_content_rounded_corners_layout);
            if (frameLayout != null)
                frameLayout.setClipToOutline(true);
        }
    }

    public void set(Tutorial item) {
        // Label text and color are applied by ContentHelper to the category text view. The title
        // goes into the plain text view.
        ContentHelper.generateLabelTextAndColor(item.getLabelText(), item.getLabelColor(), (TextViewFont) findViewById(R.id.item_content_simple_category_text));
        ((TextView) findViewById(R.id.item_content_simple_text)).setText(item.getTitle());
    }

    public UrlImageViewLayout getImage() {
        return (UrlImageViewLayout) findViewById(R.id.item_content_simple_image_container);
    }
}
