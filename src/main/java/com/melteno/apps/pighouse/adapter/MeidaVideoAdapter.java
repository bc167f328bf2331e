/*
 * Lists recorded videos by their start time, which it reads from each video id. The id is cut
 * after its first underscore, parsed with the pattern yyyyMMddHHmmss and shown down to the minute.
 * Tapping a row reports its position through the listener, and update swaps the whole list and
 * rebinds it.
 */
package com.melteno.apps.pighouse.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melteno.apps.pighouse.R;
import com.melteno.apps.pighouse.model.VideoInfoBean;
import com.melteno.apps.pighouse.utils.TimeUtil;

import java.util.List;

public class MeidaVideoAdapter extends RecyclerView.Adapter<MeidaVideoAdapter.VideoHolder>{
    private Context mContext;
    private List<VideoInfoBean> mList;
    private OnItemClickListener mListener;

    public MeidaVideoAdapter(Context mContext, List<VideoInfoBean> mList, OnItemClickListener mListener) {
        this.mContext = mContext;
        this.mList = mList;
        this.mListener = mListener;
    }

    public void update(List<VideoInfoBean> list){
            this.mList=list;
            notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void callback(int pos);
    }
    @Override
    public VideoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_media_video, parent, false);
        VideoHolder holder = new VideoHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull VideoHolder holder, int position) {
        VideoInfoBean infoBean=mList.get(position);
        String videoId=infoBean.getVideoId();
        // Ids that contain an underscore keep only the text after the first one, so "abc_"
        // followed by fourteen digits leaves just the digits; ids without an underscore are parsed
        // as they are.
        if(!TextUtils.isEmpty(videoId)&&videoId.contains("_")){
            videoId=videoId.substring((videoId.indexOf("_")+1));
        }
        // The compact timestamp is turned into a Date and written back as yyyy/MM/dd HH:mm, so the
        // seconds are not shown.
        java.util.Date time = TimeUtil.getTimeFromString(videoId, "yyyyMMddHHmmss");
        String startTime=TimeUtil.getStringFromTime(time, "yyyy/MM/dd HH:mm");
        holder.startTimeTv.setText(startTime);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called without a null check, so one must be passed to the
                // constructor; it receives the position this row was bound with.
                mListener.callback(position);
            }
        });
    }


    @Override
    public int getItemCount() {
        // The count follows the current list, which must not be null.
        return mList.size();
    }

    class VideoHolder extends RecyclerView.ViewHolder {
        TextView startTimeTv;

        public VideoHolder(View itemView) {
            super(itemView);
            startTimeTv = itemView.findViewById(R.id.item_video_start_time_tv);
        }
    }

}
