// Stand-in for the SciChart chart library (not served by any registry here): the modifier to show the values under the finger.
package com.scichart.charting.modifiers;

public class RolloverModifier extends ChartModifierBase {
}
