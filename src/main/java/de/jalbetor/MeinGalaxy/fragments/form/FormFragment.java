/*
 * Shows a registration form fetched from the server and submits the user's answers. onViewCreated
 * reads the form id, content name, push settings and hint from the arguments and requests the form
 * content. success then either builds one element view per form element into mFormContainer,
 * tagging each with its index in getFormelements(), or hands off to an external registration URL.
 * The register button checks the push requirement, sendForm checks the stored mail and terms
 * acceptance, and processFormSending collects text, score, dropdown and photo values into
 * multipart parameters and posts them. Typed text and photos survive pause and state saving
 * through two maps keyed by element title, which are reapplied after the form is rebuilt.
 */
package de.jalbetor.MeinGalaxy.fragments.form;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import de.jalbetor.MeinGalaxy.MeinGalaxyApplication;
import de.jalbetor.MeinGalaxy.R;
import de.jalbetor.MeinGalaxy.activities.MainActivity;
import de.jalbetor.MeinGalaxy.activities.NavigationActivity;
import de.jalbetor.MeinGalaxy.base.MeinGalaxyFragment;
import de.jalbetor.MeinGalaxy.custom.TextViewFont;
import de.jalbetor.MeinGalaxy.fragments.dialogs.main.DialogInfo;
import de.jalbetor.MeinGalaxy.fragments.dialogs.main.DialogRate;
import de.jalbetor.MeinGalaxy.fragments.dialogs.main.DialogShare;
import de.jalbetor.MeinGalaxy.fragments.dialogs.main.ErrorDialogFormMissingElement;
import de.jalbetor.MeinGalaxy.fragments.dialogs.main.ErrorDialogFormNoConnection;
import de.jalbetor.MeinGalaxy.fragments.dialogs.main.ErrorDialogRegistrationForm;
import de.jalbetor.MeinGalaxy.fragments.form.elementviews.BaseFormElement;
import de.jalbetor.MeinGalaxy.fragments.form.elementviews.ImageFormElement;
import de.jalbetor.MeinGalaxy.fragments.form.elementviews.ScoreFormElement;
import de.jalbetor.MeinGalaxy.fragments.form.elementviews.SpinnerFormElement;
import de.jalbetor.MeinGalaxy.fragments.form.elementviews.TextFormElement;
import de.jalbetor.MeinGalaxy.fragments.webviewpopup.WebViewPopupFragment;
import de.jalbetor.MeinGalaxy.navigation.Constants;
import de.jalbetor.MeinGalaxy.navigation.utilities.NavigationUtil;
import de.jalbetor.MeinGalaxy.navigation.utilities.activators.PushesActivator;
import de.jalbetor.MeinGalaxy.requests.RestClientProvider;
import de.jalbetor.MeinGalaxy.requests.Services;
import de.jalbetor.MeinGalaxy.requests.model.RegisterFormResponse;
import de.jalbetor.MeinGalaxy.requests.model.allContent.FormContent;
import de.jalbetor.MeinGalaxy.requests.model.allContent.FormContentWrapper;
import de.jalbetor.MeinGalaxy.util.AppHelper;
import de.jalbetor.MeinGalaxy.util.DateHelper;
import de.jalbetor.MeinGalaxy.util.DeviceData;
import de.jalbetor.MeinGalaxy.util.tracking.googleanalytics.GATracker;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;

/**
 * Receives the loaded form through FormContentWrapper.Callback. success and error are the two
 * outcomes of the getFormContent request started in onViewCreated.
 */
public class FormFragment extends MeinGalaxyFragment implements FormContentWrapper.Callback {

    private static final String TAG = FormFragment.class.getSimpleName();
    /**
     * Argument key whose value is the form id. That id is requested from the server, sent as
     * contentid on registration, and prefixed to the user mail to form the already-registered
     * preference key.
     */
    public static final String CONTENT_FORM_URL_ID = "/Content/Form/";
    public static final String CONTENT_NAME = "Contentname";
    /**
     * Argument key for the terms URL that showTermsAndConditions opens. Without this argument,
     * tapping the terms links does nothing.
     */
    public static final String CONTENT_FORM_URL_CONTRACT = "CONTENT_FORM_URL_CONTRACT";
    /**
     * Argument key. When its value is true and pushes are not already active, the form shows the
     * push checkbox and will not send until it is ticked.
     */
    public static final String CONTENT_PUSH_MANDATORY = "CONTENT_PUSH_MANDATORY";
    public static final String CONTENT_PUSH_HINT = "CONTENT_PUSH_HINT";
    /**
     * Bundle keys under which onSaveInstanceState stores the two backup maps and onCreate reads
     * them back.
     */
    private static final String PHOTO_FIELDS_BACKUP = "PHOTO_FIELDS_BACKUP";
    private static final String TEXT_FIELDS_BACKUP = "TEXT_FIELDS_BACKUP";

    @Bind(R.id.fragment_form_content_container)
    LinearLayout mFormContainer;
    @Bind(R.id.push_hint)
    TextView mPushHint;
    @Bind(R.id.fragment_form_container)
    ViewGroup mContentContainer;
    @Bind(R.id.fragment_form_contract)
    TextView mTermsAndConditionsLink;
    @Bind(R.id.fragment_form_contract_mandatory)
    TextView contractLinkMandatory;
    @Bind(R.id.fragment_form_contract_title)
    TextView contractTitle;
    @Bind(R.id.fragment_form_contract_separator)
    View contractSeparator;
    @Bind(R.id.fragment_form_description_txt)
    TextView mDescriptionText;
    @Bind(R.id.fragment_form_register_button)
    TextViewFont mRegisterButton;
    @Bind(R.id.fragment_form_progressbar)
    ProgressBar mProgressBar;
    @Bind(R.id.form_push_container)
    LinearLayout pushCheckboxContainer;
    @Bind(R.id.form_push_checkbox)
    ImageView pushCheckbox;

    @Bind(R.id.form_checkbox_termsandconditions)
    ImageView termsAndConditionsCheckbox;

    private String mCurrentFormId;
    private String mContentName;

    /**
     * Set by success. Every view tag in mFormContainer is an index into its getFormelements(), so
     * the send, backup and restore loops need this to be the model the views were built from.
     */
    private FormContent mCurrentFormModel;
    /**
     * Whether the user ticked the push checkbox. success resets it to false, matching the unticked
     * image it sets.
     */
    private boolean mPushes;
    private boolean mPushMandatory;
    /**
     * True means the terms count as accepted. success sets it true, and only a mandatory terms
     * requirement starts it false until the checkbox is ticked.
     */
    private boolean mContract;
    /**
     * Cache files written for the current submission. sendForm clears the list at its start, and
     * both request callbacks delete the files it holds.
     */
    private List<File> mImageFiles = null;
    private SharedPreferences mPreferences;
    /**
     * Both maps are keyed by element title, so two elements with the same title share one backup
     * entry.
     */
    private HashMap<String, Bitmap> mPhotoFieldsBackup;
    private HashMap<String, String> mTextFieldsBackup;

    private String fragmentTitle = "";

    private GATracker mTracker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here so that sendForm can clear it and processImageField can add to it. The list
        // is not part of the saved state.
        mImageFiles = new ArrayList<>();
        if (savedInstanceState != null) {
            // A restored map is applied by restoreUserInputs once success has rebuilt the form. A
            // failed cast leaves that backup null, and restoreUserInputs restores nothing unless
            // both maps are set.
            if (savedInstanceState.getSerializable(PHOTO_FIELDS_BACKUP) != null) {
                try {
                    mPhotoFieldsBackup = (HashMap<String, Bitmap>) savedInstanceState.getSerializable(PHOTO_FIELDS_BACKUP);
                } catch (ClassCastException e) {
                    Log.e(TAG, e.toString());
                }
            }
            if (savedInstanceState.getSerializable(TEXT_FIELDS_BACKUP) != null) {
                try {
                    mTextFieldsBackup = (HashMap<String, String>) savedInstanceState.getSerializable(TEXT_FIELDS_BACKUP);
                } catch (ClassCastException e) {
                    Log.e(TAG, e.toString());
                }
            }
        }

        mTracker = GATracker.getInstance();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_form, container, false);
        ButterKnife.bind(this, layout);
        return layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This package-named preferences file holds the pre-fill values, PREF_EMAIL,
        // PREF_PUSH_ACTIVE and the per-form registered marks that the rest of the class reads and
        // writes.
        mPreferences = MeinGalaxyApplication.getContext().getSharedPreferences(MeinGalaxyApplication.getContext().getPackageName(), Context.MODE_PRIVATE);

        // setClipToOutline is only available from Lollipop on. It clips the container's children
        // to the container's outline shape.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (mContentContainer != null) {
                mContentContainer.setClipToOutline(true);
            }
        }

        fragmentTitle = getString(R.string.actionbar_title_register_form);

        Bundle form_bundle = getArguments();
        if (form_bundle != null) {
            mCurrentFormId = form_bundle.getString(CONTENT_FORM_URL_ID);
            mContentName = form_bundle.getString(CONTENT_NAME);
            mPushMandatory = form_bundle.getBoolean(CONTENT_PUSH_MANDATORY, false);

            // The content stays hidden behind the progress bar until success or error swaps the
            // two back.
            mProgressBar.setVisibility(View.VISIBLE);
            mContentContainer.setVisibility(View.GONE);


            // Copy Hint for Pushes if set
            String hint = form_bundle.getString(CONTENT_PUSH_HINT, "");
            // A missing or empty hint keeps whatever text the layout gives the hint view.
            if (hint != null && !hint.isEmpty()) {
                mPushHint.setText(hint);
            }

            // The reply comes back through FormContentWrapper, which calls success or error on
            // this fragment.
            RestClientProvider.withCdnBaseUrlGsonConverter(false)
                    .getFormContent(mCurrentFormId, new FormContentWrapper(getActivity(), this));

        }

        // The flag comes from the base class and is set right after tracking, so later view
        // creations skip tracking while it stays true.
        if (!screenWasAlreadyTracked) {
            if (mTracker != null) {
                mTracker.trackScreen("register_form_screen", mCurrentFormId, mContentName);
            }
            screenWasAlreadyTracked = true;
        }
    }

    /**
     * Returns null for an empty title or a bare asterisk, a ScoreFormElement for types ending in
     * score, and a SpinnerFormElement for types ending in dropdown. Every other type gets a
     * TextFormElement configured by its type suffix. Because success appends an asterisk to
     * obligate titles, a bare asterisk means an obligate element whose title was empty. Example: a
     * type that starts with text and ends in mail yields a disabled field showing the stored
     * PREF_EMAIL.
     */
    private BaseFormElement createTextInput(String type, String title, String explanation, FormElementModel element) {

        if (TextUtils.isEmpty(title)) {
            // no title, no element
        } else {
            if (title.equals("*")) {
                // a title of "*" only holds the asterisk of an obligate element, so no element is created
            } else {
                Context context = MeinGalaxyApplication.getContext();
                TextFormElement formElement = new TextFormElement(context, title);

                // Types ending in multiline get a fixed four-line box with text aligned to the
                // top. All other types are single-line.
                if (!type.endsWith("multiline")) {
                    formElement.getText().setSingleLine();
                } else {
                    formElement.getText().setMinLines(4);
                    formElement.getText().setMaxLines(4);
                    formElement.getText().setGravity(Gravity.TOP);
                    formElement.getText().setVerticalScrollBarEnabled(true);
                    formElement.getText().requestLayout();
                }

                // The capitalise-words flag is added to the current input type. The mail, phone
                // and number branches below replace the whole input type, which drops this flag
                // again.
                formElement.getText().setInputType(formElement.getText().getInputType() | InputType.TYPE_TEXT_FLAG_CAP_WORDS);

                // The suffix checks run in this order, so only the first matching suffix takes
                // effect.
                if (type.endsWith("mail")) {
                    // Display user mail address readonly
                    formElement.getText().setEnabled(false);
                    formElement.getText().setTextColor(ContextCompat.getColor(context, R.color._05));
                    String mail = getActivity().getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("PREF_EMAIL", "");
                    formElement.getText().setText(mail);
                    formElement.getText().setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                }else if (type.endsWith("phone")) {
                    formElement.getText().setInputType(InputType.TYPE_CLASS_PHONE);
                }else if (type.endsWith("number")) {
                    formElement.getText().setInputType(InputType.TYPE_CLASS_NUMBER);
                }else if (type.endsWith("score")) {
                    // This returns before any hint or pre-fill is applied. The TextFormElement
                    // built above is not used for score types.
                    return new ScoreFormElement(context, title);
                } else if (type.endsWith("dropdown")) {
                    SpinnerFormElement formElementDropdown = new SpinnerFormElement(context, title);
                    formElementDropdown.setDropdownElements(element.getOptions());

                    return formElementDropdown;
                }
                else {

                    // No hint is set when the explanation is null or is the literal text null.
                    if (explanation != null && !explanation.equals("null")) {
                        formElement.getText().setHint(explanation);
                    }

                    // A missing purpose becomes -1, and that value is what gets compared with the
                    // purpose constants below.
                    int purpose = -1;
                    if (element.getPurpose() != null) {
                        purpose = element.getPurpose();
                    }

                    if (purpose == FormElementModel.PURPOSE_FIRST_NAME) {
                        formElement.getText().setText(mPreferences.getString("pre.fill.key.first.name", ""));
                    }

                    if (FormElementModel.PURPOSE_LAST_NAME == purpose) {
                        formElement.getText().setText(mPreferences.getString("pre.fill.key.last.name", ""));
                    }

                    if (FormElementModel.PURPOSE_BIRTHDAY == purpose) {
                        // Birthdays are stored as yyyyMMdd, which is how processFormSending writes
                        // them, and shown here as dd.MM.yyyy. Example: 19900215 is shown as
                        // 15.02.1990. A null result leaves the field empty.
                        String birthday = DateHelper.convertString(mPreferences.getString("pre.fill.key.birthday", ""), "yyyyMMdd", "dd.MM.yyyy");
                        if (birthday != null) {
                            formElement.getText().setText(birthday);
                        }
                    }

                    if (FormElementModel.PURPOSE_STREET == purpose) {
                        // if no street is available, pre-fill form with postbox
                        String street = mPreferences.getString("pre.fill.street", "");
                        if (street.isEmpty()) {
                            street = mPreferences.getString("pre.fill.post.box.no", "");
                        }
                        formElement.getText().setText(street);
                    }


                    if (FormElementModel.PURPOSE_STREET_NO == purpose) {
                        String street_no = mPreferences.getString("pre.fill.street.no", "");
                        formElement.getText().setText(street_no);
                    }

                    if (FormElementModel.PURPOSE_ZIP_CODE == purpose) {
                        formElement.getText().setText(mPreferences.getString("pre.fill.key.post.code", ""));
                    }

                    if (FormElementModel.PURPOSE_CITY == purpose) {
                        formElement.getText().setText(mPreferences.getString("pre.fill.key.city", ""));
                    }

                }


                return formElement;
            }
        }
        // success skips a null result, so no view is added for that form element.
        return null;
    }

    /**
     * Disables the button first so that repeated taps cannot send twice. The button is turned back
     * on for the push hint, for validation errors, and for some server failures. Sending is
     * blocked only when pushes are mandatory, not already active in preferences, and not ticked in
     * this form.
     */
    @OnClick(R.id.fragment_form_register_button)
    void onRegisterButtonClicked() {
        mRegisterButton.setClickable(false);
        if (!mPreferences.getBoolean("PREF_PUSH_ACTIVE", false) && !mPushes && mPushMandatory) {
            DialogInfo.show(getActivity(), R.string.title_hint, R.string.push_mandatory);
            mRegisterButton.setClickable(true);
        } else {
            sendForm();
        }
    }

    @OnClick(R.id.form_push_container)
    void onPushContainerClicked() {
        switchPushOption();
    }

    @OnClick(R.id.form_push_checkbox)
    void onPushCheckboxClicked() {
        switchPushOption();
    }

    @OnClick(R.id.form_checkbox_termsandconditions)
    void onTermsAndConditionsCheckbosClicked() {

        // The image follows the flag: when mContract is false the box is drawn checked, and then
        // the flag flips to true.
        if (mContract == false) {
            termsAndConditionsCheckbox.setImageResource(R.drawable.btn_checkbox_checked);
        } else {
            termsAndConditionsCheckbox.setImageResource(R.drawable.btn_checkbox);
        }
        mContract = !mContract;
    }

    @OnClick(R.id.fragment_form_contract)
    void onTermsAndConditionsLinkClicked() {
        showTermsAndConditions();
    }

    @OnClick(R.id.fragment_form_contract_mandatory)
    void onMandatoryTermsAndConditionsLinkClicked() {
        showTermsAndConditions();
    }

    /**
     * Expects the arguments bundle to exist. The terms URL opens only when the host is a
     * MainActivity: a web view popup is pushed into its content container under a tag built from
     * the terms category and the URL.
     */
    private void showTermsAndConditions() {

        Bundle bundle = getArguments();
        String termsUrl = bundle.getString(CONTENT_FORM_URL_CONTRACT, null);
        if (termsUrl != null && getActivity() != null && getActivity() instanceof MainActivity) {
            Fragment popupFragment = WebViewPopupFragment.newInstance(termsUrl);
            String fragmentTag = Constants.computeFragmentTag(Constants.FragmentCategoryType.TERMSANDCONDITIONS.name(), termsUrl);
            NavigationUtil.pushFragmentToContent(getActivity().getSupportFragmentManager(), ((MainActivity) getActivity()).getContainerResId(), popupFragment, fragmentTag);

        }
    }

    /**
     * The container and the checkbox both call this, so a tap on either toggles the same flag and
     * the same image.
     */
    private void switchPushOption() {
        if (mPushes == false) {
            pushCheckbox.setImageResource(R.drawable.btn_checkbox_checked);
        } else {
            pushCheckbox.setImageResource(R.drawable.btn_checkbox);
        }
        mPushes = !mPushes;
    }


    /**
     * The form is validated and sent only when a non-empty PREF_EMAIL is stored. Without accepted
     * terms, it shows the missing-terms dialog and re-enables the button. Otherwise
     * processFormSending runs, and a true result shows the missing-element dialog. The push step
     * at the end runs whatever the outcome of these checks.
     */
    public void sendForm() {
        // Files from an earlier attempt are dropped from the list here. Their names restart at
        // 0.jpg, so a new attempt writes to the same cache paths.
        mImageFiles.clear();

        Activity activity = getActivity();
        SharedPreferences sharedPreferences = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        String userMail = sharedPreferences.getString("PREF_EMAIL", null);
        if (userMail != null && !userMail.isEmpty()) {
            // mContract is true unless the form requires terms and the box is still unticked.
            if (!mContract) {

                ErrorDialogFormMissingElement errorDialog = ErrorDialogFormMissingElement.newInstance(null, getString(R.string.no_contract), true);
                try {
                    errorDialog.show(getActivity().getSupportFragmentManager(), "Dialog");
                } catch (IllegalStateException | WindowManager.BadTokenException ignored) {
                    Log.e(TAG, "Register for campaign error dialog could not be shown, because an IllegalStateException occurred.");
                }
                if (mRegisterButton != null) {
                    mRegisterButton.setClickable(true);
                }
                if (mProgressBar != null) {
                    mProgressBar.setVisibility(View.GONE);
                }
            } else {


                if (processFormSending(userMail)) {
                    // error occured
                    ErrorDialogFormMissingElement errorDialog = ErrorDialogFormMissingElement.newInstance(null, getString(R.string.register_failed_missing_element), true);
                    try {
                        errorDialog.show(getActivity().getSupportFragmentManager(), "Dialog");
                    } catch (IllegalStateException | WindowManager.BadTokenException ignored) {
                        Log.e(TAG, "Register for campaign error dialog could not be shown, because an IllegalStateException occurred.");
                    }
                    if (mRegisterButton != null) {
                        mRegisterButton.setClickable(true);
                    }
                    if (mProgressBar != null) {
                        mProgressBar.setVisibility(View.GONE);
                    }

                }
            }
        }
        if (mPushes) {
            PushesActivator.activatePush(getActivity(), true, this);
        }
    }

    /**
     * Returns true only for a missing required value or a failed photo write. Each child of the
     * container is read together with the form element whose index its tag holds.
     */
    private boolean processFormSending(final String userMail) {
        // The progress bar is brought to the front because it overlaps the form content.
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.VISIBLE);
            mProgressBar.bringToFront();
        }
        boolean error = false;
        Log.d("FormFragment", "processFormSending called");
        // The multipart client sends text fields as string parts and photos as file parts.
        Services client = RestClientProvider.withMultipartMap();

        // nothing is sent if neither MAC nor IMEI is available
        if (TextUtils.isEmpty(DeviceData.getMAC()) && TextUtils.isEmpty(DeviceData.getIMEI())) {
            Log.e("FormFragment", "Mac or Imei null");
        } else {
            // The fixed user and device fields go in first. Element titles are used as keys too,
            // so an element titled like one of these keys would replace its value.
            HashMap<String, String> strParameters = new HashMap<String, String>();
            HashMap<String, TypedFile> fileParameters = new HashMap<String, TypedFile>();
            strParameters.put("userid", userMail);
            strParameters.put("serial", DeviceData.getSerial());
            strParameters.put("imei", DeviceData.getIMEI());
            strParameters.put("mac", DeviceData.getMAC());
            strParameters.put("contentid", mCurrentFormId);
            // Terms acceptance is passed to registerForm as its own argument, not as one of the
            // string parts.
            Boolean acceptinfo = mContract;

            int size = mFormContainer.getChildCount();

            // Pre-fill values are written for each TextFormElement that has a purpose, even when
            // validation fails. They are applied once, after the loop.
            SharedPreferences.Editor editor = mPreferences.edit();

            // Children are in display order, while each tag holds the element's model index.
            // Example: if element 1 produced no view, the second child carries tag 2 and is read
            // against element 2.
            for (int i = 0; i < size; i++) {

                View view = mFormContainer.getChildAt(i);
                FormElementModel element = mCurrentFormModel.getFormelements()[(int) view.getTag()];

                if ((view instanceof TextFormElement) || (view instanceof ScoreFormElement) || (view instanceof SpinnerFormElement)) {
                    boolean tmpError = processTextField(view, strParameters, element);
                    error |= tmpError;

                    // Only TextFormElement values are kept for pre-filling. Score and dropdown
                    // values are sent but not stored.
                    if (view instanceof TextFormElement && element.getPurpose() != null) {
                        String value = ((TextFormElement) view).getText().getText().toString();
                        switch (element.getPurpose()) {
                            case FormElementModel.PURPOSE_FIRST_NAME:
                                editor.putString("pre.fill.key.first.name", value);
                                break;
                            case FormElementModel.PURPOSE_LAST_NAME:
                                editor.putString("pre.fill.key.last.name", value);
                                break;
                            case FormElementModel.PURPOSE_CITY:
                                editor.putString("pre.fill.key.city", value);
                                break;
                            case FormElementModel.PURPOSE_STREET:
                                editor.putString("pre.fill.street", value);
                                break;
                            case FormElementModel.PURPOSE_STREET_NO:
                                editor.putString("pre.fill.street.no", value);
                                break;
                            case FormElementModel.PURPOSE_ZIP_CODE:
                                editor.putString("pre.fill.key.post.code", value);
                                break;
                            case FormElementModel.PURPOSE_BIRTHDAY:
                                // The birthday is stored as yyyyMMdd so that createTextInput can
                                // convert it back. Example: 15.02.1990 is saved as 19900215.
                                String birthday = DateHelper.convertString(value, "dd.MM.yyyy", "yyyyMMdd");
                                Log.d(TAG, "processFormSending: birthday: " + birthday);
                                editor.putString("pre.fill.key.birthday", birthday);
                                break;
                            default:
                                break;
                        }
                    }
                } else if (view instanceof ImageFormElement) {
                    boolean tmpError = processImageField((ImageFormElement) view, fileParameters, element);
                    error |= tmpError;
                }
            }

            editor.apply();

            // Nothing is sent if any element failed. In that case the method returns true and
            // sendForm shows the missing-element dialog.
            if (!error) {
                AppHelper.hideKeyboard(getActivity());
                Log.i("FormFragment", "Trying to register to " + mCurrentFormId);
                // These callbacks may run after the form has been left, so most steps check the
                // views or getActivity for null first.
                client.registerForm(strParameters, fileParameters, acceptinfo, new Callback<RegisterFormResponse>() {

                    @Override
                    public void success(RegisterFormResponse registerFormResponse, Response response) {
                        Log.i("FormFragment", "Successfully registered to campaign " + mCurrentFormId);
                        if (mProgressBar != null) {
                            mProgressBar.setVisibility(View.GONE);
                        }
                        // Successfully registered
                        Fragment confirmationFragment = new FormConfirmationFragment();
                        // Both branches send the same tracking event. The watch flag is removed
                        // only when it is set.
                        if (mCurrentFormId != null) {
                            if (mPreferences.getBoolean("CONTENT_DETAIL_REGISTRATION_INITIATED_BY_WATCH", false)) {
                                if (mTracker != null) {
                                    mTracker.trackEvent("content", "registerform_success", mContentName, mCurrentFormId + "_" + mContentName);
                                }
                                mPreferences.edit().remove("CONTENT_DETAIL_REGISTRATION_INITIATED_BY_WATCH").apply();
                            } else {
                                if (mTracker != null) {
                                    mTracker.trackEvent("content", "registerform_success", mContentName, mCurrentFormId + "_" + mContentName);
                                }
                            }
                            Bundle arguments = new Bundle();
                            arguments.putString(CONTENT_FORM_URL_ID, mCurrentFormId);
                            confirmationFragment.setArguments(arguments);
                        } else {
                            confirmationFragment.setArguments(null);
                        }
                        Activity a = getActivity();
                        if (a != null && a instanceof MainActivity) {
                            NavigationUtil.pushFragmentToContent(getActivity().getSupportFragmentManager(), ((MainActivity) getActivity()).getContainerResId(), confirmationFragment, getString(R.string.thanks));
                            // Marks this form as registered for this user under the key of form id
                            // plus mail. The 400 branch below writes the same key.
                            a.getSharedPreferences(a.getPackageName(), Context.MODE_PRIVATE).edit().putBoolean(mCurrentFormId + mPreferences.getString("PREF_EMAIL", ""), true).apply();
                        } else {
                            if (getContext() != null) {
                                Toast.makeText(getContext(), getString(R.string.thanks_for_register), Toast.LENGTH_SHORT).show();
                            }
                        }

                        // delete cached images
                        for(File imageFile : mImageFiles) {
                            // delete can fail, and deleteOnExit is then the fallback for removing
                            // the file later.
                            if (!imageFile.delete()) {
                                imageFile.deleteOnExit();
                            }
                        }

                        // show rating or sharing popup
                        boolean showRate = DialogRate.show(getActivity());
                        // DialogRate.show reports whether it showed the rating dialog. The share
                        // dialog appears only when it did not.
                        if (!showRate) {
                            DialogShare.show(getActivity());
                        }
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        if (mProgressBar != null) {
                            mProgressBar.setVisibility(View.GONE);
                        }
                        // A response means the server answered with an error status. Without a
                        // response, the request failed before any answer and the no-connection
                        // dialog is shown.
                        if (retrofitError != null && retrofitError.getResponse() != null) {
                            Log.i("FormFragment", "Failed to register, " + retrofitError.getResponse().getStatus());

                            final int responseCode = retrofitError.getResponse().getStatus();
                            Activity activity = getActivity();
                            // Once the form has been left, the answer shows nothing.
                            if (activity != null) activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ErrorDialogRegistrationForm errorDialog;
                                    // 400 means the user is already registered: the form is marked
                                    // like a success and the button stays disabled. 403 also
                                    // leaves the button disabled, while 401 and any other status
                                    // re-enable it.
                                    if (responseCode == 400) {
                                        errorDialog = ErrorDialogRegistrationForm.newInstance(getString(R.string.already_registered), getString(R.string.register_failed_already_registered), false);
                                        // mark fragment as already registered
                                        mPreferences.edit().putBoolean(mCurrentFormId + mPreferences.getString("PREF_EMAIL", ""), true).commit();
                                    } else if (responseCode == 401) {
                                        errorDialog = ErrorDialogRegistrationForm.newInstance(getString(R.string.register_failed), getString(R.string.register_failed_wrong_user_data), false);
                                        // enable the register button again
                                        View registerButton = getActivity().findViewById(R.id.fragment_form_register_button);
                                        // The button is found by id among the activity's views.
                                        // The null check covers a form that is no longer shown.
                                        if (registerButton != null) {
                                            registerButton.setClickable(true);
                                        }
                                    } else if (responseCode == 403) {
                                        errorDialog = ErrorDialogRegistrationForm.newInstance(getString(R.string.register_failed), getString(R.string.register_failed_offer_expired), false);
                                    } else {
                                        errorDialog = ErrorDialogRegistrationForm.newInstance(getString(R.string.register_failed), getString(R.string.register_failed_message), false);
                                        // enable the register button again
                                        View registerButton = getActivity().findViewById(R.id.fragment_form_register_button);
                                        if (registerButton != null) {
                                            registerButton.setClickable(true);
                                        }
                                    }
                                    try {
                                        if (FormFragment.this.getActivity() != null) {
                                            errorDialog.show(FormFragment.this.getActivity().getSupportFragmentManager(), "Dialog");
                                        }
                                    } catch (IllegalStateException | WindowManager.BadTokenException ignored) {
                                        Log.e(TAG, "Register for campaign error dialog could not be shown, because an IllegalStateException occurred.");
                                        Log.i(TAG, "Going Back one Step...");
                                        // If the dialog cannot be shown, the form is popped off
                                        // the back stack instead.
                                        getActivity().getSupportFragmentManager().popBackStack();
                                    }
                                }
                            });
                        } else {
                            if (FormFragment.this.getActivity() != null) {
                                ErrorDialogFormNoConnection errorDialog = ErrorDialogFormNoConnection.newInstance(null, null, true);
                                try {
                                    errorDialog.show(FormFragment.this.getActivity().getSupportFragmentManager(), "Dialog");
                                } catch (IllegalStateException | WindowManager.BadTokenException ignored) {
                                    Log.e(TAG, "Register for campaign error dialog could not be shown, because an IllegalStateException occurred.");
                                }
                                View registerButton = getActivity().findViewById(R.id.fragment_form_register_button);
                                if (registerButton != null) {
                                    registerButton.setClickable(true);
                                }
                            }

                        }

                        // delete cached images
                        for(File imageFile : mImageFiles) {
                            if (!imageFile.delete()) {
                                imageFile.deleteOnExit();
                            }
                        }
                    }

                });

                // In this callback-free path, pushes are activated only when the host is a
                // NavigationActivity.
                if (mPushes) {
                    if (getActivity() != null && getActivity() instanceof NavigationActivity) {

                        PushesActivator.activatePush(getActivity(), true, this);
                    }
                }
            }
        }
        return error;
    }

    /**
     * Returns true only when an obligate element has no value. Any value found is added under the
     * element title. An obligate score element needs both score fields non-blank, and the value
     * sent comes from getOverallScore. A dropdown sends the text of its selected item.
     */
    private boolean processTextField(View view, HashMap<String, String> strParameters, FormElementModel element) {
        // check text fields
        boolean error = false;

        String text;
        if (view instanceof TextFormElement) {
            Editable editable = ((TextFormElement) view).getText().getText();
            if (editable != null) {
                text = editable.toString();
                if (!text.isEmpty()) {
                    strParameters.put(element.getTitle(), text);
                } else {
                    if (element.isObligate()) {
                        error = true;
                    }
                }
            } else {
                if (element.isObligate()) {
                    error = true;
                }
            }
        } else if (view instanceof ScoreFormElement) {
            ScoreFormElement scoreElement = ((ScoreFormElement) view);

            if(scoreElement.getScore1() != null && scoreElement.getScore2() != null) {
                // A non-obligate score element is sent even when its fields are blank.
                if (element.isObligate() && (scoreElement.getScore1().getText().toString().trim().isEmpty() || scoreElement.getScore2().getText().toString().trim().isEmpty())) {
                        error = true;
                } else {
                    strParameters.put(element.getTitle(), scoreElement.getOverallScore());
                }
            } else {
                if (element.isObligate()) {
                    error = true;
                }
            }

        } else if (view instanceof SpinnerFormElement){
            text = ((SpinnerFormElement) view).getSpinner().getSelectedItem().toString();
            if (!text.isEmpty()) {
                strParameters.put(element.getTitle(), text);
            } else {
                if (element.isObligate()) {
                    error = true;
                }
            }
        }
        return error;
    }

    /**
     * Writes the photo as a JPEG at quality 50 into the cache directory and adds it as a file part
     * under the element title. Files are named by how many were written so far in this send.
     * Example: the second photo becomes 1.jpg. A missing photo counts as an error only for
     * obligate elements, while any IOException always counts as an error.
     */
    private boolean processImageField(ImageFormElement view, HashMap<String, TypedFile> fileParameters, FormElementModel element) {
        boolean error = false;
        Bitmap bitmap;
        try {
            bitmap = view.getBitmap();
            if (bitmap != null) {
                TypedFile imageFile;
                File f;
                String keyName = element.getTitle();
                // create file for Image fields
                f = new File(getActivity().getCacheDir(), mImageFiles.size() + ".jpg");
                f.createNewFile();

                //Convert bitmap to byte array
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, bos);
                byte[] bitmapdata = bos.toByteArray();

                //write the bytes in file
                FileOutputStream fos = new FileOutputStream(f);
                fos.write(bitmapdata);
                fos.close();

                // Adding the file here lets the request callbacks delete it once the send
                // finishes.
                mImageFiles.add(f);

                imageFile = new TypedFile("multipart/form-data", f);
                fileParameters.put(keyName, imageFile);
            } else {
                if (element.isObligate()) {
                    error = true;
                }
            }
        } catch (IOException e) {
            Log.e(getClass().getSimpleName(), "sendForm", e);
            error = true;
        }
        return error;
    }

    /**
     * An empty externalregistration means a normal form. The container is then rebuilt, each
     * element gets a view tagged with its model index, and the terms section is set up. Any other
     * value hands off to onExternalRegistration. The push checkbox setup, the push flag reset, the
     * button enabling and the input restore run in both cases.
     */
    @Override
    public void success(FormContent formContent) {
        Log.d(TAG, "success() (retrieve form content)");

        mCurrentFormModel = formContent;
        if (mCurrentFormModel.getExternalregistration().equals("")) {
            // Normal Registration

            mFormContainer.removeAllViews();

            // The container is emptied first, so a repeated success call replaces the old element
            // views instead of adding to them.
            int size = formContent.getFormelements().length;

            if (formContent.getDescription() != null && !formContent.getDescription().trim().equals("")) {
                mDescriptionText.setVisibility(View.VISIBLE);
                mDescriptionText.setText(formContent.getDescription());
            }

            Activity activity = getActivity();
            if (activity instanceof MainActivity) {
                fragmentTitle = formContent.getTitle();
                ((MainActivity)activity).changeToolbarTitle(fragmentTitle);
            }

            // Titles of obligate elements get a trailing asterisk, and createTextInput skips a
            // title that is only that asterisk.
            for (int i = 0; i < size; i++) {
                FormElementModel element = formContent.getFormelements()[i];
                View formElement = null;
                String title = element.getTitle();
                if (element.isObligate()) {
                    title += "*";
                }
                String type = element.getInputType();
                // Types that neither start with text nor equal image/jpeg get no view.
                if (type.startsWith("text")) {
                    String explanation = element.getExplanation();
                    formElement = createTextInput(type, title, explanation, element);

                } else if (type.equalsIgnoreCase("image/jpeg")) {
                    formElement = new ImageFormElement(this, title);
                }
                if (formElement != null) {
                    mFormContainer.addView(formElement);
                    // The tag is the element's model index, not its child position, because some
                    // elements produce no view.
                    formElement.setTag(i);
                }
            }

            mProgressBar.setVisibility(View.GONE);
            mContentContainer.setVisibility(View.VISIBLE);

            Context context = MeinGalaxyApplication.getContext();

            // Terms count as accepted unless the requirement is mandatory. Mandatory shows the
            // unticked checkbox and keeps mContract false until the user ticks it. A value of show
            // only displays the link, and any other value hides the whole terms section.
            mContract = true;
            switch (formContent.getTermsrequirement()) {
                case "mandatory":
                    contractLinkMandatory.setVisibility(View.VISIBLE);
                    contractSeparator.setVisibility(View.VISIBLE);
                    contractTitle.setVisibility(View.VISIBLE);
                    mTermsAndConditionsLink.setVisibility(View.GONE);
                    String contract_string_mandatory = context.getString(R.string.contract_string_mandatory);
                    // Html.fromHtml turns the string resource's markup into styled text.
                    // LinkMovementMethod makes the links in it respond to taps.
                    contractLinkMandatory.setText(Html.fromHtml(contract_string_mandatory));
                    contractLinkMandatory.setMovementMethod(LinkMovementMethod.getInstance());
                    termsAndConditionsCheckbox.setVisibility(View.VISIBLE);
                    termsAndConditionsCheckbox.setClickable(true);
                    mContract = false;
                    termsAndConditionsCheckbox.setImageResource(R.drawable.btn_checkbox);
                    break;
                case "show":
                    termsAndConditionsCheckbox.setVisibility(View.GONE);
                    contractLinkMandatory.setVisibility(View.GONE);
                    mTermsAndConditionsLink.setVisibility(View.VISIBLE);
                    contractSeparator.setVisibility(View.VISIBLE);
                    contractTitle.setVisibility(View.VISIBLE);
                    String contract_string = context.getString(R.string.contract_string);
                    mTermsAndConditionsLink.setText(Html.fromHtml(contract_string));
                    mTermsAndConditionsLink.setMovementMethod(LinkMovementMethod.getInstance());
                    break;
                default:
                    termsAndConditionsCheckbox.setVisibility(View.GONE);
                    contractLinkMandatory.setVisibility(View.GONE);
                    mTermsAndConditionsLink.setVisibility(View.GONE);
                    contractSeparator.setVisibility(View.GONE);
                    contractTitle.setVisibility(View.GONE);
                    break;
            }
        } else {
            // External Registration
            Log.i("FormFragment", "external registration: " + mCurrentFormModel.getExternalregistration());
            onExternalRegistration(mCurrentFormModel.getExternalregistration(), mCurrentFormModel.isExternalRegistrationInApp());
        }

        // Show or hide Push-Checkbox
        if (!mPreferences.getBoolean("PREF_PUSH_ACTIVE", false) && mPushMandatory) {
            pushCheckbox.setVisibility(View.VISIBLE);
            pushCheckboxContainer.setVisibility(View.VISIBLE);
            pushCheckboxContainer.setClickable(true);
            pushCheckbox.setClickable(true);
            pushCheckbox.setImageResource(R.drawable.btn_checkbox);
        } else {
            pushCheckbox.setVisibility(View.GONE);
            pushCheckboxContainer.setVisibility(View.GONE);
        }
        // Resetting the flag here keeps it in step with the unticked checkbox image set above.
        mPushes = false;

        mRegisterButton.setClickable(true);
        // Must come after the views are rebuilt and tagged, because restoring reads each view's
        // tag.
        restoreUserInputs();


    }

    /**
     * After hiding the progress bar, shows a connection error dialog and pops the back stack at
     * once, leaving the form. When the fragment is no longer added, nothing more happens.
     */
    @Override
    public void error(String errorMessage) {
        // connection to server was not successful or the server responded with an error
        mProgressBar.setVisibility(View.GONE);
        mContentContainer.setVisibility(View.VISIBLE);
        // method is called asynchronously, fragment may already be detached
        if (isAdded()) {
            ErrorDialogRegistrationForm errorDialog = ErrorDialogRegistrationForm.newInstance(getString(R.string.connection_error), getString(R.string.connection_error_message), false);
            try {
                errorDialog.show(getActivity().getSupportFragmentManager(), "Dialog");
            } catch (IllegalStateException | WindowManager.BadTokenException ignored) {
                Log.e(TAG, "Register for campaign error dialog could not be shown, because an IllegalStateException occurred.");
                Log.i(TAG, "Going Back one Step...");
            }
            // Runs even when the dialog could not be shown.
            getActivity().getSupportFragmentManager().popBackStackImmediate();
        }

    }

    public void onExternalRegistration(String url, boolean inApp) {
        Log.i(TAG, "External Link - " + url);
        if (inApp) {
            MainActivity activity = (MainActivity) getActivity();
            FragmentManager fm = activity.getSupportFragmentManager();
            // replace the top back stack entry with the web view form, keeping its name as tag
            FragmentManager.BackStackEntry be = fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 1);
            String name = be.getName();
            fm.popBackStackImmediate();
            Fragment formWebViewFragment = FormWebViewFragment.newInstance(url);
            try {
                NavigationUtil.pushFragmentToContent(fm, activity.getContainerResId(), formWebViewFragment, name);
            } catch (IllegalStateException ignored) {
                // the fragment cannot be shown anymore, nothing to do
            }
        } else {
            try {
                Uri uri = Uri.parse(url);
                if (TextUtils.isEmpty(uri.getScheme())) {
                    // let's assume http
                    uri = Uri.parse("http://" + url);
                }
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(browserIntent);
                getActivity().onBackPressed();
            } catch (ActivityNotFoundException aex) {
                Log.e(TAG, "onExternalRegistration: no activity found to open link", aex);
            }
        }
    }

    public String getCurrentFormId() {
        return mCurrentFormId;
    }

    /**
     * Backs up before calling super, so the maps hold the current input when the state is saved
     * afterwards.
     */
    @Override
    public void onPause() {
        backupUserInputs();
        super.onPause();
    }

    /**
     * Starts with fresh maps each time. Only non-empty text and non-null photos are kept, keyed by
     * the title of the element whose index the view's tag holds. Score and dropdown values are not
     * backed up.
     */
    private void backupUserInputs() {
        mPhotoFieldsBackup = new HashMap<>();
        mTextFieldsBackup = new HashMap<>();
        // Children exist only after success has run, so mCurrentFormModel is set whenever this
        // loop has anything to read.
        if (mFormContainer != null) {

            int size = mFormContainer.getChildCount();

            for (int i = 0; i < size; i++) {
                View view = mFormContainer.getChildAt(i);

                if (view instanceof TextFormElement) {
                    Editable editable = ((TextFormElement) view).getText().getText();
                    if (editable != null) {
                        String text = editable.toString();
                        if (!text.isEmpty()) {
                            mTextFieldsBackup.put(mCurrentFormModel.getFormelements()[(int) view.getTag()].getTitle(), text);
                        }
                    }
                } else if (view instanceof ImageFormElement) {
                    if (((ImageFormElement) view).getBitmap() != null) {
                        mPhotoFieldsBackup.put(mCurrentFormModel.getFormelements()[(int) view.getTag()].getTitle(), ((ImageFormElement) view).getBitmap());
                    }
                }
            }
        }
    }

    private void restoreUserInputs() {
        Log.d(TAG, "restoreUserInputs()");
        // Restores only when both maps exist, that is after a pause or from saved state. Text and
        // photos are matched to elements by title.
        if (mPhotoFieldsBackup != null && mTextFieldsBackup != null) {
            int size = mFormContainer.getChildCount();
            for (int i = 0; i < size; i++) {
                View view = mFormContainer.getChildAt(i);

                if (view instanceof TextFormElement) {
                    if (mTextFieldsBackup.containsKey(mCurrentFormModel.getFormelements()[(int) view.getTag()].getTitle())) {
                        ((TextFormElement) view).getText().setText(mTextFieldsBackup.get(mCurrentFormModel.getFormelements()[(int) view.getTag()].getTitle()));
                    }
                } else if (view instanceof ImageFormElement) {
                    if (mPhotoFieldsBackup.containsKey(mCurrentFormModel.getFormelements()[(int) view.getTag()].getTitle())) {
                        ((ImageFormElement) view).setBitmap(mPhotoFieldsBackup.get(mCurrentFormModel.getFormelements()[(int) view.getTag()].getTitle()));
                    }
                } else if (view instanceof ScoreFormElement) {
                    if (mTextFieldsBackup.containsKey(mCurrentFormModel.getFormelements()[(int) view.getTag()].getTitle())) {
                        ((ScoreFormElement) view).getScore1().setText("TODO");
                        ((ScoreFormElement) view).getScore2().setText("TODO");
                    }
                } else if (view instanceof SpinnerFormElement) {
                    // the dropdown selection is not restored
                    if (mTextFieldsBackup.containsKey(mCurrentFormModel.getFormelements()[(int) view.getTag()].getTitle())) {
                    }
                }
            }
        }
    }

    /**
     * Backs up again so the bundle reflects the current input. onCreate reads both maps back under
     * the same keys.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        Log.d(TAG, "onSaveInstanceState()");
        super.onSaveInstanceState(outState);
        backupUserInputs();
        outState.putSerializable(PHOTO_FIELDS_BACKUP, mPhotoFieldsBackup);
        outState.putSerializable(TEXT_FIELDS_BACKUP, mTextFieldsBackup);
    }

}
