/*
 * Shows one card per CameraInfo in a RecyclerView: name, address, the last saved snapshot as a
 * cover, a location icon and a documents icon, with taps forwarded to OnItemClickListener or
 * handled here. Tapping play starts live video at once for VIP users. Other users first get a
 * banner ad, and the ad's close, its five-second countdown ending, or a failed load all continue
 * into startCamera. Live video runs startVmsDevice (server login), then loadDeviceList (find the
 * device whose name equals the card id), then loadDeviceInfo, which opens an RTSP player when the
 * device is online. A playing stream gets a 15-second countdown that refreshes the cover snapshot
 * and then stops the player. holderMap and mCurPosition are the state that stop, pause and
 * releaseAll use to find which holder to tear down.
 */
package com.melteno.apps.pighouse.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import byc.imagewatcher.ImageWatcherHelper;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.TToast;
import com.bytedance.msdk.api.nativeAd.TTNativeAdAppInfo;
import com.bytedance.msdk.api.nativeAd.TTViewBinder;
import com.bytedance.msdk.api.v2.GMAdDislike;
import com.bytedance.msdk.api.v2.GMDislikeCallback;
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAdListener;
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAdLoadCallback;
import com.bytedance.msdk.api.v2.ad.banner.GMNativeAdInfo;
import com.bytedance.msdk.api.v2.ad.banner.GMNativeToBannerListener;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMViewBinder;
import com.melteno.apps.pighouse.Constants;
import com.melteno.apps.pighouse.R;
import com.melteno.apps.pighouse.common.App;
import com.melteno.apps.pighouse.config.AdBannerManager;
import com.melteno.apps.pighouse.model.CameraInfo;
import com.melteno.apps.pighouse.model.LocationModel;
import com.melteno.apps.pighouse.tplink.PreviewActivity;
import com.melteno.apps.pighouse.tplink.TPCountDownTimer;
import com.melteno.apps.pighouse.tplink.TPOpenSDKController;
import com.melteno.apps.pighouse.tplink.TPUtils;
import com.melteno.apps.pighouse.utils.JsonTools;
import com.melteno.apps.pighouse.utils.MapOpenHelper;
import com.jaltatia.applibs.util.TPByteArrayJNI;
import com.jaltatia.media.jni.TPMediaPlayer;
import com.jaltatia.vmsopensdk.TPSDKCommon;
import com.jaltatia.vmsopensdk.VMSOpenSDK;
import com.jaltatia.vmsopensdk.VMSSDKContext;
import com.jaltatia.vmsopensdk.VMSSDKPlayer;
import com.jaltatia.vmsopensdk.bean.VMSSDKDevice;
import com.jaltatia.vmsopensdk.openctx.VMSReqListener;
import com.jaltatia.vmsopensdk.openctx.VMSSDKResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Needs an Activity as its Context, because onBindViewHolder and bindData cast mContext to
 * Activity. Native ads handed over by the banner SDK are rendered by the per-style builders at the
 * end of the class, which all share bindData.
 */
public class CameraAdapter extends RecyclerView.Adapter<CameraAdapter.VideoHolder> {
    /**
     * Must be an Activity instance. Any other Context throws ClassCastException when a card is
     * bound or an ad view is built.
     */
    private Context mContext;
    private List<CameraInfo> mList;
    /**
     * Keyed by the adapter position at bind time. A recycled holder bound to a new position is
     * stored under the new key too, and an old key keeps pointing at it until that key is bound
     * again.
     */
    private SparseArray<VideoHolder> holderMap = new SparseArray<>();
    private OnItemClickListener mListener;

    /**
     * Set to the position of the last tapped card (item, name, delete, play or cover). pause and
     * stop(null) use it as the key into holderMap.
     */
    private int mCurPosition = 0;
    private ImageWatcherHelper iwHelper;

    /**
     * Fetched here and fetched again at each login in startVmsDevice. loadDeviceList and
     * initPlayer then call through this same instance.
     */
    private VMSSDKContext mSDKContext;
    File mRootDir = Environment.getExternalStorageDirectory();
    File mSdkDir = new File(mRootDir, "TPOpenSDK");

    /**
     * Built with the no-argument Handler constructor, so it posts to the Looper of the thread that
     * created the adapter. initPlayer uses it for the delayed snapshot and the delayed countdown
     * start.
     */
    protected Handler mMainHandler = new Handler();


    /**
     * iwHelper may be null. In that case the documents icon only shows the no-images toast.
     */
    public CameraAdapter(Context mContext, List<CameraInfo> mList, ImageWatcherHelper iwHelper, OnItemClickListener mListener) {
        this.mContext = mContext;
        this.mList = mList;
        this.mListener = mListener;
        this.iwHelper = iwHelper;
        mSDKContext = VMSOpenSDK.getInstance().getSDKContext();
    }

    /**
     * Replaces the list reference and rebinds every card. holderMap is left as it is, so stale
     * keys stay until they are bound again.
     */
    public void update(List<CameraInfo> mList){
        this.mList = mList;
        notifyDataSetChanged();
    }

    /**
     * Inflates without attaching, because RecyclerView adds the item view to the parent itself.
     */
    @Override
    public VideoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_camera_info, parent, false);
        return new VideoHolder(view);
    }

    /**
     * Runs on every bind and builds fresh listeners and a fresh AdBannerManager each time. Each
     * listener captures this bind's position and bean, so a tap acts on the card as it was when
     * last bound.
     */
    @Override
    public void onBindViewHolder(final VideoHolder holder, final int position) {
        // Stores the holder under its position so pause, stop and releaseAll can find it later
        // without a reference from the caller.
        holderMap.put(position, holder);
        CameraInfo bean = mList.get(position);
        holder.tvName.setText(bean.getName());
        // The cover file is looked up by the card id, which is the same string later matched
        // against the VMS device name. A snapshot taken while playing therefore shows up here on
        // the next bind.
        showLastCover(holder, bean.getId());
        // The parts are joined with no separator, for example "CityA"+"DistrictB"+"StreetC" gives
        // "CityADistrictBStreetC". Province is left out here but included in the toast shown when
        // the address is tapped.
        holder.tvAddr.setText(bean.getCity()+bean.getDistanct()+bean.getStreet());
        // Cards of type 1 hide the documents icon, so its click handler can only fire for the
        // other types.
        if (bean.getType()==1){
            holder.ivCameraFile.setVisibility(View.GONE);
        }else {
            holder.ivCameraFile.setVisibility(View.VISIBLE);
        }
        // Picks the location icon by type. Any type outside 0 to 2 falls back to the type-0 icon.
        switch (bean.getType()) {
            case 0:
                holder.ivCameraLoc.setImageResource(R.mipmap.icon_loc_empty_0);
                break;
            case 1:
                holder.ivCameraLoc.setImageResource(R.mipmap.icon_loc_empty_1);
                break;
            case 2:
                holder.ivCameraLoc.setImageResource(R.mipmap.icon_loc_empty_2);
                break;
            default:
                holder.ivCameraLoc.setImageResource(R.mipmap.icon_loc_empty_0);
                break;
        }

        //AD Banner
        holder.mAdBannerListener = new GMBannerAdListener() {
            // Open, leave-application and click events are only logged. They do not change
            // playback or ad state.
            @Override
            public void onAdOpened() {
                Log.d("CameraAdapter", "onAdOpened");
            }

            @Override
            public void onAdLeftApplication() {
                Log.d("CameraAdapter", "onAdLeftApplication");
            }

            // Closing the ad cancels the skip countdown first, so its onFinish cannot call
            // startCamera a second time. The camera then starts at once instead of waiting out the
            // remaining seconds.
            @Override
            public void onAdClosed() {
                Log.d("CameraAdapter", "onAdClosed");
                if (holder.adTimer != null) {
                    holder.adTimer.cancel();
                    holder.adTimer = null;
                }
                holder.tvAdTime.setVisibility(View.GONE);
                startCamera(holder, position);
            }

            @Override
            public void onAdClicked() {
                Log.d("CameraAdapter", "onAdClicked");
            }

            // Clears mIsLoaded so a later showBannerAd call will not add the banner again. The
            // five-second countdown is created only if none is running, so a repeated show event
            // does not stack timers.
            @Override
            public void onAdShow() {
                Log.d("CameraAdapter", "onAdShow");
                holder.mIsLoaded = false;
                if (holder.adTimer == null) {
                    holder.adTimer = new TPCountDownTimer() {
                        // Shows the seconds left and hides the VIP button while the ad is on
                        // screen. For example, 4300 ms remaining shows "4", because the division
                        // is integer division.
                        @Override
                        public void onTick(long millisUntilFinished) {
                            holder.tvAdTime.setVisibility(View.VISIBLE);
                            holder.tvVip.setVisibility(View.GONE);
                            holder.tvAdTime.setText(String.valueOf(millisUntilFinished / 1000));
                        }

                        @Override
                        public void onFinish() {
                            holder.tvAdTime.setVisibility(View.GONE);
                            holder.mBannerContainer.setVisibility(View.GONE);
                            holder.adTimer = null;
                            startCamera(holder, position);
                        }

                        @Override
                        public void onLast() {
                        }
                    };
                    // Total length of 5000 ms with a tick every 1000 ms.
                    holder.adTimer.setTPCountDownTimerParams(5 * 1000, 1000);
                    holder.adTimer.start();
                }
            }

            // A failed show only clears mIsLoaded. Unlike a failed load, it does not start the
            // camera, so playback then waits for another ad event.
            @Override
            public void onAdShowFail(AdError adError) {
                Log.d("CameraAdapter", "onAdShowFail");
                holder.mIsLoaded = false;
            }
        };

        // Lets the banner SDK turn native ad data into a view through getBannerViewFromNativeAd.
        // That method returns null for image modes it does not handle.
        holder.mNativeToBannerListener = new GMNativeToBannerListener() {
            @Override
            public View getGMBannerViewFromNativeAd(GMNativeAdInfo info) {
                return getBannerViewFromNativeAd(info);
            }
        };

        // The Activity cast here is why mContext must be an Activity. The load callback, the show
        // listener and the native converter are all handed to the manager, and it drives them
        // after loadAdWithCallback.
        holder.mAdBannerManager = new AdBannerManager((Activity) mContext, new GMBannerAdLoadCallback() {
            // A failed load clears and hides the banner area and then goes straight to
            // startCamera, so non-VIP users still get video when no ad is available.
            @Override
            public void onAdFailedToLoad(AdError adError) {
                holder.mIsLoaded = false;
                Log.e("CameraAdapter", "load banner ad error : " + adError.code + ", " + adError.message);
                holder.mBannerContainer.removeAllViews();
                holder.mBannerContainer.setVisibility(View.GONE);
                holder.tvAdTime.setVisibility(View.GONE);
                holder.adTimer = null;
                startCamera(holder, position);

                //失败也打印一下日志
                holder.mAdBannerManager.printLoadFailAdnInfo();
            }

            // Marks the ad as loaded and shows it only if the play tap armed mIsLoadedAndShow. A
            // load that arrives without a play tap only sets the flag.
            @Override
            public void onAdLoaded() {
                holder.mIsLoaded = true;
                if (holder.mIsLoadedAndShow) {
                    CameraAdapter.this.showBannerAd(holder, position);
                }

                //加载成功也打印一下
                holder.mAdBannerManager.printLoadAdInfo();
            }
        }, holder.mAdBannerListener, holder.mNativeToBannerListener);

        // Each tap handler that reports a position records it in mCurPosition first, so a later
        // pause or stop(null) targets this card.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCurPosition = position;
                mListener.OnItemClick(position);
            }
        });
        holder.tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCurPosition = position;
                mListener.OnEditClick(position);
            }
        });
        // getFiles holds a JSON array of image URL strings that is parsed into Uris and shown from
        // index 0. An empty string, a null or empty parsed list, or a null iwHelper all end in the
        // no-images toast instead.
        holder.ivCameraFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(bean.getFiles())) {
                    List<String> fileList = JsonTools.jsonToList(bean.getFiles(), String.class);
                    if (iwHelper == null || fileList == null || fileList.size() <= 0) {
                        ToastUtils.showShort("暂无资质图片");
                        return;
                    }
                    List<Uri> uris = new ArrayList<>();
                    for (String url : fileList) {
                        uris.add(Uri.parse(url));
                    }
                    iwHelper.show(uris, 0);
                } else {
                    ToastUtils.showShort("暂无资质图片");
                }
            }
        });
        // Opens a map only when both latitude and longitude are non-empty strings. Otherwise it
        // shows a no-location toast.
        holder.ivCameraLoc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(bean.getLongitude()) && !TextUtils.isEmpty(bean.getLatitude())) {
                    LocationModel locationModel = new LocationModel(bean.getName(), bean.getLatitude(), bean.getLongitude());
                    MapOpenHelper.openMap(mContext, locationModel);
                } else {
                    ToastUtils.showShort("暂无定位");
                }
            }
        });
        holder.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCurPosition = position;
                mListener.OnDeleteClick(position);
            }
        });

        // A user with vip equal to 1 goes straight to the camera. Anyone else arms
        // mIsLoadedAndShow, clears the banner area and starts an ad load, and the camera then
        // starts from one of the ad callbacks above. The play icon is hidden first so it cannot be
        // tapped twice while the ad loads.
        holder.ivPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCurPosition = position;
                holder.ivPlay.setVisibility(View.GONE);

                if (App.userBean != null && App.userBean.getVip() == 1) {
                    startCamera(holder, position);
                } else {
                    holder.mIsLoadedAndShow = true;
                    holder.mIsLoaded = false;
                    holder.mBannerContainer.setVisibility(View.VISIBLE);
                    holder.mBannerContainer.removeAllViews();
                    if (holder.mAdBannerListener != null) {
                        holder.mAdBannerManager.loadAdWithCallback(holder.mAdUnitId);
                    }
                }
            }
        });
        // Shows the full address, including the province that the card text leaves out.
        holder.tvAddr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.showShort(bean.getProvince()+bean.getCity()+bean.getDistanct()+bean.getStreet());
            }
        });
        // Tapping the cover skips the ad path. It reuses the holder's device when its name still
        // equals this card's id, and otherwise logs in and resolves the device again, because a
        // recycled holder can still carry another camera's device.
        holder.monitorVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCurPosition = position;
                holder.ivPlay.setVisibility(View.GONE);
                if (holder.vmssdkDevice == null || !bean.getId().equals(holder.vmssdkDevice.getName())) {
                    startVmsDevice(holder, position);
                } else {
                    loadDeviceInfo(holder);
                }
            }
        });
        // Does nothing until a device matching this card has been resolved. For an online device,
        // VIP users open PreviewActivity and others are sent to OnShowOpenVip. An offline device
        // gets a dialog whose button only dismisses it.
        holder.tvVip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(holder.vmssdkDevice == null || !bean.getId().equals(holder.vmssdkDevice.getName())) return;
                if(TPSDKCommon.DevState.IPC_DEV_STATE_ONLINE == holder.vmssdkDevice.getDeviceStatus()){
                    if(App.userBean!=null && App.userBean.getVip() == 1){
                        // Saved as "ID,parentID,name". For example, ID 12, parent 3 and name
                        // "cam7" give "12,3,cam7".
                        String deviceParentId = holder.vmssdkDevice.getID() + "," + holder.vmssdkDevice.getParentID() +","+ holder.vmssdkDevice.getName();
                        TPUtils.putString(mContext, "device_bean_pref", deviceParentId);
                        PreviewActivity.startActivity(mContext, holder.vmssdkDevice, (App.userBean!=null && App.userBean.getVip() == 1), bean.getType());
                    }else {
                        mListener.OnShowOpenVip(holder.vmssdkDevice, bean.getType(), position);
                    }
                }else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle("提示");
                    builder.setMessage("设备不在线，请联系客服");
                    builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    builder.show();
                }
            }
        });
    }

    /**
     * Common continuation after the ad stage. It clears and hides the banner area and destroys the
     * ad before choosing between a fresh login and reusing the resolved device.
     */
    private void startCamera(final VideoHolder holder, final int position) {
        if (holder.mBannerContainer != null) {
            holder.mBannerContainer.removeAllViews();
        }
        holder.mBannerContainer.setVisibility(View.GONE);
        if (holder.mAdBannerManager != null && holder.mAdBannerManager.getBannerAd() != null) {
            holder.mAdBannerManager.getBannerAd().destroy();
        }

        // A missing device, or one whose name no longer equals this card's id, forces the full
        // login and lookup chain. A matching device goes straight to loadDeviceInfo.
        if (holder.vmssdkDevice == null || !mList.get(position).getId().equals(holder.vmssdkDevice.getName())) {
            startVmsDevice(holder, position);
        } else {
            loadDeviceInfo(holder);
        }
    }

    /**
     * Chooses the ad view builder by image mode. Modes 5 and 15 both use the video layout. Any
     * other mode shows a style-error toast and returns null.
     */
    private View getBannerViewFromNativeAd(GMNativeAdInfo gmNativeAdInfo) {
        View adView = null;
        if (gmNativeAdInfo.getAdImageMode() == 2) {
            adView = getSmallAdView(null, gmNativeAdInfo);
        } else if (gmNativeAdInfo.getAdImageMode() == 3) {
            adView = getLargeAdView(null, gmNativeAdInfo);
        } else if (gmNativeAdInfo.getAdImageMode() == 4) {
            adView = getGroupAdView(null, gmNativeAdInfo);
        } else if (gmNativeAdInfo.getAdImageMode() == 5) {
            adView = getVideoView(null, gmNativeAdInfo);
        } else if (gmNativeAdInfo.getAdImageMode() == 16) {
            adView = getVerticalAdView(null, gmNativeAdInfo);
        } else if (gmNativeAdInfo.getAdImageMode() == 15) {
            adView = getVideoView(null, gmNativeAdInfo);
        } else {
            TToast.show(mContext, "图片展示样式错误");
        }
        return adView;
    }

    /**
     * Acts only after onAdLoaded has set mIsLoaded. If the ad is not ready, it returns with the
     * container already emptied, so the banner area stays blank until a later event.
     */
    private void showBannerAd(final VideoHolder holder, final int position) {
        if (holder.mIsLoaded && holder.mAdBannerManager != null) {
            holder.mBannerContainer.removeAllViews();
            if (holder.mAdBannerManager.getBannerAd() != null) {
                if (!holder.mAdBannerManager.getBannerAd().isReady()) {
                    return;
                }
                View bannerView = holder.mAdBannerManager.getBannerAd().getBannerView();
                if (bannerView != null) {
                    holder.mBannerContainer.addView(bannerView);
                }
            }
        }
    }

    /**
     * Sets the server address, enables asynchronous calls and generates a request id on the SDK
     * context before logging in. Only a login with error code 0 continues to loadDeviceList. Any
     * other code ends in a login-failure toast.
     */
    private void startVmsDevice(final VideoHolder holder, final int position) {
        mSDKContext = VMSOpenSDK.getInstance().getSDKContext();
        // VMS SDK 相关设置和初始化
        mSDKContext.setServerAddress(Constants.SERVER_IP, Constants.SERVER_PORT);
        mSDKContext.enableAsyncCall();
        mSDKContext.genRequestID();
        /**
         * 登录到VMS服务器
         */
        mSDKContext.reqLoginServer("YOUR_VMS_USERNAME", "YOUR_VMS_PASSWORD", new VMSReqListener<Void>() {

            @Override
            public int callBack(VMSSDKResponse<Void> response) {
                int err = response.getErrCode();
                if (err == 0) {
                    loadDeviceList(holder, position);
                } else {
                    ToastUtils.showShort("VSM登录失败");
                }
                return 0;
            }
        });
    }

    /**
     * Requests the devices of types 0 and 1 in the configured region. bean is read from mList when
     * the request is made, so the match uses the card that was at this position at that moment.
     */
    private void loadDeviceList(final VideoHolder holder, final int position) {
        CameraInfo bean = mList.get(position);
        ArrayList<Integer> devTypes = new ArrayList<Integer>();
        devTypes.add(0);
        devTypes.add(1);

        mSDKContext.reqGetDeviceInRegion(String.valueOf(Constants.RegionID), devTypes, new VMSReqListener<List<VMSSDKDevice>>() {
            @Override
            public int callBack(VMSSDKResponse<List<VMSSDKDevice>> vmssdkResponse) {
                // The SDK calls back off the UI thread, so matching and all view changes are
                // posted to the UI thread.
                com.blankj.utilcode.util.ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    if (vmssdkResponse.getErrCode() == 0){
                        // Cleared before matching, so a list with no matching name leaves the
                        // holder without a device and shows the get-device-failed toast. The first
                        // device whose name equals the card id wins.
                        holder.vmssdkDevice = null;
                        List<VMSSDKDevice> devices = vmssdkResponse.getData();
                        if (devices != null && devices.size() > 0) {
                            for (VMSSDKDevice vmssdkDevice : devices) {
                                if (bean.getId().equals(vmssdkDevice.getName())) {
                                    holder.vmssdkDevice = vmssdkDevice;
                                    break;
                                }
                            }
                        }
                        if (holder.vmssdkDevice != null) {
                            loadDeviceInfo(holder);
                        }else {
                            ToastUtils.showShort("VSM获取设备失败");
                        }
                    }else {
                        // A non-zero error code is shown to the user as the bare number.
                        ToastUtils.showShort(String.valueOf(vmssdkResponse.getErrCode()));
                    }
                    }
                });

                return 0;
            }
        });
    }

    /**
     * Callers only reach this after vmssdkDevice has been set. An online device swaps the cover
     * for the player surface, shows the VIP button and starts real-time play with quality value 1.
     * An offline device gets a toast, and any other status does nothing.
     */
    private void loadDeviceInfo(final VideoHolder holder) {
        int deviceStatus = holder.vmssdkDevice.getDeviceStatus();

        if (deviceStatus == TPSDKCommon.DevState.IPC_DEV_STATE_ONLINE) {
            holder.monitorVideo.setVisibility(View.GONE);
            holder.mViewHolder.setVisibility(View.VISIBLE);
            holder.tvVip.setVisibility(View.VISIBLE);
            play(holder);
            int currentQuality = 1;
            holder.mPlayer.startRealPlay(currentQuality);
        } else if (deviceStatus == TPSDKCommon.DevState.IPC_DEV_STATE_OFFLINE) {
            Toast.makeText(mContext, "摄像头不在线", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Only creates and attaches the player. The caller issues startRealPlay afterwards.
     */
    protected void play(final VideoHolder holder) {
        initPlayer(holder);
    }

    /**
     * A null holder falls back to the one stored under mCurPosition, returning early when
     * mCurPosition is not below the number of stored entries. It drops the countdown reference
     * without cancelling it, so callers that must halt the countdown (pause, releaseAll) cancel it
     * first.
     */
    public void stop(VideoHolder holder) {
        if (holder == null) {
            if (mCurPosition >= holderMap.size()) {
                return;
            }
            holder = holderMap.get(mCurPosition);
        }
        if (holder == null) return;
        if (holder.mPlayer == null) {
            return;
        }

        holder.mIsPlay = false;
        holder.mIsPause = false;
        holder.mPlayer.stop();
        // releasePlayer nulls mPlayer, so a second stop on the same holder returns at the null
        // check. For example, onFinish followed by pause does not release the player twice.
        releasePlayer(holder);

        initStatus(holder);

        holder.mManualAlarmCountDownTimer = null;
    }

    /**
     * Tears down every stored holder that still has a player: it cancels its countdown, stops it
     * and restores the cover view. Unlike the countdown's onFinish, it leaves the play icon
     * hidden.
     */
    public void releaseAll() {
        for (int i = 0; i < holderMap.size(); i++) {
            // SparseArray.get takes a key, not an index, so this looks up the holder bound at
            // position i. Positions with no entry fall back to the holder under mCurPosition.
            VideoHolder holder = holderMap.get(i);
            if (holder == null) {
                if (mCurPosition >= holderMap.size()) {
                    continue;
                }
                holder = holderMap.get(mCurPosition);
            }
            if (holder == null || holder.mPlayer == null) continue;
            if (holder.mManualAlarmCountDownTimer != null) {
                holder.mManualAlarmCountDownTimer.cancel();
                holder.mManualAlarmCountDownTimer = null;
            }
            stop(holder);
            holder.monitorVideo.setVisibility(View.VISIBLE);
            holder.mViewHolder.setVisibility(View.GONE);
            holder.tvTime.setVisibility(View.GONE);
            holder.tvVip.setVisibility(View.GONE);
            holder.ivPlay.setVisibility(View.GONE);
        }
    }

    /**
     * Releases the player and nulls the reference. Later stop, pause and releaseAll calls rely on
     * that null to skip this holder.
     */
    private void releasePlayer(VideoHolder holder) {
        if (holder.mPlayer != null) {
            holder.mPlayer.release();
            holder.mPlayer = null;
        }
    }

    private void initStatus(VideoHolder holder) {
        holder.mIsPlay = false;
        holder.mIsPause = false;
    }

    /**
     * Creates an RTSP player for the holder's device and attaches it to the player container. The
     * callback only reacts to the PLAYING status, and the other callbacks acknowledge with 0.
     */
    private void initPlayer(final VideoHolder holder) {
        holder.mViewHolder.setVisibility(View.VISIBLE);

        holder.mPlayer = mSDKContext.createRTSPPlayer(holder.vmssdkDevice, 1);
        holder.mPlayer.init(mContext);
        holder.mPlayer.setViewHolder(holder.mViewHolder);


        holder.mPlayer.setPlayerCallback(new VMSSDKPlayer.PlayerCallback() {
            @Override
            public int onPlayStatusChange(final int status, final int extra) {

                // After 500 ms a cover snapshot is taken. After 2000 ms the 15-second limit
                // countdown starts, and only if none exists, so repeated PLAYING reports do not
                // stack timers.
                if (status == TPMediaPlayer.Status.TPPLAYER_STATUS_PLAYER_PLAYING) {
                    mMainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            updateDeviceCover(holder.mPlayer, holder.vmssdkDevice);
                        }
                    }, 500);

                    mMainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (holder.ivPlay != null) {
                                holder.ivPlay.setVisibility(View.GONE);
                            }
                            if (holder.mManualAlarmCountDownTimer == null) {
                                holder.mManualAlarmCountDownTimer = new TPCountDownTimer() {
                                    @Override
                                    public void onTick(long millisUntilFinished) {
                                        // Shows the seconds left of the viewing window. For
                                        // example, 9800 ms remaining shows "9".
                                        holder.tvTime.setVisibility(View.VISIBLE);
                                        holder.tvTime.setText(String.valueOf(millisUntilFinished / 1000));
                                    }

                                    @Override
                                    public void onLast() {
                                        // Takes a final snapshot just before the window closes, so
                                        // the restored cover is as recent as possible.
                                        updateDeviceCover(holder.mPlayer, holder.vmssdkDevice);
                                    }

                                    @Override
                                    public void onFinish() {
                                        holder.monitorVideo.setVisibility(View.VISIBLE);
                                        showLastCover(holder, holder.vmssdkDevice.getName());
                                        stop(holder);
                                        holder.ivPlay.setVisibility(View.VISIBLE);
                                        holder.mViewHolder.setVisibility(View.GONE);
                                        holder.tvTime.setVisibility(View.GONE);
                                        holder.mManualAlarmCountDownTimer = null;
                                    }
                                };
                                // Total length of 15000 ms with a tick every 1000 ms.
                                holder.mManualAlarmCountDownTimer.setTPCountDownTimerParams(15 * 1000, 1000);
                                holder.mManualAlarmCountDownTimer.start();
                            }
                        }
                    }, 2000);
                }
                return 0;
            }

            // Data, statistics, time, snapshot, record and quality callbacks are acknowledged with
            // 0 and otherwise ignored.
            @Override
            public int onDataRecv(TPByteArrayJNI data) {
                return 0;
            }

            @Override
            public int onDataStatistics(long bitrate, double fps) {
                return 0;
            }

            @Override
            public int onPlayTimeUpdate(long playTime) {
                return 0;
            }

            @Override
            public int onSnapshot(int code, String filePath) {
                return 0;
            }

            @Override
            public int onRecordStatusChange(int status, int errCode, String fileName) {
                return 0;
            }

            @Override
            public int onChangeQuality(int livetype) {
                return 0;
            }

            @Override
            public int onRecordDurationUpdate(long recDuration) {
                return 0;
            }
        });
    }

    /**
     * The cover path comes from the device name, and each snapshot overwrites that same path.
     * Glide therefore skips both the memory and disk cache so the newest image shows. Loading is
     * skipped when mContext is not an Activity or the Activity is finishing. A missing file shows
     * the default drawable.
     */
    private void showLastCover(VideoHolder holder, String DeviceName) {
        String deviceCover = TPOpenSDKController.getDeviceCover(DeviceName);
        File file = new File(deviceCover);
        if (file.exists()) {
            if (mContext != null && mContext instanceof Activity) {
                if (!((Activity) mContext).isFinishing()) {
                    Glide.with(mContext).load(deviceCover)
                            .error(R.drawable.monitor_video)
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .into(holder.monitorVideo);
                }
            }
        } else {
            holder.monitorVideo.setImageResource(R.drawable.monitor_video);
        }
    }


    /**
     * Writes a snapshot to the same cover path that showLastCover reads. The SDK result code is
     * only logged. vmssdkDevice must be non-null whenever player is.
     */
    protected void updateDeviceCover(VMSSDKPlayer player, VMSSDKDevice vmssdkDevice) {
        if (player != null) {
            String deviceName = vmssdkDevice.getName();
            int res = player.snapshot(TPOpenSDKController.getDeviceCover(deviceName));
            Log.e("CameraAdapter", "ret=" + res);
        }
    }


    /**
     * Stops the card under mCurPosition, cancelling its countdown first, and shows the cover
     * again. Unlike releaseAll, it leaves the play icon and VIP button as they were.
     */
    public void pause() {
        if (mCurPosition >= holderMap.size()) {
            return;
        }
        VideoHolder holder = holderMap.get(mCurPosition);
        if(holder == null) return;
        if(holder.mManualAlarmCountDownTimer!=null){
            holder.mManualAlarmCountDownTimer.cancel();
        }
        stop(holder);
        holder.monitorVideo.setVisibility(View.VISIBLE);
        holder.mViewHolder.setVisibility(View.GONE);
        holder.tvTime.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        // mList must be non-null, because its size is read directly.
        return mList.size();
    }


    /**
     * Holds one card's views together with its playback and ad state. A recycled holder keeps
     * vmssdkDevice and mPlayer from its earlier card, which is why every reuse path compares the
     * device name with the current card id.
     */
    class VideoHolder extends RecyclerView.ViewHolder {
        /**
         * Set by loadDeviceList to the first region device whose name equals the card id.
         */
        private VMSSDKDevice vmssdkDevice;
        private VMSSDKPlayer mPlayer = null;
        private String snapshotUri = null;
        private ImageView ivCamera;
        private ImageView ivDelete;
        TextView tvName;
        TextView tvAddr;
        private TextView tvTime;
        private TextView tvVip;
        private ImageView ivCameraLoc;
        private ImageView ivCameraFile;
        private ImageView ivPlay;
        protected ViewGroup mViewHolder;
        private ImageView monitorVideo;

        private boolean mIsPlay, mIsPause;
        /**
         * The 15-second viewing countdown. Null means none is running, and initPlayer creates one
         * only in that case.
         */
        private TPCountDownTimer mManualAlarmCountDownTimer;

        //AD Banner
        private FrameLayout mBannerContainer;
        /**
         * True from onAdLoaded until the ad is shown or fails. showBannerAd only adds the banner
         * while it is true.
         */
        private boolean mIsLoaded;
        private String mAdUnitId;
        private TextView tvAdTime;
        private AdBannerManager mAdBannerManager;
        /**
         * The five-second ad countdown. Null means none is running, so onAdShow may create one.
         */
        private TPCountDownTimer adTimer;
        private GMBannerAdListener mAdBannerListener;
        private GMNativeToBannerListener mNativeToBannerListener;
        /**
         * Set by the play tap so that onAdLoaded displays the banner.
         */
        private boolean mIsLoadedAndShow;

        public VideoHolder(View itemView) {
            super(itemView);
            ivCamera = itemView.findViewById(R.id.ivCamera);
            ivDelete = itemView.findViewById(R.id.ivCameraDelete);
            tvName = itemView.findViewById(R.id.tvName);
            tvAddr = itemView.findViewById(R.id.tvAddress);
            tvTime = itemView.findViewById(R.id.tvTime);
            tvVip = itemView.findViewById(R.id.tvVip);
            ivCameraLoc = itemView.findViewById(R.id.ivCameraLoc);
            ivCameraFile = itemView.findViewById(R.id.ivCameraFile);
            ivPlay = itemView.findViewById(R.id.ivPlay);

            mViewHolder = itemView.findViewById(R.id.player_view_holder);
            monitorVideo = itemView.findViewById(R.id.monitor_video);


            mBannerContainer = itemView.findViewById(R.id.banner_container);
            tvAdTime = itemView.findViewById(R.id.tvAdTime);
            mAdUnitId = "YOUR_BANNER_AD_UNIT_ID";
        }
    }

    private View getLargeAdView(ViewGroup convertView, GMNativeAdInfo gmNativeAd) {
        // Every ad builder follows the same pattern. It inflates a layout, collects its views into
        // a holder, and builds a GMViewBinder from the same view ids so the SDK knows each view's
        // role. It then calls bindData and finally loads the main image with Glide when a URL is
        // present.
        View adView = LayoutInflater.from(mContext).inflate(R.layout.listitem_ad_large_pic, convertView, false);
        LargeAdViewHolder adViewHolder = new LargeAdViewHolder();
        adViewHolder.mTitle = adView.findViewById(R.id.tv_listitem_ad_title);
        adViewHolder.mDescription = adView.findViewById(R.id.tv_listitem_ad_desc);
        adViewHolder.mSource = adView.findViewById(R.id.tv_listitem_ad_source);
        adViewHolder.mLargeImage = adView.findViewById(R.id.iv_listitem_image);
        adViewHolder.mIcon = adView.findViewById(R.id.iv_listitem_icon);
        adViewHolder.mDislike = adView.findViewById(R.id.iv_listitem_dislike);
        adViewHolder.mCreativeButton = adView.findViewById(R.id.btn_listitem_creative);
        adViewHolder.mLogo = adView.findViewById(R.id.tt_ad_logo);
        adViewHolder.app_info = adView.findViewById(R.id.app_info);
        adViewHolder.app_name = adView.findViewById(R.id.app_name);
        adViewHolder.author_name = adView.findViewById(R.id.author_name);
        adViewHolder.package_size = adView.findViewById(R.id.package_size);
        adViewHolder.permissions_url = adView.findViewById(R.id.permissions_url);
        adViewHolder.permissions_content = adView.findViewById(R.id.permissions_content);
        adViewHolder.privacy_agreement = adView.findViewById(R.id.privacy_agreement);
        adViewHolder.version_name = adView.findViewById(R.id.version_name);
        adViewHolder.viewBinder = new GMViewBinder.Builder(R.layout.listitem_ad_large_pic)
                .titleId(R.id.tv_listitem_ad_title)
                .descriptionTextId(R.id.tv_listitem_ad_desc)
                .sourceId(R.id.tv_listitem_ad_source)
                .mainImageId(R.id.iv_listitem_image)
                .callToActionId(R.id.btn_listitem_creative)
                .logoLayoutId(R.id.tt_ad_logo)
                .iconImageId(R.id.iv_listitem_icon)
                .build();

        bindData(adView, adViewHolder, gmNativeAd, adViewHolder.viewBinder);

        if (gmNativeAd.getImageUrl() != null) {
            Glide.with(mContext)
                    .load(gmNativeAd.getImageUrl())
                    .into(adViewHolder.mLargeImage);
        }
        return adView;
    }

    /**
     * 获取竖图广告样式
     */
    private View getVerticalAdView(ViewGroup convertView, GMNativeAdInfo gmNativeAd) {
        // Same steps as the large-image builder, with the image going into mVerticalImage.
        View adView = LayoutInflater.from(mContext).inflate(R.layout.listitem_ad_vertical_pic, convertView, false);
        VerticalAdViewHolder adViewHolder = new VerticalAdViewHolder();
        adViewHolder.mTitle = adView.findViewById(R.id.tv_listitem_ad_title);
        adViewHolder.mSource = adView.findViewById(R.id.tv_listitem_ad_source);
        adViewHolder.mDescription = adView.findViewById(R.id.tv_listitem_ad_desc);
        adViewHolder.mVerticalImage = adView.findViewById(R.id.iv_listitem_image);
        adViewHolder.mIcon = adView.findViewById(R.id.iv_listitem_icon);
        adViewHolder.mDislike = adView.findViewById(R.id.iv_listitem_dislike);
        adViewHolder.mCreativeButton = adView.findViewById(R.id.btn_listitem_creative);
        adViewHolder.mLogo = adView.findViewById(R.id.tt_ad_logo);
        adViewHolder.app_info = adView.findViewById(R.id.app_info);
        adViewHolder.app_name = adView.findViewById(R.id.app_name);
        adViewHolder.author_name = adView.findViewById(R.id.author_name);
        adViewHolder.package_size = adView.findViewById(R.id.package_size);
        adViewHolder.permissions_url = adView.findViewById(R.id.permissions_url);
        adViewHolder.permissions_content = adView.findViewById(R.id.permissions_content);
        adViewHolder.privacy_agreement = adView.findViewById(R.id.privacy_agreement);
        adViewHolder.version_name = adView.findViewById(R.id.version_name);
        adViewHolder.viewBinder = new GMViewBinder.Builder(R.layout.listitem_ad_vertical_pic)
                .titleId(R.id.tv_listitem_ad_title)
                .descriptionTextId(R.id.tv_listitem_ad_desc)
                .mainImageId(R.id.iv_listitem_image)
                .iconImageId(R.id.iv_listitem_icon)
                .callToActionId(R.id.btn_listitem_creative)
                .sourceId(R.id.tv_listitem_ad_source)
                .logoLayoutId(R.id.tt_ad_logo)
                .build();
        bindData(adView, adViewHolder, gmNativeAd, adViewHolder.viewBinder);
        if (gmNativeAd.getImageUrl() != null) {
            Glide.with(mContext)
                    .load(gmNativeAd.getImageUrl())
                    .into(adViewHolder.mVerticalImage);
        }
        return adView;
    }

    /**
     * 获取视频广告样式
     */

    private View getVideoView(ViewGroup convertView, GMNativeAdInfo gmNativeAd) {
        // Registers the video container through mediaViewIdId and loads no image itself. Any
        // exception is caught and printed, so the result is null if inflation failed, or a partly
        // bound view if a later step failed.
        View adView = null;
        try {
            adView = LayoutInflater.from(mContext).inflate(R.layout.listitem_ad_large_video, convertView, false);
            VideoAdViewHolder adViewHolder = new VideoAdViewHolder();
            adViewHolder.mTitle = adView.findViewById(R.id.tv_listitem_ad_title);
            adViewHolder.mDescription = adView.findViewById(R.id.tv_listitem_ad_desc);
            adViewHolder.mSource = adView.findViewById(R.id.tv_listitem_ad_source);
            adViewHolder.videoView = adView.findViewById(R.id.iv_listitem_video);
            adViewHolder.mIcon = adView.findViewById(R.id.iv_listitem_icon);
            adViewHolder.mDislike = adView.findViewById(R.id.iv_listitem_dislike);
            adViewHolder.mCreativeButton = adView.findViewById(R.id.btn_listitem_creative);
            adViewHolder.mLogo = adView.findViewById(R.id.tt_ad_logo);
            adViewHolder.app_info = adView.findViewById(R.id.app_info);
            adViewHolder.app_name = adView.findViewById(R.id.app_name);
            adViewHolder.author_name = adView.findViewById(R.id.author_name);
            adViewHolder.package_size = adView.findViewById(R.id.package_size);
            adViewHolder.permissions_url = adView.findViewById(R.id.permissions_url);
            adViewHolder.permissions_content = adView.findViewById(R.id.permissions_content);
            adViewHolder.privacy_agreement = adView.findViewById(R.id.privacy_agreement);
            adViewHolder.version_name = adView.findViewById(R.id.version_name);
            adViewHolder.viewBinder = new GMViewBinder.Builder(R.layout.listitem_ad_large_video)
                    .titleId(R.id.tv_listitem_ad_title)
                    .sourceId(R.id.tv_listitem_ad_source)
                    .descriptionTextId(R.id.tv_listitem_ad_desc)
                    .mediaViewIdId(R.id.iv_listitem_video)
                    .callToActionId(R.id.btn_listitem_creative)
                    .logoLayoutId(R.id.tt_ad_logo)
                    .iconImageId(R.id.iv_listitem_icon)
                    .build();
            bindData(adView, adViewHolder, gmNativeAd, adViewHolder.viewBinder);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return adView;
    }

    /**
     * 获取组图广告样式
     */
    private View getGroupAdView(ViewGroup convertView, GMNativeAdInfo gmNativeAd) {
        // The main image id and the first group image share one view. The three images load only
        // when the list has at least three entries, and a null URL among them is skipped.
        View adView = LayoutInflater.from(mContext).inflate(R.layout.listitem_ad_group_pic, convertView, false);
        GroupAdViewHolder adViewHolder = new GroupAdViewHolder();
        adViewHolder.mTitle = adView.findViewById(R.id.tv_listitem_ad_title);
        adViewHolder.mSource = adView.findViewById(R.id.tv_listitem_ad_source);
        adViewHolder.mDescription = adView.findViewById(R.id.tv_listitem_ad_desc);
        adViewHolder.mGroupImage1 = adView.findViewById(R.id.iv_listitem_image1);
        adViewHolder.mGroupImage2 = adView.findViewById(R.id.iv_listitem_image2);
        adViewHolder.mGroupImage3 = adView.findViewById(R.id.iv_listitem_image3);
        adViewHolder.mIcon = adView.findViewById(R.id.iv_listitem_icon);
        adViewHolder.mDislike = adView.findViewById(R.id.iv_listitem_dislike);
        adViewHolder.mCreativeButton = adView.findViewById(R.id.btn_listitem_creative);
        adViewHolder.mLogo = adView.findViewById(R.id.tt_ad_logo);
        adViewHolder.app_info = adView.findViewById(R.id.app_info);
        adViewHolder.app_name = adView.findViewById(R.id.app_name);
        adViewHolder.author_name = adView.findViewById(R.id.author_name);
        adViewHolder.package_size = adView.findViewById(R.id.package_size);
        adViewHolder.permissions_url = adView.findViewById(R.id.permissions_url);
        adViewHolder.permissions_content = adView.findViewById(R.id.permissions_content);
        adViewHolder.privacy_agreement = adView.findViewById(R.id.privacy_agreement);
        adViewHolder.version_name = adView.findViewById(R.id.version_name);
        adViewHolder.viewBinder = new GMViewBinder.Builder(R.layout.listitem_ad_group_pic)
                .titleId(R.id.tv_listitem_ad_title)
                .descriptionTextId(R.id.tv_listitem_ad_desc)
                .sourceId(R.id.tv_listitem_ad_source)
                .mainImageId(R.id.iv_listitem_image1)
                .logoLayoutId(R.id.tt_ad_logo)
                .callToActionId(R.id.btn_listitem_creative)
                .iconImageId(R.id.iv_listitem_icon)
                .groupImage1Id(R.id.iv_listitem_image1)
                .groupImage2Id(R.id.iv_listitem_image2)
                .groupImage3Id(R.id.iv_listitem_image3)
                .build();
        bindData(adView, adViewHolder, gmNativeAd, adViewHolder.viewBinder);
        if (gmNativeAd.getImageList() != null && gmNativeAd.getImageList().size() >= 3) {
            String imageUrl1 = gmNativeAd.getImageList().get(0);
            String imageUrl2 = gmNativeAd.getImageList().get(1);
            String imageUrl3 = gmNativeAd.getImageList().get(2);

            if (imageUrl1 != null) {
                Glide.with(mContext)
                        .load(imageUrl1)
                        .into(adViewHolder.mGroupImage1);
            }

            if (imageUrl2 != null) {
                Glide.with(mContext)
                        .load(imageUrl2)
                        .into(adViewHolder.mGroupImage2);
            }

            if (imageUrl3 != null) {
                Glide.with(mContext)
                        .load(imageUrl3)
                        .into(adViewHolder.mGroupImage3);
            }
        }
        return adView;
    }

    /**
     * 获取小图广告样式
     */
    private View getSmallAdView(ViewGroup convertView, GMNativeAdInfo gmNativeAd) {
        // Inflates with a null parent rather than convertView. mLogo is not looked up here, and
        // bindData does not read it.
        View adView = LayoutInflater.from(mContext).inflate(R.layout.listitem_ad_small_pic, null, false);
        SmallAdViewHolder adViewHolder = new SmallAdViewHolder();
        adViewHolder.mTitle = adView.findViewById(R.id.tv_listitem_ad_title);
        adViewHolder.mSource = adView.findViewById(R.id.tv_listitem_ad_source);
        adViewHolder.mDescription = adView.findViewById(R.id.tv_listitem_ad_desc);
        adViewHolder.mSmallImage = adView.findViewById(R.id.iv_listitem_image);
        adViewHolder.mIcon = adView.findViewById(R.id.iv_listitem_icon);
        adViewHolder.mDislike = adView.findViewById(R.id.iv_listitem_dislike);
        adViewHolder.mCreativeButton = adView.findViewById(R.id.btn_listitem_creative);
        adViewHolder.app_info = adView.findViewById(R.id.app_info);
        adViewHolder.app_name = adView.findViewById(R.id.app_name);
        adViewHolder.author_name = adView.findViewById(R.id.author_name);
        adViewHolder.package_size = adView.findViewById(R.id.package_size);
        adViewHolder.permissions_url = adView.findViewById(R.id.permissions_url);
        adViewHolder.permissions_content = adView.findViewById(R.id.permissions_content);
        adViewHolder.privacy_agreement = adView.findViewById(R.id.privacy_agreement);
        adViewHolder.version_name = adView.findViewById(R.id.version_name);
        adViewHolder.viewBinder = new GMViewBinder.Builder(R.layout.listitem_ad_small_pic)
                .titleId(R.id.tv_listitem_ad_title)
                .sourceId(R.id.tv_listitem_ad_source)
                .descriptionTextId(R.id.tv_listitem_ad_desc)
                .mainImageId(R.id.iv_listitem_image)
                .logoLayoutId(R.id.tt_ad_logo)
                .callToActionId(R.id.btn_listitem_creative)
                .iconImageId(R.id.iv_listitem_icon)
                .build();
        bindData(adView, adViewHolder, gmNativeAd, adViewHolder.viewBinder);
        if (gmNativeAd.getImageUrl() != null) {
            Glide.with(mContext)
                    .load(gmNativeAd.getImageUrl())
                    .into(adViewHolder.mSmallImage);
        }
        return adView;
    }

    /**
     * Shared by all ad styles. It sets up the dislike control and app-download details, then
     * registers the click and creative views with the SDK. After that it fills the title,
     * description, source and icon, and labels the action button by interaction type.
     */
    private void bindData(View adView, final AdViewHolder adViewHolder, GMNativeAdInfo data, GMViewBinder viewBinder) {
        // The dislike dialog is fetched once per view. Its callback is attached after the dialog
        // is shown on each tap.
        if (data.hasDislike()) {
            final GMAdDislike ttAdDislike = data
                    .getDislikeDialog((Activity) mContext);
            adViewHolder.mDislike.setVisibility(View.VISIBLE);
            adViewHolder.mDislike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ttAdDislike.showDislikeDialog();
                    ttAdDislike.setDislikeCallback(new GMDislikeCallback() {

                        @Override
                        public void onShow() {

                        }

                        @Override
                        public void onSelected(int position, String value) {
                            TToast.show(mContext, "点击 " + value);

                        }

                        @Override
                        public void onCancel() {
                            TToast.show(mContext, "dislike 点击了取消");
                        }

                        @Override
                        public void onRefuse() {

                        }
                    });
                }
            });
        } else {
            // mDislike is null-checked only in this branch. The branch above uses it directly.
            if (adViewHolder.mDislike != null) {
                adViewHolder.mDislike.setVisibility(View.GONE);
            }
        }

        setDownLoadAppInfo(data, adViewHolder);

        // The root, the text fields, the icon and the style-specific images are registered as
        // click areas. The action button is registered separately as a creative view.
        List<View> clickViews = new ArrayList<>();
        clickViews.add(adView);
        clickViews.add(adViewHolder.mSource);
        clickViews.add(adViewHolder.mTitle);
        clickViews.add(adViewHolder.mDescription);
        clickViews.add(adViewHolder.mIcon);
        if (adViewHolder instanceof LargeAdViewHolder) {
            clickViews.add(((LargeAdViewHolder) adViewHolder).mLargeImage);
        } else if (adViewHolder instanceof SmallAdViewHolder) {
            clickViews.add(((SmallAdViewHolder) adViewHolder).mSmallImage);
        } else if (adViewHolder instanceof VerticalAdViewHolder) {
            clickViews.add(((VerticalAdViewHolder) adViewHolder).mVerticalImage);
        } else if (adViewHolder instanceof VideoAdViewHolder) {
            clickViews.add(((VideoAdViewHolder) adViewHolder).videoView);
        } else if (adViewHolder instanceof GroupAdViewHolder) {
            clickViews.add(((GroupAdViewHolder) adViewHolder).mGroupImage1);
            clickViews.add(((GroupAdViewHolder) adViewHolder).mGroupImage2);
            clickViews.add(((GroupAdViewHolder) adViewHolder).mGroupImage3);
        }
        List<View> creativeViews = new ArrayList<>();
        creativeViews.add(adViewHolder.mCreativeButton);
        // Casts the inflated root to ViewGroup, so each ad layout's root must be a ViewGroup.
        data.registerView((Activity) mContext, (ViewGroup) adView, clickViews, creativeViews, viewBinder);

        adViewHolder.mTitle.setText(data.getTitle());
        adViewHolder.mDescription.setText(data.getDescription());
        // An empty source falls back to a placeholder ad-source label.
        adViewHolder.mSource.setText(TextUtils.isEmpty(data.getSource()) ? "广告来源" : data.getSource());
        String iconUrl = data.getIconUrl();
        if (iconUrl != null) {
            Glide.with(mContext)
                    .load(iconUrl)
                    .into(adViewHolder.mIcon);
        }

        Button creativeButton = adViewHolder.mCreativeButton;
        // Types 2 and 3 share the view-details default label, type 4 uses the download default,
        // and type 5 always shows the call label without checking the action text. Any other type
        // hides the button and shows an interaction-type error toast.
        switch (data.getInteractionType()) {
            case 2:
            case 3:
                creativeButton.setVisibility(View.VISIBLE);
                creativeButton.setText(TextUtils.isEmpty(data.getActionText()) ? "查看详情" : data.getActionText());
                break;
            case 4:
                creativeButton.setVisibility(View.VISIBLE);
                creativeButton.setText(TextUtils.isEmpty(data.getActionText()) ? "立即下载" : data.getActionText());
                break;
            case 5:
                creativeButton.setVisibility(View.VISIBLE);
                creativeButton.setText("立即拨打");
                break;
            default:
                creativeButton.setVisibility(View.GONE);
                TToast.show(mContext, "交互类型异常");
        }

    }

    /**
     * Fills and shows the app-info block when the ad carries app data, and hides it when data or
     * its app info is null. A null holder returns at once.
     */
    private void setDownLoadAppInfo(GMNativeAdInfo data, AdViewHolder adViewHolder) {
        if (adViewHolder == null) {
            return;
        }
        if (data != null && data.getNativeAdAppInfo() != null) {
            adViewHolder.app_info.setVisibility(View.VISIBLE);
            TTNativeAdAppInfo appInfo = data.getNativeAdAppInfo();
            adViewHolder.app_name.setText("应用名称：" + appInfo.getAppName());
            adViewHolder.author_name.setText("开发者：" + appInfo.getAuthorName());
            // The size is shown in raw bytes. For example, 1048576 appears as 1048576, not as 1
            // MB.
            adViewHolder.package_size.setText("包大小：" + appInfo.getPackageSizeBytes());
            adViewHolder.permissions_url.setText("权限url:" + appInfo.getPermissionsUrl());
            adViewHolder.privacy_agreement.setText("隐私url：" + appInfo.getPrivacyAgreement());
            adViewHolder.version_name.setText("版本号：" + appInfo.getVersionName());
            adViewHolder.permissions_content.setText("权限内容:" + getPermissionsContent(appInfo.getPermissionsMap()));
        } else {
            adViewHolder.app_info.setVisibility(View.GONE);
        }
    }

    /**
     * Joins each entry as "key : value \n". For example, {CAMERA=take photos} gives "CAMERA : take
     * photos \n". Order follows the map's key-set iteration, and a null map gives "".
     */
    private String getPermissionsContent(Map<String, String> map) {
        if (map == null) return "";
        StringBuffer sb = new StringBuffer();
        Set<String> keys = map.keySet();
        for (String key : keys) {
            sb.append(key).append(" : ").append(map.get(key)).append(" \n");
        }
        return sb.toString();
    }

    /**
     * Fields common to every ad layout. The subclasses add the style-specific image views that
     * bindData picks out with instanceof.
     */
    private static class AdViewHolder {
        TextView mTitle;
        TextView mDescription;
        TextView mSource;
        Button mCreativeButton;
        ImageView mIcon;
        ImageView mDislike;
        RelativeLayout mLogo;
        GMViewBinder viewBinder;
        LinearLayout app_info;
        TextView app_name;
        TextView author_name;
        TextView package_size;
        TextView permissions_url;
        TextView permissions_content;
        TextView privacy_agreement;
        TextView version_name;
    }

    private static class SmallAdViewHolder extends AdViewHolder {
        ImageView mSmallImage;
    }

    private static class VideoAdViewHolder extends AdViewHolder {
        FrameLayout videoView;
    }

    private static class GroupAdViewHolder extends AdViewHolder {
        ImageView mGroupImage1;
        ImageView mGroupImage2;
        ImageView mGroupImage3;
    }

    private static class LargeAdViewHolder extends AdViewHolder {
        ImageView mLargeImage;
    }

    private static class VerticalAdViewHolder extends AdViewHolder {
        ImageView mVerticalImage;
    }


    /**
     * Receives the adapter position captured when the card was last bound. OnShowOpenVip also gets
     * the resolved device and the card's camera type.
     */
    public interface OnItemClickListener {
        void OnItemClick(int postion);

        void OnEditClick(int postion);

        void OnDeleteClick(int postion);

        void OnShowOpenVip(VMSSDKDevice vmssdkDevice, int cameraType, int position);
    }

}
