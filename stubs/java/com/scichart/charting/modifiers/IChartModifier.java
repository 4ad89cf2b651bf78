// Stand-in for the SciChart chart library (not served by any registry here): the type of what a surface keeps in its chart modifiers.
package com.scichart.charting.modifiers;

public interface IChartModifier {
}
