// Stand-in for the SciChart chart library (not served by any registry here): a range of two doubles.
package com.scichart.data.model;

public class DoubleRange {
    private final double min;
    private final double max;

    public DoubleRange() {
        this(0d, 0d);
    }

    public DoubleRange(double min, double max) {
        this.min = min;
        this.max = max;
    }

    public double getMin() { return min; }

    public double getMax() { return max; }
}
