/*
 * Shows either the comments or the associated forms of one file in a RecyclerView, chosen by the
 * "FOR" argument. onCreate reads the arguments, and onActivityCreated sends the matching request
 * through Files_BO with this fragment as the NativeChangeListener. The reply arrives in
 * updateChange, which switches to the UI thread, parses the JSON by operation type, sets an
 * adapter and forwards item touches to the parent fragment. The parent fragment is cast to
 * IListRecyclerClickListener, IDoublePane and PhoneBaseFileFragment, so it must implement each of
 * these. The fragment is registered on the default EventBus from onAttach until onDestroy so
 * privilege events can reach it.
 */
package com.fennorio.adoddle.phone.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennorio.adoddle.BusinessObjects.Files_BO;
import com.fennorio.adoddle.R;
import com.fennorio.adoddle.constants.IAdoddleConstants;
import com.fennorio.adoddle.event.FilterVisibilityEvent;
import com.fennorio.adoddle.event.SingleProjectPrivilegeEvent;
import com.fennorio.adoddle.interfaces.IDoublePane;
import com.fennorio.adoddle.listeners.NativeChangeListener;
import com.fennorio.adoddle.models.CommentMessageVO;
import com.fennorio.adoddle.models.FilesFolderListVO;
import com.fennorio.adoddle.models.FormResponseVO;
import com.fennorio.adoddle.models.RequestVO;
import com.fennorio.adoddle.models.ResponseVO;
import com.fennorio.adoddle.phone.adapters.Phone_Adapter_File_AssocFormList;
import com.fennorio.adoddle.phone.adapters.Phone_Adapter_File_CommentList;
import com.fennorio.adoddle.phone.interfaces.IListRecyclerClickListener;
import com.fennorio.adoddle.phone.listeners.ListRecyclerTouchListener;
import com.fennorio.adoddle.phone.views.SimpleDividerItemDecoration;
import com.fennorio.adoddle.utilities.CommonUtilities;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PhoneFileCommentAssocFormListFragment extends Fragment implements NativeChangeListener {

    /**
     * Inflated only once and then reused, so the list, its adapter and scroll listener survive
     * when onCreateView runs again.
     */
    private View mView;
    private Activity mActivity;
    private RecyclerView recyclerview;
    /**
     * Created on the first successful response; later responses only swap its data list, so at
     * most one item touch listener is added to the RecyclerView.
     */
    private ListRecyclerTouchListener mListRecyclerTouchListener;
    private int FOR;
    /**
     * Stays null when the JSON argument is missing or empty; the request methods then throw on it,
     * and the try in onActivityCreated logs that, so no request is sent.
     */
    private FilesFolderListVO filesFolderListVO;
    private String privilege;
    /**
     * First visible adapter position, recorded only while scrolling down and restored after each
     * response is shown.
     */
    private int latestScroll;
    private LinearLayoutManager mLayoutManager;

    public PhoneFileCommentAssocFormListFragment() {

    }

    /**
     * The Bundle starts empty, so callers must put "FOR", "privilege" and "filesFolderListVOJson"
     * into it before onCreate; a missing "FOR" reads as 0 and matches neither case in
     * onActivityCreated.
     */
    public static PhoneFileCommentAssocFormListFragment newInstance() {
        Bundle args = new Bundle();
        PhoneFileCommentAssocFormListFragment fragment = new PhoneFileCommentAssocFormListFragment();

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must be an Activity; it is later used for runOnUiThread and for finding
        // the app bar views.
        mActivity = (Activity) context;
        // Enables menu callbacks so onOptionsItemSelected runs here and can be handed to the
        // parent fragment.
        setHasOptionsMenu(true);
        EventBus.getDefault().register(this);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = this.getArguments();
        FOR = bundle.getInt("FOR");
        privilege = bundle.getString("privilege");
        String filesFolderListVOJson = bundle.getString("filesFolderListVOJson");
        if (filesFolderListVOJson != null && !filesFolderListVOJson.isEmpty())
            filesFolderListVO = new Gson().fromJson(filesFolderListVOJson, FilesFolderListVO.class);

    }


    @Subscribe
    public void onEvent(SingleProjectPrivilegeEvent event) {
        // Only the part of the project id before the first "$$" is the map key, e.g. "P1$$x" looks
        // up "P1"; a missing key sets privilege to null.
        if (filesFolderListVO != null)
            privilege = event.getPrivilege().get(filesFolderListVO.getProjectId().split("\\$\\$")[0]);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        if (mView == null) {
            // Inflated with a null parent, so the root gets no layout params from the container.
            mView = inflater.inflate(R.layout.fragment_tablet_file_assoc_comment_list, null);
            setLayoutViews(mView);
        }
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();

        EventBus.getDefault().post(new FilterVisibilityEvent(false));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // 101 shows the file's associations, 100 its comments
            switch (FOR) {
                case IAdoddleConstants.FOR_FILE_ASSOC_FORM_LIST:
                    getFileAssociations(filesFolderListVO, PhoneFileCommentAssocFormListFragment.this);
                    break;
                case IAdoddleConstants.FOR_FILE_COMMENTS_LIST:
                    getFileComments(filesFolderListVO, PhoneFileCommentAssocFormListFragment.this);
                    break;
            }
            // Expands the host's app bar and feeds its behavior a nested pre-scroll of dy -1000,
            // as though the user had scrolled up, so the toolbar shows in full; the consumed array
            // is filled but not read.
            CoordinatorLayout coordinatorLayout = (CoordinatorLayout) mActivity.findViewById(R.id.myCoordinator);
            AppBarLayout appBarLayout = (AppBarLayout) mActivity.findViewById(R.id.appBarLayout);
            appBarLayout.setExpanded(true, true);
            AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) ((CoordinatorLayout.LayoutParams) appBarLayout
                    .getLayoutParams()).getBehavior();
            int[] consumed = new int[2];
            if (behavior != null)
                behavior.onNestedPreScroll(coordinatorLayout, appBarLayout, null, 0, -1000, consumed);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setLayoutViews(View mView) {


        recyclerview = (RecyclerView) mView.findViewById(R.id.recyclerview);
        mLayoutManager =
                new LinearLayoutManager(getActivity());
        recyclerview.setLayoutManager(mLayoutManager);
        recyclerview.addItemDecoration(new SimpleDividerItemDecoration(mActivity));
        // Only downward scrolls update latestScroll, so after scrolling up the stored position can
        // be below the one on screen.
        recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) {
                    latestScroll = mLayoutManager.findFirstVisibleItemPosition();
                }
            }
        });
    }

    /**
     * Both request methods send the same four identifiers; Files_BO carries out the request and
     * reports back through listener.updateChange.
     */
    public void getFileComments(FilesFolderListVO filesFolderListVO, NativeChangeListener listener) {

        HashMap<String, String> map = new HashMap<>();

        map.put("documentId", filesFolderListVO.getDocumentId());

        map.put("revisionId", filesFolderListVO.getRevisionId());

        map.put("folderId", filesFolderListVO.getFolderId());

        map.put("projectId", filesFolderListVO.getProjectId());

        Files_BO.getFilesComments(listener, map);
    }

    public void getFileAssociations(FilesFolderListVO filesFolderListVO, NativeChangeListener listener) {

        HashMap<String, String> map = new HashMap<>();

        map.put("documentId", filesFolderListVO.getDocumentId());
        map.put("revisionId", filesFolderListVO.getRevisionId());
        map.put("folderId", filesFolderListVO.getFolderId());
        map.put("projectId", filesFolderListVO.getProjectId());

        // Only the association request carries this extra "viewType" entry.
        map.put("viewType", "DOC");

        Files_BO.getFileAssociations(listener, map);
    }

    /**
     * May be called off the main thread, so the values are read here and all view work is posted
     * to runOnUiThread.
     */
    @Override
    public void updateChange(final String responseData, final ResponseVO responseVO) {

        try {
            final String operationType = responseVO.getOPERATION_TYPE();
            final String businessCategory = responseVO.getBUSINESS_CATEGORY();
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Only business category "1" is handled; operation type "4" gives the
                        // comment list and "7" the associated forms, and an empty body or the
                        // string "500" leaves the list unchanged.
                        if (businessCategory != null && !businessCategory.isEmpty() && businessCategory.equals("1")) {
                            if (operationType != null && !operationType.isEmpty()
                                    && operationType.equals("4")) {
                                if (responseData != null && !responseData.isEmpty() && !responseData.equals("500")) {
                                    // The TypeToken keeps the generic element type, so Gson builds
                                    // CommentMessageVO items rather than plain maps.
                                    ArrayList<CommentMessageVO> comments = new Gson()
                                            .fromJson(responseData, new TypeToken<ArrayList<CommentMessageVO>>() {
                                            }.getType());
                                    final Phone_Adapter_File_CommentList adapter = new Phone_Adapter_File_CommentList(comments, mActivity,
                                            PhoneFileCommentAssocFormListFragment.this);

                                    recyclerview.setAdapter(adapter);
                                    if (mListRecyclerTouchListener != null)
                                        mListRecyclerTouchListener.setDataList(comments);
                                    else {
                                        mListRecyclerTouchListener =
                                                new ListRecyclerTouchListener(mActivity, recyclerview, (IListRecyclerClickListener) getParentFragment(), comments);
                                        // For key lite subscribers the listener is created but
                                        // never attached, so taps do nothing, though later
                                        // responses still update its data.
                                        if (!CommonUtilities.isKeyLiteSubscriber())
                                        recyclerview.addOnItemTouchListener(mListRecyclerTouchListener);
                                    }
                                    // Opens a requested comment in the parent once; removing
                                    // "commentID" keeps later responses from reopening it, while
                                    // "commentMsgId" is left in the arguments.
                                    if (getArguments().containsKey("commentID")) {
                                        ((PhoneBaseFileFragment) getParentFragment()).onCommentListItemClick(getArguments().getString("commentID"),
                                                getArguments().getString("commentMsgId"));
                                        getArguments().remove("commentID");
                                    }

                                }
                            } else if (operationType != null && !operationType.isEmpty()
                                    && operationType.equals("7")) {
                                if (responseData != null && !responseData.isEmpty() && !responseData.equals("500")) {
                                    FormResponseVO formResponseVO = new Gson()
                                            .fromJson(responseData, new TypeToken<FormResponseVO>() {
                                            }.getType());
                                    // Raw list taken straight from the parsed form response and
                                    // shared by the adapter and the touch listener.
                                    ArrayList list = formResponseVO.getElementVOList();

                                    final Phone_Adapter_File_AssocFormList adapter = new Phone_Adapter_File_AssocFormList(list, mActivity,
                                            PhoneFileCommentAssocFormListFragment.this);

                                    recyclerview.setAdapter(adapter);
                                    if (mListRecyclerTouchListener != null)
                                        mListRecyclerTouchListener.setDataList(list);
                                    else {
                                        mListRecyclerTouchListener =
                                                new ListRecyclerTouchListener(mActivity, recyclerview, (IListRecyclerClickListener) getParentFragment(), list);
                                        if (!CommonUtilities.isKeyLiteSubscriber())
                                        recyclerview.addOnItemTouchListener(mListRecyclerTouchListener);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Runs even after a parsing failure, moving the list back to latestScroll.
                    if (recyclerview != null)
                        recyclerview.getLayoutManager().scrollToPosition(latestScroll);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public ProgressBar showProgressBar(RequestVO requestVO) {
        // The progress bar comes from the parent's right pane, so the parent must implement
        // IDoublePane.
        return ((IDoublePane) getParentFragment()).showRightProgressBar(requestVO);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Menu handling is left entirely to the parent fragment, whose result is returned
        // unchanged.
        return getParentFragment().onOptionsItemSelected(item);
    }

    public void setScrollPosition() {
        if (recyclerview != null) {
            int firstVisibleItemPosition =
                    ((LinearLayoutManager) recyclerview.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
        }
    }
}
