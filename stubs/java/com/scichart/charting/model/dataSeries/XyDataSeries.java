// Stand-in for the SciChart chart library (not served by any registry here): keeps the x and y values appended to it.
package com.scichart.charting.model.dataSeries;

import java.util.ArrayList;
import java.util.List;

public class XyDataSeries<TX extends Comparable<TX>, TY extends Comparable<TY>> implements IDataSeries<TX, TY> {
    private final List<TX> xValues = new ArrayList<>();
    private final List<TY> yValues = new ArrayList<>();
    private String seriesName;

    // The element types are fixed by the type parameters; the classes are not needed to keep values.
    public XyDataSeries(Class<TX> xType, Class<TY> yType) {
    }

    public void append(Iterable<TX> x, Iterable<TY> y) {
        for (TX value : x) xValues.add(value);
        for (TY value : y) yValues.add(value);
    }

    public void setSeriesName(String seriesName) { this.seriesName = seriesName; }

    public String getSeriesName() { return seriesName; }

    @Override
    public int getCount() { return xValues.size(); }

    @Override
    public List<TX> getXValues() { return xValues; }

    public List<TY> getYValues() { return yValues; }
}
