// Stand-in for the Google Mobile Ads SDK, which no registry here serves: a rewarded ad, shown as a dialog whose
// "Watched" button stands for watching it to its end and gives the reward; closing it otherwise
// gives none. The reward is the one that this stand-in's ad unit is set up with.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd extends FullScreenAd {
    private final RewardItem m_reward = new RewardItem(10, "coins");

    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback callback) {
        load(adUnitId, new RewardedAd(), callback);
    }

    public void show(Activity activity, final OnUserEarnedRewardListener listener) {
        showDialog(activity, "Watched", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onUserEarnedReward(m_reward);
            }
        });
    }
}
