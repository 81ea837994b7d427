/*
 * Lifecycle callbacks with empty default bodies, so subclasses override only the stages they need.
 */
package com.torbedor.iReader.Plug;

public abstract class ILifeCycle {

    public void onCreate(Object obj){};
    public void onStart(Object param){};
    public void onResume(Object param){};
    public void onPause(Object param){};
    public void onStop(Object param){};
    public void onDestory(Object param){};

}
