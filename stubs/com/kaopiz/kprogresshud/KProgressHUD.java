// Stand-in for the KProgressHUD library: holds the custom view and cancellable flag it is given.
package com.kaopiz.kprogresshud;

import android.content.Context;
import android.view.View;

public class KProgressHUD {

    private View customView;
    private boolean cancellable;

    private KProgressHUD() {
    }

    public static KProgressHUD create(Context context) {
        return new KProgressHUD();
    }

    public KProgressHUD setCustomView(View view) {
        this.customView = view;
        return this;
    }

    public KProgressHUD setCancellable(boolean cancellable) {
        this.cancellable = cancellable;
        return this;
    }
}
