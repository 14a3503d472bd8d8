// Stand-in for MPAndroidChart's ColorTemplate (not served by any reachable registry): a colour palette and a list helper.
package com.github.mikephil.charting.utils;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class ColorTemplate {
    public static final int[] JOYFUL_COLORS = {
            Color.rgb(230, 85, 140), Color.rgb(255, 150, 20), Color.rgb(250, 230, 110),
            Color.rgb(100, 170, 130), Color.rgb(60, 190, 210)
    };

    public static List<Integer> createColors(int[] colors) {
        List<Integer> list = new ArrayList<>();
        for (int c : colors) list.add(c);
        return list;
    }
}
