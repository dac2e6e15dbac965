/*
 * Finishes map setup once the style loads. It relabels settlements, enables the location component
 * and sets gestures. Only on the view screen does it go on to add the pin source, layer and image,
 * plus a symbol manager whose taps open the pin dialog, and then redraw pins and routes.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.map

import com.mapbox.mapboxsdk.maps.MapboxMap
import com.mapbox.mapboxsdk.maps.Style
import com.mapbox.mapboxsdk.plugins.annotation.OnSymbolClickListener
import com.mapbox.mapboxsdk.plugins.annotation.Symbol
import com.mapbox.mapboxsdk.plugins.annotation.SymbolManager
import com.mapbox.mapboxsdk.style.layers.PropertyFactory

internal class OnMapReadyStyleListener(
    private val fragment: MapFragment,
    private val mapboxMap: MapboxMap
) : Style.OnStyleLoaded {

    override fun onStyleLoaded(style: Style) {

        // If the style has no such layer, the relabel is skipped.
        style.getLayer("settlement-label")
            ?.setProperties(PropertyFactory.textField("{name}"))

        fragment.enableLocationComponent()

        fragment.setMapGesturesEnabled(fragment.isViewScreen)

        // ビュー画面でない場合はこれ以降の処理は行わない
        if (!fragment.isViewScreen) return

        // ピン追加
        fragment.setUpSource(style)
        fragment.setUpLayer(style)

        // スタイルにピン画像を追加
        mapboxMap.getStyle { style -> fragment.addPinImageToStyle(style) }

        // The fragment's symbolManager is only assigned here, and only on the view screen.
        fragment.symbolManager = SymbolManager(fragment.binding.mapView, mapboxMap, style).apply {
            iconAllowOverlap = true
            textAllowOverlap = true
            addClickListener(object : OnSymbolClickListener {
                override fun onAnnotationClick(symbol: Symbol) {
                    // Pin taps are ignored in navigation mode; otherwise the camera is freed
                    // before the dialog opens.
                    if (fragment.presenter.isNavigationMode()) return
                    fragment.presenter.updateCameraModeStateFree()
                    fragment.showPinClickDialog(symbol)
                }

            })
        }

        fragment.redrawPinsAndRoutesIfNeeded()
    }
}
