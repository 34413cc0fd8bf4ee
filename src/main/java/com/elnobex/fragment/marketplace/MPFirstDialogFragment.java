package com.elnobex.fragment.marketplace;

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
import com.elnobex.marketplace.MPFSPActivity;

/**
 * Marketplace consult-item dialog: the profile must be completed before a consult item is bought, so this dialog tells so and, on confirm, opens MPFSPActivity with the item to complete it. Shown for a consult item when the profile is not yet complete.
 */
public class MPFirstDialogFragment extends DialogFragment {

    private static final String ITEM = "ITEM";

    public static MPFirstDialogFragment newInstance(CartItemDetail item) {
        MPFirstDialogFragment fragment = new MPFirstDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable(ITEM, item);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fragment_mp_first, container, false);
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
                Intent intent = new Intent(getActivity(), MPFSPActivity.class);
                intent.putExtra(ITEM, item);
                startActivity(intent);
                dismiss();
            }
        });
        return view;
    }
}
