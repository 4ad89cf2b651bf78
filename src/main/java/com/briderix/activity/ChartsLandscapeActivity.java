/*
 * Shows a price chart stacked above a volume chart in landscape, built from OHLC rows passed in
 * through the launching intent. onCreate parses each row into index-aligned date, low, high, open,
 * close and volume lists. It then builds one OHLC data series and one volume data series, with
 * axes and a price series style chosen by the "choice" extra. Both surfaces get the same zoom, pan
 * and rollover modifiers and are tied together through a shared x range and a vertical group, so
 * gestures and layout stay in step.
 */
package com.briderix.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;

import com.scichart.charting.ClipMode;
import com.scichart.charting.model.dataSeries.OhlcDataSeries;
import com.scichart.charting.model.dataSeries.XyDataSeries;
import com.scichart.charting.modifiers.AxisDragModifierBase;
import com.scichart.charting.modifiers.ModifierGroup;
import com.scichart.charting.visuals.SciChartSurface;
import com.scichart.charting.visuals.axes.AutoRange;
import com.scichart.charting.visuals.axes.AxisBase;
import com.scichart.charting.visuals.renderableSeries.FastColumnRenderableSeries;
import com.scichart.charting.visuals.renderableSeries.IRenderableSeries;
import com.scichart.charting.visuals.synchronization.SciChartVerticalGroup;
import com.scichart.data.model.DoubleRange;
import com.scichart.extensions.builders.SciChartBuilder;
import com.briderix.R;
import com.briderix.utils.DateUtils;
import com.briderix.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

public class ChartsLandscapeActivity extends AppCompatActivity {

    /**
     * Raw rows from the "data" extra; onCreate replaces this list with the intent's list before
     * parsing.
     */
    ArrayList<String> dataList = new ArrayList<>();
    ArrayList<String> chartdataList = new ArrayList<>();
    /**
     * Date fields kept as text until the second loop converts them, so this list stays
     * index-aligned with the numeric lists.
     */
    ArrayList<String> dateDataList = new ArrayList<>();
    ArrayList<Date> dateList = new ArrayList<>();
    ArrayList<Double> lowList = new ArrayList<>();
    ArrayList<Double> highList = new ArrayList<>();
    ArrayList<Double> openList = new ArrayList<>();
    ArrayList<Double> closeList = new ArrayList<>();
    ArrayList<Long> volumeList = new ArrayList<>();
    IRenderableSeries lineSeries;
    /**
     * Given as the visible range to both date axes, so zooming or panning one surface moves the
     * other's x axis too.
     */
    private final DoubleRange sharedXRange = new DoubleRange();
    /**
     * Both surfaces are added at the end of onCreate so their plot areas line up vertically.
     */
    private final SciChartVerticalGroup verticalGroup = new SciChartVerticalGroup();

    private final static String PRICES = "Prices";
    private final static String VOLUME = "Volume";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charts_landscape);

        final SciChartSurface priceSurface = new SciChartSurface(this);
        final SciChartSurface columnsSurface = new SciChartSurface(this);

        LinearLayout priceChartLayout = findViewById(R.id.priceChart);
        LinearLayout volumeChartLayout = findViewById(R.id.volumeChart);

        priceChartLayout.addView(priceSurface);
        volumeChartLayout.addView(columnsSurface);

        // init must run before instance(), since every series, axis and modifier below comes from
        // that builder.
        SciChartBuilder.init(this);
        SciChartBuilder sciChartBuilder =  SciChartBuilder.instance();

        try {
            // Exceptions from the connectivity check are only printed, and the chart is still
            // built.
            NetworkUtils.INSTANCE.isConnected(this);
        }catch (Exception e){
            e.printStackTrace();
        }

        dataList = getIntent().getStringArrayListExtra("data");
        String currencySymbol = getIntent().getStringExtra("stockCurrencySymbol");

        // Each entry: date, low, high, open, close, volume
        for (int i = 0; i < dataList.size(); i++) {
            // The entry [1000,9.8,10.4,10.0,10.2,1500 splits into date text "1000", low 9.8, high
            // 10.4, open 10.0, close 10.2 and volume 1500.
            String data = dataList.get(i);
            // Only opening brackets and double quotes are stripped, so the last field must already
            // be bare digits, or Long.parseLong throws and onCreate fails.
            data = data.replace("[", "").replace("\\[", "").replace("\"", "");
            String [] split = data.split(",");
            dateDataList.add(split[0]);
            lowList.add(Double.parseDouble(split[1]));
            highList.add(Double.parseDouble(split[2]));
            openList.add(Double.parseDouble(split[3]));
            closeList.add(Double.parseDouble(split[4]));
            volumeList.add(Long.parseLong(split[5]));
        }

        for (int x= 0 ; x < dateDataList.size(); x++){
            // Each date field must be a whole number; it goes through DateUtils to become the Date
            // at the same index as its prices.
            Date date = DateUtils.INSTANCE.getDateFormat((Long.parseLong(dateDataList.get(x))));
            dateList.add(date);
        }

        OhlcDataSeries<Date, Double> ohlcDataSeries = sciChartBuilder.newOhlcDataSeries(Date.class, Double.class).withSeriesName("Price").build();
        // The append order is open, high, low, close, not the order the fields were parsed in, so
        // all five lists must have the same length.
        ohlcDataSeries.append(dateList, openList,highList,lowList,closeList );

        XyDataSeries<Date, Long> volumeDataSeries = sciChartBuilder.newXyDataSeries(Date.class, Long.class).withSeriesName("Volume").build();
        volumeDataSeries.append(dateList, volumeList);

        // This axis is hidden because the volume chart below shows the same dates; the 0.05
        // grow-by adds 5% padding at the right end only.
        AxisBase dateAxis = sciChartBuilder.newCategoryDateAxis()
                .withVisibility(View.GONE)
                .withVisibleRange(sharedXRange)
                .withGrowBy(0.0, 0.05)
                .build();



        AxisBase volumeDateAxis = sciChartBuilder.newCategoryDateAxis()
                .withVisibleRange(sharedXRange)
                .withGrowBy(0.0, 0.05)
                .build();

        // Grow-by of zero on both ends keeps the columns starting at the axis edge; labels use the
        // ###E+0 pattern.
        AxisBase volumeYAxis = sciChartBuilder.newNumericAxis()
                .withTextFormatting("###E+0")
                .withAutoRangeMode(AutoRange.Always)
                .withDrawMinorGridLines(true)
                .withDrawMajorGridLines(true)
                .withMinorsPerMajor(2)
                .withMaxAutoTicks(4)
                .withGrowBy(new DoubleRange(0d,0d))
                .build();

        // The currency symbol from the intent is prefixed to the label pattern, so "$" gives
        // labels like $12.34; 5% padding is added above and below.
        AxisBase axis = sciChartBuilder.newNumericAxis()
                .withTextFormatting(currencySymbol + "0.00")
                .withAutoRangeMode(AutoRange.Always)
                .withDrawMinorGridLines(true)
                .withDrawMajorGridLines(true)
                .withMinorsPerMajor(4)
                .withMaxAutoTicks(8)
                .withGrowBy(new DoubleRange(0.05d, 0.05d))
                .build();

        // The "choice" extra picks the price series style: 1 candlesticks, 2 OHLC bars, 3 line, 4
        // mountain, 5 digital line, 6 digital mountain; missing defaults to 0.
        int position = getIntent().getIntExtra("choice",0);
        if (position == 1) {
            lineSeries = sciChartBuilder.newCandlestickSeries().withStrokeUp(0xFF00AA00)
                    .withFillUpColor(0x8800AA00)
                    .withStrokeDown(0xFFFF0000)
                    .withFillDownColor(0x88FF0000)
                    .withDataSeries(ohlcDataSeries)
                    .build();
        } else if (position == 2) {
            lineSeries = sciChartBuilder.newOhlcSeries().withStrokeUp(0xFF00AA00)
                    .withStrokeDown(0xFFFF0000)
                    .withDataSeries(ohlcDataSeries)
                    .build();
        } else if (position == 3) {
            lineSeries = sciChartBuilder.newLineSeries()
                    .withStrokeStyle(0xFFADD8E6, 2f, true)
                    .withDataSeries(ohlcDataSeries)
                    .build();
        } else if (position == 4) {
            lineSeries = sciChartBuilder.newMountainSeries()
                    .withDataSeries(ohlcDataSeries)
                    .build();
        } else if (position == 5) {
            lineSeries = sciChartBuilder.newLineSeries()
                    .withStrokeStyle(0xFFADD8E6, 2f, true)
                    .withDataSeries(ohlcDataSeries)
                    .withIsDigitalLine(true)
                    .build();
        } else if (position == 6) {
            lineSeries = sciChartBuilder.newMountainSeries()
                    .withStrokeStyle(0xFFADD8E6, 2f, true)
                    .withDataSeries(ohlcDataSeries)
                    .withIsDigitalLine(true)
                    .build();
        }

        // Each column fills 0.7 of its slot on the category axis, leaving gaps between bars.
        FastColumnRenderableSeries columnSeries =  sciChartBuilder.newColumnSeries()
                .withStrokeStyle(0xFF232323, 0.4f)
                .withDataPointWidth(0.7)
                .withLinearGradientColors(0xFFB0C4DE, 0xFF4682B4)
                .withDataSeries(volumeDataSeries)
                .build();

        // Add series to the Price Surface
        priceSurface.getRenderableSeries().add(lineSeries);
        priceSurface.zoomExtents();
        // Add series to the Columns Surface
        columnsSurface.getRenderableSeries().add(columnSeries);
        columnsSurface.zoomExtents();

        // Both zoom modifiers receive events already handled by other modifiers, so pinch and pan
        // act even when rollover also reacts.
        ModifierGroup surfaceZoomPanModifier = sciChartBuilder.newModifierGroup()
                .withPinchZoomModifier().withReceiveHandledEvents(true).build()
                .withZoomPanModifier().withReceiveHandledEvents(true).build()
                .build();

        // Dragging the x axis scales it without clipping, while dragging the y axis pans it.
        ModifierGroup surfaceXyModifier = sciChartBuilder.newModifierGroup()
                .withPinchZoomModifier().build()
                .withZoomPanModifier().withReceiveHandledEvents(true).build()
                .withZoomExtentsModifier().withReceiveHandledEvents(true).build()
                .withXAxisDragModifier().withReceiveHandledEvents(true).withDragMode(AxisDragModifierBase.AxisDragMode.Scale).withClipModeX(ClipMode.None).build()
                .withYAxisDragModifier().withReceiveHandledEvents(true).withDragMode(AxisDragModifierBase.AxisDragMode.Pan).build()
                .build();

        priceSurface.getChartModifiers().add(surfaceZoomPanModifier);
        columnsSurface.getChartModifiers().add(surfaceZoomPanModifier);

        priceSurface.getChartModifiers().add(surfaceXyModifier);
        columnsSurface.getChartModifiers().add(surfaceXyModifier);

        Collections.addAll(priceSurface.getYAxes(), axis);
        Collections.addAll(priceSurface.getXAxes(), dateAxis);
        Collections.addAll(priceSurface.getChartModifiers(), surfaceZoomPanModifier);

        Collections.addAll(columnsSurface.getYAxes(), volumeYAxis);
        Collections.addAll(columnsSurface.getXAxes(), volumeDateAxis);
        Collections.addAll(columnsSurface.getChartModifiers(), surfaceZoomPanModifier);

        // Each surface gets its own rollover group, so touching one chart shows values for that
        // chart's series.
        Collections.addAll(priceSurface.getChartModifiers(), sciChartBuilder.newModifierGroup().withRolloverModifier().build().build());
        Collections.addAll(columnsSurface.getChartModifiers(), sciChartBuilder.newModifierGroup().withRolloverModifier().build().build());

        // Surfaces joined to this group keep matching axis widths, so the price bars sit directly
        // above their volume columns.
        verticalGroup.addSurfaceToGroup(priceSurface);
        verticalGroup.addSurfaceToGroup(columnsSurface);


    }
}
