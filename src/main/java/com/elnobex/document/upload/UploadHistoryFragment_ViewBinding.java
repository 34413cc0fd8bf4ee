/*
 * Wires the views of an UploadHistoryFragment layout into that fragment's fields, then clears them
 * again. The constructor resolves every field from the given root view at once, and unbind
 * reverses that. Each binding object supports one unbind, since a second call throws.
 */
package com.elnobex.document.upload;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnobex.R;

public class UploadHistoryFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment whose fields are filled. unbind sets it to null, and that null is the
   * marker that the bindings are already gone.
   */
  private UploadHistoryFragment target;

  @UiThread
  public UploadHistoryFragment_ViewBinding(UploadHistoryFragment target, View source) {
    this.target = target;

    // Each call finds the view by id under source and casts it to the field's type. ButterKnife's
    // helper throws, naming the quoted field, if the id is absent or the view has another type. So
    // a layout lacking any of these twelve ids fails here, at bind time, rather than later when
    // the field is used.
    target.tvHeader = Utils.findRequiredViewAsType(source, R.id.tvHeader, "field 'tvHeader'", TextView.class);
    target.tvSubHeader = Utils.findRequiredViewAsType(source, R.id.tvSubHeader, "field 'tvSubHeader'", TextView.class);
    target.etFolderName = Utils.findRequiredViewAsType(source, R.id.etFolderName, "field 'etFolderName'", EditText.class);
    target.tvErrorName = Utils.findRequiredViewAsType(source, R.id.tvErrorName, "field 'tvErrorName'", TextView.class);
    target.dobEt = Utils.findRequiredViewAsType(source, R.id.dob_et, "field 'dobEt'", EditText.class);
    target.tvErrorDate = Utils.findRequiredViewAsType(source, R.id.tvErrorDate, "field 'tvErrorDate'", TextView.class);
    target.photoUploadButton = Utils.findRequiredViewAsType(source, R.id.photo_upload_button, "field 'photoUploadButton'", Button.class);
    target.photoCameraButton = Utils.findRequiredViewAsType(source, R.id.photo_camera_button, "field 'photoCameraButton'", Button.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.btnSave = Utils.findRequiredViewAsType(source, R.id.btnSave, "field 'btnSave'", Button.class);
    target.btnDelete = Utils.findRequiredViewAsType(source, R.id.btnDelete, "field 'btnDelete'", Button.class);
    target.tvDeleteInfo = Utils.findRequiredViewAsType(source, R.id.tvDeleteInfo, "field 'tvDeleteInfo'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UploadHistoryFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference before the fields makes any repeated unbind hit the check above. The
    // field resets below then drop the fragment's references to its views.
    this.target = null;

    target.tvHeader = null;
    target.tvSubHeader = null;
    target.etFolderName = null;
    target.tvErrorName = null;
    target.dobEt = null;
    target.tvErrorDate = null;
    target.photoUploadButton = null;
    target.photoCameraButton = null;
    target.recyclerView = null;
    target.btnSave = null;
    target.btnDelete = null;
    target.tvDeleteInfo = null;
  }
}
