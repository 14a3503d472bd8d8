/*
 * Shows a radio button in bold Montserrat. Each of the three constructors calls the superclass and
 * then sets the typeface, so the font applies whether the view is inflated from XML, built with a
 * default style, or created in code.
 */
package customControl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

public class EnglishMonseratRadioButton extends AppCompatRadioButton {

    String customFont;
    public EnglishMonseratRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The font file is read from the app's assets again for every new button, because nothing
        // caches the Typeface.
        setTypeface(Typeface.createFromAsset(context.getAssets(), "montserrat_bold.ttf"));

    }

    public EnglishMonseratRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setTypeface(Typeface.createFromAsset(context.getAssets(), "montserrat_bold.ttf"));
    }


    public EnglishMonseratRadioButton(Context context) {
        super(context);
        setTypeface(Typeface.createFromAsset(context.getAssets(), "montserrat_bold.ttf"));
    }



    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
