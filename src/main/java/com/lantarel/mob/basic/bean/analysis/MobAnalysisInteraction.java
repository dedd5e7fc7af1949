/*
 * Interaction kinds for an ad; MobAnalysisParams starts each instance at ACTION_UNKNOWN.
 */
package com.lantarel.mob.basic.bean.analysis;

/**@{hide}**/
public enum MobAnalysisInteraction {
    /*** 普通广告 */
    ACTION_BROWSE,
    /*** app广告 */
    ACTION_DOWNLOAD,
    ACTION_CALL_PHONE, ACTION_UNKNOWN
}
