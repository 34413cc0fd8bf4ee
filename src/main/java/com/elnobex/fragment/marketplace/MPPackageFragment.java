/*
 * Shows a single package item from MPPrescriptionPurchaseActivity as a checkout step, with its
 * name, price, total and thumbnail. For is6ME items it shows the date chosen in the host in place
 * of the service tag. Tapping the item card leaves checkout for the marketplace item screen. When
 * is6ME is true it first asks through ExitCheckoutDialog, whose callback is onExit, the same
 * method the direct path calls. Next uses the same profile routing as the cart step: unfinished
 * profiles go to MPFSPActivity with route flags set on DAWApp, and all others move the host to
 * fragment 1.
 */
package com.elnobex.fragment.marketplace;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.data.network.model.marketplace.CartItemDetail;
import com.elnobex.dialogs.ExitCheckoutDialog;
import com.elnobex.marketplace.MPFSPActivity;
import com.elnobex.marketplace.MPPrescriptionPurchaseActivity;
import com.elnobex.marketplace.MarketplaceHomeMainActivity;
import com.elnobex.utils.AppUtils;

public class MPPackageFragment extends Fragment implements ExitCheckoutDialog.ExitCheckoutDialogCallback {


    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private TextView tvMedicine, tvPrice, tvTotal, tvPreferredDate, tvDiscountedPrice, disclaimerText, readMore, tvServiceTag;
    private Button btnNext;
    private CartItemDetail itemDetailsModel;
    private ImageView ivItemImg, closeDisclaimer;
    private CardView cvItem;
    private double updatedPrice;
    private RelativeLayout disclaimerContainer;
    /**
     * Copied from the item's require-consult flag. It chooses CONSULT or MARKETPLACE routing and
     * whether a PARTIAL profile is sent to finish its profile.
     */
    private boolean isConsultRequired;

    public MPPackageFragment() {
        // Required empty public constructor
    }


    /**
     * Stores both strings as fragment arguments so they survive recreation of the fragment.
     */
    public static MPPackageFragment newInstance(String param1, String param2) {
        MPPackageFragment fragment = new MPPackageFragment();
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mp_package, container, false);

        tvMedicine = view.findViewById(R.id.tvMedicine);
        tvPrice = view.findViewById(R.id.tvPrice);
        tvTotal = view.findViewById(R.id.tvTotal);
        tvServiceTag = view.findViewById(R.id.tvServiceTag);
        tvPreferredDate = view.findViewById(R.id.tvPreferredDate);
        cvItem = view.findViewById(R.id.cvItem);
        tvDiscountedPrice = view.findViewById(R.id.tvDiscountedPrice);
        ivItemImg = view.findViewById(R.id.ivItemImg);
        btnNext = view.findViewById(R.id.btnNext);

        cvItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // itemDetailsModel is only set when the host is MPPrescriptionPurchaseActivity;
                // otherwise taps on the card do nothing.
                if (itemDetailsModel != null) {
                    if (itemDetailsModel.is6ME()) {
                        // For is6ME items onExit runs only if the dialog calls back through
                        // ExitCheckoutDialogCallback.
                        ExitCheckoutDialog exitCheckoutDialog = ExitCheckoutDialog.newInstance(MPPackageFragment.this);
                        exitCheckoutDialog.show(getActivity().getSupportFragmentManager(), "VCA");
                    } else
                        onExit();
                }
            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A profile status of "NO", in any case, always goes to the profile activity. The
                // NRIC step is skipped only when no consult is required.
                if ("NO".equalsIgnoreCase(DAWApp.getInstance().isProfileUpdated())) {
                    DAWApp.getInstance().setFromMarket(true);
                    DAWApp.getInstance().setServiceRoute("marketplace");
                    if (isConsultRequired) {
                        DAWApp.getInstance().setSkipNRIC(false);
                        DAWApp.getInstance().setPromoRoute("CONSULT");
                    } else {
                        DAWApp.getInstance().setSkipNRIC(true);
                        DAWApp.getInstance().setPromoRoute("MARKETPLACE");
                    }
                    Intent fspIntent = new Intent(getActivity(), MPFSPActivity.class);
                    startActivity(fspIntent);
                } else if ("PARTIAL".equalsIgnoreCase(DAWApp.getInstance().isProfileUpdated()) && isConsultRequired) {
                    // partial pending fsp customer
                    DAWApp.getInstance().setFromMarket(true);
                    // A PARTIAL profile goes back through the profile activity only when a consult
                    // is required.
                    DAWApp.getInstance().setServiceRoute("marketplace");
                    DAWApp.getInstance().setSkipNRIC(false);
                    DAWApp.getInstance().setPromoRoute("CONSULT");
                    Intent fspIntent = new Intent(getActivity(), MPFSPActivity.class);
                    startActivity(fspIntent);
                } else {
                    // Normal flow moves straight to the host's next fragment; unlike the cart
                    // step, it logs no analytics.
                    if (getActivity() instanceof MPPrescriptionPurchaseActivity) {
                        ((MPPrescriptionPurchaseActivity) getActivity()).nextFragment(1);
                    }
                }
            }
        });

        // Values are read once when the view is built; later changes to the host's model are not
        // reflected here.
        if (getActivity() instanceof MPPrescriptionPurchaseActivity) {
            itemDetailsModel = ((MPPrescriptionPurchaseActivity) getActivity()).getItemDetailsModel();
            String selectedDate = ((MPPrescriptionPurchaseActivity) getActivity()).getSelectedDate();
            if (itemDetailsModel != null) {

                // is6ME items replace the service tag with the preferred date and show the price
                // at full opacity.
                if (itemDetailsModel.is6ME()) {
                    tvServiceTag.setVisibility(View.GONE);
                    tvPreferredDate.setVisibility(View.VISIBLE);
                    tvPreferredDate.setText(selectedDate);
                    tvPrice.setAlpha(1.0f);
                }
                tvMedicine.setText(itemDetailsModel.getName());
                tvPrice.setText(AppUtils.getAmountForLocale(DAWApp.getInstance().getCurrency(), itemDetailsModel.getPrice().floatValue()));
                // With a single item and no quantity, the total is the item's own price.
                tvTotal.setText(AppUtils.getAmountForLocale(DAWApp.getInstance().getCurrency(), itemDetailsModel.getPrice().floatValue()));
                isConsultRequired = itemDetailsModel.getRequireConsult();

                // Surrounding whitespace is trimmed before parsing. skipMemoryCache keeps a
                // recreated view from reusing an in-memory copy of the image.
                if (itemDetailsModel.getThumbnailImgUrl() != null) {
                    Uri imageUri = Uri.parse(itemDetailsModel.getThumbnailImgUrl().trim());
                    Glide.with(getActivity())
                            .load(imageUri)
                            .skipMemoryCache(true)
                            .into(ivItemImg);
                }
            }
        }

        disclaimerContainer = view.findViewById(R.id.delivery_disclaimer);
        disclaimerText = view.findViewById(R.id.dis_text);
        readMore = view.findViewById(R.id.see_more);
        closeDisclaimer = view.findViewById(R.id.close_disc);

        // A non-empty startup message is shown as a disclaimer banner the user can close.
        if (!TextUtils.isEmpty(DAWApp.getInstance().getStartupMessage())){
            disclaimerContainer.setVisibility(View.VISIBLE);
            disclaimerText.setText(DAWApp.getInstance().getStartupMessage());
        }else {
            disclaimerContainer.setVisibility(View.GONE);
        }

        closeDisclaimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                disclaimerContainer.setVisibility(View.GONE);
            }
        });

        readMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Expands the disclaimer to at most ten lines and hides the link that expanded it.
                readMore.setVisibility(View.GONE);
                disclaimerText.setMaxLines(10);
            }
        });
        return view;
    }

    @Override
    public void onExit() {
        if (itemDetailsModel != null) {
            Intent marketPlaceHomeIntent = new Intent(getActivity(), MarketplaceHomeMainActivity.class);
            marketPlaceHomeIntent.putExtra("FROM_CART", true);
            marketPlaceHomeIntent.putExtra("ITEMID", itemDetailsModel.getItemId());
            marketPlaceHomeIntent.putExtra("ITEMNAME", itemDetailsModel.getName());
            marketPlaceHomeIntent.putExtra("ITEMTYPE", itemDetailsModel.getCategoryItemType());
            marketPlaceHomeIntent.putExtra("ACTIONBAR_TITLE", itemDetailsModel.getName());
            getActivity().startActivity(marketPlaceHomeIntent);
        }
    }
}
