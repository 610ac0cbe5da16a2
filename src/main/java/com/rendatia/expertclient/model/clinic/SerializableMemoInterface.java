/*
 * Serializable callback that hands a memo string to its implementer through OnMemoAction.
 */
package com.rendatia.expertclient.model.clinic;

import java.io.Serializable;

/**
 * 
 * 备注接口动作
 */
public interface SerializableMemoInterface extends Serializable{
    public void OnMemoAction(String memo);
}
