/*
 * Shows a phone list of projects and passes taps on them back to the task screens. When the
 * activity is created and the device is online, it sends a fixed set of parameters to
 * Chat_BO.getProjectList and registers itself to receive the reply. updateChange parses the reply,
 * keeps only the category "8", type "2", operation "21" route, drops a leading placeholder entry,
 * and attaches a new adapter on the UI thread. A project tap is cast to ChatProjectVO and passed
 * to the IBaseTaskListener set through setBaseListener.
 */
package com.fennorio.adoddle.phone.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennorio.adoddle.BusinessObjects.Chat_BO;
import com.fennorio.adoddle.R;
import com.fennorio.adoddle.constants.EnumChatSocketIdentifier;
import com.fennorio.adoddle.listeners.IBaseTaskListener;
import com.fennorio.adoddle.listeners.IChatListener;
import com.fennorio.adoddle.listeners.NativeChangeListener;
import com.fennorio.adoddle.models.ChatSocketRequest;
import com.fennorio.adoddle.models.RequestVO;
import com.fennorio.adoddle.models.ResponseVO;
import com.fennorio.adoddle.models.discussion.ChatProjectVO;
import com.fennorio.adoddle.phone.adapters.Phone_Adapter_CommonProjectList;
import com.fennorio.adoddle.phone.views.SimpleDividerItemDecoration;
import com.fennorio.adoddle.utilities.CommonUtilities;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

public class PhoneCommonProjectListFragment extends Fragment implements NativeChangeListener, IChatListener {

    private RecyclerView rvProjectList;
    private View view;
    private Bundle bundle;
    private FragmentActivity mActivity;
    private IBaseTaskListener mIBaseTaskListener;
    private LinearLayoutManager mLayoutManager;
    private TextView tvDefaultMessage;

    public static PhoneCommonProjectListFragment newInstance(Bundle bundle) {
        PhoneCommonProjectListFragment mFragment = new PhoneCommonProjectListFragment();
        mFragment.setArguments(bundle);
        return mFragment;
    }

    /**
     * Must be set before the list is shown, because onProjectItemClick uses it without a null
     * check.
     */
    public void setBaseListener(IBaseTaskListener mIBaseTaskListener) {
        this.mIBaseTaskListener = mIBaseTaskListener;
    }

    public IBaseTaskListener getBaseTaskListener() {
        return mIBaseTaskListener;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        bundle = getArguments();
        mActivity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is built once and reused, so the recycler setup and its divider are applied
        // only once. If inflation fails, the exception is logged and null is returned.
        if (view == null) {
            try {
                view = inflater.inflate(R.layout.fragment_task_list, container, false);
                setLayout();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return view;
    }

    private void setLayout() {
        rvProjectList = view.findViewById(R.id.rvTaskList);
        tvDefaultMessage = view.findViewById(R.id.tvDefaultMessage);

        mLayoutManager = new LinearLayoutManager(mActivity);
        rvProjectList.setLayoutManager(mLayoutManager);
        rvProjectList.addItemDecoration(new SimpleDividerItemDecoration(mActivity));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getProjectList();
    }

    private void getProjectList() {
        // When offline, no request is sent and the list stays without an adapter.
        if (CommonUtilities.isUserOnline(mActivity)) {
            new ChatSocketRequest().setIdentifier(EnumChatSocketIdentifier.LIST_USER_CONTACTS.getIdentifier());
            HashMap<String, Object> mHashMap = new HashMap<>();
            // These fixed values are sent as-is. The map holds Object values because numbers and
            // booleans are mixed.
            mHashMap.put("action_id", 5);
            mHashMap.put("sel_proj_id", 0);
            mHashMap.put("folderId", 0);
            mHashMap.put("isWorkspace", 1);
            mHashMap.put("isDiscussionCount", true);
            mHashMap.put("includeIsWatchingData", false);
            mHashMap.put("includeTemplates", false);

            Chat_BO.getProjectList(this, mHashMap);
        }
    }

    @Override
    public ProgressBar showProgressBar(RequestVO requestVO) {
        return null;
    }

    @Override
    public void updateChange(String response, final ResponseVO responseVO) {
        try {
            Log.d("LOG", "Response for Project List|| " + response);
            // The reply is parsed on the calling thread before the route is checked; a parse
            // failure is caught below and nothing is posted.
            final ArrayList<ChatProjectVO> mProjectDetailsVOS = new Gson()
                    .fromJson(response, new TypeToken<ArrayList<ChatProjectVO>>() {
                    }.getType());

            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The route check runs later, inside the posted Runnable, so the surrounding
                    // try does not cover exceptions thrown here.
                    switch (responseVO.getBUSINESS_CATEGORY()) {
                        case "8":
                            switch (responseVO.getBUSINESS_TASK_TYPE()) {
                                case "2":
                                    switch (responseVO.getOPERATION_TYPE()) {
                                        case "21":
                                            if (mProjectDetailsVOS != null) {
                                                // Drop the placeholder entry with project id -1
                                                if (mProjectDetailsVOS.size() > 0) {
                                                    // Only the first entry is checked. For ids [-1, 12,
                                                    // 40] the list becomes [12, 40], while [12, -1] is
                                                    // kept as it is.
                                                    if (mProjectDetailsVOS.get(0).getiProjectId() == -1) {
                                                        mProjectDetailsVOS.remove(0);
                                                    }
                                                }
                                                Phone_Adapter_CommonProjectList mAdapter = new Phone_Adapter_CommonProjectList(mProjectDetailsVOS,
                                                        PhoneCommonProjectListFragment.this);
                                                // Each matching reply replaces the adapter with one
                                                // built on the filtered list.
                                                rvProjectList.setAdapter(mAdapter);
                                            }
                                            break;
                                    }
                                    break;
                            }
                            break;
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onProjectItemClick(View view, int position, Object object) {
        // The item object must be a ChatProjectVO, or the cast throws ClassCastException.
        getBaseTaskListener().onProjectClick(position, (ChatProjectVO) object);
    }

    @Override
    public void onChannelItemClick(int position, Object object) {

    }
}
