/*
 * Shows the detail screen for one membership item: it takes a category type and item id as
 * fragment arguments, posts them with the user's group id to the membership details endpoint, and
 * parses the reply into a MemberItemDetail. setViews then fills the header, benefits, terms,
 * address, contact, remarks and opening-hours sections, hiding each section whose text is null or
 * empty, and wires the website, call, email and directions buttons to outside apps. Each section's
 * body is opened or closed by its header or arrow through the static expand and collapse height
 * animations, and the body's visibility serves as the open state. The favourite toggle posts each
 * change and, on failure, flips itself back under the revertingFavourite flag so the revert is not
 * posted again. Views are bound with ButterKnife in onCreateView and unbound in onDestroyView, so
 * the network callbacks that touch views first check getView() or favButton.
 */
package com.elnobex.membership;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.core.text.HtmlCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.data.network.NetworkClient;
import com.elnobex.data.network.model.membership.MemberItemDetail;
import com.elnobex.utils.AppUtils;
import com.elnobex.utils.DialogUtils;
import com.elnobex.utils.FragmentUtils;
import com.facebook.cache.common.CacheKey;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Most fields are ButterKnife-bound views; they are only valid between the bind in onCreateView
 * and the unbind in onDestroyView.
 */
public class ItemDetailFragment extends Fragment {
    @BindView(R.id.name)
    TextView name;

    /**
     * Bundle keys shared by newInstance and onCreate; ARG_PARAM1 carries the category type and
     * ARG_PARAM2 carries the item id.
     */
    private static final String ARG_PARAM1 = "categoryType";
    private static final String ARG_PARAM2 = "itemId";

    @BindView(R.id.iv_back_arrow)
    ImageView ivBackArrow;
    private Unbinder unbinder;
    /**
     * Parsed reply of the last successful details request; it stays null until that callback runs.
     */
    private MemberItemDetail memberItemDetail;
    @BindView(R.id.banner)
    SimpleDraweeView banner;

    @BindView(R.id.desc)
    TextView desc;



    @BindView(R.id.fav_button)
    ToggleButton favButton;
    @BindView(R.id.remarks)
    TextView remarks;
    @BindView(R.id.more_benefits)
    TextView moreBenefits;

    /**
     * Body views of the collapsible sections; their visibility is the open or closed state that
     * every toggle handler reads.
     */
    @BindView(R.id.remarks_text)
    TextView remarksText;
    @BindView(R.id.opening_hours)
    TextView openingHours;
    @BindView(R.id.opening_hours_web_view)
    TextView openingHoursWebView;


    @BindView(R.id.contact)
    TextView contact;
    @BindView(R.id.contact_text)
    TextView contactText;

    @BindView(R.id.address)
    TextView address;
    @BindView(R.id.address_text)
    TextView addressText;

    @BindView(R.id.tnc)
    TextView tnc;
    @BindView(R.id.tnc_text)
    TextView tncText;

    /**
     * Arrow icons for the address, contact, remarks, opening-hours and terms sections, in that
     * order from drop to drop5; each one rotates to 180 degrees when its section opens and back to
     * 0 when it closes.
     */
    @BindView(R.id.drop)
    ImageView drop;
    @BindView(R.id.drop2)
    ImageView drop2;
    @BindView(R.id.drop3)
    ImageView drop3;
    @BindView(R.id.drop4)
    ImageView drop4;
    @BindView(R.id.drop5)
    ImageView drop5;
    @BindView(R.id.separator1)
    View separator1;
    @BindView(R.id.separator2)
    View separator2;

    @BindView(R.id.tv_title)
    TextView tvTitle;

    @BindView(R.id.iv_close_icon)
    ImageView ivCloseIcon;

    /**
     * Copied from the fragment arguments in onCreate and reused in both request bodies; getDetails
     * needs itemId to hold a decimal integer.
     */
    private String categoryType;
    private String itemId;

    // Set while the toggle is reverted after a failed request, so the revert is not sent again
    private boolean revertingFavourite;

    @BindView(R.id.logo_holder)
    LinearLayout logoHolder;

    @BindView(R.id.benefits)
    TextView benefits;
    @BindView(R.id.benefits_text)
    TextView benefitsText;

    /**
     * Arrow shown with the benefits header; setViews only changes its visibility and attaches no
     * click handler to it.
     */
    @BindView(R.id.dropo)
    ImageView dropo;

    @BindView(R.id.separator_benefits)
    View separatorBenefits;

    @BindView(R.id.separator_desc)
    View separatorDesc;

    @BindView(R.id.separator_tnc)
    View separatorTnc;

    @BindView(R.id.separator_remarks)
    View separatorRemarks;

    @BindView(R.id.separator_contact)
    View separatorContact;

    @BindView(R.id.separator_address)
    View separatorAddress;

    @BindView(R.id.separator_opening_hours)
    View separatorOpeningHours;

    /**
     * Action buttons whose visibility setViews derives from the same detail fields that control
     * the sections.
     */
    @BindView(R.id.rlyt_website)
    RelativeLayout rlytWebsite;

    @BindView(R.id.rlyt_call)
    RelativeLayout rlytCall;

    @BindView(R.id.rlyt_directions)
    RelativeLayout rlytDirections;

    @BindView(R.id.rlyt_email)
    RelativeLayout rlytEmail;

    @BindView(R.id.imgWebsite)
    ImageView imgWebsite;

    @BindView(R.id.imgCall)
    ImageView imgCall;

    @BindView(R.id.imgDirection)
    ImageView imgDirection;

    /**
     * Built once in onCreate, shown while the details request runs, and dismissed in both of that
     * request's callbacks.
     */
    private Dialog progressDialog;

    @BindView(R.id.imgEmail)
    ImageView imgEmail;



    /**
     * Stores the two strings as arguments so the fragment can read them back in onCreate after
     * being re-created; param1 is the category type and param2 is the item id.
     */
    public static ItemDetailFragment newInstance(String param1, String param2) {
        ItemDetailFragment fragment = new ItemDetailFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbind the bound fields are null, which is why the details callback checks
        // getView() before it calls setViews.
        unbinder.unbind();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment is built without newInstance; categoryType and
        // itemId then stay null, and Integer.parseInt in getDetails would throw on the id.
        if (getArguments() != null) {
            categoryType = getArguments().getString(ARG_PARAM1);
            itemId = getArguments().getString(ARG_PARAM2);
        }
        // Created here, before onCreateView, so getDetails can show it as soon as the layout is
        // bound.
        progressDialog = DialogUtils.getProgressBar(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_item_detail, container, false);
        // Binding has to come before getDetails, because its callback and setViews write into
        // these fields.
        unbinder = ButterKnife.bind(this, view);
        getDetails();
        // The close icon in the shared header is hidden on this screen, and navigation goes
        // through the back arrow wired in setViews.
        ivCloseIcon.setVisibility(View.INVISIBLE);
        return view;
    }

    /**
     * Builds the body from the user's group id, the numeric item id and the category type, shows
     * the progress dialog, and times the call with a Firebase Performance trace. For item id "42"
     * and category "A", the body carries itemId as the number 42 and categoryType as "A". A null
     * or non-numeric id makes Integer.parseInt throw before the dialog is shown or any request is
     * sent.
     */
    private void getDetails() {
        JsonObject jsonObject = new JsonObject();
        JsonArray categoryTypeArray = new JsonArray();
        jsonObject.addProperty("groupId", DAWApp.getInstance().getUserGroup().groupId);
        jsonObject.addProperty("itemId", Integer.parseInt(itemId));
        jsonObject.addProperty("categoryType", categoryType);
        DialogUtils.startCircularProgress(progressDialog);
        String token = AppUtils.getFirebaseAppToken(getActivity());
        Trace myTrace = FirebasePerformance.getInstance().newTrace("getItemDetails");
        myTrace.start();
        NetworkClient.MembershipApi.getMemberShipItemDetails(token, jsonObject, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject mainResponseJO, Response response) {
                // The trace and the dialog are stopped on both outcomes, so neither stays open
                // whatever the reply is.
                myTrace.stop();
                DialogUtils.stopCircularProgress(progressDialog);
                // getView() is null once the view has been destroyed, and setViews would then
                // write into unbound fields, so the reply is dropped in that case.
                if (mainResponseJO != null && getView() != null) {
                    Gson gson = new Gson();
                    // Concatenating with an empty string turns the JsonObject into its JSON text,
                    // which Gson then maps onto MemberItemDetail.
                    memberItemDetail = gson.fromJson(mainResponseJO + "", MemberItemDetail.class);
                    setViews(memberItemDetail);

                }
            }

            @Override
            public void failure(RetrofitError error) {
                myTrace.stop();
                DialogUtils.stopCircularProgress(progressDialog);
                // A 401 status only asks the app to refresh its token, and the request is not
                // retried here; on any failure setViews is never called.
                if (error != null && error.getResponse() != null && error.getResponse().getStatus() == 401) {
                    DAWApp.getInstance().refreshToken();
                }
            }
        });
    }

    /**
     * Fills every section from one parsed detail and attaches all the click handlers, once for
     * each successful reply. A section's header, arrow and separator are shown only when its text
     * is non-null and non-empty. The favourite listener is attached last, after the toggle's
     * initial state has been set.
     */
    public void setViews(final MemberItemDetail details) {

        // A missing or empty name hides the name view, while tvTitle below still receives the same
        // value.
        if (details.getName() != null && !TextUtils.isEmpty(details.getName())) {
            name.setText(details.getName());
        } else {
            name.setVisibility(View.GONE);
        }
        // The more-benefits link appears only when a long-benefits value exists; its click handler
        // below opens that value as a URI.
        if (details.getLongBenefits() != null && !TextUtils.isEmpty(details.getLongBenefits())) {
            moreBenefits.setVisibility(View.VISIBLE);

        }

        tvTitle.setText(details.getName());


        // Every collapsible body starts hidden, so the toggle handlers' visibility checks begin
        // from the closed state; expand measures a body again when revealing it.
        benefitsText.setVisibility(View.GONE);
        tncText.setVisibility(View.GONE);
        addressText.setVisibility(View.GONE);
        contactText.setVisibility(View.GONE);
        remarksText.setVisibility(View.GONE);
        openingHoursWebView.setVisibility(View.GONE);


        // The short description has no collapsible body and no else branch; when present it is
        // shown directly.
        if (details.getShortDescription() != null && !TextUtils.isEmpty(details.getShortDescription())) {
            desc.setVisibility(View.VISIBLE);
            separatorDesc.setVisibility(View.VISIBLE);
            desc.setText(details.getShortDescription());
        }
        if (details.getShortBenefits() != null && !TextUtils.isEmpty(details.getShortBenefits())) {
            // Unlike the other sections, the benefits body is made visible at once, so this
            // section is shown open.
            benefitsText.setVisibility(View.VISIBLE);
            benefits.setVisibility(View.VISIBLE);
            dropo.setVisibility(View.VISIBLE);
            separatorBenefits.setVisibility(View.VISIBLE);
            // Benefits, terms, address and opening-hours text is rendered as HTML in legacy mode,
            // so tags in the server text become spans; the description and remarks are set as
            // plain text.
            benefitsText.setText(HtmlCompat.fromHtml(details.getShortBenefits(), HtmlCompat.FROM_HTML_MODE_LEGACY));

        } else {
            benefitsText.setVisibility(View.GONE);
            benefits.setVisibility(View.GONE);
            dropo.setVisibility(View.GONE);
            separatorBenefits.setVisibility(View.GONE);

        }

        moreBenefits.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri webPage = Uri.parse(details.getLongBenefits());
                Intent webIntent = new Intent(Intent.ACTION_VIEW);
                webIntent.setData(webPage);
                // When no app can handle the view intent, startActivity throws and the catch shows
                // an error message instead.
                try {
                    startActivity(webIntent);
                } catch (Exception e) {
                    DialogUtils.showErrorMessage(getActivity(), "Unable to open the link.");
                }

            }
        });


        if (details.getTermsConditions() != null && !TextUtils.isEmpty(details.getTermsConditions())) {
            tnc.setVisibility(View.VISIBLE);
            drop5.setVisibility(View.VISIBLE);
            separatorTnc.setVisibility(View.VISIBLE);
            tncText.setText(HtmlCompat.fromHtml(details.getTermsConditions(), HtmlCompat.FROM_HTML_MODE_LEGACY));

        } else {
            tnc.setVisibility(View.GONE);
            tncText.setVisibility(View.GONE);
            drop5.setVisibility(View.GONE);
            separatorTnc.setVisibility(View.GONE);

        }
        if (details.getAddress() != null && !TextUtils.isEmpty(details.getAddress())) {
            address.setVisibility(View.VISIBLE);
            drop.setVisibility(View.VISIBLE);
            separatorAddress.setVisibility(View.VISIBLE);
            addressText.setText(HtmlCompat.fromHtml(details.getAddress(), HtmlCompat.FROM_HTML_MODE_LEGACY));

        } else {
            addressText.setVisibility(View.GONE);
            address.setVisibility(View.GONE);
            drop.setVisibility(View.GONE);
            separatorAddress.setVisibility(View.GONE);

        }

        if (details.getPhoneNumber() != null && !TextUtils.isEmpty(details.getPhoneNumber())) {
            contact.setVisibility(View.VISIBLE);
            drop2.setVisibility(View.VISIBLE);
            separatorContact.setVisibility(View.VISIBLE);
            // The label has two spaces so the colour span can start at index 7. For the number
            // 12345 the text is "Phone:  12345", 13 characters long, and the span covers indices 7
            // to 13: the second space and the digits.
            SpannableString content = new SpannableString("Phone:  " + details.getPhoneNumber());
            // SPAN_INCLUSIVE_INCLUSIVE gives the same colour to text inserted at either end of the
            // span; the colour is parsed from a hex string.
            content.setSpan(new ForegroundColorSpan(Color.parseColor("#00c0d5")), 7, content.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            contactText.setText(content);
            contactText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Uri number = Uri.parse("tel:" + details.getPhoneNumber());
                    Intent callIntent = new Intent(Intent.ACTION_DIAL, number);
                    // resolveActivity checks for a dialer before starting it, so a device without
                    // one gets an error message rather than an exception. ACTION_DIAL only opens
                    // the dialer with the number filled in.
                    if (callIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                        startActivity(callIntent);
                    } else {
                        DialogUtils.showErrorMessage(getActivity(), "Unable to make the call.");

                    }
                }
            });

        } else {
            contactText.setVisibility(View.GONE);
            contact.setVisibility(View.GONE);
            drop2.setVisibility(View.GONE);
            separatorContact.setVisibility(View.GONE);

        }


        if (details.getRemarks() != null && !TextUtils.isEmpty(details.getRemarks())) {
            remarks.setVisibility(View.VISIBLE);
            drop3.setVisibility(View.VISIBLE);
            separatorRemarks.setVisibility(View.VISIBLE);
            remarksText.setText(details.getRemarks());

        } else {
            remarksText.setVisibility(View.GONE);
            remarks.setVisibility(View.GONE);
            drop3.setVisibility(View.GONE);
            separatorRemarks.setVisibility(View.GONE);

        }
        if (details.getOpeningHours() != null && !TextUtils.isEmpty(details.getOpeningHours())) {
            openingHours.setVisibility(View.VISIBLE);
            drop4.setVisibility(View.VISIBLE);
            separatorOpeningHours.setVisibility(View.VISIBLE);
            openingHoursWebView.setText(HtmlCompat.fromHtml(details.getOpeningHours(), HtmlCompat.FROM_HTML_MODE_LEGACY));
        } else {
            openingHoursWebView.setVisibility(View.GONE);
            openingHours.setVisibility(View.GONE);
            drop4.setVisibility(View.GONE);
            separatorOpeningHours.setVisibility(View.GONE);

        }

        if (details.getImgUrl() != null) {
            // A lowest permitted level of DISK_CACHE stops a request built this way from going to
            // the network.
            ImageRequest request = ImageRequestBuilder
                    .newBuilderWithSource(Uri.parse(details.getImgUrl()))
                    .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.DISK_CACHE)
                    .build();

            // Looks up the encoded-image key for this request in the main disk cache. A hit shows
            // the cached file through a controller built on the request and reuses the old
            // controller. A miss falls back to setImageURI, which loads the URL normally.
            CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(request, null);
            boolean isInCache = ImagePipelineFactory.getInstance().getMainFileCache().hasKey(cacheKey);
            if (isInCache) {
                AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setImageRequest(request).setOldController(banner.getController()).build();
                banner.setController(controller);
            } else {
                banner.setImageURI(details.getImgUrl());
            }
        }


        // The arrow and header listeners below follow one rule for each section: the body's
        // current visibility decides whether to collapse it and rotate the arrow to 0, or expand
        // it and rotate the arrow to 180. Tapping the header or the arrow therefore gives the same
        // result.
        drop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (addressText.getVisibility() == View.VISIBLE) {
                    collapse(addressText);
                    drop.animate().rotation(0).start();

                } else {
                    expand(addressText);
                    drop.animate().rotation(180).start();
                }
            }
        });
        drop2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (contactText.getVisibility() == View.VISIBLE) {
                    collapse(contactText);
                    drop2.animate().rotation(0).start();


                } else {
                    expand(contactText);
                    drop2.animate().rotation(180).start();

                }
            }
        });
        drop3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (remarksText.getVisibility() == View.VISIBLE) {
                    collapse(remarksText);
                    drop3.animate().rotation(0).start();
                } else {
                    expand(remarksText);
                    drop3.animate().rotation(180).start();
                }
            }
        });
        drop4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (openingHoursWebView.getVisibility() == View.VISIBLE) {
                    collapse(openingHoursWebView);
                    drop4.animate().rotation(0).start();

                } else {
                    expand(openingHoursWebView);
                    drop4.animate().rotation(180).start();
                }
            }
        });

        drop5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tncText.getVisibility() == View.VISIBLE) {
                    collapse(tncText);
                    drop5.animate().rotation(0).start();
                } else {
                    expand(tncText);
                    drop5.animate().rotation(180).start();
                }
            }
        });


        address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (addressText.getVisibility() == View.VISIBLE) {
                    collapse(addressText);
                    drop.animate().rotation(0).start();
                } else {
                    expand(addressText);
                    drop.animate().rotation(180).start();
                }
            }
        });


        contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (contactText.getVisibility() == View.VISIBLE) {
                    collapse(contactText);
                    drop2.animate().rotation(0).start();

                } else {
                    expand(contactText);
                    drop2.animate().rotation(180).start();
                }
            }
        });

        remarks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (remarksText.getVisibility() == View.VISIBLE) {
                    collapse(remarksText);
                    drop3.animate().rotation(0).start();
                } else {
                    expand(remarksText);
                    drop3.animate().rotation(180).start();
                }
            }

        });

        openingHours.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (openingHoursWebView.getVisibility() == View.VISIBLE) {
                    collapse(openingHoursWebView);
                    drop4.animate().rotation(0).start();
                } else {
                    expand(openingHoursWebView);
                    drop4.animate().rotation(180).start();
                }
            }

        });
        tnc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tncText.getVisibility() == View.VISIBLE) {
                    collapse(tncText);
                    drop5.animate().rotation(0).start();
                } else {
                    expand(tncText);
                    drop5.animate().rotation(180).start();
                }
            }
        });


        // Pops this fragment off the activity's back stack through a shared helper.
        ivBackArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentUtils.popBackStackFragment(getActivity());
            }
        });

        // The action buttons use the same presence test as the sections: call needs a phone
        // number, website a URL, email an address, and directions both a latitude and a longitude
        // string.
        if (details.getPhoneNumber() != null && !TextUtils.isEmpty(details.getPhoneNumber())) {
            rlytCall.setVisibility(View.VISIBLE);
        } else {
            rlytCall.setVisibility(View.GONE);
        }
        if (details.getWebsiteUrl() != null && !TextUtils.isEmpty(details.getWebsiteUrl())) {
            rlytWebsite.setVisibility(View.VISIBLE);
        } else {
            rlytWebsite.setVisibility(View.GONE);
        }

        if (details.getEmail() != null && !TextUtils.isEmpty(details.getEmail())) {
            rlytEmail.setVisibility(View.VISIBLE);
        } else {
            rlytEmail.setVisibility(View.GONE);
        }

        if (details.getLatitude() != null && details.getLongitude() != null && !TextUtils.isEmpty(details.getLatitude())
                && !TextUtils.isEmpty(details.getLongitude())) {
            rlytDirections.setVisibility(View.VISIBLE);
        } else {
            rlytDirections.setVisibility(View.GONE);
        }


        rlytEmail.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Sends an ACTION_SENDTO intent with a mailto URI and a fixed subject; when no
                // activity resolves it, the user is asked to set up an email client.
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse("mailto:" + details.getEmail())); // only email apps should handle this
                intent.putExtra(Intent.EXTRA_SUBJECT, "General Enquiries");
                if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                    startActivity(intent);
                } else {
                    DialogUtils.showErrorMessage(getActivity(), "Please set up your email client");
                }

            }
        });

        rlytWebsite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri webPage = Uri.parse(details.getWebsiteUrl());
                Intent webIntent = new Intent(Intent.ACTION_VIEW, webPage);
                // Opening the website URI fails when nothing can handle it; any exception from
                // startActivity is caught and reported as an error message.
                try {
                    startActivity(webIntent);
                } catch (Exception e) {
                    DialogUtils.showErrorMessage(getActivity(), "Unable to open the web link.");

                }
            }
        });


        rlytCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button uses try/catch where the contact text uses resolveActivity, and both
                // show the same message when no dialer is available.
                Uri number = Uri.parse("tel:" + details.getPhoneNumber());
                Intent callIntent = new Intent(Intent.ACTION_DIAL, number);
                try {
                    startActivity(callIntent);
                } catch (Exception e) {
                    DialogUtils.showErrorMessage(getActivity(), "Unable to make the call.");
                }


            }
        });
        rlytDirections.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Directions use the app's last known location as the start point, and the tap
                // does nothing when that location is null. For a current position of 10.0,20.0 and
                // item coordinates "11.5" and "21.5", the URI ends with
                // saddr=10.0,20.0&daddr=11.5,21.5. The chooser then lets the user pick the app
                // that handles it.
                Location location = DAWApp.getInstance().getLocation();
                if (location != null) {
                    String uri = "http://maps.google.com/maps?f=d&hl=en&saddr=" + location.getLatitude() + "," + location.getLongitude() + "&daddr=" + details.getLatitude() + "," + details.getLongitude();
                    Intent i = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(uri));
                    startActivity(Intent.createChooser(i, "Select an application"));
                }


            }
        });

        // The initial state is set before the listener is attached, so showing the saved favourite
        // does not post a change.
        favButton.setChecked(details.getIsFavourite());

        favButton.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // setChecked fires this listener synchronously, so the flag is still true when the
                // failure callback's revert arrives here.
                if (revertingFavourite) {
                    return;
                }
                startFlagChangeForFavourite(isChecked);
            }
        });
    }


    /**
     * Posts the new favourite state with the group id, the item id string and the category as the
     * favourite type, timing the call with its own trace. On success the host activity is notified
     * if it is a MembershipMainActivity that is not finishing. On failure the toggle is flipped
     * back.
     */
    private void startFlagChangeForFavourite(final boolean isChecked) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("groupId", DAWApp.getInstance().getUserGroup().groupId);
        jsonObject.addProperty("itemId", itemId);
        jsonObject.addProperty("favourite", isChecked);
        jsonObject.addProperty("favouriteType", categoryType);
        String token = AppUtils.getFirebaseAppToken(getActivity());
        Trace myTrace = FirebasePerformance.getInstance().newTrace("setFavorites");
        myTrace.start();
        NetworkClient.MembershipApi.setMemberShipFavorites(token, jsonObject, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject mainResponseJO, Response response) {
                myTrace.stop();
                // getActivity() is null after detach, and instanceof is false for null, so a
                // detached fragment skips the message.
                if (getActivity() instanceof MembershipMainActivity && !getActivity().isFinishing()) {
                    ((MembershipMainActivity) getActivity()).sendMessage("fav_clinic_list", itemId, isChecked);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                myTrace.stop();
                // favButton is null once the view is unbound, and then there is nothing to revert.
                // The flag is cleared right after the call so that later user taps are posted
                // again.
                if (favButton != null) {
                    revertingFavourite = true;
                    favButton.setChecked(!isChecked);
                    revertingFavourite = false;
                }
                DialogUtils.stopCircularProgress(progressDialog);
                // As in getDetails, a 401 status only triggers a token refresh.
                if (error != null && error.getResponse() != null && error.getResponse().getStatus() == 401) {
                    DAWApp.getInstance().refreshToken();
                }
            }
        });
    }


    /**
     * Animates a view open, from 1 pixel to its full content height, over 300 ms with
     * deceleration. The view is measured at its parent's exact width with unbounded height, so
     * wrapped text gets its real line count; a body measuring 240 px steps from 1 to 240. The view
     * must have a parent, because the parent's width is read through a cast.
     */
    public static void expand(final View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(((View) view.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int actualHeight = view.getMeasuredHeight();
        // The height is set before the view becomes visible, so its first layout pass uses the
        // small height rather than the full size.
        view.getLayoutParams().height = 1;
        view.setVisibility(View.VISIBLE);
        ValueAnimator animator = ValueAnimator.ofInt(1, actualHeight);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame writes the animated height into the layout params and requests
                // layout, because changing the params alone does not trigger a new layout pass.
                view.getLayoutParams().height = (int) animation.getAnimatedValue();
                view.requestLayout();
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Switching to WRAP_CONTENT at the end lets the body grow or shrink with later
                // content instead of keeping the measured pixel height.
                view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.setDuration(300);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
    }

    /**
     * Animates a view shut, from its last measured height to 0, over 300 ms, then marks it GONE so
     * the toggle handlers read it as closed. The layout height is left at 0, and expand overwrites
     * it before showing the view again, so the two are meant to be used as a pair.
     */
    public static void collapse(final View view) {
        int actualHeight = view.getMeasuredHeight();
        ValueAnimator animator = ValueAnimator.ofInt(actualHeight, 0);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.getLayoutParams().height = (int) animation.getAnimatedValue();
                view.requestLayout();
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.setDuration(300);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
    }
}
