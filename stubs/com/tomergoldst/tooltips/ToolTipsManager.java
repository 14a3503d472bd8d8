// Stand-in for the tooltips library's ToolTipsManager (its only served version lacks dismissAll()): shows tips as TextViews beside their anchors and dismisses them.
package com.tomergoldst.tooltips;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Shows each tip as a white-text TextView added to the tip's root and keyed by its anchor, then
 * moves it beside the anchor after layout. A tap dismisses it as by the user; the other dismiss
 * calls do not, and each removal notifies the listener.
 */
public class ToolTipsManager {
    public interface TipListener {
        void onTipDismissed(View view, int anchorViewId, boolean byUser);
    }

    private final TipListener listener;
    private final Map<View, TextView> tips = new LinkedHashMap<>();

    public ToolTipsManager(TipListener listener) {
        this.listener = listener;
    }

    public void show(final ToolTip tip) {
        final TextView view = new TextView(tip.context);
        int pad = (int) (8 * tip.context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setText(tip.message);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(tip.backgroundColor);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss(tip.anchor, true);
            }
        });
        tip.root.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tips.put(tip.anchor, view);
        // Placed once laid out, by offsetting from the tip's own spot in the root to the anchor's.
        view.post(new Runnable() {
            @Override
            public void run() {
                int[] a = new int[2], t = new int[2];
                tip.anchor.getLocationInWindow(a);
                view.getLocationInWindow(t);
                int w = view.getWidth(), h = view.getHeight(), aw = tip.anchor.getWidth(), ah = tip.anchor.getHeight();
                int x = a[0], y = a[1];
                if (tip.position == ToolTip.POSITION_LEFT_TO || tip.position == ToolTip.POSITION_RIGHT_TO) {
                    x += tip.position == ToolTip.POSITION_LEFT_TO ? -w : aw;
                    y += (ah - h) / 2;
                } else {
                    y += tip.position == ToolTip.POSITION_ABOVE ? -h : ah;
                    x += tip.align == ToolTip.ALIGN_LEFT ? 0 : tip.align == ToolTip.ALIGN_RIGHT ? aw - w : (aw - w) / 2;
                }
                view.setTranslationX(view.getTranslationX() + x - t[0]);
                view.setTranslationY(view.getTranslationY() + y - t[1]);
            }
        });
    }

    public void findAndDismiss(View anchor) {
        dismiss(anchor, false);
    }

    public void dismissAll() {
        for (View anchor : new ArrayList<>(tips.keySet())) dismiss(anchor, false);
    }

    private void dismiss(View anchor, boolean byUser) {
        TextView view = tips.remove(anchor);
        if (view == null) return;
        ((ViewGroup) view.getParent()).removeView(view);
        listener.onTipDismissed(anchor, anchor.getId(), byUser);
    }
}
