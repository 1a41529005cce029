/*
 * Shows two searchable lists side by side: chat projects and discussion channels.
 * onActivityCreated sends two requests through Task_BO with this fragment as the callback, and
 * updateChange parses each JSON reply with Gson. A reply with operation type "15" fills the
 * project list and one with "16" fills the channel list; each then shows either the list or its
 * empty message. A click in either list gives that list the selection and clears it in the other
 * before passing the click to baseTaskListener. Typing in either SearchView filters its adapter as
 * the text changes.
 */
package com.fennorio.adoddle.fragment.tablet;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennorio.adoddle.BusinessObjects.Task_BO;
import com.fennorio.adoddle.R;
import com.fennorio.adoddle.adapter.Adapter_Chat_Channel;
import com.fennorio.adoddle.adapter.Adapter_Chat_ProjectList;
import com.fennorio.adoddle.application.ApplicationStore;
import com.fennorio.adoddle.constants.EnumChatSocketIdentifier;
import com.fennorio.adoddle.listeners.IBaseTaskListener;
import com.fennorio.adoddle.listeners.IChatListener;
import com.fennorio.adoddle.listeners.NativeChangeListener;
import com.fennorio.adoddle.models.ChatSocketRequest;
import com.fennorio.adoddle.models.RequestVO;
import com.fennorio.adoddle.models.ResponseVO;
import com.fennorio.adoddle.models.discussion.Channel;
import com.fennorio.adoddle.models.discussion.ChatProjectVO;
import com.fennorio.adoddle.phone.views.SimpleDividerItemDecoration;
import com.fennorio.adoddle.utilities.CommonUtilities;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

public class TabletTaskGroupProjectListFragment extends Fragment
        implements NativeChangeListener, IChatListener {

    private Activity mActivity;
    private Gson gson;
    private Adapter_Chat_Channel adapterDiscussionChannel;
    /**
     * Copy of the last channel reply. showChannelList clears and refills it, while the channel
     * adapter itself holds the list parsed in updateChange.
     */
    private ArrayList<Channel> channelList = new ArrayList<>();
    /**
     * This same list object is handed to Adapter_Chat_ProjectList in setLayoutView, so updates
     * must clear and addAll rather than assign a new list, or the adapter would keep showing the
     * old data.
     */
    private ArrayList<ChatProjectVO> listChatProject =  new ArrayList<>();
    private Adapter_Chat_ProjectList adapterChatProjectList;
    private Channel currentChannel;
    private IBaseTaskListener baseTaskListener;
    private ChatProjectVO currentProject;
    private String userId;
    private Bundle mBundle;
    private SearchView svChannelList, svProjectList;
    private RecyclerView rvChatGroupList, rvChatProjectList;
    private TextView tvDefaultMessageGroup, tvDefaultMessageProject;
    private LinearLayout llChatGroupList, llChatProjectList;
    /**
     * Kept across view recreation so the inflated hierarchy is reused; setLayoutView still runs
     * each time and rebinds adapters and listeners.
     */
    private View view;

    /**
     * The bundle becomes the fragment arguments, which onAttach later reads into mBundle.
     */
    public static TabletTaskGroupProjectListFragment newInstance(
            int position, Bundle bundle) {
        TabletTaskGroupProjectListFragment frag = new TabletTaskGroupProjectListFragment();
        frag.setArguments(bundle);
        return frag;
    }

    /**
     * Captures the host activity, the arguments and the Gson used to parse project replies before
     * any view or request work starts.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = getActivity();
        mBundle = getArguments();
        gson = new Gson();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        if (view == null) {
            // Inflated without a parent, and only the first time; on later calls the cached view
            // is returned with its dividers already added.
            view = inflater.inflate(R.layout.fragment_task_group_project_list, null);
        }
        setLayoutView(view);
        userId = CommonUtilities.getUserID(mActivity);
        return view;
    }

    /**
     * Both requests start here, after the views are bound in onCreateView, so replies always find
     * the lists and default messages in place.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getProjectList();
        getChannelList();
    }

    /**
     * Builds the channel request from the project filter. For example, a filter
     * "12$$ab:One|34$$cd:Two" splits on "|" into two entries, each keeps the text before ":", then
     * the text before "$$", giving hashedProjectId "12,34," with a trailing comma. With no filter,
     * "-1" is sent instead.
     */
    private void getChannelList() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userId", CommonUtilities.getLoginVO(mActivity).getUsp().getUser_id());
        if (ApplicationStore.getFilterProject() != null && !ApplicationStore.getFilterProject().isEmpty()) {
            // Collect the project id part of every filter entry
            StringBuilder selProjectIds = new StringBuilder();
            String[] selectProject = ApplicationStore.getFilterProject().split("\\|");
            for (String aProjectDetail : selectProject) {
                String[] aProject = aProjectDetail.split(":");
                // If an entry has no "$$", split returns the whole text before ":", and that whole
                // text is used as the id.
                String[] projectIdHashId = aProject[0].split("\\$\\$");
                selProjectIds.append(projectIdHashId[0]);
                selProjectIds.append(",");
            }
            params.put("hashedProjectId", selProjectIds.toString());
        } else {
            params.put("hashedProjectId", "-1");
        }
        params.put("checkHashing", "false");

        Task_BO.getTabChannelList(this, params, true);
    }

    /**
     * Binds the views and sets up both RecyclerViews. The project adapter is created here over
     * listChatProject. The channel adapter only exists after a non-empty channel reply, so the
     * channel search checks for null first.
     */
    private void setLayoutView(View view) {

        svChannelList = (SearchView) view.findViewById(R.id.svChannelList);
        svProjectList = (SearchView) view.findViewById(R.id.svProjectList);
        rvChatGroupList = (RecyclerView) view.findViewById(R.id.rvChatGroupList);
        rvChatProjectList = (RecyclerView) view.findViewById(R.id.rvChatProjectList);
        tvDefaultMessageGroup = (TextView) view.findViewById(R.id.tvDefaultMessageGroup);
        tvDefaultMessageProject = (TextView) view.findViewById(R.id.tvDefaultMessageProject);
        llChatGroupList = (LinearLayout) view.findViewById(R.id.llChatGroupList);
        llChatProjectList = (LinearLayout) view.findViewById(R.id.llChatProjectList);


        LinearLayoutManager channelLayoutManager = new LinearLayoutManager(mActivity);
        rvChatGroupList.setLayoutManager(channelLayoutManager);
        // The count check stops a second divider from being added when the cached view is bound
        // again.
        if (rvChatGroupList.getItemDecorationCount() == 0) {
            rvChatGroupList.addItemDecoration(new SimpleDividerItemDecoration(mActivity));
        }
        rvChatProjectList.setLayoutManager(new LinearLayoutManager(mActivity));
        if (rvChatProjectList.getItemDecorationCount() == 0) {
            rvChatProjectList.addItemDecoration(new SimpleDividerItemDecoration(mActivity));
        }

        adapterChatProjectList = new Adapter_Chat_ProjectList(mActivity,
                listChatProject, TabletTaskGroupProjectListFragment.this);
        rvChatProjectList.setAdapter(adapterChatProjectList);

        svChannelList.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit handling to the SearchView; filtering happens only
                // on text change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                if (adapterDiscussionChannel != null) {
                    adapterDiscussionChannel.getFilter().filter(query);
                }
                return false;
            }
        });

        svProjectList.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                if (adapterChatProjectList != null) {
                    adapterChatProjectList.getFilter().filter(query);
                }
                return false;
            }
        });

        makeMyScrollSmart();
    }

    /**
     * Results arrive here for both requests. Only business category "9" is handled, and any other
     * category is ignored. All view changes are posted through runOnUiThread so they run on the
     * main thread whatever thread delivers the reply.
     */
    @Override
    public void updateChange(String result, ResponseVO responseVO) {

        switch (responseVO.getBUSINESS_CATEGORY()) {

            case "9":

                try {

                    if (responseVO.getOPERATION_TYPE().equalsIgnoreCase("15")) {

                        // Clears the field. The local list declared next shadows it, so
                        // this.listChatProject below means the field.
                        listChatProject.clear();
                        ArrayList<ChatProjectVO> listChatProject = (ArrayList<ChatProjectVO>) gson.fromJson(result,
                                new TypeToken<ArrayList<ChatProjectVO>>() {
                                }.getType());

                        // Drop the first entry without a real project id
                        for (ChatProjectVO chatProjectVO : listChatProject) {
                            // The break right after remove is required: continuing a for-each loop
                            // after removing from its list would throw
                            // ConcurrentModificationException. Only the first -1 entry goes, so
                            // [-1, 7, -1] becomes [7, -1].
                            if (chatProjectVO.getiProjectId() == -1) {
                                listChatProject.remove(chatProjectVO);
                                break;
                            }
                        }
                        this.listChatProject.addAll(listChatProject);

                        // An empty reply hides the project list and shows the default project
                        // message instead.
                        if (this.listChatProject != null && this.listChatProject.size() > 0) {
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    llChatProjectList.setVisibility(View.VISIBLE);
                                    tvDefaultMessageProject.setVisibility(View.GONE);
                                    adapterChatProjectList.notifyDataSetChanged();
                                }
                            });
                        } else {
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    llChatProjectList.setVisibility(View.GONE);
                                    tvDefaultMessageProject.setVisibility(View.VISIBLE);
                                }
                            });
                        }
                    } else if (responseVO.getOPERATION_TYPE().equalsIgnoreCase("16")
                            && result != null) {
                        // Gson returns null for a JSON "null" body. That case and an empty list
                        // both leave the current adapter in place and reach showChannelList with
                        // an empty list, which hides the channel list.
                        ArrayList<Channel> channelList = (ArrayList<Channel>) new Gson().fromJson(result,
                                new TypeToken<ArrayList<Channel>>() {
                                }.getType());

                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (channelList != null && channelList.size() > 0) {
                                        // Each channel response replaces the adapter with one over
                                        // the newly parsed list; the channelList field and the
                                        // visibility are then refreshed through showChannelList.
                                        adapterDiscussionChannel = new Adapter_Chat_Channel(mActivity,
                                                channelList, TabletTaskGroupProjectListFragment.this);
                                        rvChatGroupList.setAdapter(adapterDiscussionChannel);
                                    }
                                    showChannelList(channelList != null ? channelList : new ArrayList<Channel>());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });


                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
        }
    }

    /**
     * Replaces the cached channels. The non-empty branch calls notifyDataSetChanged on
     * adapterDiscussionChannel, which updateChange has just set for any non-empty list. When
     * called on the main thread, runOnUiThread runs the block at once.
     */
    private void showChannelList(ArrayList<Channel> channelList) {
        this.channelList.clear();
        this.channelList.addAll(channelList);
        if (this.channelList != null && this.channelList.size() > 0) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    llChatGroupList.setVisibility(View.VISIBLE);
                    tvDefaultMessageGroup.setVisibility(View.GONE);
                    adapterDiscussionChannel.notifyDataSetChanged();
                }
            });
        } else {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    llChatGroupList.setVisibility(View.GONE);
                    tvDefaultMessageGroup.setVisibility(View.VISIBLE);
                }
            });
        }

    }

    /**
     * Sends the project request only when the user is online. Offline, nothing is sent and the
     * project list stays as it is.
     */
    private void getProjectList() {

        if (CommonUtilities.isUserOnline(mActivity)) {

            ChatSocketRequest requestObj = new ChatSocketRequest();
            requestObj.setIdentifier(EnumChatSocketIdentifier.LIST_USER_CONTACTS.getIdentifier());

            HashMap<String, Object> params = new HashMap<>();
            params.put("action_id", 5);
            params.put("sel_proj_id", 0);
            params.put("folderId", 0);
            params.put("isWorkspace", 1);
            params.put("isDiscussionCount", true);
            params.put("includeIsWatchingData", false);
            params.put("includeTemplates", false);

            Task_BO.getProjectList(this, params, false);
        }
    }

    /**
     * Marks the channel list as the one with the selection, clears the project selection and
     * redraws the project list. baseTaskListener is used without a null check, so
     * setBaseTaskListener must be called before any click.
     */
    @Override
    public void onChannelItemClick(int position, Object selectedChannel) {
        if (adapterDiscussionChannel != null) {
            adapterDiscussionChannel.setSelectionMode(true);
        }
        if (adapterChatProjectList != null) {
            adapterChatProjectList.setSelectionMode(false);
            adapterChatProjectList.notifyDataSetChanged();
        }
        baseTaskListener.onChannelClick(position, selectedChannel);
    }

    @Override
    public void onProjectItemClick(View view, int position, Object tag) {

        if (adapterDiscussionChannel != null) {
            adapterDiscussionChannel.setSelectionMode(false);
            adapterDiscussionChannel.notifyDataSetChanged();
        }

        if (adapterChatProjectList != null) {
            adapterChatProjectList.setSelectionMode(true);
        }

        baseTaskListener.onProjectClick(position, (ChatProjectVO) tag);

    }

    /**
     * Returns null, so this fragment supplies no progress bar for its requests.
     */
    @Override
    public ProgressBar showProgressBar(RequestVO requestVO) {
        return null;
    }

    public void setCurrentChannel(Channel currentChannel) {
        this.currentChannel = currentChannel;
    }

    /**
     * Must be set before the user can click an item, because both click handlers call it directly.
     */
    public void setBaseTaskListener(IBaseTaskListener baseTaskListener) {
        this.baseTaskListener = baseTaskListener;
    }

    public void setCurrentProject(ChatProjectVO currentProject) {
        this.currentProject = currentProject;
    }

    /**
     * Both touch listeners return false, so touch events are not consumed and the lists keep their
     * normal scrolling and item clicks.
     */
    private void makeMyScrollSmart() {
        rvChatGroupList.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {

                return false;
            }
        });

        rvChatProjectList.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {

                return false;
            }
        });
    }
}
