/*
 * Refreshes the notification list in the right-hand slide frame as that drawer opens and closes,
 * with its scheduler switched on while the drawer is open and off once it closes. Both callbacks
 * log the event and check whether the drawer that moved is the right slide frame. They then look
 * up the fragment hosted there and act only when it is a NotificationFragment. Any other drawer
 * just gets the log line.
 */
package com.fennorio.adoddle.listeners;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.fennorio.adoddle.R;
import com.fennorio.adoddle.activities.NotificationFragment;
import com.fennorio.adoddle.constants.IAdoddleConstants;
import com.fennorio.adoddle.helper.AdoddleLog;

public class DrawerSliderListener extends ActionBarDrawerToggle {
    String dataToOpen = "";
    Activity listActivity;
    AppCompatActivity itemListactivity;
    private String TAG = this.getClass().getSimpleName();

    public DrawerSliderListener(AppCompatActivity activity, DrawerLayout drawerLayout,
                                Toolbar toolbar, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        super(activity, drawerLayout, toolbar, openDrawerContentDescRes, closeDrawerContentDescRes);
        // The callbacks resolve the right slide frame and its fragment through this activity.
        this.itemListactivity = activity;
        listActivity = activity;
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        AdoddleLog.d(TAG, "Drawer Closed");

        try{
            // Matches by view id. If the activity has no frameRightSlide view, findViewById
            // returns null, the resulting NullPointerException is caught below, and the refresh is
            // skipped.
            if (drawerView.getId() == itemListactivity.findViewById(R.id.frameRightSlide).getId()) {
                Fragment fragment = itemListactivity.getSupportFragmentManager().findFragmentById(R.id.frameRightSlide);
                if(fragment != null  && fragment instanceof NotificationFragment) {
                    ((NotificationFragment)fragment).refreshNotificationList(true,IAdoddleConstants.SCHEDULER_OFF);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        AdoddleLog.d(TAG, "Drawer Opened");

        try {
            if (drawerView.getId() == itemListactivity.findViewById(R.id.frameRightSlide).getId()) {
                Fragment fragment = itemListactivity.getSupportFragmentManager().findFragmentById(R.id.frameRightSlide);
                // Opening passes SCHEDULER_ON where closing passes SCHEDULER_OFF, so the scheduler
                // state follows the drawer.
                if (fragment != null && fragment instanceof NotificationFragment) {
                    ((NotificationFragment)fragment).refreshNotificationList(true,IAdoddleConstants.SCHEDULER_ON);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
