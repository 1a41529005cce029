/*
 * Shows a phone list of chat channels and passes taps on them back to the task screens. When the
 * activity is created, it asks Task_BO for the logged-in user's channels and registers itself to
 * receive the reply. updateChange parses the reply into Channel objects and attaches a new adapter
 * on the UI thread, with this fragment as the click listener. A channel tap goes to the
 * IBaseTaskListener set through setBaseListener, so that listener must be in place before any item
 * can be tapped.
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

import com.fennorio.adoddle.BusinessObjects.Task_BO;
import com.fennorio.adoddle.R;
import com.fennorio.adoddle.adapter.Adapter_Chat_Channel;
import com.fennorio.adoddle.listeners.IBaseTaskListener;
import com.fennorio.adoddle.listeners.IChatListener;
import com.fennorio.adoddle.listeners.NativeChangeListener;
import com.fennorio.adoddle.models.RequestVO;
import com.fennorio.adoddle.models.ResponseVO;
import com.fennorio.adoddle.models.discussion.Channel;
import com.fennorio.adoddle.phone.views.SimpleDividerItemDecoration;
import com.fennorio.adoddle.utilities.CommonUtilities;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

public class PhoneChannelTaskListFragment extends Fragment implements NativeChangeListener, IChatListener {


    private RecyclerView rvChannelList;
    private View view;
    private Bundle bundle;
    private FragmentActivity mActivity;
    private IBaseTaskListener mIBaseTaskListener;
    private LinearLayoutManager mLayoutManager;
    private TextView tvDefaultMessage;
    private IChatListener mIChatListener;


    public static PhoneChannelTaskListFragment newInstance(Bundle bundle) {
        PhoneChannelTaskListFragment mFragment = new PhoneChannelTaskListFragment();
        mFragment.setArguments(bundle);
        return mFragment;
    }

    /**
     * Must be called before the list is shown, because onChannelItemClick uses this listener
     * without a null check.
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
        // The fragment is its own chat listener.
        mIChatListener = this;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is built once and reused, so setLayout runs only once and the divider
        // decoration is not added again on view recreation. If inflation fails, the exception is
        // logged and null is returned.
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
        rvChannelList = view.findViewById(R.id.rvTaskList);
        tvDefaultMessage = view.findViewById(R.id.tvDefaultMessage);

        mLayoutManager = new LinearLayoutManager(mActivity);
        rvChannelList.setLayoutManager(mLayoutManager);
        rvChannelList.addItemDecoration(new SimpleDividerItemDecoration(mActivity));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        HashMap<String, String> mHashMap = new HashMap<>();
        // The request carries only the logged-in user's id, read from the stored login details.
        mHashMap.put("userId", CommonUtilities.getLoginVO(mActivity).getUsp().getUser_id());

        Task_BO.getChannelList(this, mHashMap, true);
    }

    @Override
    public ProgressBar showProgressBar(RequestVO requestVO) {
        return null;
    }

    @Override
    public void updateChange(String response, ResponseVO responseVO) {
        try {
            Log.d("LOG", "Response for Channel List|| " + response);
            // A null response, or one that parses to null, leaves the list unchanged.
            if (response != null) {
                final ArrayList<Channel> mChannels = new Gson()
                        .fromJson(response, new TypeToken<ArrayList<Channel>>() {
                        }.getType());

                if (mChannels != null) {
                    // The adapter is attached on the UI thread, since the RecyclerView must only
                    // be touched there.
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Each reply replaces the whole adapter; nothing is merged with
                                // the previous list.
                                rvChannelList.setAdapter(new Adapter_Chat_Channel(mActivity, mChannels,
                                        PhoneChannelTaskListFragment.this));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onProjectItemClick(View view, int position, Object object) {

    }

    @Override
    public void onChannelItemClick(int position, Object object) {
        // Forwards the position and raw item object unchanged; the receiver decides how to treat
        // the object.
        getBaseTaskListener().onChannelClick(position, object);
    }
}
