/*
 * Lists cameras with name, address, creation date and a location icon picked by camera type.
 * Tapping the manage label reports the row to the listener with state 0. Tapping the location icon
 * either opens a map at the camera's coordinates through MapOpenHelper or shows a short toast when
 * a coordinate is missing. The whole list is swapped through update, which rebinds every row.
 */
package com.melteno.apps.pighouse.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import byc.imagewatcher.ImageWatcherHelper;

import com.blankj.utilcode.util.ToastUtils;
import com.melteno.apps.pighouse.R;
import com.melteno.apps.pighouse.model.CameraInfo;
import com.melteno.apps.pighouse.model.LocationModel;
import com.melteno.apps.pighouse.utils.MapOpenHelper;
import com.melteno.apps.pighouse.utils.TimeUtil;

import java.util.List;

public class CameraManagerAdapter extends RecyclerView.Adapter<CameraManagerAdapter.VideoHolder> {
    private Context mContext;
    private List<CameraInfo> mList;
    private OnItemClickListener mListener;
    private ImageWatcherHelper iwHelper;

    public CameraManagerAdapter(Context mContext, List<CameraInfo> mList, ImageWatcherHelper iwHelper, OnItemClickListener mListener) {
        this.mContext = mContext;
        this.mList = mList;
        this.iwHelper = iwHelper;
        this.mListener = mListener;
    }

    public void update(List<CameraInfo> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void OnItemClick(int postion, int state);
    }

    @Override
    public VideoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_camera_manager, parent, false);
        VideoHolder holder = new VideoHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull VideoHolder holder, int position) {
        CameraInfo bean = mList.get(position);
        holder.tvName.setText(bean.getName());
        // The city, getDistanct and street values are joined with no separator, so "CityA",
        // "DistB" and "StC" show as "CityADistBStC".
        holder.tvAddr.setText(bean.getCity() + bean.getDistanct() + bean.getStreet());
        // TimeUtil turns the creation timestamp into text with the pattern yyyy-MM-dd, so only the
        // day is shown and not the time.
        holder.tvTime.setText(TimeUtil.getFormatTimeFromTimestamp(bean.getCreateTime(), "yyyy-MM-dd"));
        // Types 0, 1 and 2 each get their own location icon, and any other type falls back to the
        // type 0 icon.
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
        holder.tvManager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // State 0 is the only state this adapter sends, together with the position this
                // row was bound with; the listener is called without a null check, so one must be
                // supplied.
                mListener.OnItemClick(position, 0);
            }
        });

        holder.ivCameraLoc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both coordinates must be non-empty strings; if either is empty a short toast is
                // shown and no map opens.
                if (TextUtils.isEmpty(bean.getLongitude()) || TextUtils.isEmpty(bean.getLatitude())) {
                    ToastUtils.showShort("暂无定位");
                    return;
                }
                // LocationModel takes the name first, then latitude, then longitude, which is the
                // reverse of the order the coordinates were checked in.
                LocationModel addModel = new LocationModel(bean.getName(), bean.getLatitude(), bean.getLongitude());
                MapOpenHelper.openMap(mContext, addModel);
            }
        });


    }

    @Override
    public int getItemCount() {
        // The count follows the current list, which must not be null here.
        return mList.size();
    }

    class VideoHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        TextView tvAddr;
        TextView tvTime;
        TextView tvManager;
        ImageView ivCameraLoc;
        protected ViewGroup mViewHolder;

        public VideoHolder(View itemView) {
            super(itemView);
            tvTime = itemView.findViewById(R.id.tvTime);
            tvName = itemView.findViewById(R.id.tvName);
            tvManager = itemView.findViewById(R.id.tvManager);
            ivCameraLoc = itemView.findViewById(R.id.ivCameraLoc);
            tvAddr = itemView.findViewById(R.id.tvAddress);
            mViewHolder = itemView.findViewById(R.id.player_view_holder);
        }
    }

}
