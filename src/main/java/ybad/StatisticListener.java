/*
 * Receives a host name together with its StatisticData through one callback.
 */
package ybad;

import anetwork.channel.statist.StatisticData;

//数据统计
public interface StatisticListener {
    public void onStatistic(String host, StatisticData statisticData);
}
