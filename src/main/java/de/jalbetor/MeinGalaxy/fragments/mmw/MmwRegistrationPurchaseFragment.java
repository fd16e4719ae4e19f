/*
 * Runs the purchase step of a campaign registration: the user gives a purchase date, an invoice
 * number and one invoice image, and these are written into a registration request obtained from
 * the data manager for the campaign id in the arguments. onCreateView binds the views, fills them
 * from the request and loads the campaign config, whose purchase period limits the date picker.
 * Picked values are kept both on the request and as view tags, and validation checks the tags. The
 * request is handed back to the data manager on every pause and after a passing validation, which
 * then pushes the trader search step.
 */
package de.jalbetor.MeinGalaxy.fragments.mmw;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import de.jalbetor.MeinGalaxy.R;
import de.jalbetor.MeinGalaxy.activities.MainActivity;
import de.jalbetor.MeinGalaxy.base.MeinGalaxyFragment;
import de.jalbetor.MeinGalaxy.custom.TextViewFont;
import de.jalbetor.MeinGalaxy.fragments.dialogs.main.DialogInfo;
import de.jalbetor.MeinGalaxy.navigation.utilities.NavigationUtil;
import de.jalbetor.MeinGalaxy.requests.DataManager;
import de.jalbetor.MeinGalaxy.requests.model.mmw.CampaignConfig;
import de.jalbetor.MeinGalaxy.requests.model.mmw.File;
import de.jalbetor.MeinGalaxy.requests.model.mmw.PurchaseSelection;
import de.jalbetor.MeinGalaxy.requests.model.mmw.RegistrationRequest;
import de.jalbetor.MeinGalaxy.util.DateHelper;
import de.jalbetor.MeinGalaxy.util.PreferencesHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit.RetrofitError;

public class MmwRegistrationPurchaseFragment extends MeinGalaxyFragment {
	private static final String TAG = MmwRegistrationPurchaseFragment.class.getName();
	/**
	 * Argument key for the campaign id; newInstance writes it and onCreate reads it.
	 */
	public static final String ARG_CAMPAIGN_ID = "arg.campaign.id";

	@Bind(R.id.purchaseDateButton)
	TextViewFont mPurchaseDateButton;
	@Bind(R.id.invoiceNumberEditText)
	EditText mInvoiceNumberEditText;

	@Bind(R.id.selectTraderButton)
	TextViewFont mInvoiceFileButton;
	@Bind(R.id.nextButton)
	TextViewFont mNextButton;
	@Bind(R.id.currentFileTextView)
	TextViewFont mInvoiceFileTextView;

	/**
	 * Obtained from the data manager in onCreate; this fragment edits its purchase selection
	 * through setters.
	 */
	private RegistrationRequest mRequest;
	/**
	 * Null until the config request succeeds; showDatePicker leaves out the bounds that depend on
	 * it while it is null.
	 */
	private CampaignConfig mCampaignConfig;
	private Integer mCampaignId;

	/**
	 * putInt takes an int, so a null campaignId throws a NullPointerException when it is unboxed.
	 */
	public static MmwRegistrationPurchaseFragment newInstance(Integer campaignId) {
		Bundle args = new Bundle();
		args.putInt(ARG_CAMPAIGN_ID, campaignId);

		MmwRegistrationPurchaseFragment fragment = new MmwRegistrationPurchaseFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing argument gives 0, which is then used as the campaign id.
		mCampaignId = getArguments().getInt(ARG_CAMPAIGN_ID, 0);
		mRequest = DataManager.getDataManagerInstance().getOrCreateMmwRequest(mCampaignId);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.fragment_mmw_purchase, container, false);
		ButterKnife.bind(this, contentView);

		// A purchase date kept in preferences as epoch milliseconds pre-fills the button, with 0
		// read as none. A parseable date in the request replaces it in updateViewsFromRequest.
		long storedPurchaseDate = PreferencesHelper.getPreferences().getLong("pref.purchase.date", 0);
		if(storedPurchaseDate != 0){
			Date date = new Date(storedPurchaseDate);
			mPurchaseDateButton.setText(DateHelper.getStringFromDate(date, "dd.MM.yyyy"));
			mPurchaseDateButton.setTag(date);
		}

		// The config arrives asynchronously; its result is kept for the date picker, and the views
		// are filled from the request once more.
		DataManager.getDataManagerInstance().getCampaignConfig(this.mCampaignId, new DataManager.SimpleCallback<CampaignConfig>(){
			@Override
			public void success(CampaignConfig result) {
				mCampaignConfig = result;
				// The screen may have been left before the answer came; its views are unbound then.
				if (getView() != null) {
					updateViewsFromRequest();
				}
			}

			@Override
			public void failure(RetrofitError error) {

			}
		});
		// Fills the views at once, without waiting for the config.
		updateViewsFromRequest();
		return contentView;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Hands the request to the data manager each time the screen pauses, including values not
		// yet validated.
		DataManager.getDataManagerInstance().storeRegistrationRequest(mRequest);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// After this the bound view fields are null, which is why the config callback checks
		// getView() first.
		ButterKnife.unbind(MmwRegistrationPurchaseFragment.this);
	}



	/**
	 * One handler for the three buttons, reached through the view binder's debouncing listeners.
	 */
	@OnClick({R.id.purchaseDateButton, R.id.selectTraderButton, R.id.nextButton})
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.purchaseDateButton:
				showDatePicker();
				break;
			case R.id.selectTraderButton:
				pickInvoiceFile();
				break;
			case R.id.nextButton:
				next();
				break;
		}
	}

	/**
	 * Only the first invoice file is used: its path is shown, and it becomes the file button's
	 * tag, which validate requires to be non-null.
	 */
	private void updateViewsFromRequest() {
		updateDateButton();
		updateFileTextView();

		//update purchase fields
		String invoiceNumber = mRequest.getPurchaseSelection().getInvoiceNumber();
		mInvoiceNumberEditText.setText(invoiceNumber);

		List<File> files = mRequest.getPurchaseSelection().getInvoiceFiles();
		if(files != null && !files.isEmpty()){
			mInvoiceFileButton.setTag(files.get(0));
		}
	}

	private void updateDateButton() {
		PurchaseSelection purchaseSelection = mRequest.getPurchaseSelection();
		// The request holds dates as yyyy-MM-dd and the button shows them as dd.MM.yyyy; when
		// parsing gives null, the button keeps its current text and tag.
		Date date = DateHelper.getDateFromString(purchaseSelection.getPurchaseDate(), "yyyy-MM-dd");
		if(date != null){
			String humanDateString = DateHelper.getStringFromDate(date, "dd.MM.yyyy");
			mPurchaseDateButton.setText(humanDateString);
			mPurchaseDateButton.setTag(date);
		}
	}

	private void updateFileTextView() {
		List<File> files = mRequest.getPurchaseSelection().getInvoiceFiles();
		if(files != null && !files.isEmpty()){
			// With no files the text view keeps its layout visibility.
			mInvoiceFileTextView.setText(files.get(0).getLocalFilePath());
			mInvoiceFileTextView.setVisibility(View.VISIBLE);
		}
	}

	private void showDatePicker() {

		// Starts from today, or from the date already chosen, so the dialog opens on it.
		final Calendar cal = Calendar.getInstance();
		if(mPurchaseDateButton.getTag() != null){
			cal.setTime((Date) mPurchaseDateButton.getTag());
		}
		DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener(){
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// Only year, month and day are replaced, so the time of day stays that of the
				// Calendar's start value.
				cal.set(year, monthOfYear, dayOfMonth);
				Date date = cal.getTime();
				mPurchaseDateButton.setTag(date);
				// The date goes into the request as yyyy-MM-dd, and updateDateButton parses it
				// back to refresh the shown text.
				mRequest.getPurchaseSelection().setPurchaseDate(DateHelper.getStringFromDate(date, "yyyy-MM-dd"));
				updateDateButton();
			}
		}, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));

		// limit the selectable range to the campaign's purchase period, but never beyond today
		Date now = new Date();
		Date from = mCampaignConfig == null ? null : DateHelper.getDateFromString(mCampaignConfig.getValidFromPurchase(), "yyyy-MM-dd");
		if(from  != null){
			// A config not loaded yet or an unparseable start leaves the picker without a lower
			// bound.
			datePickerDialog.getDatePicker().setMinDate(from.getTime());
		}
		Date to = mCampaignConfig == null ? null : DateHelper.getDateFromString(mCampaignConfig.getValidToPurchase(), "yyyy-MM-dd");
		// The latest selectable day is the campaign end or today, whichever is earlier. A config
		// not loaded yet, or a missing or unparseable end, means today.
		if(to == null || to.after(now)){
			to = new Date();
		}
		datePickerDialog.getDatePicker().setMaxDate(to.getTime());

		if(from != null && now.before(from)){

		}
		if(now.after(to)){

		}
		datePickerDialog.show();
	}

	/**
	 * The host must be a MainActivity. A listener for the file dialog's request code is registered
	 * before the dialog is shown and removes itself on its first result.
	 */
	private void pickInvoiceFile() {
		((MainActivity)getActivity()).addActivityResultListener(FileSelectDialog.INTENT_REQUEST_CODE, new MainActivity.OnActivityResultListener() {
			@Override
			public void onActivityResult(int requestCode, int resultCode, Intent data) {
				((MainActivity)getActivity()).removeActivityResultListener(FileSelectDialog.INTENT_REQUEST_CODE);
				// A cancelled or empty pick gives no data URI and leaves the request unchanged.
				if(data != null && data.getData() != null){
					updateRequestWithFile(data.getData());
				}
			}
		});
		FileSelectDialog fileSelectDialog = FileSelectDialog.newInstance("image/*");
		fileSelectDialog.show(getFragmentManager(), "tag");
	}

	/**
	 * Reads the picked image's title, MIME type and file path from the content resolver; a null
	 * cursor or an empty result changes nothing.
	 */
	private void updateRequestWithFile(Uri uri) {
		String[] cvFields = {MediaStore.Images.Media.TITLE, MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.DATA};
		Cursor c = getContext().getContentResolver().query(uri, cvFields, null, null, null);
		if (c != null) {
			if (c.moveToFirst()) {
				String fileName = c.getString(c.getColumnIndex(MediaStore.Images.Media.TITLE));
				String fileFormat = c.getString(c.getColumnIndex(MediaStore.Images.Media.MIME_TYPE));
				String fileLocation = c.getString(c.getColumnIndex(MediaStore.Images.Media.DATA));
				File file = new File();
				file.setName(fileName);
				file.setFormat(fileFormat);
				file.setLocalFilePath(fileLocation);
				List<File> files = mRequest.getPurchaseSelection().getInvoiceFiles();
				if(files == null){
					files = new ArrayList<>();
				}
				// The list from the request is emptied before adding, so after a pick it holds
				// just this one file instead of earlier ones plus the new one.
				files.clear();
				files.add(file);
				mInvoiceFileButton.setTag(file);
				mRequest.getPurchaseSelection().setInvoiceFiles(files);

				updateFileTextView();

			}
			// The cursor is closed whether or not a row was found.
			c.close();
		}
	}

	/**
	 * Checks date, invoice number and file in that order and stops at the first one missing,
	 * showing an info dialog for it. Each check that passes writes its value into the request, so
	 * a later failure still leaves the earlier values updated there. The request is stored only
	 * when all three pass.
	 */
	private boolean validate() {
		boolean valid;

		// Presence is judged by the view tags, not by the button texts.
		if(mPurchaseDateButton.getTag() == null){
			valid = false;
			DialogInfo.newInstance("Fehler", "Du hast kein gültiges Kaufdatum angegeben", null).show(getFragmentManager(), "validate");
		}else{
			mRequest.getPurchaseSelection().setPurchaseDate(DateHelper.getStringFromDate((Date)mPurchaseDateButton.getTag(), "yyyy-MM-dd"));
			// TextUtils.isEmpty fails only null or zero-length text, so whitespace alone passes.
			if(TextUtils.isEmpty(mInvoiceNumberEditText.getText())){
				valid = false;
				DialogInfo.newInstance("Fehler", "Du hast keine gültige Belegnummer angegeben", null).show(getFragmentManager(), "validate");
			}else{
				mRequest.getPurchaseSelection().setInvoiceNumber(mInvoiceNumberEditText.getText().toString());
				if(mInvoiceFileButton.getTag() == null){
					valid = false;
					DialogInfo.newInstance("Fehler", "Du hast keine gültige Datei angegeben", null).show(getFragmentManager(), "validate");
				}else{
					DataManager.getDataManagerInstance().storeRegistrationRequest(mRequest);
					valid = true;
				}
			}
		}
		return valid;
	}

	/**
	 * On success the trader search step for the same campaign is pushed into the host
	 * MainActivity's content container.
	 */
	private void next(){
		if(validate()){
			MmwRegistrationTraderSearchFragment traderSearchFragment = MmwRegistrationTraderSearchFragment.newInstance(mCampaignId);
			NavigationUtil.pushFragmentToContent(getFragmentManager(), ((MainActivity) getActivity()).getContainerResId(), traderSearchFragment, MmwRegistrationTraderSearchFragment.class.getName());
		}
	}

}
