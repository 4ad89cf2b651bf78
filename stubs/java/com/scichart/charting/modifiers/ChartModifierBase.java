// Stand-in for the SciChart chart library (not served by any registry here): a touch modifier, keeping whether it takes
// touches already handled by another modifier. No chart is drawn without a licence, so none acts on touches.
package com.scichart.charting.modifiers;

public abstract class ChartModifierBase implements IChartModifier {
    private boolean receiveHandledEvents;

    public void setReceiveHandledEvents(boolean receiveHandledEvents) { this.receiveHandledEvents = receiveHandledEvents; }
}
