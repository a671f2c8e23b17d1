/*
 * Turns an RxJava answer into app callbacks: subscribing shows the waiting dialog when asked and
 * the context is a BaseActivity, and the first answer or error hides it again. A successful
 * response goes to onSuccess, any other to onError(String) with the server's message, and any
 * thrown error to the same method with a fixed network-failure text.
 */
package com.melrirex.ec7510a.network;

import android.content.Context;
import android.widget.Toast;

import com.melrirex.ec7510a.R;
import com.melrirex.ec7510a.activity.BaseActivity;
import com.melrirex.ec7510a.bean.response.BaseResponseBean;
import com.melrirex.ec7510a.util.ToastUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 请求回调: a response whose code is success goes to onSuccess; the server's message or a network
 * error goes to onError, which shows it as a toast unless overridden.
 */
public abstract class RxObserver<T extends BaseResponseBean<?>> implements Observer<T> {
    private final Context context;
    private final boolean showProgress;

    public RxObserver(Context context, boolean showProgress) {
        this.context = context;
        this.showProgress = showProgress;
    }

    public abstract void onSuccess(T response);

    public void onError(String errorMsg) {
        ToastUtil.showToast(errorMsg, Toast.LENGTH_SHORT);
    }

    @Override
    public void onSubscribe(Disposable d) {
        if (showProgress && context instanceof BaseActivity) {
            ((BaseActivity) context).showProgress(R.string.waiting);
        }
    }

    @Override
    public void onNext(T response) {
        // The dialog is hidden before dispatching, whatever the code.
        cancelProgress();
        if (response.isSuccess()) {
            onSuccess(response);
        } else {
            onError(response.getMsg());
        }
    }

    @Override
    public void onError(Throwable e) {
        cancelProgress();
        // Timeouts, parse failures and non-2xx HTTP answers all end here with the same text.
        onError(context.getString(R.string.net_connect_fail));
    }

    @Override
    public void onComplete() {
    }

    private void cancelProgress() {
        if (showProgress && context instanceof BaseActivity) {
            ((BaseActivity) context).cancelProgress();
        }
    }
}
