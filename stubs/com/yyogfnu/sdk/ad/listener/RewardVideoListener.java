// Stand-in for the com.yyogfnu network's RewardVideoListener.
package com.yyogfnu.sdk.ad.listener;

import com.yyogfnu.sdk.ad.video.AdRewardVideo;
import com.yyogfnu.sdk.core.others.Error;

public interface RewardVideoListener {
    void onRewardVideoLoadSuccess(AdRewardVideo ad);

    void onRewardVideoLoadFail(AdRewardVideo ad, Error error);

    void onRewardVideoPresentSuccess(AdRewardVideo ad);

    void onRewardVideoPresentFail(AdRewardVideo ad, Error error);

    void onRewardVideoClick(AdRewardVideo ad);

    void onRewardVideoDidPlayComplete(AdRewardVideo ad);

    void onRewardVideoDismiss(AdRewardVideo ad);
}
