package de.jalbetor.MeinGalaxy.fragments.form.elementviews;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import de.jalbetor.MeinGalaxy.MeinGalaxyApplication;
import de.jalbetor.MeinGalaxy.R;

import java.util.List;

/**
 * Form element that displays a dropdown selection.
 */
public class SpinnerFormElement extends BaseFormElement {
	private Spinner spinner;

	/**
	 * Instantiates a new spinner formular element.
	 *
	 * @param context
	 *        the context
	 * @param text
	 *        the headline describing the element
	 */
	public SpinnerFormElement(Context context, String text) {
		// The title uses the application context, while the spinner is inflated with the passed
		// context.
		super(MeinGalaxyApplication.getContext(), text);
		inflate(context, R.layout.part_form_spinner, this);

		spinner = (Spinner) findViewById(R.id.form_spinner);
	}

	/**
	 * Sets the list of all possible elements which will be displayed in the dropdown menu.
	 *
	 * @param elements list with all selectable elements
	 */
	public void setDropdownElements(List<String> elements) {
		// Each call installs a new adapter, so earlier entries and the current selection are
		// replaced.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), R.layout.custom_spinner_dropdown_item, elements);
		adapter.setDropDownViewResource(R.layout.custom_spinner_item);
		spinner.setAdapter(adapter);
	}

	/**
	 * Gets the spinner.
	 *
	 * @return the spinner
	 */
	public Spinner getSpinner() {
		return spinner;
	}
}
