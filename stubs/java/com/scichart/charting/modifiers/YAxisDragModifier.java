// Stand-in for the SciChart chart library (not served by any registry here): the modifier to drag the Y axis.
package com.scichart.charting.modifiers;

public class YAxisDragModifier extends AxisDragModifierBase {
}
