/*
 * Shows the questionnaire of one campaign: it loads the stored or new registration request and the
 * campaign config, then renders each question as checkboxes, a radio group or a text field inside
 * one container. Answers are written into the request's question objects, checkbox answers as
 * comma-separated answer ids, radio answers as one id and text as typed, and the request is stored
 * on radio clicks, text focus changes and before sending. Rendering needs both the config and a
 * bound view, so init runs from whichever of the config callback and onCreateView comes second.
 * The next button sends the request and shows a thank-you or failure dialog.
 */
package de.jalbetor.MeinGalaxy.fragments.mmw;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.support.v7.view.ContextThemeWrapper;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import de.jalbetor.MeinGalaxy.R;
import de.jalbetor.MeinGalaxy.activities.MainActivity;
import de.jalbetor.MeinGalaxy.base.MeinGalaxyFragment;
import de.jalbetor.MeinGalaxy.custom.TextViewFont;
import de.jalbetor.MeinGalaxy.fragments.dialogs.main.DialogInfo;
import de.jalbetor.MeinGalaxy.requests.DataManager;
import de.jalbetor.MeinGalaxy.requests.model.mmw.Answer;
import de.jalbetor.MeinGalaxy.requests.model.mmw.CampaignConfig;
import de.jalbetor.MeinGalaxy.requests.model.mmw.Question;
import de.jalbetor.MeinGalaxy.requests.model.mmw.RegistrationRequest;
import de.jalbetor.MeinGalaxy.requests.model.mmw.RegistrationResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import retrofit.RetrofitError;

/**
 * This fragment provides input fields according to the questions of the campaign config.
 *
 * It provides a "next" button that sends the registration request
 */
public class MmwRegistrationQuestionFragment extends MeinGalaxyFragment {

    private static final String TAG = MmwRegistrationQuestionFragment.class.getName();
    /**
     * Bundle key written by newInstance and read in onCreate.
     */
    public static final String ARG_CAMPAIGN_ID = "arg.campaign.id";
    @Bind(R.id.question_container) LinearLayout mQuestionContainer;
    @Bind(R.id.nextButton) TextViewFont mNextButton;
    /**
     * Full width, height of content; used for the radio group and the text fields.
     */
    private static final LinearLayout.LayoutParams DEFAULT_PARAMS = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    /**
     * Orders by ascending position and puts answers without a position after the rest, e.g.
     * positions 2, none, 1 sort to 1, 2, none; the callers sort the question's own answer list in
     * place.
     */
    private static final Comparator<Answer> ANSWER_POSITION_COMPARATOR = new Comparator<Answer>() {
        @Override
        public int compare(Answer lhs, Answer rhs) {
            if(rhs == null || rhs.getPosition() == null) return -1;
            if(lhs == null || lhs.getPosition() == null) return 1;
            return lhs.getPosition().compareTo(rhs.getPosition());
        }
    };

    private int mCampaignId;
    /**
     * Null until the config callback succeeds; init and validate both depend on it.
     */
    private CampaignConfig mConfig;
    /**
     * Created or fetched by DataManager for this campaign; every answer ends up in its questions.
     */
    private RegistrationRequest mRequest;


    /**
     * The id is unboxed into the bundle, so it must not be null.
     */
    public static MmwRegistrationQuestionFragment newInstance(Integer id) {
        Bundle args = new Bundle();
        args.putInt(ARG_CAMPAIGN_ID, id);
        MmwRegistrationQuestionFragment fragment = new MmwRegistrationQuestionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the campaign argument neither request nor config is loaded and no questions
        // appear.
        if (getArguments() != null && getArguments().containsKey(ARG_CAMPAIGN_ID)) {
            mCampaignId = getArguments().getInt(ARG_CAMPAIGN_ID, 0);
            mRequest = DataManager.getDataManagerInstance().getOrCreateMmwRequest(mCampaignId);
            // init adds views to mQuestionContainer: it runs here while the view is bound, else in
            // onCreateView.
            DataManager.getDataManagerInstance().getCampaignConfig(mCampaignId, new DataManager.SimpleCallback<CampaignConfig>() {
                @Override
                public void success(CampaignConfig result) {
                    mConfig = result;
                    if (getView() != null) {
                        init();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // mConfig stays null, so nothing is rendered and validate makes next() send
                    // nothing.
                    Log.e(TAG, "error loading campaign config", error);
                }
            });
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mmw_questions, container, false);
        ButterKnife.bind(this, view);
        // A view made again, e.g. on the way back to this step, shows the questions of the config
        // that has already arrived.
        if (mConfig != null) {
            init();
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the container and button bound in onCreateView.
        ButterKnife.unbind(this);
    }

    @OnClick(R.id.nextButton)
    public void onClick(View v) {
        // Only the next button is wired to this handler by the binder.
        switch(v.getId()) {
            case R.id.nextButton:
                next();
                break;
        }
    }

    private void init() {
        // Questions already saved in the request take precedence, so earlier answers are restored;
        // the config's groups are taken only when the request has none.
        List<Question> questionGroups = mRequest.getQuestions();
        if(questionGroups == null || questionGroups.isEmpty()) {
            questionGroups = mConfig.getQuestionGroups();
            mRequest.setQuestions(questionGroups);
        }

        for (Question question : questionGroups) {
            // When fromKey gives null the question is skipped and only logged.
            Question.DisplayType displayType = Question.DisplayType.fromKey(question.getDisplayType());
            if(displayType != null) {
                switch(displayType) {
                    case CHECKBOX:
                        addCheckboxQuestion(question);
                        break;
                    case RADIO:
                        addRadioQuestion(question);
                        break;
                    case TEXT:
                        addTextQuestion(question);
                        break;
                }
            } else {
                Log.w(TAG, "init: unknown displayType " + question.getDisplayType() +  " for question " + question.getId());
            }
        }
    }

    private void addCheckboxQuestion(final Question question) {
        addQuestionView(question);
        List<Answer> possibleAnswers = question.getAnswers();
        Collections.sort(possibleAnswers, ANSWER_POSITION_COMPARATOR);
        for(final Answer answer : possibleAnswers) {
            CheckBox checkBox = new CheckBox(new ContextThemeWrapper(getActivity(), R.style.Label_Answer));
            checkBox.setText(answer.getText());
            checkBox.setTag(answer);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The answer holds comma-separated answer ids: with "3,7", checking id 5 gives
                    // "3,7,5" and then unchecking 3 gives "7,5"; a null or empty answer splits
                    // into an empty list.
                    String theAnswer = "";
                    if(question.getAnswer() != null) theAnswer = question.getAnswer();
                    List<String> answers = new ArrayList<>(Arrays.asList(TextUtils.split(theAnswer, ",")));
                    if(isChecked) {
                        if(!answers.contains(String.valueOf(answer.getId()))) {
                            answers.add(String.valueOf(answer.getId()));
                        }
                    } else {
                        answers.remove(String.valueOf(answer.getId()));
                    }
                    // Only the question changes here; the request is written to storage later, for
                    // example by next().
                    question.setAnswer(TextUtils.join(",", answers));
                }
            });
            // The listener is already attached, so restoring a saved tick runs it, and its
            // contains check keeps the id from being added twice.
            if(question.getAnswer() != null && Arrays.asList(TextUtils.split(question.getAnswer(), ",")).contains(String.valueOf(answer.getId()))) {
                checkBox.setChecked(true);
            }
            mQuestionContainer.addView(checkBox, getLayoutParamsFromStyle(R.style.Label_Answer));
        }
    }

    private void addRadioQuestion(final Question question) {
        addQuestionView(question);
        List<Answer> possibleAnswers = question.getAnswers();
        Collections.sort(possibleAnswers, ANSWER_POSITION_COMPARATOR);
        // One free-text field per radio group, moved under whichever answer marked as other is
        // clicked.
        final EditText otherAnswer = new EditText(new ContextThemeWrapper(getActivity(), R.style.EditText_Answer));
        int index = 0;
        final RadioGroup group = new RadioGroup(getActivity());
        group.setOrientation(RadioGroup.VERTICAL);
        for(final Answer possibleAnswer : possibleAnswers) {
            RadioButton button = new RadioButton(new ContextThemeWrapper(getActivity(), R.style.Label_Answer));
            button.setText(possibleAnswer.getText());
            button.setTag(possibleAnswer);
            // the button id is the answer's index in the sorted list
            button.setId(index);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getCheckedRadioButtonId gives -1 when nothing is checked; since ids are list
                    // indexes, the third button gives 2 and that answer's id becomes the answer,
                    // while the range check skips -1.
                    int index = group.getCheckedRadioButtonId();
                    if(index >= 0 && index < possibleAnswers.size()) {
                        question.setAnswer(String.valueOf(possibleAnswers.get(index).getId()));
                    }
                    if(possibleAnswer.getOther()) {
                        // The field is removed first so the group never holds it twice. It then
                        // sits directly below the checked button, and its text becomes this
                        // answer's answer when it loses focus.
                        otherAnswer.setOnFocusChangeListener((v1, hasFocus) -> possibleAnswer.setAnswer(otherAnswer.getText().toString()));
                        group.removeView(otherAnswer);
                        group.addView(otherAnswer, index+1, getLayoutParamsFromStyle(R.style.EditText_Answer));
                    } else {
                        group.removeView(otherAnswer);
                    }
                    // Stored on every click, so the choice is kept even without pressing next.
                    DataManager.getDataManagerInstance().storeRegistrationRequest(mRequest);
                }
            });
            // setChecked does not fire the click listener, so restoring a choice stores nothing.
            if(question.getAnswer() != null && question.getAnswer().equals(String.valueOf(possibleAnswer.getId()))) {
                button.setChecked(true);
            }
            group.addView(button, getLayoutParamsFromStyle(R.style.Label_Answer));
            index++;
        }
        mQuestionContainer.addView(group, DEFAULT_PARAMS);
    }

    private void addTextQuestion(final Question question) {
        addQuestionView(question);
        // Multi-line field prefilled with the saved text; a null answer leaves it empty.
        final EditText answerText = new EditText(new ContextThemeWrapper(getActivity(), R.style.EditText));
        answerText.setSingleLine(false);
        answerText.setText(question.getAnswer());
        answerText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Writes the text into the question and stores the request whenever the field
                // gains or loses focus.
                question.setAnswer(answerText.getText().toString());
                DataManager.getDataManagerInstance().storeRegistrationRequest(mRequest);
            }
        });
        mQuestionContainer.addView(answerText, DEFAULT_PARAMS);
    }

    /**
     * The question text is parsed as HTML and its links respond to taps; each question type starts
     * with this label.
     */
    private void addQuestionView(Question question) {
        TextView questionTextView = new TextView(new ContextThemeWrapper(getActivity(), R.style.Label_Question), null, 0);
        Spanned html = Html.fromHtml(question.getText());
        questionTextView.setText(html);
        questionTextView.setMovementMethod(LinkMovementMethod.getInstance());
        mQuestionContainer.addView(questionTextView, getLayoutParamsFromStyle(R.style.Label_Question));
    }

    /**
     * Layout attributes are resolved through a context themed with the given style, so sizes and
     * margins come from that style resource.
     */
    private LinearLayout.LayoutParams getLayoutParamsFromStyle(@StyleRes int styleRes) {
        return new LinearLayout.LayoutParams(new ContextThemeWrapper(getActivity(), styleRes), null);
    }

    /**
     * Checks the entered data before sending; currently always passes once the config with the
     * questions has arrived
     * @return true, or false before the config has arrived
     */
    private boolean validate() {
        if (mConfig == null) {
            return false;
        }
        // Reads the config's groups, not the request's questions.
        List<Question> questions = mConfig.getQuestionGroups();
        if(!questions.isEmpty()) {
            Question question = questions.get(questions.size()-1);
            if(question.getDisplayType().intValue() == Question.DisplayType.CHECKBOX.getKey()) {

            }
        }
        return true;
    }

    private void next() {
        // the focused answer field loses its focus, so that its text is written into the request
        mQuestionContainer.clearFocus();
        if(validate()) {
            // The language is set to the same fixed value before every send.
            mRequest.setLanguage("DE");
            // Storing before sending keeps the answers locally even when the send fails.
            DataManager.getDataManagerInstance().storeRegistrationRequest(mRequest);
            DataManager.getDataManagerInstance().sendRegistrationRequest(mRequest, new DataManager.SimpleCallback<RegistrationResponse>() {
                @Override
                public void success(RegistrationResponse result) {
                    // The callback may arrive after the fragment left its activity, so dialogs are
                    // shown only while attached.
                    if (getActivity() != null) {
                        // Clicking the thank-you dialog clears the back stack, which requires the
                        // host to be MainActivity because of the cast.
                        DialogInfo.newInstance(R.string.thanks, R.string.thanks_for_register,
                                v -> ((MainActivity) getActivity()).clearBackstack()).show(getActivity().getSupportFragmentManager(), "registered");
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    if (getActivity() != null) {
                        // The request stays stored, so the answers remain for another attempt.
                        DialogInfo.show(getActivity(), R.string.register_failed, R.string.register_failed_message);
                    }
                }
            });
        }
    }
}
