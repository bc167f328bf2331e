/*
 * Base for live-view pages. It creates an RTSP player for the camera in the "EXTRA_DEVICE" extra
 * when the page resumes, and stops and releases it on pause, so a player exists only while the
 * page is in front. onCreate sets the subclass layout, then calls initData, initTitleBar and
 * initView in that order, and subclasses extend each step. The toggles act on mPlayer and the mIs*
 * flags, and updateBtnStatus shows those flags on the buttons. PlayerCallback posts each UI change
 * it makes to the main thread through mMainHandler.
 */
package com.melteno.apps.pighouse.tplink;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltatia.applibs.util.TPByteArrayJNI;
import com.jaltatia.vmsopensdk.VMSOpenSDK;
import com.jaltatia.vmsopensdk.VMSSDKContext;
import com.jaltatia.vmsopensdk.VMSSDKPlayer;
import com.jaltatia.vmsopensdk.bean.VMSSDKDevice;
import com.melteno.apps.pighouse.BaseActivity;
import com.melteno.apps.pighouse.R;
import com.melteno.apps.pighouse.utils.ViewUtils;

import java.io.File;
import java.util.Locale;

/**
 * 播放页的基类：为 EXTRA_DEVICE 的摄像头建一个实时播放器，页面可见时播放、离开时停止；
 * 播放/停止、清晰度、声音、录像、截图（显示缩略图）和横竖屏（横屏全屏），以及播放时间、流量、录像时长的显示。
 * 布局中的按钮以 onClick="doClick" 交给 doClick，子类给出布局并在各步骤上加自己的内容
 */
public abstract class PlayerActivity extends BaseActivity {

    /** 播放器状态：2 正在播放 */
    protected static final int STATUS_PLAYING = 2;
    /** 码流：0 高清，1 流畅 */
    private static final int QUALITY_CLEAR = 0;
    /**
     * The QUALITY values go to both createRTSPPlayer and changeQuality.
     */
    private static final int QUALITY_FLUENCY = 1;

    protected VMSSDKContext mSDKContext;
    protected VMSSDKDevice mDevice;
    protected VMSSDKPlayer mPlayer;
    /**
     * Bound to the main looper; player callbacks use it to reach the views.
     */
    protected final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Folder for recordings and snapshots on external storage; initData creates it.
     */
    protected File mSdkDir = new File(Environment.getExternalStorageDirectory(), "TPOpenSDK");

    /**
     * Cleared by stop() and by a failed status; toggleRecord, snapShot and the quality, sound and
     * record buttons depend on it, and this class never sets it to true.
     */
    protected boolean mIsPlay;
    /**
     * Starts false, so the first player uses QUALITY_FLUENCY; it survives stop and play, so a new
     * player reuses the last choice.
     */
    protected boolean mIsClear;
    protected boolean mIsRecord;
    protected boolean mIsSoundOn;

    protected ImageView mPlayBtn;
    protected ImageView mSoundBtn;
    protected ImageView mQualityBtn;
    protected ImageView mRecordBtn;
    protected ImageView mOrientationBtn;
    protected View mSnapshotBtn;
    protected ImageView mSnapShotView;
    protected TextView mTimeTv;
    protected TextView mFlowTv;
    protected TextView mRecordDurationTv;
    protected TextView tvTime;
    private int mPortraitHeight;

    protected abstract int getContentViewId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentViewId());
        mSDKContext = VMSOpenSDK.getInstance().getSDKContext();
        // initData runs first so mDevice is set before anything uses it.
        initData();
        initTitleBar();
        initView();
    }

    protected void initData() {
        mDevice = getIntent().getParcelableExtra("EXTRA_DEVICE");
        mSdkDir.mkdirs();
    }

    protected void initTitleBar() {
    }

    /**
     * 横屏时全屏，只留播放画面；竖屏时还原（页面其余部分由子类的 initView 再设）
     */
    protected void initView() {
        View holder = findViewById(R.id.player_view_holder);
        ViewGroup page = (ViewGroup) holder.getParent();
        // In landscape every sibling except the holder becomes GONE; in portrait all of them
        // become VISIBLE again.
        for (int i = 0; i < page.getChildCount(); i++) {
            page.getChildAt(i).setVisibility(page.getChildAt(i) == holder || !isLandscape() ? View.VISIBLE : View.GONE);
        }
        if (mPortraitHeight == 0) {
            mPortraitHeight = holder.getLayoutParams().height;
        }
        // MATCH_PARENT makes the video fill the page in landscape; portrait gets the saved height
        // back.
        holder.getLayoutParams().height = isLandscape() ? ViewGroup.LayoutParams.MATCH_PARENT : mPortraitHeight;
        holder.requestLayout();
        fullScreen(isLandscape());
    }

    /**
     * 转屏不重建页面（清单中声明了 configChanges），播放不断
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Does nothing if a player already exists.
        play();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends any recording and releases the player whenever the page leaves the front, so the
        // next resume builds a new player.
        stop();
    }

    public void doClick(View v) {
        // Setting an explicit orientation fixes it, so after a tap the page turns only through
        // this button.
        if (v.getId() == R.id.player_orientation_btn) {
            setRequestedOrientation(isLandscape() ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * 建好播放器；开始拉流由子类决定
     */
    protected void play() {
        // Only one player at a time; an existing one is kept even if mIsClear has changed.
        if (mPlayer != null) {
            return;
        }
        mPlayer = mSDKContext.createRTSPPlayer(mDevice, mIsClear ? QUALITY_CLEAR : QUALITY_FLUENCY);
        mPlayer.init(this);
        mPlayer.setViewHolder(findViewById(R.id.player_view_holder));
        mPlayer.setPlayerCallback(new PlayerCallback());
    }

    protected void stop() {
        if (mPlayer != null) {
            if (mIsRecord) {
                mPlayer.stopRecord();
            }
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
        // The flags are reset even when there was no player, so the buttons always show the
        // stopped state.
        mIsPlay = false;
        mIsRecord = false;
        updateBtnStatus();
    }

    protected void togglePlay() {
        if (mIsPlay) {
            stop();
        } else {
            play();
        }
    }

    protected void toggleQuality() {
        if (mPlayer == null) {
            return;
        }
        // Flips the flag first, then asks the running player for the matching stream.
        mIsClear = !mIsClear;
        mPlayer.changeQuality(mIsClear ? QUALITY_CLEAR : QUALITY_FLUENCY);
        updateBtnStatus(mQualityBtn, true);
    }

    protected void toggleSound() {
        if (mPlayer == null) {
            return;
        }
        if (mIsSoundOn) {
            mPlayer.turnOffSound();
        } else {
            mPlayer.turnOnSound();
        }
        // mIsSoundOn starts false, so the first tap calls turnOnSound.
        mIsSoundOn = !mIsSoundOn;
        updateBtnStatus(mSoundBtn, true);
    }

    protected void toggleRecord() {
        // Recording needs a player that is marked as playing.
        if (mPlayer == null || !mIsPlay) {
            return;
        }
        if (mIsRecord) {
            mPlayer.stopRecord();
        } else {
            // The file is named by the current time in whole seconds, e.g. record_<seconds>.mp4
            // inside mSdkDir.
            mPlayer.startRecord(mSdkDir + "/record_" + System.currentTimeMillis() / 1000 + ".mp4");
        }
        mIsRecord = !mIsRecord;
        updateBtnStatus(mRecordBtn, true);
    }

    protected void snapShot() {
        if (mPlayer == null || !mIsPlay) {
            return;
        }
        // The path is mSdkDir, the prefix resource, the seconds and the suffix resource joined as
        // they are; the player reports the result in onSnapshot.
        mPlayer.snapshot(mSdkDir + getString(R.string.prefix_snapshot) + System.currentTimeMillis() / 1000 + getString(R.string.suffix_jpg));
    }

    /**
     * 播放状态变化（主线程）
     */
    protected void processPlayStatusChange(int status, int errCode) {
        // Only a non-playing status with a non-zero error counts as failure; other changes leave
        // mIsPlay as it was, and the play button is enabled either way.
        if (status != STATUS_PLAYING && errCode != 0) {
            mIsPlay = false;
            showToast("播放失败");
        }
        updateBtnStatus(mPlayBtn, true);
    }

    protected void updateBtnStatus() {
        updateBtnStatus(mPlayBtn, true);
        updateBtnStatus(mQualityBtn, mIsPlay);
        updateBtnStatus(mSoundBtn, mIsPlay);
        updateBtnStatus(mRecordBtn, mIsPlay);
    }

    /**
     * Null views are skipped, since a subclass layout may not bind every button.
     */
    protected void updateBtnStatus(ImageView v, boolean enable) {
        if (v != null) {
            v.setEnabled(enable);
        }
    }

    /**
     * Posted to the main thread because player callbacks call this; every update also makes the
     * view visible.
     */
    private void setText(final TextView textView, final String text) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (textView != null) {
                    textView.setVisibility(View.VISIBLE);
                    textView.setText(text);
                }
            }
        });
    }

    private class PlayerCallback implements VMSSDKPlayer.PlayerCallback {
        @Override
        public int onPlayStatusChange(final int status, final int errorCode) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    processPlayStatusChange(status, errorCode);
                }
            });
            return 0;
        }

        @Override
        public int onPlayTimeUpdate(long time) {
            setText(mTimeTv, android.text.format.DateFormat.format("HH:mm:ss", time).toString());
            return 0;
        }

        @Override
        public int onDataStatistics(long speed, double rate) {
            // speed is shown in kilobytes by integer division, e.g. 153600 gives "150KB/s"; rate
            // is not used.
            setText(mFlowTv, String.format(Locale.CHINA, "%dKB/s", speed / 1024));
            return 0;
        }

        @Override
        public int onRecordDurationUpdate(long duration) {
            // duration is in milliseconds: 125000 gives 125000/60000 = 2 minutes and 125 % 60 = 5
            // seconds, shown as "02:05"; minutes do not wrap at 60.
            setText(mRecordDurationTv, String.format(Locale.CHINA, "%02d:%02d", duration / 60000, duration / 1000 % 60));
            return 0;
        }

        @Override
        public int onRecordStatusChange(int status, int errorCode, String filePath) {
            // Status 0 is treated as the end of a recording: it hides the duration and reports
            // saved or failed by errorCode; mIsRecord is not changed here.
            if (status == 0) {
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mRecordDurationTv != null) {
                            mRecordDurationTv.setVisibility(View.GONE);
                        }
                        showToast(errorCode == 0 ? "录像已保存" : "录像失败");
                    }
                });
            }
            return 0;
        }

        @Override
        public int onSnapshot(final int errorCode, final String filePath) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The thumbnail is shown only when the snapshot succeeded; the toast is shown
                    // in both cases.
                    if (errorCode == 0 && mSnapShotView != null) {
                        mSnapShotView.setImageBitmap(ViewUtils.getSmallBitmap(filePath));
                        mSnapShotView.setVisibility(View.VISIBLE);
                    }
                    showToast(errorCode == 0 ? "截图已保存" : "截图失败");
                }
            });
            return 0;
        }

        @Override
        public int onChangeQuality(int newQuality) {
            return 0;
        }

        @Override
        public int onDataRecv(TPByteArrayJNI dataBuf) {
            return 0;
        }
    }
}
