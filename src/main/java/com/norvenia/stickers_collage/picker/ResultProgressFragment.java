/*
 * Full-screen progress dialog with a status text and a bar. The bar is determinate when status is
 * above zero and indeterminate otherwise. setStatus writes the status into the arguments bundle,
 * and onCreateView reads it back, so the values still show when the view is rebuilt.
 * setInterruptible decides whether the dialog can be cancelled and stores the service class to
 * stop. onCancel passes that class to InterruptibleIntentService.interrupt2.
 */
package com.norvenia.stickers_collage.picker;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norvenia.photo_collada.R;
import com.norvenia.stickers.service.InterruptibleIntentService;

public class ResultProgressFragment extends DialogFragment {
    private TextView statusText;
    private ProgressBar progressBar;

    /**
     * Does nothing until onCreateView has set both views. A null text shows progress_unknown. A
     * status of 40 sets the bar to 40; 0 or a negative value makes it indeterminate.
     */
    private void updateProgress(String text, int status) {
        if (statusText != null && progressBar != null) {
            if (text == null) {
                text = getString(R.string.progress_unknown);
            }

            statusText.setText(text);
            if (status > 0) {
                progressBar.setIndeterminate(false);
                progressBar.setProgress(status);
            } else {
                progressBar.setIndeterminate(true);
            }
        }
    }

    /**
     * Stores the values under "intStatus" and "textStatus" for onCreateView, then updates the
     * views if they exist.
     */
    public void setStatus(String statusText, int status) {
        Bundle args = getArguments();
        if (args == null) {
            args = new Bundle();
        }

        args.putInt("intStatus", status);
        args.putString("textStatus", statusText);

        updateProgress(statusText, status);
    }

    /**
     * The service class is stored only when there are arguments, the flag is true and cls is
     * non-null; otherwise any stored class is removed. Cancelability follows the flag in every
     * case.
     */
    public void setInterruptible(boolean interruptible, Class cls) {
        Bundle args = getArguments();
        if (args != null) {
            if (interruptible && cls != null) {
                args.putSerializable("INTERRUPT", cls);
            } else {
                args.remove("INTERRUPT");
            }
        }
        setCancelable(interruptible);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        Log.d("UploaderService", "ResultProgressFragment.onCancel()");
        Bundle args = getArguments();
        // Without a stored class, cancelling only closes the dialog.
        if (args != null && args.containsKey("INTERRUPT")) {
            Class cls = (Class) args.getSerializable("INTERRUPT");
            InterruptibleIntentService.interrupt2(getActivity(), cls);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No title bar, translucent full-screen theme.
        setStyle(STYLE_NO_TITLE, R.style.Theme_Stckr_Dialog_Translucent_ForceFullscreen);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A touch outside never cancels; the back key still cancels whenever
        // setInterruptible(true, ...) made the dialog cancelable.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.result_processing, container, false);
        statusText = (TextView) v.findViewById(android.R.id.text1);
        progressBar = (ProgressBar) v.findViewById(android.R.id.progress);

        Bundle args = getArguments();
        if (args != null) {
            // A missing status defaults to -1, which gives an indeterminate bar.
            int status = args.getInt("intStatus", -1);
            String statusText = args.getString("textStatus");
            updateProgress(statusText, status);
        }
        return v;
    }
}
