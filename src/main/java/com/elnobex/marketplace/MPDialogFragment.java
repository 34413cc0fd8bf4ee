/*
 * Shows a consult notice for one marketplace cart item passed through newInstance's arguments.
 * Cancel closes the dialog; Next starts MPPrescriptionPurchaseActivity with the same item under
 * the ITEM extra key and then closes it.
 */
package com.elnobex.marketplace;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.elnobex.R;
import com.elnobex.data.network.model.marketplace.CartItemDetail;


/**
 * Marketplace consult-item dialog: the item is bought with a consult, so this dialog tells so and, on confirm, opens the purchase (MPPrescriptionPurchaseActivity) with the item. Shown for a consult item when the profile is complete.
 */
public class MPDialogFragment extends DialogFragment {

    /**
     * Serves as both the argument key and the extra key, so the purchase screen must read the item
     * back under ITEM.
     */
    private static final String ITEM = "ITEM";

    public static MPDialogFragment newInstance(CartItemDetail item) {
        MPDialogFragment fragment = new MPDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable(ITEM, item);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fragment_mp_consult, container, false);
        // Missing arguments give a null item, which is still forwarded as the extra.
        final CartItemDetail item = getArguments() != null ? getArguments().getParcelable(ITEM) : null;
        view.findViewById(R.id.cancel_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.button_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MPPrescriptionPurchaseActivity.class);
                intent.putExtra(ITEM, item);
                startActivity(intent);
                // The dialog is dismissed after the activity starts, so it is gone when the user
                // comes back.
                dismiss();
            }
        });
        return view;
    }
}
