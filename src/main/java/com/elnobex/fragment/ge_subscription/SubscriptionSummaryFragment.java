/*
 * Shows a summary of the chosen subscription policy and the applicant's details, and only lets the
 * user go on to payment after the required boxes are ticked. onCreateView registers a local
 * receiver for "UPDATE_DETAILS", binds views and calls setViews, which reads the selected policy
 * and plan from the host GeSubscriptionEligibilityActivity, fills in the header, price and user
 * details, and wires the click handlers. The flags isTncChecked and isDecChecked decide whether
 * submit proceeds, while isConChecked is only handed to the host as an email opt-in. For country
 * "VN", or for a plan whose insurer is not "great eastern", the boxes are hidden and submit is
 * enabled straight away.
 */
package com.elnobex.fragment.ge_subscription;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.data.network.model.DAUser;
import com.elnobex.data.network.model.subscription.Plan;
import com.elnobex.data.network.model.subscription.Policy;
import com.elnobex.utils.AppUtils;
import com.elnobex.utils.DAHelper;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Locale;
import java.util.Objects;

public class SubscriptionSummaryFragment extends Fragment {
    @BindView(R.id.linearLayout2)
    LinearLayout linearLayout2;
    @BindView(R.id.separator2)
    View separator2;
    @BindView(R.id.tnc_tick)
    ImageView tncTick;
    @BindView(R.id.tnc_text)
    TextView tncText;
    @BindView(R.id.tnc)
    LinearLayout tnc;
    @BindView(R.id.declaration_tick)
    ImageView declarationTick;
    @BindView(R.id.declaration_text)
    TextView declarationText;
    @BindView(R.id.declaration)
    LinearLayout declaration;
    @BindView(R.id.contact_tick)
    ImageView contactTick;
    @BindView(R.id.contact_text)
    TextView contactText;
    @BindView(R.id.contact)
    LinearLayout contact;
    @BindView(R.id.submit)
    TextView submit;
    @BindView(R.id.error)
    TextView error;
    @BindView(R.id.linearLayout)
    LinearLayout linearLayout;

    /**
     * Bundle keys written by newInstance and read back in onCreate, so the two strings survive
     * fragment recreation.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    /**
     * Acceptance flags, all false at start. tncCheckUpdate, decCheckUpdate and conCheckUpdate
     * toggle them. startSubmission needs the first two to be true.
     */
    private boolean isTncChecked = false;
    private boolean isDecChecked = false;
    private boolean isConChecked = false;
    @BindView(R.id.llHeader)
    FrameLayout llHeader;
    @BindView(R.id.ivBanner)
    ImageView ivBanner;
    @BindView(R.id.tvSpecialLabel)
    TextView tvSpecialLabel;
    @BindView(R.id.text_header1)
    TextView textHeader1;
    @BindView(R.id.tvPlan)
    TextView tvPlan;
    @BindView(R.id.tvNote)
    TextView tvNote;
    @BindView(R.id.edit_subscription)
    TextView editSubscription;
    @BindView(R.id.separator)
    View separator;
    @BindView(R.id.text_header2)
    TextView textHeader2;
    @BindView(R.id.tvDetailsUser)
    TextView tvDetailsUser;
    @BindView(R.id.edit_user_details)
    TextView editUserDetails;
    @BindView(R.id.cardView)
    CardView cardView;
    /**
     * Filled in setViews from the host activity. They stay null when the host is not a
     * GeSubscriptionEligibilityActivity, and the header and box-text code then takes its fallback
     * paths.
     */
    Plan selectedPlan;
    Policy selectedPolicy;
    /**
     * Kept as a field so onDestroyView unregisters the same receiver that onCreateView registered.
     */
    LocalBroadcastManager localBroadcastManager;

    public SubscriptionSummaryFragment() {
        // Required empty public constructor
    }

    public static SubscriptionSummaryFragment newInstance(String param1, String param2) {
        SubscriptionSummaryFragment fragment = new SubscriptionSummaryFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Registration happens here and is undone in onDestroyView, so there is one registration
        // for each created view.
        localBroadcastManager = LocalBroadcastManager.getInstance(getContext());
        localBroadcastManager.registerReceiver(broadcastListener, new IntentFilter("UPDATE_DETAILS"));
        View v = inflater.inflate(R.layout.fragment_subscription_summary, container, false);
        // Binding must come before setViews, because setViews reads and changes the bound fields.
        ButterKnife.bind(this, v);
        setViews();
        return v;
    }

    @Override
    public void onDestroyView() {
        // Guards the case where onCreateView never ran and the manager was not set.
        if (localBroadcastManager != null) {
            localBroadcastManager.unregisterReceiver(broadcastListener);
        }
        super.onDestroyView();
    }

    private void setViews() {
        DAHelper.trackMixpanel("screenView", "GESummary");
        // For VN the acceptance rows are hidden and submit is made opaque and clickable.
        // startSubmission later forces the tnc and declaration flags to true for VN, so the hidden
        // boxes never block it.
        if ("VN".equalsIgnoreCase(DAWApp.getInstance().getCountry())) {
            separator2.setVisibility(View.INVISIBLE);
            tnc.setVisibility(View.GONE);
            declaration.setVisibility(View.GONE);
            contact.setVisibility(View.GONE);
            submit.setAlpha(1.0f);
            submit.setClickable(true);
        }
        editSubscription.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the host has exactly one policy, the app returns to
                // GeSubscriptionMainActivity with FLAG_ACTIVITY_CLEAR_TOP, which removes the
                // screens above it if it is already in the task. Otherwise the host activity is
                // finished, so the previous screen shows again.
                if (getActivity() instanceof GeSubscriptionEligibilityActivity && ((GeSubscriptionEligibilityActivity) getActivity()).getPolicySize() == 1) {
                    Intent intent = new Intent(getActivity(), GeSubscriptionMainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else getActivity().finish();
            }
        });
        // Sends the host back to fragment index 0. The cast fails with ClassCastException if the
        // host is another activity, and requireNonNull throws if the fragment is detached.
        editUserDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((GeSubscriptionEligibilityActivity) Objects.requireNonNull(getActivity())).setCurrentFragment(0);
            }
        });

        tnc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tncCheckUpdate();
            }
        });
        declaration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                decCheckUpdate();
            }
        });

        contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                conCheckUpdate();
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSubmission(v);
            }
        });

        // The policy and plan must be read before the header and checkbox sections below, because
        // they depend on them.
        if (getActivity() instanceof GeSubscriptionEligibilityActivity) {
            selectedPolicy = ((GeSubscriptionEligibilityActivity) getActivity()).getSelectedPolicy();
            selectedPlan = ((GeSubscriptionEligibilityActivity) getActivity()).getSelectedPlan();
        }

        if (selectedPolicy != null) {
            tvSpecialLabel.setText(selectedPolicy.getSpecialLabel());
            tvPlan.setText(selectedPolicy.getTitle());
            String currency = DAWApp.getInstance().getCurrency();
            // Locale.US fixes '.' as the decimal separator and %.2f rounds to two places. For
            // example, currency "USD" and price 12.5 give "USD 12.50 / Year".
            tvNote.setText(String.format(Locale.US, "%s %.2f", currency, selectedPolicy.getPrice()) + " / Year");
            // The banner is loaded only for a non-empty URL. The special label is then made
            // INVISIBLE, so it keeps its space but the banner shows in its place.
            if (!TextUtils.isEmpty(selectedPolicy.getBannerUrl())) {
                Glide.with(getContext()).load(selectedPolicy.getBannerUrl()).dontAnimate().into(ivBanner);
                ivBanner.setVisibility(View.VISIBLE);
                tvSpecialLabel.setVisibility(View.INVISIBLE);
            }
        }
        // "PROGRAMME".endsWith(type) is true when the type is "PROGRAMME" or a trailing part of
        // it. For such SG plans with a price below 0.01, the price line is hidden.
        if (selectedPlan != null && "PROGRAMME".endsWith(selectedPlan.getSubscriptionType()) && "SG".equalsIgnoreCase(DAWApp.getInstance().getCountry())) {
            if (selectedPolicy != null && selectedPolicy.getPrice() < 0.01) {
                tvNote.setVisibility(View.INVISIBLE);
            }
        }
        populateUserData();

        // The insurer name is compared to "great eastern" ignoring case. Any other non-null name
        // hides all three rows and sets all three flags to true, so submit and the contact opt-in
        // need no taps. A null plan or null insurer goes to the else branch.
        if (selectedPlan != null && selectedPlan.getInsurerName() != null && !selectedPlan.getInsurerName().equalsIgnoreCase("great eastern")) {
            tnc.setVisibility(View.GONE);
            declaration.setVisibility(View.GONE);
            contact.setVisibility(View.GONE);
            isTncChecked = true;
            isConChecked = true;
            isDecChecked = true;
            submit.setAlpha(1.0f);
            submit.setClickable(true);

        } else {
            if (selectedPlan != null) {
                // The plan's URL fills the placeholder in the string resource. Html.fromHtml turns
                // the markup into spans, and LinkMovementMethod makes the links in it tappable.
                tncText.setText(Html.fromHtml(String.format(Locale.US, getString(R.string.agree_to_tnc), selectedPlan.getTncUrl())));
                tncText.setMovementMethod(LinkMovementMethod.getInstance());

                contactText.setText(Html.fromHtml(String.format(Locale.US, getString(R.string.like_to_be_contacted_ge), selectedPlan.getWebsiteUrl())));
                contactText.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                // With no plan, an empty string fills the placeholder so the text still renders.
                tncText.setText(Html.fromHtml(String.format(Locale.US, getString(R.string.agree_to_tnc), "")));
                tncText.setMovementMethod(LinkMovementMethod.getInstance());

                contactText.setText(Html.fromHtml(String.format(Locale.US, getString(R.string.like_to_be_contacted_ge), "")));
                contactText.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
    }

    /**
     * Maps both null and "" to "", so the text built below never contains the word "null".
     */
    private String checkString(String str) {
        if (TextUtils.isEmpty(str)) return "";
        return str;
    }

    /**
     * Does nothing unless the host is GeSubscriptionEligibilityActivity. For the self case it
     * builds the text from the stored user JSON. Otherwise it builds it from values held by the
     * host. Called from setViews and again on each "UPDATE_DETAILS" broadcast.
     */
    private void populateUserData() {
        if (getActivity() instanceof GeSubscriptionEligibilityActivity) {
            if (((GeSubscriptionEligibilityActivity) getActivity()).isForSelf()) {
                String userJson = AppUtils.getUserData(getContext());
                // With no stored JSON, tvDetailsUser keeps whatever text it had.
                if (userJson != null) {
                    // Any exception from parsing, from getAsJsonObject on non-object JSON, or from
                    // Gson mapping is caught and ignored, so the text stays unchanged.
                    try {
                        JsonParser parser = new JsonParser();
                        JsonObject json = parser.parse(userJson).getAsJsonObject();
                        Gson gson = new Gson();
                        DAUser daUser = gson.fromJson(json, DAUser.class);
                        if (daUser != null) {
                            String userDetail;
                            // The name line is always written. Date of birth and email are added
                            // only when non-empty, and the phone goes last with no trailing
                            // newline. For example, first "A", last null, dob "", email "e" and
                            // phone "1" give "A \ne\n1".
                            if ("VN".equalsIgnoreCase(DAWApp.getInstance().getCountry())) {
                                userDetail = checkString(daUser.firstName)+" "+checkString(daUser.lastName)+"\n";
                                if (!checkString(daUser.dob).isEmpty())
                                    userDetail = userDetail + checkString(daUser.dob) + "\n";
                                if (!checkString(daUser.email).isEmpty())
                                    userDetail = userDetail + checkString(daUser.email) + "\n";
                                userDetail = userDetail + checkString(daUser.phoneNumber);
                            } else {
                                // For other countries the ID number and nationality take the place
                                // of date of birth and email, with the same skip-if-empty rule.
                                userDetail = checkString(daUser.firstName) +" "+checkString(daUser.lastName) + "\n";
                                if (!checkString(daUser.idNumber).isEmpty())
                                    userDetail = userDetail + checkString(daUser.idNumber) + "\n";
                                if (!checkString(daUser.nationality).isEmpty())
                                    userDetail = userDetail + checkString(daUser.nationality) + "\n";
                                userDetail = userDetail + checkString(daUser.phoneNumber);
                            }
                            tvDetailsUser.setText(userDetail);
                        }
                    } catch (Exception e) {
                    }
                }
            } else {
                String fullname = ((GeSubscriptionEligibilityActivity) getActivity()).getFullname();
                String nric = ((GeSubscriptionEligibilityActivity) getActivity()).getNric();
                String dob = ((GeSubscriptionEligibilityActivity) getActivity()).getDob();
                String email = ((GeSubscriptionEligibilityActivity) getActivity()).getEmail();
                String nationality = ((GeSubscriptionEligibilityActivity) getActivity()).getNationality();
                String phone = ((GeSubscriptionEligibilityActivity) getActivity()).getPhone();
                String userDetail = "";
                // Unlike the self branch, every line is always written, so missing values show as
                // blank lines. For example, only phone "1" set gives "\n\n\n1".
                if ("VN".equalsIgnoreCase(DAWApp.getInstance().getCountry())) {
                    userDetail = checkString(fullname) + "\n" + checkString(dob) + "\n" + checkString(email) + "\n" + checkString(phone);
                } else {
                    userDetail = checkString(fullname) + "\n" + checkString(nric) + "\n" + checkString(nationality) + "\n" + checkString(phone);
                }
                tvDetailsUser.setText(userDetail);
            }
        }
    }

    /**
     * For VN both required flags are forced true, so submit always advances there. Elsewhere both
     * must be true, or the error text is shown. The box handlers hide the error again when a box
     * is ticked.
     */
    private void startSubmission(View v) {
        if ("VN".equalsIgnoreCase(DAWApp.getInstance().getCountry())) {
            isTncChecked = true;
            isDecChecked = true;
        }
        if (isTncChecked && isDecChecked) {
            DAHelper.trackMixpanel("nextTappedOnSummary", "SummaryScreen");
            callNextFragment(v);
        } else {
            error.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Asks the host to show step index 2 with a new SubscriptionPaymentFragment, passing on the
     * tapped view.
     */
    private void callNextFragment(View v) {
        ((GeSubscriptionEligibilityActivity) Objects.requireNonNull(getActivity())).setCurrentFragment(2, v, new SubscriptionPaymentFragment());
    }

    /**
     * Flips the flag and the tick image, and hides the error when the box is ticked. It then
     * recomputes submit: opaque and clickable only when both required flags are true, otherwise
     * alpha 0.5 and not clickable.
     */
    private void tncCheckUpdate() {
        if (isTncChecked) {
            isTncChecked = false;
            tncTick.setBackgroundResource(R.drawable.no_cb);
        } else {
            error.setVisibility(View.GONE);
            isTncChecked = true;
            tncTick.setBackgroundResource(R.drawable.yes_cb);
        }
        if (isTncChecked && isDecChecked) {
            submit.setAlpha(1.0f);
            submit.setClickable(true);
        } else {
            submit.setAlpha(0.5f);
            submit.setClickable(false);
        }
    }

    /**
     * Mirrors tncCheckUpdate for the declaration box. The enable rule must stay the same in both
     * methods, or submit could look enabled in one path and not the other.
     */
    private void decCheckUpdate() {
        if (isDecChecked) {
            isDecChecked = false;
            declarationTick.setBackgroundResource(R.drawable.no_cb);

        } else {
            error.setVisibility(View.GONE);
            isDecChecked = true;
            declarationTick.setBackgroundResource(R.drawable.yes_cb);
        }
        if (isTncChecked && isDecChecked) {
            submit.setAlpha(1.0f);
            submit.setClickable(true);
        } else {
            submit.setAlpha(0.5f);
            submit.setClickable(false);
        }
    }

    /**
     * Has no effect on submit. Each tap passes the new state to the host as the email opt-in.
     */
    private void conCheckUpdate() {
        if (isConChecked) {
            isConChecked = false;
            contactTick.setBackgroundResource(R.drawable.no_cb);
        } else {
            isConChecked = true;
            contactTick.setBackgroundResource(R.drawable.yes_cb);
        }
        if (getActivity() instanceof GeSubscriptionEligibilityActivity) {
            ((GeSubscriptionEligibilityActivity) getActivity()).setEmailOptIn(isConChecked);
        }
    }


    /**
     * Created when the fragment is built, so it already exists when onCreateView registers it. It
     * re-renders the user details for the "UPDATE_DETAILS" action only.
     */
    private BroadcastReceiver broadcastListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("UPDATE_DETAILS")) {
                populateUserData();
            }
        }
    };

}
