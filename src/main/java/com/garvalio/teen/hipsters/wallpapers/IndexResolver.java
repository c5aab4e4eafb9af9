/*
 * Takes the screen as a Context; anything other than an Activity fails the cast with
 * ClassCastException.
 */
package com.garvalio.teen.hipsters.wallpapers;

import android.app.Activity;
import android.content.Context;

public final class IndexResolver {
    private IndexResolver() {}

    /** The index_position extra of the screen's intent, 0 when there is none. */
    public static int resolve(Context context) {
        return ((Activity) context).getIntent().getIntExtra("index_position", 0);
    }
}
