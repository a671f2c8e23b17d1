/*
 * Login screen: checks the typed email and password, posts them to the server, and on success
 * saves the account and opens the main screen in its place. The email field starts with the last
 * saved email, and the eye icon toggles whether the password is shown.
 */
package com.melrirex.ec7510a.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.melrirex.ec7510a.R;
import com.melrirex.ec7510a.bean.request.LoginRequestBean;
import com.melrirex.ec7510a.bean.response.BaseResponseBean;
import com.melrirex.ec7510a.bean.response.LoginResponseBean;
import com.melrirex.ec7510a.network.RetrofitManager;
import com.melrirex.ec7510a.network.RxObserver;
import com.melrirex.ec7510a.util.AppUtil;
import com.melrirex.ec7510a.util.SpUtil;
import com.melrirex.ec7510a.util.ToastUtil;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private EditText etEmail;
    private EditText etPsw;

    @Override
    public void initView() {
        super.initView();
        ImageView ivPswSwitch = findViewById(R.id.iv_psw_switch);
        ivPswSwitch.setOnClickListener(this);
        etEmail = findViewById(R.id.et_email_name);
        etPsw = findViewById(R.id.et_email_psw);
        // The password starts hidden, with the icon unselected.
        AppUtil.switchPasswordState(false, ivPswSwitch, etPsw);
        etEmail.setText((String) SpUtil.get("user_email", ""));
        findViewById(R.id.tv_login).setOnClickListener(this);
        findViewById(R.id.tv_register).setOnClickListener(this);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_psw_switch:
                // The icon's selected state records whether the password shows, so the new state
                // is its opposite.
                AppUtil.switchPasswordState(!v.isSelected(), (ImageView) v, etPsw);
                break;
            case R.id.tv_login:
                login();
                break;
            case R.id.tv_register:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * 登录
     */
    private void login() {
        // Both values are trimmed, so spaces typed around them are dropped before checking and
        // saving.
        String email = etEmail.getText().toString().trim();
        String psw = etPsw.getText().toString().trim();
        if (!AppUtil.emailFormat(email)) {
            ToastUtil.showToast(getString(R.string.mailbox_format_error), Toast.LENGTH_SHORT);
            return;
        }
        // An empty password ends the attempt with no message.
        if (TextUtils.isEmpty(psw)) {
            return;
        }
        LoginRequestBean bean = new LoginRequestBean();
        bean.setUserName(email);
        bean.setPassword(psw);
        // Passing true makes the observer show the waiting dialog until the answer arrives; a
        // refused login reaches RxObserver's onError, which shows the server's message.
        getData(RetrofitManager.getInstance().getApiService().login(bean), new RxObserver<BaseResponseBean<LoginResponseBean>>(this, true) {
            @Override
            public void onSuccess(BaseResponseBean<LoginResponseBean> response) {
                saveAccount(response.getData(), email, psw);
                startActivity(new Intent(LoginActivity.this, MainActivity.class));
                // Finishing removes the login screen, so Back from the main screen does not return
                // here.
                finish();
            }
        });
    }

    @Override
    public int setLayoutId() {
        return R.layout.activity_login;
    }

}
