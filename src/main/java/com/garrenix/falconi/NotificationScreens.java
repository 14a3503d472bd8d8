/*
 * Shows a paged list of alerts that can be filtered by service type. On start it requests the list
 * of types and fills the spinner. Selecting a type resets the page, empties the shared list and
 * requests page 1. Each list response appends its rows to notificationsList, the same object the
 * adapter draws, and advances page when a full page arrives, so the load button can fetch the next
 * page. Tapping a row marks it seen on the server and then opens a URL or a detail fragment. A
 * null response from the list or seen endpoints logs the user out.
 */
package com.garrenix.falconi;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.garrenix.falconi.Interfaces.ResponseInterface;
import com.garrenix.falconi.JSON.SendRequest;
import com.garrenix.falconi.model.AlertSeenResponse;
import com.garrenix.falconi.model.NotificationReadModel;
import com.garrenix.falconi.model.NotificationTypeModel;
import com.garrenix.falconi.model.NotificationTypeModelResponse;
import com.garrenix.falconi.utils.SpinnerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationScreens extends Fragment implements View.OnClickListener, PushNotificationAdapter.PushNotificationAdapterListener {

    ImageView backgroungImage, back_arrow, drawer_icon, img_norecord, img_call;
    ListView notificationList;
    PushNotificationAdapter adaptar;
    Global globalvars;
    TextView unreadNotificationCount, marAllRead, txt_no_record;
    ProgressDialog mProgress;
    ArrayList listArray = new ArrayList();
    /**
     * Id of the type currently chosen in the spinner; list callbacks compare their own type id
     * with it to drop replies for a type that is no longer chosen.
     */
    Integer serviceTypeID = 0;
    Spinner sp_nogo;
    /**
     * Next page to request: 0 until a type is chosen, 1 after a selection or after a short page,
     * and incremented after each full page.
     */
    Integer page = 0;
    TextView loadBtnPressed;

    /**
     * Overwritten by whichever of the list, seen and mark-all-read replies arrives last, and shown
     * in the unread label.
     */
    Integer unreadNotif;
    /**
     * Set only by the load button and cleared by every list reply, so a second press is ignored
     * while a load is in flight.
     */
    Boolean isLoading = false;
    /**
     * The adapter holds this same instance, so it is only cleared or appended to and never
     * replaced; replacing it would leave the adapter drawing a stale list.
     */
    ArrayList<NotificationModel> notificationsList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_notification_screens, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // One dialog serves every request: it is shown for the type and page requests and
        // dismissed when a list reply arrives or when a network failure is handled.
        mProgress = new ProgressDialog(getActivity());
        String pleaseText = getResources().getString(R.string.please_text);
        mProgress.setTitle(pleaseText);
        mProgress.setMessage(pleaseText);
        mProgress.setCanceledOnTouchOutside(false);

        // Views are looked up on this fragment's view: the screen it replaces may still be attached
        // and use the same ids.
        globalvars = (Global) Global.getAppContext();
        backgroungImage = (ImageView) getView().findViewById(R.id.image_backgroung);
        back_arrow = (ImageView) getView().findViewById(R.id.back_arrow);
        drawer_icon = (ImageView) getView().findViewById(R.id.drawer_icon);
        img_call = (ImageView) getView().findViewById(R.id.img_call);
        notificationList = (ListView) getView().findViewById(R.id.list_notices);
        txt_no_record = (TextView) getView().findViewById(R.id.txt_no_record_push);
        unreadNotificationCount = (TextView) getView().findViewById(R.id.previousAlert);
        marAllRead = (TextView) getView().findViewById(R.id.markAllreadcount);
        sp_nogo = (Spinner) getView().findViewById(R.id.sp_nogo);
        loadBtnPressed = (TextView) getView().findViewById(R.id.btn_add_new);
        img_call.setOnClickListener(this);
        back_arrow.setOnClickListener(this);
        drawer_icon.setOnClickListener(this);

        // The type request is only posted here; the adapter is installed right after it because
        // the spinner listener and the list callback both call adaptar.notifyDataSetChanged.
        selectNotificationType();
        setListViewAdapter();
        mProgress.show();

        marAllRead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectAllReadNotification();
            }
        });

        // page stays 0 until a type is chosen, so a press before that only shows the toast; after
        // a full first page, page is 2 and the press requests page 2.
        loadBtnPressed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (globalvars.haveNetwork()) {
                    if (!isLoading) {
                        mProgress.show();
                        if (page > 0) {
                            isLoading = true;
                            callNotificationListApi(serviceTypeID, page);
                        } else {
                            Toast.makeText(getActivity(), "No more notifications to load!", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    mProgress.dismiss();
                    Toast.makeText(getActivity(), R.string.no_internet, Toast.LENGTH_LONG).show();
                    updateDetail();
                }
            }
        });

        // Android normally reports the initial selection once the spinner gets its adapter, so
        // this listener also starts the first page load.
        sp_nogo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                NotificationTypeModel notificationTypeModel = (NotificationTypeModel) parent.getItemAtPosition(position);
                // serviceTypeID is updated before the request so that any reply still pending for
                // the old type fails the check in the list callback and is dropped.
                serviceTypeID = notificationTypeModel.getId();
                mProgress.show();
                // The page is reset and the list cleared so that rows from the previous type are
                // not mixed with the new ones.
                page = 1;
                notificationsList.clear();
                adaptar.notifyDataSetChanged();
                callNotificationListApi(notificationTypeModel.getId(), page);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The position indexes notificationsList directly because the adapter wraps that same
        // list.
        notificationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NotificationModel notificationModel = (NotificationModel) parent.getItemAtPosition(position);
                NotificationModel model2 = notificationModel;
                // The tapped row is greyed at once, and isResponsed is set so that the grey colour
                // survives when the row view is recycled.
                TextView changeColor = (TextView) view.findViewById(R.id.dotImage);
                TextView txt_duration = (TextView) view.findViewById(R.id.txt_duration);
                changeColor.setBackgroundColor(Color.parseColor("#777777"));
                txt_duration.setTextColor(Color.parseColor("#777777"));

                notificationsList.get(position).setIsResponsed(true);
                callnotificationSeenApi(model2.getId());

                // getwebRedirection returns the IsWebRedirection string; only the exact text
                // "true" leads to opening the URL held in WebRedirection.
                if (model2.getwebRedirection().equals("true")) {
                    if (model2.getWebRedirection() != null && !model2.getWebRedirection().equals("")) {
                        // ACTION_VIEW with the URL as data lets the system pick an app, usually a
                        // browser, to open it.
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(notificationModel.getWebRedirection()));
                        getContext().startActivity(intent);
                    } else {
                        Toast.makeText(getContext(), "no url found", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Only the Redirection value "PushNotificationScreen" navigates; any other
                    // value just reports the alert as seen.
                    if (model2.getRedirection().equals("PushNotificationScreen")) {
                        Bundle bundle = new Bundle();
                        String vrnumber = model2.getVrn().toString();
                        Integer service_typeid = model2.getServiceType();
                        Log.d("VRNNUMBER", model2.getVrn().toString());
                        PushNotificationScreen obj = new PushNotificationScreen();
                        obj.setArguments(bundle);
                        // The Vrn and the service type are placed in the same Bundle that was
                        // already attached, and setArguments is called again with it.
                        bundle.putString("vrn", vrnumber);
                        bundle.putInt("service_typeid", service_typeid);
                        obj.setArguments(bundle);
                        AppCompatActivity activity = (AppCompatActivity) getContext();
                        Fragment myFragment = obj;
                        // The detail fragment replaces the content container and is put on the
                        // back stack, so pressing Back returns to this list.
                        activity.getSupportFragmentManager().beginTransaction().replace(R.id.contentView, myFragment, null).addToBackStack(null).commit();
                    }
                }
                callnotificationSeenApi(model2.getId());
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewDetail(View view) {

    }

    /**
     * Called from the type reply with a non-empty list; installing the adapter is what triggers
     * the first spinner selection.
     */
    public void set_duration_values(ArrayList<NotificationTypeModel> listSpinner) {
        SpinnerAdapter adapter = new SpinnerAdapter(getActivity().getApplicationContext(), R.layout.spinner_nogo_main_layout, listSpinner);
        adapter.setDropDownViewResource(R.layout.spinner_nogo_dropdown_layout);
        sp_nogo.setAdapter(adapter);
    }

    private void setListViewAdapter() {
        adaptar = new PushNotificationAdapter(getActivity(), notificationsList);
        notificationList.setAdapter(adaptar);
    }


    /**
     * Asks the server to mark every alert read; on status 200 it shows the returned count and
     * greys every row loaded so far, but rows not yet fetched are left unchanged.
     */
    private void selectAllReadNotification() {
        Map params = new HashMap<>();
        params.put("PartnerName", "Acme");
        params.put("Application", "AndroidLiveTrack");

        SendRequest.postDataStringWithToken("api/UnreadAllAlerts", params, new ResponseInterface() {
            @Override
            public void response(Object jsonResp) {
                // Nothing is touched once the fragment is detached and getActivity() returns null.
                if (getActivity() == null) return;
                if (globalvars.haveNetwork()) {
                    if (jsonResp != null) {
                        Gson gson = new Gson();
                        NotificationReadModel notificationReadModel = gson.fromJson(gson.toJson(jsonResp), NotificationReadModel.class);
                        if (notificationReadModel.getStatusCode().equals(200)) {
                            unreadNotif = notificationReadModel.getCount();
                            unreadNotificationCount.setText(unreadNotif.toString() + " " + getResources().getString(R.string.unread_notification));
                            adaptar.markNotifAsRead();
                        }
                    }
                }
            }
        }, getContext());
    }

    /**
     * Loads the service types for the spinner. A reply that has status 200 but an empty model list
     * installs no spinner adapter, so no list request follows.
     */
    private void selectNotificationType() {
        Map params = new HashMap<>();
        params.put("PartnerName", "Acme");
        params.put("Application", "AndroidLiveTrack");

        SendRequest.postDataStringWithToken("api/services/typeget", params, new ResponseInterface() {
            @Override
            public void response(Object jsonResp) {
                // Nothing is touched once the fragment is detached and getActivity() returns null.
                if (getActivity() == null) return;
                if (globalvars.haveNetwork()) {
                    if (jsonResp != null) {
                        Gson gson = new Gson();
                        NotificationTypeModelResponse notificationTypeModelResponse = gson.fromJson(gson.toJson(jsonResp), NotificationTypeModelResponse.class);

                        if (notificationTypeModelResponse.getStatusCode().equals(200)) {
                            if (notificationTypeModelResponse.getModel().size() > 0) {
                                set_duration_values(notificationTypeModelResponse.getModel());
                            }
                        }
                    }
                } else {
                    mProgress.dismiss();
                    loadBtnPressed.setVisibility(View.GONE);
                    Toast.makeText(getActivity(), R.string.no_internet, Toast.LENGTH_LONG).show();
                    updateDetail();
                }
            }
        }, getContext());
    }

    /**
     * Asks the server to drop the session token; both logout paths call it before local values are
     * cleared, and its reply changes nothing on screen.
     */
    private void tokenRemoved() {
        Map params = new HashMap();
        params.put("PartnerName", "Acme");
        params.put("Application", "AndroidLiveTrack");

        SendRequest.postDataStringWithToken("api/TokenRemove", params, new ResponseInterface() {
            @Override
            public void response(Object jsonResp) {
                if (jsonResp != null) {
                    Gson gson = new Gson();
                    String str = gson.toJson(jsonResp);
                    try {
                        JSONObject json = new JSONObject(str);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, getActivity());
    }

    private void typeGetIdApiCa(int alertId){
        Map params = new HashMap<>();
        params.put("AlertId", alertId);
        params.put("PartnerName", "Acme");
        params.put("Application", "AndroidLiveTrack");
    }

    /**
     * Reports one alert as seen. On status 200 the unread label is updated from the nested
     * response; a null reply starts the logout sequence.
     */
    private void callnotificationSeenApi(int alertId) {
        Map params = new HashMap<>();
        params.put("AlertId", alertId);
        params.put("PartnerName", "Acme");
        params.put("Application", "AndroidLiveTrack");

        SendRequest.postDataStringWithToken("api/AlertSeen", params, new ResponseInterface() {
            @Override
            public void response(Object jsonResp) {
                if (getActivity() != null) {
                    if (jsonResp != null) {
                        Gson gson = new Gson();
                        AlertSeenResponse notificationTypeModelResponse = gson.fromJson(gson.toJson(jsonResp), AlertSeenResponse.class);

                        if (notificationTypeModelResponse.getStatusCode() == 200) {
                            unreadNotif = notificationTypeModelResponse.getResponse().getUnReadCount();
                            unreadNotificationCount.setText(unreadNotif.toString() + " " + getResources().getString(R.string.unread_notification));
                        }
                    } else {
                        // No response: the session is treated as expired, so log out
                        tokenRemoved();
                        globalvars.clear_global_values();
                        // Removes the stored token, user id, password and user info so that the
                        // next start needs a fresh login.
                        getActivity().getSharedPreferences("Falconi-demo", Context.MODE_PRIVATE).edit().remove("auth_token").remove("user_id").remove("password").remove("user_info").commit();
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        // NEW_TASK together with CLEAR_TASK clears the whole activity stack, so
                        // Back cannot return to logged-in screens.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivity(intent);
                        getActivity().finish();
                    }
                }
            }
        }, getContext());
    }

    /**
     * Requests one page of alerts for a type; AlertId 0 is sent with every page request.
     */
    private void callNotificationListApi(int ServiceTypeId, int pageNo) {
        Map params = new HashMap<>();
        params.put("AlertId", 0);
        params.put("typeid", ServiceTypeId);
        params.put("PartnerName", "Acme");
        params.put("pageno", pageNo);
        params.put("Application", "AndroidLiveTrack");

        SendRequest.postDataStringWithToken("api/AlertGet", params, new ResponseInterface() {
            @Override
            public void response(Object jsonResp) {
                // The dialog and the loading flag are reset before the staleness check, so even a
                // dropped reply unblocks the load button.
                mProgress.dismiss();
                isLoading = false;
                // A page of a type that is no longer chosen is dropped.
                if (ServiceTypeId != serviceTypeID) return;

                // The network check runs after the reply has arrived, so a connection that drops
                // meanwhile sends the user to the no-connectivity branch.
                if (globalvars.haveNetwork()) {
                    if (getActivity() != null) {
                        if (jsonResp != null) {
                            Gson gson = new Gson();
                            NotificationResponseModel notificationResponse = gson.fromJson(gson.toJson(jsonResp), NotificationResponseModel.class);

                            // On success the rows are appended to the list; on any other status
                            // only the empty-state text is shown, and rows already loaded stay.
                            if (notificationResponse.getStatusCode() == 200) {
                                // A full page means more may follow
                                if (notificationResponse.getResponse().size() > 9) {
                                    // For example, 10 rows after page 1 show the button and make
                                    // page 2, while 7 rows hide it and reset page to 1.
                                    loadBtnPressed.setVisibility(View.VISIBLE);
                                    page++;
                                } else {
                                    loadBtnPressed.setVisibility(View.GONE);
                                    page = 1;
                                }
                                // The rows are appended rather than replaced, so the pages add up
                                // in the list until the next spinner selection clears it.
                                notificationsList.addAll(notificationResponse.getResponse());
                                adaptar.notifyDataSetChanged();
                                txt_no_record.setVisibility(View.INVISIBLE);
                                unreadNotif = notificationResponse.getUnReadCount();
                                unreadNotificationCount.setText(unreadNotif.toString() + " " + getResources().getString(R.string.unread_notification));
                            } else {
                                txt_no_record.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // A null reply is handled as a lost session, with the same logout
                            // steps as in callnotificationSeenApi.
                            tokenRemoved();
                            globalvars.clear_global_values();
                            getActivity().getSharedPreferences("Falconi-demo", Context.MODE_PRIVATE).edit().remove("auth_token").remove("user_id").remove("password").remove("user_info").commit();
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            startActivity(intent);
                            getActivity().finish();
                        }
                    }
                } else {
                    Toast.makeText(getActivity(), R.string.no_internet, Toast.LENGTH_LONG).show();
                    loadBtnPressed.setVisibility(View.GONE);
                    mProgress.dismiss();
                    updateDetail();
                }
            }
        }, getContext());
    }

    /**
     * Each action casts the host to MainActivity; any exception, including a failed cast, is
     * printed and the tap does nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_arrow:
                try {
                    ((MainActivity) getActivity()).back_pressed();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.drawer_icon:
                try {
                    ((MainActivity) getActivity()).openDrawer();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.img_call:
                try {
                    ((MainActivity) getActivity()).call_uan();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Starts the no-connectivity activity on top of the current one; this fragment and its state
     * remain underneath.
     */
    public void updateDetail() {
        startActivity(new Intent(getActivity(), NoInternetConnectivityActivity.class));
    }

}
