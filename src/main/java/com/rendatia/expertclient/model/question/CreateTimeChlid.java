/*
 * Serializable type with no fields beyond its fixed version id.
 */
package com.rendatia.expertclient.model.question;

import java.io.Serializable;

/**
 * 创建时间
 */
public class CreateTimeChlid implements Serializable {

    private static final long serialVersionUID = 1L;
}
