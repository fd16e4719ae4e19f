/*
 * Retrofit callback that stores the FormContent from a successful request and passes it, or on
 * failure the error message, to an optional Callback. The accessors read through to the stored
 * content and return -1, empty strings or null until success has run, so callers should query them
 * only after the callback fires. The Activity is held only through a weak reference.
 */
package de.jalbetor.MeinGalaxy.requests.model.allContent;

import android.app.Activity;

import de.jalbetor.MeinGalaxy.fragments.form.FormElementModel;

import java.lang.ref.WeakReference;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Wrapper for the loaded form content. It receives the result of the form request
 * and gives access to its properties.
 */
public class FormContentWrapper implements retrofit.Callback<FormContent> {

    private FormContent mFormContent;
    private FormElementModel[] formElements = null;

    public Callback mCallback;

    /**
     * Stays null when no activity is passed in; as a weak reference it does not keep the activity
     * from being garbage collected.
     */
    public WeakReference<Activity> mActivity;

    public interface Callback {
        void success(FormContent formContent);

        void error(String message);
    }


    public FormContentWrapper(final Activity activity, Callback callback) {
        this.mCallback = callback;
        if (activity != null) {
            this.mActivity = new WeakReference<Activity>(activity);
        }
    }

    public FormContent get() {
        return mFormContent != null ? mFormContent : null;
    }

    public int getContentId() {
        return mFormContent != null ? mFormContent.getContentid() : -1;
    }

    public String getTitle() {
        return mFormContent != null ? mFormContent.getTitle() : "";
    }

    public String getTermsrequirement() {
        return mFormContent != null ? mFormContent.getTermsrequirement() : "";
    }

    public String getExternalregistration() {
        return mFormContent != null ? mFormContent.getExternalregistration() : "";
    }

    public FormElementModel[] getFormelements() {
        return mFormContent != null ? mFormContent.getFormelements() : null;
    }

    @Override
    public void success(FormContent formContent, Response response) {
        // The content is stored before the callback is notified, so the callback can already read
        // it through this wrapper's getters.
        this.mFormContent = formContent;

        if (mCallback != null) {
            mCallback.success(formContent);
        }
    }

    @Override
    public void failure(RetrofitError error) {

        // A failure leaves any earlier stored content untouched and passes on only the error
        // message.
        if (mCallback != null) {
            mCallback.error(error.getMessage());
        }
    }
}
