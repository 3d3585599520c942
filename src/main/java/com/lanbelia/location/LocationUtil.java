/*
 * Static entry points for location display; the one-argument form delegates to the two-argument
 * form with a null view.
 */
package com.lanbelia.location;

import android.content.Context;
import android.view.View;

public class LocationUtil {
    
    public static void startLocatingShowWithView(Context mContext) {
        startLocatingShowWithView(mContext, null);
    }

    public static void startLocatingShowWithView(Context mContext, final View view) {
    }

}
