/*
 * Drives a screen for creating a new task or editing an existing one: it fills title, description,
 * due date and the channel, assignee, status and priority pickers, and collects discussions and
 * attachment paths typed or picked before saving. Callers hand in the task, channel, project or
 * channel list through setters before the fragment is created; onCreate derives the task id,
 * project id and dc id from them, and onActivityCreated starts the lookups. Task_BO requests are
 * given this fragment as listener, and their replies are handled in updateChange, which branches
 * on the operation code and fills the matching spinner or list on the UI thread. Saving runs as a
 * chain: validate, send the task, take the task id from the reply, post locally queued discussions
 * one at a time, upload queued files in one request, then report success to the IBaseTaskListener.
 */
package com.fennorio.adoddle.phone.fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.fennorio.adoddle.BusinessObjects.Task_BO;
import com.fennorio.adoddle.R;
import com.fennorio.adoddle.adapter.Adapter_Task_AssigneeUserList;
import com.fennorio.adoddle.adapter.Adapter_Task_AttachmentList;
import com.fennorio.adoddle.adapter.Adapter_Task_Chat_Channel;
import com.fennorio.adoddle.adapter.Adapter_Task_DiscussionList;
import com.fennorio.adoddle.adapter.Adapter_Task_PriorityList;
import com.fennorio.adoddle.adapter.Adapter_Task_StatusList;
import com.fennorio.adoddle.constants.IAdoddleURLConstants;
import com.fennorio.adoddle.dialog.TaskAttachmentDialogueFragment;
import com.fennorio.adoddle.dialog.TaskDiscussionDialogueFragment;
import com.fennorio.adoddle.event.ChannelEvent;
import com.fennorio.adoddle.event.FilterVisibilityEvent;
import com.fennorio.adoddle.helper.AdoddleLog;
import com.fennorio.adoddle.interfaces.IDoublePane;
import com.fennorio.adoddle.listeners.IAttachment_Discussion_operationListener;
import com.fennorio.adoddle.listeners.IBaseTaskListener;
import com.fennorio.adoddle.listeners.IChatListener;
import com.fennorio.adoddle.listeners.NativeChangeListener;
import com.fennorio.adoddle.models.RequestVO;
import com.fennorio.adoddle.models.ResponseVO;
import com.fennorio.adoddle.models.discussion.Channel;
import com.fennorio.adoddle.models.discussion.ChatProjectVO;
import com.fennorio.adoddle.models.discussion.ChatUserVO;
import com.fennorio.adoddle.models.task.CreateTaskResponseTO;
import com.fennorio.adoddle.models.task.TaskAssigneeVO;
import com.fennorio.adoddle.models.task.TaskAttachmentVO;
import com.fennorio.adoddle.models.task.TaskDiscussionListTO;
import com.fennorio.adoddle.models.task.TaskDiscussionVO;
import com.fennorio.adoddle.models.task.TaskPriorityVO;
import com.fennorio.adoddle.models.task.TaskStatusVO;
import com.fennorio.adoddle.models.task.TaskVO;
import com.fennorio.adoddle.utilities.CommonUtilities;
import com.fennorio.adoddle.utilities.LocalizationUtilitiesKt;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mikhaellopez.circularimageview.CircularImageView;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.Predicate;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Implements NativeChangeListener so Task_BO replies land in updateChange, IChatListener so the
 * channel adapter can report picks through onChannelItemClick, and
 * IAttachment_Discussion_operationListener so the attachment and discussion dialogs can report
 * removals and clicks back here.
 */
public class CreateEditTaskFragment extends Fragment implements NativeChangeListener, View.OnClickListener,
        IChatListener, IAttachment_Discussion_operationListener {

    private Spinner spAssignee, spPriority, spStatus, spChannels;
    private CircularImageView ivUserImage;
    private TextView tvCreate, tvCancel, txtAttachments, txtDiscussion;
    private ImageView tvSendComment, ivAddAttachment;
    private EditText edtTitle, edtDescription, edtDate, edtDiscussion;
    /**
     * Id of the saved task; null while creating. It is set from the edited task in onCreate or
     * from the create reply, and once non-null the next save sends it as taskId and new
     * discussions are posted at once instead of queued.
     */
    private String taskID;
    /**
     * Holds the due date being edited; created in onCreate, seeded from the task in setValues,
     * changed by the date picker, and sent as epoch milliseconds in createOrUpdateTask.
     */
    private Calendar selectedCalendar;
    /**
     * Attachments added locally in this session; kept in step with mTaskAttachmentListTO on add
     * and remove.
     */
    private ArrayList<TaskAttachmentVO> attachmentList = new ArrayList<>();
    /**
     * Queue of attachments still to upload, filled by uploadDocuments and emptied as soon as the
     * upload request is sent, so the upload reply (operation 12) sees it empty.
     */
    private ArrayList<TaskAttachmentVO> notSyncedAttachmentList = new ArrayList<>();
    /**
     * Queue of discussions typed before the task existed; filled from the create reply and drained
     * from the front by addDiscussionToTaskParallelly, one post per run.
     */
    private ArrayList<TaskDiscussionVO> notSyncDiscussiontList = new ArrayList<>();
    /**
     * Discussions typed before the task existed, in addition to their entries in
     * mTaskDiscussionListVOs; removals through the dialog delete from both.
     */
    private ArrayList<TaskDiscussionVO> discussionList = new ArrayList<>();
    /**
     * Discussions shown in the count label and handed to the discussion dialog; holds local
     * unsynced entries until the discussion list reply (operation 7) replaces it with the server
     * list.
     */
    private ArrayList<TaskDiscussionVO> mTaskDiscussionListVOs = new ArrayList<>();

    /**
     * Chooses between the updated and created toast in finishTaskProcess; true from onCreate when
     * editing, and reset by uploadDocuments from whether taskID is set.
     */
    private boolean isUpdating;
    /**
     * Attachments shown in the count label and dialog: the server list from reply operation 8 plus
     * locally picked files marked unsynced. Stays null until one of those arrives, and
     * setAttachmentCount expects it non-null.
     */
    private ArrayList<TaskAttachmentVO> mTaskAttachmentListTO;
    /**
     * Priority, status and assignee lists parsed from replies 3, 2 and 11. The first two back
     * their spinners, so spinner positions index straight into them.
     */
    private ArrayList<TaskPriorityVO> mTaskPriorityVOS;
    private ArrayList<TaskStatusVO> mTaskStatusVOS;
    private ArrayList<TaskAssigneeVO> mUserActionVOS;
    /**
     * Parsed discussion list reply; only its discussions list is used, copied into
     * mTaskDiscussionListVOs.
     */
    private TaskDiscussionListTO mTaskDiscussionListTO;

    private Bundle bundle;
    private Activity mActivity;
    private View view;
    /**
     * Channels offered in the channel spinner, indexed by spinner position. Given through
     * setChannelList, the ChannelEvent, or the channel list reply; proceedChannelLogic removes
     * entries with status 4 from this same list.
     */
    private ArrayList<Channel> mChannels;
    private Adapter_Task_Chat_Channel mAdapter_chat_channel;
    private NestedScrollView scrollview;
    /**
     * Project id sent with most requests; set in onCreate and again whenever a channel is chosen.
     */
    private String strProjectId;
    /**
     * Starts at 0 and is only sent when above 0, so a task or channel without a dc id leaves the
     * key out of every request.
     */
    private int dcId;
    /**
     * Project passed by the host; used in onCreate only when neither a task nor a channel was
     * given.
     */
    private ChatProjectVO currentProjectVO;
    /**
     * currentChannelVO is the channel the task belongs to and whose id is sent on save; reply 17
     * replaces it with the full channel detail including members. selectedChannelVO records the
     * last channel clicked in the channel adapter.
     */
    private Channel currentChannelVO,selectedChannelVO;
    /**
     * Points at this fragment; handed to the dialogs so their removals and clicks come back to the
     * handlers below.
     */
    private IAttachment_Discussion_operationListener mIAttachment_discussion_operationListener;
    private boolean isFromDashBoard = false;
    /**
     * Assignee choices: channel members and moderators from reply 17 with duplicates dropped.
     * Positions in spAssignee index into this list, and validate and createOrUpdateTask read it by
     * position.
     */
    private ArrayList<ChatUserVO> mChatUserVOS = new ArrayList<>();
    private LinearLayout llChannel;
    /**
     * Set by the date picker when editing; the update request carries a due date only when this is
     * true, so an untouched date is left as the server has it.
     */
    private boolean isDateChanged;
    /**
     * Task being edited, given through setCurrentTaskVo before onCreate; null means a new task.
     */
    private TaskVO selectedTaskVO;
    /**
     * Host callbacks for success, cancel, adding and opening attachments; used without a null
     * check in onClick and finishTaskProcess.
     */
    private IBaseTaskListener mIBaseTaskListener;
    private LinearLayoutManager mLayoutManager, mLayoutManager2;
    private String currentChannelId;
    private String filteredProject;
    private Adapter_Task_AttachmentList mAdapter_task_attachmentList;
    private Adapter_Task_DiscussionList mAdapter_task_discussionList;
    /**
     * Read from the isDualPane boolean resource; when true the channel spinner is disabled and
     * ChannelEvent is ignored.
     */
    private boolean isDualPan;

    /**
     * Only the bundle travels as fragment arguments; the task, channel, project and channel list
     * come only through the setters below, which must run before onCreate.
     */
    public static CreateEditTaskFragment newInstance(Bundle bundle) {
        CreateEditTaskFragment createEditTaskFragment = new CreateEditTaskFragment();
        createEditTaskFragment.setArguments(bundle);
        return createEditTaskFragment;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        bundle = this.getArguments();
        mActivity = getActivity();
        mIAttachment_discussion_operationListener = this;
        setDateFormat = new SimpleDateFormat(LocalizationUtilitiesKt.getDateFormatByLocale(mActivity));
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Decides edit mode and the request context. The project id and dc id come from the task
        // first, otherwise from the channel, otherwise from the project. Example: a task with
        // project id P and no dc id gives strProjectId P and leaves dcId 0, so later requests omit
        // dcId. An exception is printed and the remaining steps here are skipped.
        super.onCreate(savedInstanceState);
        try {
            if (selectedTaskVO != null) {
                taskID = selectedTaskVO.getStrActionId();
                isUpdating = true;
            }
            if (selectedTaskVO != null) {
                if (selectedTaskVO.getProjectId() != null)
                    strProjectId = selectedTaskVO.getProjectId();
                // a task opened from a task push carries no dc id
                if (selectedTaskVO.getDcId() != null)
                    dcId = selectedTaskVO.getDcId();
            } else if (currentChannelVO != null) {
                if (currentChannelVO.getProjectDetails() != null && currentChannelVO.getProjectDetails().getProjectId() != null)
                    strProjectId = currentChannelVO.getProjectDetails().getProjectId();
                dcId = currentChannelVO.getDcId();
            } else if (currentProjectVO != null) {
                if (currentProjectVO.getProjectID() != null)
                    strProjectId = currentProjectVO.getProjectID();
                dcId =  currentProjectVO.getDcId();
            }
            // Defaults the due date to now; setValues later overwrites it with the task's due date
            // when editing, so this must run before onCreateView.
            selectedCalendar = Calendar.getInstance();
            // Read here because setLayout, called from onCreateView, decides the channel spinner's
            // state from it.
            isDualPan = mActivity.getResources().getBoolean(R.bool.isDualPane);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        // Pairs with the registration in onActivityCreated so ChannelEvent stops arriving once
        // detached.
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posts a FilterVisibilityEvent with false each time the form comes to the foreground,
        // asking listeners to hide the filter.
        EventBus.getDefault().post(new FilterVisibilityEvent(false));
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in a field and reused, so a recreated view keeps the entered
        // text and setLayout runs only once; an inflate failure is printed and null is returned.
        if (view == null) {
            try {
                view = inflater.inflate(R.layout.fragment_create_task, container, false);
                setLayout();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return view;
    }
    /**
     * Binds the widgets, wires click handlers to onClick and the channel selection handler, then
     * fills the fields through setValues. Needs view, isDualPan and selectedCalendar already set.
     */
    private void setLayout() {
        edtTitle = view.findViewById(R.id.edtTitle);
        edtDescription = view.findViewById(R.id.edtDescription);
        edtDiscussion = view.findViewById(R.id.edtDiscussion);
        edtDate = view.findViewById(R.id.edtStartDate);
        spAssignee = view.findViewById(R.id.spAssignee);
        spPriority = view.findViewById(R.id.spPriority);
        spStatus = view.findViewById(R.id.spStatus);
        ivUserImage = view.findViewById(R.id.ivUserImage);
        ivAddAttachment = view.findViewById(R.id.ivAddAttachment);
        tvSendComment = view.findViewById(R.id.txtSend);
        tvCreate = view.findViewById(R.id.tvCreate);
        tvCancel = view.findViewById(R.id.tvCancel);
        scrollview=view.findViewById(R.id.scrollview);
        spChannels = view.findViewById(R.id.spChannel);
        llChannel = view.findViewById(R.id.llChannel);
        txtAttachments = view.findViewById(R.id.txtAttachments);
        txtDiscussion = view.findViewById(R.id.txtDiscussion);

        txtAttachments.setOnClickListener(this);
        txtDiscussion.setOnClickListener(this);

        // Channel can only be chosen in single pane while creating: dual pane always disables it,
        // and single pane disables it once a task id exists at layout time.
        if(isDualPan){
            spChannels.setEnabled(false);
        }else{
            if(taskID==null){
                spChannels.setEnabled(true);
            }else{
                spChannels.setEnabled(false);
            }
        }

        // Fires when the channel selection changes, including selections made by code in
        // proceedChannelLogic and onChannelItemClick; it switches the project and dc context to
        // that channel and asks for its members.
        spChannels.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(mChannels!=null){
                    currentChannelVO = mChannels.get(position);
                    if( currentChannelVO!=null){
                        dcId =  currentChannelVO.getDcId();
                        if ( currentChannelVO.getProjectDetails() != null &&  currentChannelVO.getProjectDetails().getProjectId() != null)
                            strProjectId =  currentChannelVO.getProjectDetails().getProjectId();
                    }
                    // Assignee stays disabled until the channel detail reply (operation 17)
                    // refills and enables it, so no member of the previous channel can be chosen.
                    spAssignee.setEnabled(false);
                    getAssignUserList();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        tvCancel.setOnClickListener(this);
        tvCreate.setOnClickListener(this);
        tvSendComment.setOnClickListener(this);
        edtDate.setOnClickListener(this);
        ivAddAttachment.setOnClickListener(this);

        setValues();
    }

    /**
     * Sets the button label to update or create and shows the user picture; when editing it copies
     * title, notes and due date from the task, otherwise it shows today's date.
     */
    private void setValues() {
        if(selectedTaskVO!=null && selectedTaskVO.getStrActionId()!=null){
            tvCreate.setText(mActivity.getString(R.string.update));
        }else
            tvCreate.setText(mActivity.getString(R.string.btn_create));
        ivUserImage.setImageBitmap(CommonUtilities.getUserBitmap(mActivity));

        if (selectedTaskVO != null) {
            edtTitle.setText(selectedTaskVO.getTitle());
            edtDescription.setText(selectedTaskVO.getActionNotes());
            try{
                String tempDate;
                // A positive millisecond due date wins; otherwise the string due date is used
                // after getDateWithoutHash. The shown text is parsed back with setDateFormat to
                // seed the picker; a parse failure keeps the text but leaves selectedCalendar at
                // now.
                if(selectedTaskVO.getDueDateInMS() > 0){
                    tempDate = LocalizationUtilitiesKt.getDateFromMillisecondAsPerLocale(mActivity,selectedTaskVO.getDueDateInMS());
                } else {
                    tempDate = LocalizationUtilitiesKt.getDateWithoutHash(selectedTaskVO.getDueDate());
                }
                edtDate.setText(tempDate);
                Date date = setDateFormat.parse(tempDate);
                selectedCalendar.setTime(date);
                // HOUR is the 12-hour field, so a parsed date at midnight becomes 6 AM on that day
                // before its milliseconds are ever sent.
                selectedCalendar.set(Calendar.HOUR, 6);
            }catch (ParseException e) {
                e.printStackTrace();
            }

        }else{
            // New task: shows the current date in the locale format as the default due date.
            String tempDate = setDateFormat.format(new Date(selectedCalendar.getTimeInMillis()));
            if (edtDate != null) {
                edtDate.setText(tempDate);
            }
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try{
            // The guard avoids registering twice when this callback runs again for the same
            // instance.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            getPriorityList();
            getStatusList();
            if (strProjectId != null) {
                // Assignee stays disabled in every case until channel members arrive.
                spAssignee.setEnabled(false);
            }
            spAssignee.setEnabled(false);
            // A channel list from the host is used as is; otherwise it is fetched and reply
            // operation 1 calls proceedChannelLogic.
            if(mChannels!=null)
                proceedChannelLogic();
            else
                getChannelList();
            // Only a task that already has a server id can have stored discussions and
            // attachments.
            if(selectedTaskVO!=null && selectedTaskVO.getStrActionId()!=null){
                getDiscussionList();
                getAttachmentList();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Fills the channel spinner and picks the starting channel: the task's channel when editing,
     * the host's current channel, or else the first channel. Runs on the UI thread because it is
     * reached from reply and event callbacks.
     */
    private void proceedChannelLogic() {

        mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        // The spinner is null when this runs before onCreateView,
                                        // such as a ChannelEvent arriving early; the list stays in
                                        // mChannels, and onActivityCreated calls this again
                                        // because mChannels is then non-null.
                                        if(spChannels==null){
                                            return;
                                        }

                                        if(mChannels!=null){
                                            // Removes channels with status 4 from mChannels in
                                            // place through the iterator, so the spinner never
                                            // shows them and positions stay aligned with the list.
                                            Iterator<Channel> iterator=mChannels.iterator();
                                            while (iterator.hasNext()) {
                                                Channel channelVO = iterator.next();
                                                if (channelVO.getChannelStatus() == 4) {
                                                    iterator.remove();
                                                }
                                            }
                                        }

                                        try{
                                            mAdapter_chat_channel = new Adapter_Task_Chat_Channel(mActivity,mChannels,CreateEditTaskFragment.this);
                                            spChannels.setAdapter(mAdapter_chat_channel);
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }

                                        // Matches channels by the integer before the first "$$" in
                                        // the channel id; for example "123$$x" matches a task
                                        // resource id of 123. These two branches only move the
                                        // selection, and the selection listener from setLayout
                                        // then loads members.
                                        if(selectedTaskVO!=null && selectedTaskVO.getResourceId()!=null){
                                            for (int index = 0; index < mChannels.size(); index++) {
                                                if(Integer.parseInt(mChannels.get(index).getChannelId().split("\\$\\$")[0])==selectedTaskVO.getResourceId()){
                                                    spChannels.setSelection(index);
                                                    currentChannelVO = mChannels.get(index);
                                                    break;
                                                }
                                            }
                                        }else if(currentChannelVO!=null && currentChannelVO.getChannelId()!=null){
                                            for (int index = 0; index < mChannels.size(); index++) {
                                                if(Integer.parseInt(mChannels.get(index).getChannelId().split("\\$\\$")[0])==Integer.parseInt(currentChannelVO.getChannelId().split("\\$\\$")[0])){
                                                    spChannels.setSelection(index);
                                                    break;
                                                }
                                            }
                                        }else{
                                            if(mChannels.size()>0){
                                                currentChannelVO = mChannels.get(0);
                                                if (currentChannelVO !=null) {
                                                    dcId = currentChannelVO.getDcId();
                                                    if (currentChannelVO.getProjectDetails() != null && currentChannelVO.getProjectDetails().getProjectId() != null)
                                                        strProjectId = currentChannelVO.getProjectDetails().getProjectId();
                                                    getAssignUserList();
                                                    spAssignee.setEnabled(false);
                                                }
                                            }
                                        }
                                    }
                                });
    }

    /**
     * Asks for the logged-in user's channels, sending project id "-1" and hashing check "false" as
     * given values; the reply is handled as operation 1.
     */
    private void getChannelList() {
        HashMap<String, Object> channelListParams = new HashMap<>();
        channelListParams.put("userId", CommonUtilities.getLoginVO(mActivity).getUsp().getUser_id());
        channelListParams.put("hashedProjectId", "-1");
        channelListParams.put("checkHashing", "false");
        Task_BO.getChannelList( this,
                channelListParams, false);

    }

    /**
     * Requests the current channel's detail with members; the reply is handled as operation 17,
     * which fills the assignee spinner. Needs currentChannelVO set.
     */
    private void getAssignUserList() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("channelId", currentChannelVO.getChannelId());

        if (strProjectId != null)
            params.put("projectId", strProjectId);
        if (dcId > 0)
            params.put("dcId", dcId);

        Task_BO.getTaskChannelDetail( this, params, false);
    }
    /**
     * Requests the saved task's attachments for the current project and dc; the reply is handled
     * as operation 8. Needs selectedTaskVO set.
     */
    private void getAttachmentList() {
        HashMap<String, Object> params = new HashMap<>();
        if (strProjectId != null)
            params.put("projectId", strProjectId);
        if (dcId > 0)
            params.put("dcId", dcId);

        params.put("taskId", selectedTaskVO.getStrActionId());
        params.put("userId", CommonUtilities.getUsp(mActivity).getUser_id());

        Task_BO.getTaskAttachmentList( this, params, false);
    }

    /**
     * Requests the first 50 discussions of the task starting at offset 0; the task id falls back
     * from the edited task to taskID and then to an empty string. Handled as operation 7, and also
     * used to refresh after a discussion is added.
     */
    private void getDiscussionList() {
        HashMap<String, Object> params = new HashMap<>();
        if (strProjectId != null)
            params.put("projectId", strProjectId);
        if (dcId > 0)
            params.put("dcId", dcId);

        params.put("taskId", selectedTaskVO != null ?
                selectedTaskVO.getStrActionId() :
                taskID != null ? taskID : "");
        params.put("startsFrom", 0);
        params.put("limit", 50);
        params.put("loadDiscussions", -1);

        Task_BO.getTaskDiscussionList( this, params, false);
    }

    /**
     * No parameters are sent; the reply is handled as operation 2 and fills the status spinner.
     */
    private void getStatusList() {
        HashMap<String, Object> params = new HashMap<>();

        Task_BO.getTaskStatusList( this, params, false);
    }

    /**
     * No parameters are sent; reply operation 3 fills the priority spinner.
     */
    private void getPriorityList() {
        HashMap<String, Object> params = new HashMap<>();

        Task_BO.getTaskPriorityList( this,  params, false);
    }

    /**
     * Must be called before onCreate: edit mode, the task id and the project context are read from
     * it there.
     */
    public void setCurrentTaskVo(TaskVO selectedTaskVO) {
        this.selectedTaskVO = selectedTaskVO;
    }

    /**
     * Must be set before the user presses cancel or add attachment, or a save completes, since
     * those calls do not check for null.
     */
    public void setBaseTaskListener(IBaseTaskListener listener) {
        mIBaseTaskListener = listener;
    }

    /**
     * Locale date pattern built in onAttach; formats and parses the due dates shown in this form.
     */
    SimpleDateFormat setDateFormat;

    @Override
    public void updateChange(final String responseData, final ResponseVO responseVO) {
        Log.d("LOG", "Response for Channel List|| " + responseData);
        try {
            mActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    try {
                        switch (responseVO.getBUSINESS_CATEGORY()) {
                        /***************************task**************************************/
                            case "9":

                                switch (responseVO.getBUSINESS_TASK_TYPE()) {

                                    case "2":

                                        switch (responseVO.getOPERATION_TYPE()) {

                                            // task created or updated
                                            case "4":
                                                AdoddleLog.v("LOG", "Create response" + responseData);

                                                // Only a successful save continues the chain; on
                                                // failure nothing changes, so the form stays open
                                                // with its data.
                                                if (responseVO.getSUCCESS().equalsIgnoreCase("true")) {
                                                    Type type = new TypeToken<CreateTaskResponseTO>() {
                                                    }.getType();
                                                    CreateTaskResponseTO mCreateTaskResponse = new Gson()
                                                            .fromJson(responseData, type);
                                                    // From here on the task exists; queued discussions
                                                    // and attachments are sent against this id.
                                                    taskID = mCreateTaskResponse.getTaskId();

                                                    synchronized (this) {
                                                        // Unsynced local discussions are copied into the
                                                        // send queue. Because addDiscussionToTaskParallelly
                                                        // waits 1500 ms before its first post, the queue is
                                                        // still non-empty at the check below, so per create
                                                        // reply uploadDocuments is reached once, either here
                                                        // or after the last discussion post.
                                                        if (mTaskDiscussionListVOs != null && mTaskDiscussionListVOs.size() > 0) {
                                                            for (TaskDiscussionVO item : mTaskDiscussionListVOs) {
                                                                if (!item.isSynced()) {
                                                                    notSyncDiscussiontList.add(item);
                                                                }
                                                            }
                                                            if (notSyncDiscussiontList.size() > 0) {
                                                                // add discussions to task
                                                                addDiscussionToTaskParallelly();
                                                            }
                                                        }
                                                        if (notSyncDiscussiontList.size() == 0) {
                                                            // file to upload
                                                            uploadDocuments();
                                                        }
                                                    }
                                                }
                                                break;

                                            // discussion added to task
                                            case "5":
                                                AdoddleLog
                                                        .v("LOG", "Discussion Response" + responseData);

                                                // For a task that was being edited, the shown
                                                // discussions are reloaded so the new one appears
                                                // and the count updates.
                                                if (taskID != null &&
                                                        isUpdating) {
                                                    getDiscussionList(); // update list
                                                }
                                                if (responseVO.getRESPONSE_DATA().getPARAMDATA() != null) {
                                                    HashMap<String, Object> map = new Gson()
                                                            .fromJson(responseVO.getRESPONSE_DATA().getPARAMDATA(), HashMap.class);
                                                    if (map != null && map.get("fromUpdate") != null && map.get("fromUpdate") instanceof Boolean) {
                                                        Boolean bool = (Boolean) map.get("fromUpdate");
                                                        return;
                                                    }

                                                }
                                                break;

                                            // files uploaded
                                            case "12":
                                                // The upload reply finishes the save only when both
                                                // queues are empty; uploadFileTOServer clears the
                                                // file queue as it sends, and discussions are
                                                // drained before uploads start.
                                                if (notSyncedAttachmentList.size() == 0 && notSyncDiscussiontList.size() == 0) {
                                                    finishTaskProcess();
                                                }
                                                break;

                                            // channel list
                                            case "1":
                                                // Channel list reply; the parsed list is handed to
                                                // proceedChannelLogic, which filters it and fills
                                                // the spinner.
                                                Type type = new TypeToken<ArrayList<Channel>>() {
                                                }.getType();
                                                mChannels = new Gson().fromJson(responseData, type);
                                                if (mChannels != null) {
                                                    mActivity.runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            proceedChannelLogic();
                                                        }
                                                    });
                                                }
                                                break;

                                            // channel detail with members
                                            case "17":
                                                // Members and moderators are merged and passed
                                                // through a HashSet, which drops entries ChatUserVO
                                                // treats as equal; the resulting order follows the
                                                // set's iteration rather than the server's. The
                                                // spinner is then enabled and preselects the task's
                                                // recipient when editing, otherwise the logged-in
                                                // user, compared by the integer before "$$" in the
                                                // user id.
                                                mChatUserVOS.clear();
                                                type = new TypeToken<Channel>() {
                                                }.getType();
                                                // currentChannelVO is replaced with this detailed
                                                // channel, so later saves and discussion posts use
                                                // its channel id.
                                                currentChannelVO = new Gson().fromJson(responseData, type);
                                                if (currentChannelVO.getMembers() != null)
                                                    mChatUserVOS.addAll(currentChannelVO.getMembers());
                                                if (currentChannelVO.getModerators() != null)
                                                    mChatUserVOS.addAll(currentChannelVO.getModerators());
                                                Set<ChatUserVO> set = new HashSet<>();
                                                set.addAll(mChatUserVOS);
                                                mChatUserVOS.clear();
                                                mChatUserVOS.addAll(set);
                                                AdoddleLog.v("LOG", "User List || " + mChatUserVOS.size());
                                                Adapter_Task_AssigneeUserList mAdapter = new Adapter_Task_AssigneeUserList(
                                                        mActivity, mChatUserVOS);
                                                spAssignee.setAdapter(mAdapter);
                                                spAssignee.setEnabled(true);
                                                if (selectedTaskVO != null && selectedTaskVO.getRecipientId() != null) {
                                                    for (int index = 0; index < mChatUserVOS.size(); index++) {
                                                        // Example: user id "45$$abc" is selected when the
                                                        // task's recipient id is 45.
                                                        if (Integer.parseInt(mChatUserVOS.get(index).getUserId().split("\\$\\$")[0]) == selectedTaskVO.getRecipientId()) {
                                                            spAssignee.setSelection(index);
                                                            break;
                                                        }
                                                    }
                                                } else {
                                                    for (int index = 0; index < mChatUserVOS.size(); index++) {
                                                        if (Integer.parseInt(mChatUserVOS.get(index).getUserId().split("\\$\\$")[0]) == Integer.parseInt(CommonUtilities.getUserID(mActivity))) {
                                                            spAssignee.setSelection(index);
                                                            break;
                                                        }
                                                    }
                                                }
                                                break;

                                            // assignee list
                                            case "11":
                                                // Assignee list reply; parsed into mUserActionVOS,
                                                // while the assignee spinner itself is filled from
                                                // channel members in operation 17.
                                                AdoddleLog.v("LOG", "assignee List" + responseData);
                                                type = new TypeToken<ArrayList<TaskAssigneeVO>>() {
                                                }.getType();
                                                mUserActionVOS = new Gson().fromJson(responseData, type);
                                                break;

                                            // attachment list
                                            case "8":
                                                // Attachment list reply replaces
                                                // mTaskAttachmentListTO as a whole and refreshes the
                                                // count label.
                                                AdoddleLog.v("LOG", "attachement List" + responseData);
                                                type = new TypeToken<ArrayList<TaskAttachmentVO>>() {
                                                }.getType();
                                                mTaskAttachmentListTO = new Gson().fromJson(responseData, type);
                                                setAttachmentCount();
                                                break;

                                            // discussion list
                                            case "7":
                                                // Discussion list reply replaces the shown
                                                // discussions with the server list and refreshes the
                                                // count.
                                                AdoddleLog.v("LOG", "discussion List" + responseData);
                                                type = new TypeToken<TaskDiscussionListTO>() {
                                                }.getType();
                                                mTaskDiscussionListTO = new Gson().fromJson(responseData, type);
                                                mTaskDiscussionListVOs = mTaskDiscussionListTO
                                                        .getDiscussionsList();
                                                setDiscussionCount();
                                                break;

                                            // status list
                                            case "2":
                                                // Status list reply fills the spinner; when editing
                                                // and the task has a non-zero status id the matching
                                                // entry is preselected, otherwise the spinner keeps
                                                // its first entry.
                                                type = new TypeToken<ArrayList<TaskStatusVO>>() {
                                                }.getType();
                                                mTaskStatusVOS = new Gson().fromJson(responseData, type);
                                                Adapter_Task_StatusList adapter_task_statusList = new Adapter_Task_StatusList(
                                                        mActivity, mTaskStatusVOS);
                                                spStatus.setAdapter(adapter_task_statusList);

                                                if (selectedTaskVO != null && selectedTaskVO.getResourceStatusId() != 0) {
                                                    for (int index = 0; index < mTaskStatusVOS.size(); index++) {
                                                        if (mTaskStatusVOS.get(index).getStatusId() == selectedTaskVO.getResourceStatusId()) {
                                                            spStatus.setSelection(index);
                                                            break;
                                                        }
                                                    }
                                                }
                                                break;

                                            // priority list
                                            case "3":
                                                // Priority list reply; the task's Integer priority
                                                // id is unboxed for comparison with each entry's id,
                                                // and the first match is selected.
                                                AdoddleLog.v("LOG", "Priority List" + responseData);
                                                type = new TypeToken<ArrayList<TaskPriorityVO>>() {
                                                }.getType();
                                                mTaskPriorityVOS = new Gson().fromJson(responseData, type);
                                                Adapter_Task_PriorityList adapter_task_priorityList = new Adapter_Task_PriorityList(
                                                        mActivity, mTaskPriorityVOS);
                                                spPriority.setAdapter(adapter_task_priorityList);

                                                if (selectedTaskVO != null && selectedTaskVO.getPriorityId() != null) {
                                                    for (int index = 0; index < mTaskPriorityVOS.size(); index++) {
                                                        if (mTaskPriorityVOS.get(index)
                                                                .getPriorityId() == selectedTaskVO.getPriorityId().intValue()) {
                                                            spPriority.setSelection(index);
                                                            break;
                                                        }
                                                    }
                                                }
                                                break;
                                        }
                                }
                        }
                    } catch(Exception e){
                          e.printStackTrace();
                    }
                }
            });
        }catch (Exception ignored){
            ignored.printStackTrace();
        }
    }

    /**
     * Shows the updated or created toast depending on isUpdating, then tells the host listener the
     * save chain has finished.
     */
    private void finishTaskProcess() {
        if (isUpdating) {
            CommonUtilities.showToast(mActivity,
                    mActivity.getString(R.string.task_updated_successfully_message),
                    Toast.LENGTH_SHORT);
        } else {
            CommonUtilities.showToast(mActivity,
                    mActivity.getString(R.string.task_created_successfully_message),
                    Toast.LENGTH_SHORT);
        }
        mIBaseTaskListener.onTaskCreatedSuccessfully();
    }

    /**
     * Moves unsynced attachments into the upload queue and schedules the upload. When the
     * attachment list is non-empty but already all synced, uploadFileTOServer still runs and
     * finishes through its empty-queue branch; with no attachments and nothing queued, it finishes
     * at once. Afterwards the button and isUpdating follow whether a task id exists.
     */
    private void uploadDocuments() {
        if (mTaskAttachmentListTO != null && mTaskAttachmentListTO.size() > 0) {
            for (TaskAttachmentVO item : mTaskAttachmentListTO) {
                if (!item.isSynced()) {
                    notSyncedAttachmentList.add(item);
                }
            }
            uploadFileTOServer();
        } else if (notSyncedAttachmentList.size() == 0 && notSyncDiscussiontList.size() == 0) {
            finishTaskProcess();
        }
        // After a successful create taskID is set, so the button becomes update and a second press
        // sends the task id instead of creating again.
        if (taskID != null) {
            isUpdating = true;
            tvCreate.setText(mActivity.getString(R.string.update));
        } else {
            isUpdating = false;
            tvCreate.setText(mActivity.getString(R.string.create));
        }
    }

    /**
     * After 1500 ms on the main thread, sends every queued file path in one upload request with
     * the upload and save endpoints, sender, project, dc, task id and current time. With an empty
     * queue, or if building the request throws, it finishes the save directly.
     */
    private void uploadFileTOServer() {
        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {

                try {
                    if (notSyncedAttachmentList.size() > 0) {
                        ArrayList<String> pathList = new ArrayList<>();
                        for (TaskAttachmentVO item : notSyncedAttachmentList) {
                            pathList.add(item.getAttachmentPath());
                        }
                        HashMap<String, Object> mParams = new HashMap<>();
                        mParams.put("HOST_URL", IAdoddleURLConstants.TASK_ATTACHMENT_UPLOAD);
                        mParams.put("FILE_PATH", pathList);
                        mParams.put("SAVE_URL", IAdoddleURLConstants.TASK_ATTACHMENT_SAVE);
                        mParams.put("sender.userId", CommonUtilities.getUsp(mActivity)
                                .getUser_id());

                        if(strProjectId != null){
                            mParams.put("projectId", strProjectId);
                        }
                        if(dcId > 0){
                            mParams.put("dcId", dcId);
                        }

                        mParams.put("taskId", taskID);
                        mParams.put("timeMilliSeconds", System.currentTimeMillis());
                        AdoddleLog.v("Log", "adding attachment || "
                                + notSyncedAttachmentList.get(0).getFileName());
                        Task_BO.uploadFiles(CreateEditTaskFragment.this, mParams, true);
                        // Cleared right after sending so the upload reply (operation 12) finds the
                        // queue empty and finishes the save.
                        notSyncedAttachmentList.clear();
                    } else {
                        mHandler.removeCallbacks(this);
                        finishTaskProcess();
                    }
                } catch (Exception ignored) {
                    ignored.printStackTrace();
                    mHandler.removeCallbacks(this);
                    finishTaskProcess();
                }
            }
        }, 1500);
    }

    /**
     * Posts queued discussions one per run on the main thread: first after 1500 ms, then every 100
     * ms, each run sending the head of the queue and removing it. With three queued, posts go out
     * at about 1500, 1600 and 1700 ms, and at about 1800 ms the empty queue triggers
     * uploadDocuments.
     */
    private void addDiscussionToTaskParallelly() {
        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {

                try {
                    if (notSyncDiscussiontList.size() > 0) {
                        HashMap<String, Object> mParams = new HashMap<String, Object>();
                        if (strProjectId != null)
                            mParams.put("projectId", strProjectId);
                        if (dcId > 0)
                            mParams.put("dcId", dcId);
                        mParams.put("channelId", currentChannelVO.getChannelId());
                        mParams.put("content", notSyncDiscussiontList.get(0).getContent());
                        HashMap<String, String> mTaskVO = new HashMap<String, String>();
                        mTaskVO.put("taskId", taskID);
                        mParams.put("task", mTaskVO);
                        // fromUpdate false marks posts made as part of the create chain;
                        // addDiscussionToTask sends true.
                        mParams.put("fromUpdate", false);
                        AdoddleLog.v("Log", "adding discussions || "
                                + notSyncDiscussiontList.get(0).getContent());
                        Task_BO.addDiscussionToTask(CreateEditTaskFragment.this, mParams, true);
                        notSyncDiscussiontList.remove(0);
                        mHandler.postDelayed(this, 100);
                    } else {
                        uploadDocuments();
                        mHandler.removeCallbacks(this);
                    }
                } catch (Exception ignored) {
                    // On any failure the chain moves on to the uploads instead of sending further
                    // discussions.
                    ignored.printStackTrace();
                    uploadDocuments();
                    mHandler.removeCallbacks(this);
                }
            }
        }, 1500);

    }

    /**
     * Sends only the description with the task id and the project id from the given create reply,
     * through the same createUpdateTask call used for saving.
     */
    private void saveDescription(CreateTaskResponseTO mCreateTaskResponse) {
        HashMap<String, Object> mParams = new HashMap<String, Object>();
        mParams.put("taskDescription", edtDescription.getText().toString());
        mParams.put("taskId", taskID);
        if (mCreateTaskResponse.getProjectId() != null)
            mParams.put("projectId", mCreateTaskResponse.getProjectId());
        if (dcId > 0)
            mParams.put("dcId", mCreateTaskResponse.getProjectId());
        Task_BO.createUpdateTask( this, mParams, true);
    }

    @Override
    public ProgressBar showProgressBar(RequestVO requestVO) {
        // The parent fragment must implement IDoublePane; the progress bar comes from its right
        // pane, and a parent of another type throws ClassCastException.
        return ((IDoublePane)getParentFragment()).showRightProgressBar(requestVO);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Hides the soft keyboard when the fragment stops; skipped if it was never attached.
        if(mActivity!=null)
            CommonUtilities.hideKeyboard(mActivity,null);
    }

    @Override
    public void onClick(View v) {
        // Routes clicks from the date field, cancel, save, send, the two count labels and the
        // add-attachment icon.
        switch (v.getId()) {
            case R.id.edtStartDate:
                openDatePicker();
                break;

            case R.id.tvCancel:
                CommonUtilities.hideKeyboard(mActivity,v);
                mIBaseTaskListener.onEditTaskCancelClick();
                break;

            case R.id.tvCreate:
                // Save runs only after validate passes; the reply then continues in updateChange
                // operation 4.
                if (!validate()) {
                    return;
                }
                createOrUpdateTask();
                break;

            case R.id.txtSend:
                // Blank text is ignored, but the input is cleared in both cases.
                if (edtDiscussion.getText() != null
                        && !edtDiscussion.getText().toString().isEmpty()) {
                    addDiscussionToTask();
                }
                edtDiscussion.setText("");
                break;


            case R.id.txtDiscussion:

            // The dialog gets the same list instance and this fragment as listener, so removals
            // there go through onDiscussionRemove and change this list. Nothing opens when there
            // are no discussions; the dialog uses the parent fragment's child manager.
            if (mTaskDiscussionListVOs != null && mTaskDiscussionListVOs.size() > 0) {
                TaskDiscussionDialogueFragment taskDiscussionDialogueFragment=new TaskDiscussionDialogueFragment();
                taskDiscussionDialogueFragment.setDiscussionsData(mTaskDiscussionListVOs);
                taskDiscussionDialogueFragment.setListListener(mIAttachment_discussion_operationListener);
                taskDiscussionDialogueFragment.show(getParentFragment().getChildFragmentManager(),null);
            }
            break;

            case R.id.txtAttachments:
                // Same for attachments: the dialog shares mTaskAttachmentListTO, removals return
                // through onAttachmentRemove, and nothing opens on an empty or null list.
                if (mTaskAttachmentListTO != null && mTaskAttachmentListTO.size() > 0) {
                    TaskAttachmentDialogueFragment taskAttachmentDialogueFragment = new TaskAttachmentDialogueFragment();
                    taskAttachmentDialogueFragment.setAttachmentData(mTaskAttachmentListTO);
                    taskAttachmentDialogueFragment.setListListener(mIAttachment_discussion_operationListener);
                    taskAttachmentDialogueFragment.show(getParentFragment().getChildFragmentManager(), null);
                }
            break;

            case R.id.ivAddAttachment:
                // Picking files is left to the host; chosen paths enter this form through
                // OnAttachItemAddded.
                mIBaseTaskListener.onAddAttachmentClick();
                break;
        }
    }

    /**
     * Checks title, assignee, status, priority, channel and due date in that order; the first
     * failure shows its toast, scrolls some fields into view and returns false. The scroll offset
     * is the spinner's top plus its grandparent's top, and a blank title also scrolls to the
     * assignee row.
     */
    private boolean validate() {
        if(edtTitle !=null){
            if(edtTitle.getText()==null){
                int scrollValue = ((View)spAssignee.getParent().getParent()).getTop() + spAssignee.getTop();
                CommonUtilities.showToast(mActivity,getString(R.string.title_should_not_be_blank),Toast.LENGTH_SHORT);
                scrollview.scrollTo(0, scrollValue);
                return false;
            }else if(edtTitle.getText().toString().isEmpty()){
                int scrollValue = ((View)spAssignee.getParent().getParent()).getTop() + spAssignee.getTop();
                CommonUtilities.showToast(mActivity,getString(R.string.title_should_not_be_blank),Toast.LENGTH_SHORT);
                scrollview.scrollTo(0, scrollValue);
                return false;
            }
        }
        if(spAssignee!=null){
            // Assignee fails when the list is null, the position is -1 (nothing selected) or at or
            // past the list size, or the item there is null. Example: three members and position 3
            // fails; one member at position 0 passes.
            int scrollValue = ((View)spAssignee.getParent().getParent()).getTop() + spAssignee.getTop();
            if(mChatUserVOS==null){
                scrollview.scrollTo(0, scrollValue);
                CommonUtilities.showToast(mActivity,getString(R.string.please_select_assignee),Toast.LENGTH_SHORT);
                return false;
            }else if(mChatUserVOS.size()>spAssignee.getSelectedItemPosition() && spAssignee.getSelectedItemPosition()!=-1){
                if(mChatUserVOS.get(spAssignee.getSelectedItemPosition())==null){
                    scrollview.scrollTo(0, scrollValue);
                    CommonUtilities.showToast(mActivity,getString(R.string.please_select_assignee),Toast.LENGTH_SHORT);
                    return false;
                }
            }else if(mChatUserVOS.size()<=spAssignee.getSelectedItemPosition() || spAssignee.getSelectedItemPosition()==-1){
                scrollview.scrollTo(0, scrollValue);
                CommonUtilities.showToast(mActivity,getString(R.string.please_select_assignee),Toast.LENGTH_SHORT);
                return false;
            }
        }

        if(spStatus!=null){
            // Status fails on a null list, a null selected item or a position at or past the list
            // size; priority below follows the same rules.
            if(mTaskStatusVOS==null){
                CommonUtilities.showToast(mActivity,getString(R.string.please_select_status),Toast.LENGTH_SHORT);
                return false;
            }
            else if(mTaskStatusVOS.size()>spStatus.getSelectedItemPosition() && spStatus.getSelectedItemPosition()!=-1){
                if(mTaskStatusVOS.get(spStatus.getSelectedItemPosition())==null){
                    CommonUtilities.showToast(mActivity,getString(R.string.please_select_status),Toast.LENGTH_SHORT);
                    return false;
                }
            }else if(mTaskStatusVOS.size()<=spStatus.getSelectedItemPosition()){
                CommonUtilities.showToast(mActivity,getString(R.string.please_select_status),Toast.LENGTH_SHORT);
                return false;
            }
        }

        if(spPriority !=null){
            if(mTaskPriorityVOS==null){
                CommonUtilities.showToast(mActivity,getString(R.string.please_select_priority),Toast.LENGTH_SHORT);
                return false;
            }else if(mTaskPriorityVOS.size()>spPriority.getSelectedItemPosition() && spPriority.getSelectedItemPosition()!=-1){
                if(mTaskPriorityVOS.get(spPriority.getSelectedItemPosition())==null){
                    CommonUtilities.showToast(mActivity,getString(R.string.please_select_priority),Toast.LENGTH_SHORT);
                    return false;
                }
            }else if(mTaskPriorityVOS.size()<=spPriority.getSelectedItemPosition()){
                CommonUtilities.showToast(mActivity,getString(R.string.please_select_priority),Toast.LENGTH_SHORT);
                return false;
            }
        }
        if(spChannels!=null){
            // Channel follows the same rules and scrolls to the channel row on failure.
            int scrollValue = ((View)spChannels.getParent().getParent()).getTop() + spChannels.getTop();
            if(mChannels==null){
                CommonUtilities.showToast(mActivity,getString(R.string.please_select_channel),Toast.LENGTH_SHORT);
                scrollview.scrollTo(0, scrollValue);
                return false;
            }else if(  mChannels.size()>spChannels.getSelectedItemPosition() && spChannels.getSelectedItemPosition()!=-1){
                if(  mChannels.get(spChannels.getSelectedItemPosition())==null){
                    CommonUtilities.showToast(mActivity,getString(R.string.please_select_channel),Toast.LENGTH_SHORT);
                    scrollview.scrollTo(0, scrollValue);
                    return false;
                }
            }else if(  mChannels.size()<=spChannels.getSelectedItemPosition()){
                CommonUtilities.showToast(mActivity,getString(R.string.please_select_channel),Toast.LENGTH_SHORT);
                scrollview.scrollTo(0, scrollValue);
                return false;
            }
        }
        if(edtDate!=null){
            // The due date field must hold some text; its value is not re-parsed here.
            if(edtDate.getText()==null){
                CommonUtilities.showToast(mActivity,getString(R.string.please_select_due_date),Toast.LENGTH_SHORT);
                return false;
            }else if(edtDate.getText().toString().isEmpty()){
                CommonUtilities.showToast(mActivity,getString(R.string.please_select_due_date),Toast.LENGTH_SHORT);
                return false;
            }
        }
        return true;
    }

    /**
     * Opens on the selectedCalendar day; the minimum date is now minus one second, so today stays
     * pickable while earlier days are blocked.
     */
    private void openDatePicker() {
        DatePickerDialog datePickerDialog = new DatePickerDialog(
                mActivity,
                date,
                selectedCalendar.get(Calendar.YEAR),
                selectedCalendar.get(Calendar.MONTH),
                selectedCalendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        datePickerDialog.show();
    }

    /**
     * Applies the picked year, month and day to selectedCalendar, keeping its time of day. When
     * editing, the picked date formatted with setDateFormat is compared case-insensitively with
     * the server date string; picking the original date again sets isDateChanged back to false,
     * and a task with no due date at all counts as changed.
     */
    private final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            try {
                selectedCalendar.set(Calendar.YEAR, year);
                selectedCalendar.set(Calendar.MONTH, monthOfYear);
                selectedCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                if (selectedTaskVO != null) {
                    String user_selected = setDateFormat.format(selectedCalendar.getTime());
                    if(selectedTaskVO.getDueDateInMS() > 0){
                        String serverDate  = LocalizationUtilitiesKt.getDateFromMillisecondAsPerLocale(mActivity,selectedTaskVO.getDueDateInMS());
                        isDateChanged = !serverDate.equalsIgnoreCase(user_selected);
                    } else if (selectedTaskVO.getDueDate() != null) {
                        String serverDate  = LocalizationUtilitiesKt.getDateWithoutHash(selectedTaskVO.getDueDate());
                        isDateChanged = !serverDate.equalsIgnoreCase(user_selected);
                    } else {
                        isDateChanged = true;
                    }
                }
                setDate(selectedCalendar);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Shows the calendar date in the locale format; skipped before the view exists.
     */
    private void setDate(Calendar selectedCalendar) {
        String myFormat = setDateFormat.format(selectedCalendar.getTime());
        if (edtDate != null) {
            edtDate.setText(myFormat);
        }
    }


    /**
     * With a saved task the discussion is posted at once, using the current channel id or else the
     * task's resource id; without one it is queued locally as unsynced and sent after the create
     * reply. With neither a task id nor a current channel, the text is dropped.
     */
    private void addDiscussionToTask() {
        if (taskID != null) {
            HashMap<String, Object> mParams = new HashMap<String, Object>();

            if (strProjectId != null)
                mParams.put("projectId", strProjectId);
            if (dcId > 0)
                mParams.put("dcId", dcId);
            if (currentChannelVO.getChannelId() != null) {
                mParams.put("channelId", currentChannelVO.getChannelId());
            } else if (selectedTaskVO != null && selectedTaskVO.getStrResourceId() != null) {
                mParams.put("channelId", selectedTaskVO.getStrResourceId());
            }
            mParams.put("content", edtDiscussion.getText().toString());

            HashMap<String, String> mTaskVO = new HashMap<String, String>();
            mTaskVO.put("taskId", taskID);
            mParams.put("task", mTaskVO);
            // fromUpdate true marks a post made after the task exists; the reply still comes back
            // as operation 5.
            mParams.put("fromUpdate", true);

            Task_BO.addDiscussionToTask(this, mParams, true);

        } else {
            if (currentChannelVO != null) {
                TaskDiscussionVO taskDiscussionVO = new TaskDiscussionVO();
                taskDiscussionVO.setContent(edtDiscussion.getText().toString());
                taskDiscussionVO.setChannelId(currentChannelVO.getChannelId());
                taskDiscussionVO.setSynced(false);
                discussionList.add(taskDiscussionVO);
                mTaskDiscussionListVOs.add(taskDiscussionVO);
                setDiscussionCount();
            }
        }
    }
    /**
     * Builds the save request as nested maps: assignee, channel, originator, priority and status,
     * plus project, dc, title and description. Selections are read by spinner position from the
     * matching lists, and an out-of-range position leaves that map empty. A new task always sends
     * the due date, an existing one only when isDateChanged; the reply arrives as operation 4.
     */
    private void createOrUpdateTask() {
        try {
            HashMap<String, Object> mParams = new HashMap<String, Object>();
            if (taskID != null) {
                // Sending taskId makes this an update of the saved task rather than a new one.
                mParams.put("taskId", taskID);
            }
            HashMap<String, String> mAssigneeVO = new HashMap<String, String>();
            if (mChatUserVOS != null && mChatUserVOS.size() > spAssignee.getSelectedItemPosition()) {
                mAssigneeVO.put("userId", mChatUserVOS.get(spAssignee.getSelectedItemPosition()).getUserId());
                mAssigneeVO.put("email", mChatUserVOS.get(spAssignee.getSelectedItemPosition()).getEmail());
            }
            mParams.put("assignee", mAssigneeVO);
            HashMap<String, String> mChannelVO = new HashMap<String, String>();
            mChannelVO.put("channelId", currentChannelVO.getChannelId());
            mParams.put("channelDTO", mChannelVO);

            HashMap<String, String> mOriginatorVO = new HashMap<String, String>();
            mOriginatorVO
                    .put("userId", CommonUtilities.getLoginVO(mActivity).getUsp().getUser_id());
            mOriginatorVO.put("email", CommonUtilities.getLoginVO(mActivity).getUsp().getEmail());
            mParams.put("originator", mOriginatorVO);

            HashMap<String, Object> mPriorityVO = new HashMap<String, Object>();
            if (mTaskPriorityVOS != null && mTaskPriorityVOS.size() > spPriority.getSelectedItemPosition()) {
                mPriorityVO.put("priorityId", mTaskPriorityVOS.get(spPriority.getSelectedItemPosition()).getPriorityId());
            }
            mParams.put("taskPriorityDTO", mPriorityVO);

            HashMap<String, Object> mStatusVO = new HashMap<String, Object>();
            if (mTaskStatusVOS != null && mTaskStatusVOS.size() > spStatus.getSelectedItemPosition()) {
                mStatusVO.put("statusId", mTaskStatusVOS.get(spStatus.getSelectedItemPosition()).getStatusId());
            }
            mParams.put("taskStatusDTO", mStatusVO);

            if(strProjectId != null){
                mParams.put("projectId", strProjectId);
            }if(dcId > 0){
                mParams.put("dcId", dcId);
            }
            mParams.put("taskSummary", edtTitle.getText().toString());
            mParams.put("taskDescription", edtDescription.getText().toString());
            if (this.taskID != null) {

                if(isDateChanged){
                    // Epoch milliseconds of the picked day at the calendar's time of day.
                    mParams.put("taskDueDate", selectedCalendar.getTimeInMillis());
                }

            } else{
                mParams.put("taskDueDate", selectedCalendar.getTimeInMillis());
            }
            Task_BO.createUpdateTask(this, mParams, true);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Must be called before onCreate to take effect there; also drives channel preselection and
     * member loading.
     */
    public void setCurrentChannelVO(Channel currentChannelVO) {
        this.currentChannelVO = currentChannelVO;
    }

    /**
     * Read in onCreate only when neither a task nor a channel was given.
     */
    public void setCurrentProjectVO(ChatProjectVO currentProjectVO) {
        this.currentProjectVO = currentProjectVO;
    }

    /**
     * Adds picked file paths as unsynced attachments. When the list already has entries, a batch
     * that would bring unsynced attachments above 10 is refused whole with a toast: 8 pending plus
     * 3 new gives 11 and nothing is added. The file name is the text after the last "/", so
     * "/sdcard/a/b.pdf" gives "b.pdf" and a path with no slash keeps the whole path.
     */
    public void OnAttachItemAddded(ArrayList<String> attachPathList) {

        if (mTaskAttachmentListTO != null && mTaskAttachmentListTO.size()!=0) {
            Collection<TaskAttachmentVO> filteredList = CollectionUtils.select(mTaskAttachmentListTO, new Predicate<TaskAttachmentVO>() {
                @Override
                public boolean evaluate(TaskAttachmentVO attachmentVO) {
                    return !attachmentVO.isSynced();
                }
            });
            AdoddleLog.d("LOG", "Filtered List || " + filteredList);
            if (filteredList.size() + attachPathList.size() > 10) {
                CommonUtilities.showToast(mActivity,
                        mActivity.getString(R.string.allow_multiple_attachment_message),
                        Toast.LENGTH_SHORT);
                return;
            }
        }

        for (int i = 0; i < attachPathList.size(); i++) {
            TaskAttachmentVO attachmentVO = new TaskAttachmentVO();

            attachmentVO.setAttachmentPath(attachPathList.get(i));
            attachmentVO
                    .setFileName(attachPathList.get(i).substring(attachPathList.get(i).lastIndexOf("/")+1));
            attachmentVO.setSynced(false);
            attachmentList.add(attachmentVO);
            // Created lazily so picks made before the attachment reply still have a list to join.
            if (mTaskAttachmentListTO == null) {
                mTaskAttachmentListTO = new ArrayList<>();
            }
            mTaskAttachmentListTO.add(attachmentVO);
            setAttachmentCount();
        }
    }

    private void setAttachmentCount() {
        // Label shows the count through the attachments format string, blue with at least one and
        // gray at zero; needs mTaskAttachmentListTO non-null.
        txtAttachments.setText(String.format(getString(R.string.attachments_brc_input_int), mTaskAttachmentListTO.size()));
        if(mTaskAttachmentListTO.size()>0){
            txtAttachments.setTextColor(mActivity.getResources().getColor(R.color.toolbar_blue));
        }else{
            txtAttachments.setTextColor(mActivity.getResources().getColor(R.color.item_gray));
        }
    }

    private void setDiscussionCount() {
        // Same for discussions, formatting the title and count as "title (n)".
        txtDiscussion.setText(String.format("%s (%s)", mActivity.getString(R.string.phone_slide_title_discussions),mTaskDiscussionListVOs.size()));
        if(mTaskDiscussionListVOs.size()>0) {
            txtDiscussion.setTextColor(mActivity.getResources().getColor(R.color.toolbar_blue));
        } else {
            txtDiscussion.setTextColor(mActivity.getResources().getColor(R.color.item_gray));
        }
    }

    @Override
    public void onProjectItemClick(View view, int position, Object item) {

    }

    @Override
    public void onChannelItemClick(int position, Object item) {
        // Only positions inside the adapter are applied; the spinner's selection listener then
        // switches the channel and loads its members.
        if(mAdapter_chat_channel!=null && mAdapter_chat_channel.getCount()>position){
            spChannels.setSelection(position);
            selectedChannelVO = (Channel) item;
        }
    }

    public void setFilteredProject(String filteredProject) {
        this.filteredProject=filteredProject;
    }

    @Override
    public void onAttachmentRemove(int position, TaskAttachmentVO attachmentVO) {
        // The position removes from the shown list, which the dialog shares; the object removes
        // from attachmentList, then the count is refreshed.
        if(mTaskAttachmentListTO!=null){
            mTaskAttachmentListTO.remove(position);
            attachmentList.remove(attachmentVO);
            if(mAdapter_task_attachmentList !=null){
                mAdapter_task_attachmentList.notifyDataSetChanged();
            }
            setAttachmentCount();
        }
    }

    @Override
    public void onDiscussionRemove(int position, TaskDiscussionVO taskDiscussionVO) {
        // Same as onAttachmentRemove for discussions; the object is removed from discussionList as
        // well.
        if (mTaskDiscussionListVOs != null) {
            mTaskDiscussionListVOs.remove(position);
            discussionList.remove(taskDiscussionVO);
            if (mAdapter_task_discussionList != null) {
                mAdapter_task_discussionList.notifyDataSetChanged();
            }
            setDiscussionCount();
        }
    }

    @Override
    public void onAttachmentClick(int position, TaskAttachmentVO attachmentVO) {
        // Opening an attachment is handed to the host; ignored without a listener.
        if(mIBaseTaskListener!=null){
            mIBaseTaskListener.setOnEditTaskAttachmentClickListener(attachmentVO);
        }
    }

    public void setChannelList(ArrayList<Channel> mChannels) {
        // The list is kept by reference, not copied, and proceedChannelLogic later removes
        // status-4 channels from it.
        this.mChannels=mChannels;
    }

    @Subscribe
    public void onEvent(ChannelEvent channelEvent){
        try{
            if(!isDualPan){
                if(mChannels==null || mChannels.size()==0) {
                    mChannels = channelEvent.getChannels();
                    proceedChannelLogic();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void setIsFromDashBoard(boolean isFromDashBoard) {
        this.isFromDashBoard = isFromDashBoard;
    }
}
