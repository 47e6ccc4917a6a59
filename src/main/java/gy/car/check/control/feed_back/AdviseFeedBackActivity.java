/*
 * Lets a signed-in user send a free-text feedback message. The commit button trims the text,
 * refuses empty input with a toast, and sends a user with no cached session to login. Otherwise it
 * posts the session and the message, and the screen closes once the request succeeds.
 */
package gy.car.check.control.feed_back;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;

import gy.car.check.R;
import gy.car.check.control.login.LoginActivity;
import gy.car.check.method.Utils;
import gy.car.check.model.keys;
import gy.car.check.model.urls;

import net.tsz.afinal.view.TitleBar;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 意见反馈
 */

public class AdviseFeedBackActivity extends AppCompatActivity {

    private TitleBar mTitleBar;
    private EditText mEtFeedBackContent;
    private TextView mTvCommit;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advise_feed_back);
        initView();
    }

    private void initView() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mEtFeedBackContent = (EditText) findViewById(R.id.et_feed_back_content);
        mTvCommit = (TextView) findViewById(R.id.tv_commit);
        mTitleBar.setLeftClick(new TitleBar.LeftClick() {
            @Override
            public void onClick() {
                finish();
            }
        });
        mTvCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed first, so input made only of spaces counts as empty and is refused.
                final String feedBackMsg = mEtFeedBackContent.getText().toString().trim();
                if (TextUtils.isEmpty(feedBackMsg)) {
                    Toast.makeText(AdviseFeedBackActivity.this, "请填写您的反馈意见", Toast.LENGTH_SHORT).show();
                    return;
                }
                // An empty cached session means the user is not signed in; login opens on top of
                // this screen, which is not finished here.
                if ("".equals(Utils.INSTANCE.getCache(keys.INSTANCE.getSession()))) {
                    startActivity(new Intent(AdviseFeedBackActivity.this, LoginActivity.class));
                } else {
                    // The server receives the session as ping_session and the trimmed text as msg.
                    PostRequest params = OkGo.post(urls.INSTANCE.getAddFeedback())
                            .params("ping_session", Utils.INSTANCE.getCache(keys.INSTANCE.getSession()))
                            .params("msg", feedBackMsg);
                    params.execute(new StringCallback() {
                        // Any response reaching onSuccess counts as submitted, and the body is not
                        // read. Only onSuccess is overridden, so a failed request does not close
                        // the screen.
                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            Toast.makeText(AdviseFeedBackActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    });
                }
            }
        });
    }
}
