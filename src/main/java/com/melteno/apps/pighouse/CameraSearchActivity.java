/*
 * Searches the server's cameras by keyword and lets the user add a result to, or remove it from,
 * their own list. search() posts the trimmed keyword with the session id from the "sid" extra,
 * then replaces cameraList with the parsed reply and hands it to the adapter. The adapter's add
 * callback leads to changeRelation(), which posts the change for the camera at that position. A
 * success updates the bean's add flag, refreshes that row and sets RESULT_OK. A failure rolls the
 * flag back, but only for type-0 cameras.
 */
package com.melteno.apps.pighouse;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import byc.imagewatcher.ImageWatcherHelper;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.melteno.apps.pighouse.adapter.CameraSearchAdapter;
import com.melteno.apps.pighouse.common.ResultCallback;
import com.melteno.apps.pighouse.common.StringCallback;
import com.melteno.apps.pighouse.imagewatcher.CustomLoadingUIProvider2;
import com.melteno.apps.pighouse.imagewatcher.GlideSimpleLoader;
import com.melteno.apps.pighouse.model.CameraInfo;
import com.melteno.apps.pighouse.model.ResponseResult;
import com.melteno.apps.pighouse.utils.JsonTools;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 搜索服务器上的摄像头并添加到自己的列表（或移除）；有变动时返回 RESULT_OK，首页据此刷新
 */
public class CameraSearchActivity extends BaseActivity {

    /**
     * Session id sent with every request; onCreate replaces the "" with the extra, which is null
     * if the caller did not supply one.
     */
    private String sid = "";
    private EditText etSearch;
    private View lytEmpty;
    /**
     * Replaced, not changed in place, by each search; positions from the adapter index into
     * whichever list is current when the click arrives.
     */
    private List<CameraInfo> cameraList = new ArrayList<>();
    private CameraSearchAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_search);
        sid = getIntent().getStringExtra("sid");
        etSearch = findViewById(R.id.etSearch);
        lytEmpty = findViewById(R.id.lytEmpty);

        ImageWatcherHelper iwHelper = ImageWatcherHelper.with(this, new GlideSimpleLoader())
                .setErrorImageRes(R.mipmap.error_picture)
                .setLoadingUIProvider(new CustomLoadingUIProvider2());
        adapter = new CameraSearchAdapter(this, cameraList, iwHelper, new CameraSearchAdapter.OnItemClickListener() {
            @Override
            public void OnItemAddClick(int pos, int state) {
                // 共享摄像头在列表中已先切换了状态，其余的等服务器同意后再切换
                CameraInfo bean = cameraList.get(pos);
                // Worked cases: a type-0 camera reporting state 1 sends add=1, while a camera of
                // any other type reporting state 1 sends add=0.
                changeRelation(pos, bean.getType() == 0 ? state : 1 - state);
            }
        });
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        findViewById(R.id.tvSearch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });
        // Searches once with whatever the field holds, so the list is filled before the user types
        // anything.
        search();
    }

    private void search() {
        // Runs for both the button and the keyboard's search action, so the results are not left
        // under the keyboard.
        KeyboardUtils.hideSoftInput(this);
        OkHttpUtils.post().url("https://api.camera-service.example/mobile/searchdevicelist.jtml")
                .addHeader("sid", sid)
                .addParams("keyword", etSearch.getText().toString().trim())
                .build()
                .execute(new StringCallback(this) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("CameraSearchActivity", "网络异常了:" + e);
                        ToastUtils.showShort("搜索摄像头失败");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // An empty body and a null result from jsonToList are handled alike: both
                        // become an empty list, which shows the empty-state view instead of the
                        // old rows.
                        List<CameraInfo> list = TextUtils.isEmpty(response) ? null : JsonTools.jsonToList(response, CameraInfo.class);
                        cameraList = list == null ? new ArrayList<>() : list;
                        lytEmpty.setVisibility(cameraList.isEmpty() ? View.VISIBLE : View.GONE);
                        adapter.update(cameraList);
                    }
                });
    }

    /**
     * 添加（add=1）或移除（add=0）摄像头
     */
    private void changeRelation(final int pos, final int add) {
        // The bean is captured before the request, so both callbacks change this same object;
        // notifyItemChanged still uses the position from the click.
        final CameraInfo bean = cameraList.get(pos);
        OkHttpUtils.post().url("https://api.camera-service.example/mobile/adddeviceRelation.jtml")
                .addParams("deviceId", bean.getId())
                .addParams("add", String.valueOf(add))
                .addParams("sid", sid)
                .build()
                .execute(new ResultCallback(this) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showShort("网络异常");
                        undo();
                    }

                    @Override
                    public void onResponse(ResponseResult response, int id) {
                        // A null parsed result is ignored, with no toast and no rollback.
                        if (response == null) {
                            return;
                        }
                        // Status 0 means success. RESULT_OK stays set for the rest of the
                        // activity, so one success makes the caller refresh even if later changes
                        // fail.
                        if (response.getStatus() == 0) {
                            bean.setAdd(add);
                            adapter.notifyItemChanged(pos);
                            setResult(RESULT_OK);
                            ToastUtils.showShort(add == 1 ? "添加成功" : "移除成功");
                        } else {
                            ToastUtils.showShort(response.getMsg());
                            undo();
                        }
                    }

                    // Only type-0 rows were flipped by the adapter before the request, so only
                    // they are set back, to 1 - add, the value they had before.
                    private void undo() {
                        if (bean.getType() == 0) {
                            bean.setAdd(1 - add);
                            adapter.notifyItemChanged(pos);
                        }
                    }
                });
    }
}
