/*
 * Wraps the dialog_update_loading layout, whose text and progress bar the caller updates while a
 * download runs.
 */
package com.melrirex.ec7510a.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melrirex.ec7510a.R;

/**
 * 下载进度框: the notice and the download's progress.
 */
public class UpdateLoadingDialog extends Dialog {
    private final TextView tvContent;
    private final ProgressBar pbProgress;

    public UpdateLoadingDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_update_loading);
        tvContent = findViewById(R.id.tv_content);
        pbProgress = findViewById(R.id.pb_progress);
    }

    public void setTvContent(String content) {
        tvContent.setText(content);
    }

    /**
     * The value is read on the bar's own scale; views must be changed on the main thread, so
     * download callbacks must post here.
     */
    public void setProgress(int progress) {
        pbProgress.setProgress(progress);
    }
}
