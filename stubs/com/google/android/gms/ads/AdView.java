package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the ads SDK's banner view, which is not served here: a blank banner-high strip that
 * loads and shows no ad.
 */
public class AdView extends View {

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    /**
     * Does nothing here, unlike the SDK's AdView, which requests an ad.
     */
    public void loadAd(AdRequest request) {
    }

    public void destroy() {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), (int) (50 * getResources().getDisplayMetrics().density));
    }
}
