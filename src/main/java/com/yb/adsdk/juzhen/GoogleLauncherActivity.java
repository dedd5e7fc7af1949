/*
 * Adds nothing to BaseLauncherActivity; it exists only as a separately named subclass.
 */
package com.yb.adsdk.juzhen;

public class GoogleLauncherActivity extends BaseLauncherActivity{}
