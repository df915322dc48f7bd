// Stand-in for the Mobile Ads SDK's banner view: it shows no ad and only keeps the last request.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    private AdRequest adRequest;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
        this.adRequest = adRequest;
    }

    /** The request of the last loadAd call, or null when none was made. */
    public AdRequest getAdRequest() {
        return adRequest;
    }
}
