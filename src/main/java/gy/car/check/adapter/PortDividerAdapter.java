/*
 * Shows report orders as PortItemView rows and routes a tap by the order's report_status. Status 1
 * opens VisitReportDetailActivity with the order in the intent, while 0, 4 and any other value
 * only show a notice dialog. The base adapter is used raw, so each item arrives as Object and is
 * cast to PortBean.ResultBean.ListBean.
 */
package gy.car.check.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;

import gy.car.check.base.BaseRecycleViewAdapter;
import gy.car.check.base.Conts;
import gy.car.check.control.report.VisitReportDetailActivity;
import gy.car.check.model.PortBean;
import gy.car.check.ui.widgest.PortItemView;

public class PortDividerAdapter extends BaseRecycleViewAdapter {

    public PortDividerAdapter(Context context) {
        super(context);
    }

    @Override
    protected View getItemView() {
        // Each row is a PortItemView built in code rather than inflated, which lets BindView cast
        // the view back to it.
        return new PortItemView(mContext);
    }

    @Override
    protected void BindView(View view, final Object o) {
        PortItemView itemView = (PortItemView) view;
        itemView.setDataList((PortBean.ResultBean.ListBean) o);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The status is read when the row is tapped, so it reflects the item's state at
                // that moment rather than at bind time.
                int status = ((PortBean.ResultBean.ListBean) o).getReport_status();
                if (status == 4) {
                    //退款
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle("提示");
                    builder.setMessage("系统未查询到此车辆的维修保养历史记录，已退款");
                    builder.setPositiveButton("知道了", null);
                    builder.show();
                } else if (status == 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle("提示");
                    builder.setMessage("订单正在生成中，请稍后重试");
                    builder.setPositiveButton("知道了", null);
                    builder.show();
                } else if (status == 1) {
                    // putExtra needs the list bean to be Serializable or Parcelable; the detail
                    // screen reads it back under Conts.PORT_BEAN.
                    mContext.startActivity(new Intent(mContext, VisitReportDetailActivity.class)
                            .putExtra(Conts.PORT_BEAN, (PortBean.ResultBean.ListBean) o));
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle("提示");
                    builder.setMessage("订单已关闭");
                    builder.setPositiveButton("知道了", null);
                    builder.show();
                }
            }
        });
    }
}
