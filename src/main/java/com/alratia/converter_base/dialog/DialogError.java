/*
 * Error dialog with a title, a message and one button, filled from three strings in its arguments
 * and bound with ButterKnife from the dialog_error layout. Pressing the button sends a POSITIVE
 * event carrying this dialog's tag through issueEvent before closing the dialog.
 */
package com.alratia.converter_base.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alratia.converter_base.R;
import com.alratia.converter_base.R2;
import com.alratia.converter_base.dialog.interactor.DialogInteractor;

public class DialogError extends AbstractDialog {

    public static final String ARGS_TITLE = "title";
    public static final String ARGS_MESSAGE = "message";
    public static final String ARGS_POSITIVE_BUTTON = "posButton";

    @BindView(R2.id.contentLayout)
    ConstraintLayout contentLayout;

    @BindView(R2.id.title)
    TextView tvTitle;

    @BindView(R2.id.message)
    TextView tvMessage;

    @BindView(R2.id.button)
    Button btn;

    @OnClick(R2.id.button)
    void onButton() {
        // The event is sent first, while the fragment still has its tag and interactor, so
        // listeners can match it.
        issueEvent(DialogInteractor.Action.POSITIVE);
        // Allows state loss, so closing after onSaveInstanceState does not throw.
        dismissAllowingStateLoss();
    }

    /**
     * The texts are stored in the arguments Bundle, which survives fragment re-creation, so a
     * restored dialog shows the same strings even though the constructor takes none.
     */
    public static DialogError getInstance(String title, String message, String posButton) {
        Bundle args = new Bundle();
        args.putString(ARGS_TITLE, title);
        args.putString(ARGS_MESSAGE, message);
        args.putString(ARGS_POSITIVE_BUTTON, posButton);
        DialogError fragment = new DialogError();
        fragment.setArguments(args);
        return fragment;
    }

    public DialogError() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_error, container, false);
        ButterKnife.bind(this, view);
        Bundle args = getArguments();
        if (args != null) {
            // The defaults apply when a key is absent or holds null. For example,
            // getInstance(null, null, null) shows error_title, error_something_wrong and
            // btn_choose_another_file.
            tvTitle.setText(args.getString(ARGS_TITLE, getString(R.string.error_title)));
            tvMessage.setText(args.getString(ARGS_MESSAGE, getString(R.string.error_something_wrong)));
            btn.setText(args.getString(ARGS_POSITIVE_BUTTON, getString(R.string.btn_choose_another_file)));
        }
        return view;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Requests a window with no platform title, since the layout draws its own title view.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

}
