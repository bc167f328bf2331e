/*
 * Shows the cameras shared with the current session in a list. onCreate reads the "sid" extra,
 * attaches an adapter that starts empty, and fetches once. The reply text is parsed into
 * CameraInfo objects and passed to adapter.update, with the empty-state view shown when nothing
 * came back. A failed request only logs and shows a toast, leaving the list as it was.
 */
package com.melteno.apps.pighouse;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.melteno.apps.pighouse.adapter.CameraStaticsAdapter;
import com.melteno.apps.pighouse.common.StringCallback;
import com.melteno.apps.pighouse.model.CameraInfo;
import com.melteno.apps.pighouse.utils.JsonTools;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 共享摄像头列表：名称、所在省市、共享时间
 */
public class ShareCameraActivity extends BaseActivity {

    private String sid = "";
    private View lytEmpty;
    private CameraStaticsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_camera);
        sid = getIntent().getStringExtra("sid");
        lytEmpty = findViewById(R.id.lytEmpty);
        // Starts with an empty list so the RecyclerView has something to bind before the single
        // request returns.
        adapter = new CameraStaticsAdapter(this, new ArrayList<>());
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        getShareCameraList();
    }

    /**
     * Sends only the session id, as a header, with no body params; it runs once from onCreate, so
     * the list is not refreshed while the page stays open.
     */
    private void getShareCameraList() {
        OkHttpUtils.post()
                .url("https://www.camera-server.example/mobile/" + "getShareCameraList.jtml")
                .addHeader("sid", sid)
                .build()
                .execute(new StringCallback(this) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("ShareCameraActivity", "网络异常了:" + e);
                        ToastUtils.showShort("获取共享摄像头失败");
                    }

                    @Override
                    public void onResponse(String data, int id) {
                        // An empty body and a null parse result both end as an empty list, which
                        // turns on the empty-state view.
                        List<CameraInfo> list = TextUtils.isEmpty(data) ? null : JsonTools.jsonToList(data, CameraInfo.class);
                        if (list == null) {
                            list = new ArrayList<>();
                        }
                        lytEmpty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                        adapter.update(list);
                    }
                });
    }
}
