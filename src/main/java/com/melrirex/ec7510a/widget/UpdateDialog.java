/*
 * Wraps the dialog_update layout: the caller sets the notice text, whether the update is forced,
 * and what each button does. Clicks only run the given listeners, so closing the dialog is up to
 * them.
 */
package com.melrirex.ec7510a.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.melrirex.ec7510a.R;

/**
 * 升级提示框: the notice, an update button and a cancel button, which reads Exit when the update is
 * forced.
 */
public class UpdateDialog extends Dialog {
    private final TextView tvContent;
    private final TextView tvUpdate;
    private final TextView tvCancel;

    public UpdateDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_update);
        tvContent = findViewById(R.id.tv_content);
        tvUpdate = findViewById(R.id.tv_update);
        tvCancel = findViewById(R.id.tv_cancel);
    }

    public void setIsForceUpdate(boolean isForceUpdate) {
        // When forced, the second button is labelled Exit, otherwise Cancel; its action is still
        // the listener the caller sets.
        tvCancel.setText(isForceUpdate ? R.string.exit : R.string.cancel);
    }

    public void setTvContent(String content) {
        tvContent.setText(content);
    }

    public void setOnUpdateClickListener(View.OnClickListener listener) {
        tvUpdate.setOnClickListener(listener);
    }

    public void setOnCancelClickListener(View.OnClickListener listener) {
        tvCancel.setOnClickListener(listener);
    }
}
