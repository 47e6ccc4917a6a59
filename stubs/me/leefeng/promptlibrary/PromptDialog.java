// Stand-in for the prompt dialog library's dialog: a bottom action sheet with a title and one
// row per button; the first button given is shown last.
package me.leefeng.promptlibrary;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PromptDialog {

    private final Activity activity;

    public PromptDialog(Activity activity) {
        this.activity = activity;
    }

    public void showAlertSheet(String title, boolean cancelable, PromptButton... buttons) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout sheet = new LinearLayout(activity);
        sheet.setOrientation(LinearLayout.VERTICAL);
        sheet.setBackgroundColor(Color.WHITE);
        TextView titleView = row(title);
        titleView.setTextColor(Color.GRAY);
        sheet.addView(titleView);
        for (int i = 1; i <= buttons.length; i++) {
            final PromptButton button = buttons[i % buttons.length];
            TextView buttonView = row(button.getText());
            buttonView.setTextColor(button.textColor);
            buttonView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (button.listener != null) {
                        button.listener.onClick(button);
                    }
                }
            });
            sheet.addView(buttonView);
        }
        dialog.setContentView(sheet);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    private TextView row(String text) {
        TextView view = new TextView(activity);
        int padding = (int) (14 * activity.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setGravity(Gravity.CENTER);
        view.setText(text);
        return view;
    }
}
