/*
 * Shows an array of OptInPolicy entries as rows with a title, short description and checkbox, and
 * lets at most one be selected. A user tap on a checkbox runs updateList, which flips the tapped
 * policy, clears all the others, tells the PaymentInfoFragment through showOptinInfo whether
 * anything is now selected, and redraws every row from the policies' selected flags. Selection
 * state lives in the OptInPolicy objects, not in the views.
 */
package com.elnobex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elnobex.R;
import com.elnobex.data.network.model.subscription.OptInPolicy;
import com.elnobex.fragment.fsp.PaymentInfoFragment;

public class OptInPolicyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private OptInPolicy[] list;
    private PaymentInfoFragment mFragment;

    public OptInPolicyAdapter(Context context, OptInPolicy[] optInPolicies, PaymentInfoFragment paymentInfoFragment) {
        this.context = context;
        this.list = optInPolicies;
        this.mFragment = paymentInfoFragment;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_optin_policy, parent, false);
        return new OptInPolicyHolder(view, context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // setItemView removes the listener before setting the checkbox, so restoring the stored
        // state does not call updateList; the new listener is attached afterwards.
        OptInPolicyHolder mOptInPolicyHolder = (OptInPolicyHolder) holder;
        mOptInPolicyHolder.setItemView(list[position]);
        mOptInPolicyHolder.cbPolicy.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Only a change that comes from a press counts, so checkbox changes made in code
                // are ignored. The position used is the one captured at bind time.
                if (compoundButton.isPressed()) {
                    updateList(position);
                }
            }
        });
    }

    // Toggles the tapped policy and deselects all others
    private void updateList(int adapterPosition) {
        // Example: with three policies and the second selected, tapping the second clears all
        // three, this flag stays true, and showOptinInfo gets false. Tapping the third instead
        // leaves only the third selected and passes true.
        boolean isUnselectedAll = true;
        for (int i = 0; i < list.length; i++) {
            OptInPolicy policy = list[i];

            if (i == adapterPosition) {
                if (policy.isSelected()) {
                    policy.setSelected(false);
                } else {
                    policy.setSelected(true);
                }
            } else {
                policy.setSelected(false);
            }
            list[i] = policy;
        }

        for (int i = 0; i < list.length; i++) {
            OptInPolicy optInPolicy = list[i];
            if (optInPolicy.isSelected()) {
                isUnselectedAll = false;
            }
        }

        // Always reports the tapped policy, even when it has just been deselected; the boolean
        // tells the fragment which case applies.
        mFragment.showOptinInfo(list[adapterPosition], !isUnselectedAll);
        // A full redraw is needed because the checkboxes of other rows may have been cleared too.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null array gives zero rows instead of throwing.
        return list != null ? list.length : 0;
    }

    public class OptInPolicyHolder extends RecyclerView.ViewHolder {

        Context context;
        TextView tvName, tvDescription;
        CheckBox cbPolicy;

        public OptInPolicyHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;

            tvName = (TextView) itemView.findViewById(R.id.tvName);
            tvDescription = (TextView) itemView.findViewById(R.id.tvDescription);
            cbPolicy = (CheckBox) itemView.findViewById(R.id.cbPolicy);

        }

        public void setItemView(OptInPolicy policy) {
            tvName.setText(policy.title);
            tvDescription.setText(policy.shortDescription);
            cbPolicy.setOnCheckedChangeListener(null);
            if (policy.isSelected()) {
                cbPolicy.setChecked(true);
            } else {
                cbPolicy.setChecked(false);
            }
        }

    }
}
