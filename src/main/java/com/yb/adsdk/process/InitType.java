package com.yb.adsdk.process;

/**
 * The start-up steps in the order InitFlow walks them.
 */
public enum InitType {
    PermissionChecker,
    ExecuteInitActivity,
    ShowSplash,
    AntiAddict
}
