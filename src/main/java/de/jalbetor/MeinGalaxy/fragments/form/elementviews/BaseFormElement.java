package de.jalbetor.MeinGalaxy.fragments.form.elementviews;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.jalbetor.MeinGalaxy.R;
import de.jalbetor.MeinGalaxy.util.DeviceData;

/**
 * The {@link BaseFormElement} is a base class for all types of form elements. It shows a title above the element.
 */
public class BaseFormElement extends LinearLayout {
	/**
	 * Instantiates a new base form element.
	 *
	 * @param context the context
	 * @param text    the text, which appears in the part_form_title layout
	 */
	public BaseFormElement(Context context, String text) {
		super(context);

		// On tablets the element fills its parent in both directions. On other devices the layout
		// params are left to the parent that adds this view.
		if (DeviceData.isDeviceTablet()) {
			setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}

		// Vertical orientation keeps the title above any content that subclasses inflate after
		// this constructor.
		setOrientation(LinearLayout.VERTICAL);
		inflate(context, R.layout.part_form_title, this);

		((TextView) findViewById(R.id.form_title)).setText(text);
	}

}
