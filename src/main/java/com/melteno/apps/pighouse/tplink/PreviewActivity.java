/*
 * Live preview screen for one camera device, built on PlayerActivity. On start it requests the
 * device module spec, then the audio capability and PTZ capability where the spec allows. Replies
 * arrive in listener callbacks, and each one re-runs updateSupportedBtn on the UI thread to show
 * or hide the talk, speak and motor buttons. Voice talk uses a second RTSP player whose status
 * callback starts or stops a TPAudioRecorder feeding that player's talk frame queue. A "second
 * page" overlay stands in for the top and bottom control rows while talk, speak or motor control
 * is open, and mSecondPageType tracks which one is showing. Each time playback reaches the playing
 * state, an 80-second countdown may begin that ends by stopping play, and it closes the screen for
 * non-VIP users.
 */
package com.melteno.apps.pighouse.tplink;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.melteno.apps.pighouse.R;
import com.melteno.apps.pighouse.utils.ViewUtils;
import com.jaltatia.applibs.util.TPByteArrayJNI;
import com.jaltatia.foundation.TPLog;
import com.jaltatia.foundation.TPViewUtils;
import com.jaltatia.media.TPAudioRecorder;
import com.jaltatia.media.common.TPTextureVideoView;
import com.jaltatia.media.jni.JNITPAVFrameQueue;
import com.jaltatia.vmsopensdk.VMSSDKPlayer;
import com.jaltatia.vmsopensdk.bean.VMSDeviceAudioCapability;
import com.jaltatia.vmsopensdk.bean.VMSDeviceModuleSpec;
import com.jaltatia.vmsopensdk.bean.VMSPTZCapability;
import com.jaltatia.vmsopensdk.bean.VMSSDKDevice;
import com.jaltatia.vmsopensdk.openctx.VMSReqListener;
import com.jaltatia.vmsopensdk.openctx.VMSSDKResponse;

/**
 * Screen opened through startActivity below. It uses fields it inherits, such as mPlayer, mDevice,
 * mSDKContext, mSDKCtx and mMainHandler, and its UI work runs either on the main thread or through
 * runOnUiThread and mMainHandler.
 */
public class PreviewActivity extends PlayerActivity {
    /**
     * Values stored in mSecondPageType. PAGE_TYPE_INVALID means no overlay is showing. TALK and
     * SPEAK mean voice talk is open, so closing either must go through stopMicrophonePlayer and
     * not just hide the page.
     */
    private static final int PAGE_TYPE_INVALID = 0;
    private static final int PAGE_TYPE_TALK = 1;
    private static final int PAGE_TYPE_SPEAK = 2;
    private static final int PAGE_TYPE_CLOUD = 3;
    private static final int PAGE_TYPE_FLIP = 4;

    private ImageView ivPlay;
    private ImageView mTalkBtn;
    private ImageView mSpeakBtn;
    private ImageView mCloudBtn;
    private TextView tvTalkTip;
    private TextView tvSpeakTip;

    private Spinner mFlipSpinner;
    private TextView mFlipStateTv;
    private String[] mFlipTypes;

    /**
     * Overlay currently shown. setSecondPageVisible sets it when opening and resets it to
     * PAGE_TYPE_INVALID when closing; onBackPressed and the pack-up button read it to decide how
     * to close.
     */
    private int mSecondPageType;

    /**
     * Player used only for voice talk. initMicrophonePlayer releases and replaces it each time
     * talk starts, so at most one exists.
     */
    private VMSSDKPlayer mPlayerForMicrophone;
    /**
     * Non-null only between a successful setAudioRecorderEnable(true) and the next
     * setAudioRecorderEnable(false) or failure.
     */
    private TPAudioRecorder mAudioRecorder;
    /**
     * Stays 0 until the audio capability reply arrives, then becomes 16000 or 8000. It is passed
     * to every startVoiceTalk call.
     */
    private int mSpeakerSampleRate;

    /**
     * Stops the full-duplex branch of the microphone callback from calling startVoiceTalk and
     * startSpeak again on repeated playing reports. Any non-playing status clears it.
     */
    private boolean mIsDuplexConnected;

    // 通话模式: 0 单向, 2 全双工
    private int mCallMode;
    /**
     * Talk mode last passed to startVoiceTalk, either 0 or 2. stopMicrophonePlayer hands it back
     * to stopVoiceTalk, and the push-to-talk button acts only when it is 0.
     */
    private int mDuplexState;

    //设备模块规格
    private VMSDeviceModuleSpec mModuleSpec;

    /**
     * Stays null until the audio capability request succeeds. updateSupportedBtn and
     * setAudioRecorderEnable both check for null before using it.
     */
    private VMSDeviceAudioCapability mAudioCapability;
    /**
     * Stays null unless the module spec reports bPTZ > 0 and the follow-up request succeeds.
     */
    private VMSPTZCapability mPtzCapability;

    /**
     * Recomputed in updateSupportedBtn. It decides whether the zoom buttons show on the motor
     * page.
     */
    private boolean supportPtz;
    private JoyStick mJoyStick;
    private TextView mManualAlaramTv;
    /**
     * A null value means no countdown exists. processPlayStatusChange creates one only while this
     * is null, so onFinish and onPause set it back to null to let the next playing state start a
     * fresh countdown.
     */
    private TPCountDownTimer mManualAlarmCountDownTimer;
    private boolean mManualAlarming = false;


    /**
     * Holds the last countdown snapshot over the video area. It is hidden two seconds after
     * playing starts.
     */
    ImageView monitorVideo;

    /**
     * Packs the device, VIP flag, camera type and a fixed play_mode of 1 into the intent. initData
     * reads EXTRA_VIP with a default of true and camera_type with a default of 0.
     */
    public static void startActivity(Context context, VMSSDKDevice device, boolean isVip, int cameraType) {
        Intent intent = new Intent(context, PreviewActivity.class);
        intent.putExtra("EXTRA_DEVICE", device);
        intent.putExtra("EXTRA_VIP", isVip);
        intent.putExtra("play_mode", 1);
        intent.putExtra("camera_type", cameraType);
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_preview;
    }

    /**
     * Routes control-bar taps after the base class handles them. The speak and talk cases set
     * mCallMode before asking for permission, so the right page opens if permission is already
     * granted.
     */
    @Override
    public void doClick(View v) {
        super.doClick(v);
        switch (v.getId()) {
            case R.id.player_last_btn:
                PlaybackActivity.startActivity(this, mDevice);
                break;

            case R.id.player_play_btn:
                togglePlay();
                break;

            case R.id.player_quality_btn:
                toggleQuality();
                break;

            case R.id.player_snapshot_btn:
                snapShot();
                break;

            case R.id.player_record_btn:
                toggleRecord();
                break;

            case R.id.player_sound_btn:
                toggleSound();
                break;

            case R.id.player_cloud_btn:
                setSecondPageVisible(PAGE_TYPE_CLOUD, true);
                break;

            case R.id.player_speak_btn:
                mCallMode = 2;
                requestTalkPermission(2);
                break;

            case R.id.player_talk_btn:
                mCallMode = 0;
                requestTalkPermission(0);
                break;

            case R.id.player_second_speaking_btn:
                stopMicrophonePlayer();
                break;

            // For talk pages, stopMicrophonePlayer also closes the overlay, so no separate hide is
            // needed here.
            case R.id.player_second_pack_up_iv:
                if (mSecondPageType == PAGE_TYPE_TALK || mSecondPageType == PAGE_TYPE_SPEAK) {
                    stopMicrophonePlayer();
                } else {
                    setSecondPageVisible(mSecondPageType, false);
                }
                break;

        }
        // Runs for every ImageView tap, including ids without a case above. It re-enables the view
        // and refreshes its icon from the current state flags.
        if(v instanceof ImageView) {
            updateBtnStatus((ImageView) v, true);
        }
    }
    /**
     * 0 keeps the bottom control row INVISIBLE, 1 lets updateSupportedBtn show talk and speak, and
     * 2 hides the talk controls whenever the overlay closes.
     */
    private int cameraType;
    /**
     * Chains the capability requests. The module spec comes first; if it reports audio support,
     * the audio capability is requested, and if bPTZ > 0 the PTZ capability is requested,
     * independently of the audio request. A non-zero error code leaves the field null, so the
     * matching buttons stay hidden.
     */
    @Override
    protected void initData() {
        super.initData();
        isVip = getIntent().getBooleanExtra("EXTRA_VIP", true);
        cameraType = getIntent().getIntExtra("camera_type", 0);

        mSDKContext.reqGetDeviceModuleSpec(mDevice.getID(), mDevice.getParentID(), new VMSReqListener<VMSDeviceModuleSpec>() {
            @Override
            public int callBack(VMSSDKResponse<VMSDeviceModuleSpec> vmsdkResponse) {
                if (vmsdkResponse.getErrCode() == 0) {
                    mModuleSpec = vmsdkResponse.getData();
                    if (vmsdkResponse.getData().isSupportAudio()) {
                        mSDKContext.reqGetDeviceAudioCapability(mDevice.getID(), mDevice.getParentID(), true, true, new VMSReqListener<VMSDeviceAudioCapability>() {
                            @Override
                            public int callBack(VMSSDKResponse<VMSDeviceAudioCapability> vmsdkResponse) {
                                if (vmsdkResponse.getErrCode() == 0) {
                                    mAudioCapability = vmsdkResponse.getData();
                                    // Picks the talk rate from the first speaker sampling rate.
                                    // Any non-zero value, such as 16000 or 44100, gives 16000, and
                                    // 0 gives 8000.
                                    mSpeakerSampleRate = mAudioCapability.getSpeakerInfo().piSamplingRate[0] != 0 ?
                                            16000 : 8000;

                                    //在主线程中更新按钮UI
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            //显示"说话"按钮UI
                                            updateSupportedBtn();
                                        }
                                    });
                                }
                                return 0;
                            }
                        });
                    }
                    // The audio and PTZ replies may arrive in either order. This is harmless
                    // because updateSupportedBtn recomputes every button from all fields each
                    // time.
                    if (mModuleSpec != null && mModuleSpec.bPTZ > 0) {
                        mSDKContext.reqGetPTZCapability(mDevice.getID(), mDevice.getParentID(), new VMSReqListener<VMSPTZCapability>() {
                            @Override
                            public int callBack(VMSSDKResponse<VMSPTZCapability> vmssdkResponse) {
                                if (vmssdkResponse.getErrCode() == 0) {
                                    mPtzCapability = vmssdkResponse.getData();
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            updateSupportedBtn();
                                        }
                                    });
                                }
                                return 0;
                            }
                        });
                    }
                }
                return 0;
            }
        });

    }

    /**
     * Re-applies button visibility after rotation, since the views may have been rebuilt.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateSupportedBtn();
    }
    /**
     * When false, the end of the countdown finishes the activity.
     */
    private boolean isVip;
    /**
     * mIsPlay stops a second startRealPlay while already playing. The touch listener is registered
     * on every call, whichever branch runs.
     */
    @Override
    protected void play() {
        super.play();
        if (!mIsPlay) {
            mIsPlay = true;
            updateBtnStatus(mPlayBtn, true);
            mPlayer.startRealPlay(0);
        } else {
            TPLog.d("TAG", "Debug! not get video port");
        }
        if (mPlayer != null) {
            mPlayer.setVideoCellViewOperateListener(new VMSSDKPlayer.VideoCellViewOperateListener() {
                @Override
                public void onClick(TPTextureVideoView v) {

                }

                @Override
                public void onDoubleClick(TPTextureVideoView v, int x, int y) {

                }

                @Override
                public void onLongClick(TPTextureVideoView v) {

                }

                @Override
                public void onSingleTouch(TPTextureVideoView v, int x, int y, int action) {

                }

                @Override
                public void onDoubleTouch(TPTextureVideoView v, int x1, int y1, int x2, int y2, int action) {

                }

                // Returning true asks the video view to always deliver the action-down event.
                @Override
                public boolean onGetIfAlwaysSendActionDown(TPTextureVideoView v) {
                    return true;
                }

                // Reads mModuleSpec at call time, so the scale mode follows the spec once its
                // reply has arrived.
                @Override
                public int onGetScaleMode(TPTextureVideoView v) {
                    // 鱼眼设备使用缩放模式 1
                    return mModuleSpec != null && mModuleSpec.bFishEye == 1 ? 1 : 0;
                }

                @Override
                public void onDown(TPTextureVideoView v) {

                }
            });
        }
    }

    /**
     * Talk is stopped before the base stop, so the microphone player is shut down while the main
     * player is being stopped.
     */
    @Override
    protected void stop() {
        stopMicrophonePlayer();
        super.stop();
    }

    /**
     * Requires a non-null timer. The cancel comes first so reusing the timer never leaves an
     * earlier schedule running.
     */
    private void startCountDownTimerOfManualAlarm(long total, long step) {
        mManualAlarmCountDownTimer.cancel();
        mManualAlarmCountDownTimer.setTPCountDownTimerParams(total, step);
        mManualAlarmCountDownTimer.start();
    }
    private void stopCountDownTimerOfManualAlarm() {
        if (mManualAlarmCountDownTimer != null) {
            mManualAlarmCountDownTimer.cancel();
        }
    }

    /**
     * When playing starts, waits 2 seconds, then hides the overlays and starts the countdown. The
     * null check on mPlayer covers a player cleared during the delay.
     */
    @Override
    protected void processPlayStatusChange(int status, int errCode) {
        super.processPlayStatusChange(status, errCode);
        // 2: 正在播放
        if (status == STATUS_PLAYING) {
            mMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mPlayer == null) {
                        return;
                    }
                    if (monitorVideo != null) {
                        monitorVideo.setVisibility(View.GONE);
                    }
                    if(ivPlay != null){
                        ivPlay.setVisibility(View.GONE);
                    }
                    // Guards against repeated playing reports restarting a countdown that is
                    // already running.
                    if (mManualAlarmCountDownTimer == null) {
                        mManualAlarmCountDownTimer = new TPCountDownTimer() {
                            String snapshotUri = null;
                            @Override
                            public void onTick(long millisUntilFinished) {
                                // Shows whole seconds left. For example, 79500 ms is shown as
                                // "79".
                                if (tvTime != null) {
                                    tvTime.setVisibility(View.VISIBLE);
                                    tvTime.setText(String.valueOf(millisUntilFinished / 1000));
                                }

                            }

                            @Override
                            public void onFinish() {
                                if (monitorVideo != null) {
                                    monitorVideo.setVisibility(View.VISIBLE);
                                    if (snapshotUri != null) {
                                        monitorVideo.setImageBitmap(ViewUtils.getSmallBitmap(snapshotUri));
                                    }
                                }
                                PreviewActivity.this.stop();
                                if (ivPlay != null) {
                                    ivPlay.setVisibility(View.VISIBLE);
                                }
                                if (tvTime != null) {
                                    tvTime.setVisibility(View.GONE);
                                }

                                mManualAlarmCountDownTimer = null;
                                if(!isVip){
                                    PreviewActivity.this.finish();
                                }
                            }

                            @Override
                            public void onLast() {
                                if (mPlayer != null) {
                                    // Builds the file name from the SDK folder, a prefix resource,
                                    // the current epoch seconds and a suffix resource. onFinish
                                    // later shows this file if it was set.
                                    snapshotUri = mSdkDir.toString() + getString(R.string.prefix_snapshot) + System.currentTimeMillis() / 1000 + getString(R.string.suffix_jpg);
                                    mPlayer.snapshot(snapshotUri);
                                }
                            }
                        };
                        // Runs for 80 seconds with 1-second ticks.
                        startCountDownTimerOfManualAlarm(80 * 1000, 1000);
                    }
                }
            }, 2000);
        }
    }

    /**
     * Dropping the timer here means that after returning to the screen, the next playing state
     * starts a full 80 seconds again and does not resume the old count.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if(mManualAlarmCountDownTimer != null){
            mManualAlarmCountDownTimer.cancel();
            mManualAlarmCountDownTimer = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mManualAlarmCountDownTimer = null;
    }

    /**
     * Push-to-talk for one-way mode: pressing starts speaking and releasing stops it. Both
     * handlers need mPlayerForMicrophone to have been created by startMicrophonePlayer, and they
     * do nothing in full-duplex mode.
     */
    private void initVoiceTalkView() {
        TouchButton talkingBtn = findViewById(R.id.player_second_talking_btn);
        if (talkingBtn != null) {
            talkingBtn.setCallback(new TouchButton.OnUpdateButtonStatus() {
                @Override
                public void onReleaseButton(View v) {
                    // 关闭
                    if (mDuplexState == 0) {
                        mPlayerForMicrophone.stopSpeak();
                        showToast("停止对讲");
                    }
                }

                @Override
                public void onTouchButton(View v) {
                    // 开启说话
                    if (mDuplexState == 0) {
                        mPlayerForMicrophone.startSpeak();
                        showToast("开始对讲");
                    }
                }
            });
        }
    }

    /**
     * Replaces any earlier talk player and sets up the callback that links player status to the
     * audio recorder. The remaining callbacks just return 0.
     */
    private void initMicrophonePlayer() {
        if (mPlayerForMicrophone != null) {
            mPlayerForMicrophone.release();
        }
        mPlayerForMicrophone = mSDKContext.createRTSPPlayer(mDevice, 3);
        mPlayerForMicrophone.init(this);
        mPlayerForMicrophone.setPlayerCallback(new VMSSDKPlayer.PlayerCallback() {
            @Override
            public int onPlayStatusChange(int status, int code) {
                Log.d("TAG", "initMicrophonePlayer onPlayStatusChange status:" + status + ":" + code);
                if (status == STATUS_PLAYING) {
                    // setAudioRecorderEnable returns true on failure. In that case the user sees a
                    // connection-error toast, and the duplex and button handling below is skipped.
                    if (setAudioRecorderEnable(true)) {
                        mMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                showToast(getString(R.string.talk_connection_error));
                            }
                        });
                        return 0;
                    }

                    // In full-duplex mode, speaking starts as soon as the link is playing, once
                    // per connection. In one-way mode, only the talk button is enabled, and the
                    // touch button starts and stops speaking.
                    if (mDuplexState == 2) {
                        // 双向打开说话
                        if (!mIsDuplexConnected) {
                            mPlayerForMicrophone.startVoiceTalk(2, mSpeakerSampleRate);
                            mPlayerForMicrophone.startSpeak();
                            mIsDuplexConnected = true;
                        }
                        updateDuplexButtonStatus(true, true);
                    } else {
                        // 单向说话
                        updateDuplexButtonStatus(false, true);
                    }
                } else {
                    // 关闭录音
                    setAudioRecorderEnable(false);
                    updateDuplexButtonStatus(mDuplexState == 2, false);
                    mIsDuplexConnected = false;
                }
                return 0;
            }

            @Override
            public int onPlayTimeUpdate(long time) {
                return 0;
            }

            @Override
            public int onChangeQuality(int quality) {
                return 0;
            }

            @Override
            public int onDataStatistics(long lNetworkFlow, double nNetworkSpeed) {
                return 0;
            }

            @Override
            public int onSnapshot(int res, String file) {
                return 0;
            }

            @Override
            public int onRecordStatusChange(int status, int code, String desc) {
                return 0;
            }

            @Override
            public int onRecordDurationUpdate(long duration) {
                return 0;
            }

            @Override
            public int onDataRecv(TPByteArrayJNI data) {
                return 0;
            }
        });
    }

    /**
     * Creates a fresh talk player, opens the page chosen by mCallMode, then starts voice talk. It
     * records talkMode afterwards so stopVoiceTalk and the button handlers use the same mode.
     */
    private void startMicrophonePlayer(int talkMode) {
        initMicrophonePlayer();
        if (mCallMode == 2) {
            setSecondPageVisible(PAGE_TYPE_SPEAK, true);
        } else {
            setSecondPageVisible(PAGE_TYPE_TALK, true);
        }
        mPlayerForMicrophone.startVoiceTalk(talkMode, mSpeakerSampleRate);
        mDuplexState = talkMode;
    }

    /**
     * Does nothing if talk was never started. Otherwise it stops speaking, then voice talk in the
     * recorded mode, and closes whichever overlay is open.
     */
    private void stopMicrophonePlayer() {
        if (mPlayerForMicrophone == null) {
            return;
        }

        mPlayerForMicrophone.stopSpeak();
        mPlayerForMicrophone.stopVoiceTalk(mDuplexState);
        setSecondPageVisible(mSecondPageType, false);
    }

    /**
     * If permission is missing, it only sends the request with code 1. Because
     * onRequestPermissionsResult only calls super, talk starts on the next tap once permission is
     * granted.
     */
    private void requestTalkPermission(int talkMode) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            //申请RECORD_AUDIO权限
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 1);
        } else {
            mCallMode = talkMode;
            startMicrophonePlayer(talkMode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    /**
     * Returns true on error, not on success. Enabling always stops and drops any existing recorder
     * first, then builds a new one on the talk player's frame queue. Any exception leaves the
     * recorder null and reports an error.
     */
    private boolean setAudioRecorderEnable(boolean enable) {
        boolean isError = false;
        if (enable) {
            TPLog.d("TAG", "microphone playing");
            try {
                if (mAudioRecorder != null) {
                    mAudioRecorder.stop();
                    mAudioRecorder = null;
                }

                if (mAudioRecorder == null) {
                    int sampleRate = 16000;
                    // Uses the raw first speaker sampling rate when the capability is known, not
                    // the 16000/8000 choice stored in mSpeakerSampleRate. The default is 16000.
                    if (mAudioCapability != null) {
                        sampleRate = mAudioCapability.getSpeakerInfo().piSamplingRate[0];
                    }

                    mAudioRecorder = TPAudioRecorder.newInstanse(new JNITPAVFrameQueue(mPlayerForMicrophone.getFrameQueue4Talk()), sampleRate);
                    mAudioRecorder.start();
                }
            } catch (Exception e) {
                TPLog.e("TAG", "Failed to create audio recorder");
                mAudioRecorder = null;
                isError = true;
            }
        } else {
            TPLog.d("TAG", "microphone stop ");
            if (mAudioRecorder != null) {
                mAudioRecorder.stop();
                mAudioRecorder = null;
            }
        }

        return isError;
    }

    /**
     * Posts to the main handler because it is called from the talk player's status callback. Full
     * duplex updates the speaking button; one-way updates the talking button.
     */
    private void updateDuplexButtonStatus(final boolean isFullDuplex, final boolean enable) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                ImageView speakingBtn = findViewById(isFullDuplex ? R.id.player_second_speaking_btn : R.id.player_second_talking_btn);
                speakingBtn.setEnabled(enable);
            }
        });
    }

    /**
     * A long press on the joystick moves the motor and any release sends a stop; a short press
     * sends only a stop on release. The two lens buttons send reqMotorMove with (0, 0, 1) and (0,
     * 1, 0), then send a stop once the reply arrives.
     */
    private void initMotorView() {
        mJoyStick = findViewById(R.id.preview_motor_joystick);
        mJoyStick.setIDirectionEventListener(new JoyStick.IDirectionEventListener() {
            @Override
            public void onShortPress(JoyStick.Direction d) {
            }

            @Override
            public void onShortPressUp(JoyStick.Direction d) {
                pressUp();
            }

            @Override
            public void onLongPress(JoyStick.Direction d) {
                onPressedJoyStick(d);
            }

            @Override
            public void onLongPressUp(JoyStick.Direction d) {
                pressUp();
            }
        });

        findViewById(R.id.ivSmall).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSDKCtx.reqMotorMove(0, 0, 1, mDevice.getID(), new VMSReqListener<Void>() {
                    @Override
                    public int callBack(VMSSDKResponse<Void> response) {
                        Log.e("lens","111");
                        pressUp();
                        return 0;
                    }
                });
            }
        });

        findViewById(R.id.ivBig).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSDKCtx.reqMotorMove(0, 1, 0, mDevice.getID(), new VMSReqListener<Void>() {
                    @Override
                    public int callBack(VMSSDKResponse<Void> response) {
                        Log.e("lens","222");
                        pressUp();
                        return 0;
                    }
                });
            }
        });
    }

    /**
     * Maps the direction to an angle: UP is 90, LEFT is 180, DOWN is 270. Any other direction,
     * RIGHT included, keeps 0.
     */
    private void onPressedJoyStick(JoyStick.Direction d) {
        int degree = 0;
        switch (d) {
            case UP:
                degree = 90;
                break;
            case DOWN:
                degree = 270;
                break;
            case LEFT:
                degree = 180;
                break;
        }

        mSDKCtx.reqMotorMove(degree, 0, 0, mDevice.getID(), new VMSReqListener<Void>() {
            @Override
            public int callBack(VMSSDKResponse<Void> vmssdkResponse) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
                return 0;
            }
        });
    }


    /**
     * Sends a motor stop for the device. The reply's error code is read on the UI thread but
     * nothing acts on it.
     */
    private void pressUp() {
        mSDKCtx.reqMotorStop(mDevice.getID(), new VMSReqListener<Void>() {
            @Override
            public int callBack(final VMSSDKResponse<Void> vmssdkResponse) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        vmssdkResponse.getErrCode();
                    }
                });
                return 0;
            }
        });
    }

    /**
     * In landscape it returns before binding views, so none of these fields, the talk button or
     * the joystick listeners are set up there. Talk, speak and cloud buttons start hidden until
     * the capability replies reveal them.
     */
    @Override
    protected void initView() {
        super.initView();
        if (TPUtils.isLandscape(this)) {
            return;
        }
        monitorVideo = findViewById(R.id.monitor_video);
        mPlayBtn = findViewById(R.id.player_play_btn);
        mSoundBtn = findViewById(R.id.player_sound_btn);
        mQualityBtn = findViewById(R.id.player_quality_btn);
        mOrientationBtn = findViewById(R.id.player_orientation_btn);
        ivPlay = findViewById(R.id.ivPlay);
        mTimeTv = findViewById(R.id.player_time_tv);
        mFlowTv = findViewById(R.id.player_flow_tv);
        tvTime = findViewById(R.id.tvTime);
        mRecordDurationTv = findViewById(R.id.player_record_duration_tv);
        mSnapshotBtn = findViewById(R.id.player_snapshot_btn);
        mSnapShotView = findViewById(R.id.preview_snap_record_iv);
        mRecordBtn = findViewById(R.id.player_record_btn);
        mCloudBtn = findViewById(R.id.player_cloud_btn);
        mTalkBtn = findViewById(R.id.player_talk_btn);
        mSpeakBtn = findViewById(R.id.player_speak_btn);
        tvTalkTip = findViewById(R.id.tvTalkTip);
        tvSpeakTip = findViewById(R.id.tvSpeakTip);


        TPViewUtils.setVisible(mCloudBtn, View.GONE);
        TPViewUtils.setVisible(mTalkBtn, View.GONE);
        TPViewUtils.setVisible(mSpeakBtn, View.GONE);
        updateBtnStatus();
        // Reopens whichever overlay mSecondPageType records, or shows the normal rows when it is
        // PAGE_TYPE_INVALID.
        setSecondPageVisible(mSecondPageType, mSecondPageType != PAGE_TYPE_INVALID);


        initVoiceTalkView();
        initMotorView();

        // Hides the replay overlay and calls onResume directly to restart the preview.
        ivPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ivPlay.setVisibility(View.GONE);
                onResume();
            }
        });
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
    }

    /**
     * Null-safe. Sets the enabled state, then picks the icon from the state flag and enabled
     * state; for example, playing and disabled gives tabbar_pause_dis. Other ids only get the
     * enabled state.
     */
    @Override
    protected void updateBtnStatus(ImageView v, boolean enable) {
        if (v == null) {
            return;
        }

        v.setEnabled(enable);

        switch (v.getId()) {
            case R.id.player_play_btn:
                if (mIsPlay) {
                    v.setImageResource(enable ? R.mipmap.tabbar_pause : R.mipmap.tabbar_pause_dis);
                } else {
                    v.setImageResource(enable ? R.mipmap.tabbar_play : R.mipmap.tabbar_play_dis);
                }

                break;

            case R.id.player_quality_btn:
                if (mIsClear) {
                    v.setImageResource(enable ? R.mipmap.tabbar_quality_clear : R.mipmap.tabbar_quality_clear_dis);
                } else {
                    v.setImageResource(enable ? R.mipmap.tabbar_quality_fluency : R.mipmap.tabbar_quality_fluency_dis);
                }

                break;

            case R.id.player_record_btn:
                if (mIsRecord) {
                    v.setImageResource(enable ? R.mipmap.recording : R.mipmap.recording_dis);
                } else {
                    v.setImageResource(enable ? R.mipmap.record : R.mipmap.record_dis);
                }

                break;

            case R.id.player_sound_btn:
                if (mIsSoundOn) {
                    v.setImageResource(enable ? R.mipmap.tabbar_sound : R.mipmap.tabbar_sound_dis);
                } else {
                    v.setImageResource(enable ? R.mipmap.tabbar_mute : R.mipmap.tabbar_mute_dis);
                }

                break;

            default:
                break;
        }
    }

    /**
     * Rebuilds button visibility from the capability fields, which may be null. Motor support
     * shows the cloud button, and PTZ zoom sets supportPtz. Talk and speak are changed only when
     * cameraType is 1; otherwise they stay hidden as initView left them.
     */
    private void updateSupportedBtn() {
        if (mModuleSpec != null) {
            mModuleSpec.isSupportManualAlarm();
        }

        boolean showCtlBtn = false;
        if (mModuleSpec != null) {
            showCtlBtn = mModuleSpec.isSupportMotor();
        }

        supportPtz = false;
        if (mPtzCapability != null) {
            // ptz or zoom
            supportPtz = mPtzCapability.isSupportPTZZoom();
        }

        boolean showTalkBtn = false;
        if (mModuleSpec != null) {
            showTalkBtn = (mModuleSpec != null) && mModuleSpec.isSupportAudio();
        }

        boolean showSpeakBtn = false;
        if (mAudioCapability != null) {
            // 支持全双工
            showSpeakBtn = mAudioCapability.getMicrophoneInfo().isSupportFullDuplex();
        }

        TPViewUtils.setVisible(mCloudBtn, showCtlBtn ? View.VISIBLE : View.GONE);
        if (cameraType == 1) {
            TPViewUtils.setVisible(mTalkBtn, showTalkBtn ? View.VISIBLE : View.GONE);
            TPViewUtils.setVisible(mSpeakBtn, showSpeakBtn ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Looks up the views, then returns with no change in landscape. Opening hides the top and
     * bottom rows and records pageType; closing restores them and resets the type. For example,
     * (PAGE_TYPE_CLOUD, true) with supportPtz false shows the motor layout without the zoom
     * buttons.
     */
    private void setSecondPageVisible(int pageType, boolean visible) {
        final View secondPage = findViewById(R.id.player_controller_second_page);
        final View topPage = findViewById(R.id.player_controller_btn_top);
        final View bottomPage = findViewById(R.id.player_controller_btn_bottom);

        if (TPUtils.isLandscape(this)) {
            return;
        }

        if (visible) {
            secondPage.setVisibility(View.VISIBLE);
            bottomPage.setVisibility(View.GONE);
            topPage.setVisibility(View.GONE);
            mSecondPageType = pageType;
        } else {
            secondPage.setVisibility(View.GONE);
            bottomPage.setVisibility(View.VISIBLE);
            topPage.setVisibility(View.VISIBLE);
            mSecondPageType = PAGE_TYPE_INVALID;
        }
        // cameraType adjustments run after the generic visibility. Type 0 keeps the bottom row
        // INVISIBLE, so it still takes space. Type 2 restores the row on close but hides the talk
        // and speak buttons and their tips.
        if (cameraType == 0) {
            bottomPage.setVisibility(View.INVISIBLE);
        } else if (cameraType == 2) {
            if(!visible){
                bottomPage.setVisibility(View.VISIBLE);
                mTalkBtn.setVisibility(View.GONE);
                mSpeakBtn.setVisibility(View.GONE);
                tvTalkTip.setVisibility(View.GONE);
                tvSpeakTip.setVisibility(View.GONE);
            }
        }

        // Clears every sub-control first, so only the chosen page's controls show, even when
        // switching directly from one page to another.
        initSecondPage();

        switch (pageType) {
            case PAGE_TYPE_TALK:
                findViewById(R.id.player_second_talking_btn).setVisibility(View.VISIBLE);
                findViewById(R.id.player_second_talking_tip).setVisibility(View.VISIBLE);
                break;

            case PAGE_TYPE_SPEAK:
                findViewById(R.id.player_second_speaking_btn).setVisibility(View.VISIBLE);
                findViewById(R.id.player_second_speaking_tip).setVisibility(View.VISIBLE);
                break;

            case PAGE_TYPE_CLOUD:
                findViewById(R.id.player_second_cloud_layout).setVisibility(View.VISIBLE);
                if (supportPtz) {
                    findViewById(R.id.ivSmall).setVisibility(View.VISIBLE);
                    findViewById(R.id.ivBig).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.ivSmall).setVisibility(View.GONE);
                    findViewById(R.id.ivBig).setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Hides every overlay control. setSecondPageVisible then re-shows only the ones for the
     * requested page.
     */
    private void initSecondPage() {
        findViewById(R.id.player_second_speaking_btn).setVisibility(View.GONE);
        findViewById(R.id.player_second_speaking_tip).setVisibility(View.GONE);

        findViewById(R.id.player_second_talking_btn).setVisibility(View.GONE);
        findViewById(R.id.player_second_talking_tip).setVisibility(View.GONE);

        findViewById(R.id.player_second_cloud_layout).setVisibility(View.GONE);

    }

    /**
     * Back closes an open overlay first, stopping talk if it is a talk page. Only when no overlay
     * is showing does it leave the screen.
     */
    @Override
    public void onBackPressed() {
        if (mSecondPageType != PAGE_TYPE_INVALID) {
            if (mSecondPageType == PAGE_TYPE_TALK || mSecondPageType == PAGE_TYPE_SPEAK) {
                stopMicrophonePlayer();
            } else {
                setSecondPageVisible(mSecondPageType, false);
            }
        } else {
            super.onBackPressed();
        }
    }
}
