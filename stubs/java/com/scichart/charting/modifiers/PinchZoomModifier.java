// Stand-in for the SciChart chart library (not served by any registry here): the modifier to pinch to zoom.
package com.scichart.charting.modifiers;

public class PinchZoomModifier extends ChartModifierBase {
}
