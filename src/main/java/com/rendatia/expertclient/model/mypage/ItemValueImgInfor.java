/*
 * Serializable type with no fields beyond its fixed version id.
 */
package com.rendatia.expertclient.model.mypage;

import java.io.Serializable;

public class ItemValueImgInfor implements Serializable {

    private static final long serialVersionUID = 1L;
}
