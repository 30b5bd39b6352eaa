/*
 * Shows the permission explanation from the permission_popup layout and can't be cancelled. Its
 * one button dismisses it and then calls the listener, if one is set.
 */
package main;

import android.app.Dialog;
import android.content.Context;

import com.u8.control.GetResource;

/**
 * Tells what the permissions are for; its button dismisses it and calls the listener.
 */
public class PermissionPopup extends Dialog {
    private OnPermissionPopupListener listener;

    public interface OnPermissionPopupListener {
        void onConfirm();
    }

    public PermissionPopup(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(GetResource.getResourceLayoutID(context, "permission_popup"));
        setCancelable(false);
        findViewById(GetResource.getResourceID(context, "permission_confirm")).setOnClickListener(v -> {
            dismiss();
            // With no listener set, the button only closes the dialog.
            if (listener != null) {
                listener.onConfirm();
            }
        });
    }

    public void setListener(OnPermissionPopupListener listener) {
        this.listener = listener;
    }
}
