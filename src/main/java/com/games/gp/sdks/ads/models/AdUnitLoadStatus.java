/*
 * Lists the load states of a single ad unit, from idle through loading to success, error or
 * timeout.
 */
package com.games.gp.sdks.ads.models;

// 广告单元加载状态
public enum AdUnitLoadStatus
{
    Null,       // 空
    Loading,    // 加载中
    Success,    // 加载成功
    Error,      // 错误
    Timeout,    // 超时
}
