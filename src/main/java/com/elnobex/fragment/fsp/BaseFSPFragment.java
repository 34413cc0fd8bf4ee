/*
 * Base for the FSP step fragments. onCreateView inflates the layout that a subclass names through
 * getMyViewResource, binds ButterKnife fields to it and keeps the Unbinder. Subclasses fill daUser
 * through getDAUserDetails. If a subclass sets and shows progressDialog, dismissDialog cancels it
 * on each pause.
 */
package com.elnobex.fragment.fsp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.elnobex.data.network.model.DAUser;
import com.elnobex.utils.DialogUtils;

public abstract class BaseFSPFragment extends Fragment {

    protected DAUser daUser;
    protected Dialog progressDialog;
    Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(getMyViewResource(), null);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    protected abstract void getDAUserDetails();

    protected abstract int getMyViewResource();

    /**
     * context is cast to Activity, so callers must pass an Activity. isError picks the error or
     * the positive message style.
     */
    protected void showToast(boolean isError, Context context, String message) {
        if (isError) {
            DialogUtils.showErrorMessage((Activity) context, message);
        } else {
            DialogUtils.showPositiveMessage((Activity) context, message);
        }
    }

    /**
     * This overload always uses the error style.
     */
    protected void showToast(Context context, String message) {
        DialogUtils.showErrorMessage((Activity) context, message);
    }

    protected void dismissDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        dismissDialog();
    }
}
