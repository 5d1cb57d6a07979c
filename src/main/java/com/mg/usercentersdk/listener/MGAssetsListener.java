/*
 * One callback receiving the asset list; there is no failure method.
 */
package com.mg.usercentersdk.listener;

import com.mg.usercentersdk.platform.model.AssetsInfo;

import java.util.ArrayList;

public interface MGAssetsListener {
    void onSuccess(ArrayList<AssetsInfo> assetsInfoList);
}
