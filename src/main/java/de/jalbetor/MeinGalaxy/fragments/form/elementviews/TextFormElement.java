package de.jalbetor.MeinGalaxy.fragments.form.elementviews;

import android.content.Context;
import android.widget.EditText;

import de.jalbetor.MeinGalaxy.MeinGalaxyApplication;
import de.jalbetor.MeinGalaxy.R;

/**
 * Form element with a text input field.
 */
public class TextFormElement extends BaseFormElement {

	/**
	 * Instantiates a new text formular element.
	 *
	 * @param context
	 *        the context
	 * @param text
	 *        the description text that is displayed on top of the text field
	 */
	public TextFormElement(Context context, String text) {
		// The title uses the application context, while the text field is inflated with the passed
		// context.
		super(MeinGalaxyApplication.getContext(), text);
		inflate(context, R.layout.part_form_text, this);
	}

	/**
	 * Gets the text input field
	 *
	 * @return the text input field
	 */
	public EditText getText() {
		// The field is looked up on every call, not cached. The result is null if the layout has
		// no form_text view.
		return (EditText) findViewById(R.id.form_text);
	}
}
