/*
 * Builds a Mapbox Style.Builder that draws a ride track over the streets style. Each inner list of
 * coordinates becomes one line segment, drawn as a wide white line with a narrower
 * gradient-colored line on top, and start and goal icons sit over background images. createStyle
 * collects the points, registers sources and images, and stacks the layers in drawing order,
 * calling addLocationLineStringLayers to append one gradient layer per segment. The color moves
 * from the start color to the end color in proportion to each segment's share of the total
 * distance, so the color change follows the distance travelled.
 */
package com.fendavex.etuberidemobile.droid.phone.models

import android.graphics.Bitmap
import com.mapbox.geojson.Feature
import com.mapbox.geojson.FeatureCollection
import com.mapbox.geojson.LineString
import com.mapbox.geojson.Point
import com.mapbox.mapboxsdk.geometry.LatLng
import com.mapbox.mapboxsdk.maps.Style
import com.mapbox.mapboxsdk.style.expressions.Expression
import com.mapbox.mapboxsdk.style.layers.LineLayer
import com.mapbox.mapboxsdk.style.layers.Property
import com.mapbox.mapboxsdk.style.layers.PropertyFactory
import com.mapbox.mapboxsdk.style.layers.PropertyValue
import com.mapbox.mapboxsdk.style.layers.SymbolLayer
import com.mapbox.mapboxsdk.style.sources.GeoJsonOptions
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource
import com.fendavex.etuberidemobile.droid.phone.ETubeRideApplication
import com.fendavex.etuberidemobile.droid.phone.R
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sin

/**
 * グラデーション地図付きのラインのスタイルを作成するクラス
 */
class GradientMapLineStyleBuilder {
    /**
     * Layers find their sources and images through these string IDs. The white width is larger
     * than the ride line width so that a white border shows around the gradient: with
     * lineWidthScale 2 the widths are 18 and 10, which leaves 4 on each side.
     */
    companion object {
        // スタートのシンボルレイヤID
        private const val ID_START_SYMBOL_LAYER = "start_symbol_layer"
        // スタートのシンボルレイヤのソースID
        private const val ID_START_SYMBOL_SOURCE = "start_symbol_source"
        // スタートの画像ID
        private const val ID_START_IMAGE = "start_image"
        // スタートの背景シンボルレイヤID
        private const val ID_START_BACKGROUND_SYMBOL_LAYER =
            "start_background_symbol_layer"
        // ゴールのシンボルレイヤID
        private const val ID_END_SYMBOL_LAYER = "end_symbol_layer"
        // ゴールのシンボルレイヤのソースID
        private const val ID_END_SYMBOL_SOURCE = "end_symbol_source"
        // ゴールの画像ID
        private const val ID_END_IMAGE = "end_image"
        // ゴールの背景シンボルレイヤID
        private const val ID_END_BACKGROUND_SYMBOL_LAYER =
            "end_background_symbol_layer"
        // 背景画像ID
        private const val ID_BACKGROUND_IMAGE = "background_image"
        // 軌跡のラインレイヤID
        private const val ID_RIDE_LOG_LINE_LAYER = "ride_log_line_layer"
        // 軌跡のラインレイヤのソースID
        private const val ID_RIDE_LOG_LINE_SOURCE = "ride_log_line_source"
        // 軌跡のラインの背景の白いラインレイヤID
        private const val ID_WHITE_LINE_LAYER = "white_line_layer"
        // 軌跡のラインの背景の白いラインの太さ
        private const val WHITE_LINE_WIDTH = 9F
        // 軌跡のラインの太さ
        private const val RIDE_LOG_LINE_WIDTH = 5F

        /**
         * グラデーションカラーの軌跡マップのスタイルを作成する。
         *
         * @param locationHistoryArray 軌跡の位置情報の2次元リスト
         * @param startImage スタートの画像
         * @param endImage ゴールの画像
         * @param backgroundImage 背景画像
         * @param lineWidthScale 軌跡の太さの倍率
         * @return スタイルビルダー
         */
        fun createStyle(
            locationHistoryArray: List<List<LatLng>>,
            startImage: Bitmap,
            endImage: Bitmap,
            backgroundImage: Bitmap,
            lineWidthScale: Int
        ): Style.Builder {
            // One LineString per inner list; the list index is reused later as the suffix of that
            // segment's own source ID and layer ID.
            val locationLineStrings = locationHistoryArray.map { locationHistory ->
                locationHistory.map { location ->
                    Point.fromLngLat(location.longitude, location.latitude)
                }.let { LineString.fromLngLats(it) }
            }
            val allLatLng = locationHistoryArray.flatten()
            // At least one location is required across all lists, since first() and last() throw
            // on an empty flattened list; start and goal may lie in different segments.
            val startLatLng = allLatLng.first()
            val endLatLng = allLatLng.last()
            // The second point overall sets the heading of the start icon; with a single point it
            // falls back to the start itself, and getDirection then returns 0.
            val directionLatLng = allLatLng.getOrNull(1) ?: startLatLng

            val startPoint = Feature.fromGeometry(
                Point.fromLngLat(
                    startLatLng.longitude,
                    startLatLng.latitude
                )
            )
            val endPoint = Feature.fromGeometry(
                Point.fromLngLat(
                    endLatLng.longitude,
                    endLatLng.latitude
                )
            )

            // Combined collection of every segment, used only by the white backing layer so that
            // the border is drawn as one layer.
            val locationLineStringFeatures = FeatureCollection.fromFeatures(
                locationLineStrings.map {
                    Feature.fromGeometry(it)
                }
            )

            // Later layers draw above earlier ones: background images first, then the white line,
            // the gradient segments, the start icon and the goal icon on top. The per-segment
            // sources enable line metrics because the gradient layers use lineProgress, which
            // Mapbox evaluates only on sources that have line metrics.
            return Style.Builder()
                .fromUri(Style.MAPBOX_STREETS)
                // 線データのソースを追加
                .withSources(
                    GeoJsonSource(ID_RIDE_LOG_LINE_SOURCE, locationLineStringFeatures),
                    // スタートポイントを表示するシンボルのソース
                    GeoJsonSource(ID_START_SYMBOL_SOURCE, startPoint),
                    // ゴールポイントを表示するシンボルのソース
                    GeoJsonSource(ID_END_SYMBOL_SOURCE, endPoint),
                    // グラデーション表示用にラインメトリクスを有効にした線ごとのソース
                    *locationLineStrings.mapIndexed { index, lineString ->
                        GeoJsonSource(
                            "$ID_RIDE_LOG_LINE_SOURCE$index", Feature.fromGeometry(lineString),
                            GeoJsonOptions().withLineMetrics(true)
                        )
                    }.toTypedArray()
                )
                // 地図上で使用するマーカー画像を定義
                .withImage(ID_START_IMAGE, startImage)
                .withImage(ID_END_IMAGE, endImage)
                .withImage(ID_BACKGROUND_IMAGE, backgroundImage)
                // シンボルレイヤー：スタートポイントとゴールポイントの背景
                .withLayers(
                    SymbolLayer(
                        ID_START_BACKGROUND_SYMBOL_LAYER,
                        ID_START_SYMBOL_SOURCE
                    ).withProperties(
                        *createSymbolLayerCommonProperties(
                            ID_BACKGROUND_IMAGE
                        )
                    ),
                    SymbolLayer(
                        ID_END_BACKGROUND_SYMBOL_LAYER,
                        ID_END_SYMBOL_SOURCE
                    ).withProperties(
                        *createSymbolLayerCommonProperties(
                            ID_BACKGROUND_IMAGE
                        )
                    ),
                    // 線データを白で追加（グラデーション線の後ろに表示）
                    LineLayer(
                        ID_WHITE_LINE_LAYER,
                        ID_RIDE_LOG_LINE_SOURCE
                    ).withProperties(
                        *createLineLayerCommonProperties(WHITE_LINE_WIDTH * lineWidthScale),
                        PropertyFactory.lineColor(
                            ETubeRideApplication.instance.getColor(android.R.color.white)
                        )
                    )
                )
                // 線をグラデーションさせたレイヤを追加
                .let { styleBuilder ->
                    addLocationLineStringLayers(styleBuilder, locationHistoryArray, lineWidthScale)
                }
                // シンボルレイヤー：スタートポイントの表示。
                .withLayer(
                    SymbolLayer(ID_START_SYMBOL_LAYER, ID_START_SYMBOL_SOURCE).withProperties(
                        *createSymbolLayerCommonProperties(ID_START_IMAGE),
                        *listOf(
                            PropertyFactory.iconRotate(
                                getDirection(startLatLng, directionLatLng)
                            ),
                            PropertyFactory.iconRotationAlignment(Property.ICON_ROTATION_ALIGNMENT_MAP)
                        ).toTypedArray()
                    )
                )
                // シンボルレイヤー：ゴールポイントの表示。
                .withLayer(
                    SymbolLayer(ID_END_SYMBOL_LAYER, ID_END_SYMBOL_SOURCE).withProperties(
                        *createSymbolLayerCommonProperties(ID_END_IMAGE)
                    )
                )
        }

        /**
         * シンボルレイヤの共通プロパティを作成します
         * @param iconImageId アイコンのImageId
         * @return プロパティ
         */
        private fun createSymbolLayerCommonProperties(iconImageId: String): Array<PropertyValue<*>> {
            // Allowing overlap and ignoring placement keeps the start and goal icons and their
            // backgrounds visible even when they collide with each other or with map labels.
            return arrayOf(
                PropertyFactory.iconImage(iconImageId),
                PropertyFactory.iconSize(1f),
                PropertyFactory.iconIgnorePlacement(true),
                PropertyFactory.iconAllowOverlap(true)
            )
        }

        /**
         * 線レイヤの共通プロパティを作成します
         * @param lineWidth 太さ
         * @return プロパティ
         */
        private fun createLineLayerCommonProperties(lineWidth: Float): Array<PropertyValue<*>> {
            // Round caps and joins are shared by the white line and the gradient lines so that
            // their ends and corners line up.
            return arrayOf(
                // 線の両端の形を設定
                PropertyFactory.lineCap(Property.LINE_CAP_ROUND),
                PropertyFactory.lineJoin(Property.LINE_JOIN_ROUND),
                PropertyFactory.lineWidth(lineWidth)
            )
        }

        /**
         * 始点から終点の方向を取得する
         * @param start 始点
         * @param end 終点
         * @return 方向
         */
        private fun getDirection(
            start: LatLng,
            end: LatLng
        ): Float {
            // Initial great-circle bearing from start to end, in degrees clockwise from north,
            // used to rotate the start icon with the map. Example: (0,0) to (0,1) gives y =
            // sin(1°) and x = 0, so 90 (east); (0,0) to (1,0) gives y = 0 and x > 0, so 0.
            val f1 = Math.toRadians(start.latitude)
            val l1 = Math.toRadians(start.longitude)
            val f2 = Math.toRadians(end.latitude)
            val l2 = Math.toRadians(end.longitude)
            val dl = l2 - l1
            val y = sin(dl) * cos(f2)
            val x = cos(f1) * sin(f2) - sin(f1) * cos(f2) * cos(dl)
            var brng = Math.toDegrees(atan2(y, x))
            // atan2 yields -180..180; adding 360 and taking the remainder maps, for example, -90
            // to 270.
            brng = (brng + 360) % 360
            brng = (0 + abs(brng))

            return brng.toFloat()
        }

        /**
         * グラデーションカラーの線を引くためのレイヤを追加する。
         * @param style [Style.Builder]
         * @param lineStringList 座標の二次元リスト
         * @param lineWidthScale 線の太さの倍率
         * @return [Style.Builder]
         */
        private fun addLocationLineStringLayers(
            style: Style.Builder,
            lineStringList: List<List<LatLng>>,
            lineWidthScale: Int
        ): Style.Builder {
            val context = ETubeRideApplication.instance

            // Length of each segment: the distances between consecutive points, each rounded and
            // then summed. The last point has no successor and yields null, so a segment with
            // fewer than two points measures 0.
            val lengths = lineStringList.map { lineString ->
                lineString.mapIndexed { index, location ->
                    lineString.getOrNull(index + 1)?.let { nextLocation ->
                        val distance = location.distanceTo(nextLocation)
                        distance.roundToInt()
                    }
                }.filterNotNull().sum()
            }
            // Total of all segments; the proportional color steps below divide by it.
            val allLength = lengths.sum()

            // 線の色を設定
            val colorStart = context.getColor(R.color.snap_shot_gradient_start)
            val colorEnd = context.getColor(R.color.snap_shot_gradient_end)

            // The red, green and blue channels are read from bits 16–23, 8–15 and 0–7 of the color
            // int; these running values hold the color where the next drawn segment starts.
            var beforeColorStartR = colorStart shr 16 and 0xff
            var beforeColorStartG = colorStart shr 8 and 0xff
            var beforeColorStartB = colorStart and 0xff
            lengths.mapIndexedNotNull { index, length ->
                if (length == 0) {
                    return@mapIndexedNotNull null
                }

                var currentColorStartR: Int
                var currentColorStartG: Int
                var currentColorStartB: Int
                var currentColorEndR: Int
                var currentColorEndG: Int
                var currentColorEndB: Int
                // The final segment always finishes exactly on the end color, which absorbs any
                // remainder left by integer division.
                if (index == lengths.lastIndex) {
                    currentColorStartR = colorEnd shr 16 and 0xff
                    currentColorStartG = colorEnd shr 8 and 0xff
                    currentColorStartB = colorEnd and 0xff
                    currentColorEndR = colorEnd shr 16 and 0xff
                    currentColorEndG = colorEnd shr 8 and 0xff
                    currentColorEndB = colorEnd and 0xff
                } else {
                    // Moves from the running color toward the end color by length/allLength of the
                    // remaining difference, in integer arithmetic. Example for one channel going
                    // from 0 to 200 over three segments of length 100 (allLength 300): the first
                    // runs 0 to 66, the second 66 to 66+134*100/300 = 110, and the last 110 to
                    // 200.
                    currentColorStartR =
                        ((colorEnd shr 16 and 0xff) - beforeColorStartR) * length / allLength + beforeColorStartR
                    currentColorStartG =
                        ((colorEnd shr 8 and 0xff) - beforeColorStartG) * length / allLength + beforeColorStartG
                    currentColorStartB =
                        ((colorEnd and 0xff) - beforeColorStartB) * length / allLength + beforeColorStartB
                    currentColorEndR = currentColorStartR
                    currentColorEndG = currentColorStartG
                    currentColorEndB = currentColorStartB
                }

                // 線の終点の色を設定
                val colorEndExpression = Expression.rgb(
                    currentColorEndR,
                    currentColorEndG,
                    currentColorEndB
                )

                // 線の始点の色を設定
                val colorStartExpression = Expression.rgb(
                    beforeColorStartR,
                    beforeColorStartG,
                    beforeColorStartB
                )

                // The next drawn segment starts where this one ended, so adjacent segments meet
                // without a color jump.
                beforeColorStartR = currentColorStartR
                beforeColorStartG = currentColorStartG
                beforeColorStartB = currentColorStartB

                // 線のグラデーションカラーを設定
                val lineGradient = PropertyFactory.lineGradient(
                    Expression.interpolate(
                        Expression.linear(), Expression.lineProgress(),
                        Expression.stop(0f, colorStartExpression),
                        Expression.stop(1f, colorEndExpression)
                    )
                )

                // The original index is kept so that the layer ID matches the source that
                // createStyle created for the same segment.
                Pair(index, lineGradient)
            }.forEach { (index, lineGradient) ->
                // 線のグラデーションカラーを設定
                val layer = LineLayer(
                    "$ID_RIDE_LOG_LINE_LAYER$index",
                    "$ID_RIDE_LOG_LINE_SOURCE$index"
                ).withProperties(
                    *createLineLayerCommonProperties(RIDE_LOG_LINE_WIDTH * lineWidthScale),
                    lineGradient
                )

                // Each layer is appended above the previous one; the same builder is changed in
                // place and returned for chaining.
                style.withLayer(layer)
            }

            return style
        }
    }
}
