/*
 * Shows the current user's profile from App.userBean (name, address, avatar, and the id in the
 * phone field) and lets the user change the avatar, name or address. An avatar change runs in this
 * order: pick and crop, preview locally with Glide, fetch an upload token, upload the file, then
 * send the resulting image URL to the server in modifyUserAvator. A name or address change writes
 * into App.userBean first, and modify() then sends both fields from the bean and relabels the
 * screen from it on success. The shared App.userBean and the `sid` header from the launching
 * intent tie these requests together.
 */
package com.melteno.apps.pighouse;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.melteno.apps.pighouse.common.App;
import com.melteno.apps.pighouse.common.ResultCallback;
import com.melteno.apps.pighouse.common.StringCallback;
import com.melteno.apps.pighouse.model.ResponseResult;
import com.melteno.apps.pighouse.utils.StringUtil;
import com.melteno.apps.pighouse.widget.WeChatPresenter;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnInputConfirmListener;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.r0adkll.slidr.Slidr;
import com.ypx.imagepicker.ImagePicker;
import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.bean.MimeType;
import com.ypx.imagepicker.data.OnImagePickCompleteListener;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * Profile screen for editing the avatar, name and address.
 */
public class PersonInfoActivity extends BaseActivity {

    /**
     * Rows that open the name and address input dialogs.
     */
    private View lytNameManager, lytAddrManager;
    private TextView tvName, tvAddress, tvPhone;
    /**
     * Set from the "sid" intent extra and sent as the header on every request here.
     */
    private String sid = "";
    private ImageView ivHead;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Slidr.attach(this);
        setContentView(R.layout.activity_person_info);
        sid = getIntent().getStringExtra("sid");

        lytNameManager = findViewById(R.id.lytNameManager);
        lytAddrManager = findViewById(R.id.lytAddrManager);
        tvName = findViewById(R.id.tvName);
        tvAddress = findViewById(R.id.tvAddress);
        tvPhone = findViewById(R.id.tvPhone);
        ivHead = findViewById(R.id.ivHead);
        findViewById(R.id.lytHeadManager).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImagePicker.withMulti(new WeChatPresenter())//指定presenter
                        .setMaxCount(1)//设置选择的最大数
                        .setColumnCount(4)//设置列数
                        .mimeTypes(MimeType.BMP, MimeType.JPEG, MimeType.PNG, MimeType.WEBP)//设置要加载的文件类型，可指定单一类型
                        .showCamera(true)//显示拍照
                        .setPreview(true)        //是否开启预览功能,默认true
                        .setSinglePickImageOrVideoType(true)//单独选择模式下 是否单独选择图片或者视频 默认false
                        .setOriginal(false)//是否显示原图
                        .setSelectMode(0)//单选还是多选模式,0代表单选
                        .cropRectMinMargin(200)//设置裁剪区域大小
                        .crop(PersonInfoActivity.this, new OnImagePickCompleteListener() {
                            @Override
                            public void onImagePickComplete(ArrayList<ImageItem> items) {//图片选择回调
                                if (items != null && items.size() > 0) {
                                    String path = items.get(0).getCropUrl();
                                    // Shows the cropped image right away, before the upload, so
                                    // the new avatar appears even if the upload or server update
                                    // later fails.
                                    Glide.with(PersonInfoActivity.this)
                                            .load(path)
                                            .error(R.mipmap.icon_logo_round)
                                            .placeholder(R.mipmap.icon_logo_round)
                                            .into(ivHead);
                                    // Starts the token, upload and server update chain for the
                                    // cropped file path.
                                    getQiniuToken(path);
                                }
                            }
                        });
            }
        });
        lytNameManager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new XPopup.Builder(PersonInfoActivity.this)
                        .asInputConfirm("设置名字", "", new OnInputConfirmListener() {
                            @Override
                            public void onConfirm(String text) {
                                // An empty name is rejected with a prompt and nothing is sent.
                                if (!TextUtils.isEmpty(text)) {
                                    // The name goes into the shared bean first because modify()
                                    // reads both name and address from it.
                                    App.userBean.setName(text);
                                    modify();
                                } else {
                                    ToastUtils.showShort("请输入名字");
                                }
                            }
                        })
                        .show();
            }
        });
        lytAddrManager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new XPopup.Builder(PersonInfoActivity.this)
                        .asInputConfirm("设置地址", "", new OnInputConfirmListener() {
                            @Override
                            public void onConfirm(String text) {
                                // The address is not checked, so an empty address is saved and
                                // later shown as the placeholder text.
                                App.userBean.setAddress(text);
                                modify();
                            }
                        })
                        .show();
            }
        });
        // The labels are filled only when a user is loaded; otherwise the layout defaults remain.
        if (App.userBean != null) {
            tvName.setText(App.userBean.getName());
            // The phone label shows the user's id value.
            tvPhone.setText(App.userBean.getId());
            // An empty or null address shows a placeholder instead of a blank label.
            if (TextUtils.isEmpty(App.userBean.getAddress())) {
                tvAddress.setText("暂无地址");
            } else {
                tvAddress.setText(App.userBean.getAddress());
            }
            Glide.with(this)
                    .load(App.userBean.getAvator())
                    .error(R.mipmap.icon_logo_round)
                    .placeholder(R.mipmap.icon_logo_round)
                    .into(ivHead);
        }
    }

    /**
     * Fetches an upload token whose body is passed directly to the uploader, then uploads the file
     * under its file name as the key. An empty body ends the flow with no message.
     */
    private void getQiniuToken(final String path) {
        OkHttpUtils.get().url("https://www.apiserver.example/mobile/getqiniutoken.jtml")
                .addHeader("sid", sid)
                .build()
                .execute(new StringCallback(this) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("LoginActivity", "网络异常了:" + e);
                        ToastUtils.showShort("网络异常");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (!StringUtil.isEmpty(response)) {
                            showLoading("头像上传中…");
                            App.uploadManager.put(path, new File(path).getName(), response,
                                    new UpCompletionHandler() {
                                        @Override
                                        public void complete(String key, ResponseInfo info, JSONObject response) {
                                            // The loading dialog closes whether the upload
                                            // succeeded or not.
                                            dismissLoading();
                                            if (!info.isOK()) {
                                                ToastUtils.showShort("头像上传失败");
                                                return;
                                            }
                                            // The key is the uploaded file's name, and it becomes
                                            // part of the avatar URL sent to the server.
                                            modifyUserAvator(key);
                                        }
                                    }, null);
                        }
                    }
                });
    }

    /**
     * Sends the avatar URL, built from the image host and the upload key, to the server. The
     * screen already shows the local preview, so nothing is redrawn here.
     */
    private void modifyUserAvator(String key) {
        OkHttpUtils.get().url("https://www.apiserver.example/mobile/modifyuseravator.jtml")
                .addHeader("sid", sid)
                .addParams("avator", "http://img.apiserver.example/" + key)
                .build()
                .execute(new ResultCallback(this) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("LoginActivity", "网络异常了:" + e);
                        ToastUtils.showShort("网络异常");
                    }

                    @Override
                    public void onResponse(ResponseResult response, int id) {

                    }
                });
    }

    /**
     * Sends both the name and the address from App.userBean, so editing one field also resends the
     * other's current value.
     */
    private void modify() {
        OkHttpUtils.get().url("https://www.apiserver.example/mobile/modifyuserinfo.jtml")
                .addHeader("sid", sid)
                .addParams("name", App.userBean.getName())
                .addParams("address", App.userBean.getAddress())
                .build().execute(new ResultCallback(PersonInfoActivity.this) {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e("LoginActivity", "网络异常了:" + e);
                ToastUtils.showShort("网络异常");
            }

            @Override
            public void onResponse(ResponseResult response, int id) {
                // A null response does nothing, and a non-zero status shows the server message.
                if (response == null) return;
                if (response.getStatus() != 0) {
                    ToastUtils.showShort(response.getMsg());
                } else {
                    // On success the labels are redrawn from the bean, which already holds the
                    // edited value.
                    if (App.userBean != null) {
                        tvName.setText(App.userBean.getName());
                        if (TextUtils.isEmpty(App.userBean.getAddress())) {
                            tvAddress.setText("暂无地址");
                        } else {
                            tvAddress.setText(App.userBean.getAddress());
                        }
                    }
                }
            }
        });
    }
}
