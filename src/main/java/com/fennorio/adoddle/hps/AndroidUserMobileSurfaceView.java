/*
 * Thin Java wrapper over native viewer operations: loading a file, switching between text-markup,
 * freehand-markup and camera modes, saving or cancelling markup views, and highlighting named
 * model parts. Every public method forwards to a private static native method and passes the
 * inherited mSurfacePointer, which is how the native side identifies the surface to act on.
 * Boolean results come straight from native code.
 */
package com.fennorio.adoddle.hps;

import android.content.Context;

import java.util.ArrayList;

public class AndroidUserMobileSurfaceView extends AndroidMobileSurfaceView {
  public AndroidUserMobileSurfaceView(Context context) {
    super(context);
  }

  /**
   * Passes the callback and the two long thread handles to the superclass unchanged.
   */
  public AndroidUserMobileSurfaceView(Context context, AndroidMobileSurfaceView.Callback callback, long backgroundThread, long callbackThread) {
    super(context, callback, backgroundThread, callbackThread);
  }

  /**
   * Returns the native result; the wrapper adds no checks of its own.
   */
  public boolean loadFile(String path, String viewName) {
    return loadFileS(mSurfacePointer, path, viewName);
  }

  public void SetTextMarkupMode() {
    SetTextMarkupModeV(mSurfacePointer);
  }

  public void SetFreehandMarkupMode() {
    SetFreehandMarkupModeV(mSurfacePointer);
  }

  public void SetCameraMode() {
    SetCameraModeV(mSurfacePointer);
  }

  public boolean SaveMarkupView(String path,String viewName) {
    return SaveMarkupViewSS(mSurfacePointer, path, viewName);
  }

  public boolean isMarkup() {
    return isMarkupSS(mSurfacePointer);
  }

  public void LoadViewFromPath(String s) {
    LoadViewFromPathS(mSurfacePointer, s);
  }

  public boolean IsInTextMarkupMode() {
    return IsInTextMarkupModeV(mSurfacePointer);
  }
  public void  SaveTextViewWithText(String name) {
    SaveTextViewWithTextS(mSurfacePointer,name);
  }
  public void  CancelTextViewInTextMarkup() {
    cancelTextViewWithTextS(mSurfacePointer);
  }
  /**
   * Converts the list into an array and passes its size separately. An empty list sends size 0
   * with an empty array, and a null list throws NullPointerException before any native call.
   */
  public void highlightModel(ArrayList<String> list) {
    int size=list.size();
    String[] Names = list.toArray(new String[size]);
    HighLightModelV(mSurfacePointer, size, Names);
  }
  public void UnHighLightModel() {
    UnHighLightModelV(mSurfacePointer);
  }
  /**
   * Because these methods are static, the target surface is known only through the pointer
   * argument.
   */
  private static native boolean loadFileS(long surfacePointer, String path, String viewName);
  private static native void HighLightModelV(long surfacePointer,int size,String[] Names);
  private static native void SetTextMarkupModeV(long surfacePointer);
  private static native void SetFreehandMarkupModeV(long surfacePointer);
  private static native void SetCameraModeV(long surfacePointer);
  private static native void LoadViewFromPathS(long surfacePointer, String s);
  private static native boolean isMarkupSS(long surfacePointer);
  private static native boolean SaveMarkupViewSS(long surfacePointer,String path,String name);
  private static native void UnHighLightModelV(long surfacePointer);
  private static native boolean IsInTextMarkupModeV(long surfacePointer);
  private static native void SaveTextViewWithTextS(long surfacePointer, String name);
  private static native void cancelTextViewWithTextS(long surfacePointer);
}
