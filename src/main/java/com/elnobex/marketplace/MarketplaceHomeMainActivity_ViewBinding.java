/*
 * Looks up the five menu views by ID, assigns them to the activity's bound fields, and nulls them
 * again on unbind.
 */
package com.elnobex.marketplace;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnobex.R;

public class MarketplaceHomeMainActivity_ViewBinding implements Unbinder {
  private MarketplaceHomeMainActivity target;

  public MarketplaceHomeMainActivity_ViewBinding(MarketplaceHomeMainActivity target) {
    // With no root given, the search starts from the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public MarketplaceHomeMainActivity_ViewBinding(MarketplaceHomeMainActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if a view is missing or has the wrong type, and the quoted
    // field name goes into its error message.
    target.home = Utils.findRequiredViewAsType(source, R.id.home, "field 'home'", TextView.class);
    target.marketplace = Utils.findRequiredViewAsType(source, R.id.marketplace, "field 'marketplace'", TextView.class);
    target.categories = Utils.findRequiredViewAsType(source, R.id.categories, "field 'categories'", TextView.class);
    target.search = Utils.findRequiredViewAsType(source, R.id.search, "field 'search'", TextView.class);
    target.menu = Utils.findRequiredViewAsType(source, R.id.menu, "field 'menu'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    MarketplaceHomeMainActivity target = this.target;
    // A second unbind throws, because the target is set to null on the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.home = null;
    target.marketplace = null;
    target.categories = null;
    target.search = null;
    target.menu = null;
  }
}
