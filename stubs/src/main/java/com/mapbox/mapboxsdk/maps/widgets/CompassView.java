// Stand-in for the Mapbox Maps SDK for Android (com.mapbox.mapboxsdk): the compass a MapView holds; its image
// comes from UiSettings.setCompassImage and it turns with the camera bearing.
package com.mapbox.mapboxsdk.maps.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CompassView extends ImageView {
    public CompassView(Context context) {
        super(context);
    }

    public CompassView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
