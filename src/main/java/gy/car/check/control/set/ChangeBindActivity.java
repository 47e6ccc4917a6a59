/*
 * Runs the change-bind screen, where a user enters a new phone number, requests a verification
 * code for it and confirms the change. Both buttons read the phone field on each click. They post
 * to the server with the session taken from the cache, and report the server's flag and msg
 * through toasts. Getting a code checks that the number is 11 digits. Confirming checks only that
 * both fields are filled and that a cached session exists. If no session is cached, confirming
 * opens LoginActivity instead of sending anything. A confirmed change closes the screen; any other
 * answer leaves it open so the user can retry.
 */
package gy.car.check.control.set;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;

import gy.car.check.R;
import gy.car.check.callback.JsonCallback;
import gy.car.check.control.login.LoginActivity;
import gy.car.check.method.Utils;
import gy.car.check.model.TotalModel;
import gy.car.check.model.keys;
import gy.car.check.model.urls;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.tsz.afinal.view.TitleBar;

import okhttp3.Call;
import okhttp3.Response;

// 更换绑定
public class ChangeBindActivity extends AppCompatActivity {
    /**
     * View references are filled in initView by findViewById and are used only by the click
     * listeners set up there.
     */
    private TitleBar mTitleBar;
    private EditText mEtTel;
    private TextView mTvGetVerifyCode;
    private EditText mEtVerifyCode;
    private TextView mTvConfirm;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_bind);
        ButterKnife.bind(this);
        // initView must follow setContentView, since findViewById can only find views once the
        // layout is inflated.
        initView();
    }

    private void initView() {
        mTitleBar = (TitleBar) findViewById(R.id.titleBar);
        mEtTel = (EditText) findViewById(R.id.et_tel);
        mTvGetVerifyCode = (TextView) findViewById(R.id.tv_get_verify_code);
        mEtVerifyCode = (EditText) findViewById(R.id.et_verify_code);
        mTvConfirm = (TextView) findViewById(R.id.tv_confirm);

        mTitleBar.setLeftClick(new TitleBar.LeftClick() {
            @Override
            public void onClick() {
                finish();
            }
        });

        // 获取验证码
        mTvGetVerifyCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Spaces at either end are trimmed first, so " 13800138000 " still passes the
                // 11-character check.
                String tel = mEtTel.getText().toString().trim();
                if (TextUtils.isEmpty(tel)) {
                    Toast.makeText(ChangeBindActivity.this, "请输入您要更换的手机号", Toast.LENGTH_SHORT).show();
                } else if (tel.length() != 11 || !isNumeric(tel)) {
                    Toast.makeText(ChangeBindActivity.this, "您输入的手机号不合法，请确认", Toast.LENGTH_SHORT).show();
                } else {
                    // The code request sends the cached session, the new phone and a fixed beta
                    // value of 1; this branch sends even when the cached session is empty.
                    PostRequest params = OkGo.post(urls.INSTANCE.getGet_code())
                            .params("ping_session", Utils.INSTANCE.getCache(keys.INSTANCE.getSession()))
                            .params("phone", tel)
                            .params("beta", 1);
                    // Only onSuccess is overridden here, so this class shows a toast only when
                    // JsonCallback delivers a parsed model.
                    params.execute(new JsonCallback<TotalModel<String>>() {
                        @Override
                        public void onSuccess(TotalModel<String> model, Call call, Response response) {
                            // Only flag 1 means the code was sent; otherwise the server says why not.
                            Toast.makeText(ChangeBindActivity.this, model.getFlag() == 1 ? "获取验证码成功" : model.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
        mTvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String tel = mEtTel.getText().toString().trim();
                // Both fields are read fresh on each click, so the phone sent here may differ from
                // the one the code was requested for.
                String verifyCode = mEtVerifyCode.getText().toString().trim();
                if (TextUtils.isEmpty(tel)) {
                    Toast.makeText(ChangeBindActivity.this, "请输入您要更换的手机号", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(verifyCode)) {
                    Toast.makeText(ChangeBindActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
                } else if ("".equals(Utils.INSTANCE.getCache(keys.INSTANCE.getSession()))) {
                    startActivity(new Intent(ChangeBindActivity.this, LoginActivity.class));
                } else {
                    // The confirm request pairs the new phone with the code in phone_valicode,
                    // under the same cached session as the code request.
                    PostRequest params = OkGo.post(urls.INSTANCE.getChangePhone())
                            .params("ping_session", Utils.INSTANCE.getCache(keys.INSTANCE.getSession()))
                            .params("phone", tel)
                            .params("phone_valicode", verifyCode);
                    params.execute(new JsonCallback<TotalModel<String>>() {
                        @Override
                        public void onSuccess(TotalModel<String> model, Call call, Response response) {
                            // Flag 1 means success and closes this screen; any other flag keeps it
                            // open and shows the server's msg.
                            if (model.getFlag() == 1) {
                                Toast.makeText(ChangeBindActivity.this, "更换绑定成功", Toast.LENGTH_SHORT).show();
                                finish();
                            } else {
                                Toast.makeText(ChangeBindActivity.this, model.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            }
        });
    }

    // 判断一个字符串是不是数字
    public boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("[0-9]*"); //正则表达式
        Matcher isNum = pattern.matcher(str); //matcher是全匹配
        return isNum.matches();
    }
}
