/*
 * Lets the user pick one of five device models, storing the pick as an index from 0 to 4 in type
 * and highlighting only the matching label. The confirm image saves that index under device_type,
 * opens LoginActivity and closes this screen. Until a model is chosen, type stays -1 and confirm
 * is ignored.
 */
package com.melrirex.ec7510a.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.melrirex.ec7510a.R;
import com.melrirex.ec7510a.util.SpUtil;

public class TypeSelectActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvBk750;
    private TextView tvBk650;
    private TextView tvCz715;
    private TextView tvCz711;
    private TextView tvZpm50v;
    /**
     * -1 means nothing is chosen yet; 0 to 4 follow the order used in setChoose, not the order of
     * the click cases.
     */
    private int type = -1;

    @Override
    public void initView() {
        super.initView();
        tvBk750 = findViewById(R.id.tv_bk_750);
        tvBk750.setOnClickListener(this);
        tvBk650 = findViewById(R.id.tv_bk_650);
        tvBk650.setOnClickListener(this);
        tvCz715 = findViewById(R.id.tv_cz_715);
        tvCz715.setOnClickListener(this);
        tvCz711 = findViewById(R.id.tv_cz_711);
        tvCz711.setOnClickListener(this);
        tvZpm50v = findViewById(R.id.tv_zpm50v);
        tvZpm50v.setOnClickListener(this);
        findViewById(R.id.iv_confirm).setOnClickListener(this);

    }

    @Override
    public int setLayoutId() {
        return R.layout.activity_type_select;
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cz_711:
                setChoose(3);
                break;
            case R.id.tv_cz_715:
                setChoose(2);
                break;
            case R.id.tv_bk_650:
                setChoose(1);
                break;
            case R.id.tv_bk_750:
                setChoose(0);
                break;
            case R.id.iv_confirm:
                // Confirm before any choice returns early, so this screen never saves -1 as
                // device_type.
                if (type == -1) {
                    return;
                }
                SpUtil.set("device_type", type);
                startActivity(new Intent(this, LoginActivity.class));
                // finish removes this screen from the back stack, so pressing back from login does
                // not return here.
                finish();
                break;
            case R.id.tv_zpm50v:
                setChoose(4);
                break;
            default:
                break;
        }
    }

    /**
     * Each label compares its own index with pos, so selecting one clears the others; for example,
     * setChoose(2) selects only the tv_cz_715 label and sets type to 2.
     */
    private void setChoose(int pos) {
        type = pos;
        tvBk750.setSelected(pos == 0);
        tvBk650.setSelected(pos == 1);
        tvCz715.setSelected(pos == 2);
        tvCz711.setSelected(pos == 3);
        tvZpm50v.setSelected(pos == 4);
    }

}
