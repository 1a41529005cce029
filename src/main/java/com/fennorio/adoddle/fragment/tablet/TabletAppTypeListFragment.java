/*
 * Shows the app tabs (AdoddleTabVO) as a list in the left pane of a tablet screen and passes a
 * tapped tab to the parent fragment. Tab data arrives three ways: as JSON in updateChange after
 * Apps_BO.getAppsTabList runs with this fragment as listener, or ready-made in an AppsTabListEvent
 * or a ProjectListEvent from EventBus. A request is made once in onActivityCreated and again on
 * every ProjectFilterEvent. The EventBus registration and the parent-fragment listener are set up
 * in onAttach, so onAttach must run before any event or click is handled, and registration is
 * undone in onDetach.
 */
package com.fennorio.adoddle.fragment.tablet;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fennorio.adoddle.BusinessObjects.Apps_BO;
import com.fennorio.adoddle.R;
import com.fennorio.adoddle.adapter.AdapterAppList;
import com.fennorio.adoddle.event.AppTypeSelectEvent;
import com.fennorio.adoddle.event.AppsTabListEvent;
import com.fennorio.adoddle.event.ProjectFilterEvent;
import com.fennorio.adoddle.event.ProjectListEvent;
import com.fennorio.adoddle.helper.AdoddleLog;
import com.fennorio.adoddle.interfaces.IDoublePane;
import com.fennorio.adoddle.listeners.NativeChangeListener;
import com.fennorio.adoddle.models.AdoddleTabVO;
import com.fennorio.adoddle.models.RequestVO;
import com.fennorio.adoddle.models.ResponseVO;
import com.fennorio.adoddle.store.FilterStore;
import com.fennorio.adoddle.utilities.CommonUtilities;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TabletAppTypeListFragment extends Fragment implements NativeChangeListener {
    private  String TAG = "TabletAppTypeListFragment";
    private Activity activity;
    AdapterAppList adapter;
    private ListView lvAppTypeList;
    /**
     * Backing list for the adapter, replaced on each delivery; click handlers read this field when
     * the click happens, so they always index the latest list.
     */
    ArrayList<AdoddleTabVO> listAdoddleTabs = new ArrayList<>();
    private TextView tvDefaultMessage;
    ProgressDialog progressDialog;
    private HashMap<String, String> paramsMap = new HashMap<>();
    Object[] paramsArray = new Object[1];
    /**
     * Assigned in onAttach by casting the parent fragment; stays null if that cast throws.
     */
    public  OnAppTypeListItemClickListener mOnAppTypeSelectedListener;
    /**
     * Row last tapped through the click handler installed by updateChange; -1 means none, and any
     * other value is scrolled back to after the next JSON load.
     */
    private int selectedPosition = -1 ;

    /**
     * Receives the raw response of the tab-list request; the progress dialog is dismissed on the
     * calling thread, while parsing and binding are moved to the UI thread because views may only
     * be touched there.
     */
    @Override
    public void updateChange(final String responseData, ResponseVO responseVO)
    {
        try
        {
            CommonUtilities.dismissDialog(progressDialog);
            AdoddleLog.d(TAG,"Response Data ==" +responseData);

            activity.runOnUiThread(new Runnable()
            {
            @Override
            public void run() {

                // Catches parse or binding errors inside the UI runnable, since the outer try
                // cannot see exceptions thrown later on the UI thread.
                try
                {
                    if (!TextUtils.isEmpty(responseData))
                    {
                        // Parses a JSON array into a new list, replacing whatever the field held
                        // before.
                        listAdoddleTabs = new Gson().fromJson(responseData,new TypeToken<ArrayList<AdoddleTabVO>>() {}.getType());
                        if(listAdoddleTabs.size() > 0)
                        {
                            // A pending clear request is applied once to the freshly loaded tabs,
                            // then the flag is reset so later loads keep the user's app filters.
                            if(FilterStore.Companion.getNeedToClearAppTabFilter())
                            {
                                FilterStore.Companion.clearAllAppsFilter(listAdoddleTabs);
                                FilterStore.Companion.setNeedToClearAppTabFilter(false);
                            }

                            adapter = new AdapterAppList(activity,listAdoddleTabs);
                            lvAppTypeList.setAdapter(adapter);
                            if(selectedPosition > -1)
                            {
                                // Posted so the scroll runs after the ListView has laid out the
                                // new adapter; for example, with selectedPosition 3 the list
                                // scrolls back to row 3 after a filter reload.
                                lvAppTypeList.post(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        lvAppTypeList.smoothScrollToPosition(selectedPosition);
                                    }
                                });
                            }
                            lvAppTypeList.setOnItemClickListener(new AdapterView.OnItemClickListener()
                            {
                                @Override
                                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
                                {
                                    // Remembered so the scroll can be restored after the next
                                    // reload.
                                    selectedPosition = position;
                                    AdoddleLog.d("LOG"," Selected app type || " +listAdoddleTabs.get(position).getAppTypeId());
                                    // Marks the tapped row as selected and pressed and gives it
                                    // the selector background before notifying the parent.
                                    view.setSelected(true);
                                    view.setPressed(true);
                                    view.setBackgroundResource(R.drawable.list_item_selector);
                                    mOnAppTypeSelectedListener.onAppTypeListItemClick(listAdoddleTabs.get(position));
                                }
                            });
                        }
                    }

                    /*Show default message figure out list size is zero*/
                    if (listAdoddleTabs != null && listAdoddleTabs.size()== 0 && isAdded() && !isDetached())
                        tvDefaultMessage.setText(activity.getResources().getString(R.string.data_not_available_message));
                    else
                        tvDefaultMessage.setText("");
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public ProgressBar showProgressBar(RequestVO requestVO) {
        // The parent fragment must implement IDoublePane; the left-pane progress bar it returns is
        // what the request shows while loading.
        return ((IDoublePane)getParentFragment()).showLeftProgressBar(requestVO);
    }


    /**
     * Implemented by the parent fragment to receive the tab the user tapped.
     */
    public interface OnAppTypeListItemClickListener{
        public void onAppTypeListItemClick(AdoddleTabVO adoddleTabVO);
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        try
        {
            // The casts and registration run in order inside one try, so a failed cast stops the
            // rest and is only logged; the Activity is kept for runOnUiThread and resources.
            activity = (Activity) context;
            // Registration is what lets the three onEvent methods receive events.
            EventBus.getDefault().register(this);
            mOnAppTypeSelectedListener= (OnAppTypeListItemClickListener) getParentFragment();

        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    @Override
    public void onDetach()
    {
        // Paired with the registration in onAttach so events stop once the fragment leaves its
        // activity.
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Posted with 0 on every resume, not just the first, so subscribers hear it each time the
        // fragment returns to the foreground.
        EventBus.getDefault().post(new AppTypeSelectEvent(0));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {


        /*Set View*/
        View view = inflater.inflate(R.layout.fragment_project_list, null);

        try {
            /*Set Layout Views*/
            setLayoutViews(view);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {

        super.onActivityCreated(savedInstanceState);
        try {
            // Initial load; passing this makes updateChange the receiver of the response and
            // showProgressBar the source of the progress bar.
            paramsMap.put("executeFor","defectappTabsList");
            paramsMap.put("recordBatchSize","25");
            paramsMap.put("currentPage","1");
            paramsMap.put("recordStartFrom","0");
            paramsArray[0] = paramsMap;
            Apps_BO.getAppsTabList(this,true);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Reuses the project-list layout: the upper section is hidden and the header, if the layout
     * has one, is retitled to apps.
     */
    private void setLayoutViews(View view)
    {
        /*Create List view*/
        lvAppTypeList = (ListView)view.findViewById(R.id.lvProject);
        TextView tvProjects =(TextView)view.findViewById(R.id.tvProjects);
        ViewGroup uplayout = (ViewGroup) view.findViewById(R.id.uplayout);
        uplayout.setVisibility(View.GONE);
        if (tvProjects!=null){
            tvProjects.setText(getResources().getString(R.string.str_apps));
        }
        tvDefaultMessage = (TextView)view.findViewById(R.id.tvDefaultMessage);
    }

    /**
     * Binds a ready list from the event without JSON parsing; its click handler does not record
     * selectedPosition, so scroll restoration is unaffected by these clicks.
     */
    @Subscribe
    public void onEvent(AppsTabListEvent event)
    {
        listAdoddleTabs = event.listAdoddleTabs;
            adapter = new AdapterAppList(activity,listAdoddleTabs);
            lvAppTypeList.setAdapter(adapter);
            lvAppTypeList.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
                {
                    AdoddleLog.d("LOG"," Selected app type || " +listAdoddleTabs.get(position).getAppTypeId());
                    view.setSelected(true);
                    view.setPressed(true);
                    view.setBackgroundResource(R.drawable.list_item_selector);
                    mOnAppTypeSelectedListener.onAppTypeListItemClick(listAdoddleTabs.get(position));
                }
            });
    }

    /**
     * The common list holds lists; only when the first inner list starts with an AdoddleTabVO is
     * it taken as the tab list, so project payloads or an empty first list leave the view
     * unchanged. For example, [[tabA, tabB], extra] binds two tabs.
     */
    @Subscribe
    public void onEvent(ProjectListEvent event) {

        ArrayList projects = event.getCommonList();
        AdoddleLog.d("Log", "size || " + projects.size());
        if (projects.size() > 0) {
            Object o = ((ArrayList) projects.get(0)).isEmpty() ? null : ((ArrayList) projects.get(0)).get(0);
            if (o instanceof AdoddleTabVO) {
                listAdoddleTabs = (ArrayList<AdoddleTabVO>) projects.get(0);
                adapter = new AdapterAppList(activity, listAdoddleTabs);
                lvAppTypeList.setAdapter(adapter);
                // Unlike the other handlers, this one forwards the tab without changing the row's
                // selected state or background.
                lvAppTypeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                        AdoddleLog.d("LOG", " Selected app type || " + listAdoddleTabs.get(position).getAppTypeId());
                        mOnAppTypeSelectedListener.onAppTypeListItemClick(listAdoddleTabs.get(position));
                    }
                });
                if (projects.size() > 1) {
                    String appListAsJsString = new Gson().toJson(projects.get(1));
                }
            }
        }
    }

    /**
     * Any project filter change reloads the tab list from scratch.
     */
    @Subscribe
    public void onEvent(ProjectFilterEvent event)
    {
        AdoddleLog.d("Log","Project Filter app type list");
        try
        {
           refreshList();
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * The current list is emptied and the adapter notified first, so old tabs disappear while the
     * new request is running; both null checks cover a filter event arriving before the first
     * load.
     */
    private void refreshList()
    {
        if(listAdoddleTabs != null)
            listAdoddleTabs.clear();

        if(adapter != null)
            adapter.notifyDataSetChanged();

        try
        {
            paramsMap.put("executeFor","defectappTabsList");
            paramsMap.put("recordBatchSize","25");
            paramsMap.put("currentPage","1");
            paramsMap.put("recordStartFrom","0");
            paramsArray[0] = paramsMap;
            Apps_BO.getAppsTabList(this,true);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
