/*
 * Lists the outcomes a show request can report, from VIP and rate skips to limits reached and
 * READY.
 */
package com.games.gp.sdks.ads.models;

// 广告展现状态
public enum AdStatus {
    VIP,            // vip
    NO_ADVANCE,     // 没有对应广告
    RATE_SKIP,      // 概率跳过
    NO_CONFIG,      // 没有配置广告详情
    NO_READY,       // 没有已加载成功的广告
    ERROR,          // 错误
    PLAYING,        // 播放中
    PALY_TIMES_LIMIT, // 广告位达到播放上限
    READY,          // 可以播放

}
