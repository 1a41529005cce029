/*
 * Adapts a host Activity to Cordova's CordovaInterface so a Cordova web view can run inside a
 * fragment. The activity, cast to AppCompatActivity, serves as both activity and context. A single
 * cached thread pool runs plugin work, and the plugin that most recently registered for or started
 * an activity result is remembered.
 */
package com.fennorio.adoddle.cordova

import android.app.Activity
import android.content.Context
import android.content.Intent

import androidx.appcompat.app.AppCompatActivity

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

import org.apache.cordova.CordovaInterface
import org.apache.cordova.CordovaPlugin

class CordovaInterfaceForField(var mActivity: Activity) : CordovaInterface {
    val threadPoolCI = Executors.newCachedThreadPool()
    /**
     * Written by both setActivityResultCallback and startActivityForResult, so only the last
     * plugin to call either is kept.
     */
    var cordovaPlugin: CordovaPlugin? = null

    override fun requestPermissions(plugin: CordovaPlugin?, requestCode: Int, permissions: Array<out String>?) {

    }

    override fun requestPermission(plugin: CordovaPlugin?, requestCode: Int, permission: String?) {
    }

    override fun setActivityResultCallback(plugin: CordovaPlugin?) {
        this.cordovaPlugin = plugin
    }

    override fun getActivity(): AppCompatActivity {
        // The cast throws ClassCastException if the activity given to the constructor is not an
        // AppCompatActivity.
        return mActivity as AppCompatActivity
    }

    override fun getContext(): Context {
        return mActivity as AppCompatActivity
    }

    override fun getThreadPool(): ExecutorService {
        return threadPoolCI
    }

    override fun hasPermission(permission: String?): Boolean {
        // Reports every permission as not granted, whatever is asked.
        return false
    }

    override fun startActivityForResult(command: CordovaPlugin?, intent: Intent, requestCode: Int) {
        cordovaPlugin = command
        activity.startActivityForResult(intent, requestCode)
    }

    override fun onMessage(id: String?, data: Any?): Any? {
        return null
    }

}
