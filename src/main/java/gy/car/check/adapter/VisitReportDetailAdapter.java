/*
 * Binds one maintenance record per row of the report detail list through CommonAdapter's convert
 * callback. It writes date, mileage, type, material and content into the holder's views and shows
 * or hides the timeline dividers.
 */
package gy.car.check.adapter;

import android.content.Context;
import android.view.View;

import gy.car.check.R;
import gy.car.check.method.CommonAdapter;
import gy.car.check.method.CommonViewHolder;
import gy.car.check.model.ReportDetailBean;

import java.util.List;

public class VisitReportDetailAdapter extends CommonAdapter<ReportDetailBean.ResultBean.NormalrepairBean> {

    public VisitReportDetailAdapter(Context context, List<ReportDetailBean.ResultBean.NormalrepairBean> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(CommonViewHolder holder, ReportDetailBean.ResultBean.NormalrepairBean visitInReportBean, int position) {
        // The top divider is hidden on the first row and the bottom one on the last. With three
        // records, row 0 lacks a top line, row 2 lacks a bottom line and row 1 has both; a single
        // record shows neither.
        holder.getView(R.id.view_divider_top).setVisibility(position == 0?View.INVISIBLE:View.VISIBLE);
        holder.getView(R.id.view_divider_bottom).setVisibility(position == mDatas.size() - 1?View.INVISIBLE:View.VISIBLE);
        holder.setText(R.id.tv_time,visitInReportBean.getDate());
        // Mileage is shown with a 公里 (kilometres) suffix appended.
        holder.setText(R.id.tv_km_count,visitInReportBean.getMileage()+"公里");
        holder.setText(R.id.tv_caculate_type,visitInReportBean.getType());
        holder.setText(R.id.tv_material, visitInReportBean.getMateral());
        holder.setText(R.id.tv_project, visitInReportBean.getContent());

    }
}
