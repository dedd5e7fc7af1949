/*
 * Lists which kind of party won when a bid failed.
 */
package com.lantarel.mob.basic.bean.bidding;

/**@{hide}**/
public enum BiddingFailedType {
    /*** 输给ADX */
    LossToADX,
    /*** 输给自有 */
    LossToOwnSlot,
    /*** 输给其他 */
    LossToOtherPartner,
    LossToOwnBidding
}
