/*
 * Shows one card per record category in a RecyclerView, with a name, a count line and an add
 * button. onBindViewHolder picks the count text from the category's count and from whether its
 * name contains "Healthcare", then wires two clicks. The add button either opens
 * ConnectedDeviceStartActivity or reports the category to the PatientCategoryListener with a count
 * of 0, while the card reports it with its real count. Before reporting, both clicks look up an
 * event name for the category id and log it through DAHelper when one is found.
 */
package com.elnobex.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elnobex.R;
import com.elnobex.data.network.model.upload.Category;
import com.elnobex.document.device.ConnectedDeviceStartActivity;
import com.elnobex.utils.DAHelper;

import java.util.ArrayList;
import java.util.List;

public class PatientCategoryAdapter  extends RecyclerView.Adapter<PatientCategoryAdapter.ViewHolder>{


    //List of object
    private List<Category> list = new ArrayList<>();
    // interface listener
    private PatientCategoryListener listener;
    private Context context;

    //adapter constructor
    public PatientCategoryAdapter(List<Category> list, Context context,PatientCategoryListener listener) {
        // The caller's list is kept by reference, so later changes to it show up once the adapter
        // is notified.
        this.list = list;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public PatientCategoryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        View v = LayoutInflater.from(context).inflate(R.layout.list_patient_category, parent, false);
        return new PatientCategoryAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(PatientCategoryAdapter.ViewHolder holder, int position) {


        final Category category = list.get(position);

        //set category name to textview
        holder.tvName.setText(category.category);


        //set no records in if / else and render text

        if (category.count == 0) {
            // Count 0 shows not_available; count 1 uses the singular device_data or record string
            // with "1"; a Healthcare category with count 5 uses devices_data with "5". Any other
            // count, negatives included, takes the plural branch.
            holder.tvDesc.setText(R.string.not_available);
        }
        else if (category.count == 1) {

            // Expects a non-null category name, since contains is called on it directly; the same
            // check decides the click behaviour below.
            if (category.category.contains("Healthcare")) {
                holder.tvDesc.setText(String.format(this.context.getString(R.string.device_data), "1"));

            }
            else {
                holder.tvDesc.setText(String.format(this.context.getString(R.string.record), "1"));
            }
        }
        else {
            if (category.category.contains("Healthcare")) {

                holder.tvDesc.setText(String.format(this.context.getString(R.string.devices_data), category.count+""));
            }
            else {
                holder.tvDesc.setText(String.format(this.context.getString(R.string.records), category.count+""));
            }

        }

        //add listener to view holder + button
        holder.ivAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Healthcare categories open the device flow with only_selected set to false and
                // never call the listener.
                if (category.category.contains("Healthcare")) {
                    Intent intent = new Intent(context, ConnectedDeviceStartActivity.class);
                    intent.putExtra("only_selected", false);
                    context.startActivity(intent);

                }
                else {
                    // A null or unlisted id gives null, so nothing is logged, but the listener is
                    // still called.
                    String plusTapped = getPlusTapped(category.categoryId);
                    if(plusTapped != null) {
                        DAHelper.trackMixpanel(plusTapped, "HistoryHealthRecordsScreen");
                    }
                    // Passes 0 as the record count, unlike the card click, which passes
                    // category.count.
                    listener.onItemSelected(category.categoryId,category.category,0);
                }
            }
        });




        //Add listener to view holder cardview
        holder.card_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Uses the card-selection event names, which differ from the add-button names for
                // the same id.
                String aCase = getFolderSelected(category.categoryId);
                if(aCase != null) {
                    DAHelper.trackMixpanel(aCase, "HistoryHealthRecordsScreen");
                }
                listener.onItemSelected(category.categoryId,category.category,category.count);
            }
        });



    }

    /**
     * Maps each of four fixed category ids to the event name for tapping add; a null id or any
     * other id gives null.
     */
    private String getPlusTapped(String categoryId) {
        if(categoryId == null) {
            return null;
        }
        switch (categoryId) {
            case "5f6b0cbda704db638326de4d":
                return "plusTappedLabResults";
            case "5f6b0d00a704db638326de4e":
                return "plusTappedRadiology";
            case "5f8d2a06e8f5136f800320d3":
                return "plusTappedImmunisations";
            case "5f6b0d27a704db638326de4f":
                return "plusTappedPersonalResults";
        }
        return null;
    }

    /**
     * Same four ids as getPlusTapped, returning the names logged when the card itself is tapped.
     */
    private String getFolderSelected(String categoryId) {
        if(categoryId == null) {
            return null;
        }
        switch (categoryId) {
            case "5f6b0cbda704db638326de4d":
                return "labResultsSelected";
            case "5f6b0d00a704db638326de4e":
                return "radiologySelected";
            case "5f8d2a06e8f5136f800320d3":
                return "immunisationsSelected";
            case "5f6b0d27a704db638326de4f":
                return "personalRecordsSelected";
        }
        return null;
    }


    @Override
    public int getItemCount() {
        return list.size();

    }

    /**
     * list View Holder Class
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tvName)
        TextView tvName;
        @BindView(R.id.tvDesc)
        TextView tvDesc;
        @BindView(R.id.ivAdd)
        ImageView ivAdd;
        @BindView(R.id.card_view)
        CardView card_view;



        public ViewHolder(View itemView) {
            super(itemView);
            // Fills the @BindView fields through PatientCategoryAdapter$ViewHolder_ViewBinding;
            // this must run before onBindViewHolder touches them.
            ButterKnife.bind(this, itemView);



        }
    }

    /**
     * Receives the category id, its name and a record count, which is 0 from the add button and
     * category.count from the card.
     */
    public interface PatientCategoryListener {
        void onItemSelected(String catId,String category,int totalRecord);

    }


}
