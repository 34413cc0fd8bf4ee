/*
 * Shows a dialog listing quantities 1 to 10 for one cart item. The item id, item type, current
 * quantity and an optional new-cart flag come from the argument bundle, which is read when the
 * view is created. A tap on a row calls onQuantityClick with the row index. That index picks
 * either the add-to-cart request or the update-cart request, and both send index plus one as the
 * quantity. A successful response dismisses the dialog and asks the CartPurchaseHelper to refresh
 * the cart. A failed response leaves the dialog open.
 */
package com.elnobex.marketplace;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnobex.R;
import com.elnobex.data.network.NetworkClient;
import com.elnobex.marketplace.adapter.QuantityListAdapter;
import com.elnobex.utils.AppUtils;
import com.elnobex.utils.DAHelper;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class UpdateCartItemDialogFragment extends DialogFragment
        implements View.OnClickListener, QuantityListAdapter.CartQuantityAdapterCallback {
    RecyclerView rcv;
    AppCompatImageView ivCancel;
    private QuantityListAdapter adapter;
    private String itemID;
    private String itemType;
    private int quantity;
    /**
     * This is true only when the five-argument newInstance passed true. Otherwise getBoolean
     * returns its default of false, and selections go to updateItem.
     */
    boolean isNewCart = false;
    CartPurchaseHelper helper;
    private ArrayList<String> cartQty = new ArrayList<>();

    /**
     * helper is held in a field, not in the arguments; a helper that is a fragment is also set as
     * the target fragment, from which a fragment recreated by the system takes it back.
     */
    public static UpdateCartItemDialogFragment newInstance(String ItemID, String ItemType, int Quantity, CartPurchaseHelper helper) {
        UpdateCartItemDialogFragment fragment = new UpdateCartItemDialogFragment();
        Bundle args = new Bundle();
        args.putString("ITEMID", ItemID);
        args.putString("ITEMTYPE", ItemType);
        args.putInt("QTY", Quantity);
        fragment.setArguments(args);
        fragment.helper = helper;
        if (helper instanceof Fragment) {
            fragment.setTargetFragment((Fragment) helper, 0);
        }
        return fragment;
    }

    /**
     * Same as the other factory, but also stores the flag that sends selections to setNewItems,
     * which adds the item instead of updating it.
     */
    public static UpdateCartItemDialogFragment newInstance(String ItemID, String ItemType, int Quantity, boolean flag, CartPurchaseHelper helper) {
        UpdateCartItemDialogFragment fragment = new UpdateCartItemDialogFragment();
        Bundle args = new Bundle();
        args.putString("ITEMID", ItemID);
        args.putString("ITEMTYPE", ItemType);
        args.putInt("QTY", Quantity);
        args.putBoolean("flag", flag);
        fragment.setArguments(args);
        fragment.helper = helper;
        if (helper instanceof Fragment) {
            fragment.setTargetFragment((Fragment) helper, 0);
        }
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_fragment_updatecart, null);
        rcv = rootView.findViewById(R.id.quantity_list);
        ivCancel = rootView.findViewById(R.id.ivCancel);

        Bundle b = getArguments();
        if (b != null) {
            itemID = b.getString("ITEMID");
            itemType = b.getString("ITEMTYPE");
            // If QTY is missing, getInt returns 0, and the index passed to the adapter below
            // becomes -1.
            quantity = b.getInt("QTY");
            isNewCart = b.getBoolean("flag");
        }
        // A fragment restored by the system loses the helper field, so it is recovered from the
        // target fragment when that fragment implements the interface.
        if (helper == null && getTargetFragment() instanceof CartPurchaseHelper) {
            helper = (CartPurchaseHelper) getTargetFragment();
        }

        cartQty.add("1");
        cartQty.add("2");
        cartQty.add("3");
        cartQty.add("4");
        cartQty.add("5");
        cartQty.add("6");
        cartQty.add("7");
        cartQty.add("8");
        cartQty.add("9");
        cartQty.add("10");
        // quantity - 1 turns the 1-based quantity into a 0-based index into cartQty. For example,
        // quantity 3 gives index 2, which holds "3".
        adapter = new QuantityListAdapter(cartQty, getContext(), UpdateCartItemDialogFragment.this, quantity - 1);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        rcv.setLayoutManager(mLayoutManager);
        rcv.setAdapter(adapter);
        // The screen-view event is sent every time the view is created.
        DAHelper.trackMixpanel("screenView", "QuantitySelection");
        ivCancel.setOnClickListener(UpdateCartItemDialogFragment.this);
        return rootView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A transparent window background means only the inflated layout's own background is drawn
        // around the list.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();

        int dialogHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

        // Dialog is slightly narrower than the screen
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // The width is the screen width minus 100 pixels, so a 1080-pixel-wide display gives a
        // 980-pixel dialog.
        int dialogWidth = size.x - 100;

        // The size is set in onStart, after super.onStart, because the dialog window exists by
        // then.
        getDialog().getWindow().setLayout(dialogWidth, dialogHeight);

    }

    /**
     * The parameter is the row index of the chosen quantity, not the quantity itself.
     */
    private void setNewItems(int quantity) {

        String authKeyValue = AppUtils.getFirebaseAppToken(getActivity());
        HashMap<String, String> properties = new HashMap<>();
        // The row index is converted back to a quantity, so row 4 sends "5".
        properties.put("quantity", String.valueOf(quantity + 1));
        properties.put("itemId", itemID + "");
        properties.put("categoryItemType", itemType);

        // The request runs asynchronously, and the callback may arrive after the dialog has been
        // closed.
        NetworkClient.MarketPlaceAPI.addToCart(authKeyValue, properties, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject commonResponse, Response response) {
                // If the fragment is no longer attached to an activity, the response is ignored,
                // so a late reply neither dismisses nor refreshes anything.
                if (getActivity() == null) return;
                // dismissAllowingStateLoss is used because the response can arrive after the
                // activity has saved its state, where a plain dismiss would throw.
                dismissAllowingStateLoss();
                if (helper != null)
                    helper.refreshCart();
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });

    }

    private void updateItem(int quantity) {

        String authKeyValue = AppUtils.getFirebaseAppToken(getActivity());
        HashMap<String, String> properties = new HashMap<>();
        // Evaluation runs left to right, so the integer addition happens before string conversion.
        // Row 2 becomes 3 and then "3", not "21".
        properties.put("quantity", quantity + 1 + "");
        properties.put("itemId", itemID);
        properties.put("categoryItemType", itemType);

        NetworkClient.MarketPlaceAPI.updateCartItem(authKeyValue, properties, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject commonResponse, Response response) {
                if (getActivity() == null) return;
                dismissAllowingStateLoss();
                if (helper != null)
                    helper.refreshCart();
            }

            @Override
            public void failure(RetrofitError error) {
                // Only a debug log is written, and the dialog remains open.
                Log.d("RetrofitError", error.getMessage());
            }
        });

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ivCancel) {
            dismiss();
        }
    }

    @Override
    public void onQuantityClick(String quantity, int pos) {
        if (isNewCart) {
            setNewItems(pos);
        } else {
            updateItem(pos);
        }
    }


}
