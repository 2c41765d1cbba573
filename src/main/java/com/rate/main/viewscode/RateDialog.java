/*
 * A dialog fragment that inflates its rate layout, registers itself as the click handler of the
 * rate, feedback and close buttons, and turns each click into one call on the public listener
 * field, which the owner must assign before any button can be clicked.
 */
package com.rate.main.viewscode;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import kada.negativeimage.InvertImage.R;

/**
 * Asks the user to rate the app; each of its three buttons is answered by the listener.
 */
public class RateDialog extends DialogFragment implements View.OnClickListener {
    public OnRateListener listener;

    public interface OnRateListener {
        void onFeedback();

        void onRate();

        void onClose();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_rate, container, false);
        root.findViewById(R.id.rate_btn_rate).setOnClickListener(this);
        root.findViewById(R.id.rate_btn_feedback).setOnClickListener(this);
        root.findViewById(R.id.rate_btn_close).setOnClickListener(this);
        return root;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rate_btn_rate) {
            listener.onRate();
        } else if (v.getId() == R.id.rate_btn_feedback) {
            listener.onFeedback();
        } else {
            // Any other view id, which here can only be the close button, ends up as onClose.
            listener.onClose();
        }
    }
}
