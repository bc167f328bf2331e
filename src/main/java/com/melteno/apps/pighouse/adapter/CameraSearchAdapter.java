/*
 * Lists camera search results with name, address, an add/remove icon, a type-based location icon
 * and a button for credential images. The add icon flips the bean's add flag only for type 0
 * cameras, but it reports the resulting flag to the listener for every type. The location icon
 * opens a map through MapOpenHelper. The file button parses the bean's JSON list of image URLs
 * with JsonTools and shows them in the ImageWatcherHelper viewer. Beans are changed in place, so
 * the caller's list reflects every toggle.
 */
package com.melteno.apps.pighouse.adapter;

import android.content.Context;
import android.net.Uri;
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
import com.melteno.apps.pighouse.utils.JsonTools;
import com.melteno.apps.pighouse.utils.MapOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class CameraSearchAdapter extends RecyclerView.Adapter<CameraSearchAdapter.VideoHolder> {
    private Context mContext;
    private List<CameraInfo> mList;
    private OnItemClickListener mListener;
    private ImageWatcherHelper iwHelper;

    public CameraSearchAdapter(Context mContext, List<CameraInfo> mList, ImageWatcherHelper iwHelper, OnItemClickListener mListener) {
        this.mContext = mContext;
        this.mList = mList;
        this.mListener = mListener;
        this.iwHelper = iwHelper;
    }

    public void update(List<CameraInfo> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void OnItemAddClick(int pos, int state);
    }

    @Override
    public VideoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_camera_search, parent, false);
        VideoHolder holder = new VideoHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull VideoHolder holder, int position) {
        CameraInfo bean = mList.get(position);
        holder.tvName.setText(bean.getName());
        // When province and city are equal the province is left out so the name does not repeat:
        // province "X" with city "X" shows "X" plus district and street, while a different
        // province is put first. getProvince must not return null, since equals is called on it.
        if (bean.getProvince().equals(bean.getCity())) {
            holder.tvAddr.setText(bean.getCity() + bean.getDistanct() + bean.getStreet());
        } else {
            holder.tvAddr.setText(bean.getProvince() + bean.getCity() + bean.getDistanct() + bean.getStreet());
        }
        // An add value of 1 shows the delete icon and any other value shows the add icon.
        if (bean.getAdd() == 1) {
            holder.ivAdd.setImageResource(R.mipmap.icon_delete_c);
        } else {
            holder.ivAdd.setImageResource(R.mipmap.round_add);
        }
        holder.ivAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only type 0 cameras toggle the flag here; for other types the flag stays
                // unchanged, but the listener still receives its current value.
                if (bean.getType() == 0) {
                    if (bean.getAdd() == 1) {
                        bean.setAdd(0);
                    } else {
                        bean.setAdd(1);
                    }
                    // Rebinding just this row swaps the icon to match the flipped flag.
                    notifyItemChanged(position);
                }
                mListener.OnItemAddClick(position, bean.getAdd());
            }
        });

        // Types 0, 1 and 2 each get their own location icon, and any other type uses the type 0
        // icon.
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
        holder.ivCameraLoc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If either coordinate is empty a short toast is shown and no map opens.
                if(TextUtils.isEmpty(bean.getLongitude())||TextUtils.isEmpty(bean.getLatitude())){
                    ToastUtils.showShort("暂无定位");
                    return;
                }
                LocationModel addModel = new LocationModel(bean.getName(), bean.getLatitude(), bean.getLongitude());
                MapOpenHelper.openMap(mContext, addModel);
            }
        });
        holder.ivCameraFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The files field holds a JSON array of image URL strings, and an empty field
                // means there is nothing to show.
                if(TextUtils.isEmpty(bean.getFiles())){
                    ToastUtils.showShort("暂无资质图片");
                    return;
                }
                List<String> imgs = JsonTools.jsonToList(bean.getFiles(), String.class);
                // The viewer opens only when a helper was supplied and the parsed list is non-null
                // and non-empty; otherwise the same toast as for an empty field is shown.
                if(iwHelper!=null&&imgs!=null&&imgs.size()>0) {
                    List<Uri> images = new ArrayList<>();
                    for (String url : imgs) {
                        images.add(Uri.parse(url));
                    }
                    // Each URL string is parsed into a Uri, and the viewer starts at index 0, the
                    // first image.
                    iwHelper.show(images, 0);
                }else{
                    ToastUtils.showShort("暂无资质图片");
                }
            }
        });


    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class VideoHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        TextView tvAddr;
        private ImageView ivAdd;
        private ImageView ivCameraLoc;
        private ImageView ivCameraFile;
        protected ViewGroup mViewHolder;

        public VideoHolder(View itemView) {
            super(itemView);
            ivAdd = itemView.findViewById(R.id.ivCameraAdd);
            tvName = itemView.findViewById(R.id.tvName);
            tvAddr = itemView.findViewById(R.id.tvAddress);
            ivCameraLoc = itemView.findViewById(R.id.ivCameraLoc);
            ivCameraFile = itemView.findViewById(R.id.ivCameraFile);
            mViewHolder = itemView.findViewById(R.id.player_view_holder);
        }
    }

}
