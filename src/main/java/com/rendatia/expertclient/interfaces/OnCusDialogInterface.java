package com.rendatia.expertclient.interfaces;

/**
 * 
 * 自定义Dialog的回调函数,传递各种事件
 */
public interface OnCusDialogInterface {

    /**
     * 确定按钮事件
     */
    public void onConfirmClick();

    /**
     * 取消按钮事件
     */
    public void onCancelClick();

}
