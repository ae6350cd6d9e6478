/*
 * Lets the signed-in user edit three account fields held in the shared UserInfo object and send
 * them to the server. onCreate fills the text fields from UserInfo. The complete button calls
 * modifyInfo, which posts the user id plus only the non-empty fields. The local object is
 * overwritten through updateUserInfo only after the server answers with the success code. The back
 * button finishes without saving, and onResume/onPause report the page to the analytics agent.
 */
package com.selvalia.taskmobile.module.account;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.SysCons;
import com.selvalia.taskmobile.entity.RegisterJSON;
import com.selvalia.taskmobile.entity.UserInfo;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

/**
 * 设置支付宝资料的页面
 */
public class SettingCounterActivity extends Activity {
    /**
     * Kept so the asynchronous response handler can show a Toast against this activity after the
     * request returns.
     */
    private Context mContext;

    private EditText settingCounterZFBId;
    private EditText settingCounterName;
    private EditText settingCounterNickName;

    /**
     * Process-wide user record from UserInfo.getUniqueInstance(); the initial field values and the
     * update after success both go through this same object.
     */
    private UserInfo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settingcounter);
        // init must run first, because addOriginalData dereferences the views and userInfo that
        // init assigns; swapping these calls would throw a NullPointerException.
        init();
        addOriginalData();
    }

    private void init() {
        mContext = this;
        userInfo = UserInfo.getUniqueInstance();
        settingCounterZFBId = (EditText) findViewById(R.id.settingCounter_zfbId);
        settingCounterName = (EditText) findViewById(R.id.settingCounter_name);
        settingCounterNickName = (EditText) findViewById(R.id.settingCounter_nickname);
    }

    /**
     * 原始资料加载到EditText中
     */
    private void addOriginalData() {
        settingCounterZFBId.setText(userInfo.getzFBname());
        settingCounterName.setText(userInfo.getRealName());
        settingCounterNickName.setText(userInfo.getNickName());
    }

    /**
     * 更新用户信息类
     */
    private void updateUserInfo() {
        // Only the first field is trimmed here; the other two are stored exactly as typed, spaces
        // included. Empty fields are written as well, so a cleared field becomes empty locally
        // even though modifyInfo left it out of the request.
        userInfo.setzFBname(settingCounterZFBId.getText().toString().trim());
        userInfo.setRealName(settingCounterName.getText().toString());
        userInfo.setNickName(settingCounterNickName.getText().toString());
    }

    /**
     * 提交修改过的用户资料到服务器
     */
    private void modifyInfo() {
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(SysCons.TIME_OUT);
        RequestParams params = new RequestParams();
        /* 获取用户id */
        String uId = userInfo.getuId();
        // uId is always sent; the three optional fields below are added only when they hold text.
        params.put("uId", uId);
        /* 只添加非空的属性 */
        if (!settingCounterZFBId.getText().toString().trim().equals("")) {
            params.put("zFBName", settingCounterZFBId.getText().toString().trim());
        }
        // This check is not trimmed, unlike the first one, so a name made only of spaces is still
        // sent.
        if (!settingCounterName.getText().toString().equals("")) {
            params.put("realName", settingCounterName.getText().toString());
        }
        if (!settingCounterNickName.getText().toString().equals("")) {
            params.put("nickName", settingCounterNickName.getText().toString());
        }
        // The post runs asynchronously and this method returns at once. updateUserInfo reads the
        // text fields again when the response arrives, not when the request was built.
        client.post(SysCons.UPDATE_ZFB, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                Gson gson = new Gson();
                RegisterJSON registerJSON = new RegisterJSON();
                // Gson maps the response body onto RegisterJSON; the retStatus and retData chain
                // below expects both to be present in the reply.
                registerJSON = gson.fromJson(content, RegisterJSON.class);
                // Only retCode "100" updates the local user, shows the server message and closes
                // the page; any other code keeps the page open with no feedback.
                if (registerJSON.getRetStatus().getRetCode().equals("100")) {
                    updateUserInfo();
                    Toast.makeText(mContext, registerJSON.getRetData().getMessage(), Toast.LENGTH_LONG).show();
                    finish();
                }
                // Hands on to the library's default onSuccess after the local handling, whether or
                // not the code matched.
                super.onSuccess(content);
            }
        });
    }

    /**
     * 点击返回按钮事件
     *
     * @param view
     */
    public void settingCounter_tv(View view) {
        finish();
    }

    /**
     * 点击完成按钮
     *
     * @param view
     */
    public void settingCounter_complete(View view) {
        // No input check here; an all-empty form still posts the uId alone.
        modifyInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(mContext);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(mContext);
    }

}
