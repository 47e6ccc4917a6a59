/*
 * Builds a title bar in code from three white, centred labels placed by RelativeLayout rules: a
 * fixed back label at the left, the center_tv title in the middle and an optional right_tv button
 * at the right. Clicks are passed on to the LeftClick and RightClick callbacks that the screen
 * sets.
 */
package net.tsz.afinal.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import gy.car.check.R;

/**
 * 标题栏：左侧返回，中间标题（center_tv），右侧可选按钮（right_tv）
 */
public class TitleBar extends RelativeLayout {

    public interface LeftClick {
        void onClick();
    }

    public interface RightClick {
        void onClick();
    }

    private final TextView left_tv;
    private final TextView center_tv;
    private final TextView right_tv;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleBar);
        left_tv = add(R.id.title_left, "返回", ALIGN_PARENT_LEFT);
        center_tv = add(R.id.title_center, a.getString(R.styleable.TitleBar_center_tv), CENTER_IN_PARENT);
        right_tv = add(R.id.title_right, a.getString(R.styleable.TitleBar_right_tv), ALIGN_PARENT_RIGHT);
        // A missing right_tv attribute reaches setText as null, which shows as empty text, so the
        // length is 0 and the button is hidden.
        right_tv.setVisibility(right_tv.getText().length() == 0 ? GONE : VISIBLE);
        a.recycle();
        setBackgroundResource(R.color.colorPrimary);
    }

    private TextView add(int id, String text, int rule) {
        TextView tv = new TextView(getContext());
        tv.setId(id);
        tv.setText(text);
        // Opaque white, written as ARGB.
        tv.setTextColor(0xffffffff);
        // With no unit given, the size is in sp.
        tv.setTextSize(17);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(30, 0, 30, 0);
        // MATCH_PARENT height with centred gravity and side padding gives each label the bar's
        // full height as its tap area.
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lp.addRule(rule);
        addView(tv, lp);
        return tv;
    }

    /**
     * Each call replaces the earlier listener. click must not be null, or a tap throws.
     */
    public void setLeftClick(final LeftClick click) {
        left_tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                click.onClick();
            }
        });
    }

    public void setRightClick(final RightClick click) {
        right_tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                click.onClick();
            }
        });
    }

    /**
     * Only enables or disables the button; its visibility is set from the attribute in the
     * constructor.
     */
    public void setRightCanClick(boolean can) {
        right_tv.setEnabled(can);
    }

    public void setCentertv(String title) {
        center_tv.setText(title);
    }
}
