package com.rendatia.expertclient.model.mypage;

import java.io.Serializable;

/**
 * 
 * 影响因素父对象
 */
public class ClinicalNoteFactorParentEntry implements Serializable {

}
