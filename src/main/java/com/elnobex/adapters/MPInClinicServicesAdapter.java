/*
 * Binds the detail lines of one Prescription into list_prescription rows, one row per entry in its
 * detail list, with getItemCount and onBindViewHolder reading the same list. Each row shows the
 * entry's name and a formatted price. Entries of type MEDICINE also get a quantity, dosage and
 * remarks text. PrescriptionHolder looks up the row views once, and every bind rewrites them.
 */
package com.elnobex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.data.network.model.purchase.Prescription;
import com.elnobex.data.network.model.purchase.PrescriptionDetail;
import com.elnobex.fragment.marketplace.MPPackageFragment;
import com.elnobex.utils.AppUtils;

public class MPInClinicServicesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private Prescription prescription;
    private MPPackageFragment mFragment;

    public MPInClinicServicesAdapter(Context context, Prescription prescription, MPPackageFragment mFragment) {
        this.context = context;
        this.prescription = prescription;
        this.mFragment = mFragment;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_prescription, parent, false);
        return new PrescriptionHolder(view, context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PrescriptionHolder prescriptionHolder = (PrescriptionHolder) holder;
        if (prescription != null && prescription.getPrescriptionDetails() != null) {
            // The position is always in range because getItemCount reports the size of this same
            // list. A null entry binds nothing into the row except an empty quantity.
            PrescriptionDetail prescriptionDetail = prescription.getPrescriptionDetails().get(position);
            // Cleared on each bind because holders are recycled, so a non-MEDICINE row does not
            // keep an earlier row's quantity text. The clearing only happens once the prescription
            // and its list are known to exist.
            prescriptionHolder.tvQuantity.setText("");
            if (prescriptionDetail != null) {
                prescriptionHolder.tvMedicine.setText(prescriptionDetail.getName());
                double amount = prescriptionDetail.getAmount();
                // The price text comes from AppUtils.getAmountForLocale, using the currency held
                // by the DAWApp singleton at bind time.
                prescriptionHolder.tvPrice.setText(AppUtils.getAmountForLocale(DAWApp.getInstance().getCurrency(), amount));

                // Only MEDICINE rows get quantity text; other types leave tvQuantity empty. For
                // quantity 2, desc "tabs", dosage "1", frequency "/day" the text is "2
                // tabs\n1/day\n" followed by the remarks. Dosage and frequency are joined with no
                // separator.
                if ("MEDICINE".equals(prescriptionDetail.getType())) {
                    // Any null part is concatenated as the text null, so a missing field appears
                    // literally in the quantity view.
                    String sb = prescriptionDetail.getQuantity() +
                            " " +
                            prescriptionDetail.getQuantityDesc() +
                            "\n" +
                            prescriptionDetail.getDosage() +
                            prescriptionDetail.getFrequency() +
                            "\n";
                    prescriptionHolder.tvQuantity.setText(sb + prescriptionDetail.getRemarks());
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // Zero when the prescription or its detail list is null, which keeps onBindViewHolder from
        // indexing into a missing list.
        return (prescription != null && prescription.getPrescriptionDetails() != null) ? prescription.getPrescriptionDetails().size() : 0;
    }

    public class PrescriptionHolder extends RecyclerView.ViewHolder {
        Context context;
        TextView tvMedicine, tvQuantity, tvPrice;
        CheckBox cbPrescription;

        /**
         * The views are found once here, so each bind only sets text.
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
