/*
 * Shows the app tabs in a RecyclerView on the phone layout and fetches them through Apps_BO, with
 * this fragment as the NativeChangeListener. The JSON reply arrives in updateChange, is parsed
 * with Gson into listAdoddleTabs on the UI thread, and a new adapter is built whenever the list is
 * non-empty; an empty list shows a default message instead. onActivityCreated starts the first
 * fetch or refreshes a list kept from before, and refresh lets callers fetch again. The listener
 * given to setBaseListener sets the action bar title and is passed to each new adapter, so it must
 * be set before these run.
 */
package com.fennorio.adoddle.phone.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennorio.adoddle.BusinessObjects.Apps_BO;
import com.fennorio.adoddle.R;
import com.fennorio.adoddle.event.AppTypeSelectEvent;
import com.fennorio.adoddle.helper.AdoddleLog;
import com.fennorio.adoddle.helper.NavigationSlideMenuHelper;
import com.fennorio.adoddle.interfaces.IDoublePane;
import com.fennorio.adoddle.listeners.NativeChangeListener;
import com.fennorio.adoddle.models.AdoddleTabVO;
import com.fennorio.adoddle.models.CompleteFilteredDataLoading;
import com.fennorio.adoddle.models.RequestVO;
import com.fennorio.adoddle.models.ResponseVO;
import com.fennorio.adoddle.phone.adapters.Phone_Adapter_AppTypeList;
import com.fennorio.adoddle.phone.interfaces.IPhoneBaseOperationListener;
import com.fennorio.adoddle.store.FilterStore;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class PhoneAppTypeListFragment extends Fragment implements NativeChangeListener {
    private View mView;
    private Activity mActivity;
    private RecyclerView rvAppTypeList;
    private TextView tvDefaultMessage;

    private ArrayList<AdoddleTabVO> listAdoddleTabs = new ArrayList<>();
    private Phone_Adapter_AppTypeList mPhone_adapter_appTypeList;
    private IPhoneBaseOperationListener mIPhoneBaseOperationListener;

    public PhoneAppTypeListFragment() {
        // Required empty public constructor
    }

    /**
     * Returns a fragment whose arguments bundle is empty; sectionNumber is not put into it.
     */
    public static PhoneAppTypeListFragment newInstance(int sectionNumber) {
        PhoneAppTypeListFragment fragment = new PhoneAppTypeListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must be an Activity, because mActivity is later used for the layout
        // manager, runOnUiThread and resources.
        mActivity = (Activity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posts AppTypeSelectEvent(0) on every resume, not only on the first show.
        EventBus.getDefault().post(new AppTypeSelectEvent(0));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached, so setLayoutViews runs only once per fragment instance,
        // even when the view is asked for again after returning from the back stack.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_phone_apptypelist, container, false);
            setLayoutViews(mView);
        }
        return mView;
    }

    private void setLayoutViews(View v) {
        rvAppTypeList = v.findViewById(R.id.rvAppTypeList);
        rvAppTypeList.setLayoutManager(new LinearLayoutManager(mActivity));
        tvDefaultMessage = v.findViewById(R.id.tvDefaultMessage);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // An empty list means nothing has been loaded yet or the last reply was empty, so old
            // adapter rows are cleared and Apps_BO is called with true. Otherwise the kept list
            // stays on screen and refresh(false) fetches again.
            if (listAdoddleTabs.isEmpty()) {
                if (mPhone_adapter_appTypeList != null) {
                    mPhone_adapter_appTypeList.clearData();
                    mPhone_adapter_appTypeList.notifyDataSetChanged();
                }
                Apps_BO.getAppsTabList(this, true);
            } else {
                refresh(false);
            }

            if (mIPhoneBaseOperationListener != null) {
                mIPhoneBaseOperationListener.setActionBarTitle(NavigationSlideMenuHelper.Companion.getLocalizedString(getActivity(), R.string.apps));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateChange(final String responseData, ResponseVO vo) {
        try {
            AdoddleLog.d("LOG", "Response Data ==" + responseData);
            // Views are touched below, so all handling of the reply is posted to the UI thread.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (responseData != null && !responseData.equals("")) {
                            // A null or empty string skips parsing and keeps the previous list.
                            // The message check below still runs on that previous list. A reply of
                            // "[]" parses to size 0, which clears the adapter and shows the
                            // default message.
                            listAdoddleTabs = new Gson().fromJson(responseData, new TypeToken<ArrayList<AdoddleTabVO>>() {
                            }.getType());
                            if (mPhone_adapter_appTypeList != null)
                                mPhone_adapter_appTypeList.notifyDataSetChanged();
                            if (listAdoddleTabs.size() > 0) {
                                // The pending filter reset is applied to the newly parsed tabs
                                // once, and then the flag is turned off so later replies keep
                                // their filters.
                                if (FilterStore.Companion.getNeedToClearAppTabFilter()) {
                                    FilterStore.Companion.clearAllAppsFilter(listAdoddleTabs);
                                    FilterStore.Companion.setNeedToClearAppTabFilter(false);
                                }
                                mPhone_adapter_appTypeList = new Phone_Adapter_AppTypeList(mActivity, mIPhoneBaseOperationListener, listAdoddleTabs);
                                rvAppTypeList.setAdapter(mPhone_adapter_appTypeList);
                            } else if (listAdoddleTabs.size() == 0) {
                                if (mPhone_adapter_appTypeList != null) {
                                    mPhone_adapter_appTypeList.clearData();
                                    mPhone_adapter_appTypeList.notifyDataSetChanged();
                                }
                            }
                        }
                        // The default message shows only for an empty list while the fragment is
                        // attached. In every other case it is hidden and its text emptied.
                        if (listAdoddleTabs != null && listAdoddleTabs.size() == 0 && isAdded() && !isDetached()) {
                            tvDefaultMessage.setVisibility(View.VISIBLE);
                            tvDefaultMessage.setText(mActivity.getResources().getString(R.string.default_message_app));
                        } else {
                            tvDefaultMessage.setVisibility(View.GONE);
                            tvDefaultMessage.setText("");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Posted in finally, so completion of loading is signalled even when
                        // parsing or a view update throws.
                        EventBus.getDefault().post(new CompleteFilteredDataLoading());
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public ProgressBar showProgressBar(RequestVO vo) {
        // The parent fragment must implement IDoublePane, and the progress bar comes from its
        // right pane. Any other parent throws ClassCastException.
        return ((IDoublePane) getParentFragment()).showRightProgressBar(vo);
    }

    public void setBaseListener(IPhoneBaseOperationListener mIPhoneBaseOperationListener) {
        this.mIPhoneBaseOperationListener = mIPhoneBaseOperationListener;
    }

    /**
     * With removePreviousList true, the current list is emptied and the adapter notified before
     * the new fetch. With false, the old rows stay until updateChange replaces them.
     */
    public void refresh(boolean removePreviousList) {
        if (listAdoddleTabs != null && removePreviousList)
            listAdoddleTabs.clear();
        if (mPhone_adapter_appTypeList != null)
            mPhone_adapter_appTypeList.notifyDataSetChanged();
        Apps_BO.getAppsTabList(this, false);
    }
}
