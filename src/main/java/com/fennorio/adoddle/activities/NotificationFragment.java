/*
 * Loads watch notifications from the server, lists them, and sends "clear all" or "clear count"
 * requests. Each request goes through WatchNotification_BO with this fragment as the
 * NativeChangeListener. Replies come back in updateChange, which routes on three response codes on
 * the UI thread. Code "3" parses and shows the list, and code "7" empties it and fetches again.
 * The parsed list in mWatchNotificationVOS is shared by the adapter, the clear requests and
 * clearNotificationList. Item clicks are posted on the EventBus, and an optional 60-second timer
 * redraws the rows.
 */
package com.fennorio.adoddle.activities;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennorio.adoddle.BusinessObjects.WatchNotification_BO;
import com.fennorio.adoddle.R;
import com.fennorio.adoddle.adapter.Adapter_WatchNotification;
import com.fennorio.adoddle.constants.IAdoddleConstants;
import com.fennorio.adoddle.enums.EActivityType;
import com.fennorio.adoddle.event.WatchNotificationEvent;
import com.fennorio.adoddle.helper.AdoddleLog;
import com.fennorio.adoddle.listeners.NativeChangeListener;
import com.fennorio.adoddle.listeners.OnNotificationItemClickListener;
import com.fennorio.adoddle.models.RequestVO;
import com.fennorio.adoddle.models.ResponseVO;
import com.fennorio.adoddle.models.watchNotification.WatchNotificationVO;
import com.fennorio.adoddle.phone.views.SimpleDividerItemDecoration;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;

public class NotificationFragment extends Fragment implements View.OnClickListener, OnNotificationItemClickListener, NativeChangeListener {
    private RecyclerView rvNotificationList;
    /**
     * One map per element of the server's JSON array, each mapping a key to the notifications
     * under it; stays null until the first non-empty reply.
     */
    private ArrayList<HashMap<String, ArrayList<WatchNotificationVO>>> mWatchNotificationVOS;
    private Activity mActivity;
    private Adapter_WatchNotification mAdapter_watchNotification;
    private OnNotificationItemClickListener mOnItemClickListener;
    /**
     * Sent as the "status" parameter, and also chooses the clear-all request over the clear-count
     * request.
     */
    private String NOTIFICATION = "2";
    private String COUNT = "1";
    private TextView tvClearAll;
    private TextView tvNoNotification;
    /**
     * Created with the fragment, so it posts to the looper of the thread that built it; holds the
     * repeating refresh runnable.
     */
    private Handler handler = new Handler();
    private Runnable runnable;

    private Toolbar actionbar;
    private View fragmentView;

    @Override
    public void onAttach( Context context) {
        super.onAttach(context);
        // The host context must be an Activity, or this cast throws ClassCastException.
        mActivity = (Activity) context;
    }

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter gets this reference, so row clicks come back to onListItemClick below.
        mOnItemClickListener = this;
    }

    @Override
    public void onDestroy() {
        // Drops every pending post, including the self-reposting refresh, so nothing runs against
        // a destroyed fragment.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public View onCreateView( LayoutInflater inflater,  ViewGroup container,  Bundle savedInstanceState) {
        // The view is kept across view recreation, so inflation, setup and the first fetch happen
        // only once per fragment instance.
        if(fragmentView==null)
        {
            fragmentView = inflater.inflate(R.layout.activity_notification, null);
            setLayout();
        }

        return fragmentView;

    }

    private void setLayout() {
        tvClearAll = (TextView) fragmentView.findViewById(R.id.tvClearAll);
        tvClearAll.setOnClickListener(this);
        tvNoNotification = (TextView) fragmentView.findViewById(R.id.tvNoNotification);
        rvNotificationList = (RecyclerView) fragmentView.findViewById(R.id.rvNotificationList);
        rvNotificationList.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
        rvNotificationList.addItemDecoration(new SimpleDividerItemDecoration(mActivity));
        rvNotificationList.setBackgroundColor(getResources().getColor(R.color.white));

        // The first fetch starts only after the views exist, because the reply writes to
        // rvNotificationList and tvNoNotification.
        callWatchNotification();

    }

    private void callWatchNotification() {
        HashMap<String, String> params = new HashMap<>();
        // Sends empty parameters; the reply arrives asynchronously in updateChange with operation
        // type "3".
        WatchNotification_BO.getWatchNotifications(this, params, false);

    }

    private void setList(final String response) {
        // Parsing runs off the UI thread, and onPostExecute touches the views back on it, so this
        // must be started from the UI thread.
        new AsyncTask<String, Integer, ArrayList<HashMap<String, ArrayList<WatchNotificationVO>>>>() {


            @Override
            protected ArrayList<HashMap<String, ArrayList<WatchNotificationVO>>> doInBackground(String... strings) {
                ArrayList<HashMap<String, ArrayList<WatchNotificationVO>>> watchNotificationVOS = new ArrayList<>();
                try {
                    JSONArray responseArray = new JSONArray(response);
                    // Each array element is read back as a string and handed to Gson. For example,
                    // an element {"k":[{...},{...}]} becomes a map from "k" to a list of two
                    // WatchNotificationVO.
                    for (int i = 0; i < responseArray.length(); i++) {
                        HashMap<String, ArrayList<WatchNotificationVO>> list_watch
                                = new Gson().fromJson(responseArray.getString(i),
                                new TypeToken<HashMap<String, ArrayList<WatchNotificationVO>>>() {
                                }.getType());

                        watchNotificationVOS.add(list_watch);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return watchNotificationVOS;
            }


            @Override
            protected void onPostExecute(ArrayList<HashMap<String, ArrayList<WatchNotificationVO>>> watchNotificationVOS) {
                super.onPostExecute(watchNotificationVOS);
                // The outer list decides visibility, so a reply whose maps hold empty lists still
                // shows the list view.
                if (watchNotificationVOS != null && watchNotificationVOS.size() > 0) {
                    rvNotificationList.setVisibility(View.VISIBLE);
                    tvNoNotification.setVisibility(View.GONE);
                    mWatchNotificationVOS = watchNotificationVOS;
                    // A new adapter is built for each reply rather than updating the old one.
                    mAdapter_watchNotification = new Adapter_WatchNotification(mActivity, mWatchNotificationVOS, mOnItemClickListener);
                    rvNotificationList.setAdapter(mAdapter_watchNotification);
                } else {
                    rvNotificationList.setVisibility(View.GONE);
                    tvNoNotification.setVisibility(View.VISIBLE);
                }
            }
        }.execute();

    }

    public void clearNotificationCount() {
        // Sends status "1", the count-clear request, with the same id payload as clear all.
        clearNotificationOrCountFromServer(COUNT);
    }

    @Override
    public void onClick( View view) {
        switch (view.getId()) {
            case R.id.tvClearAll:
                 clearNotificationOrCountFromServer(NOTIFICATION);
                break;
        }
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only logs the visibility change; no loading depends on it.
        AdoddleLog.d("Log", "setUserVisibleHint Fragment visibility || " + isVisibleToUser);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        AdoddleLog.d("Log", "onHiddenChanged Fragment visibility || " + hidden);
    }

    private void clearNotificationOrCountFromServer(final String type) {
        HashMap<String,String> params  = new HashMap<>();
        final HashMap<String, String> mParams = new HashMap<>();
        // With no list loaded yet, the payload is an empty JSON object "{}".
        if (mWatchNotificationVOS != null) {
            for (HashMap<String, ArrayList<WatchNotificationVO>> activityFeedDetail : mWatchNotificationVOS) {
                for (String key : activityFeedDetail.keySet()) {

                    for (WatchNotificationVO watchNotification_dto : activityFeedDetail.get(key)) {

                        // Joins the ids per project into a comma-separated string. For example,
                        // (p1, 5), (p1, 9) and (p2, 3) give {"p1":"5,9","p2":"3"}.
                        if (mParams.get(watchNotification_dto.getProject_id()) == null) {
                            mParams.put(watchNotification_dto.getProject_id(), watchNotification_dto.getId() + "");
                        } else {
                            mParams.put(watchNotification_dto.getProject_id(), mParams.get(watchNotification_dto.getProject_id()) + "," + watchNotification_dto.getId());
                        }
                    }
                }
            }
        }
        Gson gson = new Gson();
        params.put("activityFeedDetails", gson.toJson(mParams));
        params.put("status", type);
        // Status "2" calls clearAllWatchNotifications; any other value calls
        // clearNotificationsCount.
        if (type.equalsIgnoreCase(NOTIFICATION))
            WatchNotification_BO.clearAllWatchNotifications(this, params, false);
        else
            WatchNotification_BO.clearNotificationsCount(this, params, false);
    }


    @Override
    public void onListItemClick(WatchNotificationVO watchNotification_dto, boolean isRevise, String revisionIds) {
        // For a revision click the activity type is overwritten on the passed object itself, so
        // the subscriber sees FILE_CHANGED_IN_FOLDER.
        if (isRevise)
            watchNotification_dto.setActivityTypeId(EActivityType.FILE_CHANGED_IN_FOLDER.getActivityTypeId());
        WatchNotificationEvent watchNotificationEvent = new WatchNotificationEvent(watchNotification_dto, isRevise);
        if (revisionIds != null) {
            watchNotificationEvent.setRevisionIds(revisionIds);
        }
        // Listeners are reached only through the default EventBus, and this fragment keeps no
        // reference to them.
        EventBus.getDefault().post(watchNotificationEvent);
    }

    @Override
    public ProgressBar showProgressBar(final RequestVO requestVO) {
        // No progress bar is supplied for these requests.
        return null;
    }

    @Override
    public void updateChange(final String response, final ResponseVO mResponse) {
        // Moves to the UI thread because setList must start its AsyncTask there and
        // clearNotificationList updates the adapter.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Only category "-1" with task type "2" is handled. A switch on a null code
                    // throws NullPointerException, which the catch below prints and ignores.
                    switch (mResponse.getBUSINESS_CATEGORY()) {
                        case "-1":
                            switch (mResponse.getBUSINESS_TASK_TYPE()) {

                                case "2":
                                    switch (mResponse.getOPERATION_TYPE()) {
                                        case "3":
                                            // Setting the list
                                            AdoddleLog.i("LOG", "Setting List");
                                            setList(response);
                                            break;
                                        case "7":
                                            clearNotificationList();
                                            break;
                                        // Code "8" is received but triggers no UI change.
                                        case "8":

                                            break;
                                    }
                                    break;
                            }
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    private void clearNotificationList(){
        if(mWatchNotificationVOS!=null) {
            // Empties the shared list in place, then notifies the adapter before fetching again,
            // so stale rows disappear until the new reply arrives.
            mWatchNotificationVOS.clear();
        }
        if(mAdapter_watchNotification!=null)
        {
            mAdapter_watchNotification.notifyDataSetChanged();
        }
        callWatchNotification();
    }

    public void refreshNotificationList(boolean activeUpdate, int eventType) {
        switch (eventType) {
            // Starts the timer and fetches at once. The off case only stops the timer, and any
            // other event just fetches.
            case IAdoddleConstants.SCHEDULER_ON:
                startListUpdateSchedular();
                callWatchNotification();
                break;
            case IAdoddleConstants.SCHEDULER_OFF:
                stopListUpdateSchedular();

                break;
            default:
                callWatchNotification();
                break;
        }

    }

    private void stopListUpdateSchedular() {
        // Removes only the runnable currently held in the field.
        handler.removeCallbacks(runnable);
    }

    /**
     * Each run redraws the rows without fetching, so the displayed list data stays the same
     * between server calls.
     */
    private void startListUpdateSchedular() {
        runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AdoddleLog.i("LOG", "Updating times");
                            if (mAdapter_watchNotification != null) {
                                mAdapter_watchNotification.notifyDataSetChanged();
                            }
                        }
                    });
                } catch (Exception e) {

                } finally {
                    AdoddleLog.i("LOG", "Execute Times");
                    //also call the same runnable to call it at regular interval
                    handler.postDelayed(this, 60 * 1000);
                }
            }
        };
        // The first redraw happens 60 seconds after start, not immediately.
        handler.postDelayed(runnable, 60 * 1000);
    }

}
