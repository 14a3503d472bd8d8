/*
 * Turns the shared list of NotificationModel rows into list item views for NotificationScreens.
 * getView reuses recycled views, colours each row by its IsResponsed flag and shows a relative age
 * computed from CreatedOn. markNotifAsRead sets the flag on every loaded row and redraws. The list
 * is the caller's own object, so the caller's changes appear once notifyDataSetChanged is called.
 */
package com.garrenix.falconi;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garrenix.falconi.Interfaces.ResponseInterface;
import com.garrenix.falconi.JSON.SendRequest;
import com.garrenix.falconi.model.AlertSeenResponse;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

public class PushNotificationAdapter extends BaseAdapter {

    private LayoutInflater inflater = null;
    Context context;
    /**
     * Requires milliseconds. A CreatedOn value without the .SSS part throws ParseException, and
     * the duration view is then emptied.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.ENGLISH);
    /**
     * Same pattern as sdf without the milliseconds part.
     */
    SimpleDateFormat durationFormatParser = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
    PushNotificationAdapterListener listener;

    /**
     * This is the fragment's list itself, not a copy; the adapter never adds or removes rows.
     */
    ArrayList<NotificationModel> list;

    public PushNotificationAdapter(Activity context, ArrayList<NotificationModel> list) {
        this.context = context;
        this.list = list;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    /**
     * The row position serves as the id, so ids change whenever the list is cleared or reordered.
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            LayoutInflater inflater;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with a null parent drops the root's layout parameters from the item
            // layout.
            view = inflater.inflate(R.layout.push_notification_list_adapter, null);
        }


        TextView txt_time = (TextView) view.findViewById(R.id.txt_time);
        TextView txt_duration = (TextView) view.findViewById(R.id.txt_duration);
        TextView txt_servicename = (TextView) view.findViewById(R.id.service_name);
        TextView changeColor = (TextView) view.findViewById(R.id.dotImage);

        NotificationModel obj_model = (NotificationModel) list.get(position);

        txt_servicename.setText(obj_model.getAlertTitle());
        txt_time.setText(obj_model.getAlertText());

        // Unread rows get an orange dot and orange time text, and read rows a grey dot and dark
        // text; IsResponsed must be non-null here because it is unboxed.
        if(!obj_model.getIsResponsed()){
            changeColor.setBackgroundColor(Color.parseColor("#ea772b"));
            txt_duration.setTextColor(Color.parseColor("#ea772b"));
        }else{
            changeColor.setBackgroundColor(Color.parseColor("#777777"));
            txt_duration.setTextColor(Color.parseColor("#222222"));
        }

        // sdf has no time zone set, so CreatedOn is read in the device's default zone before its
        // age is computed.
        try{
            Calendar mCalendar = Calendar.getInstance();
            Date dateeee = sdf.parse(obj_model.getCreatedOn());
            Date date = Objects.requireNonNull(dateeee);
            mCalendar.setTime(date);
            txt_duration.setText(CustomMethods.getTimeAgo(mCalendar.getTimeInMillis()));
        } catch (ParseException e) {
            txt_duration.setText("");
            e.printStackTrace();
        }


        return view;
    }

    /**
     * Changes the shared model objects in place; set(i, model) stores the same object back, and
     * the redraw picks up the new flag.
     */
    public void markNotifAsRead() {
        for (int i = 0; i < list.size(); i++) {
            NotificationModel model = list.get(i);
            model.setIsResponsed(true);
            list.set(i, model);
        }
        notifyDataSetChanged();
    }

    private void callnotificationSeenApi(int alertId){
        Map params = new HashMap<>();
        params.put("AlertId", alertId);
        params.put("PartnerName", "Acme");
        params.put("Application", "AndroidLiveTrack");

        SendRequest.postDataStringWithToken("api/AlertSeen", params, new ResponseInterface() {
            @Override
            public void response(Object jsonResp) {
                if(jsonResp!=null){
                    Gson gson = new Gson();
                    AlertSeenResponse notificationTypeModelResponse = gson.fromJson(gson.toJson(jsonResp), AlertSeenResponse.class);

                    if(notificationTypeModelResponse.getStatusCode() == 200){

                    }
                }
            }
        }, context);
    }

    /**
     * NotificationScreens implements this, and its onViewDetail body is empty.
     */
    interface PushNotificationAdapterListener {
        void onViewDetail(View view);
    }

}
