// Stand-in for the SciChart chart library (not served by any registry here): the common type of the data series.
package com.scichart.charting.model.dataSeries;

import java.util.List;

public interface IDataSeries<TX extends Comparable<TX>, TY extends Comparable<TY>> {
    int getCount();

    List<TX> getXValues();
}
