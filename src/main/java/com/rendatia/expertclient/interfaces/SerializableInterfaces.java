package com.rendatia.expertclient.interfaces;

/**
 * 
 * 读写删动作接口
 */
public interface SerializableInterfaces {
    /**
     * 读写删动作接口
     * 
     * @param position
     * @param type 动作类型
     */
    public void onActionClick(int position, int type);
}
