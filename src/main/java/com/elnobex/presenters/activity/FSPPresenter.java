/*
 * Passes a user or a search provider to AppUtils for saving and keeps no state of its own; the two
 * methods take their context in different argument positions.
 */
package com.elnobex.presenters.activity;

import android.content.Context;

import com.elnobex.data.network.model.DAUser;
import com.elnobex.data.network.model.SearchProvider;
import com.elnobex.utils.AppUtils;

public class FSPPresenter {

    public void saveUserDetail(Context context, DAUser daUser) {
        AppUtils.saveUserDetails(daUser, context);
    }

    public void saveSearchProvider(SearchProvider searchProvider, Context context) {
        AppUtils.saveSearchProvider(searchProvider, context);
    }
}
