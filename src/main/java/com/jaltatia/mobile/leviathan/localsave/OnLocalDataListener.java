/*
 * A single callback with no arguments; the listener reads the loaded data elsewhere.
 */
package com.jaltatia.mobile.leviathan.localsave;

/**
 * 本地数据加载到界面之后的回调
 */
public interface OnLocalDataListener {
    void onLocalDataLoaded();
}
