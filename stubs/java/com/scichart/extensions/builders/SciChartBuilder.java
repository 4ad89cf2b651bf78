// Stand-in for the SciChart chart library (not served by any registry here): the shared builder and its chained builders.
// Each builder makes a real object and sets on it what the chain gives; build() returns that object (the
// modifier builders' build() adds the modifier to their group and returns the group's builder).
package com.scichart.extensions.builders;

import android.animation.TimeInterpolator;
import android.content.Context;

import com.scichart.charting.ClipMode;
import com.scichart.charting.SizingMode;
import com.scichart.charting.model.dataSeries.IDataSeries;
import com.scichart.charting.model.dataSeries.OhlcDataSeries;
import com.scichart.charting.model.dataSeries.XyDataSeries;
import com.scichart.charting.modifiers.AxisDragModifierBase;
import com.scichart.charting.modifiers.ChartModifierBase;
import com.scichart.charting.modifiers.ModifierGroup;
import com.scichart.charting.modifiers.PinchZoomModifier;
import com.scichart.charting.modifiers.RolloverModifier;
import com.scichart.charting.modifiers.XAxisDragModifier;
import com.scichart.charting.modifiers.YAxisDragModifier;
import com.scichart.charting.modifiers.ZoomExtentsModifier;
import com.scichart.charting.modifiers.ZoomPanModifier;
import com.scichart.charting.visuals.axes.AutoRange;
import com.scichart.charting.visuals.axes.CategoryDateAxis;
import com.scichart.charting.visuals.axes.NumericAxis;
import com.scichart.charting.visuals.renderableSeries.DonutRenderableSeries;
import com.scichart.charting.visuals.renderableSeries.FastCandlestickRenderableSeries;
import com.scichart.charting.visuals.renderableSeries.FastColumnRenderableSeries;
import com.scichart.charting.visuals.renderableSeries.FastLineRenderableSeries;
import com.scichart.charting.visuals.renderableSeries.FastMountainRenderableSeries;
import com.scichart.charting.visuals.renderableSeries.FastOhlcRenderableSeries;
import com.scichart.charting.visuals.renderableSeries.IRenderableSeries;
import com.scichart.charting.visuals.renderableSeries.PieSegment;
import com.scichart.data.model.DoubleRange;

/**
 * Each factory call returns a fresh builder wrapping a fresh object, and build() only hands that
 * object back with the recorded settings; unlike SciChart, where built series, axes and modifiers
 * render and respond to touch, nothing built here draws or handles input. instance() throws
 * IllegalStateException until init(Context) has run, and each later init replaces the shared
 * builder.
 */
public class SciChartBuilder {
    private static SciChartBuilder instance;

    private SciChartBuilder() {
    }

    // The builders need nothing from the context here.
    public static void init(Context context) {
        instance = new SciChartBuilder();
    }

    public static SciChartBuilder instance() {
        if (instance == null) throw new IllegalStateException("SciChartBuilder.init(Context) was not called");
        return instance;
    }

    public <TX extends Comparable<TX>, TY extends Comparable<TY>> OhlcDataSeriesBuilder<TX, TY> newOhlcDataSeries(Class<TX> xType, Class<TY> yType) {
        return new OhlcDataSeriesBuilder<>(new OhlcDataSeries<>(xType, yType));
    }

    public <TX extends Comparable<TX>, TY extends Comparable<TY>> XyDataSeriesBuilder<TX, TY> newXyDataSeries(Class<TX> xType, Class<TY> yType) {
        return new XyDataSeriesBuilder<>(new XyDataSeries<>(xType, yType));
    }

    public CategoryDateAxisBuilder newCategoryDateAxis() { return new CategoryDateAxisBuilder(); }

    public NumericAxisBuilder newNumericAxis() { return new NumericAxisBuilder(); }

    public CandlestickSeriesBuilder newCandlestickSeries() { return new CandlestickSeriesBuilder(); }

    public OhlcSeriesBuilder newOhlcSeries() { return new OhlcSeriesBuilder(); }

    public LineSeriesBuilder newLineSeries() { return new LineSeriesBuilder(); }

    public MountainSeriesBuilder newMountainSeries() { return new MountainSeriesBuilder(); }

    public ColumnSeriesBuilder newColumnSeries() { return new ColumnSeriesBuilder(); }

    public ModifierGroupBuilder newModifierGroup() { return new ModifierGroupBuilder(); }

    // The default modifiers: pinch zoom, pan and zoom to all data.
    public ModifierGroupBuilder newModifierGroupWithDefaultModifiers() {
        return newModifierGroup().withPinchZoomModifier().build().withZoomPanModifier().build().withZoomExtentsModifier().build();
    }

    /**
     * The series argument is dropped and each with-call returns the builder unchanged, so wave,
     * interpolator, duration and delay are ignored; SciChart's animator builder runs an animation
     * on the given series with those settings.
     */
    public AnimatorBuilder newAnimator(IRenderableSeries series) { return new AnimatorBuilder(); }

    public DonutSeriesBuilder newDonutSeries() { return new DonutSeriesBuilder(); }

    public PieSegmentBuilder newPieSegment() { return new PieSegmentBuilder(); }

    public static class OhlcDataSeriesBuilder<TX extends Comparable<TX>, TY extends Comparable<TY>> {
        private final OhlcDataSeries<TX, TY> series;

        OhlcDataSeriesBuilder(OhlcDataSeries<TX, TY> series) { this.series = series; }

        public OhlcDataSeriesBuilder<TX, TY> withSeriesName(String name) { series.setSeriesName(name); return this; }

        public OhlcDataSeries<TX, TY> build() { return series; }
    }

    public static class XyDataSeriesBuilder<TX extends Comparable<TX>, TY extends Comparable<TY>> {
        private final XyDataSeries<TX, TY> series;

        XyDataSeriesBuilder(XyDataSeries<TX, TY> series) { this.series = series; }

        public XyDataSeriesBuilder<TX, TY> withSeriesName(String name) { series.setSeriesName(name); return this; }

        public XyDataSeries<TX, TY> build() { return series; }
    }

    public static class CategoryDateAxisBuilder {
        private final CategoryDateAxis axis = new CategoryDateAxis();

        public CategoryDateAxisBuilder withVisibility(int visibility) { axis.setVisibility(visibility); return this; }

        public CategoryDateAxisBuilder withVisibleRange(DoubleRange range) { axis.setVisibleRange(range); return this; }

        public CategoryDateAxisBuilder withGrowBy(double min, double max) { axis.setGrowBy(new DoubleRange(min, max)); return this; }

        public CategoryDateAxis build() { return axis; }
    }

    public static class NumericAxisBuilder {
        private final NumericAxis axis = new NumericAxis();

        public NumericAxisBuilder withTextFormatting(String format) { axis.setTextFormatting(format); return this; }

        public NumericAxisBuilder withAutoRangeMode(AutoRange autoRange) { axis.setAutoRange(autoRange); return this; }

        public NumericAxisBuilder withDrawMinorGridLines(boolean draw) { axis.setDrawMinorGridLines(draw); return this; }

        public NumericAxisBuilder withDrawMajorGridLines(boolean draw) { axis.setDrawMajorGridLines(draw); return this; }

        public NumericAxisBuilder withMinorsPerMajor(int count) { axis.setMinorsPerMajor(count); return this; }

        public NumericAxisBuilder withMaxAutoTicks(int count) { axis.setMaxAutoTicks(count); return this; }

        public NumericAxisBuilder withGrowBy(DoubleRange growBy) { axis.setGrowBy(growBy); return this; }

        public NumericAxis build() { return axis; }
    }

    public static class CandlestickSeriesBuilder {
        private final FastCandlestickRenderableSeries series = new FastCandlestickRenderableSeries();

        public CandlestickSeriesBuilder withStrokeUp(int color) { series.setStrokeUp(color); return this; }

        public CandlestickSeriesBuilder withFillUpColor(int color) { series.setFillUpColor(color); return this; }

        public CandlestickSeriesBuilder withStrokeDown(int color) { series.setStrokeDown(color); return this; }

        public CandlestickSeriesBuilder withFillDownColor(int color) { series.setFillDownColor(color); return this; }

        public CandlestickSeriesBuilder withDataSeries(IDataSeries<?, ?> dataSeries) { series.setDataSeries(dataSeries); return this; }

        public FastCandlestickRenderableSeries build() { return series; }
    }

    public static class OhlcSeriesBuilder {
        private final FastOhlcRenderableSeries series = new FastOhlcRenderableSeries();

        public OhlcSeriesBuilder withStrokeUp(int color) { series.setStrokeUp(color); return this; }

        public OhlcSeriesBuilder withStrokeDown(int color) { series.setStrokeDown(color); return this; }

        public OhlcSeriesBuilder withDataSeries(IDataSeries<?, ?> dataSeries) { series.setDataSeries(dataSeries); return this; }

        public FastOhlcRenderableSeries build() { return series; }
    }

    public static class LineSeriesBuilder {
        private final FastLineRenderableSeries series = new FastLineRenderableSeries();

        public LineSeriesBuilder withStrokeStyle(int color, float thickness, boolean antiAliasing) {
            series.setStrokeStyle(color, thickness);
            series.setAntiAliasing(antiAliasing);
            return this;
        }

        public LineSeriesBuilder withDataSeries(IDataSeries<?, ?> dataSeries) { series.setDataSeries(dataSeries); return this; }

        public LineSeriesBuilder withIsDigitalLine(boolean isDigitalLine) { series.setIsDigitalLine(isDigitalLine); return this; }

        public FastLineRenderableSeries build() { return series; }
    }

    public static class MountainSeriesBuilder {
        private final FastMountainRenderableSeries series = new FastMountainRenderableSeries();

        public MountainSeriesBuilder withStrokeStyle(int color, float thickness, boolean antiAliasing) {
            series.setStrokeStyle(color, thickness);
            series.setAntiAliasing(antiAliasing);
            return this;
        }

        public MountainSeriesBuilder withDataSeries(IDataSeries<?, ?> dataSeries) { series.setDataSeries(dataSeries); return this; }

        public MountainSeriesBuilder withIsDigitalLine(boolean isDigitalLine) { series.setIsDigitalLine(isDigitalLine); return this; }

        public FastMountainRenderableSeries build() { return series; }
    }

    public static class ColumnSeriesBuilder {
        private final FastColumnRenderableSeries series = new FastColumnRenderableSeries();

        public ColumnSeriesBuilder withStrokeStyle(int color, float thickness) { series.setStrokeStyle(color, thickness); return this; }

        public ColumnSeriesBuilder withDataPointWidth(double width) { series.setDataPointWidth(width); return this; }

        public ColumnSeriesBuilder withLinearGradientColors(int startColor, int endColor) {
            series.setLinearGradientColors(startColor, endColor);
            return this;
        }

        public ColumnSeriesBuilder withDataSeries(IDataSeries<?, ?> dataSeries) { series.setDataSeries(dataSeries); return this; }

        public FastColumnRenderableSeries build() { return series; }
    }

    public static class ModifierGroupBuilder {
        private final ModifierGroup group = new ModifierGroup();

        public ModifierBuilder withPinchZoomModifier() { return new ModifierBuilder(this, new PinchZoomModifier()); }

        public ModifierBuilder withZoomPanModifier() { return new ModifierBuilder(this, new ZoomPanModifier()); }

        public ModifierBuilder withZoomExtentsModifier() { return new ModifierBuilder(this, new ZoomExtentsModifier()); }

        public ModifierBuilder withRolloverModifier() { return new ModifierBuilder(this, new RolloverModifier()); }

        public AxisDragModifierBuilder withXAxisDragModifier() { return new AxisDragModifierBuilder(this, new XAxisDragModifier()); }

        public AxisDragModifierBuilder withYAxisDragModifier() { return new AxisDragModifierBuilder(this, new YAxisDragModifier()); }

        public ModifierGroup build() { return group; }
    }

    public static class ModifierBuilder {
        private final ModifierGroupBuilder parent;
        private final ChartModifierBase modifier;

        ModifierBuilder(ModifierGroupBuilder parent, ChartModifierBase modifier) {
            this.parent = parent;
            this.modifier = modifier;
        }

        public ModifierBuilder withReceiveHandledEvents(boolean receive) { modifier.setReceiveHandledEvents(receive); return this; }

        public ModifierGroupBuilder build() {
            parent.group.getChildModifiers().add(modifier);
            return parent;
        }
    }

    public static class AxisDragModifierBuilder extends ModifierBuilder {
        private final AxisDragModifierBase modifier;

        AxisDragModifierBuilder(ModifierGroupBuilder parent, AxisDragModifierBase modifier) {
            super(parent, modifier);
            this.modifier = modifier;
        }

        @Override
        public AxisDragModifierBuilder withReceiveHandledEvents(boolean receive) { super.withReceiveHandledEvents(receive); return this; }

        public AxisDragModifierBuilder withDragMode(AxisDragModifierBase.AxisDragMode mode) { modifier.setDragMode(mode); return this; }

        public AxisDragModifierBuilder withClipModeX(ClipMode mode) { modifier.setClipModeX(mode); return this; }
    }

    // No chart is drawn without a licence, so there is nothing to animate: start() shows nothing.
    public static class AnimatorBuilder {
        public AnimatorBuilder withWaveTransformation() { return this; }

        public AnimatorBuilder withInterpolator(TimeInterpolator interpolator) { return this; }

        public AnimatorBuilder withDuration(long duration) { return this; }

        public AnimatorBuilder withStartDelay(long delay) { return this; }

        public void start() {
        }
    }

    public static class DonutSeriesBuilder {
        private final DonutRenderableSeries series = new DonutRenderableSeries();

        public DonutSeriesBuilder withHeightSizingModeP(SizingMode mode) { series.setHeightSizingMode(mode); return this; }

        public DonutSeriesBuilder withHeight(float height) { series.setHeight(height); return this; }

        public DonutRenderableSeries build() { return series; }
    }

    public static class PieSegmentBuilder {
        private final PieSegment segment = new PieSegment();

        public PieSegmentBuilder withValue(float value) { segment.setValue(value); return this; }

        public PieSegmentBuilder withTitle(String title) { segment.setTitle(title); return this; }

        public PieSegmentBuilder withRadialGradientColors(int startColor, int endColor) {
            segment.setRadialGradientColors(startColor, endColor);
            return this;
        }

        public PieSegment build() { return segment; }
    }
}
