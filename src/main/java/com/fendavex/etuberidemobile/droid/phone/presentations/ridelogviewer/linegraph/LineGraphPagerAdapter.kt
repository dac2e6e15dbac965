/*
 * Binds a list of line graph items to pager pages, where each page shows a title and an
 * MPAndroidChart line chart. Assigning graphItems rebinds every page. onBindViewHolder sets the
 * title and passes the binding to applyGraph. For an item that is still loading, applyGraph shows
 * a progress bar. Otherwise it builds the data sets, axis renderers, formatters and offsets, then
 * hides the bar.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.ridelogviewer.linegraph

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.fendavex.etuberidemobile.droid.phone.R
import com.fendavex.etuberidemobile.droid.phone.databinding.ViewLineGraphBinding
import com.fendavex.etuberidemobile.droid.phone.models.ChartDisplayMode
import com.fendavex.etuberidemobile.droid.phone.models.TimeUnit

class LineGraphPagerAdapter(
    private val context: Context
) : RecyclerView.Adapter<PagerViewHolder>() {

    /**
     * Assigning a list replaces the old one and calls notifyDataSetChanged, so every visible page
     * is rebound even if its item did not change.
     */
    var graphItems: List<LineGraphItem> = mutableListOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }


    /**
     * The view is inflated with attachToParent false because RecyclerView attaches item views
     * itself. Every page uses the same layout, so viewType is ignored.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PagerViewHolder {
        return PagerViewHolder(
            ViewLineGraphBinding.inflate(
                LayoutInflater.from(context),
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int = graphItems.size

    override fun onBindViewHolder(holder: PagerViewHolder, position: Int) {
        holder.binding.run {
            val graphItem = graphItems[position]

            textGraphTitle.text = context.getString(graphItem.graphType.getTitleId())

            applyGraph(this, graphItem)
        }
    }

    /**
     * Holders are recycled, so this method must set the visibility of both the chart and the
     * progress bar on every call. Otherwise a page could keep the state of the item it showed
     * before.
     */
    private fun applyGraph(
        binding: ViewLineGraphBinding,
        graphItem: LineGraphItem
    ) {
        // For a loading item the method returns early, so the chart keeps its previous data but
        // stays hidden.
        if (graphItem.maxValue == LineGraphItem.FIT_LOADING_DUMMY_VALUE) {
            // If the maxValue is -1, graph cannot be made, so show the progress bar instead.
            binding.viewGraph.visibility = View.INVISIBLE
            binding.progressLineGraph.visibility = View.VISIBLE
            return
        }

        val lineColor = context.getColor(graphItem.graphType.getLineColorId())

        // This undoes the INVISIBLE state a recycled holder may still carry from a loading item.
        binding.viewGraph.visibility = View.VISIBLE

        // Graph line data
        val graphLineDataSets: MutableList<ILineDataSet> = mutableListOf()

        // Labels are null because the legend is disabled below. Values and circles are off, so
        // only the plain line is drawn.
        val graphLineDataSet = LineDataSet(graphItem.entryList, null).apply {
            color = lineColor
            lineWidth = 2f
            setDrawValues(false)
            setDrawCircles(false)
        }

        // Max line data
        val maxLineDataSet = LineDataSet(listOf(graphItem.entryList.maxByOrNull { it.y }), null).apply {
            // This set holds one entry, the point with the largest y. With circles on, it draws
            // only a white dot at the peak.
            setCircleColor(Color.WHITE)
            setCircleHoleColor(Color.WHITE)
            lineWidth = 5f
            setDrawValues(false)
            setDrawCircles(true)
        }

        // Average line data
        val averageLineEntries = listOf(
            Entry(0f, graphItem.avgYAxis),
            Entry(graphItem.maxValue, graphItem.avgYAxis)
        )

        // The average line runs from x = 0 to maxValue, the same range as the x axis. For example,
        // maxValue 30 and avgYAxis 12 give a flat line from (0,12) to (30,12).
        val averageLineDataSet = LineDataSet(averageLineEntries, null).apply {
            color = context.getColor(R.color.white_alpha_50)
            lineWidth = 1f
            setDrawValues(false)
            setDrawCircles(false)
        }

        // Average line start point data
        val averageStartPointDataSet = LineDataSet(
            listOf(Entry(0f, averageLineEntries.first().y)),
            null
        ).apply {
            // This is a single dot at x = 0 on the average line, in the main line's colour.
            setCircleColor(lineColor)
            setCircleHoleColor(lineColor)
            lineWidth = 5f
            setDrawValues(false)
            setDrawCircles(true)
        }



        // Maximum and average markers are only added when they are not to be hidden
        if (!graphItem.shouldInvisibleAverageMaximum) {
            // The peak dot and the average start dot are added only when
            // shouldInvisibleAverageMaximum is false.
            graphLineDataSets.add(maxLineDataSet)
            graphLineDataSets.add(averageStartPointDataSet)
        }
        // The main line and the average line are always added.
        graphLineDataSets.add(graphLineDataSet)
        graphLineDataSets.add(averageLineDataSet)

        // Line plot
        val graphData = LineData(graphLineDataSets)

        binding.viewGraph.apply {
            data = graphData
            legend.isEnabled = false
            description.isEnabled = false
            setScaleEnabled(false)
            setTouchEnabled(false)

            setDrawGridBackground(true)
            setGridBackgroundColor(this@LineGraphPagerAdapter.context.getColor(R.color.speed_graph_background))

            // Creates own DistanceGridXAxisRenderer class and assign to xAxisRenderer
            xAxisRenderer = DistanceGridXAxisRenderer(
                viewPortHandler,
                xAxis,
                getTransformer(axisLeft.axisDependency),
                graphItem.gridXAxisPoints
            )

            // Creates own GridYAxisRenderer class and assign to rendererLeftYAxis
            rendererLeftYAxis = GridYAxisRenderer(
                viewPortHandler,
                axisLeft,
                getTransformer(axisLeft.axisDependency),
                graphItem.gridYAxisPoints
            )

            axisRight.apply {
                isEnabled = false
                setDrawGridLines(false)
            }

            // Y axis setup for left
            axisLeft.apply {
                setDrawGridLines(true)
                axisMaximum = graphItem.maxYAxis
                axisMinimum = graphItem.minYAxis
                textColor = this@LineGraphPagerAdapter.context.getColor(R.color.graph_text)
                textSize = 12f
                zeroLineColor = this@LineGraphPagerAdapter.context.getColor(R.color.black_alpha_40)
                axisLineColor =  this@LineGraphPagerAdapter.context.getColor(R.color.black_alpha_40)
                gridColor = this@LineGraphPagerAdapter.context.getColor(R.color.black_alpha_40)
                gridLineWidth = 1f
                valueFormatter =
                    YAxisValueFormatter(
                        axisMinimum = graphItem.minYAxis,
                        context = this@LineGraphPagerAdapter.context,
                        lineGraphType = graphItem.graphType
                    )
                // The bounds and valueFormatter are set first because computeAxis computes the
                // label entries from them, and longestLabel formats those entries.
                rendererLeftYAxis.computeAxis(axisMinimum, axisMaximum, false)
                // The widest formatted y label is copied into a separate text view.
                binding.textGraphLongestLabel.text = longestLabel
            }

            xAxis.apply {
                isEnabled = true
                setDrawGridLines(false)
                // The x range is fixed at 0 to maxValue, which matches the end of the average
                // line.
                axisMaximum = graphItem.maxValue
                axisMinimum = 0f
                position = XAxis.XAxisPosition.BOTTOM
                textColor = this@LineGraphPagerAdapter.context.getColor(R.color.graph_text)
                textSize = 12f
                axisLineColor =  this@LineGraphPagerAdapter.context.getColor(R.color.black_alpha_40)
                gridColor = this@LineGraphPagerAdapter.context.getColor(R.color.black_alpha_40)
                valueFormatter = when (graphItem.displayMode) {
                    ChartDisplayMode.DISTANCE -> {
                        DistanceValueFormatter(
                            minDisplayDigit = graphItem.minDisplayDigit,
                            context = this@LineGraphPagerAdapter.context
                        )
                    }

                    ChartDisplayMode.TIME -> {
                        // maxValue is truncated before choosing the unit, so 59.9 is passed as 59.
                        val timeUnit = TimeUnit.fromTime(graphItem.maxValue.toInt())

                        TravelingTimeValueFormatter(
                            timeUnit = timeUnit,
                            context = this@LineGraphPagerAdapter.context
                        )
                    }
                }
            }

            // MPAndroidChart takes extra offsets in dp. They add room on the right and bottom of
            // the chart.
            extraRightOffset = HORIZONTAL_RIGHT_OFFSET
            extraBottomOffset = BOTTOM_OFFSET
            // A redraw is requested after the data, renderers and axes have been replaced.
            invalidate()
        }
        // The progress bar is hidden only after the chart has been fully configured.
        binding.progressLineGraph.visibility = View.INVISIBLE
    }

    companion object {
        private const val HORIZONTAL_RIGHT_OFFSET = 32f
        private const val BOTTOM_OFFSET = 13f
    }
}
