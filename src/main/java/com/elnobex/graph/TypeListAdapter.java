/*
 * Shows test categories as single-choice rows and reports each choice through a callback. One
 * selected id, prevSelectedId, is shared by every holder. It starts as the filter passed to the
 * constructor, or, when that is null, as the id of the first category bound. Each bind compares
 * the row's id with it, ignoring case, and shades and checks only matching rows. A tap on the
 * radio or on the row replaces the id, redraws all rows and then calls the callback.
 */
package com.elnobex.graph;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elnobex.R;
import com.elnobex.data.network.model.reports.TestCategory;

import java.util.ArrayList;

public class TypeListAdapter extends RecyclerView.Adapter<TypeListAdapter.ViewHolder> {

    private ArrayList<TestCategory> testCategories = new ArrayList<>();
    private Context context;
    private TypeListAdapterCallback callback;
    /**
     * Id of the selected category; it stays null only until the first row is bound.
     */
    private String prevSelectedId;

    public TypeListAdapter(ArrayList<TestCategory> testCategories, Context context, TypeListAdapterCallback callback, String selectedStatusFilter) {
        this.testCategories = testCategories;
        this.context =context;
        this.callback = callback;
        this.prevSelectedId = selectedStatusFilter;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.report_type_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.setUpViews(testCategories.get(position), holder.getAdapterPosition());
    }

    @Override
    public int getItemCount() {
        return testCategories.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.selection)
        AppCompatRadioButton radio;
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.separator)
        View separator;
        @BindView(R.id.parent_item)
        ConstraintLayout parentItem;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
        public void setUpViews(final TestCategory category, final int pos){
            name.setText(category.getTestCategoryName());
            // With no selection yet, the first bound category becomes the selected one
            if (prevSelectedId == null){
                prevSelectedId = category.getTestCategoryId();
            }
            // Ids are compared without case, so "abc" and "ABC" count as the same category here
            // and in the radio check below.
            if (category.getTestCategoryId().equalsIgnoreCase(prevSelectedId)){
                parentItem.setBackgroundColor(Color.parseColor("#4dd8d8d8"));
            } else {
                // Holders are recycled, so a row that isn't selected must clear any shading left
                // from the position it showed before.
                parentItem.setBackgroundColor(Color.TRANSPARENT);
            }
            radio.setChecked(category.getTestCategoryId().equalsIgnoreCase(prevSelectedId));
            radio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Marks the chosen category as selected and rebinds every visible row before
                    // passing its id and display name to the callback.
                    prevSelectedId = category.getTestCategoryId();
                    // Only prevSelectedId changed, so redrawing every row is what removes the
                    // check and shading from the previously selected row.
                    notifyDataSetChanged();
                    callback.onClick(category.getTestCategoryId(), category.getTestCategoryName());
                }
            });
            parentItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same steps as the radio's listener, so a tap anywhere on the row selects it.
                    prevSelectedId = category.getTestCategoryId();
                    notifyDataSetChanged();
                    callback.onClick(category.getTestCategoryId(), category.getTestCategoryName());
                }
            });
        }
    }

    /**
     * Receives the chosen category's id as filter, plus its display name, after the list has been
     * told to redraw.
     */
    public interface TypeListAdapterCallback {
        void onClick(String filter, String categoryName);
    }
}
