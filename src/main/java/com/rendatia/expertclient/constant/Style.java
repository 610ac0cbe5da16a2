/*
 * String keys naming an expansion style and hidden or shown bottom styles.
 */
package com.rendatia.expertclient.constant;

public class Style{
	public static final String EXPANSION = "expansion";
	public static final String HIDDENBOTTOM = "hidden_bottom";
	public static final String SHOWBOTTOM = "show_bottom";
}
