/*
 * Keeps a per-position maximize flag in its own static map, apart from ExpandedSingleton's, and
 * clearMap resets every position to false.
 */
package com.fennorio.adoddle.singletons;

import java.util.HashMap;

public class MinimizeMaximizeSingleton {

    private static MinimizeMaximizeSingleton singleton = new MinimizeMaximizeSingleton();
    static HashMap<Integer,Boolean> mapMaximize=new HashMap<>();


    private MinimizeMaximizeSingleton(){
        
    }

    public static MinimizeMaximizeSingleton getInstance()
    {
        return singleton;
    }

    public boolean isMaximize(int position) {
        // A missing position yields false instead of unboxing null, e.g. an unset position 4 reads
        // false.
        return mapMaximize.get(position) == null ? false : mapMaximize.get(position);
    }

    public void setMapMaximize(int position,boolean isMaximize) {
        mapMaximize.put(position,isMaximize);
    }
    public void clearMap(){
        mapMaximize.clear();
    }
}
