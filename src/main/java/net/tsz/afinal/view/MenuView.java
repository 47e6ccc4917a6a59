/*
 * Builds a horizontal menu row in code from the MenuView styleable attributes. A weighted left
 * label takes the spare width, followed by a right label, a radio button and an arrow image. The
 * radio button is only for display, and the setters let screens change the texts, the right
 * colour, the check state and which trailing widgets show.
 */
package net.tsz.afinal.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import gy.car.check.R;

/**
 * 菜单行：左侧文字（left_tv），右侧文字（right_tv），可选的单选框（show_rb）与右箭头（have_right_iv）
 */
public class MenuView extends LinearLayout {

    private final TextView left_tv;
    private final TextView right_tv;
    private final RadioButton right_rb;
    private final ImageView right_iv;

    public MenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // These paddings are raw pixels, not dp, so the row looks smaller on denser screens.
        setPadding(30, 24, 30, 24);
        setBackgroundResource(R.color.white);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MenuView);
        left_tv = new TextView(context);
        left_tv.setId(R.id.menu_left);
        left_tv.setText(a.getString(R.styleable.MenuView_left_tv));
        left_tv.setTextColor(getResources().getColor(R.color.black));
        // Width 0 with weight 1 makes the left label fill the spare width and pushes the other
        // widgets to the right end.
        addView(left_tv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        right_tv = new TextView(context);
        right_tv.setId(R.id.menu_right);
        right_tv.setText(a.getString(R.styleable.MenuView_right_tv));
        right_tv.setTextColor(getResources().getColor(R.color.bottom_bg));
        addView(right_tv);
        right_rb = new RadioButton(context);
        right_rb.setId(R.id.menu_rb);
        // Not clickable or focusable, so taps go to the row and the check state changes only
        // through setRight_rb_checked.
        right_rb.setClickable(false);
        right_rb.setFocusable(false);
        addView(right_rb);
        right_iv = new ImageView(context);
        right_iv.setId(R.id.menu_iv);
        right_iv.setImageResource(R.mipmap.icon_right);
        addView(right_iv);
        // Defaults: the radio button is hidden unless show_rb is true, and the arrow is shown
        // unless have_right_iv is false.
        setShowRB(a.getBoolean(R.styleable.MenuView_show_rb, false));
        setStr_have_right_iv(a.getBoolean(R.styleable.MenuView_have_right_iv, true));
        // Recycled only after the last attribute read above; reading it later would fail.
        a.recycle();
    }

    public void setLeft_tv(String text) {
        left_tv.setText(text);
    }

    public void setRight_tv(String text) {
        right_tv.setText(text);
    }

    /**
     * Takes a colour value, not a resource id, unlike CommonViewHolder.setTextColor.
     */
    public void setRight_tv_color(int color) {
        right_tv.setTextColor(color);
    }

    public void setShowRB(boolean show) {
        right_rb.setVisibility(show ? VISIBLE : GONE);
    }

    public void setRight_rb_checked(boolean checked) {
        right_rb.setChecked(checked);
    }

    public void setStr_have_right_iv(boolean have) {
        right_iv.setVisibility(have ? VISIBLE : GONE);
    }
}
