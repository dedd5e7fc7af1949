package com.lantarel.mob.basic.bean.bidding;

/**@{hide}**/
public enum BiddingFailedReason {
    /*** 其他 */
    Other,
    /*** 无广告 */
    NoPrice,
    /*** 价格过低 */
    LowPrice,
    /*** 请求出错 */
    RequestError,
    /*** 无竞价 */
    NoCompetition
}
