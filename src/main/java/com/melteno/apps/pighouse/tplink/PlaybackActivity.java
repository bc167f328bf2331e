/*
 * Lists today's recordings of the camera passed as "EXTRA_DEVICE" and plays one when its row is
 * tapped. onCreate builds an inline adapter over mVideos, then searchToday asks the SDK context
 * for up to SEARCH_COUNT recordings from local midnight onward. The answer comes on the SDK's
 * thread and is moved to the UI thread before mVideos and the adapter change. Each tap releases
 * any current player and makes a new one for the chosen recording, and onDestroy releases the last
 * one.
 */
package com.melteno.apps.pighouse.tplink;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltatia.vmsopensdk.VMSOpenSDK;
import com.jaltatia.vmsopensdk.VMSSDKContext;
import com.jaltatia.vmsopensdk.VMSSDKPlayer;
import com.jaltatia.vmsopensdk.bean.VMSSDKDevice;
import com.jaltatia.vmsopensdk.bean.VMSSDKSearchVideoResult;
import com.jaltatia.vmsopensdk.openctx.VMSReqListener;
import com.jaltatia.vmsopensdk.openctx.VMSSDKResponse;
import com.melteno.apps.pighouse.BaseActivity;
import com.melteno.apps.pighouse.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 录像回放：列出摄像头当天的录像，点一段播放
 */
public class PlaybackActivity extends BaseActivity {

    /**
     * Largest number of results asked for; no follow-up request is made, so at most 100 rows are
     * listed.
     */
    private static final int SEARCH_COUNT = 100;

    private VMSSDKContext mSDKContext;
    private VMSSDKDevice mDevice;
    private VMSSDKPlayer mPlayer;
    private final List<VMSSDKSearchVideoResult> mVideos = new ArrayList<>();
    private RecyclerView.Adapter<RecyclerView.ViewHolder> mAdapter;

    /**
     * Puts the device in the same "EXTRA_DEVICE" key that onCreate reads back as a Parcelable.
     */
    public static void startActivity(Context context, VMSSDKDevice device) {
        Intent intent = new Intent(context, PlaybackActivity.class);
        intent.putExtra("EXTRA_DEVICE", device);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playback);
        mSDKContext = VMSOpenSDK.getInstance().getSDKContext();
        mDevice = getIntent().getParcelableExtra("EXTRA_DEVICE");

        mAdapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
                // An empty anonymous subclass is needed because RecyclerView.ViewHolder is
                // abstract.
                return new RecyclerView.ViewHolder(view) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                // Captured per bind, and the listener is set again on every bind, so a recycled
                // row plays the recording it now shows.
                final VMSSDKSearchVideoResult video = mVideos.get(position);
                ((TextView) holder.itemView).setText(android.text.format.DateFormat.format("HH:mm:ss", video.getStartTime())
                        + " - " + android.text.format.DateFormat.format("HH:mm:ss", video.getEndTime()));
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        play(video);
                    }
                });
            }

            @Override
            public int getItemCount() {
                return mVideos.size();
            }
        };
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mAdapter);
        searchToday();
    }

    /**
     * 从今天零点起向后查找录像（时间为毫秒；方向 0 向后）
     */
    private void searchToday() {
        // Clearing hour, minute, second and millisecond of the current time gives local midnight,
        // e.g. 15:42:10.123 becomes 00:00:00.000 of the same day.
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        // Passes the device and its parent id, midnight in milliseconds, direction 0 and the
        // result limit.
        mSDKContext.reqSearchVideo(mDevice.getID(), mDevice.getParentID(), today.getTimeInMillis(), 0, SEARCH_COUNT,
                new VMSReqListener<List<VMSSDKSearchVideoResult>>() {
                    @Override
                    public int callBack(final VMSSDKResponse<List<VMSSDKSearchVideoResult>> response) {
                        // View and list changes must run on the main thread, and mVideos is only
                        // ever touched there.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // An error code, a null list and an empty list all show the same
                                // toast and leave the previous rows in place.
                                if (response.getErrCode() != 0 || response.getData() == null || response.getData().isEmpty()) {
                                    showToast("今天没有录像");
                                    return;
                                }
                                mVideos.clear();
                                mVideos.addAll(response.getData());
                                mAdapter.notifyDataSetChanged();
                            }
                        });
                        return 0;
                    }
                });
    }

    private void play(VMSSDKSearchVideoResult video) {
        // Releasing first keeps a single player bound to the holder view.
        releasePlayer();
        mPlayer = mSDKContext.createRTSPPlayer(mDevice, 0);
        // Sequence used: create, init for the recording's source, attach the view, then start.
        mPlayer.initPlayback(this, video.getSourceID());
        mPlayer.setViewHolder(findViewById(R.id.player_view_holder));
        // Plays the recording from its start time to its end time.
        mPlayer.startPlayback(video.getSourceID(), new int[]{0}, video.getStartTime(), video.getEndTime());
    }

    private void releasePlayer() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    @Override
    protected void onDestroy() {
        // The player is released before the activity itself is torn down.
        releasePlayer();
        super.onDestroy();
    }
}
