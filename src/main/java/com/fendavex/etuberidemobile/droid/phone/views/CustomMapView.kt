package com.fendavex.etuberidemobile.droid.phone.views

import android.content.Context
import android.util.AttributeSet
import com.mapbox.mapboxsdk.maps.MapView

/**
 * The route map of the ride log viewer, inflated from its layout.
 */
class CustomMapView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
  MapView(context, attrs, defStyleAttr)
