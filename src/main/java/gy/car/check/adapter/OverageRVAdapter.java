/*
 * Fills one balance-history row from an OverageBean ListBean. BindView first picks a label. With
 * an empty type, the row is a consumption labelled from status "1", "3" or "4". Otherwise it is a
 * top-up labelled "充值成功", with the channel taken from type. Next, award_money decides whether the
 * second, bonus line in bottom_ll is shown. Last, the status label decides the sign put before the
 * money amount.
 */
package gy.car.check.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import gy.car.check.R;
import gy.car.check.base.BaseRecycleViewAdapter;
import gy.car.check.model.OverageBean;

/**
 * 我的余额支付适配器
 */
public class OverageRVAdapter extends BaseRecycleViewAdapter<OverageBean.ResultBean.ListBean> {
    private TextView mTvConsumeWay;
    private TextView mTvConsumeCount;
    private TextView mTvConsumeTime;
    /**
     * Fields ending in 1 belong to the second line inside bottom_ll, which shows the system bonus
     * of a top-up.
     */
    private TextView mTvConsumeWay1;
    private TextView mTvConsumeCount1;
    private TextView mTvConsumeTime1;
    TextView tv_pay_way;
    TextView tv_pay_way1;
    LinearLayout bottom_ll;
    private View mViewDivider;

    public OverageRVAdapter(Context context) {
        super(context);
    }

    @Override
    protected View getItemView() {
        return LayoutInflater.from(mContext).inflate(R.layout.item_overage_consume, null);
    }

    @Override
    protected void BindView(View view, OverageBean.ResultBean.ListBean listBean) {
        mTvConsumeWay = (TextView) view.findViewById(R.id.tv_consume_way);
        mTvConsumeCount = (TextView) view.findViewById(R.id.tv_consume_count);
        mTvConsumeTime = (TextView) view.findViewById(R.id.tv_consume_time);
        mTvConsumeWay1 = (TextView) view.findViewById(R.id.tv_consume_way1);
        mTvConsumeCount1 = (TextView) view.findViewById(R.id.tv_consume_count1);
        mTvConsumeTime1 = (TextView) view.findViewById(R.id.tv_consume_time1);

        tv_pay_way = (TextView) view.findViewById(R.id.tv_pay_way);
        tv_pay_way1 = (TextView) view.findViewById(R.id.tv_pay_way1);
        bottom_ll = (LinearLayout) view.findViewById(R.id.bottom_ll);

        mViewDivider = view.findViewById(R.id.view_divider);
        // Both start empty, and a code matching no case leaves them empty. An empty status later
        // counts as no deduction, so the amount gets "+".
        String status = "";
        String type = "";
        // TextUtils.isEmpty treats both null and "" as empty, so either one makes this a
        // consumption row.
        if(TextUtils.isEmpty(listBean.getType())){
            switch (listBean.getStatus()) {
                case "1":
                    status = "报告消费";
                    break;
                case "3":
                    status = "退款中";
                    break;
                case "4":
                    status = "报告退款";
                    break;
            }
            mTvConsumeWay.setText(status);
        }else{
            switch (listBean.getType()) {
                case "0":
                    type = "微信支付";
                    break;
                case "1":
                    type = "支付宝支付";
                    break;
                case "2":
                    type = "余额支付";
                    break;
            }
            // The channel from type is written only when award_money is present; without it, the
            // block below sets tv_pay_way anyway.
            if (!TextUtils.isEmpty(listBean.getAward_money())) {
                tv_pay_way.setText(type);
            }
            mTvConsumeWay.setText("充值成功");
        }

        // Without award_money, the channel text is msg if present, else pay_type mapped 0/1/2 as
        // above, and the bonus line is hidden. If pay_type matches no case, type keeps any value
        // set from getType earlier, e.g. type "1" with pay_type "9" still shows 支付宝支付.
        if (TextUtils.isEmpty(listBean.getAward_money())) {
            if (TextUtils.isEmpty(listBean.getMsg())) {
                switch (listBean.getPay_type()) {
                    case "0":
                        type = "微信支付";
                        break;
                    case "1":
                        type = "支付宝支付";
                        break;
                    case "2":
                        type = "余额支付";
                        break;
                }
                tv_pay_way.setText(type);
                tv_pay_way1.setText(type);
            } else {
                tv_pay_way1.setText(listBean.getMsg());
                tv_pay_way.setText(listBean.getMsg());
            }
            bottom_ll.setVisibility(View.GONE);
        } else {
            mTvConsumeWay1.setText("充值成功");
            tv_pay_way1.setText("系统赠送");
            bottom_ll.setVisibility(View.VISIBLE);
        }

        // Sign rule: status "4" (报告退款) shows "+" and sets only the first amount. Otherwise an
        // empty status gets "+" and any other label gets "-", so status "1" with money 30 shows
        // "-30".
        if(status == "报告退款"){
            mTvConsumeCount.setText("+" + listBean.getMoney());
        }else{
            mTvConsumeCount.setText(TextUtils.isEmpty(status)?"+"+ listBean.getMoney():"-"+ listBean.getMoney());
            mTvConsumeCount1.setText(TextUtils.isEmpty(status)?"+"+ listBean.getMoney():"-"+ listBean.getMoney());
        }
        mTvConsumeTime.setText(listBean.getAddtime());
    }
}
