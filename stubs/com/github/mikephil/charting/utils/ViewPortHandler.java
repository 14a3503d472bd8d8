// Stand-in for MPAndroidChart's ViewPortHandler (not served by any reachable registry): passed to value formatters, holds nothing the app reads.
package com.github.mikephil.charting.utils;

public class ViewPortHandler {
}
