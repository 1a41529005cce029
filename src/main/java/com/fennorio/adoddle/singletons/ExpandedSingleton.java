/*
 * Keeps a per-position expanded flag in a static map shared by every caller; positions never set
 * read as false.
 */
package com.fennorio.adoddle.singletons;

import java.util.HashMap;

public class ExpandedSingleton {

    private static ExpandedSingleton singleton = new ExpandedSingleton();
    static HashMap<Integer,Boolean> mapMaximize=new HashMap<>();


    private ExpandedSingleton(){
        
    }

    public static ExpandedSingleton getInstance()
    {
        return singleton;
    }

    public boolean isMaximize(int position) {
        // The null check comes first because unboxing a missing entry would throw.
        return mapMaximize.get(position) != null && mapMaximize.get(position);
    }

    public void setMapMaximize(int position,boolean isMaximize) {
        mapMaximize.put(position,isMaximize);
    }
    public void clearMap(){
        mapMaximize.clear();
    }
}
