/*
 * ListView adapter that renders each AlertModel as a row showing creation date, elapsed months or
 * mileage, status, service name and a deactivate label. getView parses the created-on and duration
 * timestamps, counts calendar months between them with monthsBetween, and shows mileage instead
 * when it is non-zero. Rows whose status is Active get a green dot and a tappable deactivate label
 * that reports the item and position to the listener set through setStatusChangeListener, which
 * must be set before a user can tap.
 */
package com.garrenix.falconi.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrenix.falconi.Interfaces.OnAlertItemStatusChangeListener;
import com.garrenix.falconi.R;
import com.garrenix.falconi.model.AlertModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class AlertListAdapter extends BaseAdapter {
    private static LayoutInflater inflater = null;
    Context context;
    List<AlertModel> list;
    OnAlertItemStatusChangeListener listener;
    String formattedDate;

    /**
     * Created-on strings carry milliseconds and duration strings do not, hence two parsers; a
     * value in the other format fails to parse and blanks both date texts.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.ENGLISH);
    SimpleDateFormat durationFormatParser = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);


    public AlertListAdapter(Activity activity, List<AlertModel> list) {
        this.context = activity;
        this.list = list;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    String dotImageStatus;
    @Override
    public View getView(int position, View v, ViewGroup parent) {
        View mView = v;

        if (mView == null) {
            LayoutInflater mInflater = (LayoutInflater)
                    context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

            // Inflating with a null parent discards the layout root's layout params.
            mView = mInflater.inflate(R.layout.alert_list_adaptar, null);

        }


        ImageView dotImage = mView.findViewById(R.id.dotImage);
        TextView txt_time = mView.findViewById(R.id.txt_time);
        TextView duration = mView.findViewById(R.id.txt_duration);
        TextView status = mView.findViewById(R.id.txt_status);
        TextView deactivate = mView.findViewById(R.id.txt_deactivate);
        TextView serviceName = mView.findViewById(R.id.service_name);


        final AlertModel item = list.get(position);
        deactivate.setTag(position);


        Calendar calendarFrom = Calendar.getInstance();
        Calendar calendarTo = Calendar.getInstance();

        try {

            // A ParseException at either parse jumps to the catch, so a bad duration also blanks
            // the already set date.
            Date format = sdf.parse(item.getCreatedOn());
            calendarFrom.setTime(Objects.requireNonNull(format));

            SimpleDateFormat formatter = new SimpleDateFormat("dd MMMM yyyy", Locale.ENGLISH);
            String strDate =  formatter.format(calendarFrom.getTime());
            txt_time.setText(formatter.format(calendarFrom.getTime()));

            Date format1 = durationFormatParser.parse(item.getDuration());
            calendarTo.setTime(Objects.requireNonNull(format1));

            // Only year and month count: a start on the last day of one month and an end on the
            // first day of the next gives 1, though a single day passed.
            int diff = monthsBetween(calendarFrom.getTime(),calendarTo.getTime());

            // Exactly zero mileage means a time-based alert; a month count of 0 or 1 prints Month,
            // 2 or more prints Months.
            if(item.getMileage() == 0.0){
                if(diff > 1){
                    duration.setText("Duration: " + diff +" Months" );
                }else {
                    duration.setText("Duration: " + diff + " Month" );

                }
            } else {
                duration.setText("Mileage: " + item.getMileage());

            }


        } catch (ParseException e) {
            // Status and service name still render below even when parsing fails.
            txt_time.setText("");
            duration.setText("");
            e.printStackTrace();
        }
        Log.d("SHHHHHHHHH", item.getMileage().toString());
        serviceName.setText(item.getServiceName());

        status.setText("Status: " + item.getStatus());
        dotImageStatus = item.getStatus();

        // The comparison is exact and case-sensitive: only the string Active shows the green dot
        // and the deactivate label.
        if(dotImageStatus.equals("Active")){
            deactivate.setVisibility(View.VISIBLE);
            dotImage.setBackgroundResource(R.drawable.green_dot);
        }else {
            // INVISIBLE keeps the label's space so row layouts stay aligned, and an invisible view
            // receives no taps, so a listener left from a recycled Active row cannot fire.
            deactivate.setVisibility(View.INVISIBLE);
            dotImage.setBackgroundResource(R.drawable.red_circle);

        }

        if(dotImageStatus.equals("Active")){
            // A new listener is attached on each Active bind, capturing this row's item and
            // position rather than those of the row the view last showed.
            deactivate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onStatusChange(item, position);

                }
            });
        }
        return mView;
    }

    public void setStatusChangeListener(OnAlertItemStatusChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Counts month boundaries crossed, ignoring days: each date becomes year*12+month and the
     * absolute difference is returned, so argument order does not matter. Example: November (month
     * index 10) of year Y gives 12Y+10, February of Y+1 gives 12Y+13, result 3. Returns -1 if
     * either date is null.
     */
    public int monthsBetween(Date d1, Date d2) {

        if (d2 == null || d1 == null) {
            return -1;
        }

        // Uses the default time zone, so the month of a date near a boundary depends on the device
        // setting.
        Calendar m_calendar = Calendar.getInstance();
        m_calendar.setTime(d1);
        int nMonth1 = 12 * m_calendar.get(Calendar.YEAR) + m_calendar.get(Calendar.MONTH);
        m_calendar.setTime(d2);
        int nMonth2 = 12 * m_calendar.get(Calendar.YEAR) + m_calendar.get(Calendar.MONTH);

        return Math.abs(nMonth2 - nMonth1);
    }

}
