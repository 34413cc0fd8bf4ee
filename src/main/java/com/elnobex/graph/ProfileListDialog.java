/*
 * Dialog that lists test categories and reports the one the user picks. newInstance keeps the
 * listener on the instance and passes the categories and selected id as arguments, which onCreate
 * reads back. onCreateView inflates the layout and finds the views, and onViewCreated fills the
 * RecyclerView with a TypeListAdapter given the categories and selected id. A pick reported by the
 * adapter logs an analytics event, forwards the id and name to the listener, and dismisses the
 * dialog. onStart sizes the window to the screen width minus 100 px.
 */
package com.elnobex.graph;

import android.app.Dialog;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnobex.R;
import com.elnobex.data.network.model.reports.TestCategory;
import com.elnobex.utils.DAHelper;

import java.util.ArrayList;

public class ProfileListDialog extends DialogFragment implements View.OnClickListener, TypeListAdapter.TypeListAdapterCallback {

    private static final String ARG_PARAM1 = "testCategories";
    private static final String ARG_PARAM2 = "selectedId";

    private TypeListAdapter adapter;
    private RecyclerView list;
    /**
     * The listener is held only in a field, not in the arguments, so it is null on an instance the
     * framework recreates. onClick(String, String) therefore checks it before use.
     */
    private ProfileListDialogListener listener;
    private String selectedId;
    private View rootView;
    private ArrayList<TestCategory> testCategories = new ArrayList<>();
    private ImageView ivCancel;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param testCategories Parameter 1.
     * @param selectedId Parameter 2.
     * @return A new instance of fragment ProfileListDialog.
     */
    public static ProfileListDialog newInstance(ProfileListDialogListener listener, ArrayList<TestCategory> testCategories, String selectedId) {
        ProfileListDialog fragment = new ProfileListDialog();
        fragment.listener = listener;
        Bundle args = new Bundle();
        args.putParcelableArrayList(ARG_PARAM1, testCategories);
        args.putString(ARG_PARAM2, selectedId);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            testCategories = getArguments().getParcelableArrayList(ARG_PARAM1);
            selectedId = getArguments().getString(ARG_PARAM2);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_profile, container, false);
        // A non-cancelable dialog is not closed by back press or by touching outside; it closes
        // only through the close icon or a pick.
        setCancelable(false);
        // initView must run here, because onViewCreated uses the list it finds.
        initView();
        return rootView;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        adapter = new TypeListAdapter(testCategories, getContext(), this, selectedId);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
    }



    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The window background is made transparent, so only the inflated layout is drawn and not
        // the default dialog background.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();

        display.getSize(size);

        // For example, a 1080 px wide display gives a 980 px dialog, with its height wrapping the
        // content. This is done in onStart because the dialog's window exists by then.
        int width = size.x - 100;

        getDialog().getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
    }


    private void initView(){
        ivCancel = rootView.findViewById(R.id.close);
        ivCancel.setOnClickListener(this);
        list = rootView.findViewById(R.id.type_list);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
            case R.id.tv_dialog_disclaimer_cancel:
                dismiss();
                break;
        }
    }

    @Override
    public void onClick(String id, String name) {
        DAHelper.trackMixpanel("screenView", "ReportTypeSelection");
        if (listener != null) listener.onListItemClick(id, name);
        dismiss();
    }

    public interface ProfileListDialogListener {
        void onListItemClick(String id, String name);
    }
}
