/*
 * Plays two roles. As a ContextWrapper, it answers ordinary Context calls from the base context.
 * As a CordovaInterface, it forwards each Cordova call unchanged to the wrapped
 * CordovaInterfaceForField. Plugins given this object therefore start activities, request
 * permissions and use the thread pool through that interface, while views inflated with it see the
 * base context.
 */
package com.fennorio.adoddle.cordova;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import java.util.concurrent.ExecutorService;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;

/**
 * A Context for views that host Cordova pages, such as a dialog's inflater: the wrapped context,
 * which is also the Cordova host of the given CordovaInterfaceForField.
 */
public class CordovaContext extends ContextWrapper implements CordovaInterface {

    /**
     * Must be non-null: every CordovaInterface method calls it without a check, so a null fails on
     * the first Cordova call.
     */
    private final CordovaInterfaceForField cordovaInterface;

    public CordovaContext(Context base, CordovaInterfaceForField cordovaInterface) {
        super(base);
        this.cordovaInterface = cordovaInterface;
    }

    @Override
    public void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode) {
        cordovaInterface.startActivityForResult(command, intent, requestCode);
    }

    @Override
    public void setActivityResultCallback(CordovaPlugin plugin) {
        cordovaInterface.setActivityResultCallback(plugin);
    }

    @Override
    public AppCompatActivity getActivity() {
        return cordovaInterface.getActivity();
    }

    @Override
    public Context getContext() {
        // Returns the interface's context, not this wrapper or its base, so the two can differ.
        return cordovaInterface.getContext();
    }

    @Override
    public Object onMessage(String id, Object data) {
        return cordovaInterface.onMessage(id, data);
    }

    @Override
    public ExecutorService getThreadPool() {
        return cordovaInterface.getThreadPool();
    }

    @Override
    public void requestPermission(CordovaPlugin plugin, int requestCode, String permission) {
        cordovaInterface.requestPermission(plugin, requestCode, permission);
    }

    @Override
    public void requestPermissions(CordovaPlugin plugin, int requestCode, String[] permissions) {
        cordovaInterface.requestPermissions(plugin, requestCode, permissions);
    }

    @Override
    public boolean hasPermission(String permission) {
        return cordovaInterface.hasPermission(permission);
    }
}
