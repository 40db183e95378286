/*
 * Gives every fragment shared helpers and a few UI shortcuts. onAttach fills the public fields, so
 * they stay null until attach, and the helpers cannot be used from a constructor or field
 * initializer. The toast and dialog methods all go through activity and do nothing while it is
 * null. One ProgressDialog is created lazily and reused for every later message;
 * hideProgressDialog or onDestroyView dismisses it.
 */
package plobalapps.android.baselib;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import plobalapps.android.baselib.common.AppSettings;
import plobalapps.android.baselib.network.NetworkChecker;

/**
 * Base of the app's fragments. The fields are set when the fragment is attached, before
 * onCreate/onCreateView. analytics, tracker, appHelper and themeConfig are the one AppSettings.
 */
public class BaseFragment extends Fragment {

    public Activity activity;
    public Context context;
    public NetworkChecker connectivity;
    public AppSettings analytics;
    public AppSettings tracker;
    public AppSettings appHelper;
    public AppSettings themeConfig;

    private ProgressDialog loadingDialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // getActivity() is read after super.onAttach, when the host is already set; nothing in
        // this class clears activity on detach.
        activity = getActivity();
        connectivity = NetworkChecker.getInstance(context);
        analytics = AppSettings.getInstance(context);
        tracker = analytics;
        appHelper = analytics;
        themeConfig = analytics;
    }

    @Override
    public void onDestroyView() {
        // Dismissed before super.onDestroyView so the dialog does not outlive its view; the
        // instance is kept and reused if the view is created again.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroyView();
    }

    public void showToast(String message) {
        if (activity != null) {
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        }
    }

    public void showMessage(String message) {
        if (activity != null) {
            Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shows a spinner dialog with the message; the user can cancel it, and it closes with the
     * fragment's view or through hideProgressDialog.
     */
    public void showProgressDialog(String message) {
        if (activity == null) {
            return;
        }
        // Built once against the activity current at that time. Later calls only change the
        // message and show it again, so a second call while it is visible just updates the text.
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(activity);
            loadingDialog.setCancelable(true);
        }
        loadingDialog.setMessage(message);
        loadingDialog.show();
    }

    /** Closes the dialog of showProgressDialog, if it shows; called when the reply has come. */
    public void hideProgressDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
