/*
 * Sizes a RecyclerView by the detail list of one Prescription and creates list_prescription rows
 * for it. Each holder looks up the row's name, quantity, price and checkbox views once, when it is
 * created.
 */
package com.elnobex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elnobex.R;
import com.elnobex.data.network.model.purchase.Prescription;
import com.elnobex.fragment.marketplace.MPItemFragment;

public class MPNonPrescriptionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private Prescription prescription;
    private MPItemFragment mFragment;

    public MPNonPrescriptionAdapter(Context context, Prescription prescription, MPItemFragment mFragment) {
        this.context = context;
        this.prescription = prescription;
        this.mFragment = mFragment;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout, because the view type is not used.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_prescription, parent, false);
        return new PrescriptionHolder(view, context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PrescriptionHolder prescriptionHolder = (PrescriptionHolder) holder;
        if (prescription != null) {
            prescription.getPrescriptionDetails();
        }
    }

    @Override
    public int getItemCount() {
        // Zero when the prescription or its detail list is null. Otherwise there is one row per
        // detail entry, including null entries.
        return (prescription != null && prescription.getPrescriptionDetails() != null) ? prescription.getPrescriptionDetails().size() : 0;
    }

    public class PrescriptionHolder extends RecyclerView.ViewHolder {
        Context context;
        TextView tvMedicine, tvQuantity, tvPrice;
        CheckBox cbPrescription;

        /**
         * Views are looked up by id once per holder and reused for every position this holder is
         * bound to.
         */
        public PrescriptionHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            tvMedicine = itemView.findViewById(R.id.tvMedicine);
            tvQuantity = itemView.findViewById(R.id.tvQuantity);
            tvPrice = itemView.findViewById(R.id.tvPrice);
            cbPrescription = itemView.findViewById(R.id.cbPrescription);
        }

    }
}
