/*
 * Confirmation dialog for removing one item from the cart. newInstance stores the item id, type
 * and serialized item in the arguments, and onCreateView reads them back and wires up the three
 * buttons. Yes runs deleteItem, which logs an analytics event and sends a quantity of zero for
 * that item through the marketplace API. On success the dialog closes and the CartPurchaseHelper
 * reloads the cart; No and the close icon only dismiss. onStart applies the dialog width and logs
 * an open event.
 */
package com.elnobex.marketplace;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.data.network.NetworkClient;
import com.elnobex.data.network.model.marketplacev2.CategoryItem;
import com.elnobex.utils.AppUtils;
import com.elnobex.utils.DAHelper;
import com.google.gson.JsonObject;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.util.HashMap;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class DeleteCartItemDialogFragment extends DialogFragment implements View.OnClickListener {
    /**
     * Read from the arguments in onCreateView and sent as itemId and categoryItemType in the
     * delete request.
     */
    private String itemID, itemType;
    Button btnYes, btnNo;
    AppCompatImageView ivCancel;
    CategoryItem item;
    /**
     * Set by newInstance or recovered from the target fragment in onCreateView; if it stays null,
     * a successful delete just closes the dialog.
     */
    CartPurchaseHelper helper;

    /**
     * item must be non-null because its name is read here. helper is kept in a field rather than
     * the Bundle; a helper that is a fragment is also the target fragment, from which a dialog
     * recreated by the system takes it back.
     */
    public static DeleteCartItemDialogFragment newInstance(String itemID, String type, CategoryItem item, CartPurchaseHelper helper) {
        DeleteCartItemDialogFragment deleteCartItemDialogFragment = new DeleteCartItemDialogFragment();
        Bundle args = new Bundle();
        args.putString("ITEMID", itemID);
        args.putString("ITEMTYPE", type);
        args.putString("ITEMNAME", item.name);
        args.putSerializable("ITEM", item);
        deleteCartItemDialogFragment.setArguments(args);
        deleteCartItemDialogFragment.helper = helper;
        if (helper instanceof Fragment) {
            deleteCartItemDialogFragment.setTargetFragment((Fragment) helper, 0);
        }
        return deleteCartItemDialogFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the layout's root params are not applied; the width is set
        // in onStart instead.
        View view = inflater.inflate(R.layout.dialog_fragment_deletecart, null);
        btnYes = view.findViewById(R.id.btnYes);
        btnNo = view.findViewById(R.id.btnNo);
        ivCancel = view.findViewById(R.id.ivCancel);

        Bundle bundle = getArguments();
        if (bundle != null) {
            this.itemID = bundle.getString("ITEMID");
            this.itemType = bundle.getString("ITEMTYPE");
            Object object = bundle.getSerializable("ITEM");
            // The instanceof test also skips a missing ITEM entry, leaving item null, which
            // trackMixpanel allows for.
            if(object instanceof CategoryItem){
                this.item = (CategoryItem) object;
            }
        }
        // Only used when the field is empty, as after the system recreates the dialog, since the
        // target fragment survives that while plain fields do not.
        if (helper == null && getTargetFragment() instanceof CartPurchaseHelper) {
            helper = (CartPurchaseHelper) getTargetFragment();
        }
        btnYes.setOnClickListener(this);
        btnNo.setOnClickListener(this);
        ivCancel.setOnClickListener(this);

        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Removes the window's default background so only the inflated layout is drawn.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Display display = getActivity().getWindowManager().
                getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Screen width minus 100 pixels; for example, a 1080-pixel display gives a 980-pixel-wide
        // dialog, with the height following the content.
        int width = size.x - 100;
        getDialog().getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        // Runs on every onStart, so returning to a dialog that is still open logs the tap event
        // again.
        DAHelper.trackMixpanel("deleteItemFromCartTapped", "CartScreen");
    }

    /**
     * Item properties are added only when item is known. Any JSON error is swallowed, and the
     * event is still sent with whatever properties were added before it.
     */
    private void trackMixpanel(String eventName) {
        MixpanelAPI mixPanelApi = DAWApp.getInstance().getMixpanelAPI();
        if (mixPanelApi != null) {
            JSONObject stringObjectMap = new JSONObject();
            try {
                if (item != null) {
                    stringObjectMap.put("itemId", "" + item.itemId);
                    stringObjectMap.put("name", "" + item.name);
                    stringObjectMap.put("itemCategory", "" + item.categoryName);
                    stringObjectMap.put("price", "" + item.priceBeforeDiscount);
                    stringObjectMap.put("currency", DAWApp.getInstance().getCurrency());
                    // For example, a priceBeforeDiscount of 50 and a price of 40 report a discount
                    // of 10.
                    stringObjectMap.put("discount", "" + (item.priceBeforeDiscount - item.price));
                    stringObjectMap.put("itemType", item.categoryItemType);
                }

                stringObjectMap.put("screenName", "CartScreen");
            } catch (Exception e) {

            }

            mixPanelApi.track(eventName, stringObjectMap);
        }
    }

    private void deleteItem() {
        trackMixpanel("itemDeletedFromCart");
        String firebase = AppUtils.getFirebaseAppToken(getActivity());
        HashMap<String, String> map = new HashMap<>();
        // Deletion is sent as an update that sets this item's quantity to "0".
        map.put("quantity", "0");
        map.put("itemId", itemID);
        map.put("categoryItemType", itemType);
        NetworkClient.MarketPlaceAPI.updateCartItem(firebase, map, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                // The reply can arrive after the dialog has detached; returning early avoids
                // dismissing or refreshing through a fragment that is gone.
                if (getActivity() == null) return;
                // dismissAllowingStateLoss avoids the IllegalStateException that dismiss would
                // throw if the activity has already saved its state.
                DeleteCartItemDialogFragment.this.dismissAllowingStateLoss();
                if (helper != null) {
                    helper.refreshCart();
                }
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Yes starts the delete request without closing the dialog; it closes only when the
        // request succeeds.
        switch (v.getId()) {
            case R.id.btnYes:
                deleteItem();
                break;
            case R.id.btnNo:
            case R.id.ivCancel:
                dismiss();
                break;

        }
    }
}
