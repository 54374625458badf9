/*
 * Shows a dialog with one text field, prefilled with defaultValue, and checks the entry through an
 * InputCallback before closing. OK trims the text and passes it to validate. On success the dialog
 * closes and onConfirm runs; otherwise the callback's error message appears under the field and
 * stays until the text changes. Cancel closes the dialog without calling the callback. The window
 * is set up so the soft keyboard can come up for the field.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import co.findship.TalneDex.R;
import co.talnedex.sdk.SDKInterface;

import app.activity.BaseActivity;

/**
 * 带输入功能的对话框
 */
public abstract class TextInputDialog {


    /**
     * onConfirm gets no argument, so a callback that needs the text has to keep it while
     * validating.
     */
    public static void show(BaseActivity currentActivity, String title, String defaultValue, final InputCallback callback) {

        final AlertDialog dialog = new AlertDialog.Builder(currentActivity).create();
        dialog.show();

        LayoutInflater flate = LayoutInflater.from(currentActivity);
        final View view = flate.inflate(R.layout.dlg_editor, null);

        //将该布局设置给对话框，这样可以达到自定义dialog布局的目的
        if(dialog.getWindow() != null) {
            dialog.getWindow().setContentView(view);
            // These flags stop an EditText in an AlertDialog window from taking focus and the
            // keyboard; clearing them lets the field accept input.
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE |
                                                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        InputMethodManager imm = (InputMethodManager) currentActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if(imm != null)
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

        final TextView titleV = view.findViewById(R.id.title);
        final Button cancelBtn = view.findViewById(R.id.cancelBtn);
        final Button okBtn = view.findViewById(R.id.okBtn);
        final EditText nameEdit = view.findViewById(R.id.name);
        final TextView errorTip = view.findViewById(R.id.error_tip);

        nameEdit.setText(defaultValue);

        nameEdit.addTextChangedListener(new TextWatcher()
        {
            // Any edit hides the error tip left by a failed validation.
            public void afterTextChanged(Editable txt) {
                errorTip.setVisibility(View.GONE);
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

        });

        titleV.setText(title);
        cancelBtn.setText(SDKInterface.GetString("COMMON_CANCEL"));
        cancelBtn.setOnClickListener(v -> {
            dialog.dismiss();
        });
        okBtn.setText(SDKInterface.GetString("COMMON_OK"));
        okBtn.setOnClickListener(v -> {
            String str = nameEdit.getText().toString().trim();
            // Example: "  abc " reaches validate as "abc", and whitespace-only input arrives as an
            // empty string. The dialog is dismissed before onConfirm runs.
            if(callback.validate(str)) {
                dialog.dismiss();
                callback.onConfirm();
            }
            else {
                errorTip.setVisibility(View.VISIBLE);
                errorTip.setText(callback.getErrorMessage());
            }
        });
    }

}
