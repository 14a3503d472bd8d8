/*
 * Shows text in bold Montserrat. Each constructor calls the superclass first and then replaces the
 * typeface, so XML inflation, styled construction and code construction all get the same font.
 */
package customControl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class EnglishMonseratTextView extends AppCompatTextView {

    String customFont;
    public EnglishMonseratTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Typeface.createFromAsset throws a RuntimeException if the asset is not bundled, so
        // inflating this view then fails.
        setTypeface(Typeface.createFromAsset(context.getAssets(), "montserrat_bold.ttf"));
    }

    public EnglishMonseratTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setTypeface(Typeface.createFromAsset(context.getAssets(), "montserrat_bold.ttf"));
    }


    public EnglishMonseratTextView(Context context) {
        super(context);
        setTypeface(Typeface.createFromAsset(context.getAssets(), "montserrat_bold.ttf"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
