/*
 * RecyclerView adapter with one row per test detail, showing the test name, the result with its
 * unit, and the reference range. The result is coloured by whether it matched the reference.
 * setItems swaps the whole list and redraws every row. Each ViewHolder binds its views through
 * ButterKnife when it is created.
 */
package com.elnobex.graph;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elnobex.R;
import com.elnobex.data.network.model.reports.TestCategoryDetail;

import java.util.List;

public class ReportListAdapter extends RecyclerView.Adapter<ReportListAdapter.ViewHolder> {

    /**
     * The list passed to the constructor or to setItems must not be null, because getItemCount
     * calls size on it.
     */
    private List<TestCategoryDetail> testCategoryDetails;
    private Context context;

    public ReportListAdapter(List<TestCategoryDetail> testCategoryDetails, Context context) {
        this.testCategoryDetails = testCategoryDetails;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.report_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.setViews(testCategoryDetails.get(position), holder.getAdapterPosition());
    }

    public void setItems(List<TestCategoryDetail> testCategoryDetails){
        this.testCategoryDetails = testCategoryDetails;
        // notifyDataSetChanged rebinds every visible row, because the whole list reference is
        // replaced.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return testCategoryDetails.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.title) TextView title;
        @BindView(R.id.amount) TextView amount;
        @BindView(R.id.amount_range) TextView amountRange;
        @BindView(R.id.view2) View separator;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void setViews(TestCategoryDetail testCategoryDetail, int position){
            title.setText(testCategoryDetail.getTestName());
            amount.setText(testCategoryDetail.getTestResult() + " " + testCategoryDetail.getTestUnit());

            // Visibility depends on the total row count, not the row's position. A single-row list
            // hides the separator but keeps its space, because INVISIBLE is used; any longer list
            // shows it on every row, including the last.
            if (getItemCount() > 1) separator.setVisibility(View.VISIBLE);
            else separator.setVisibility(View.INVISIBLE);

            // Both branches set a colour because a recycled holder keeps the colour of the row it
            // showed before. A result that does not match its reference is shown in #a94442, a
            // matching one in #2f2f2f.
            if(!testCategoryDetail.isResultMatchWithRef())
                amount.setTextColor(Color.parseColor("#a94442"));
            else amount.setTextColor(Color.parseColor("#2f2f2f"));

            // A range that already contains "(" is shown as is. Otherwise it is wrapped, e.g.
            // "3.5-5.0" becomes "Ref. range (3.5-5.0)". An empty range clears the text.
            if(!TextUtils.isEmpty(testCategoryDetail.getTestRefRange())){
                if(testCategoryDetail.getTestRefRange().contains("(")){
                    amountRange.setText(String.format("Ref. range %s", testCategoryDetail.getTestRefRange()));
                } else {
                    amountRange.setText(String.format("Ref. range (%s)", testCategoryDetail.getTestRefRange()));
                }
            } else {
                amountRange.setText("");
            }
        }
    }
}
