/*
 * Shows the detail of one vehicle report passed in by intent. A header holds the car's logo,
 * brand, six anomaly rows and mileage and record info, and the list below it holds the repair
 * records. onCreate runs initView, which adds the header to the list, then initData, which posts
 * the report id with the session. On success, showReportDetailInfo fills the header and sets the
 * list adapter. mListBean is shared between steps: its id drives the request and its logo the
 * header image.
 */
package gy.car.check.control.report;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;

import gy.car.check.R;
import gy.car.check.adapter.VisitReportDetailAdapter;
import gy.car.check.base.Conts;
import gy.car.check.control.login.LoginActivity;
import gy.car.check.method.GsonUtils;
import gy.car.check.method.Utils;
import gy.car.check.model.PortBean;
import gy.car.check.model.ReportDetailBean;
import gy.car.check.model.keys;
import gy.car.check.model.urls;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import net.tsz.afinal.view.TitleBar;

import okhttp3.Call;
import okhttp3.Response;

public class VisitReportDetailActivity extends AppCompatActivity {

    private ListView mLvReportDetail;
    private TitleBar mTitleBar;
    private ImageView mIvCarHead;
    private TextView mTvBrand;
    private TextView mTvProductYear;
    private TextView mTvImportDesc;
    private TextView mTvConstructionDesc;
    private TextView mTvAirbagDesc;
    private TextView mTvFireDesc;
    private TextView mTvWaterDesc;
    private TextView mTvMileageDesc;
    private TextView mTvKmCount;
    private TextView mTvRecordTime;
    private TextView mTvRecordCount;
    private RelativeLayout title_rl;
    /**
     * Report summary from the intent extra; its id keys the request and its logo builds the image
     * URL.
     */
    private PortBean.ResultBean.ListBean mListBean;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visit_report_detail);

        initView();
        initData();
    }

    private void initView() {

        mLvReportDetail = (ListView) findViewById(R.id.lv_report_detail);
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);

        mTitleBar.setLeftClick(new TitleBar.LeftClick() {
            @Override
            public void onClick() {
                finish();
            }
        });

        // The header is a separate layout, so its views are looked up on this inflated view and
        // not on the activity.
        View inflate = LayoutInflater.from(this).inflate(R.layout.activity_visit_report_detail_header, null);

        // Added here, before showReportDetailInfo sets the adapter, because older Android versions
        // throw if a header is added to a ListView after its adapter is set.
        mLvReportDetail.addHeaderView(inflate);
        //inflate findViewById
        title_rl = (RelativeLayout) inflate.findViewById(R.id.title_rl);
        mIvCarHead = (ImageView) inflate.findViewById(R.id.iv_car_head);
        mTvBrand = (TextView) inflate.findViewById(R.id.tv_brand);
        mTvProductYear = (TextView) inflate.findViewById(R.id.tv_product_year);
        mTvImportDesc = (TextView) inflate.findViewById(R.id.tv_import_desc);
        mTvConstructionDesc = (TextView) inflate.findViewById(R.id.tv_construction_desc);
        mTvAirbagDesc = (TextView) inflate.findViewById(R.id.tv_airbag_desc);
        mTvFireDesc = (TextView) inflate.findViewById(R.id.tv_fire_desc);
        mTvWaterDesc = (TextView) inflate.findViewById(R.id.tv_water_desc);
        mTvMileageDesc = (TextView) inflate.findViewById(R.id.tv_mileage_desc);
        mTvKmCount = (TextView) inflate.findViewById(R.id.tv_km_count);
        mTvRecordTime = (TextView) inflate.findViewById(R.id.tv_record_time);
        mTvRecordCount = (TextView) inflate.findViewById(R.id.tv_record_count);

    }

    protected void initData() {

        getReportDetailInfo();
    }

    protected void getReportDetailInfo() {

        // Without this extra, nothing is requested and the screen stays empty.
        mListBean = (PortBean.ResultBean.ListBean) getIntent().getSerializableExtra(Conts.PORT_BEAN);
        if (mListBean != null) {
            // When the cached session is empty, the user goes to login and this screen closes.
            if ("".equals(Utils.INSTANCE.getCache(keys.INSTANCE.getSession()))) {
                startActivity(new Intent(this, LoginActivity.class));
                finish();
            } else {
                // The bean's id string is parsed to an int before sending, so it has to be
                // numeric.
                PostRequest params = OkGo.<String>post(urls.INSTANCE.getRpinfo())
                        .params("ping_session", Utils.INSTANCE.getCache(keys.INSTANCE.getSession()))
                        .params("id", Integer.parseInt(mListBean.getId()));
                params.execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        ReportDetailBean reportDetailBean = GsonUtils.changeGsonToBean(s, ReportDetailBean.class);
                        // A screen closed before the answer came shows nothing.
                        if (reportDetailBean != null && !isDestroyed()) {
                            showReportDetailInfo(reportDetailBean.getResult());
                        }
                    }
                });
            }
        }

    }

    /**
     * A null result leaves the screen unfilled. Tapping the header title row opens
     * VisitDetailActivity with the report's vid.
     */
    private void showReportDetailInfo(final ReportDetailBean.ResultBean resultBean) {

        if (resultBean != null) {

            title_rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(VisitReportDetailActivity.this, VisitDetailActivity.class).putExtra("vid", resultBean.getVid()));
                }
            });
            // The image URL is the urls total prefix joined with the bean's relative logo path,
            // cropped to a circle.
            Glide.with(this).load(urls.INSTANCE.getTotal() + mListBean.getLogo())
                    .bitmapTransform(new CropCircleTransformation(this))
                    .into(mIvCarHead);
            mTvBrand.setText(resultBean.getManufacturer());
            mTvProductYear.setText(resultBean.getBd_ct_nm_en());

            //设置显示有异常还是无异常
            Drawable drawableRight = getResources().getDrawable(R.mipmap.icon_warning);
            // Only the exact value "否" counts as clean. Any other value, null included, shows the
            // warning text with the shared warning icon at the right. The next four rows follow
            // the same rule.
            if ("否".equals(resultBean.getIs_component())) {
                mTvImportDesc.setText("无异常记录");
            } else {
                mTvImportDesc.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableRight, null);
                // The padding between the text and the icon is in pixels.
                mTvImportDesc.setCompoundDrawablePadding(5);
                mTvImportDesc.setText("有异常记录");
            }

            if ("否".equals(resultBean.getIs_construct())) {
                mTvConstructionDesc.setText("无异常记录");
            } else {
                mTvConstructionDesc.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableRight, null);
                mTvConstructionDesc.setCompoundDrawablePadding(5);
                mTvConstructionDesc.setText("有异常记录");
            }

            if ("否".equals(resultBean.getIs_safe())) {
                mTvAirbagDesc.setText("无异常记录");
            } else {
                mTvAirbagDesc.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableRight, null);
                mTvAirbagDesc.setCompoundDrawablePadding(5);
                mTvAirbagDesc.setText("有异常记录");
            }

            if ("否".equals(resultBean.getIs_fire())) {
                mTvFireDesc.setText("无异常记录");
            } else {
                mTvFireDesc.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableRight, null);
                mTvFireDesc.setCompoundDrawablePadding(5);
                mTvFireDesc.setText("有异常记录");
            }

            if ("否".equals(resultBean.getIs_water())) {
                mTvWaterDesc.setText("无异常记录");
            } else {
                mTvWaterDesc.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableRight, null);
                mTvWaterDesc.setCompoundDrawablePadding(5);
                mTvWaterDesc.setText("有异常记录");
            }

            // This row shows the clean text only for "是"; any other value, null included, shows
            // the warning.
            if ("是".equals(resultBean.getIs_mileage())) {
                mTvMileageDesc.setText("无异常记录");
            } else {
                mTvMileageDesc.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableRight, null);
                mTvMileageDesc.setCompoundDrawablePadding(5);
                mTvMileageDesc.setText("有异常记录");
            }

            mTvKmCount.setText(resultBean.getLastmileage());

            //lastlogtime
            mTvRecordTime.setText(resultBean.getLastlogtime());

            //normalrepair_logs
            mTvRecordCount.setText(resultBean.getNormalrepair_logs() + "条");

            // The repair records fill the list rows beneath the header, each using
            // item_visit_report_detail.
            mLvReportDetail.setAdapter(new VisitReportDetailAdapter(this, resultBean.getNormalrepair(), R.layout.item_visit_report_detail));
        }
    }
}
