/*
 * Drives the phone home activity under Robolectric through the models tab. One test taps sync and
 * waits for the model-tab sync flag to clear. The other opens the first listed model, draws one
 * stroke, saves it as a view and then picks the older entry from the views list. Each step polls
 * with the await helper from ModelViewerTest until a fragment, view, file or flag appears, so the
 * steps follow the order in which the screens build themselves. The after hook resets a static
 * Glide flag so it does not carry over into the next test.
 */
package com.fennorio.adoddle.phone.fragments;

import static com.fennorio.adoddle.fragment.tablet.ModelViewerTest.await;
import static com.fennorio.adoddle.fragment.tablet.ModelViewerTest.find;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fennorio.adoddle.R;
import com.fennorio.adoddle.application.ApplicationStore;
import com.fennorio.adoddle.constants.IAdoddleConstants;
import com.fennorio.adoddle.fragment.tablet.ModelViewerTest;
import com.fennorio.adoddle.hps.AndroidUserMobileSurfaceView;
import com.fennorio.adoddle.phone.activities.BasePhoneActivity;
import com.fennorio.adoddle.utilities.CommonUtilities;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** On a phone: the models tab opens a model from its list into the 3D view, which saves a view and shows one chosen from the views list. */
@RunWith(RobolectricTestRunner.class)
public class PhoneModelViewerTest {

    /** Each test starts the app anew as a new process would: Glide's view tag is set once per process. */
    @After
    public void forgetGlideViewTag() {
        // The field is private and static, so it is written through ReflectionHelpers.
        org.robolectric.util.ReflectionHelpers.setStaticField(com.bumptech.glide.request.target.ViewTarget.class, "isTagUsedAtLeastOnce", false);
    }

    @Test
    public void aTapOnSyncInTheModelsTabSyncsTheModelsUntilTheAnswer() throws Exception {
        // Grants the permissions from CommonUtilities to the application's shadow before the
        // activity is built, so checks made during setup see them as granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CommonUtilities.getPermissionList());
        // logIn supplies the intent the home activity starts with; setup runs the activity through
        // create, start and resume before the tab is chosen.
        BasePhoneActivity home = Robolectric.buildActivity(BasePhoneActivity.class, ModelViewerTest.logIn()).setup().get();
        // The tab is chosen by calling the listener directly rather than by a click; the fragment
        // may not be shown when this returns, hence the wait below.
        home.onTabSelectedListener(9, false);
        // The lambda returns null until a models fragment has a view, and true once one does.
        await(() -> {
            for (Fragment f : home.getSupportFragmentManager().getFragments())
                if (f instanceof PhoneBaseModelFragment && f.getView() != null) return true;
            return null;
        }, "the models tab");
        // Clicking the sync layout must set the model-tab sync status at once, so the status is
        // checked before any waiting.
        home.findViewById(R.id.rlSynclayout).performClick();
        assertTrue("the model sync runs", ApplicationStore.getSyncstatus(IAdoddleConstants.SYNC_MODELTAB));
        // The flag clears when the sync's answer comes back, so the test ends only after the sync
        // is done.
        await(() -> !ApplicationStore.getSyncstatus(IAdoddleConstants.SYNC_MODELTAB), "the sync answer to end it");
    }

    @Test
    public void aModelFromTheListLoadsItsFileAndSavesAViewThatTheViewsListOpens() throws Exception {
        // the user has let the app use the camera and media, as the models screen asks
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CommonUtilities.getPermissionList());
        BasePhoneActivity home = Robolectric.buildActivity(BasePhoneActivity.class, ModelViewerTest.logIn()).setup().get();
        home.onTabSelectedListener(9, false);
        // Keeps the fragment itself, because its child fragment manager holds both the models list
        // and the 3D viewer.
        PhoneBaseModelFragment models = await(() -> {
            for (Fragment f : home.getSupportFragmentManager().getFragments())
                if (f instanceof PhoneBaseModelFragment && f.getView() != null) return (PhoneBaseModelFragment) f;
            return null;
        }, "the models tab");
        // The list counts as ready only once the RecyclerView inside frameList has laid out at
        // least one row; an empty list would leave nothing to tap.
        RecyclerView list = await(() -> {
            Fragment listFragment = models.getChildFragmentManager().findFragmentById(R.id.frameList);
            RecyclerView rv = listFragment == null || listFragment.getView() == null ? null : find(listFragment.getView(), RecyclerView.class);
            return rv != null && rv.getChildCount() > 0 ? rv : null;
        }, "the models list");
        // Tapping the first row should replace the content of frameContainer with the 3D viewer.
        list.getChildAt(0).performClick();

        // frameContainer is looked up twice, once for the instanceof test and once for the cast.
        PhoneHsfViewFragment viewer = await(() -> models.getChildFragmentManager().findFragmentById(R.id.frameContainer) instanceof PhoneHsfViewFragment
                ? (PhoneHsfViewFragment) models.getChildFragmentManager().findFragmentById(R.id.frameContainer) : null, "the 3D view");
        AndroidUserMobileSurfaceView surface = await(() -> viewer.getView() == null ? null : find(viewer.getView(), AndroidUserMobileSurfaceView.class), "the surface");
        // Robolectric's fake surface holder does not create a surface on its own, so each
        // registered callback is told by hand that the surface exists.
        for (SurfaceHolder.Callback callback : shadowOf((SurfaceView) surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        View icons = viewer.getView().findViewById(R.id.llModelIcons);
        // The model icon bar turning visible is taken as the sign that the model file has loaded.
        await(() -> icons.getVisibility() == View.VISIBLE, "the model to load");
        // Switches the viewer into line markup before the drag below.
        viewer.getView().findViewById(R.id.ivModelLineMarkup).performClick();
        long down = SystemClock.uptimeMillis();
        // One stroke: down at (10,10), move to (50,40), up at (90,80), all sharing the same down
        // time so they form a single gesture.
        surface.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(down, down + 10, MotionEvent.ACTION_MOVE, 50, 40, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_UP, 90, 80, 0));
        // The save should write test.hsf under models/tempMarkupViews in the app's files dir; the
        // wait reads that file once it exists and treats an IOException as not ready yet.
        viewer.getView().findViewById(R.id.ivModelSaveMarkup).performClick();
        String view = await(() -> {
            try {
                java.io.File saved = new java.io.File(home.getFilesDir(), "models/tempMarkupViews/test.hsf");
                return saved.exists() ? new String(java.nio.file.Files.readAllBytes(saved.toPath())) : null;
            } catch (java.io.IOException e) {
                return null;
            }
        }, "the saved view");
        // (?s) lets .* span lines; the pattern needs a line "model <name without tabs>\t<path
        // containing /Models/ and ending .hsf>" and, later, a "stroke <digits>" line. The file
        // text is the failure message.
        assertTrue(view, view.matches("(?s).*\nmodel [^\t]*\t[^\n]*/Models/[^\n]*\\.hsf\n.*stroke \\d+\n.*"));
        // The surface is still in markup mode right after the save.
        assertTrue(surface.isMarkup());

        // the views list shows the saved view beside the model's older one; a tap on the older one shows it over the model
        assertTrue(shadowOf(home).clickMenuItem(R.id.viewRevisions));
        // Waits for exactly two rows in the views list inside frameContainer.
        RecyclerView views = await(() -> {
            Fragment listFragment = models.getChildFragmentManager().findFragmentById(R.id.frameContainer);
            RecyclerView rv = listFragment instanceof PhoneModelViewListFragment && listFragment.getView() != null
                    ? find(listFragment.getView(), RecyclerView.class) : null;
            return rv != null && rv.getChildCount() == 2 ? rv : null;
        }, "the views list");
        // Row 1 is taken as the older view, going by the list's order.
        View older = views.getChildAt(1);
        // A point 10 px in from the row's left edge and halfway down it; a row with top 100 and
        // height 80 gives y = 140.
        float x = older.getLeft() + 10, y = older.getTop() + older.getHeight() / 2f;
        long tap = SystemClock.uptimeMillis();
        // A raw down and up pair 50 ms apart, sent through the RecyclerView's own dispatch, so its
        // row touch handling sees a tap.
        views.dispatchTouchEvent(MotionEvent.obtain(tap, tap, MotionEvent.ACTION_DOWN, x, y, 0));
        views.dispatchTouchEvent(MotionEvent.obtain(tap, tap + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Showing the chosen view takes the surface out of markup mode.
        await(() -> !surface.isMarkup(), "the chosen view to show");
    }
}
