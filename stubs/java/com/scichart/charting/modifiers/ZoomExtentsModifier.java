// Stand-in for the SciChart chart library (not served by any registry here): the modifier to double tap to show all data.
package com.scichart.charting.modifiers;

public class ZoomExtentsModifier extends ChartModifierBase {
}
