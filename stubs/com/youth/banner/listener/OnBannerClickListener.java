// Stand-in for the Banner carousel library's click listener; position is 0-based.
package com.youth.banner.listener;

public interface OnBannerClickListener {
    void OnBannerClick(int position);
}
