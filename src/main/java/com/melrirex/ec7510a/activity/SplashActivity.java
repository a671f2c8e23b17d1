/*
 * Picks the first real screen after a fixed three-second wait. With no device_type stored it opens
 * type selection. With a stored email and password it logs in in the background and opens
 * MainActivity. Otherwise it opens the login screen.
 */
package com.melrirex.ec7510a.activity;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.melrirex.ec7510a.R;
import com.melrirex.ec7510a.bean.request.LoginRequestBean;
import com.melrirex.ec7510a.bean.response.BaseResponseBean;
import com.melrirex.ec7510a.bean.response.LoginResponseBean;
import com.melrirex.ec7510a.network.RetrofitManager;
import com.melrirex.ec7510a.network.RxObserver;
import com.melrirex.ec7510a.util.SpUtil;

public class SplashActivity extends BaseActivity {

    @Override
    public void initView() {
        super.initView();
        int type = (int) SpUtil.get("device_type", -1);
        String email = (String) SpUtil.get("user_email", "");
        String psw = (String) SpUtil.get("user_psw", "");
        // -1 is the default returned when TypeSelectActivity has never saved a choice.
        if (type == -1) {
            new Handler().postDelayed(() -> {
                startActivity(new Intent(this, TypeSelectActivity.class));
                finish();
            }, 3000);
        } else if (!TextUtils.isEmpty(email) && !TextUtils.isEmpty(psw)) {
            // The login request starts at once, but navigation happens after three seconds whether
            // or not it has finished or succeeded.
            login(email, psw);
            new Handler().postDelayed(() -> {
                startActivity(new Intent(this, MainActivity.class));
                finish();
            }, 3000);
        } else {
            new Handler().postDelayed(() -> {
                startActivity(new Intent(this, LoginActivity.class));
                finish();
            }, 3000);

        }
    }

    private void login(String email, String psw) {
        LoginRequestBean bean = new LoginRequestBean();
        bean.setUserName(email);
        bean.setPassword(psw);
        getData(RetrofitManager.getInstance().getApiService().login(bean), new RxObserver<BaseResponseBean<LoginResponseBean>>(this, false) {
            @Override
            public void onSuccess(BaseResponseBean<LoginResponseBean> response) {
                // Only a successful login refreshes the stored account; failures fall to
                // RxObserver's default handling.
                saveAccount(response.getData(), email, psw);
            }
        });
    }

    @Override
    public int setLayoutId() {
        return R.layout.activity_splash;
    }
}
