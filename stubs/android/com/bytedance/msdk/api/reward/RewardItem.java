/*
 * Stand-in for the GroMore ad SDK: the reward of a rewarded ad watched to its end.
 */
package com.bytedance.msdk.api.reward;

import java.util.Map;

public interface RewardItem {

    boolean rewardVerify();

    Map<String, Object> getCustomData();
}
