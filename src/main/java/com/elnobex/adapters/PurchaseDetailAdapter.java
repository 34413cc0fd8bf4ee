/*
 * Shows one purchase as a list of sections: the DocModel rows set how many sections there are and
 * of which kind, and every section's content comes from the one shared PurchaseDetails.
 * getItemViewType turns each row's type into one of three codes, onCreateViewHolder inflates the
 * matching holder, and onBindViewHolder fills it by checking the holder's class.
 */
package com.elnobex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elnobex.R;
import com.elnobex.data.network.model.marketplace.PurchaseDetails;
import com.elnobex.document.DocModel;
import com.elnobex.document.DocUtils;
import com.elnobex.marketplace.MPPurchaseDetailHolder;
import com.elnobex.marketplace.MPReceiptHolder;
import com.elnobex.marketplace.MPVendorHolder;

import java.util.ArrayList;

/**
 * The sections of one purchase on PurchaseDetailsActivity, in the order the activity lists them:
 * "1" the vendor or self-collection clinic, "3" the order, payment and delivery details, "13"
 * the receipt row. The purchase id is the activity's "PURCHASEID" extra.
 */
public class PurchaseDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes. RecyclerView only needs them to differ from each other, and
     * onCreateViewHolder compares against these same constants.
     */
    private static final int VENDOR = 1;
    private static final int PURCHASE = 3;
    private static final int RECEIPT = 13;

    private final Context context;
    private final ArrayList<DocModel> list;
    private final PurchaseDetails details;

    public PurchaseDetailAdapter(Context context, ArrayList<DocModel> list, PurchaseDetails details, String purchaseId) {
        this.context = context;
        this.list = list;
        this.details = details;
    }

    @Override
    public int getItemViewType(int position) {
        // Any row that is not clinic or consult_receipt becomes a PURCHASE row, including a row
        // with a null type. The constant is on the left of equals, so a null type does not throw.
        String type = list.get(position).getType();
        if (DocUtils.clinic.equals(type)) {
            return VENDOR;
        } else if (DocUtils.consult_receipt.equals(type)) {
            return RECEIPT;
        }
        return PURCHASE;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Rows are inflated against parent with attachToRoot false. Their layout params then come
        // from the RecyclerView, which attaches each view itself.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == VENDOR) {
            return new MPVendorHolder(inflater.inflate(R.layout.item_purchase_vendor, parent, false));
        } else if (viewType == RECEIPT) {
            return new MPReceiptHolder(inflater.inflate(R.layout.item_purchase_receipt, parent, false));
        }
        return new MPPurchaseDetailHolder(inflater.inflate(R.layout.item_purchase_detail, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Dispatch is by holder class, so a new section needs matching branches here and in the
        // two methods above.
        if (holder instanceof MPVendorHolder) {
            MPVendorHolder vendorHolder = (MPVendorHolder) holder;
            // The purchase's own vendor is used first and the self-collection vendor second. When
            // neither exists, nothing is bound.
            if (details.getVendor() != null) {
                vendorHolder.setItemView(context, details.getVendor());
            } else if (details.getSelfCollectionDetails() != null && details.getSelfCollectionDetails().getVendor() != null) {
                vendorHolder.setItemView(context, details.getSelfCollectionDetails().getVendor());
            }
        } else if (holder instanceof MPReceiptHolder) {
            ((MPReceiptHolder) holder).setItemView(context.getString(R.string.receipt));
        } else if (holder instanceof MPPurchaseDetailHolder) {
            ((MPPurchaseDetailHolder) holder).setItemView(context, details);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
