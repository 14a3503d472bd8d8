/*
 * Turns a list of trip summaries into list rows. Each row shows start and stop text, total
 * distance to two decimals and a reformatted start time. Every getView call inflates a fresh row
 * and ignores the view passed in for reuse. Tapping a row adds a Map_logged fragment over
 * contentView, passes the row's position in its arguments and pushes it onto the back stack.
 */
package com.garrenix.falconi;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class customAdapter extends BaseAdapter
{

    Context context;
    int[] imageId;
    private static LayoutInflater inflater = null;
    public ArrayList<Customlist> CustomListViewValuesArr;
    public ArrayList<summary> summary_list;


    public customAdapter(Activity activity, ArrayList summary_list) {
        this.summary_list=summary_list;
        context=activity;

        inflater = ( LayoutInflater )context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    public int getCount() {
        return summary_list.size();
    }

    @Override
    public Object getItem(int PositionOfItem) {
        // Returns the position itself, not the summary, so callers needing the data must index
        // summary_list themselves.
        return PositionOfItem;
    }

    @Override
    public long getItemId(int PositionOfItem) {
        return PositionOfItem;
    }

    public class Holder
    {
        TextView txtStarted,txtStopped,txtDistance,txtDuration,txtDateTime,lbltxtStart,lbltxtStop,lbltxtDistance,lbltxtDuration,btnViewTrip ;


    }

    @Override
    public View getView(final int PositionOfItem, View view, ViewGroup viewGroup) {

        Holder holder=new Holder();
        View rowView;
        // With a null parent, the layout params on the row's root are not applied from the list.
        rowView = inflater.inflate(R.layout.new_logged_list_item, null);

        holder.txtStarted=(TextView) rowView.findViewById(R.id.txtStarted);
        holder.txtStopped=(TextView) rowView.findViewById(R.id.txtStopped);
        holder.txtDateTime=(TextView) rowView.findViewById(R.id.txtDateTime);
        holder.txtDistance=(TextView)rowView.findViewById(R.id.totalDistance);



        holder.txtStarted.setText("" + summary_list.get(PositionOfItem ).started);
        holder.txtStopped.setText("" + summary_list.get(PositionOfItem ).stopped);



        Double distance = summary_list.get(PositionOfItem).distance;
        // Example: a distance of 12.345 prints as "Total Distance: 12.35 Km". String.format uses
        // the default locale, so the decimal separator can differ.
        holder.txtDistance.setText(String.format("Total Distance: %.2f Km", distance));




        String input_date=""+ summary_list.get(PositionOfItem).start_time ;
        //Format of the date defined in the input String
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy hh:mm a", new Locale("en"));
        // Falls back to the raw input when it cannot be parsed
        String output_date=input_date;
        try {
            //Converting the input String to Date
            Date result =  df.parse(input_date); //parsing the input date string to simple date format

            //Specifying the output format that we want
            df.applyPattern("dd MMM hh:mm a");

            //Converting the Date to String
            output_date = df.format(result);
            //Date is now formatted according to our need

        } catch (ParseException e) {
            // On failure only the stack trace is printed, and output_date keeps the raw start_time
            // text.
            e.printStackTrace();
        }
        holder.txtDateTime.setText(output_date);






        rowView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Bundle bundle = new Bundle();
                // Only the row position goes to Map_logged, not the summary object itself.
                bundle.putInt("position",PositionOfItem);
                Map_logged fragobj = new Map_logged();

                fragobj.setArguments(bundle);

                ((MainActivity)context).getSupportFragmentManager().beginTransaction()
                        .add(R.id.contentView, fragobj, null)
                        .addToBackStack(null)
                        .commit();
            }
        });



        return rowView;
    }
}
