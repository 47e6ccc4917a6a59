/*
 * Renders one coupon row per CouponListBean in the shared recycler adapter base. getItemView
 * inflates the item_coupon layout, and BindView looks up its six child views and styles them by
 * the coupon's status string. Status "0", "1" and "2" each set their own text colours, background
 * image and corner tag, and the tag is hidden only for "0". Any other status sets nothing on the
 * views.
 */
package gy.car.check.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import gy.car.check.R;
import gy.car.check.base.App;
import gy.car.check.base.BaseRecycleViewAdapter;
import gy.car.check.model.CouponBean;

public class CouponRVAdapter extends BaseRecycleViewAdapter<CouponBean.ResultBean.CouponListBean> {

    /**
     * These view fields are reassigned on every BindView call, so they only point at the row
     * currently being bound.
     */
    private TextView mTvDiscount;
    private TextView mTvCouponType;
    private TextView mTvCouponTime;
    private ImageView mIvCouponBg;
    private ImageView mIvCouponTag;
    private TextView mTvUnit;

    public CouponRVAdapter(Context context) {
        super(context);
    }

    App app = new App();

    @Override
    protected View getItemView() {
        // The layout is inflated with a null parent, so the root's layout_* attributes are not
        // resolved against a parent.
        return LayoutInflater.from(mContext).inflate(R.layout.item_coupon, null);
    }

    @Override
    protected void BindView(View view, CouponBean.ResultBean.CouponListBean listBean) {
        mTvDiscount = (TextView) view.findViewById(R.id.tv_discount);
        mTvCouponType = (TextView) view.findViewById(R.id.tv_coupon_type);
        mTvCouponTime = (TextView) view.findViewById(R.id.tv_coupon_time);
        mIvCouponBg = (ImageView) view.findViewById(R.id.iv_coupon_bg);
        mIvCouponTag = (ImageView) view.findViewById(R.id.iv_coupon_tag);
        mTvUnit = (TextView) view.findViewById(R.id.tv_unit);
        /*不用折字，需去掉*/
        switch (listBean.getStatus()) {
            // Status "0" uses the primary colour for amount, unit and title, a black date and the
            // unused background. The tag is set INVISIBLE, so it still keeps its space in the row.
            case "0":
                mTvDiscount.setText(listBean.getScale().replace("折", ""));
                mTvDiscount.setTextColor(mContext.getColor(R.color.colorPrimary));
                mTvUnit.setTextColor(mContext.getColor(R.color.colorPrimary));
                mTvCouponType.setTextColor(mContext.getColor(R.color.colorPrimary));
                mTvCouponType.setText(listBean.getTitle());
                // The expiry date is the first 10 characters, so a 19-character "yyyy-MM-dd
                // HH:mm:ss" value keeps "yyyy-MM-dd"; a shorter value is shown whole.
                mTvCouponTime.setText("有效期至 " + listBean.getEndtime().substring(0, Math.min(10, listBean.getEndtime().length())));
                mTvCouponTime.setTextColor(mContext.getColor(android.R.color.black));
                mIvCouponBg.setImageResource(R.mipmap.bg_coupon_unused);
                mIvCouponTag.setVisibility(View.INVISIBLE);
                break;
            // Status "1" turns amount, unit and title blue, greys the date with bottom_bg, and
            // shows the used background with its tag made visible.
            case "1":
                mTvCouponType.setText(listBean.getTitle());
                mTvDiscount.setText(listBean.getScale().replace("折", ""));
                mTvDiscount.setTextColor(mContext.getColor(R.color.colorBlue));
                mTvUnit.setTextColor(mContext.getColor(R.color.colorBlue));
                mTvCouponType.setTextColor(mContext.getColor(R.color.colorBlue));
                mTvCouponTime.setText("有效期至 " + listBean.getEndtime().substring(0, Math.min(10, listBean.getEndtime().length())));
                mTvCouponTime.setTextColor(mContext.getColor(R.color.bottom_bg));
                mIvCouponBg.setImageResource(R.mipmap.bg_coupon_used);
                mIvCouponTag.setImageResource(R.mipmap.icon_coupon_uesed);
                mIvCouponTag.setVisibility(View.VISIBLE);
                break;
            // Status "2" greys every text view with bottom_bg and shows the expired background and
            // expired tag.
            case "2":
                mTvCouponType.setText(listBean.getTitle());
                mTvDiscount.setText(listBean.getScale().replace("折", ""));
                mTvDiscount.setTextColor(mContext.getColor(R.color.bottom_bg));
                mTvUnit.setTextColor(mContext.getColor(R.color.bottom_bg));
                mTvCouponType.setTextColor(mContext.getColor(R.color.bottom_bg));
                mTvCouponTime.setText("有效期至 " + listBean.getEndtime().substring(0, Math.min(10, listBean.getEndtime().length())));
                mTvCouponTime.setTextColor(mContext.getColor(R.color.bottom_bg));
                mIvCouponBg.setImageResource(R.mipmap.bg_coupon_expired);
                mIvCouponTag.setImageResource(R.mipmap.icon_coupon_expired);
                mIvCouponTag.setVisibility(View.VISIBLE);
                break;
        }
    }
}
