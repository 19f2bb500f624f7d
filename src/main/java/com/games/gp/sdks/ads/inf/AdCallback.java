/*
 * Callbacks for one ad's lifecycle: the load result with error details, the start of showing,
 * closing, and the final play result, each carrying the BiddingItem involved.
 */
package com.games.gp.sdks.ads.inf;

import com.games.gp.sdks.ads.plats.BiddingItem;

public interface AdCallback {
    // 加载广告回调
    public void onLoadResult(boolean ready, BiddingItem response, int errorCode, String msg);
    // 广告开始展示回调
    public void onStartShow(BiddingItem response);
    // 广告消失回调
    public void onPlayClose(BiddingItem adInfo);
    // 广告播放结果回调
    public void onPlayResult(boolean ready, BiddingItem adInfo);
}
