/*
 * Shows a dialog without a platform title bar that asks for a password, then reports either the
 * typed text or a cancel through issueEvent before closing. getInstance stores the title, message
 * and button label in the fragment arguments. onCreateView reads them back after ButterKnife has
 * bound the views, so the texts are rebuilt whenever the fragment's view is re-created. A missing
 * or null argument falls back to a stock error string or the system OK label.
 */
package com.alratia.converter_base.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alratia.converter_base.R;
import com.alratia.converter_base.dialog.interactor.DialogInteractor;

public class DialogProvidePassword extends AbstractDialog {

    public static final String ARGS_TITLE = "title";
    public static final String ARGS_MESSAGE = "message";
    public static final String ARGS_POSITIVE_BUTTON = "posButton";

    @BindView(R.id.btnOk)
    Button btnOk;
    @BindView(R.id.editText)
    EditText editText;
    @BindView(R.id.message)
    TextView tvMessage;
    @BindView(R.id.title)
    TextView tvTitle;
    @BindView(R.id.contentLayout)
    ConstraintLayout contentLayout;

    /**
     * Any of the three strings may be null; it is stored as null and replaced by its fallback text
     * when the view is built.
     */
    public static DialogProvidePassword getInstance(String title, String message, String posButton) {
        Bundle args = new Bundle();
        args.putString(ARGS_TITLE, title);
        args.putString(ARGS_MESSAGE, message);
        args.putString(ARGS_POSITIVE_BUTTON, posButton);

        DialogProvidePassword dialog = new DialogProvidePassword();
        dialog.setArguments(args);

        return dialog;
    }

    @OnClick(R.id.btnOk)
    void onButton() {
        // An empty field is sent as an empty string, not null, and the event is issued before
        // dismiss runs.
        issueEvent(DialogInteractor.Action.PASSWORD, editText.getText().toString());
        dismiss();
    }

    @OnClick(R.id.btnCancel)
    void onCancel() {
        issueEvent(DialogInteractor.Action.CANCEL);
        dismiss();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle b) {
        View view = inflater.inflate(R.layout.dialog_provide_password, container, false);
        // Binding has to come first, because the setText calls below use the bound fields.
        ButterKnife.bind(this, view);

        Bundle args = getArguments();

        if (args != null) {
            // getString with a default also returns the default when the stored value is null, so
            // getInstance(null, "Enter", null) shows the error title, the message "Enter" and the
            // system OK label.
            tvTitle.setText(args.getString(ARGS_TITLE, getString(R.string.error_title)));
            tvMessage.setText(args.getString(ARGS_MESSAGE, getString(R.string.error_something_wrong)));
            btnOk.setText(args.getString(ARGS_POSITIVE_BUTTON, getString(android.R.string.ok)));
        }

        return view;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The window feature has to be requested before any content is set on the dialog, which is
        // why it is done right after the dialog is created.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }
}
