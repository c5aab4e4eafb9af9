// Stand-in for the ad network: no ad is ever loaded, so the ad area it is handed stays hidden.
package com.garvalio.teen.hipsters.wallpapers;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

public final class AdLoader {
    private AdLoader() {}

    public static void loadAd(Activity activity, LinearLayout adLayout) {
        if (adLayout != null) {
            adLayout.setVisibility(View.GONE);
        }
    }
}
