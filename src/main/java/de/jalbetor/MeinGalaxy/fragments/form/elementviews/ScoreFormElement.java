package de.jalbetor.MeinGalaxy.fragments.form.elementviews;

import android.content.Context;
import android.widget.EditText;

import de.jalbetor.MeinGalaxy.MeinGalaxyApplication;
import de.jalbetor.MeinGalaxy.R;

/**
 * Form element with two score input fields.
 */
public class ScoreFormElement extends BaseFormElement {

	private EditText score1;
	private EditText score2;

	/**
	 * Instantiates a new score formular element.
	 *
	 * @param context
	 *        the context
	 * @param text
	 *        the headline describing the element
	 */
	public ScoreFormElement(Context context, String text) {
		// The title uses the application context, while the score fields are inflated with the
		// passed context.
		super(MeinGalaxyApplication.getContext(), text);
		inflate(context, R.layout.part_form_score, this);
		score1 = (EditText) findViewById(R.id.form_score1);
		score2 = (EditText) findViewById(R.id.form_score2);
	}

	/**
	 * Joins the two entered scores, separated by a colon.
	 *
	 * @return the overall score
	 */
	public String getOverallScore() {
		// Empty fields still yield the colon. For example, "3" and "" give "3:", and two empty
		// fields give ":".
		return score1.getText().toString() + ":" + score2.getText().toString();
	}

	/**
	 * Gets the first score field.
	 *
	 * @return the score1
	 */
	public EditText getScore1() {
		return score1;
	}

	/**
	 * Gets the second score field.
	 *
	 * @return the score2
	 */
	public EditText getScore2() {
		return score2;
	}
}
