package com.fennorio.adoddle.fragment.tablet;

import static com.fennorio.adoddle.fragment.tablet.MyActionsTest.signIn;
import static com.fennorio.adoddle.fragment.tablet.MyActionsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fennorio.adoddle.R;
import com.fennorio.adoddle.activities.DashboardActivity;
import com.fennorio.adoddle.activities.LoginToPhoneHomeTest;
import com.fennorio.adoddle.dialog.TaskHistoryDialogue;
import com.fennorio.adoddle.utilities.CommonUtilities;
import com.fennorio.standin.server.StandInServer;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The tasks tab lists the user's pending tasks from the server, shows their history, discussion and attachments, creates and edits tasks, adds to a discussion and uploads attachments. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
public class TasksTest {
    private StandInServer server;

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void theTasksTabListsTheUsersPendingTasksAndATaskSheCreates() throws Exception {
        server = signIn("ann.field@example.com", "Field2024!");
        // a pending task for Ann in Eastgate School Extension, a project she is not a member of: no list shows it
        JsonObject foreign = server.store().first("tasks", t -> t.get("actionId").getAsInt() == 9001).deepCopy();
        foreign.addProperty("strActionId", "9005$$k9e5");
        foreign.addProperty("actionId", 9005);
        foreign.addProperty("projectId", "2003$$s1n6");
        foreign.addProperty("projectName", "Eastgate School Extension");
        server.store().add("tasks", foreign);
        // the home as the login opens it
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DashboardActivity.class).putExtra("filteredprojectStr", "")).setup().get();
        dashboard.onActionClick(10); // the drawer's Tasks
        waitFor(() -> tasks(dashboard) != null && tasks(dashboard).getItemCount() > 0);
        // Ann's two open tasks; not Ben's, not her completed one, not the one in Eastgate.
        assertEquals(2, tasks(dashboard).getItemCount());
        // Each row's type icon is one mark of the icon font, a task's other than a form's.
        String task = typeMark(dashboard, 0), form = typeMark(dashboard, 1);
        assertTrue(task + " " + form, task.codePointCount(0, task.length()) == 1 && form.codePointCount(0, form.length()) == 1 && !task.equals(form));
        // A form's action reads with its due date, on one line: "Review on 15-Mar-2024".
        android.view.View formRow = MyActionsTest.row(dashboard.findViewById(R.id.rvTaskList), 1);
        assertEquals("Review on", ((TextView) formRow.findViewById(R.id.tvActionName)).getText().toString());
        assertEquals(formRow.findViewById(R.id.tvDate).getParent(), formRow.findViewById(R.id.tvActionName).getParent());

        // The first task's history lists the changes made to it.
        MyActionsTest.row(dashboard.findViewById(R.id.rvTaskList), 0).findViewById(R.id.llHistory).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof TaskHistoryDialogue);
        assertEquals(2, ((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.rvHistoryList)).getAdapter().getItemCount());
        ShadowDialog.getLatestDialog().dismiss();

        dashboard.findViewById(R.id.ivCreate).performClick();
        waitFor(() -> dashboard.findViewById(R.id.edtTitle) != null
                && ((Spinner) dashboard.findViewById(R.id.spAssignee)).getAdapter() != null);
        // the task's form shows its fields and its Create button
        waitFor(() -> laidOut(dashboard.findViewById(R.id.tvCreate)));
        assertTrue(laidOut(dashboard.findViewById(R.id.edtTitle)) && laidOut(dashboard.findViewById(R.id.spAssignee)) && laidOut(dashboard.findViewById(R.id.tvCreate)));
        ((EditText) dashboard.findViewById(R.id.edtTitle)).setText("Seal riser penetrations");
        // A note written before the task exists goes out after it is created; then the screen closes.
        ((EditText) dashboard.findViewById(R.id.edtDiscussion)).setText("Start with riser D");
        dashboard.findViewById(R.id.txtSend).performClick();
        dashboard.findViewById(R.id.tvCreate).performClick();
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return tasks(dashboard) != null && tasks(dashboard).getItemCount() == 3;
        });

        // Stored on the server with Ann, preselected, as its assignee, and listed among her tasks.
        assertEquals(3, tasks(dashboard).getItemCount());
        JsonObject created = server.store().first("tasks", t -> t.get("title").getAsString().equals("Seal riser penetrations"));
        assertEquals("1001", created.get("recipientId").getAsString());
        assertEquals("Start with riser D", server.store().first("taskDiscussions",
                d -> d.get("taskId").getAsString().equals(created.get("actionId").getAsString())).get("content").getAsString());

        // Opening a task shows it with its discussion and attachments; an edit is saved and noted in its history.
        MyActionsTest.row(dashboard.findViewById(R.id.rvTaskList), 0).findViewById(R.id.tvTaskTitle).performClick();
        waitFor(() -> dashboard.findViewById(R.id.txtDiscussion) != null && ((TextView) dashboard.findViewById(R.id.txtDiscussion)).getText().toString().endsWith("(2)"));
        assertEquals("Check fire stopping level 2", ((EditText) dashboard.findViewById(R.id.edtTitle)).getText().toString());
        waitFor(() -> ((TextView) dashboard.findViewById(R.id.txtAttachments)).getText().toString().endsWith("(1)"));
        assertTrue(((TextView) dashboard.findViewById(R.id.txtAttachments)).getText().toString().endsWith("(1)"));
        ((EditText) dashboard.findViewById(R.id.edtDiscussion)).setText("Level 3 risers too, please");
        dashboard.findViewById(R.id.txtSend).performClick();
        waitFor(() -> ((TextView) dashboard.findViewById(R.id.txtDiscussion)).getText().toString().endsWith("(3)"));
        assertTrue(((TextView) dashboard.findViewById(R.id.txtDiscussion)).getText().toString().endsWith("(3)"));
        // She attaches a file from the system picker; it is uploaded to the task once the task is saved.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CommonUtilities.getPermissionList());
        dashboard.findViewById(R.id.ivAddAttachment).performClick();
        File photo = new File(dashboard.getCacheDir(), "riser-d-photo.jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3, 4, 5});
        shadowOf(dashboard).receiveResult(shadowOf(dashboard).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        waitFor(() -> ((TextView) dashboard.findViewById(R.id.txtAttachments)).getText().toString().endsWith("(2)"));
        ((EditText) dashboard.findViewById(R.id.edtTitle)).setText("Check fire stopping levels 2 and 3");
        dashboard.findViewById(R.id.tvCreate).performClick();
        waitFor(() -> server.store().first("taskHistory", h -> h.get("changedValue").getAsString().equals("Check fire stopping levels 2 and 3")) != null);
        assertEquals("Check fire stopping level 2", server.store().first("taskHistory",
                h -> h.get("changedValue").getAsString().equals("Check fire stopping levels 2 and 3")).get("originalValue").getAsString());
        // The upload goes out after the screen's delay: advance the clock until the server holds it.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return server.store().first("taskAttachments", a -> a.get("fileName").getAsString().equals("riser-d-photo.jpg")) != null;
        });
        assertEquals(5, server.store().first("taskAttachments", a -> a.get("fileName").getAsString().equals("riser-d-photo.jpg")).get("attachmentSize").getAsInt());

        // The toolbar's FILTER opens the filter's drawer, which lays out its choices and its Apply button.
        // (a list is laid out again at the next frame once its rows are set: let the clock run)
        CommonBaseTaskFragment tab = (CommonBaseTaskFragment) dashboard.getSupportFragmentManager().findFragmentById(R.id.frameContainer);
        // (the toolbar's menu is laid out again after the save: wait for FILTER)
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return dashboard.findViewById(R.id.filterMenuSearch) != null;
        });
        dashboard.findViewById(R.id.filterMenuSearch).performClick();
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return LoginToPhoneHomeTest.drawn(dashboard) && tab.isDrawerOpen() && sized(dashboard.findViewById(R.id.rvCreator)) && sized(dashboard.findViewById(R.id.rvType)) && sized(dashboard.findViewById(R.id.tvApply));
        });
        assertTrue(tab.isDrawerOpen() && sized(dashboard.findViewById(R.id.rvCreator)) && sized(dashboard.findViewById(R.id.rvType)) && sized(dashboard.findViewById(R.id.tvApply)));
        // Completed, applied: Ann's one completed task
        ((Spinner) dashboard.findViewById(R.id.spFilter)).setSelection(4);
        dashboard.findViewById(R.id.tvApply).performClick();
        waitFor(() -> tasks(dashboard).getItemCount() == 1);
        assertEquals("Close out snag list lobby", ((TextView) MyActionsTest.row(dashboard.findViewById(R.id.rvTaskList), 0).findViewById(R.id.tvTaskTitle)).getText().toString());

        // A team's task list has the button that creates a task in that team.
        MyActionsTest.row(dashboard.findViewById(R.id.rvChatGroupList), 0).performClick();
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return laidOut(dashboard.findViewById(R.id.ivCreate));
        });
        assertTrue(laidOut(dashboard.findViewById(R.id.ivCreate)));
    }

    /** Shown on screen with a size. */
    private static boolean laidOut(android.view.View view) {
        return view != null && view.isShown() && sized(view);
    }

    private static boolean sized(android.view.View view) {
        return view != null && view.getWidth() > 0 && view.getHeight() > 0;
    }

    private static RecyclerView.Adapter<?> tasks(DashboardActivity dashboard) {
        RecyclerView list = dashboard.findViewById(R.id.rvTaskList);
        return list == null ? null : list.getAdapter();
    }

    private static String typeMark(Activity activity, int row) {
        return ((TextView) MyActionsTest.row(activity.findViewById(R.id.rvTaskList), row).findViewById(R.id.ivTaskType)).getText().toString();
    }
}
