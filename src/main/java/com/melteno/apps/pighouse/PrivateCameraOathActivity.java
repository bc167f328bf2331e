/*
 * Shows and edits which users are authorized on one private camera. The camera arrives as JSON in
 * the "data" extra and the session in "sid", and the parsed cameraInfo supplies the deviceId for
 * listing and adding. onResume loads applyList through getMyPrivateOathList. The add button opens
 * a phone-number popup that posts an add and then reloads. A tap on an item's child view toggles
 * that user's relation without reloading, and the swipe menu deletes a row, removing it locally
 * once the server agrees. applyList is shared with the adapter and is always edited in place.
 */
package com.melteno.apps.pighouse;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.blankj.utilcode.util.ToastUtils;
import com.melteno.apps.pighouse.adapter.CameraOathAdapter;
import com.melteno.apps.pighouse.common.ResultCallback;
import com.melteno.apps.pighouse.common.StringCallback;
import com.melteno.apps.pighouse.databinding.ActivityPrivateCameraOathBinding;
import com.melteno.apps.pighouse.model.CameraInfo;
import com.melteno.apps.pighouse.model.CameraUserApplyBean;
import com.melteno.apps.pighouse.model.ResponseResult;
import com.melteno.apps.pighouse.utils.JsonTools;
import com.melteno.apps.pighouse.utils.ScreenUtils;
import com.melteno.apps.pighouse.widget.AddOathPopup;
import com.lxj.xpopup.XPopup;
import com.r0adkll.slidr.Slidr;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class PrivateCameraOathActivity extends BaseActivity {

    ActivityPrivateCameraOathBinding binding;

    private String sid = "";
    /**
     * Stays null when the "data" extra is missing or empty. addCamera and getMyPrivateOathList
     * dereference it, so this screen must be opened with a camera.
     */
    private CameraInfo cameraInfo;
    private CameraOathAdapter cameraOathAdapter;
    private List<CameraUserApplyBean> applyList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Slidr.attach(this);
        setContentView(R.layout.activity_private_camera_oath);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_private_camera_oath);
        sid = getIntent().getStringExtra("sid");

        String camera = getIntent().getStringExtra("data");
        // Parsing is skipped for a missing or empty extra, which leaves cameraInfo null.
        if (!TextUtils.isEmpty(camera)) {
            cameraInfo = JsonTools.json2BeanObject(camera, CameraInfo.class);
        }

        cameraOathAdapter = new CameraOathAdapter(this, applyList, new CameraOathAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(int pos, int child) {
                CameraUserApplyBean bean = applyList.get(pos);
                // Child 0 sends add=1 and any other child sends add=0, e.g. child 1 removes the
                // relation. refresh is false, so applyList is not reloaded after the change.
                addCamera(bean.getUserId(), child == 0 ? 1 : 0, false);
            }
        });
        binding.rvCamera.setSwipeMenuCreator(new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
                // The swipe button is 80dp wide, converted to pixels for the screen density.
                // viewType is ignored, so every row gets the same single delete item on the right.
                int width = ScreenUtils.dip2px(PrivateCameraOathActivity.this, 80.0F);
                SwipeMenuItem deleteItem = new SwipeMenuItem(PrivateCameraOathActivity.this)
                        .setText("删除")
                        .setTextSize(16)
                        .setTextColor(getResources().getColor(R.color.white))
                        .setBackgroundColor(getResources().getColor(R.color.red))
                        .setWidth(width)
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                rightMenu.addMenuItem(deleteItem);
            }
        });
        binding.ivAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addRelation();
            }
        });
        binding.rvCamera.setOnItemMenuClickListener(new OnItemMenuClickListener() {
            @Override
            public void onItemClick(SwipeMenuBridge menuBridge, int adapterPosition) {
                // The menu closes before the request starts, so the row slides back whether or not
                // the delete later succeeds.
                menuBridge.closeMenu();
                // The bean and position are captured now, and the success callback later removes
                // the row at this same index.
                deleteCameraApply(applyList.get(adapterPosition), adapterPosition);
            }
        });
        binding.rvCamera.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        binding.rvCamera.setAdapter(cameraOathAdapter);

    }

    /**
     * Sends the bean's id as deviceId and its user id as applyId, together with the sid. On status
     * 0 the row at adapterPosition is dropped locally instead of reloading the whole list.
     */
    private void deleteCameraApply(CameraUserApplyBean bean, int adapterPosition) {
        String url = "https://www.camera-service.example/mobile/deleteDeviceRelation.jtml";
        OkHttpUtils.post()
                .url(url)
                .addParams("deviceId", bean.getId())
                .addParams("applyId", bean.getUserId())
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
                            // Any non-zero status shows the same generic network message as a
                            // transport error; the server's own message is not displayed.
                            ToastUtils.showShort("网络异常");
                        } else{
                            // runOnUiThread runs the block at once when already on the UI thread
                            // and posts it otherwise, so the removal and the adapter refresh
                            // happen together there.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    applyList.remove(adapterPosition);
                                    notifyDataSetChanged();
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Brings the empty view in line with applyList before the adapter redraws; used after a local
     * removal.
     */
    private void notifyDataSetChanged() {
        if (applyList.size() > 0) {
            binding.lytEmpty.setVisibility(View.GONE);
        } else {
            binding.lytEmpty.setVisibility(View.VISIBLE);
        }
        cameraOathAdapter.notifyDataSetChanged();
    }

    /**
     * Posts a relation change for this camera. applyUser is either a listed user's id or, from the
     * add popup, a phone number, and add is 1 or 0.
     */
    private void addCamera(String applyUser, int add, boolean refresh) {
        String url = "https://www.camera-service.example/mobile/modifydeviceRelation.jtml";
        OkHttpUtils.post()
                .url(url)
                .addParams("deviceId", cameraInfo.getId())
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
                            // Every non-zero status gets the not-registered message, whatever
                            // reason the server gives.
                            ToastUtils.showShort("该手机号未注册，请先注册再授权");
                        } else {
                            // Only the add popup passes refresh=true; item toggles skip the
                            // reload.
                            if (refresh) {
                                getMyPrivateOathList();
                            }
                        }
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This is where the list first fills, right after onCreate, and it reloads on every later
        // return to the screen.
        getMyPrivateOathList();
    }

    private void addRelation() {
        new XPopup.Builder(this)
                .autoOpenSoftInput(false)
                .isDestroyOnDismiss(true)
                .asCustom(new AddOathPopup(this, new AddOathPopup.ConfirmListener() {
                    @Override
                    public void confirm(String phone) {
                        // The entered phone becomes applyUser with add=1, and refresh=true reloads
                        // the list on success.
                        addCamera(phone, 1, true);
                    }
                }))
                .show();
    }

    private void getMyPrivateOathList() {
        String url = "https://www.camera-service.example/mobile/" + "getMyPrivateOathList.jtml";
        // sid goes in a header while the deviceId from cameraInfo is sent as a form parameter.
        OkHttpUtils.post()
                .url(url)
                .addHeader("sid", sid)
                .addParams("deviceId", cameraInfo.getId())
                .build()
                .execute(new StringCallback(this) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("MainActivity", "网络异常了:" + e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Empty or unparseable replies keep the current rows; a parsed empty list
                        // clears them and shows the empty view.
                        if (TextUtils.isEmpty(response)) return;
                        List<CameraUserApplyBean> list = JsonTools.jsonToList(response, CameraUserApplyBean.class);
                        if (list == null) return;

                        applyList.clear();
                        applyList.addAll(list);
                        if (applyList.size() > 0) {
                            binding.lytEmpty.setVisibility(View.GONE);
                        } else {
                            binding.lytEmpty.setVisibility(View.VISIBLE);
                        }
                        cameraOathAdapter.notifyDataSetChanged();
                    }
                });
    }
}
