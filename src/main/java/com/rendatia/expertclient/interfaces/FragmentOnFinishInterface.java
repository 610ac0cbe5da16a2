/*
 * Callback with one method, which the implementer receives when a finish click happens.
 */
package com.rendatia.expertclient.interfaces;

/**
 * 
 * 接收完成事件
 */
public interface FragmentOnFinishInterface {
    public void onFinishClick();
}
