/*
 * Binds the views of the report detail screen onto its activity's fields, and later clears them.
 * Each view is looked up by id under a root view and cast to the field's type. A missing view, or
 * one of a different type, fails with an exception naming the field. The one-argument constructor
 * uses the activity window as the root. unbind nulls the same fields and may be called only once.
 */
package com.elnobex.graph;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnobex.R;
import com.github.mikephil.charting.charts.LineChart;

public class ReportDetailActivity_ViewBinding implements Unbinder {
  private ReportDetailActivity target;

  public ReportDetailActivity_ViewBinding(ReportDetailActivity target) {
    // The window's decor view is used as the root, so ids are searched across the whole activity
    // window. This must run after the content view is set, or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every binding below is required, so each id must exist in the layout under source. The quoted
   * field text is used only in the error message; the id alone decides which view is bound.
   */
  public ReportDetailActivity_ViewBinding(ReportDetailActivity target, View source) {
    this.target = target;

    // Header views: back arrow, title text, close icon, then the logo, title and time texts.
    target.ivBackArrow = Utils.findRequiredViewAsType(source, R.id.iv_back_arrow, "field 'ivBackArrow'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivCloseIcon = Utils.findRequiredViewAsType(source, R.id.iv_close_icon, "field 'ivCloseIcon'", ImageView.class);
    target.logo = Utils.findRequiredViewAsType(source, R.id.logo, "field 'logo'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    // The separator is bound as a plain View without a cast, so a view of any type under that id
    // is accepted.
    target.separator = Utils.findRequiredView(source, R.id.separator, "field 'separator'");
    // The three LinearLayouts with ids view, email and consult, followed by the header card
    // layout.
    target.view = Utils.findRequiredViewAsType(source, R.id.view, "field 'view'", LinearLayout.class);
    target.email = Utils.findRequiredViewAsType(source, R.id.email, "field 'email'", LinearLayout.class);
    target.consult = Utils.findRequiredViewAsType(source, R.id.consult, "field 'consult'", LinearLayout.class);
    target.headerCard = Utils.findRequiredViewAsType(source, R.id.header_card, "field 'headerCard'", RelativeLayout.class);
    // The view with id scroll must be a TextView, or the cast fails even though the field is named
    // scroll.
    target.scroll = Utils.findRequiredViewAsType(source, R.id.scroll, "field 'scroll'", TextView.class);
    // Chart section: title text, the LineChart, and its container, header and footer layouts. The
    // field empytyChartContainer keeps its spelling but binds the id empty_chart_container.
    target.chartTitle = Utils.findRequiredViewAsType(source, R.id.chart_title, "field 'chartTitle'", TextView.class);
    target.chart = Utils.findRequiredViewAsType(source, R.id.chart, "field 'chart'", LineChart.class);
    target.chartContainer = Utils.findRequiredViewAsType(source, R.id.chart_container, "field 'chartContainer'", RelativeLayout.class);
    target.chartHeader = Utils.findRequiredViewAsType(source, R.id.chart_header, "field 'chartHeader'", RelativeLayout.class);
    target.chartFooter = Utils.findRequiredViewAsType(source, R.id.chart_footer, "field 'chartFooter'", LinearLayout.class);
    target.empytyChartContainer = Utils.findRequiredViewAsType(source, R.id.empty_chart_container, "field 'empytyChartContainer'", RelativeLayout.class);
    // List and remarks sections: their layouts, the list title, the detail RecyclerView and its
    // container, and the remarks title, text and container.
    target.listLyt = Utils.findRequiredViewAsType(source, R.id.list_lyt, "field 'listLyt'", RelativeLayout.class);
    target.remarksLyt = Utils.findRequiredViewAsType(source, R.id.remarks_lyt, "field 'remarksLyt'", RelativeLayout.class);
    target.listTitle = Utils.findRequiredViewAsType(source, R.id.list_title, "field 'listTitle'", TextView.class);
    target.detailList = Utils.findRequiredViewAsType(source, R.id.detail_list, "field 'detailList'", RecyclerView.class);
    target.listContainer = Utils.findRequiredViewAsType(source, R.id.list_container, "field 'listContainer'", RelativeLayout.class);
    target.remarksTitle = Utils.findRequiredViewAsType(source, R.id.remarks_title, "field 'remarksTitle'", TextView.class);
    target.remarks = Utils.findRequiredViewAsType(source, R.id.remarks, "field 'remarks'", TextView.class);
    target.remarksContainer = Utils.findRequiredViewAsType(source, R.id.remarks_container, "field 'remarksContainer'", RelativeLayout.class);
    // The two drop icons, then the filter views. The field filterLyt binds the all-lowercase id
    // filterlyt, alongside the filter card, selected-option text, options RecyclerView and expand
    // icon.
    target.drop = Utils.findRequiredViewAsType(source, R.id.drop, "field 'drop'", ImageView.class);
    target.drop2 = Utils.findRequiredViewAsType(source, R.id.drop2, "field 'drop2'", ImageView.class);
    target.filterLyt = Utils.findRequiredViewAsType(source, R.id.filterlyt, "field 'filterLyt'", RelativeLayout.class);
    target.filterCardView = Utils.findRequiredViewAsType(source, R.id.filterCardView, "field 'filterCardView'", CardView.class);
    target.tvSelectedOption = Utils.findRequiredViewAsType(source, R.id.tvSelectedOption, "field 'tvSelectedOption'", TextView.class);
    target.mRecyclerOptions = Utils.findRequiredViewAsType(source, R.id.recycler_options, "field 'mRecyclerOptions'", RecyclerView.class);
    target.imgExpand = Utils.findRequiredViewAsType(source, R.id.img_expand, "field 'imgExpand'", ImageView.class);
    // Four CardViews, each paired with a TextView below under the same suffix: Total, LDL, HDL and
    // Trig.
    target.cardTotal = Utils.findRequiredViewAsType(source, R.id.cardTotal, "field 'cardTotal'", CardView.class);
    target.cardLDL = Utils.findRequiredViewAsType(source, R.id.cardLDL, "field 'cardLDL'", CardView.class);
    target.cardHDL = Utils.findRequiredViewAsType(source, R.id.cardHDL, "field 'cardHDL'", CardView.class);
    target.cardTrig = Utils.findRequiredViewAsType(source, R.id.cardTrig, "field 'cardTrig'", CardView.class);
    target.tvTotal = Utils.findRequiredViewAsType(source, R.id.tvTotal, "field 'tvTotal'", TextView.class);
    target.tvLDL = Utils.findRequiredViewAsType(source, R.id.tvLDL, "field 'tvLDL'", TextView.class);
    target.tvHDL = Utils.findRequiredViewAsType(source, R.id.tvHDL, "field 'tvHDL'", TextView.class);
    target.tvTrig = Utils.findRequiredViewAsType(source, R.id.tvTrig, "field 'tvTrig'", TextView.class);
  }

  @Override
  public void unbind() {
    ReportDetailActivity target = this.target;
    // A second unbind call throws here. The target is detached before its fields are cleared, so
    // the binding no longer references the activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each field bound in the constructor is reset to null here in the same order, so a binding
    // added above must be cleared here as well.
    target.ivBackArrow = null;
    target.tvTitle = null;
    target.ivCloseIcon = null;
    target.logo = null;
    target.title = null;
    target.time = null;
    target.separator = null;
    target.view = null;
    target.email = null;
    target.consult = null;
    target.headerCard = null;
    target.scroll = null;
    target.chartTitle = null;
    target.chart = null;
    target.chartContainer = null;
    target.chartHeader = null;
    target.chartFooter = null;
    target.empytyChartContainer = null;
    target.listLyt = null;
    target.remarksLyt = null;
    target.listTitle = null;
    target.detailList = null;
    target.listContainer = null;
    target.remarksTitle = null;
    target.remarks = null;
    target.remarksContainer = null;
    target.drop = null;
    target.drop2 = null;
    target.filterLyt = null;
    target.filterCardView = null;
    target.tvSelectedOption = null;
    target.mRecyclerOptions = null;
    target.imgExpand = null;
    target.cardTotal = null;
    target.cardLDL = null;
    target.cardHDL = null;
    target.cardTrig = null;
    target.tvTotal = null;
    target.tvLDL = null;
    target.tvHDL = null;
    target.tvTrig = null;
  }
}
