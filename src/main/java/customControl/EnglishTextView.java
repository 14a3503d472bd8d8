/*
 * Shows text in the Segoe UI font from the app's assets. Each of the three constructors sets the
 * typeface after the superclass constructor runs, so the font covers inflation from XML, a default
 * style, and creation in code.
 */
package customControl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class EnglishTextView extends AppCompatTextView {

    String customFont;
    public EnglishTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A new Typeface is loaded from assets for each view. A missing asset makes
        // createFromAsset throw, and construction fails.
        Typeface myTypeface = Typeface.createFromAsset(context.getAssets(), "segoe_ui.ttf");
        setTypeface(myTypeface);
    }

    public EnglishTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setTypeface(Typeface.createFromAsset(context.getAssets(), "segoe_ui.ttf"));
    }


    public EnglishTextView(Context context) {
        super(context);
        Typeface myTypeface = Typeface.createFromAsset(context.getAssets(), "segoe_ui.ttf");
        setTypeface(myTypeface);
    }

    /**
     * Only delegates, so drawing is the same as a plain AppCompatTextView.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
