/*
 * Lists the issue entries (IFC objects) of one model document, chosen by position from the shared
 * Models_BO.listModelDocs, and drives the HSF viewer fragment held in the parent fragment's
 * frameContainer. onCreate picks the document and highlights its first entry's revision in the
 * viewer, and onActivityCreated fills the RecyclerView and registers on the EventBus. Tapping an
 * entry opens its local .hsf file straight away, or starts ModelHSFDownloadTask when the file is
 * absent, and ModelHSFDownloadTaskEvent then opens the first URI it carries. Both paths hide the
 * parent's frameList and show frameContainer. Ids may carry a "$$" suffix, and only the part
 * before the first "$$" goes into paths and highlights.
 */
package com.fennorio.adoddle.phone.fragments;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennorio.adoddle.AsyncTasks.ModelHSFDownloadTask;
import com.fennorio.adoddle.BusinessObjects.Models_BO;
import com.fennorio.adoddle.R;
import com.fennorio.adoddle.constants.IAdoddleConstants;
import com.fennorio.adoddle.event.ModelHSFDownloadTaskEvent;
import com.fennorio.adoddle.interfaces.IModelSyncListener;
import com.fennorio.adoddle.models.ModelDocsVO;
import com.fennorio.adoddle.models.ModelIssueVO;
import com.fennorio.adoddle.models.Offline.SyncModelResponseVO;
import com.fennorio.adoddle.phone.activities.BasePhoneActivity;
import com.fennorio.adoddle.phone.adapters.Phone_Adapter_ModelIssueList;
import com.fennorio.adoddle.phone.interfaces.IListRecyclerClickListener;
import com.fennorio.adoddle.phone.listeners.ListRecyclerTouchListener;
import com.fennorio.adoddle.phone.views.SimpleDividerItemDecoration;
import com.fennorio.adoddle.utilities.BimModelUtilities;
import com.fennorio.adoddle.utilities.CommonUtilities;
import com.google.android.material.appbar.AppBarLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PhoneModelIssueListFragment extends Fragment implements IListRecyclerClickListener {
    private View mView;
    private String projectId;
    private String model_id;
    /**
     * The same list object is stored in Models_BO.listViews and given to the adapter and the touch
     * listener, so calling notifyDataSetChanged redraws any change made to it.
     */
    private List<ModelIssueVO> listModelViews;
    private List<Uri> listuri = new ArrayList<>();
    private RecyclerView rvModelIssueList;
    private Activity mActivity;
    /**
     * Index into Models_BO.listModelDocs of the document whose entries are listed; it is read from
     * the arguments.
     */
    private int position;
    private ListRecyclerTouchListener mListRecyclerTouchListener;
    private FrameLayout flList;
    private FrameLayout flContainer;
    private String worksetId;
    /**
     * Holds the revision of the last tapped entry; the download event handler passes it to
     * showSingleModel, so a tap must come before that event.
     */
    private String revisionId;
    private ImageView ivLayer;
    private Phone_Adapter_ModelIssueList adapter_modelViewList;
    private String folderId, docRefTitle;
    private ArrayList<ModelDocsVO> listModelDocs = new ArrayList<>();
    /**
     * Revision ids sent to the viewer: the first entry's on create, replaced by the tapped entry's
     * on each tap.
     */
    private ArrayList<String> viewRevisionIds = new ArrayList<>();

    public static PhoneModelIssueListFragment newInstance() {
        return new PhoneModelIssueListFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (Activity) context;
        // Takes the shared static list here so setHsfView can look up the document by position
        // during onCreate.
        listModelDocs = Models_BO.listModelDocs;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A bad position or a missing argument throws inside this block and is only printed; if
        // that happens before the list is read, listModelViews stays null and onActivityCreated
        // sets no adapter.
        try {
            position = getArguments().getInt("position");
            projectId = getArguments().getString("projectId");
            model_id = getArguments().getString("model_id");
            worksetId = getArguments().getString("worksetId");
            folderId = getArguments().getString("folderId");
            docRefTitle = getArguments().getString("docRefTitle");
            Models_BO.listViews = listModelViews = Models_BO.listModelDocs.get(position).getIfcObjects();
            setHsfView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view recreation, so coming back reuses the same list;
        // setLayoutViews and the title run only the first time.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_model_list, null);
            setLayoutViews(mView);
            if (!TextUtils.isEmpty(docRefTitle))
                ((BasePhoneActivity) getActivity()).setActionBarTitle(docRefTitle);
        }
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered on each view creation and unregistered in onDestroyView, so bus events reach
        // this fragment only while its view exists.
        EventBus.getDefault().register(this);
        try {
            CoordinatorLayout coordinatorLayout = (CoordinatorLayout) mActivity.findViewById(R.id.myCoordinator);
            AppBarLayout appBarLayout = (AppBarLayout) mActivity.findViewById(R.id.appBarLayout);
            // Besides the animated expand, a nested pre-scroll with dy of -1000 is pushed through
            // the bar's behavior; the consumed array is only scratch space the call needs.
            appBarLayout.setExpanded(true, true);
            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
            AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) layoutParams.getBehavior();
            int[] consumed = new int[2];
            if (behavior != null) {
                behavior.onNestedPreScroll(coordinatorLayout, appBarLayout, null, 0, -1000, consumed);
            }

            ivLayer = (ImageView) mActivity.findViewById(R.id.ivLayer);
            ivLayer.setVisibility(View.GONE);
            // A null or empty list gets no adapter, so the RecyclerView stays blank.
            if (listModelViews != null && listModelViews.size() > 0) {
                adapter_modelViewList = new Phone_Adapter_ModelIssueList(mActivity, listModelViews);
                rvModelIssueList.setAdapter(adapter_modelViewList);
                // The same RecyclerView survives view recreation, so the listener is created and
                // added once and later only handed the list again; adding a second one would
                // deliver each tap twice.
                if (mListRecyclerTouchListener != null) {
                    mListRecyclerTouchListener.setDataList((ArrayList<ModelIssueVO>) listModelViews);
                } else {
                    mListRecyclerTouchListener = new ListRecyclerTouchListener<>(mActivity,
                            rvModelIssueList, this, (ArrayList<ModelIssueVO>) listModelViews);
                    rvModelIssueList.addOnItemTouchListener(mListRecyclerTouchListener);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Keeps the layer icon hidden as this fragment goes away.
        ivLayer.setVisibility(View.GONE);
    }

    private void setLayoutViews(View view) {
        rvModelIssueList = (RecyclerView) view.findViewById(R.id.rvModelList);
        TextView tvDefaultMessage = (TextView) view.findViewById(R.id.tvDefaultMessage);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mActivity.getApplicationContext());
        rvModelIssueList.setLayoutManager(mLayoutManager);
        rvModelIssueList.addItemDecoration(new SimpleDividerItemDecoration(mActivity));

        // These are the parent's two frames; the tap and download paths hide frameList and show
        // frameContainer.
        flList = (FrameLayout) getParentFragment().getView().findViewById(R.id.frameList);
        flContainer = (FrameLayout) getParentFragment().getView().findViewById(R.id.frameContainer);
    }

    private void setHsfView() {
        // The viewer fragment may not be there yet on first creation, in which case the null check
        // below skips highlighting.
        Fragment frag = getParentFragment().getChildFragmentManager().findFragmentById(R.id.frameContainer);
        ModelDocsVO vo = listModelDocs.get(position);
        // Only the first entry's revision is taken; a document with no entries throws at get(0),
        // and onCreate catches it.
        viewRevisionIds.add(vo.getIfcObjects().get(0).getRevId());
        // Each id is cut at the first "$$", so a model_id of "m1$$x" becomes "m1"; the resulting
        // URIs are kept in listuri, while only revision prefixes go to the viewer here.
        listuri = BimModelUtilities.getListOfUriFromRevisionIds(model_id.split("\\$\\$")[0], worksetId.split("\\$\\$")[0],
                folderId.split("\\$\\$")[0], viewRevisionIds);

        ArrayList<String> hilighRevision = new ArrayList<>();
        for (String strRev : viewRevisionIds)
            hilighRevision.add(strRev.split("\\$\\$")[0]);

        if (null != frag)
            ((PhoneHsfViewFragment) frag).highlightRevisons(hilighRevision);
    }

    public void reloadModel() {
        // Does nothing unless the container currently holds a PhoneHsfViewFragment.
        Fragment frag = getParentFragment().getChildFragmentManager().findFragmentById(R.id.frameContainer);
        if (frag != null && frag instanceof PhoneHsfViewFragment) {
            ArrayList<String> listDelete = new ArrayList<>();
            ArrayList<String> listNotAdd = new ArrayList<>();
            // Revisions come from two sources: the document-ref list gives the ids to highlight,
            // and the workset list gives the ids and URIs of the models to load.
            listNotAdd = BimModelUtilities.getLatestRevIDsFromDocRefList(listModelDocs, true, listDelete);
            ArrayList<String> arrayRevisionList = BimModelUtilities.getLatestRevIDsFromWorksetList(Models_BO.listWS, true);
            listuri = BimModelUtilities.getListOfUriFromWorksetList(model_id.split("\\$\\$")[0], Models_BO.listWS, arrayRevisionList);

            PhoneHsfViewFragment phoneHsfViewFragment = (PhoneHsfViewFragment) frag;
            ArrayList<String> revId = new ArrayList<>();
            for (String s : listNotAdd)
                revId.add(s.split("\\$\\$")[0]);
            // All workset models are loaded before the highlights are applied.
            phoneHsfViewFragment.showMultipleModel(listuri, arrayRevisionList);
            phoneHsfViewFragment.highlightRevisons(revId);
        }
    }

    @Subscribe
    public void onEvent(ModelHSFDownloadTaskEvent event) {
        // Opens only the first URI of the event, labelled with revisionId from the last tap; an
        // empty URI list throws at get(0).
        List<Uri> listUris = event.getListUri();
        Fragment frag = getParentFragment().getChildFragmentManager().findFragmentById(R.id.frameContainer);
        // Switches the parent to its viewer frame only when the list frame is showing.
        if (flList.getVisibility() == View.VISIBLE) {
            flContainer.setVisibility(View.VISIBLE);
            flList.setVisibility(View.GONE);
        }
        // The current model is unloaded before the single one is shown, so the viewer holds one
        // model at a time.
        if (null != frag && frag instanceof PhoneHsfViewFragment) {
            ((PhoneHsfViewFragment) frag).unloadModel();
            ((PhoneHsfViewFragment) frag).showSingleModel(listUris.get(0), revisionId);
        }
    }

    @Subscribe
    public void onEvent(SyncModelResponseVO syncModelResponseVO) {
        // The current list is handed to the parent with the sync response, and then the adapter,
        // which holds that same list object, redraws; a parent that is not an IModelSyncListener
        // makes this a no-op.
        if (getParentFragment() instanceof IModelSyncListener) {
            ((IModelSyncListener) getParentFragment()).updateCurrentModelIssueList(listModelViews, syncModelResponseVO);
            if (adapter_modelViewList != null)
                adapter_modelViewList.notifyDataSetChanged();
        }
    }

    @Override
    public void onListItemClicked(Object object, int position) {
        try {
            // Same app bar pre-scroll as in onActivityCreated, but without setExpanded.
            CoordinatorLayout coordinatorLayout = (CoordinatorLayout) mActivity.findViewById(R.id.myCoordinator);
            AppBarLayout appBarLayout = (AppBarLayout) mActivity.findViewById(R.id.appBarLayout);
            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
            AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) layoutParams.getBehavior();
            int[] consumed = new int[2];
            if (behavior != null) {
                behavior.onNestedPreScroll(coordinatorLayout, appBarLayout, null, 0, -1000, consumed);
            }

            if (object instanceof ModelIssueVO) {
                // The revision is read from listModelViews at the tapped position, not from
                // object; object only decides whether the tap is handled.
                revisionId = listModelViews.get(position).getRevId();

                viewRevisionIds.clear();
                viewRevisionIds.add(revisionId);
                // The download task receives the full ids, suffixes included, in the order
                // project, model, workset, folder, revision.
                List<String> listIds = new ArrayList<>();
                listIds.add(projectId);
                listIds.add(model_id);
                listIds.add(worksetId);
                listIds.add(folderId);
                listIds.add(revisionId);

                String userId = CommonUtilities.getLoginVO().getUsp().getUser_id();

                // For example, user "7$$a", model "m$$b", workset "w", folder "f" and revision
                // "r$$c" give LOCAL_HSF_FILE_PATH + "7/Models/m/w/f/r.hsf".
                String hsfPath = IAdoddleConstants.LOCAL_HSF_FILE_PATH + userId.split("\\$\\$")[0] +
                        "/Models/" + model_id.split("\\$\\$")[0] + "/" + worksetId.split("\\$\\$")[0] + "/" + folderId.split("\\$\\$")[0] + "/" + revisionId.split("\\$\\$")[0] + ".hsf";
                // A missing file is fetched asynchronously and opened by
                // onEvent(ModelHSFDownloadTaskEvent); an existing one is opened here with the same
                // frame swap, unload and show steps.
                if (!CommonUtilities.isFileExist(hsfPath)) {
                    new ModelHSFDownloadTask(getActivity()).execute(listIds);
                } else {
                    File fileName = new File(hsfPath);
                    Uri uri = Uri.fromFile(new File(fileName.getPath()));
                    if (flList.getVisibility() == View.VISIBLE) {
                        flContainer.setVisibility(View.VISIBLE);
                        flList.setVisibility(View.GONE);
                    }
                    Fragment frag = getParentFragment().getChildFragmentManager().findFragmentById(R.id.frameContainer);
                    if (frag instanceof PhoneHsfViewFragment) {
                        ((PhoneHsfViewFragment) frag).unloadModel();
                        ((PhoneHsfViewFragment) frag).showSingleModel(uri, revisionId);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, such as no logged-in user or a null id, is only printed and the tap has
            // no effect.
            e.printStackTrace();
        }
    }

    @Override
    public void onLongClick(View view, int position) {

    }

    @Override
    public void onClick(View view, int position) {

    }
}
