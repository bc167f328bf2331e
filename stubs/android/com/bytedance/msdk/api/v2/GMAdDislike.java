/*
 * Stand-in for the GroMore ad SDK: the "not interested" dialog of a native ad. The stand-in serves no native ads.
 */
package com.bytedance.msdk.api.v2;

public interface GMAdDislike {

    void showDislikeDialog();

    void setDislikeCallback(GMDislikeCallback callback);
}
