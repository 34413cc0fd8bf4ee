/*
 * Shows the dependent picker as a non-cancelable dialog, 100 px narrower than the screen, listing
 * the DependentStartup entries passed to newInstance. The list travels in the arguments bundle,
 * while the listener is kept only in a field. When DependentListAdapter reports a tap, the chosen
 * id and a dependent flag are stored on the app singleton. FoldersFragment later reads them there
 * to query as dependent or self. Finally a listener is told and the dialog closes.
 */
package com.elnobex.document.upload;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.data.network.model.dependant.DependentStartup;

import java.util.ArrayList;

public class DependentListDialog extends DialogFragment implements DependentListAdapter.DependentListAdapterCallback, View.OnClickListener {
    private static final String ARG_PARAM1 = "testCategories";
    private static final String ARG_PARAM2 = "selectedId";
    private ArrayList<DependentStartup> testCategories = new ArrayList<>();
    private View rootView;
    private ImageView ivCancel;
    private RecyclerView list;
    private DependentListAdapter adapter;
    private DependentListDialogListener listener;

    public DependentListDialog() {
        // Required empty public constructor
    }


    public static DependentListDialog newInstance(DependentListDialogListener listener, ArrayList<DependentStartup> testCategories) {
        DependentListDialog fragment = new DependentListDialog();
        // Only the field holds the listener, so a dialog recreated by the framework loses it; that
        // is why onClick(String) falls back to the parent fragment or the activity.
        fragment.listener = listener;
        Bundle args = new Bundle();

        args.putSerializable(ARG_PARAM1, testCategories);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the list stays empty and the dialog shows no rows.
        if (getArguments() != null) {
            testCategories = (ArrayList<DependentStartup>) getArguments().getSerializable(ARG_PARAM1);
        }

    }


    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.dialog_dependent, container, false);
        // Back presses and taps outside do not close the dialog; only the close icon or a
        // selection dismisses it.
        setCancelable(false);
        initView();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, where initView has already found the list.
        adapter = new DependentListAdapter(testCategories, getContext(), this);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // transparent window background
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sized in onStart because the dialog window exists by then. On a display 1080 px wide,
        // the dialog is 980 px wide and as tall as its content.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x - (int) 100; // 100 px narrower than the screen
        getDialog().getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void initView() {


        ivCancel = (ImageView) rootView.findViewById(R.id.close);
        ivCancel.setOnClickListener(this);
        list = rootView.findViewById(R.id.type_list);




    }

    @Override
    public void onClick(View view) {
        // Either cancel id closes the dialog.
        switch (view.getId()) {
            case R.id.tv_dialog_disclaimer_cancel:
            case R.id.close:
                dismiss();
                break;
        }
    }

    @Override
    public void onClick(String dependentId) {
        DAWApp.getInstance().setDependentID(dependentId);
        // An empty or null id marks the choice as the patient's own record, and any other id as a
        // dependent; for example, "" sets dependent to false.
        if(TextUtils.isEmpty(dependentId)){
            DAWApp.getInstance().setDependent(false);
        }
        else{
            DAWApp.getInstance().setDependent(true);
        }
        // The stored listener wins. Otherwise the parent fragment and then the activity are tried,
        // and when neither matches the selection is only stored.
        DependentListDialogListener target = listener;
        if (target == null) {
            if (getParentFragment() instanceof DependentListDialogListener) {
                target = (DependentListDialogListener) getParentFragment();
            } else if (getActivity() instanceof DependentListDialogListener) {
                target = (DependentListDialogListener) getActivity();
            }
        }
        if (target != null) {
            target.onDependentSelected(dependentId);
        }
        dismiss();
    }

    public interface DependentListDialogListener {

        void onDependentSelected(String type);
    }
}
