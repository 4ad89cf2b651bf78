// Stand-in for the SciChart chart library (not served by any registry here): keeps the x values and the open, high, low and
// close values appended to it.
package com.scichart.charting.model.dataSeries;

import java.util.ArrayList;
import java.util.List;

public class OhlcDataSeries<TX extends Comparable<TX>, TY extends Comparable<TY>> implements IDataSeries<TX, TY> {
    private final List<TX> xValues = new ArrayList<>();
    private final List<TY> openValues = new ArrayList<>();
    private final List<TY> highValues = new ArrayList<>();
    private final List<TY> lowValues = new ArrayList<>();
    private final List<TY> closeValues = new ArrayList<>();
    private String seriesName;

    // The element types are fixed by the type parameters; the classes are not needed to keep values.
    public OhlcDataSeries(Class<TX> xType, Class<TY> yType) {
    }

    public void append(Iterable<TX> x, Iterable<TY> open, Iterable<TY> high, Iterable<TY> low, Iterable<TY> close) {
        for (TX value : x) xValues.add(value);
        for (TY value : open) openValues.add(value);
        for (TY value : high) highValues.add(value);
        for (TY value : low) lowValues.add(value);
        for (TY value : close) closeValues.add(value);
    }

    public void setSeriesName(String seriesName) { this.seriesName = seriesName; }

    public String getSeriesName() { return seriesName; }

    @Override
    public int getCount() { return xValues.size(); }

    @Override
    public List<TX> getXValues() { return xValues; }

    public List<TY> getOpenValues() { return openValues; }

    public List<TY> getHighValues() { return highValues; }

    public List<TY> getLowValues() { return lowValues; }

    public List<TY> getCloseValues() { return closeValues; }
}
