/*
 * Shows one port list entry as a row with icon, brand, remark, time, status and VIN. The
 * constructors inflate the row layout into this RelativeLayout and bind its views; setDataList
 * then fills every view from one list bean.
 */
package gy.car.check.ui.widgest;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;

import gy.car.check.R;
import gy.car.check.model.PortBean;
import gy.car.check.model.urls;

public class PortItemView extends RelativeLayout {

    @BindView(R.id.iv_icon)
    ImageView mIvIcon;
    @BindView(R.id.tv_label)
    TextView mTvLabel;
    @BindView(R.id.tv_desc)
    TextView mTvDesc;
    @BindView(R.id.tv_number)
    TextView mTvNumber;
    @BindView(R.id.tv_time)
    TextView mTvTime;
    @BindView(R.id.tv_status)
    TextView mTvStatus;

    public PortItemView(Context context) {
        this(context, null);
    }


    public PortItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout is inflated with this view as parent, so the bind call after it finds the
        // child views inside this view.
        View.inflate(getContext(), R.layout.view_item_port, this);
        ButterKnife.bind(this);
    }

    public void setDataList(PortBean.ResultBean.ListBean dataListBean) {
        // The image URL is the base from urls.INSTANCE.getTotal() followed by the bean's logo
        // path.
        Glide.with(getContext())
                .load(urls.INSTANCE.getTotal() + dataListBean.getLogo())
                .into(mIvIcon);
        mTvLabel.setText(dataListBean.getBrand());
        mTvTime.setText(dataListBean.getAddtime());
        // An empty remark clears the description text.
        if ("".equals(dataListBean.getRemark())) {
            mTvDesc.setText("");
        } else {
            mTvDesc.setText(dataListBean.getRemark());
        }
        // A non-empty message wins over the report status and is shown in yellow. A null message
        // also takes that branch. With an empty message the status code picks label and color, and
        // a code other than 1 to 5 leaves the previous status text and color unchanged.
        if ("".equals(dataListBean.getMsg())) {
            switch (dataListBean.getReport_status()) {
                case 5:
                    mTvStatus.setText("正在生成中");
                    mTvStatus.setTextColor(getResources().getColor(R.color.cc_blue));
                    break;
                case 2:
                    mTvStatus.setText("已关闭");
                    mTvStatus.setTextColor(getResources().getColor(R.color.bottom_bg));
                    break;
                case 3:
                    mTvStatus.setText("退款中");
                    mTvStatus.setTextColor(getResources().getColor(R.color.bottom_bg));
                    break;
                case 4:
                    mTvStatus.setText("已退款");
                    mTvStatus.setTextColor(getResources().getColor(R.color.bottom_bg));
                    break;
                case 1:
                    mTvStatus.setText("查看报告");
                    mTvStatus.setTextColor(getResources().getColor(R.color.colorBlue));
                    break;
            }
        } else {
            mTvStatus.setTextColor(getResources().getColor(R.color.colorYellow));
            mTvStatus.setText(dataListBean.getMsg());
        }
        // A VIN such as ABC123 is shown as "VIN :ABC123".
        mTvNumber.setText("VIN :" + dataListBean.getVin());

    }
}
