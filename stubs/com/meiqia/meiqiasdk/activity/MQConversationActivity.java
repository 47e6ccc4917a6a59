// Stand-in for the customer-chat SDK's conversation screen: the chat service is not part of this
// build, so the screen only says so.
package com.meiqia.meiqiasdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MQConversationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        TextView title = new TextView(this);
        title.setText("在线客服");
        title.setTextSize(20);
        title.setGravity(Gravity.CENTER);
        layout.addView(title);
        TextView message = new TextView(this);
        message.setText("客服暂不可用");
        message.setGravity(Gravity.CENTER);
        message.setPadding(0, padding, 0, 0);
        layout.addView(message);
        setContentView(layout);
    }
}
