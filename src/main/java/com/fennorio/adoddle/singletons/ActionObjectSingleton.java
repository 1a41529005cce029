/*
 * Holds one process-wide object slot, created eagerly: callers store any object with
 * setActionSingleton and read it back, getting null until something is set.
 */
package com.fennorio.adoddle.singletons;

public class ActionObjectSingleton {
    private static ActionObjectSingleton singleton = new ActionObjectSingleton();
    private Object actionSingleton = null;


    private ActionObjectSingleton(){

    }

    public static ActionObjectSingleton getInstance(){
        return singleton;
    }

    public Object getActionSingleton()
    {
        return actionSingleton;
    }

    public void setActionSingleton(Object o)
    {
        actionSingleton = o;
    }

}
