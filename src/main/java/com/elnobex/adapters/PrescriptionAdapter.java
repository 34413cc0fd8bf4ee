/*
 * Lists the lines of one Prescription, each with a checkbox, and reports checkbox changes to the
 * owning PrescriptionFragment so it can adjust a total. Every line starts checked.
 * checkedPositions records only the positions the user has changed, keyed by adapter position, so
 * the state survives holder reuse. onBindViewHolder writes name, price and, for MEDICINE lines, a
 * quantity text, then rewires the checkbox. With a null prescription or a null detail list, the
 * list is empty.
 */
package com.elnobex.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elnobex.R;
import com.elnobex.data.network.model.purchase.Prescription;
import com.elnobex.data.network.model.purchase.PrescriptionDetail;
import com.elnobex.document.DocUtils;
import com.elnobex.fragment.purchase.PrescriptionFragment;
import com.elnobex.utils.AppUtils;

public class PrescriptionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Prescription prescription;
    private Context context;
    private PrescriptionFragment mFragment;
    /**
     * A position missing from this map reads as true, so an untouched line counts as checked.
     */
    private final SparseBooleanArray checkedPositions = new SparseBooleanArray();


    public PrescriptionAdapter(Context context, Prescription prescription, PrescriptionFragment mFragment) {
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
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        PrescriptionHolder pHolder = (PrescriptionHolder) holder;


        if (prescription != null && prescription.getPrescriptionDetails() != null) {
            // The cast assumes the details list holds PrescriptionDetail objects.
            final PrescriptionDetail detail = (PrescriptionDetail) prescription.getPrescriptionDetails().get(position);

            // A null entry skips all updates, so the holder keeps whatever the previous item it
            // showed had set.
            if (detail != null) {
                pHolder.tvMedicine.setText(detail.getName());
                double amount = detail.getAmount();

                // The currency symbol comes from each line's own currency code, not from an
                // app-wide setting.
                pHolder.tvPrice.setText(AppUtils.getAmountForLocale(DocUtils.getCurrencySymbol(detail.getCurrency()), amount));

                // Only MEDICINE rows set the quantity text; other types clear tvQuantity.
                // For example, a description "D", quantity 2 and quantity text "Q" give "D\n2
                // Q\n" followed by dosage and frequency with no separator, a newline, then
                // remarks. String concatenation prints any null part as "null".
                if ("MEDICINE".equals(detail.getType())){
                    String description = "";

                    if (!TextUtils.isEmpty(detail.getDescription()))
                        description = detail.getDescription() + "\n";

                    pHolder.tvQuantity.setText(description + detail.getQuantity() + " " + detail.getQuantityDesc() + "\n" +
                            detail.getDosage() + detail.getFrequency() + "\n" + detail.getRemarks());
                } else {
                    pHolder.tvQuantity.setText("");
                }

                // The listener is removed before setChecked, so restoring the saved state does not
                // fire the previous listener and change the total again.
                pHolder.cbPrescription.setOnCheckedChangeListener(null);
                pHolder.cbPrescription.setChecked(checkedPositions.get(position, true));
                pHolder.cbPrescription.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                                                      @Override
                                                                      public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                                                                          // isShown is false when the box or any ancestor is
                                                                          // not visible, and changes made then are neither
                                                                          // recorded nor sent.
                                                                          if (compoundButton.isShown()) {
                                                                              checkedPositions.put(position, b);
                                                                              // Both branches pass the line's amount. Checking
                                                                              // passes false as the third argument to updateTotal,
                                                                              // and unchecking passes true.
                                                                              if (b) {
                                                                                  double amount = detail.getAmount();
                                                                                  mFragment.updateTotal(detail, amount, false);
                                                                              } else
                                                                                  mFragment.updateTotal(detail, detail.getAmount(), true);

                                                                          }
                                                                      }
                                                                  }
                );

            }

        }

    }

    @Override
    public int getItemCount() {
        // Counts the details list, or 0 when the prescription or its list is null, which keeps
        // onBindViewHolder from being asked for any position.
        if (prescription != null && prescription.getPrescriptionDetails() != null)
            return prescription.getPrescriptionDetails().size();
        else
            return 0;
    }


    /**
     * Finds its four views once, when the holder is created.
     */
    public class PrescriptionHolder extends RecyclerView.ViewHolder {
        Context context;
        TextView tvMedicine, tvQuantity, tvPrice;
        CheckBox cbPrescription;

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
