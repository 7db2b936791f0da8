// Stand-in for the ad service's banner view: a plain empty view that the layout inflates.
// No ad is requested, fetched or shown.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Does nothing here; the real banner fetches and shows an ad.
     */
    public void loadAd(AdRequest adRequest) {
    }
}
