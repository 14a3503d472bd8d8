/*
 * Turns a list of battery notices into rows showing start date, end date and comment. A flag given
 * to the constructor switches every row to an empty-state layout with "No Record Found" in both
 * date fields. The row count still comes from the list size, so that message appears only if the
 * list holds at least one entry.
 */
package com.garrenix.falconi;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

class customAdapter_battery  extends BaseAdapter{
    
    Context context;
    ArrayList<battery_notice> arr_battery_notice;
    /**
     * When true, getView ignores the notice data and shows the empty-state layout instead.
     */
    Boolean is_empty;
    private static LayoutInflater inflater = null;

    public customAdapter_battery(Activity mainActivity, ArrayList arrayList,Boolean Null) {
        context=mainActivity;
        arr_battery_notice=arrayList;
        is_empty = Null;
        inflater = ( LayoutInflater )context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return arr_battery_notice.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    public class Holder
    {
        TextView txt_start_date,txt_end_date,txt_comment;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Inflate a view template

        Holder holder = new Holder();
        View rowView;

        // Unboxing the flag requires a non-null value.
        if (!is_empty){
            rowView = inflater.inflate(R.layout.battery_list_item, null);

            holder.txt_start_date=(TextView) rowView.findViewById(R.id.txt_start_date);
            holder.txt_end_date=(TextView) rowView.findViewById(R.id.txt_end_date);
            holder.txt_comment=(TextView) rowView.findViewById(R.id.txt_comment);

            // Concatenating with "" shows a null field as the text "null" instead of throwing.
            holder.txt_comment.setText("" + arr_battery_notice.get(i).comment);
            holder.txt_start_date.setText("" + arr_battery_notice.get(i).dated);
            holder.txt_end_date.setText("" + arr_battery_notice.get(i).end_datetime);


        }
        else{
            rowView = inflater.inflate(R.layout.battery_list_empty, null);
            holder.txt_start_date=(TextView) rowView.findViewById(R.id.txt_start_date);
            holder.txt_start_date.setText("No Record Found");
            holder.txt_end_date=(TextView) rowView.findViewById(R.id.txt_end_date);
            holder.txt_end_date.setText("No Record Found");

        }
        return rowView;
    }
}
