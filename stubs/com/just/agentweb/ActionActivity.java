/*
 * Stand-in for the WebView library AgentWeb (com.just.agentweb), which no registry serves.
 */
package com.just.agentweb;

import android.app.Activity;

/**
 * The library's helper screen (file choosers, permissions); this stand-in never starts it.
 */
public class ActionActivity extends Activity {
}
