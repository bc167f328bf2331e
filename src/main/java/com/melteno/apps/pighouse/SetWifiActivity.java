/*
 * Collects a camera's scanned code, Wi-Fi credentials, region, address, coordinates, sharing mode
 * and one uploaded proof image, then sends the Wi-Fi settings to the camera and registers the
 * camera with the backend. The Next button first logs in to the VMS server. Only on success does
 * startSetWifi check the code and Wi-Fi fields, play the generated configuration audio and call
 * reqSmartConfig. When that succeeds, doNext checks the rest of the form and addCameraInfo posts
 * it, closing the screen on status 0. The attachment list, the picked province/city/region and
 * shareType are written by UI callbacks and read at submit time.
 */
package com.melteno.apps.pighouse;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.melteno.apps.pighouse.adapter.AttachAdapter;
import com.melteno.apps.pighouse.common.App;
import com.melteno.apps.pighouse.common.ResultCallback;
import com.melteno.apps.pighouse.common.StringCallback;
import com.melteno.apps.pighouse.model.JsonBean;
import com.melteno.apps.pighouse.model.PictureAddEntity;
import com.melteno.apps.pighouse.model.ResponseResult;
import com.melteno.apps.pighouse.scan.QRCodeScanActivity;
import com.melteno.apps.pighouse.utils.JsonTools;
import com.melteno.apps.pighouse.utils.StringUtil;
import com.melteno.apps.pighouse.widget.WeChatPresenter;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.r0adkll.slidr.Slidr;
import com.jaltatia.foundation.TPUtils;
import com.jaltatia.vmsopensdk.VMSOpenSDK;
import com.jaltatia.vmsopensdk.VMSSDKContext;
import com.jaltatia.vmsopensdk.bean.VMSSDKSmartConfigDeviceInfo;
import com.jaltatia.vmsopensdk.openctx.VMSReqListener;
import com.jaltatia.vmsopensdk.openctx.VMSSDKResponse;
import com.ypx.imagepicker.ImagePicker;
import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.bean.MimeType;
import com.ypx.imagepicker.data.OnImagePickCompleteListener;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Wi-Fi设置
 */
public class SetWifiActivity extends BaseActivity {

    /**
     * Requested together in onCreate: the camera for the QR scanner and location for the location
     * client; location also affects whether the platform reports the connected SSID.
     */
    private static final String[] NEEDED_PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
    };

    /**
     * Holds the scanned device code; startSetWifi and doNext accept it only when it has exactly 23
     * characters, and it is submitted as deviceId.
     */
    private EditText tvQrcode;
    private EditText etWifiName;
    private EditText etWifiPwd;

    /**
     * At most one track is kept; the old one is released before it is replaced and again in
     * onDestroy.
     */
    private AudioTrack mAudioTrack;

    protected VMSSDKContext mSDKCtx;

    private EditText etName;
    private EditText etAddress;
    private EditText etLongitude;
    private EditText etLatitude;
    private ImageView ivLoc;
    private RecyclerView rvDesc;
    private RadioGroup rgGroup;
    private RadioButton shareBtn;
    private RadioButton houseBtn;

    private EditText etQuestion;
    private EditText etAnswer;
    private View lytQuestion;

    /**
     * Taken from the launching intent and sent as the "sid" header on both backend requests.
     */
    private String sid = "";
    /**
     * Starts at 0 and changes only in the radio-group listener; the value 2 makes doNext require a
     * question and an answer.
     */
    private int shareType = 0;

    private AttachAdapter attachAdapter;
    private TextView tvRegion;
    /**
     * Holds uploaded images (type 0) followed, while there are fewer than 3 entries, by one type-1
     * entry; doNext reads only type-0 entries.
     */
    private List<PictureAddEntity> list;
    private static final int ACTION_REQUEST_PERMISSIONS = 0x001;
    /**
     * province, city and region stay null until the picker is confirmed; doNext checks only
     * province, and addCameraInfo sends all three.
     */
    private String province;
    private String city;
    private String region;
    /**
     * The same listener instance is registered on every new LocationClient that initLocation
     * creates.
     */
    private MyLocationListener myListener = new MyLocationListener();
    //Baidu Map Location Client
    LocationClient mLocationClient = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Slidr.attach(this);
        setContentView(R.layout.activity_set_wifi);

        tvQrcode = findViewById(R.id.mQRCodeView);
        etWifiName = findViewById(R.id.etWifiName);
        etWifiPwd = findViewById(R.id.etWifiPwd);
        tvRegion = findViewById(R.id.tvRegion);
        etName = findViewById(R.id.etName);
        etAddress = findViewById(R.id.etAddress);
        etLongitude = findViewById(R.id.etLongitude);
        etLatitude = findViewById(R.id.etLatitude);
        ivLoc = findViewById(R.id.ivLoc);
        rvDesc = findViewById(R.id.rvDesc);
        rgGroup = findViewById(R.id.rgGroup);
        shareBtn = findViewById(R.id.shareBtn);
        houseBtn = findViewById(R.id.houseBtn);

        etQuestion = findViewById(R.id.etQuestion);
        etAnswer = findViewById(R.id.etAnswer);
        lytQuestion = findViewById(R.id.lytQuestion);

        // The extra is read once here; if it is absent, sid stays null and is then passed to
        // addHeader as null.
        sid = getIntent().getStringExtra("sid");

        initAdapter();

        //动态申请权限
        String title = "申请相机权限，扫描二维码";
        //请求权限
        EasyPermissions.requestPermissions(this, title,
                ACTION_REQUEST_PERMISSIONS,
                NEEDED_PERMISSIONS);

        // Pre-fills the Wi-Fi name with the network the phone is on; an empty result leaves the
        // field for the user to type.
        String sSid = getSSid();
        if(!TextUtils.isEmpty(sSid)){
            etWifiName.setText(sSid);
        }

        mSDKCtx = VMSOpenSDK.getInstance().getSDKContext();

        // Keeps shareType and the question block in step: the share button gives 0 and hides the
        // block, the house button gives 2 and shows it.
        rgGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (shareBtn.isChecked()){
                    shareType = 0;
                    lytQuestion.setVisibility(View.GONE);
                } else if(houseBtn.isChecked()){
                    shareType = 2;
                    lytQuestion.setVisibility(View.VISIBLE);
                }
            }
        });

        // Request code 1000 is the one onActivityResult checks before copying the scan result.
        findViewById(R.id.ivScan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SetWifiActivity.this, QRCodeScanActivity.class);
                startActivityForResult(intent, 1000);
            }
        });

        findViewById(R.id.tvRegion).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard so it does not cover the picker dialog.
                KeyboardUtils.hideSoftInput(SetWifiActivity.this);
                showPickerView();
            }
        });

        ivLoc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initLocation();
            }
        });

        findViewById(R.id.tvNext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The server address, async mode and a fresh request ID are set on every tap,
                // before reqLoginServer is called.
                VMSSDKContext sdkContext = VMSOpenSDK.getInstance().getSDKContext();
                sdkContext.setServerAddress(Constants.SERVER_IP, Constants.SERVER_PORT);
                sdkContext.enableAsyncCall();
                sdkContext.genRequestID();
                sdkContext.reqLoginServer("YOUR_VMS_USERNAME", "YOUR_VMS_PASSWORD", new VMSReqListener<Void>() {
                    @Override
                    public int callBack(VMSSDKResponse<Void> response) {
                        // The SDK callback touches views and toasts, so its work is posted to the
                        // UI thread; Wi-Fi setup starts only when the login error code is 0.
                        SetWifiActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(response.getErrCode() == 0){
                                    startSetWifi();
                                } else {
                                    ToastUtils.showShort("VSM登录失败");
                                }
                            }
                        });
                        return 0;
                    }
                });
            }
        });
    }

    /**
     * 开始定位
     */
    private void initLocation(){
        // -----------location config ------------
        if (mLocationClient != null) {
            // Stops any earlier client before a new one replaces it, so a repeated tap on the
            // location icon does not leave the old client running.
            mLocationClient.stop();
        }
        try {
            mLocationClient = new LocationClient(getApplicationContext());
            //声明LocationClient类
            LocationClientOption option = new LocationClientOption();
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            //设置定位模式为高精度
            //LocationMode.Hight_Accuracy：高精度；
            //LocationMode. Battery_Saving：低功耗；
            //LocationMode. Device_Sensors：仅使用设备；

            option.setCoorType("bd09ll");
            //设置返回经纬度坐标类型
            //gcj02：国家测绘局标准；bd09ll：百度经纬度标准；bd09：百度墨卡托标准；
            option.setFirstLocType(LocationClientOption.FirstLocType.SPEED_IN_FIRST_LOC);
            //设置首次定位模式为速度优先
            option.setScanSpan(0);
            //设置发起定位请求的间隔，单位ms，0代表单次定位，即仅定位一次
            option.setOpenGps(true);
            //设置使用gps
            option.setLocationNotify(true);
            //设置当GPS有效时按照1S/1次频率输出GPS结果
            option.setIgnoreKillProcess(false);
            //设置是否在stop的时候杀死定位服务进程

            option.SetIgnoreCacheException(false);
            //设置是否收集Crash信息，参数为false即收集
            option.setWifiCacheTimeOut(5*60*1000);
            //首次启动定位时，会先判断当前WiFi是否超出有效期，若超出有效期，会先重新扫描WiFi，然后定位
            option.setEnableSimulateGps(false);
            //设置是否需要过滤GPS仿真结果，参数为false即过滤
            option.setIsNeedAddress(true);
            //需要地址信息

            option.setNeedNewVersionRgc(true);
            //需要最新版本的地址信息

            mLocationClient.setLocOption(option);
        } catch (Exception e) {
            e.printStackTrace();
            // If building the options fails, nothing is registered or started, and the coordinate
            // fields keep their current text.
            return;
        }

        //注册监听函数
        mLocationClient.registerLocationListener(myListener);
        mLocationClient.start();
    }

    public class MyLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location){
            // A single fix is enough (the scan span is 0), so the client is stopped at once. The
            // bd09ll coordinates are written as text into fields the user can still edit.
            mLocationClient.stop();
            double latitude = location.getLatitude();    //获取纬度信息
            double longitude = location.getLongitude();    //获取经度信息

            etLongitude.setText(String.valueOf(longitude));
            etLatitude.setText(String.valueOf(latitude));
        }
    }

    /**
     * The list starts with only the type-1 entry; uploads then grow it to at most three entries.
     */
    private void initAdapter(){
        list = new ArrayList<>();
        list.add(new PictureAddEntity(1, "11111"));
        rvDesc.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        attachAdapter = new AttachAdapter(this, list, new AttachAdapter.OnItemClickListener() {
            @Override
            public void add(int position) {
                // Limited to one image, which the user crops; the crop result, not the original
                // file, is uploaded.
                ImagePicker.withMulti(new WeChatPresenter())
                        .setMaxCount(1)
                        .setColumnCount(4)
                        //设置要加载的文件类型，可指定单一类型
                        .mimeTypes(MimeType.BMP,MimeType.JPEG,MimeType.PNG,MimeType.WEBP)
                        //显示拍照
                        .showCamera(true)
                        //打开预览
                        .setPreview(true)
                        .setSinglePickImageOrVideoType(true)
                        //关闭原图
                        .setOriginal(false)
                        .setSelectMode(0)
                        .cropRectMinMargin(200)
                        .crop(SetWifiActivity.this, new OnImagePickCompleteListener(){
                            @Override
                            public void onImagePickComplete(ArrayList<ImageItem> items) {
                                if(items != null && items.size() > 0){
                                    // Only the first item is used; its crop URL serves as the
                                    // local file path for the upload.
                                    String path = items.get(0).getCropUrl();
                                    getQiniuTokenPrv(path);
                                }
                            }
                        });
            }

            @Override
            public void del(int position) {
                // After a removal the list can hold fewer than 3 entries, so a type-1 entry is
                // added back unless contains finds an equal one already in the list.
                list.remove(position);
                if(list.size()< 3){
                    PictureAddEntity pictureAddEntity = new PictureAddEntity(1, "11111");
                    if(!list.contains(pictureAddEntity)){
                        list.add(pictureAddEntity);
                    }
                }
                attachAdapter.notifyDataSetChanged();
            }
        });
        rvDesc.setAdapter(attachAdapter);
    }

    /**
     * Two steps. First it fetches an upload token from the backend using the sid header, taking
     * the whole response body as the token. It then uploads the file under its bare file name as
     * the key and, on success, puts the CDN URL into the list.
     */
    private void getQiniuTokenPrv(final String path) {
        String url = "https://www.server.example/mobile/" + "getqiniutoken" + ".jtml";
        OkHttpUtils.get()
                .url(url)
                .addHeader("sid", sid)
                .build()
                .execute(new StringCallback(SetWifiActivity.this) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("LoginActivity", "网络异常了:" + e);
                        ToastUtils.showShort("网络异常");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // An empty token ends the flow with no message and no loading dialog.
                        if(StringUtil.isEmpty(response)){
                            return;
                        }
                        showLoading("证明文件上传中…");
                        App.uploadManager.put(path, new File(path).getName(), response,
                                new UpCompletionHandler() {
                                    @Override
                                    public void complete(String key, ResponseInfo info, JSONObject res) {
                                        dismissLoading();
                                        if (!info.isOK()) {
                                            ToastUtils.showShort("证明文件上传失败");
                                            return;
                                        }
                                        // Swaps the trailing type-1 entry for the uploaded image,
                                        // then re-adds a type-1 entry while below 3. Example: [T]
                                        // becomes [A, T], then [A, B, T], and a third upload gives
                                        // [A, B, C] with no type-1 entry.
                                        list.remove(list.size() - 1);
                                        list.add(new PictureAddEntity(0, "http://cdn.server.example/" + key));
                                        if (list.size() < 3) {
                                            list.add(new PictureAddEntity(1, "11111"));
                                        }
                                        attachAdapter.notifyDataSetChanged();
                                    }
                                }, null);
                    }
                });
    }

    private void showPickerView() {// 弹出选择器
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                province = App.getInstance().getOptions1Items().size() > 0? App.getInstance().getOptions1Items().get(options1).getPickerViewText() : "";
                // Each level falls back to "" when its list, or its sublist for the chosen parent,
                // is empty. Example: if the second level for province index 4 is empty, city
                // becomes "" and the region check stops early.
                city = App.getInstance().getOptions2Items().size() > 0 && App.getInstance().getOptions2Items().get(options1).size() > 0 ? App.getInstance().getOptions2Items().get(options1).get(option2) : "";
                region = App.getInstance().getOptions3Items().size() > 0 && App.getInstance().getOptions3Items().get(options1).size() > 0 && App.getInstance().getOptions3Items().get(options1).get(option2).size() > 0 ? App.getInstance().getOptions3Items().get(options1).get(option2).get(options3) : "";
                tvRegion.setText(province + city + region);
            }
        })

                .setTitleText("城市选择")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                .setContentTextSize(20)
                .build();

        // The three lists come from App; the indices in the select callback refer to these same
        // lists.
        pvOptions.setPicker(App.getInstance().getOptions1Items(), App.getInstance().getOptions2Items(), App.getInstance().getOptions3Items());//三级选择器
        pvOptions.show();
    }

    /**
     * 开始配置wifi
     */
    private void startSetWifi() {

        // The QR code and Wi-Fi fields are checked here, after login but before any audio is
        // produced; an early return leaves the loading dialog unshown.
        String codeStr = tvQrcode.getText().toString();
        String ssid = etWifiName.getText().toString();
        String pwd = etWifiPwd.getText().toString();
        if(TextUtils.isEmpty(codeStr)){
            Toast.makeText(this, "请扫摄像头二维码", Toast.LENGTH_SHORT).show();
            return;
        }
        if(codeStr.length() != 23){
            Toast.makeText(this, "摄像头二维码不正确", Toast.LENGTH_SHORT).show();
            return;
        }
        if(TextUtils.isEmpty(ssid)){
            Toast.makeText(this, "请输入Wi-Fi名称", Toast.LENGTH_SHORT).show();
            return;
        }
        if(TextUtils.isEmpty(pwd)){
            Toast.makeText(this, "请输入Wi-Fi密码", Toast.LENGTH_SHORT).show();
            return;
        }

        // The dialog is dismissed only in the reqSmartConfig callback.
        showLoading(null);
        try {

            byte[] smartConfigPcmData = null;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                smartConfigPcmData = mSDKCtx.getDevAddContext().audioConfigGenerator(1, ssid, pwd, codeStr, 1);
            } else {
                // 旧系统在配置音频数据后补300字节静音
                byte[] data = mSDKCtx.getDevAddContext().audioConfigGenerator(1, ssid, pwd, codeStr, 1);
                // Pads the audio with 300 zero bytes. Example: 1000 data bytes give a 1300-byte
                // buffer whose indices 1000–1299 are 0, which is silence in 16-bit PCM.
                byte[] result = new byte[data.length + 300];
                for (int i = 0; i < result.length; i++) {
                    result[i] = ((i >= data.length) ? 0 : data[i]);
                }
                smartConfigPcmData = result;
            }

            if (mAudioTrack != null) {
                mAudioTrack.release();
            }
            // Static mode with a buffer the exact size of the data, so the whole clip is written
            // once before play; 16 kHz, mono, 16-bit samples.
            mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 16000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, smartConfigPcmData.length, AudioTrack.MODE_STATIC);
            mAudioTrack.write(smartConfigPcmData, 0, smartConfigPcmData.length);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Each mono 16-bit frame is 2 bytes, so length*8/16 is the number of frames.
                // Example: 32000 bytes gives 16000 frames, which is one second at 16 kHz.
                mAudioTrack.setNotificationMarkerPosition(smartConfigPcmData.length * 8 / 16);
            } else {
                // The marker is placed at the end of the real data, before the padding; 300 zero
                // bytes are 150 frames of silence that play after the marker.
                mAudioTrack.setNotificationMarkerPosition((smartConfigPcmData.length - 300) * 8 / 16);
            }

            mAudioTrack.play();

        } catch (IllegalArgumentException e) {
            Log.d("hqy", "" + e);
            // The track is only cleared when it cannot be built; the smart-config request below
            // still runs.
            mAudioTrack = null;
        }

        // Starts even if no audio could be played; the phone's current Wi-Fi IP address and the
        // scanned code go with the SSID and password.
        mSDKCtx.getDevAddContext().reqSmartConfig(ssid, pwd, "2",
                TPUtils.getWifiIPAddress(SetWifiActivity.this), codeStr, true, 20, new VMSReqListener<VMSSDKSmartConfigDeviceInfo>() {
                    @Override
                    public int callBack(VMSSDKResponse<VMSSDKSmartConfigDeviceInfo> response) {
                        SetWifiActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoading();
                                // The dialog is closed on both outcomes; only error code 0 moves
                                // on to registering the camera.
                                if (response.getErrCode() != 0) {
                                    Toast.makeText(SetWifiActivity.this, "摄像头配网失败", Toast.LENGTH_LONG).show();
                                    return;
                                }
                                // The form is checked only after the camera has taken the Wi-Fi
                                // settings, so a missing field stops the flow here with a toast.
                                doNext();
                                Toast.makeText(SetWifiActivity.this, getString(R.string.smartconfig_success), Toast.LENGTH_LONG).show();
                            }
                        });
                        return 0;
                    }
                });
    }

    /**
     * 校验并提交摄像头信息
     */
    private void doNext(){

        // Repeats the code check because doNext reads the field again rather than taking the value
        // startSetWifi used.
        String codeStr = tvQrcode.getText().toString();
        String name = etName.getText().toString();
        String address = etAddress.getText().toString();
        String lng = etLongitude.getText().toString();
        String lat = etLatitude.getText().toString();

        if(TextUtils.isEmpty(codeStr)){
            Toast.makeText(this, "请扫摄像头二维码", Toast.LENGTH_SHORT).show();
            return;
        }
        if(codeStr.length() != 23){
            Toast.makeText(this, "摄像头二维码不正确", Toast.LENGTH_SHORT).show();
            return;
        }
        if(TextUtils.isEmpty(name)){
            Toast.makeText(this, "请输入摄像头名称", Toast.LENGTH_SHORT).show();
            return;
        }
        if(TextUtils.isEmpty(province)){
            Toast.makeText(this, "请选择摄像头所在区域", Toast.LENGTH_SHORT).show();
            return;
        }
        if(TextUtils.isEmpty(address)){
            Toast.makeText(this, "请输入详细地址", Toast.LENGTH_SHORT).show();
            return;
        }

        if(TextUtils.isEmpty(lng) || TextUtils.isEmpty(lat)){
            Toast.makeText(this, "请输入定位", Toast.LENGTH_SHORT).show();
            return;
        }

        String question = etQuestion.getText().toString();
        String answer = etAnswer.getText().toString();

        // Only the house mode (2) needs a question and an answer; in every other mode both are
        // cleared so text left in the hidden fields is not sent.
        if(shareType == 2){
            if(TextUtils.isEmpty(question)){
                Toast.makeText(this, "请输入申请人通过问题（答对问题才能加入共享）", Toast.LENGTH_SHORT).show();
                return;
            }

            if(TextUtils.isEmpty(answer)){
                Toast.makeText(this, "请输入申请人通过答案（答对问题才能加入共享）", Toast.LENGTH_SHORT).show();
                return;
            }
        } else {
            question = "";
            answer = "";
        }

        // 只提交第一个已上传的证明文件
        List<String> attach = new ArrayList<>();
        // Stops at the first type-0 entry, so only one URL is sent. Example: [A, B, T] gives
        // attach = [A].
        if(list.size() > 0){
            for(PictureAddEntity pictureAddEntity : list){
                if(pictureAddEntity.getType() == 0){
                    attach.add(pictureAddEntity.getPath());
                    break;
                }
            }
        }
        if(attach.size() == 0){
            Toast.makeText(this, "请上传证明文件", Toast.LENGTH_SHORT).show();
            return;
        }
        addCameraInfo(codeStr, name, address, attach, question, answer, lng, lat);
    }

    /**
     * 添加摄像头
     * @param deviceId
     * @param name
     * @param address
     * @param attach
     * @param question
     * @param answer
     * @param lng
     * @param lat
     */
    private void addCameraInfo(String deviceId, String name, String address, List<String> attach, String question, String answer, String lng, String lat) {
        KeyboardUtils.hideSoftInput(this);
        // The attachment list is sent as a JSON string in attachProUrl, and the model is always
        // "WiFi".
        OkHttpUtils.post()
                .url("https://www.server.example/mobile/" + "adddevice.jtml")
                .addHeader("sid", sid)
                .addParams("deviceId", deviceId)
                .addParams("name", name)
                .addParams("province", province)
                .addParams("city", city)
                .addParams("region", region)
                .addParams("address", address)
                .addParams("model", "WiFi")
                .addParams("longitude", lng)
                .addParams("latitude", lat)
                .addParams("attachProUrl", JsonTools.bean2Json(attach))
                .addParams("shareType", String.valueOf(shareType))
                .addParams("question", question)
                .addParams("answer", answer)
                .build()
                .execute(new ResultCallback(SetWifiActivity.this) {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("MainActivity", "网络异常了:" + e);
                        ToastUtils.showShort("添加摄像头信息失败");
                    }

                    @Override
                    public void onResponse(ResponseResult response, int id) {
                        // A null result is ignored silently; a non-zero status shows the server's
                        // message and leaves the screen open for another try.
                        if (response == null) return;
                        if (response.getStatus() != 0) {
                            ToastUtils.showShort(response.getMsg());
                        } else {
                            ToastUtils.showShort("添加摄像头信息成功");
                            // Closing the activity runs onDestroy, which stops location and
                            // releases the audio track.
                            finish();
                        }
                    }
                });
    }

    private String getSSid() {
        WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
        if (null != wifiManager) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (null != wifiInfo) {
                String wifiSsid = wifiInfo.getSSID();
                // The platform wraps readable SSIDs in quotes. Example: "\"Home\"" becomes Home; a
                // bare value of 2 characters or fewer is returned as is.
                if (wifiSsid.length() > 2 && wifiSsid.startsWith("\"") && wifiSsid.endsWith("\"")) {
                    return wifiSsid.substring(1, wifiSsid.length() - 1);
                }
                // The platform reports this placeholder when the name is not available, for
                // example without location access; it is mapped to "".
                if ("<unknown ssid>".equals(wifiSsid)) {
                    return "";
                } else {
                    return wifiSsid;
                }
            }
        }

        return "";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful scan started with code 1000 fills the code field; the scanner returns
        // its text in the "data" extra.
        if(resultCode == RESULT_OK && requestCode == 1000){
            String result = data.getStringExtra("data");
            tvQrcode.setText(result);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Frees both resources this activity may have created; each is null if it was never used.
        super.onDestroy();
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
        if (mAudioTrack != null) {
            mAudioTrack.release();
        }
    }

}
