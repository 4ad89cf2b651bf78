// Stand-in for the SciChart chart library (not served by any registry here): the modifier to drag to pan.
package com.scichart.charting.modifiers;

public class ZoomPanModifier extends ChartModifierBase {
}
