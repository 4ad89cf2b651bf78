// Stand-in for the SciChart chart library (not served by any registry here): the modifier to drag the X axis.
package com.scichart.charting.modifiers;

public class XAxisDragModifier extends AxisDragModifierBase {
}
