/*
 * Lets a user top up an in-app wallet by card. When the view is created it fetches any saved card
 * from the server and shows either that card with an amount field or a card-entry form. Adding a
 * card runs addCard's local checks; then getPaymentToken fetches a Braintree client token,
 * saveCard tokenizes the card into a nonce, and saveCardToServer stores the nonce and masked
 * details before switching to the saved-card view. Topping up runs validateAmount's per-currency
 * limits, then startPayment's request, and on success raises the app-wide balance and shows a
 * confirmation. The callbacks and views share maskedDetails, cardAdded and one progress dialog.
 */
package com.elnobex.wallet;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.braintreepayments.api.BraintreeFragment;
import com.braintreepayments.api.Card;
import com.braintreepayments.api.exceptions.InvalidArgumentException;
import com.braintreepayments.api.interfaces.BraintreeErrorListener;
import com.braintreepayments.api.interfaces.PaymentMethodNonceCreatedListener;
import com.braintreepayments.api.models.CardBuilder;
import com.braintreepayments.api.models.PaymentMethodNonce;
import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.activity.purchase.AddWalletTopUpActivity;
import com.elnobex.data.network.NetworkClient;
import com.elnobex.data.network.model.CardDetails;
import com.elnobex.data.network.model.MaskedDetails;
import com.elnobex.dialogs.PaymentAcceptedDialogFragment;
import com.elnobex.utils.AppUtils;
import com.elnobex.utils.CommonUtils;
import com.elnobex.utils.DialogUtils;
import com.elnobex.utils.FourDigitCardFormatWatcher;
import com.elnobex.utils.FragmentUtils;
import com.elnobex.utils.KeyboardUtils;
import com.elnobex.utils.MoneyValueFilter;
import com.elnobex.utils.NetworkUtils;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Hosted in a FragmentActivity, it toggles viewCardContainer and addCardContainer so that either
 * the saved-card view (with btnDone) or the entry form (with btnEditDone) is shown, not both.
 */
public class AddWalletTopUpFragment extends Fragment {
    /**
     * Argument key for a string flag; the back arrow pops directly when it equals "true" ignoring
     * case, and otherwise broadcasts CARD_ADDED before popping.
     */
    private static final String ARG_PARAM1 = "param1";
    /**
     * Argument key for a preset top-up amount stored as a double.
     */
    private static final String ARG_PARAM2 = "param2";

    private static final String BALANCE_UPDATED = "BALANCE_UPDATED";
    private FirebaseAnalytics mFirebaseAnalytics;
    private AppEventsLogger mFbLogger;
    Unbinder unbinder;

    /**
     * Host captured in onAttach and used for dialogs, the keyboard and broadcasts in place of
     * getActivity().
     */
    private FragmentActivity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host is not a FragmentActivity.
        activity = (FragmentActivity) context;
    }

    /**
     * Holds the ARG_PARAM1 flag; null when no arguments were set.
     */
    private String mParam1;
    /**
     * Braintree client token set by getPaymentToken's success callback and read by saveCard; null
     * until a card is being added.
     */
    private String paymentTokenFromServer = null;
    /**
     * Last four digits, name, type and expiry of the current card; filled by getCardDetails,
     * saveCard or saveCardToServer and read by showSavedCard, showPayment and the top-up success
     * path.
     */
    private MaskedDetails maskedDetails;
    /**
     * Single progress dialog created in setViews and shared by every request, so start and stop
     * calls from different flows act on the same dialog.
     */
    private Dialog progressDialog;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.header)
    ScrollView header;
    @BindView(R.id.iv_close_icon)
    ImageView ivCloseIcon;
    @BindView(R.id.iv_back_arrow)
    ImageView ivBackArrow;
    @BindView(R.id.tvErrorTopup)
    TextView tvErrorTopup;
    @BindView(R.id.imgBrand)
    ImageView imgBrand;
    @BindView(R.id.card_number_tv)
    TextView cardNumberTv;
    @BindView(R.id.card_holder_name)
    TextView cardHolderName;
    @BindView(R.id.expiry_date_title)
    TextView expiryDateTitle;
    @BindView(R.id.expiry_date_tv)
    TextView expiryDateTv;
    @BindView(R.id.card_details_name_tv)
    TextView cardDetailsNameTv;
    @BindView(R.id.card_details_number_tv)
    TextView cardDetailsNumberTv;
    @BindView(R.id.card_details_exp_tv)
    TextView cardDetailsExpTv;
    @BindView(R.id.card_details_cvv_tv)
    TextView cardDetailsCvvTv;
    @BindView(R.id.card_details_card_number)
    TextInputEditText cardDetailsCardNumber;
    @BindView(R.id.card_details_card_first_name)
    TextInputEditText cardDetailsCardFirstName;
    @BindView(R.id.card_details_card_expiry)
    TextInputEditText cardDetailsCardExpiry;
    @BindView(R.id.card_details_card_cvv)
    TextInputEditText cardDetailsCardCvv;
    @BindView(R.id.btnEditDone)
    AppCompatButton btnEditDone;
    @BindView(R.id.viewCardContainer)
    RelativeLayout viewCardContainer;
    @BindView(R.id.addCardContainer)
    RelativeLayout addCardContainer;
    @BindView(R.id.amount_edit)
    EditText amountEdit;
    @BindView(R.id.btnDone)
    AppCompatButton btnDone;
    /**
     * True once a saved card is known (from getCardDetails or saveCardToServer); while the form is
     * open it makes back and the back arrow return to the saved-card view instead of leaving.
     */
    private boolean cardAdded = false;
    /**
     * Preset amount from ARG_PARAM2, 0 when absent; above zero it pre-fills the field and makes a
     * successful top-up show PaymentAcceptedDialogFragment instead of WalletUpdatedFragment.
     */
    private double amount;
    @BindView(R.id.iv_card_logo)
    ImageView iv_card_logo;
    @BindView(R.id.edit_card)
    TextView editCard;
    @BindView(R.id.header1)
    TextView header1;
    @BindView(R.id.header2)
    TextView header2;
    @BindView(R.id.wallet_da)
    TextView walletDa;
    @BindView(R.id.textView8)
    TextView textView8;

    /**
     * Adds the month/year slash while the user types into the expiry field.
     */
    private TextWatcher cardExpiryTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Only length 3 passes this test (0 < length < 5 and length % 3 == 0); a slash typed
            // as the third character is removed, e.g. "12/" becomes "12".
            if (editable.length() > 0 && editable.length() < 5 && editable.length() % 3 == 0) {
                final char c = editable.charAt(editable.length() - 1);
                if ('/' == c) {
                    // Editing here re-enters afterTextChanged with the shorter text, which the
                    // length test then ignores.
                    editable.delete(editable.length() - 1, editable.length());
                }
            }
            // Length is re-checked because the block above may have shortened the text. E.g.
            // typing "123" gives length 3, a digit last and no slash yet, so a slash goes before
            // the last digit to give "12/3"; "1/2" already splits into two parts and is left
            // alone.
            if (editable.length() > 0 && editable.length() < 5 && editable.length() % 3 == 0) {
                final char c = editable.charAt(editable.length() - 1);
                if (Character.isDigit(c) && TextUtils.split(editable.toString(), "/").length < 2) {
                    editable.insert(editable.length() - 1, "/");
                }
            }
        }
    };

    public AddWalletTopUpFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @return A new instance of fragment AddWalletTopUpFragment.
     */
    public static AddWalletTopUpFragment newInstance(String param1, double param2) {
        // The double stored under ARG_PARAM2 is read back into amount in onCreate.
        AddWalletTopUpFragment fragment = new AddWalletTopUpFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putDouble(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments mParam1 stays null and amount stays 0, so no amount is pre-filled.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            amount = getArguments().getDouble(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_add_wallet_top_up, container, false);
        // Binds every @BindView field; those fields are null until this runs, so setViews is
        // called later, from onViewCreated.
        unbinder = ButterKnife.bind(this, view);
        btnDone.setEnabled(true);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both loggers are created here, which is after onViewCreated has already started
        // getCardDetails; saveCardToServer uses them only after user input.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        mFbLogger = AppEventsLogger.newLogger(getActivity());

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setViews();
        // The root view needs focus to receive the hardware back key through the OnKeyListener
        // below.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts only on key down so one press is handled once; returning true consumes the
                // event.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // handle back button
                    if (btnEditDone.getVisibility() == View.VISIBLE && cardAdded) {
                        // Form is open over an existing saved card: restore the saved-card view
                        // and the wallet/top-up titles instead of leaving, matching
                        // showSavedCard's visibility changes without redrawing the card.
                        textView8.setText(getText(R.string.wallet));
                        walletDa.setText(getText(R.string.top_up));
                        viewCardContainer.setVisibility(View.VISIBLE);
                        btnDone.setVisibility(View.VISIBLE);
                        addCardContainer.setVisibility(View.GONE);
                        btnEditDone.setVisibility(View.GONE);
                        header1.setVisibility(View.VISIBLE);
                    } else {
                        // No saved card, or the form is not showing: leave by popping the back
                        // stack.
                        if (activity != null)
                            FragmentUtils.popBackStackFragment(getActivity());
                    }
                    return true;
                }
                return false;
            }
        });
    }

    private void setViews() {
        ivCloseIcon.setVisibility(View.GONE);
        // Header text depends on the app-wide currency symbol; any symbol other than the three
        // checked falls back to "SGD" in the shared format string.
        String currency = DAWApp.getInstance().getCurrency();
        if ("₫".equalsIgnoreCase(currency)) {
            header1.setText(getString(R.string.top_up_amount_dong));
        } else if ("฿".equalsIgnoreCase(currency)) {
            header1.setText(String.format(Locale.US, getString(R.string.top_up_amount_sgd), "THB"));
        } else if ("₱".equalsIgnoreCase(currency)) {
            header1.setText(String.format(Locale.US, getString(R.string.top_up_amount_sgd), "PHP"));
        } else {
            header1.setText(String.format(Locale.US, getString(R.string.top_up_amount_sgd), "SGD"));
        }
        // FourDigitCardFormatWatcher's afterTextChanged runs first; spaces are then stripped
        // before brand detection.
        cardDetailsCardNumber.addTextChangedListener(new FourDigitCardFormatWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                String cn = editable.toString().replace(" ", "");
                // At least seven digits are needed before a logo shows: a leading 4 picks Visa
                // (e.g. "4111 111" becomes "4111111", 7 digits), 51 to 55 picks Mastercard, and
                // anything else clears the logo.
                if (cn.matches("^4[0-9]{6,}$")) {
                    iv_card_logo.setImageResource(R.drawable.visa);
                } else if (cn.matches("^5[1-5][0-9]{5,}$")) {
                    iv_card_logo.setImageResource(R.drawable.mastercard);
                } else {
                    iv_card_logo.setImageResource(android.R.color.transparent);
                }
            }
        });
        cardDetailsCardExpiry.addTextChangedListener(cardExpiryTextWatcher);
        // The progress dialog must exist before getCardDetails, which starts it at once.
        progressDialog = DialogUtils.getProgressBar(activity);
        // Fetches the saved card; its callback decides which container is shown.
        getCardDetails();
        editCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Editing always starts from an empty form; maskedDetails is kept, so back can
                // restore the saved-card view.
                clearCardUIData();
                viewCardContainer.setVisibility(View.GONE);
                btnDone.setVisibility(View.GONE);
                addCardContainer.setVisibility(View.VISIBLE);
                btnEditDone.setVisibility(View.VISIBLE);
                header1.setVisibility(View.INVISIBLE);
                walletDa.setText(getText(R.string.credit_card));
                textView8.setText(getText(R.string.payment));
            }
        });
        ivCloseIcon.setVisibility(View.GONE);
        ivBackArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same edit-mode test as the hardware back key.
                if (btnEditDone.getVisibility() == View.VISIBLE && cardAdded) {
                    textView8.setText(getText(R.string.wallet));
                    walletDa.setText(getText(R.string.top_up));
                    viewCardContainer.setVisibility(View.VISIBLE);
                    btnDone.setVisibility(View.VISIBLE);
                    addCardContainer.setVisibility(View.GONE);
                    btnEditDone.setVisibility(View.GONE);
                    header1.setVisibility(View.VISIBLE);
                } else {
                    if (activity != null) {
                        KeyboardUtils.hideSoftInput(activity);
                        // When hosted by AddWalletTopUpActivity the whole activity closes;
                        // otherwise only this fragment is popped.
                        if (getActivity() instanceof AddWalletTopUpActivity)
                            getActivity().finish();
                        else {
                            // mParam1 equal to "true" pops without a broadcast; any other value,
                            // null included, first sends a local CARD_ADDED broadcast to listeners
                            // in the host.
                            if ("true".equalsIgnoreCase(mParam1)) {
                                FragmentUtils.popBackStackFragment(getActivity());
                            } else {
                                Intent intent = new Intent("CARD_ADDED");
                                if (activity != null)
                                    LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                                FragmentUtils.popBackStackFragment(getActivity());
                            }
                        }
                    }
                }
            }
        });
        ivCloseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close finishes the host activity, though setViews keeps the icon hidden.
                KeyboardUtils.hideSoftInput(activity);
                activity.finish();
            }
        });

        btnEditDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addCard();
            }
        });
        // MoneyValueFilter restricts what can be typed and is installed before the pre-fill below.
        amountEdit.setFilters(new InputFilter[]{new MoneyValueFilter()});
        // A preset amount is shown as a double's string, e.g. 25 appears as "25.0", and the button
        // is enabled since the field is not empty.
        if (amount > 0) {
            amountEdit.setText("" + amount);
            btnDone.setEnabled(true);
            btnDone.setAlpha(1);
        }
        amountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit hides the limit message; the red border set by validateAmount stays
                // until a valid amount is submitted.
                tvErrorTopup.setVisibility(View.GONE);
                // A lone "." becomes "0." with the cursor at the end; setText re-enters this
                // method, but "0." no longer matches, so it happens once.
                if (amountEdit.getText().toString().equalsIgnoreCase(".")) {
                    amountEdit.setText("0.");
                    amountEdit.setSelection(amountEdit.getText().length());
                }
                // The button is enabled for any non-empty text; limits are checked only on click.
                if (s.length() == 0) {
                    btnDone.setEnabled(false);
                    btnDone.setAlpha((float) 0.5);
                } else {
                    btnDone.setEnabled(true);
                    btnDone.setAlpha(1);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateAmount();
            }
        });
    }

    /**
     * Checks the typed amount against inclusive per-currency bounds, then either shows an error
     * with a red border or starts the payment.
     */
    private void validateAmount() {
        // Empty text returns without a message; onTextChanged already disables the button in that
        // case.
        if (TextUtils.isEmpty(amountEdit.getText().toString())) {
            return;
        } else if ("₫".equalsIgnoreCase(DAWApp.getInstance().getCurrency())) {
            // The ₫ range is 50000 to 500000, and its message puts the number before the symbol,
            // e.g. "500000₫".
            if (Double.parseDouble(amountEdit.getText().toString()) > 500000) {
                amountEdit.setBackgroundResource(R.drawable.red_border_bg);
                tvErrorTopup.setVisibility(View.VISIBLE);
                tvErrorTopup.setText(String.format(getString(R.string.max_error), 500000 + DAWApp.getInstance().getCurrency()));
                return;
            } else if (Double.parseDouble(amountEdit.getText().toString()) < 50000) {
                amountEdit.setBackgroundResource(R.drawable.red_border_bg);
                tvErrorTopup.setVisibility(View.VISIBLE);
                tvErrorTopup.setText(String.format(getString(R.string.min_error), 50000 + DAWApp.getInstance().getCurrency()));
                return;
            }
        } else if ("฿".equalsIgnoreCase(DAWApp.getInstance().getCurrency())) {
            // ฿ and ₱ share the range 100 to 100000, with the symbol before the number.
            if (Double.parseDouble(amountEdit.getText().toString()) > 100000) {
                amountEdit.setBackgroundResource(R.drawable.red_border_bg);
                tvErrorTopup.setVisibility(View.VISIBLE);
                tvErrorTopup.setText(String.format(getString(R.string.max_error), DAWApp.getInstance().getCurrency() + 100000));
                return;
            } else if (Double.parseDouble(amountEdit.getText().toString()) < 100) {
                amountEdit.setBackgroundResource(R.drawable.red_border_bg);
                tvErrorTopup.setVisibility(View.VISIBLE);
                tvErrorTopup.setText(String.format(getString(R.string.min_error), DAWApp.getInstance().getCurrency() + 100));
                return;
            }
        } else if ("₱".equalsIgnoreCase(DAWApp.getInstance().getCurrency())) {
            if (Double.parseDouble(amountEdit.getText().toString()) > 100000) {
                amountEdit.setBackgroundResource(R.drawable.red_border_bg);
                tvErrorTopup.setVisibility(View.VISIBLE);
                tvErrorTopup.setText(String.format(getString(R.string.max_error), DAWApp.getInstance().getCurrency() + 100000));
                return;
            } else if (Double.parseDouble(amountEdit.getText().toString()) < 100) {
                amountEdit.setBackgroundResource(R.drawable.red_border_bg);
                tvErrorTopup.setVisibility(View.VISIBLE);
                tvErrorTopup.setText(String.format(getString(R.string.min_error), DAWApp.getInstance().getCurrency() + 100));
                return;
            }
        } else {
            // Any other currency allows 5 to 1000, e.g. 4.99 shows the minimum error and exactly
            // 1000 passes.
            if (Double.parseDouble(amountEdit.getText().toString()) > 1000) {
                amountEdit.setBackgroundResource(R.drawable.red_border_bg);
                tvErrorTopup.setVisibility(View.VISIBLE);
                tvErrorTopup.setText(String.format(getString(R.string.max_error), DAWApp.getInstance().getCurrency() + 1000));
                return;
            } else if (Double.parseDouble(amountEdit.getText().toString()) < 5) {
                amountEdit.setBackgroundResource(R.drawable.red_border_bg);
                tvErrorTopup.setVisibility(View.VISIBLE);
                tvErrorTopup.setText(String.format(getString(R.string.min_error), DAWApp.getInstance().getCurrency() + 5));
                return;
            }
        }
        // Reached only when no bound failed; the normal border replaces any earlier red one.
        amountEdit.setBackgroundResource(R.drawable.turq_border_bg);
        startPayment();
    }

    /**
     * Empties all four form fields; the expiry watcher sees length 0 and changes nothing.
     */
    private void clearCardUIData() {
        cardDetailsCardNumber.setText(null);
        cardDetailsCardFirstName.setText(null);
        cardDetailsCardExpiry.setText(null);
        cardDetailsCardCvv.setText(null);
    }

    /**
     * Sends a Mixpanel event with a screenName property; nothing is sent when the app has no
     * Mixpanel instance.
     */
    private void trackMixpanel(String eventName, String screen) {
        MixpanelAPI mixpanelAPI = DAWApp.getInstance().getMixpanelAPI();
        if (mixpanelAPI != null) {
            JSONObject json = new JSONObject();
            try {
                json.put("screenName", screen);
            } catch (Exception e) {
            }
            mixpanelAPI.track(eventName, json);
        }
    }

    /**
     * Sends the top-up request with amount and currency; the progress dialog stays up until either
     * callback runs.
     */
    private void startPayment() {
        trackMixpanel("confirmTopUp", "WalletTopUpScreen");
        DialogUtils.startCircularProgress(progressDialog);
        final String firebaseAppToken = AppUtils.getFirebaseAppToken(activity);
        // Parsed again from the field, so it is the value validateAmount just checked.
        final double topup = Double.parseDouble(amountEdit.getText().toString());
        final JsonObject mJsonObject = new JsonObject();
        // For currency "VND" (ignoring case) the amount is cast to int, dropping any fraction,
        // e.g. 50000.9 becomes 50000; otherwise the double is sent unchanged.
        if ("VND".equalsIgnoreCase(DAWApp.getInstance().getCurrency())) {
            mJsonObject.addProperty("amount", (int) topup);
        } else {
            mJsonObject.addProperty("amount", topup);
        }
        mJsonObject.addProperty("currency", DAWApp.getInstance().getCurrency());
        FirebasePerformance mFirebasePerformance = FirebasePerformance.getInstance();
        final Trace trace = mFirebasePerformance.newTrace("getClientToken");
        trace.start();
        NetworkClient.PurchaseAPI.topupWallet(firebaseAppToken,
                mJsonObject, new Callback<JsonObject>() {
                    @Override
                    public void success(JsonObject jsonObject, Response response) {
                        DialogUtils.stopCircularProgress(progressDialog);
                        trace.stop();
                        // A null body only stops the progress. Otherwise the app-wide balance is
                        // raised locally by the amount sent before any navigation.
                        if (jsonObject != null) {
                            //show success message
                            DAWApp.getInstance().topupWallet(topup);
                            if (activity != null) {
                                KeyboardUtils.hideSoftInput(activity);
                            }
                            // With a preset amount, the acceptance dialog shows and CARD_ADDED is
                            // broadcast; otherwise WalletUpdatedFragment replaces this screen
                            // without a back-stack entry. Both read maskedDetails.cardLastFour,
                            // which is set once a card was loaded or added.
                            if (amount > 0) {
                                Intent intent = new Intent("CARD_ADDED");
                                if (activity != null) {
                                    showPayment();
                                    LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                                }
                            } else
                                FragmentUtils.doNotAddToBackStackNextFragment(activity, WalletUpdatedFragment.newInstance(topup, maskedDetails.cardLastFour, null));
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        DialogUtils.stopCircularProgress(progressDialog);
                        trace.stop();
                        if (getActivity() != null) {
                            DialogUtils.showErrorMessage(getActivity(), getString(R.string.topup_error));
                        }
                        // A 401 also triggers a token refresh. The top-up is not retried here.
                        if (error != null && error.getResponse() != null && error.getResponse().getStatus() == 401) {
                            DAWApp.getInstance().refreshToken();
                        }
                    }
                });
    }

    /**
     * Shows the acceptance dialog with the field's amount and the card's last four digits on the
     * host's fragment manager.
     */
    private void showPayment() {
        PaymentAcceptedDialogFragment.newInstance(true,
                Double.parseDouble(amountEdit.getText().toString()),maskedDetails.cardLastFour).show(getActivity().getSupportFragmentManager(), "AA");
    }

    /**
     * Shakes the field to flag it; only the expiry checks also set an error text.
     */
    private void setErrorOnEditText(EditText editText) {
        Animation animShake = AnimationUtils.loadAnimation(activity, R.anim.edittext_error_shake);
        editText.startAnimation(animShake); //to start animation
    }

    /**
     * Reverses addCard's disabling: re-enables the save button and hides the progress dialog if it
     * is showing. Every failure branch of the add-card chain calls it.
     */
    private void enableButton() {
        btnEditDone.setEnabled(true);
        btnEditDone.setClickable(true);
        if (progressDialog.isShowing()) {
            DialogUtils.stopCircularProgress(progressDialog);
        }
    }

    /**
     * Validates the form locally before any network call; each failure shakes the field and calls
     * enableButton, and passing all checks leads to getPaymentToken.
     */
    private void addCard() {
        // Disabled up front so further taps are ignored while the checks and requests run.
        btnEditDone.setEnabled(false);
        btnEditDone.setClickable(false);
        if (!progressDialog.isShowing()) {
            DialogUtils.startCircularProgress(progressDialog);
        }
        KeyboardUtils.hideSoftInput(activity);
        if (CommonUtils.isEmpty(cardDetailsCardNumber)) {
            setErrorOnEditText(cardDetailsCardNumber);
            enableButton();
            return;
        }
        String num = cardDetailsCardNumber.getText().toString().replace(" ", "").trim();
        // Spaces added by the formatter are stripped first; fewer than 16 digits is rejected, e.g.
        // "4111 1111 1111 111" has 15.
        if (num.length() < 16) {
            setErrorOnEditText(cardDetailsCardNumber);
            enableButton();
            return;
        }
        if (CommonUtils.isEmpty(cardDetailsCardFirstName)) {
            setErrorOnEditText(cardDetailsCardFirstName);
            enableButton();
            return;
        }
        if (CommonUtils.isEmpty(cardDetailsCardExpiry)) {
            setErrorOnEditText(cardDetailsCardExpiry);
            enableButton();
            return;
        }
        String exp = cardDetailsCardExpiry.getText().toString().trim();
        // Requires at least 7 characters and a slash, i.e. the MM/YYYY form; a two-digit year such
        // as "MM/YY" fails here.
        if (exp.length() < 7 || !exp.contains("/")) {
            setErrorOnEditText(cardDetailsCardExpiry);
            cardDetailsCardExpiry.setError(Html.fromHtml(String.format(Locale.getDefault(), "<font color='red'>%s</font>", getString(R.string.expiry_date_must))));
            enableButton();
            return;
        }
        String[] split = exp.split("/");
        String month;
        String year;
        // String.split drops trailing empty strings, so text like "1234567/" yields one part and
        // is rejected here.
        if(split.length > 1){
            month = split[0];
            year = split[1];
        }
        else{
            setErrorOnEditText(cardDetailsCardExpiry);
            cardDetailsCardExpiry.setError(Html.fromHtml(String.format(Locale.getDefault(), "<font color='red'>%s</font>", getString(R.string.expiry_date_must))));
            enableButton();
            return;
        }
        try {
            int monthInt = Integer.parseInt(month);
            int yearInt = Integer.parseInt(year);
            // Month must be 1 to 12 and the year at or above a fixed floor; a non-numeric part,
            // such as the empty month from "/1234567", throws NumberFormatException and reaches
            // the catch below with the same error.
            if (monthInt < 1 || monthInt > 12 || yearInt < 2018) {
                setErrorOnEditText(cardDetailsCardExpiry);
                cardDetailsCardExpiry.setError(Html.fromHtml(String.format(Locale.getDefault(), "<font color='red'>%s</font>", getString(R.string.expiry_date_must))));
                enableButton();
                return;
            }
        } catch (Exception e) {
            setErrorOnEditText(cardDetailsCardExpiry);
            cardDetailsCardExpiry.setError(Html.fromHtml(String.format(Locale.getDefault(), "<font color='red'>%s</font>", getString(R.string.expiry_date_must))));
            enableButton();
            return;
        }
        // The CVV is checked only for emptiness, not length.
        if (CommonUtils.isEmpty(cardDetailsCardCvv)) {
            setErrorOnEditText(cardDetailsCardCvv);
            enableButton();
            return;
        }
        // All local checks passed; the progress dialog and disabled button remain until the token,
        // nonce and save chain finishes or fails.
        getPaymentToken();
    }

    /**
     * Maps Braintree's type label to the strings showSavedCard compares against: "MasterCard"
     * becomes "Master Card", "Visa" stays, and any other label passes through unchanged.
     */
    private String getCardType(String typeLabel) {
        Log.e("TAG", typeLabel + "");
        switch (typeLabel) {
            case "Visa":
                return "Visa";
            case "MasterCard":
                return "Master Card";
            default:
                return typeLabel;

        }
    }

    /**
     * Fixed "addCard" event for the add-card screen, sent after a card is saved.
     */
    private void trackMixpanel() {
        MixpanelAPI mixpanelAPI = DAWApp.getInstance().getMixpanelAPI();
        if (mixpanelAPI != null) {
            JSONObject json = new JSONObject();
            try {
                // JSONObject.put declares JSONException; it is ignored and the event is sent
                // without the property.
                json.put("screenName", "AddCardScreen");
            } catch (Exception e) {
            }
            mixpanelAPI.track("addCard", json);
        }
    }

    /**
     * Stores the nonce and masked details on the server; on success the saved-card view replaces
     * the form using those details.
     */
    private void saveCardToServer(final CardDetails cardDetails) {
        Bundle bundle = new Bundle();
        // Both analytics events are logged before the request, so they are recorded even when the
        // save fails.
        mFirebaseAnalytics.logEvent("add_payment_info", bundle);
        mFbLogger.logEvent("add_payment_info");
        if (!progressDialog.isShowing()) {
            DialogUtils.startCircularProgress(progressDialog);
        }
        String firebaseAppToken = AppUtils.getFirebaseAppToken(activity);
        FirebasePerformance mFirebasePerformance = FirebasePerformance.getInstance();
        final Trace trace = mFirebasePerformance.newTrace("saveCardDetails");
        trace.start();
        NetworkClient.CardAPI.saveCardToServer(firebaseAppToken, cardDetails, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                trace.stop();
                trackMixpanel();
                // maskedDetails becomes the object just sent, which carries the card type and the
                // MMYYYY expiry set in the nonce callback.
                maskedDetails = cardDetails.maskedDetails;
                showSavedCard();
                enableButton();
                // Set after the view switch so later back presses with the form open return to
                // this card.
                cardAdded = true;
            }

            @Override
            public void failure(RetrofitError error) {
                trace.stop();
                enableButton();
                // A 401 triggers a token refresh; the save is not retried and the error dialog
                // still shows.
                if (error != null && error.getResponse() != null && error.getResponse().getStatus() == 401) {
                    DAWApp.getInstance().refreshToken();
                }
                DialogUtils.showErrorMessage(getActivity(),
                        getString(R.string.fail_to_authenticate_card));
            }
        });
    }

    /**
     * Builds masked details from the form and asks Braintree to tokenize the card; the listeners
     * registered here either continue to saveCardToServer or report failure.
     */
    private void saveCard() {
        final String cardNumber = cardDetailsCardNumber.getText().toString().replace(" ", "").trim();
        String FullName = cardDetailsCardFirstName.getText().toString().trim();
        // Splits on single spaces: the first token is the first name and everything after it is
        // the last name, e.g. "A B C" gives first "A" and last "B C"; a single word leaves the
        // last name empty.
        String[] split = FullName.split(" ");
        String FN;
        if (split.length > 0) {
            FN = split[0];
        } else {
            FN = "";
        }

        String LN;
        if (split.length > 1) {
            LN = FullName.substring(FullName.indexOf(FN) + FN.length());
        } else {
            LN = "";
        }
        maskedDetails = new MaskedDetails();
        maskedDetails.payerLastName = LN.trim();
        maskedDetails.payerFirstName = FN.trim();
        try {
            // substring throws for fewer than four digits; addCard already requires 16, so the
            // catch only re-enables the button and stops.
            maskedDetails.cardLastFour = cardNumber.substring(cardNumber.length() - 4);
        } catch (Exception e) {
            enableButton();
            return;
        }
        String expiry = cardDetailsCardExpiry.getText().toString().trim();
        String month = "";
        String year = "";
        // Same slash split that addCard already checked, so both parts are present here.
        String[] split1 = expiry.split("/");
        if (split1.length > 1) {
            month = split1[0];
            year = split1[1];
        }
        // Holds the typed MM/YYYY form for now; the nonce callback overwrites it with month and
        // year joined without the slash, e.g. "MMYYYY", which showSavedCard splits again.
        maskedDetails.expieryDate = cardDetailsCardExpiry.getText().toString().trim();
        // Braintree receives "MM/YYYY" rebuilt from the two parts, while the server copy drops the
        // slash.
        final String expiryDate = month + "/" + year;
        final String expiryDateSave = month + year;
        CardBuilder cardBuilder = new CardBuilder()
                .cardNumber(cardNumber)
                .expirationDate(expiryDate)
                .cvv(cardDetailsCardCvv.getText().toString());
        // Runs once Braintree returns a nonce; the nonce and masked details form the CardDetails
        // sent to the server, but only if a network connection is present.
        PaymentMethodNonceCreatedListener paymentMethodNonceListener = new PaymentMethodNonceCreatedListener() {
            @Override
            public void onPaymentMethodNonceCreated(PaymentMethodNonce paymentMethodNonce) {
                CardDetails cardDetails = new CardDetails();
                cardDetails.nonce = paymentMethodNonce.getNonce();
                maskedDetails.cardType = getCardType(paymentMethodNonce.getTypeLabel());
                maskedDetails.expieryDate = expiryDateSave;
                cardDetails.maskedDetails = maskedDetails;
                if (NetworkUtils.isNetworkConnected(activity)) {
                    saveCardToServer(cardDetails);
                } else {
                    enableButton();
                    DialogUtils.showErrorMessage(activity,
                            getString(R.string.connection_error));
                }
            }
        };
        // Braintree failure: hides the progress, shows the authentication error and re-enables the
        // button through enableButton.
        BraintreeErrorListener errorListener = new BraintreeErrorListener() {
            @Override
            public void onError(Exception error) {
                DialogUtils.stopCircularProgress(progressDialog);
                DialogUtils.showErrorMessage(getActivity(),
                        getString(R.string.fail_to_authenticate_card));
                btnEditDone.setEnabled(true);
                enableButton();
            }
        };
        BraintreeFragment mBraintreeFragment = null;
        // A BraintreeFragment is created only from a non-empty client token, and both listeners
        // are added before tokenize so its result is delivered to them.
        if (paymentTokenFromServer != null && !paymentTokenFromServer.isEmpty()) {
            try {
                mBraintreeFragment = BraintreeFragment.newInstance(activity, paymentTokenFromServer);
                mBraintreeFragment.addListener(paymentMethodNonceListener);
                mBraintreeFragment.addListener(errorListener);
            } catch (InvalidArgumentException e) {
                enableButton();
                Log.e("##ERROR", " FSPACTIVITY LINE 311#######");
                Log.e("ERR", e.getMessage() + "");
                // There was an issue with your authorization string.
            }
        } else {
            enableButton();
            Log.e("##ERROR IN SAVING CARD", "#####CHECK SAVE CARD FLOW");
        }
        try {
            // Any exception thrown by the tokenize call is shown as an error message and the
            // button is re-enabled.
            Card.tokenize(mBraintreeFragment, cardBuilder);
        } catch (Exception e) {
            showToast(activity, "Unable to add card. Please try again later");
            enableButton();
        }
    }

    /**
     * Shows the message through DialogUtils' error dialog; the context must be an Activity for the
     * cast.
     */
    protected void showToast(Context context, String message) {
        DialogUtils.showErrorMessage((Activity) context, message);
    }

    /**
     * Requests a Braintree client token with an empty parameter map; on success it stores the
     * token and continues to saveCard.
     */
    private void getPaymentToken() {
        String firebaseAppToken = AppUtils.getFirebaseAppToken(activity);
        final HashMap<String, String> map = new HashMap<>();
        FirebasePerformance mFirebasePerformance = FirebasePerformance.getInstance();
        final Trace trace = mFirebasePerformance.newTrace("getClientToken");
        trace.start();
        NetworkClient.CardAPI.getClientToken(firebaseAppToken, map, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                trace.stop();
                if (jsonObject != null) {
                    // Expects a "clientToken" string in the response body.
                    paymentTokenFromServer = jsonObject.get("clientToken").getAsString();
                    saveCard();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                trace.stop();
                enableButton();
                if (error != null && error.getResponse() != null && error.getResponse().getStatus() == 401) {
                    DAWApp.getInstance().refreshToken();
                }
                DialogUtils.showErrorMessage(activity, getString(R.string.fail_to_authenticate_card));
            }
        });
    }

    /**
     * Runs once from setViews and sets the starting layout: the saved card with top-up controls,
     * or the empty add-card form.
     */
    private void getCardDetails() {
        DialogUtils.startCircularProgress(progressDialog);
        String firebaseAppToken = AppUtils.getFirebaseAppToken(activity);
        HashMap<String, String> map = new HashMap<>();
        FirebasePerformance mFirebasePerformance = FirebasePerformance.getInstance();
        final Trace trace = mFirebasePerformance.newTrace("getCardDetails");
        trace.start();
        NetworkClient.CardAPI.getCardDetails(firebaseAppToken, map, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                trace.stop();
                // The scrollable header is shown only after a response arrives.
                header.setVisibility(View.VISIBLE);
                // isCardSaved picks the branch; maskedDetails is parsed with Gson from the
                // "maskedDetails" object before showSavedCard reads it.
                if (jsonObject.get("isCardSaved").getAsBoolean()) {
                    maskedDetails = new Gson().fromJson(jsonObject.get("maskedDetails"), MaskedDetails.class);
                    showSavedCard();
                    cardAdded = true;
                } else {
                    showEmptyCard();
                    cardAdded = false;
                }
                DialogUtils.stopCircularProgress(progressDialog);
            }

            @Override
            public void failure(RetrofitError error) {
                trace.stop();
                DialogUtils.stopCircularProgress(progressDialog);
                // On failure the add-card form is shown and cardAdded keeps its false default.
                showEmptyCard();
                if (error != null && error.getResponse() != null && error.getResponse().getStatus() == 401) {
                    DAWApp.getInstance().refreshToken();
                }
            }
        });
    }

    /**
     * Switches to the saved-card view and fills it from maskedDetails, which must be non-null.
     */
    private void showSavedCard() {
        // Network callbacks may arrive after the fragment is detached; getActivity() is then null
        // and no view is touched.
        if (getActivity() == null)
            return;
        viewCardContainer.setVisibility(View.VISIBLE);
        walletDa.setText(getText(R.string.top_up));
        btnDone.setVisibility(View.VISIBLE);
        addCardContainer.setVisibility(View.GONE);
        btnEditDone.setVisibility(View.GONE);
        header1.setVisibility(View.VISIBLE);
        // Bias 0.2 here and 0.5 in showEmptyCard move btnEditDone horizontally between the two
        // layouts.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) btnEditDone.getLayoutParams();
        layoutParams.horizontalBias = (float) 0.2;
        btnEditDone.setLayoutParams(layoutParams);

        // Background is chosen by the card type string; Context.getDrawable(int) needs API 21, so
        // older devices keep the default background, as do card types other than these two.
        if ("Visa".equals(maskedDetails.cardType)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                viewCardContainer.setBackground(activity.getDrawable(R.drawable.payment_bg_blue_card));
        } else if ("Master Card".equals(maskedDetails.cardType)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                viewCardContainer.setBackground(activity.getDrawable(R.drawable.payment_bg_dark_card));
        }
        cardNumberTv.setText(maskedDetails.getMaskedNumber());
        cardHolderName.setText(maskedDetails.getFullName());
        String display = "";
        if (maskedDetails.expieryDate != null) {
            String expieryDate = maskedDetails.expieryDate;
            // put a slash in front of the four-digit year
            StringBuilder builder = new StringBuilder(expieryDate);
            // The slash goes before the last four characters, e.g. "MMYYYY" becomes "MM/YYYY".
            builder.insert(expieryDate.length() - 4, "/");
            display = builder.toString();
        }
        expiryDateTv.setText(display);
        // Any other card type leaves the brand image as it was.
        if ("Visa".equals(maskedDetails.cardType)) {
            imgBrand.setImageResource(R.drawable.visa_transparent);
        } else if ("Master Card".equals(maskedDetails.cardType)) {
            imgBrand.setImageResource(R.drawable.mastercard_transparent);
        }
    }

    /**
     * Shows the entry form with btnEditDone centred (bias 0.5); header1 is made INVISIBLE rather
     * than GONE, so it keeps its space in the layout.
     */
    private void showEmptyCard() {
        header1.setVisibility(View.INVISIBLE);
        viewCardContainer.setVisibility(View.GONE);
        btnDone.setVisibility(View.GONE);
        addCardContainer.setVisibility(View.VISIBLE);
        btnEditDone.setVisibility(View.VISIBLE);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) btnEditDone.getLayoutParams();
        layoutParams.horizontalBias = (float) 0.5;
        walletDa.setText(getText(R.string.credit_card));
        btnEditDone.setLayoutParams(layoutParams);
    }
}
