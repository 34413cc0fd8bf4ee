/*
 * Shows the cart step of a purchase flow hosted by MPPrescriptionPurchaseActivity: it fetches the
 * cart from the marketplace API, lists it in a RecyclerView and sums price times quantity into a
 * rounded total. Each fetch refills cartItemList, refreshes the adapter and recomputes the total.
 * It then hands the purchase items, price and an item id to the host activity and broadcasts
 * UPDATE_PRICE locally. The delete and quantity dialogs get this fragment as their helper and call
 * refreshCart, which refetches the whole cart. Next either sends an unfinished profile to
 * MPFSPActivity with route flags set on DAWApp, or logs checkout analytics and asks the host for
 * fragment 1.
 */
package com.elnobex.fragment.marketplace;

import android.content.Intent;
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
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.data.network.NetworkClient;
import com.elnobex.data.network.model.marketplace.CartItemDetail;
import com.elnobex.data.network.model.marketplacev2.CategoryItem;
import com.elnobex.data.network.model.purchase.PurchaseItem;
import com.elnobex.marketplace.CartPurchaseHelper;
import com.elnobex.marketplace.DeleteCartItemDialogFragment;
import com.elnobex.marketplace.MPFSPActivity;
import com.elnobex.marketplace.MPPrescriptionPurchaseActivity;
import com.elnobex.marketplace.UpdateCartItemDialogFragment;
import com.elnobex.marketplace.adapter.CartItemAdapter;
import com.elnobex.utils.AppUtils;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MPItemFragment extends Fragment implements CartItemAdapter.CartItemClickListener, CartPurchaseHelper {


    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private TextView tvMedicine, tvPrice, tvTotal, disclaimerText, readMore;
    private RelativeLayout disclaimerContainer;
    private Button btnNext;
    /**
     * Comes from the host activity, so it is only set when the host is
     * MPPrescriptionPurchaseActivity.
     */
    private CartItemDetail itemDetailsModel;
    /**
     * Cart total, rebuilt from zero by each updateTotal call and reported to the host and to
     * analytics.
     */
    private double updatedPrice;
    private ImageView closeDisclaimer;
    LocalBroadcastManager localBroadcastManager;
    /**
     * Shared with cartItemAdapter. It is cleared and refilled in place, never reassigned, so the
     * adapter keeps seeing the same list object.
     */
    private List<CategoryItem> cartItemList = new ArrayList<>();
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private CardView empty_cart;
    private CartItemAdapter cartItemAdapter;
    /**
     * Decides whether the profile flow is routed as CONSULT and whether a PARTIAL profile must go
     * through it.
     */
    private boolean isConsultRequired;

    private FirebaseAnalytics mFirebaseAnalytics;
    private AppEventsLogger mFbLogger;
    /**
     * Cart item names, each followed by a semicolon, e.g. "A;B;". Built by checkConsultRequired
     * and sent to Mixpanel.
     */
    private String itemListStr = "";

    public MPItemFragment() {
        // Required empty public constructor
    }


    /**
     * Stores both strings as fragment arguments so they survive recreation of the fragment.
     */
    public static MPItemFragment newInstance(String param1, String param2) {
        MPItemFragment fragment = new MPItemFragment();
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
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_mp_item, container, false);
        // Local broadcasts stay inside this app process. They carry the MARKET_HOME navigation
        // request and the UPDATE_PRICE signal.
        localBroadcastManager = LocalBroadcastManager.getInstance(getContext());
        empty_cart = view.findViewById(R.id.empty_cart);
        mRecyclerView = view.findViewById(R.id.cart_rcv);

        disclaimerContainer = view.findViewById(R.id.delivery_disclaimer);
        disclaimerText = view.findViewById(R.id.dis_text);
        readMore = view.findViewById(R.id.see_more);
        closeDisclaimer = view.findViewById(R.id.close_disc);

        // A non-empty startup message is shown as a disclaimer banner the user can close.
        if (!TextUtils.isEmpty(DAWApp.getInstance().getStartupMessage())) {
            disclaimerContainer.setVisibility(View.VISIBLE);
            disclaimerText.setText(DAWApp.getInstance().getStartupMessage());
        } else {
            disclaimerContainer.setVisibility(View.GONE);
        }

        closeDisclaimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                disclaimerContainer.setVisibility(View.GONE);
            }
        });

        // Expands the disclaimer to at most ten lines and hides the link that expanded it.
        readMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                readMore.setVisibility(View.GONE);
                disclaimerText.setMaxLines(10);
            }
        });

        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        // The adapter gets this fragment as its listener, so delete and quantity taps come back to
        // deleteItemClicked and updateQuantity.
        cartItemAdapter = new CartItemAdapter(getActivity(), cartItemList, this);
        mRecyclerView.setAdapter(cartItemAdapter);

        tvMedicine = view.findViewById(R.id.tvMedicine);
        tvPrice = view.findViewById(R.id.tvPrice);
        tvTotal = view.findViewById(R.id.tvTotal);
        btnNext = view.findViewById(R.id.btnNext);

        // Asks whatever receives MARKET_HOME to navigate, then closes the current activity.
        empty_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent navigationIntent = new Intent("MARKET_HOME");
                localBroadcastManager.sendBroadcast(navigationIntent);
                getActivity().finish();
            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // update pending fsp customer first
                if ("NO".equalsIgnoreCase(DAWApp.getInstance().isProfileUpdated())) {
                    DAWApp.getInstance().setFromMarket(true);
                    DAWApp.getInstance().setServiceRoute("marketplace");
                    if (isConsultRequired){
                        DAWApp.getInstance().setSkipNRIC(false);
                        DAWApp.getInstance().setPromoRoute("CONSULT");
                    }else {
                        DAWApp.getInstance().setSkipNRIC(true);
                        DAWApp.getInstance().setPromoRoute("MARKETPLACE");
                    }
                    Intent fspIntent = new Intent(getActivity(), MPFSPActivity.class);
                    startActivity(fspIntent);
                } else if ("PARTIAL".equalsIgnoreCase(DAWApp.getInstance().isProfileUpdated()) && isConsultRequired){
                    // partial pending fsp customer
                    DAWApp.getInstance().setFromMarket(true);
                    // A PARTIAL profile is sent back only when a consult is needed; without one it
                    // falls through to the normal flow below.
                    DAWApp.getInstance().setServiceRoute("marketplace");
                    DAWApp.getInstance().setSkipNRIC(false);
                    DAWApp.getInstance().setPromoRoute("CONSULT");
                    Intent fspIntent = new Intent(getActivity(), MPFSPActivity.class);
                    startActivity(fspIntent);
                }else {
                    // normal flow
                    if (getActivity() instanceof MPPrescriptionPurchaseActivity) {
                        // Reloads the item details and recomputes the total at click time, so the
                        // logged checkout value matches the current cart.
                        itemDetailsModel = ((MPPrescriptionPurchaseActivity) getActivity()).getItemDetailsModel();
                        if (itemDetailsModel != null) {
                            updateTotal();

                            Bundle bundle = new Bundle();
                            bundle.putString(FirebaseAnalytics.Param.CURRENCY, DAWApp.getInstance().getCurrency());
                            bundle.putDouble(FirebaseAnalytics.Param.VALUE, updatedPrice);
                            // The same currency and value bundle goes to both Firebase and the
                            // Facebook logger.
                            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.BEGIN_CHECKOUT, bundle);
                            mFbLogger.logEvent("begin_checkout", bundle);
                        }
                        // Mixpanel tracking and the move to fragment 1 happen even when the item
                        // details are null.
                        trackMixpanel();
                        ((MPPrescriptionPurchaseActivity) getActivity()).nextFragment(1);
                    }
                }
            }
        });

        // The labels start from the host's single item. updateTotal then overwrites the total from
        // cartItemList, which is empty until the fetch returns, so it first shows zero.
        if (getActivity() instanceof MPPrescriptionPurchaseActivity) {
            itemDetailsModel = ((MPPrescriptionPurchaseActivity) getActivity()).getItemDetailsModel();
            if (itemDetailsModel != null) {
                tvMedicine.setText(itemDetailsModel.getName());
                tvPrice.setText(AppUtils.getAmountForLocale(DAWApp.getInstance().getCurrency(), itemDetailsModel.getPrice().floatValue()));
                tvTotal.setText(AppUtils.getAmountForLocale(DAWApp.getInstance().getCurrency(), itemDetailsModel.getPrice().floatValue()));
                updateTotal();
                // Provisional value, replaced by checkConsultRequired once a non-empty cart
                // arrives.
                isConsultRequired = itemDetailsModel.getRequireConsult();
            }
        }
        // The fetch is asynchronous; the list and the total fill in when its callback runs.
        getCartItems();
        return view;
    }

    /**
     * Rebuilds the flag and the name string from scratch over the whole cart. For example, X (no
     * consult) and Y (consult) give true and "X;Y;".
     */
    private void checkConsultRequired() {
        isConsultRequired = false;
        itemListStr = "";
        for (CategoryItem cartItem : cartItemList) {
            itemListStr = itemListStr + cartItem.name + ";";
            if (cartItem.requireConsult) {
                isConsultRequired = true;
            }
        }
    }

    /**
     * Requests the cart for this app's token with an empty sessionId. Each success replaces the
     * list, so repeated calls do not duplicate items.
     */
    public void getCartItems() {
        String appToken = AppUtils.getFirebaseAppToken(getActivity());
        HashMap<String, String> map = new HashMap<>();
        map.put("sessionId", "");
        NetworkClient.MarketPlaceAPI.getCartItems(appToken, map, new Callback<JsonArray>() {
            @Override
            public void success(JsonArray jsonObject, Response response) {
                if (jsonObject != null) {
                    Gson gson = new Gson();
                    // Gson maps the JSON array directly onto CategoryItem objects.
                    CategoryItem[] categoryList = gson.fromJson(jsonObject, CategoryItem[].class);
                    cartItemList.clear();
                    updatedPrice = 0.0;
                    cartItemList.addAll(Arrays.asList(categoryList));
                    cartItemAdapter.notifyDataSetChanged();
                    updateTotal();
                    // An empty cart shows the empty-cart card and disables Next, dimmed to half
                    // opacity. A non-empty cart reverses this and recomputes the consult flag.
                    if (cartItemList.size() == 0) {
                        empty_cart.setVisibility(View.VISIBLE);
                        mRecyclerView.setVisibility(View.GONE);
                        btnNext.setEnabled(false);
                        btnNext.setAlpha(0.5f);
                    } else {
                        empty_cart.setVisibility(View.GONE);
                        mRecyclerView.setVisibility(View.VISIBLE);
                        btnNext.setEnabled(true);
                        btnNext.setAlpha(1.0f);
                        checkConsultRequired();
                    }
                }
            }

            // On failure the current list, total and button state stay as they were.
            @Override
            public void failure(RetrofitError error) {
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Creates the loggers once the activity exists; the Next handler uses both.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        mFbLogger = AppEventsLogger.newLogger(getActivity());
    }

    /**
     * Sums price times quantity, e.g. 12.50 x 2 plus 3.00 x 1 gives 28.0 before AppUtils.round. It
     * also builds one PurchaseItem per cart line with id, quantity and type, and hands the list to
     * the host.
     */
    private void updateTotal() {
        ArrayList<PurchaseItem> purchaseItemList = new ArrayList<>();
        String purchaseItemId = null;
        updatedPrice = 0.0;
        for (CategoryItem categoryItem : cartItemList) {
            updatedPrice = updatedPrice + categoryItem.price * categoryItem.quantity;
            // Overwritten on each pass, so only the last item's id reaches setItemId. It stays
            // null when the cart is empty.
            purchaseItemId = "" + categoryItem.itemId;
            PurchaseItem purchaseItem = new PurchaseItem();
            purchaseItem.setItemId("" + categoryItem.itemId);
            purchaseItem.setQuantity(categoryItem.quantity);
            purchaseItem.setType(categoryItem.categoryItemType);
            purchaseItemList.add(purchaseItem);
        }
        ((MPPrescriptionPurchaseActivity) getActivity()).setPurchaseItems(purchaseItemList);
        updatedPrice = AppUtils.round(updatedPrice);
        tvTotal.setText(AppUtils.getAmountForLocale(DAWApp.getInstance().getCurrency(), updatedPrice));
        if (getActivity() instanceof MPPrescriptionPurchaseActivity) {
            ((MPPrescriptionPurchaseActivity) getActivity()).setItemPrice(updatedPrice);
            ((MPPrescriptionPurchaseActivity) getActivity()).setItemId(purchaseItemId);
        }
        // Signals local listeners that the total changed. The intent carries no extras, so a
        // listener must read the price from elsewhere.
        Intent totalPriceIntent = new Intent("UPDATE_PRICE");
        localBroadcastManager.sendBroadcast(totalPriceIntent);
    }

    @Override
    public void deleteItemClicked(View view, int position) {

        // Ignores positions outside the list, such as a stale index after the list was refreshed.
        if (position < 0 || cartItemList.size() <= position) {
            return;
        }

        CategoryItem categoryItem = cartItemList.get(position);

        if (categoryItem != null) {
            // The dialog gets this fragment as its helper so that a confirmed delete can call
            // refreshCart.
            DeleteCartItemDialogFragment myDialogFragment = DeleteCartItemDialogFragment.newInstance("" + categoryItem.itemId, categoryItem.categoryItemType, categoryItem, MPItemFragment.this);
            if (getFragmentManager() != null){
                myDialogFragment.show(getFragmentManager(),"AA");
            }
        }
    }

    @Override
    public void updateQuantity(View view, int position) {
        CategoryItem categoryItem = cartItemList.get(position);
        if (categoryItem != null) {
            // The quantity dialog receives the current quantity as its starting value, and this
            // fragment for refreshCart.
            UpdateCartItemDialogFragment myDialogFragment = UpdateCartItemDialogFragment.newInstance("" + categoryItem.itemId, categoryItem.categoryItemType, categoryItem.quantity, MPItemFragment.this);
            if (getFragmentManager() != null){
                myDialogFragment.show(getFragmentManager(), "AA");
            }
        }
    }

    /**
     * Sends the item names, total, cart size and currency in one event, with the numbers as
     * strings. Nothing is sent when DAWApp has no Mixpanel instance.
     */
    public void trackMixpanel() {
        MixpanelAPI mixpanelAPI = DAWApp.getInstance().getMixpanelAPI();
        if (mixpanelAPI != null) {
            JSONObject json = new JSONObject();
            try {
                json.put("cartItems", itemListStr);
                json.put("totalAmount", updatedPrice + "");
                json.put("cartSize", cartItemList.size() + "");
                json.put("currency", DAWApp.getInstance().getCurrency());
                json.put("screenName", "CartScreen");
            } catch (Exception e) {
            }
            mixpanelAPI.track("confirmCheckoutTapped", json);
        }
    }

    /**
     * Called back by the dialogs. It refetches the entire cart instead of patching the local list.
     */
    @Override
    public void refreshCart() {
        getCartItems();
    }
}
