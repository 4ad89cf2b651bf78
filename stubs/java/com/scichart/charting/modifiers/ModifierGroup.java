// Stand-in for the SciChart chart library (not served by any registry here): a group keeping the modifiers built into it.
package com.scichart.charting.modifiers;

import java.util.ArrayList;
import java.util.List;

public class ModifierGroup implements IChartModifier {
    private final List<IChartModifier> childModifiers = new ArrayList<>();

    public List<IChartModifier> getChildModifiers() { return childModifiers; }
}
