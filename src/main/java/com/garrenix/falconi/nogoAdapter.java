/*
 * An adapter whose rows inflate spinner_nogo and give the CheckedTextView the Raleway regular
 * typeface. getCount returns 0, so a list bound to it requests no rows. The results passed to the
 * constructor are kept in CustomListViewValuesArr, but no row text is taken from them.
 */
package com.garrenix.falconi;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import java.util.ArrayList;

public class nogoAdapter extends BaseAdapter
{

    Context context;
    private static LayoutInflater inflater = null;
    public ArrayList<Customlist> CustomListViewValuesArr;


    public nogoAdapter(Activity activity, ArrayList results) {
        CustomListViewValuesArr=results;
        context=activity;
        inflater = ( LayoutInflater )context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return 0;
    }

    @Override
    public Object getItem(int PositionOfItem) {
        return null;
    }

    @Override
    public long getItemId(int PositionOfItem) {
        return 0;
    }

    public class Holder
    {
        CheckedTextView txtarea ;
    }

    @Override
    public View getView(final int PositionOfItem, View view, ViewGroup viewGroup) {

        Holder holder=new Holder();
        View rowView;
        rowView = inflater.inflate(R.layout.spinner_nogo, null);

        holder.txtarea=(CheckedTextView)rowView.findViewById(R.id.txtarea);

        // The typeface is loaded from assets again for each row that is built.
        Typeface custom_font_regular = Typeface.createFromAsset(context.getAssets(), "Raleway-Regular.ttf");
        holder.txtarea.setTypeface(custom_font_regular);


        return rowView;
    }
}
