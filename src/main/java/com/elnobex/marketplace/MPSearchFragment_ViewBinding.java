/*
 * Binds the views of a search fragment's layout to the fragment's fields and later releases them.
 * The constructor looks up each view by resource id in the given root view and stores it on the
 * target. unbind nulls the same fields and forgets the target, so it can run once per binding.
 */
package com.elnobex.marketplace;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnobex.R;

public class MPSearchFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields are filled; unbind sets this to null, which marks the binding as
   * cleared.
   */
  private MPSearchFragment target;

  /**
   * The source must be the root view that holds every listed id. Each lookup is required, so a
   * missing id or a view of another class throws here and leaves the later fields unset.
   */
  public MPSearchFragment_ViewBinding(MPSearchFragment target, View source) {
    this.target = target;
    // The quoted text names the field in the error message when the lookup fails.
    target.edtSearch = Utils.findRequiredViewAsType(source, R.id.edt_mp_search, "field 'edtSearch'", EditText.class);
    target.ivCloseSearch = Utils.findRequiredViewAsType(source, R.id.iv_search_cancel, "field 'ivCloseSearch'", ImageView.class);
    target.lytSearch = Utils.findRequiredViewAsType(source, R.id.lyt_search, "field 'lytSearch'", LinearLayout.class);
    target.tvLabel = Utils.findRequiredViewAsType(source, R.id.tv_search_label, "field 'tvLabel'", TextView.class);
    target.tvSearchResultHeaderText = Utils.findRequiredViewAsType(source, R.id.search_result_item_text, "field 'tvSearchResultHeaderText'", TextView.class);
    target.rvCategory = Utils.findRequiredViewAsType(source, R.id.rv_category, "field 'rvCategory'", RecyclerView.class);
    target.llCategory = Utils.findRequiredViewAsType(source, R.id.ll_category, "field 'llCategory'", LinearLayout.class);
    target.rvItem = Utils.findRequiredViewAsType(source, R.id.rv_items, "field 'rvItem'", RecyclerView.class);
    target.llItem = Utils.findRequiredViewAsType(source, R.id.ll_item, "field 'llItem'", LinearLayout.class);
    target.llSearchedItemHeader = Utils.findRequiredViewAsType(source, R.id.searched_item_views_header_item, "field 'llSearchedItemHeader'", LinearLayout.class);
    target.nestedscrollview = Utils.findRequiredViewAsType(source, R.id.nestedscrollview, "field 'nestedscrollview'", NestedScrollView.class);
    target.llParent = Utils.findRequiredViewAsType(source, R.id.ll_parent_search, "field 'llParent'", LinearLayout.class);
    target.noItemSearchResultTv = Utils.findRequiredViewAsType(source, R.id.no_item_search_result_tv, "field 'noItemSearchResultTv'", TextView.class);
    target.homeFragmentContainer = Utils.findRequiredViewAsType(source, R.id.home_fragment_container, "field 'homeFragmentContainer'", FrameLayout.class);
    target.noItemViews = Utils.findRequiredViewAsType(source, R.id.no_item_views, "field 'noItemViews'", LinearLayout.class);
    target.constraintL = Utils.findRequiredViewAsType(source, R.id.constraintL, "field 'constraintL'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    // Copies the target to a local first so this.target can be cleared before the fields are; a
    // second call then finds null and throws.
    MPSearchFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping every view reference lets the view hierarchy be freed while the fragment itself
    // stays alive. Each field assigned in the constructor is cleared here.
    target.edtSearch = null;
    target.ivCloseSearch = null;
    target.lytSearch = null;
    target.tvLabel = null;
    target.tvSearchResultHeaderText = null;
    target.rvCategory = null;
    target.llCategory = null;
    target.rvItem = null;
    target.llItem = null;
    target.llSearchedItemHeader = null;
    target.nestedscrollview = null;
    target.llParent = null;
    target.noItemSearchResultTv = null;
    target.homeFragmentContainer = null;
    target.noItemViews = null;
    target.constraintL = null;
  }
}
