/*
 * Shows either the associations or the discussion comments of one file in a list, chosen by the
 * "task" argument. The file is read from JSON arguments in onCreate. onCreateView then asks the
 * parent fragment, through ICommentAssocList, to fetch the data, passing this fragment as the
 * NativeChangeListener. Results come back through updateChange, which builds the matching adapter
 * on the UI thread. Every collaborator is reached by casting getParentFragment(), so the parent
 * must implement ICommentAssocList, the three click listener interfaces and IDoublePane; row taps
 * and the create button are forwarded to it.
 */
package com.fennorio.adoddle.fragment.tablet;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fennorio.adoddle.R;
import com.fennorio.adoddle.adapter.tablet.Tablet_Adapter_File_Assoc_List;
import com.fennorio.adoddle.adapter.tablet.Tablet_Adapter_File_Comment_List;
import com.fennorio.adoddle.constants.IAdoddleConstants;
import com.fennorio.adoddle.interfaces.IDoublePane;
import com.fennorio.adoddle.listeners.NativeChangeListener;
import com.fennorio.adoddle.models.CommentMessageVO;
import com.fennorio.adoddle.models.FilesFolderListVO;
import com.fennorio.adoddle.models.FormDetailsVO;
import com.fennorio.adoddle.models.FormResponseVO;
import com.fennorio.adoddle.models.RequestVO;
import com.fennorio.adoddle.models.ResponseVO;
import com.fennorio.adoddle.utilities.CommonUtilities;
import com.fennorio.adoddle.views.Tablet.TabletCustomListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class TabletFileAssocCommentListFragment extends Fragment implements NativeChangeListener {
    /**
     * Set in onAttach, which runs before onCreateView; used for string lookups and to post
     * updateChange work onto the UI thread.
     */
    private Activity mActivity;

    private TextView tvCommentAssocHeader;
    private TabletCustomListView lvCommentAssocList;
    private ICommentAssocList iCommentAssocList;
    private OnCommentListItemClickListener onCommentListItemClickListener;
    private OnAssocListItemClickListener onAssocListItemClickListener;
    private OnCommentCreateButtonClickListener onCommentCreateButtonClickListener;
    /**
     * Deserialized once in onCreate from the "filesFolderListVOJson" argument and left null if
     * that argument is missing or empty; onCreateView reads it without a null check.
     */
    private FilesFolderListVO filesFolderListVO;
    private ImageView ivCreate;

    public TabletFileAssocCommentListFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            String filesFolderListVOJson = getArguments().getString("filesFolderListVOJson");
            if (filesFolderListVOJson != null && !filesFolderListVOJson.isEmpty()) {
                filesFolderListVO = new Gson().fromJson(filesFolderListVOJson, FilesFolderListVO.class);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_tablet_file_assoc_comment_list, container, false);

        final Bundle arguments = getArguments();
        // The same parent object backs all four references, and each cast throws
        // ClassCastException at view creation if the parent lacks that interface.
        iCommentAssocList = (ICommentAssocList) getParentFragment();
        onCommentListItemClickListener = (OnCommentListItemClickListener) getParentFragment();
        onAssocListItemClickListener = (OnAssocListItemClickListener) getParentFragment();
        onCommentCreateButtonClickListener = (OnCommentCreateButtonClickListener) getParentFragment();

        setLayoutViews(view);
        // The arguments bundle and its "task" key must both be present, since both are
        // dereferenced here. Only "assocList" and "commentList" start a fetch; any other value
        // leaves the list empty and the header unset.
        String task = arguments.getString("task");
        switch (task) {
            case "assocList":
                ivCreate.setVisibility(View.GONE);
                tvCommentAssocHeader.setText(mActivity.getString(R.string.associations));
                iCommentAssocList.getFileAssociations(filesFolderListVO, this);
                break;

            case "commentList":
                ivCreate.setVisibility(View.VISIBLE);
                tvCommentAssocHeader.setText(mActivity.getString(R.string.discussions));
                iCommentAssocList.getFileComments(filesFolderListVO, this);
                break;
        }

        // Key-lite subscribers never see the create button, which overrides the visibility chosen
        // for "commentList" above.
        if (CommonUtilities.isKeyLiteSubscriber()) {
            ivCreate.setVisibility(View.GONE);
        }
        // For an activity-locked file, the comma-separated lock id list is scanned for the
        // add-comment activity. For example "3,7" splits into "3" and "7"; a match tints the
        // create icon RGB 169,169,169, but the icon stays clickable. Each entry must parse as an
        // integer.
        if (filesFolderListVO.isActivityLocked() && (filesFolderListVO.getLockActivityIds() != null && !filesFolderListVO.getLockActivityIds().isEmpty())){
            String[] lockActivityIds = filesFolderListVO.getLockActivityIds().split("\\,");
            for (int i = 0; i < lockActivityIds.length; i++) {
                if (Integer.parseInt(lockActivityIds[i]) == IAdoddleConstants.ACTIVITY_ADD_COMMENT){
                    ivCreate.setColorFilter(Color.rgb(169, 169, 169));
                    break;
                }
            }
        }
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (Activity) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Must run before any use of the header, list or icon fields; the create icon forwards its
     * clicks to the parent's onCreateClick.
     */
    void setLayoutViews(View view)
    {
        lvCommentAssocList = view.findViewById(R.id.lvCommentAssocList);
        tvCommentAssocHeader = view.findViewById(R.id.tvCommentAssocHeader);
        ivCreate = view.findViewById(R.id.ivCreate);
        ivCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCommentCreateButtonClickListener.onCreateClick();
            }
        });

    }

    /**
     * Operation type and business category are read on the calling thread, and all view work is
     * then posted to the UI thread. Only business category "1" is handled: operation "4" fills the
     * comment list and "7" the association list. A body that is null, empty or "500" leaves the
     * list as it was. Parse or view exceptions are caught and printed.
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

                    if (businessCategory!=null && !businessCategory.isEmpty() && businessCategory.equals("1")){
                        if (operationType!=null && !operationType.isEmpty() && operationType.equals("4")) {
                            tvCommentAssocHeader.setText(mActivity.getString(R.string.discussions));
                            if (responseData != null && !responseData.isEmpty() && !responseData.equals("500")) {
                                final ArrayList<CommentMessageVO> listCommentMessageVO = new Gson().fromJson(responseData, new TypeToken<ArrayList<CommentMessageVO>>() {
                                }.getType());

                                final Tablet_Adapter_File_Comment_List adapter_commentList = new Tablet_Adapter_File_Comment_List(mActivity, listCommentMessageVO);
                                lvCommentAssocList.setUpAdapter(adapter_commentList);

                             // Key-lite subscribers get no item click listener, so tapping a row
                             // does nothing, and neither does the programmatic click below.
                             if (!CommonUtilities.isKeyLiteSubscriber())
                                 lvCommentAssocList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                                        // A "commentID" argument names a comment to open directly.
                                        // The first click reports the stored comment and message
                                        // ids instead of the tapped row, then removes "commentID"
                                        // so later clicks report the row's CommentMessageVO.
                                        if (getArguments().containsKey("commentID")) {
                                            onCommentListItemClickListener.onCommentListItemClick(getArguments().getString("commentID"),getArguments().getString("commentMsgId"));
                                            getArguments().remove("commentID");
                                        } else {
                                            onCommentListItemClickListener.onCommentListItemClick(listCommentMessageVO.get(position));
                                        }
                                    }
                                });

                                // After 500 ms on the UI thread, the list is searched for a
                                // matching comment_id, ignoring case, and that row is selected and
                                // clicked. The click runs the listener above through its id
                                // branch. If no row matches, position stays 0 and the first row is
                                // clicked.
                                if (getArguments().containsKey("commentID")) {
                                    // Delay the item click call
                                    Handler handler = new Handler();
                                    handler.postDelayed(new Runnable() {
                                        public void run() {
                                            int position = 0;
                                            for (int j = 0; j < listCommentMessageVO.size(); j++) {
                                                if (listCommentMessageVO.get(j).comment_id.equalsIgnoreCase(getArguments().getString("commentID"))) {
                                                    position = j;
                                                    break;
                                                }
                                            }
                                            adapter_commentList.setSelectedItemPosition(position);
                                            // performItemClick needs a row view, so a fresh one is
                                            // built from the adapter, with no convertView or
                                            // parent, instead of being taken from the visible
                                            // list.
                                            lvCommentAssocList.performItemClick(lvCommentAssocList.getAdapter().getView(position, null, null), position, lvCommentAssocList.getAdapter().getItemId(position));
                                        }
                                    }, 500);
                                }
                            }
                        }
						else if (operationType!=null && !operationType.isEmpty() && operationType.equals("7")){
							tvCommentAssocHeader.setText(mActivity.getString(R.string.associations));
									if (responseData != null && !responseData.isEmpty() && !responseData.equals("500"))
                            {
							// An association reply is an object wrapping the rows, so the body is
							// parsed as FormResponseVO and its element list is unwrapped.
							final	 ArrayList<FormDetailsVO> listFormDetailsVO = ((FormResponseVO) new Gson().fromJson(responseData, new TypeToken<FormResponseVO>() {
									}.getType())).getElementVOList();

								final Tablet_Adapter_File_Assoc_List adapter_commentList = new Tablet_Adapter_File_Assoc_List(mActivity, listFormDetailsVO);
                            lvCommentAssocList.setUpAdapter(adapter_commentList);

							if (!CommonUtilities.isKeyLiteSubscriber())
								lvCommentAssocList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
									@Override
									public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
										// The tapped row is marked selected and pressed and gets
										// the selector background before its FormDetailsVO goes to
										// the parent.
										view.setSelected(true);
										view.setPressed(true);
										view.setBackgroundResource(R.drawable.list_item_selector);
										onAssocListItemClickListener.onAssocListItemClick(listFormDetailsVO.get(position));
									}
								});
						}
						}
						}
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public ProgressBar showProgressBar(RequestVO requestVO) {
        // Progress for requests made for this fragment is shown in the parent's left pane.
        return ((IDoublePane)getParentFragment()).showLeftProgressBar(requestVO);
    }

    /**
     * Implemented by the parent to fetch data for the file; the listener it is given receives the
     * reply through updateChange.
     */
    interface ICommentAssocList {
        void getFileAssociations(FilesFolderListVO filesFolderListVO, NativeChangeListener nativeChangeListener);
        void getFileComments(FilesFolderListVO filesFolderListVO, NativeChangeListener nativeChangeListener);
    }

    /**
     * The object overload serves ordinary taps; the string overload serves a comment opened by id
     * from the arguments.
     */
    public interface OnCommentListItemClickListener {
        void onCommentListItemClick(CommentMessageVO commentMessageVO);
        void onCommentListItemClick(String commentId,String commentMsgId);
    }

    public interface OnAssocListItemClickListener {
        void onAssocListItemClick(FormDetailsVO formDetailsVO);
    }

    public interface OnCommentCreateButtonClickListener {
        void onCreateClick();
    }

    /**
     * Unchecks whatever row the list reports as checked, so the parent can drop this pane's
     * highlight.
     */
    public void clearSelection(){
        int currentPosition = lvCommentAssocList.getCheckedItemPosition();
        lvCommentAssocList.setItemChecked(currentPosition, false);
    }
}
