package com.mg.usercentersdk.h5;

/**
 * How H5AppManager runs a page; the defaults open the page at once over the whole screen, keep
 * the screen on, and show login when the page asks for it.
 */
public class MgSdkConfigH5 {
    public enum LOGIN_SHOW_TYPE {
        SHOW_ON_H5_JAVASCRIPT_CALLBACK,
        SHOW_ON_INIT_SUCCESS
    }

    /**
     * true: the page opens only after init, with the game's token added to its address.
     */
    public boolean isLoadH5AfterInit = false;
    public int WidthCssPx = -1;
    public int HeightCssPx = -1;
    public boolean keepScreenUnLock = true;
    public LOGIN_SHOW_TYPE loginShowType = LOGIN_SHOW_TYPE.SHOW_ON_H5_JAVASCRIPT_CALLBACK;
}
