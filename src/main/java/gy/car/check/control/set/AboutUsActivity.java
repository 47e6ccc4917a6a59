/*
 * Shows the about screen: once the layout is set, it wires the title bar's left action to close
 * the screen and fills the version label from the installed package's version name. The version
 * name is cut at its first hyphen and prefixed with "V".
 */
package gy.car.check.control.set;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import gy.car.check.R;

import net.tsz.afinal.view.TitleBar;

//关于我们
public class AboutUsActivity extends AppCompatActivity {
    private TitleBar mTitleBar;
    private TextView mTvAppVersion;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        // initView must run before initData, because initData writes into mTvAppVersion, which
        // initView looks up.
        initView();
        initData();
    }

    private void initView() {
        mTitleBar = (TitleBar) findViewById(R.id.titleBar);
        mTvAppVersion = (TextView) findViewById(R.id.tv_app_version);

        mTitleBar.setLeftClick(new TitleBar.LeftClick() {
            @Override
            public void onClick() {
                finish();
            }
        });
    }

    protected void initData() {
        try {
            // Looks the package up by a fixed name rather than this app's own package name; flag 0
            // asks for no extra package details.
            PackageInfo pi = this.getPackageManager().getPackageInfo("gy.car.check", 0);
            // String.split keeps the whole text when there is no hyphen, so "2.1.0-beta" shows as
            // "V2.1.0" and "2.1.0" shows as "V2.1.0".
            String[] split = pi.versionName.split("-");
            mTvAppVersion.setText("V" + split[0]);
        } catch (PackageManager.NameNotFoundException e) {
            // If the package is not found, the label is cleared rather than left with its layout
            // text.
            mTvAppVersion.setText("");
            e.printStackTrace();
        }
    }
}
