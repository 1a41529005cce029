package com.fennorio.adoddle.hps;

/**
 * A static class defining the various methods and initializers which are required by the API to operate
 */
public class MobileApp
{
  /**
   * Both setters only forward the path to native code; nothing is kept on the Java side.
   */
  public static void setFontDirectory(String path) {
    setFontDirectoryS(path);
  }
  public static void setMaterialsDirectory(String path) {
    setMaterialsDirectoryS(path);
  }
  private static native void setFontDirectoryS(String path);

  private static native void setMaterialsDirectoryS(String path);
}
