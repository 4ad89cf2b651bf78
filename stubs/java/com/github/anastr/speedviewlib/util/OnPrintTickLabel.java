// Stand-in for the speedviewlib gauge views (not served by any registry here): gives the label printed at a tick.
package com.github.anastr.speedviewlib.util;

public interface OnPrintTickLabel {
    CharSequence getTickLabel(int tickPosition, float tick);
}
