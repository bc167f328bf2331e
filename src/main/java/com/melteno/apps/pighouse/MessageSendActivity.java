/*
 * Collects a message from the user (contact name, phone, region, category, text of up to 150
 * characters and up to three cropped images) and posts it to the server as form fields. The image
 * list `list` is shared by the adapter, the delete handler, the upload callback and the submit
 * handler. While it holds fewer than 3 entries it ends with a type-1 add-tile entry. Tapping that
 * tile opens the picker, then getQiniuToken fetches an upload token and uploads the file, and on
 * success the tile is swapped for an image entry. showPickerView writes province, city and region,
 * and submit refuses to send until province is set. Every request carries the `sid` value from the
 * launching intent as a header.
 */
package com.melteno.apps.pighouse;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.melteno.apps.pighouse.adapter.AttachAdapter;
import com.melteno.apps.pighouse.common.App;
import com.melteno.apps.pighouse.common.ResultCallback;
import com.melteno.apps.pighouse.common.StringCallback;
import com.melteno.apps.pighouse.databinding.ActivityMsgSendBinding;
import com.melteno.apps.pighouse.model.PictureAddEntity;
import com.melteno.apps.pighouse.model.ResponseResult;
import com.melteno.apps.pighouse.utils.JsonTools;
import com.melteno.apps.pighouse.utils.StringUtil;
import com.melteno.apps.pighouse.widget.WeChatPresenter;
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
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import okhttp3.Call;

import org.angmarch.views.NiceSpinner;
import org.angmarch.views.OnSpinnerItemSelectedListener;
import org.json.JSONObject;

/**
 * Screen for writing and sending a message with optional image attachments.
 */
public class MessageSendActivity extends BaseActivity {

    ActivityMsgSendBinding binding;
    /**
     * Filled only by the region picker callback; an empty value blocks submission.
     */
    private String province;
    private String city;
    private String region;

    /**
     * Attachment entries shown by the adapter; a trailing PictureAddEntity(1, "11111") acts as the
     * add tile, and image entries use type 0 with their URL.
     */
    private List<PictureAddEntity> list;

    private AttachAdapter attachAdapter;
    /**
     * Category text sent as "type"; starts as the first spinner entry and is replaced on each
     * spinner selection.
     */
    private String type;
    /**
     * Spinner index sent as "typeId"; its default of 0 matches the default `type`, which is entry
     * 0.
     */
    private int typeId;

    /**
     * Replaced in onCreate by the "sid" intent extra and sent as the header of every request.
     */
    private String sid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Slidr.attach(this);
        setContentView(R.layout.activity_msg_send);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_msg_send);
        // getStringExtra returns null when the extra is absent, so `sid` then holds null rather
        // than the empty default.
        sid = getIntent().getStringExtra("sid");
        list = new ArrayList<>();
        // Seeds the list with the add tile alone, so the strip first shows only the add button.
        list.add(new PictureAddEntity(1, "11111"));
        binding.rvDesc.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        attachAdapter = new AttachAdapter(this, list, new AttachAdapter.OnItemClickListener() {
            @Override
            public void add(int position) {
                //选择自定义类UI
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
                        .crop(MessageSendActivity.this, new OnImagePickCompleteListener() {
                            @Override
                            public void onImagePickComplete(ArrayList<ImageItem> items) {//图片选择回调
                                // The picker may return nothing, for example when cancelled; only
                                // the first item is used because single-select mode is set.
                                if (items != null && items.size() > 0) {
                                    // Uses the cropped file's path, so the uploaded image is the
                                    // cropped version.
                                    String path = items.get(0).getCropUrl();
                                    getQiniuToken(path);
                                }
                            }
                        });
            }

            @Override
            public void del(int position) {
                // Removes by position and then restores the add tile if it is missing. Example:
                // [img, img, img] minus one is [img, img], which is below 3 and has no tile, so it
                // becomes [img, img, tile].
                list.remove(position);
                if(list.size() < 3){
                    PictureAddEntity entity = new PictureAddEntity(1, "11111");
                    // The contains check keeps a second tile from being appended when the removed
                    // entry was an image and the tile is still present.
                    if(!list.contains(entity)){
                        list.add(entity);
                    }
                }
                // A full refresh is needed because both the removal and the append shift
                // positions.
                attachAdapter.notifyDataSetChanged();
            }
        });
        binding.rvDesc.setAdapter(attachAdapter);
        binding.tvRegion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard so it does not cover the picker dialog.
                KeyboardUtils.hideSoftInput(MessageSendActivity.this);
                showPickerView();
            }
        });
        type = "申请安装共享/小区摄像头";
        LinkedList<String> dataset = new LinkedList<>(Arrays.asList("申请安装共享/小区摄像头", "投诉", "建议"));
        binding.niceSpinner.attachDataSource(dataset);
        binding.niceSpinner.setOnSpinnerItemSelectedListener(new OnSpinnerItemSelectedListener() {
            @Override
            public void onItemSelected(NiceSpinner parent, View view, int position, long id) {
                type = (String) parent.getItemAtPosition(position);
                typeId = position;
            }
        });
        binding.etRemark.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Enforces the 150-character limit after each edit. Calling setText inside this
                // callback runs it again, and that second pass sees exactly 150 characters and
                // takes the else branch.
                Editable editable = binding.etRemark.getText();
                int len = editable.length();
                if (len > 150) {
                    // Saves the cursor before truncating, because setText moves it.
                    int selEndIndex = Selection.getSelectionEnd(editable);
                    String text = editable.toString();
                    //截取新字符串
                    String newStr = text.substring(0, 150);
                    binding.etRemark.setText(newStr);
                    editable = binding.etRemark.getText();

                    //新字符串的长度
                    int newLen = editable.length();
                    //旧光标位置超过字符串长度
                    if (newLen < selEndIndex) {
                        selEndIndex = editable.length();
                    }
                    //设置新光标所在的位置
                    Selection.setSelection(editable, selEndIndex);
                    binding.tvRemarkCount.setText("150/150");
                } else {
                    binding.tvRemarkCount.setText(len + "/150");
                }
            }
        });
        // 下一步
        binding.tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fields are checked in order (name, phone, region, content), and only the first
                // missing one is reported before returning.
                String name = binding.etName.getText().toString();
                String phone = binding.etPhone.getText().toString();
                String remark = binding.etRemark.getText().toString();
                if (TextUtils.isEmpty(name)) {
                    Toast.makeText(MessageSendActivity.this, "请输入联系人名称", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(MessageSendActivity.this, "请输入联系方式", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only province is checked, because the picker sets all three fields together and
                // may set city or region to "".
                if (TextUtils.isEmpty(province)) {
                    Toast.makeText(MessageSendActivity.this, "请选择所在区域", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(remark)) {
                    Toast.makeText(MessageSendActivity.this, "请输入来信内容", Toast.LENGTH_SHORT).show();
                    return;
                }
                KeyboardUtils.hideSoftInput(MessageSendActivity.this);

                String imgs = "";
                // A size of 1 means only the add tile is present, so `imgs` stays "" and an empty
                // attach parameter is sent.
                if (list.size() > 1) {
                    PictureAddEntity entity = new PictureAddEntity(1, "11111");
                    // Works on a copy so the on-screen list keeps its add tile if the request
                    // fails. Example: [img, img, tile] is serialized as a two-entry JSON array,
                    // and [img, img, img] has no tile, so all three are sent.
                    List<PictureAddEntity> attach = new ArrayList<>(list);
                    if(attach.contains(entity)){
                        attach.remove(entity);
                    }
                    imgs = JsonTools.bean2Json(attach);
                }
                OkHttpUtils.post()
                        .url("https://www.apiserver.example/mobile/sendMessage.jtml")
                        .addHeader("sid", sid)
                        .addParams("name", name)
                        .addParams("typeId", String.valueOf(typeId))
                        .addParams("type", type)
                        .addParams("phone", phone)
                        .addParams("address", province + city + region)
                        .addParams("content", remark)
                        .addParams("attach", imgs)
                        .build().execute(new ResultCallback(MessageSendActivity.this) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("MainActivity", "网络异常了:" + e);
                        ToastUtils.showShort("写信失败");
                    }

                    @Override
                    public void onResponse(ResponseResult response, int id) {
                        // A null response shows nothing. A non-zero status shows the server
                        // message and keeps the form open, and status 0 closes the screen.
                        if (response == null) return;
                        if (response.getStatus() != 0) {
                            ToastUtils.showShort(response.getMsg());
                        } else {
                            ToastUtils.showShort("发送成功");
                            finish();
                        }
                    }
                });
            }
        });
    }

    private void showPickerView() {
        // Indices arrive one per level. Each level falls back to "" when its data list is empty,
        // so a province with no cities gives city "" and region "".
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                province = App.getInstance().getOptions1Items().size() > 0 ?
                        App.getInstance().getOptions1Items().get(options1).getPickerViewText() : "";
                // Checks the city list of the selected province before indexing into it, because a
                // province entry may have no cities.
                city = App.getInstance().getOptions2Items().size() > 0
                        && App.getInstance().getOptions2Items().get(options1).size() > 0 ?
                        App.getInstance().getOptions2Items().get(options1).get(option2) : "";
                // Also checks the district list of the selected city, so a city with no districts
                // yields "".
                region = (App.getInstance().getOptions3Items().size() > 0
                        && App.getInstance().getOptions3Items().get(options1).size() > 0
                        && App.getInstance().getOptions3Items().get(options1).get(option2).size() > 0)
                        ? App.getInstance().getOptions3Items().get(options1).get(option2).get(options3) : "";
                binding.tvRegion.setText(province + city + region);
            }
        })
                .setTitleText("城市选择")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .build();
        // Loads the three-level region data held by App, which the callback above indexes with the
        // same positions.
        pvOptions.setPicker(App.getInstance().getOptions1Items(), App.getInstance().getOptions2Items(),
                App.getInstance().getOptions3Items());
        pvOptions.show();
    }

    /**
     * The GET response body is used directly as the upload token. The file is then uploaded to
     * App.uploadManager under its own file name as the key.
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
                        // An empty token body ends the flow silently with no upload and no
                        // message.
                        if (!StringUtil.isEmpty(response)) {
                            showLoading("附件上传中…");
                            App.uploadManager.put(path, new File(path).getName(), response,
                                    new UpCompletionHandler() {
                                        @Override
                                        public void complete(String key, ResponseInfo info, JSONObject response) {
                                            // The loading dialog is dismissed before the result is
                                            // checked, so it closes on both success and failure.
                                            dismissLoading();
                                            if (!info.isOK()) {
                                                ToastUtils.showShort("附件上传失败");
                                                return;
                                            }

                                            // Drops the trailing add tile, since the picker is
                                            // only opened from that tile. Example: [img, tile]
                                            // becomes [img], then [img, img], and gets a new tile
                                            // because the size is 2.
                                            list.remove(list.size() - 1);
                                            // The stored URL is the image host followed by the
                                            // upload key, that is, the uploaded file's name.
                                            list.add(new PictureAddEntity(0, "http://img.apiserver.example/" + key));
                                            // Once three images are present no tile is re-added,
                                            // which caps attachments at three.
                                            if (list.size() < 3) {
                                                list.add(new PictureAddEntity(1, "11111"));
                                            }
                                            attachAdapter.notifyDataSetChanged();
                                        }
                                    }, null);
                        }
                    }
                });
    }
}
