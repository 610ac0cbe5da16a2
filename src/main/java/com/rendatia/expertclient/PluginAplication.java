/*
 * Declares an abstract Application whose subclasses must supply a key-value map through
 * getDesciption.
 */
package com.rendatia.expertclient;

import android.app.Application;

import java.util.Map;

public abstract class PluginAplication<K,V> extends Application {

	public abstract Map<K,V> getDesciption();
}
