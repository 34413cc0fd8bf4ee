/*
 * Shows one lab report passed as the REPORT_DETAIL parcelable. onCreate fills the header, picks a
 * test category, lists that category's results and sets up the trend chart. The selected category
 * id is the shared state: results() filters by it, and onListItemClick, called back by
 * ProfileListDialog, updates it and refreshes the list adapter. showGraphs maps each trended test
 * to a card and draws the first match through draw, which rebuilds the chart's data and marker
 * each time a card is tapped. A missing report closes the screen at once.
 */
package com.elnobex.graph;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnobex.R;
import com.elnobex.data.network.model.reports.GraphDetail;
import com.elnobex.data.network.model.reports.GraphTestResult;
import com.elnobex.data.network.model.reports.ReportDetailResponse;
import com.elnobex.data.network.model.reports.TestCategory;
import com.elnobex.data.network.model.reports.TestCategoryDetail;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.ArrayList;
import java.util.List;

import butterknife.ButterKnife;

/**
 * One lab report (the "REPORT_DETAIL" extra): its results for the chosen test category, picked
 * with ProfileListDialog, the lab's remarks, and when the report has graphs a trend chart of one
 * test over time, the test chosen with the cards under the chart.
 */
public class ReportDetailActivity extends AppCompatActivity implements ProfileListDialog.ProfileListDialogListener {

    ImageView ivBackArrow, ivCloseIcon, logo, drop, drop2, imgExpand;
    TextView tvTitle, title, time, scroll, chartTitle, listTitle, remarksTitle, remarks, tvSelectedOption;
    TextView tvTotal, tvLDL, tvHDL, tvTrig;
    View separator;
    LinearLayout view, email, consult, chartFooter;
    RelativeLayout headerCard, chartContainer, chartHeader, empytyChartContainer, listLyt, remarksLyt, listContainer,
            remarksContainer, filterLyt;
    LineChart chart;
    RecyclerView detailList, mRecyclerOptions;
    CardView filterCardView, cardTotal, cardLDL, cardHDL, cardTrig;

    private ReportDetailResponse report;
    /**
     * Id of the category whose results are listed, compared ignoring case; null means no filter,
     * so every result is shown.
     */
    private String selectedCategoryId;
    private ReportListAdapter listAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_detail);
        ButterKnife.bind(this);
        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.hide();
        }
        ivBackArrow.setOnClickListener(v -> finish());
        ivCloseIcon.setOnClickListener(v -> finish());
        report = getIntent().getParcelableExtra("REPORT_DETAIL");
        // Nothing below can run without a report, so the screen closes, and the return keeps
        // onCreate from using the null report.
        if (report == null) {
            finish();
            return;
        }
        if (report.getReportInformation() != null) {
            title.setText(report.getReportInformation().getReportName());
            time.setText(report.getReportInformation().getTestAdministratedDate());
        }
        // Nothing in the report points at a file to view or send, so only the results are shown.
        view.setVisibility(View.GONE);
        email.setVisibility(View.GONE);
        consult.setVisibility(View.GONE);
        mRecyclerOptions.setVisibility(View.GONE);

        // A null category list is treated as empty, so the filter card hides and no default id is
        // chosen.
        List<TestCategory> categories = report.getTestCategories() != null ? report.getTestCategories() : new ArrayList<>();
        selectedCategoryId = report.getSelectedTestCategoryId();
        // The report's own selection wins; otherwise the first category is used. Example:
        // categories [A, B] and no selection gives A.
        if (selectedCategoryId == null && !categories.isEmpty()) {
            selectedCategoryId = categories.get(0).getTestCategoryId();
        }
        // An id that matches no category gets an empty label from categoryName.
        tvSelectedOption.setText(categoryName(selectedCategoryId));
        // The filter is offered only when there is more than one category to choose from.
        filterCardView.setVisibility(categories.size() > 1 ? View.VISIBLE : View.GONE);
        // The list is copied into an ArrayList for the dialog. The lambda reads selectedCategoryId
        // when it is clicked, so the dialog marks the latest pick.
        filterLyt.setOnClickListener(v -> ProfileListDialog.newInstance(this, new ArrayList<>(categories), selectedCategoryId)
                .show(getSupportFragmentManager(), "ProfileListDialog"));
        listAdapter = new ReportListAdapter(results(), this);
        detailList.setLayoutManager(new LinearLayoutManager(this));
        detailList.setAdapter(listAdapter);

        // The remarks block hides for null or empty text.
        remarksLyt.setVisibility(TextUtils.isEmpty(report.getRemarks()) ? View.GONE : View.VISIBLE);
        remarks.setText(report.getRemarks());
        showGraphs();
    }

    @Override
    public void onListItemClick(String id, String name) {
        // The id must be set before results() runs, because results() filters on this field.
        selectedCategoryId = id;
        tvSelectedOption.setText(name);
        listAdapter.setItems(results());
    }

    /** The results of the selected test category. */
    private List<TestCategoryDetail> results() {
        List<TestCategoryDetail> out = new ArrayList<>();
        if (report.getTestCategoryDetails() != null) {
            for (TestCategoryDetail d : report.getTestCategoryDetails()) {
                // A detail with a null category id never matches a non-null selection, because
                // equalsIgnoreCase returns false for null.
                if (selectedCategoryId == null || selectedCategoryId.equalsIgnoreCase(d.getTestCategoryId())) {
                    out.add(d);
                }
            }
        }
        return out;
    }

    private String categoryName(String id) {
        if (report.getTestCategories() != null) {
            for (TestCategory c : report.getTestCategories()) {
                // Categories with a null id are skipped; the match ignores case, like the filter
                // in results().
                if (c.getTestCategoryId() != null && c.getTestCategoryId().equalsIgnoreCase(id)) {
                    return c.getTestCategoryName();
                }
            }
        }
        return "";
    }

    /** One card a trended test (total cholesterol, LDL, HDL, triglycerides); the first one found is drawn. */
    private void showGraphs() {
        // Graphs count only when the graph flag is exactly TRUE; a null flag is treated as false
        // and no card shows.
        List<GraphDetail> graphs = Boolean.TRUE.equals(report.getGraphEnabled()) && report.getGraphDetails() != null
                ? report.getGraphDetails() : new ArrayList<>();
        CardView[] cards = {cardTotal, cardLDL, cardHDL, cardTrig};
        TextView[] labels = {tvTotal, tvLDL, tvHDL, tvTrig};
        String[] keys = {"total", "ldl", "hdl", "trig"};
        GraphDetail first = null;
        for (int i = 0; i < cards.length; i++) {
            GraphDetail graph = null;
            for (GraphDetail g : graphs) {
                // Matching is a case-insensitive substring test on the test name. When several
                // graphs contain a key the last one wins, and one graph can fill more than one
                // card.
                if (g.getTestName() != null && g.getTestName().toLowerCase().contains(keys[i])) {
                    graph = g;
                }
            }
            cards[i].setVisibility(graph == null ? View.GONE : View.VISIBLE);
            if (graph != null) {
                final GraphDetail chosen = graph;
                labels[i].setText(graph.getTestName());
                cards[i].setOnClickListener(v -> draw(chosen));
                // Keeps the first graph in card order (total, LDL, HDL, triglycerides), not in
                // list order.
                first = first == null ? graph : first;
            }
        }
        // If graphs exist but no name matched a key, the first graph is still drawn, just without
        // a card.
        if (first == null && !graphs.isEmpty()) {
            first = graphs.get(0);
        }
        // Exactly one of the chart and the empty-chart placeholder is visible.
        chartContainer.setVisibility(first == null ? View.GONE : View.VISIBLE);
        empytyChartContainer.setVisibility(first == null ? View.VISIBLE : View.GONE);
        if (first != null) {
            draw(first);
        }
    }

    /** The test's results in time order as one line; the marker shows a touched value with its unit. */
    private void draw(GraphDetail graph) {
        List<Entry> entries = new ArrayList<>();
        String unit = null;
        if (graph.getGraphTestResult() != null) {
            for (GraphTestResult r : graph.getGraphTestResult()) {
                // X is the running index, so points are evenly spaced in list order whatever their
                // dates; three results give x = 0, 1, 2.
                entries.add(new Entry(entries.size(), r.getValue()));
                // The unit comes from the last result; a test with no results leaves it null for
                // the marker.
                unit = r.getTestUnit();
            }
        }
        chartTitle.setText(graph.getTestName());
        // A new marker is built on every draw so it carries this test's unit.
        GraphMarkerView marker = new GraphMarkerView(this, R.layout.graph_marker_view);
        marker.setValue(unit);
        marker.setChartView(chart);
        chart.setMarker(marker);
        chart.setData(new LineData(new LineDataSet(entries, graph.getTestName())));
        // notifyDataSetChanged makes the chart recompute its ranges for the new data, and
        // invalidate redraws it.
        chart.notifyDataSetChanged();
        chart.invalidate();
    }
}
