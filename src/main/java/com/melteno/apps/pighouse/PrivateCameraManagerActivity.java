/*
 * Lists the private cameras that belong to the session given by the "sid" extra, and routes to the
 * screens that manage them. onCreate sets up an image-viewer helper and an adapter over the shared
 * cameraList, wires the empty view and the apply-more link, and posts updateUser once. Every
 * onResume reloads the list through getMyCameraList, so returning from the purchase or
 * authorization screens shows current data. Tapping a camera serializes it to JSON and opens
 * PrivateCameraOathActivity with the same sid.
 */
package com.melteno.apps.pighouse;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import byc.imagewatcher.ImageWatcherHelper;

import com.blankj.utilcode.util.ToastUtils;
import com.melteno.apps.pighouse.adapter.CameraManagerAdapter;
import com.melteno.apps.pighouse.common.ResultCallback;
import com.melteno.apps.pighouse.common.StringCallback;
import com.melteno.apps.pighouse.databinding.ActivityPrivateCameraManagerBinding;
import com.melteno.apps.pighouse.imagewatcher.CustomLoadingUIProvider2;
import com.melteno.apps.pighouse.imagewatcher.GlideSimpleLoader;
import com.melteno.apps.pighouse.model.CameraInfo;
import com.melteno.apps.pighouse.model.ResponseResult;
import com.melteno.apps.pighouse.utils.JsonTools;
import com.r0adkll.slidr.Slidr;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class PrivateCameraManagerActivity extends BaseActivity {

    ActivityPrivateCameraManagerBinding binding;
    private String sid = "";
    /**
     * Image viewer configured with a Glide loader, an error image and a custom loading UI; it is
     * passed into the adapter together with the list.
     */
    private ImageWatcherHelper iwHelper;
    private CameraManagerAdapter cameraManagerAdapter;
    /**
     * Passed to the adapter and refilled in place by getMyCameraList instead of being replaced, so
     * any reference the adapter holds stays current.
     */
    private List<CameraInfo> cameraList = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Slidr.attach(this);
        setContentView(R.layout.activity_private_camera_manager);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_private_camera_manager);

        sid = getIntent().getStringExtra("sid");

        iwHelper = ImageWatcherHelper.with(this, new GlideSimpleLoader())
                .setErrorImageRes(R.mipmap.error_picture) // 配置error图标
                .setLoadingUIProvider(new CustomLoadingUIProvider2()); // 配置loading
        cameraManagerAdapter = new CameraManagerAdapter(this, cameraList, iwHelper, new CameraManagerAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(int pos, int child) {
                // The whole CameraInfo at the tapped position travels as a JSON string in "data",
                // which PrivateCameraOathActivity parses back. pos must be a valid index into
                // cameraList, and the child argument is not used here.
                Intent intent = new Intent(PrivateCameraManagerActivity.this, PrivateCameraOathActivity.class);
                intent.putExtra("sid", sid);
                intent.putExtra("data", JsonTools.bean2Json(cameraList.get(pos)));
                startActivity(intent);
            }
        });
        binding.rvCamera.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        binding.rvCamera.setAdapter(cameraManagerAdapter);
        binding.lytEmpty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty view only explains that there is no private camera; it does not start
                // an application.
                ToastUtils.showShort("你没有私人摄像头，需要请申请私人摄像头");
            }
        });
        binding.tvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the purchase screen with the same sid; when the user comes back, onResume
                // reloads the list.
                Intent intent = new Intent();
                intent.setClass(PrivateCameraManagerActivity.this, PrivateCameraActivity.class);
                intent.putExtra("sid", sid);
                startActivity(intent);
            }
        });
        // Runs once per creation, unlike the list fetch that repeats in onResume.
        updateUser();
    }

    /**
     * Posts only the sid. A non-zero status shows the server message, and a success changes
     * nothing on screen.
     */
    private void updateUser() {
        String url = "https://www.camera-service.example/mobile/updateUserApply.jtml";
        OkHttpUtils.post()
                .url(url)
                .addParams("sid", sid)
                .build()
                .execute(new ResultCallback(this) {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showShort("网络异常");
                    }

                    @Override
                    public void onResponse(ResponseResult response, int id) {
                        if (response == null) {
                            return;
                        }
                        if (response.getStatus() != 0) {
                            ToastUtils.showShort(response.getMsg());
                        }
                    }
                });
    }

    /**
     * Posts a device-user relation change with add sent as a number string. The outcome surfaces
     * only as a toast, and only when the status is non-zero.
     */
    private void addCamera(String deviceId, String applyUser, int add) {
        String url = "https://www.camera-service.example/mobile/modifydeviceRelation.jtml";
        OkHttpUtils.post()
                .url(url)
                .addParams("deviceId", deviceId)
                .addParams("applyUser", applyUser)
                .addParams("add", String.valueOf(add))
                .addParams("sid", sid)
                .build()
                .execute(new ResultCallback(this) {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showShort("网络异常");
                    }

                    @Override
                    public void onResponse(ResponseResult response, int id) {
                        if (response == null) {
                            return;
                        }
                        if (response.getStatus() != 0) {
                            ToastUtils.showShort(response.getMsg());
                        }
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetching on every resume, including the first one after onCreate, keeps the list
        // current after the screens this activity opens are closed.
        getMyCameraList();
    }

    /**
     * 获取私人摄像头列表
     */
    private void getMyCameraList() {
        String url = "https://www.camera-service.example/mobile/" + "getMyPrivateList.jtml";
        // Unlike the other requests here, sid goes in a header rather than a form parameter, and
        // the reply is read as a raw string and parsed as a list rather than as a ResponseResult.
        OkHttpUtils.post()
                .url(url)
                .addHeader("sid", sid)
                .build()
                .execute(new StringCallback(this) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Failures are only logged; the previous rows and empty-view state stay on
                        // screen.
                        Log.e("MainActivity", "网络异常了:" + e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // An empty body or JSON that does not parse leaves the current list
                        // untouched; only a parsed list, even an empty one, replaces it.
                        if (TextUtils.isEmpty(response)) return;
                        List<CameraInfo> cameraInfoList = JsonTools.jsonToList(response, CameraInfo.class);
                        if (cameraInfoList == null) return;

                        cameraList.clear();
                        cameraList.addAll(cameraInfoList);
                        // The empty view is shown exactly when the parsed list has zero items.
                        if (cameraList.size() > 0) {
                            binding.lytEmpty.setVisibility(View.GONE);
                        } else {
                            binding.lytEmpty.setVisibility(View.VISIBLE);
                        }
                        cameraManagerAdapter.notifyDataSetChanged();
                    }
                });
    }
}
