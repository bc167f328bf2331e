/*
 * Drives the home screen. It loads the user's camera list from the server using a session id taken
 * from the navigation graph, and shows it in a drag-sortable list, or a placeholder image when the
 * list is empty. After each drag it posts the new order back to the server. If all requested
 * permissions are granted, one location fix supplies the city and coordinates for the weather
 * panel, and the three-day forecast is cached in shared preferences per day and city. Tapping a
 * locked camera opens a popup that either plays a rewarded video ad, whose close opens the preview
 * screen, or opens the VIP screen, whose result starts a server order and a WeChat payment.
 */
package com.melteno.apps.pighouse.ui.home;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import byc.imagewatcher.ImageWatcherHelper;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.bytedance.msdk.adapter.util.Logger;
import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdListener;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdLoadCallback;
import com.melteno.apps.pighouse.BaseFragment;
import com.melteno.apps.pighouse.CameraSearchActivity;
import com.melteno.apps.pighouse.MainActivity;
import com.melteno.apps.pighouse.R;
import com.melteno.apps.pighouse.VipActivity;
import com.melteno.apps.pighouse.adapter.CameraAdapter;
import com.melteno.apps.pighouse.common.App;
import com.melteno.apps.pighouse.common.ResultCallback;
import com.melteno.apps.pighouse.common.StringCallback;
import com.melteno.apps.pighouse.config.AdRewardManager;
import com.melteno.apps.pighouse.databinding.FragmentHomeBinding;
import com.melteno.apps.pighouse.imagewatcher.CustomLoadingUIProvider2;
import com.melteno.apps.pighouse.imagewatcher.GlideSimpleLoader;
import com.melteno.apps.pighouse.message.CameraUpdaeEvent;
import com.melteno.apps.pighouse.model.CameraIndex;
import com.melteno.apps.pighouse.model.CameraInfo;
import com.melteno.apps.pighouse.model.ResponseResult;
import com.melteno.apps.pighouse.model.WeatherDailyDateBean;
import com.melteno.apps.pighouse.model.WeatherNowDateBean;
import com.melteno.apps.pighouse.model.WxPayBean;
import com.melteno.apps.pighouse.tplink.PreviewActivity;
import com.melteno.apps.pighouse.tplink.TPUtils;
import com.melteno.apps.pighouse.utils.GsonUtil;
import com.melteno.apps.pighouse.utils.JsonTools;
import com.melteno.apps.pighouse.utils.SpUtils;
import com.melteno.apps.pighouse.utils.TimeUtil;
import com.melteno.apps.pighouse.utils.ValueJudgeUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.qweather.sdk.bean.weather.WeatherDailyBean;
import com.qweather.sdk.bean.weather.WeatherNowBean;
import com.qweather.sdk.view.QWeather;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.jaltatia.vmsopensdk.bean.VMSSDKDevice;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.touch.OnItemMoveListener;
import com.yanzhenjie.recyclerview.touch.OnItemStateChangedListener;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.EasyPermissions;

public class HomeFragment extends BaseFragment implements EasyPermissions.PermissionCallbacks {
    public static final String EXTRA_DEVICE = "EXTRA_DEVICE";
    protected String mDownloadUri;
    protected String mRecordUri;
    protected int mPlayMode = 1;
    protected int mChannelId = -1;
    protected int mListType = 1;
    protected boolean mHasUpdateDeviceCover = false;
    public static final String EXTRA_PLAY_MODE = "play_mode";
    private HomeViewModel homeViewModel;
    RefreshLayout refreshLayout;
    private static final String TAG = "HomeFragment";
    /**
     * Backing list for the adapter and the source of positions for delete, drag and payment.
     * getVmsInfo and onMessageEvent replace it wholesale, so always read it through this field
     * rather than keeping an old reference.
     */
    private List<CameraInfo> cameraList = new ArrayList<>();
    private SwipeRecyclerView mRecyclerView;
    private CameraAdapter cameraAdapter;
    View lytLocTitle;
    View lytLocWeather;
    ImageView monitorVideo;
    FragmentHomeBinding binding;
    /**
     * Session id read in onCreateView from the navigation graph's default arguments. It is sent as
     * a header or form parameter with every server call here and passed on to the search and VIP
     * screens.
     */
    private String sid = "";
    private ImageWatcherHelper iwHelper;

    /**
     * Stays -1 until the recharge button of a VIP popup is pressed. startPay uses it to pick which
     * camera's id goes into the payment order.
     */
    private int actionPosition = -1; //当前点击的第几个摄像头
    private MyLocationListener myListener = new MyLocationListener();
    private LocationClient mLocationClient;

    /**
     * Created by initAdLoader during onCreateView and released in onDestroy; loading and showing
     * rewarded ads both go through it.
     */
    private AdRewardManager mAdRewardManager;

    private GMRewardedAdListener mGMRewardedAdListener;
    private GMRewardedAdListener mGMRewardedPlayAgainListener;
    /**
     * Set by the load and cache callbacks once an ad is available. It is cleared before each new
     * load and after an ad is shown, so one loaded ad is shown at most once.
     */
    private boolean mLoadSuccess;
    /**
     * Set by showFullVideo so that the cached callback shows the ad as soon as it is ready. Once
     * set, nothing here clears it.
     */
    private boolean mIsLoadedAndShow;

    private String mAdUnitId = "YOUR_AD_UNIT_ID";
    /**
     * Orientation value handed to loadAdWithCallback together with the ad unit id.
     */
    private int mOrientation = 1;

    /**
     * adDevice, adType and adPosition record which camera the current ad was requested for; the
     * ad-close handler reads adDevice and adType to open the preview.
     */
    private VMSSDKDevice adDevice;
    private int adType;
    private int adPosition;
    private static final int ACTION_REQUEST_PERMISSIONS = 0x001;
    /**
     * Requested together, so the weather panel appears only when all four are granted; a denial of
     * any one hides it.
     */
    private static final String[] NEEDED_PERMISSIONS = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        homeViewModel =
                new ViewModelProvider(this).get(HomeViewModel.class);

        View root = inflater.inflate(R.layout.fragment_home, container, false);
        // Data binding over the inflated root provides the weather views; the other views are
        // found by id.
        binding = DataBindingUtil.bind(root);

        refreshLayout = root.findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new ClassicsHeader(getActivity()));
        // A pull reloads the camera list. The header closes after 1000 ms whether or not that
        // request has finished.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getVmsInfo();
                refreshLayout.finishRefresh(1000);
            }
        });


        lytLocTitle = root.findViewById(R.id.lytLocTitle);
        lytLocWeather = root.findViewById(R.id.lytLocWeather);

        // The image viewer helper is handed to the adapter so that camera pictures can be opened
        // full screen with these loader, error and loading views.
        iwHelper = ImageWatcherHelper.with(getActivity(), new GlideSimpleLoader())//这里需要用Glide需要自己实现它的加载器
                .setErrorImageRes(com.melteno.apps.pighouse.R.mipmap.error_picture)//加载失败时,图片覆盖错误页显示
                .setLoadingUIProvider(new CustomLoadingUIProvider2());//自定义加载动画


        // The session Bundle is the default value of the graph's "type" argument. A missing
        // argument throws a NullPointerException, and a default that is not a Bundle throws a
        // ClassCastException.
        Bundle bundle = (Bundle) NavHostFragment.findNavController(this).getGraph().getArguments().get("type").getDefaultValue();
        sid = bundle.getString("sid");

        // Listeners are built before the ad manager because showRewardAd attaches them just before
        // showing; both must exist before a locked camera can be tapped.
        initListener();
        initAdLoader();

        // When any permission is missing, the answer arrives in onRequestPermissionsResult, which
        // either starts location or hides the weather views through afterRequestPermission.
        if (!checkPermissions(NEEDED_PERMISSIONS)) {
            EasyPermissions.requestPermissions(
                this,
                "申请定位权限，获取当地天气",
                ACTION_REQUEST_PERMISSIONS,
                NEEDED_PERMISSIONS
            );
        } else {
            initLocation();
        }

        mRecyclerView = root.findViewById(R.id.recyclerView);
        // 设置是否可以长按拖拽意味着手指长按Item后是否可以上下拖拽。
        mRecyclerView.setLongPressDragEnabled(true);
        mRecyclerView.setOnItemMoveListener(new OnItemMoveListener() {

            @Override
            public boolean onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
                // 获取originHolder的position。
                int from = srcHolder.getAdapterPosition();
                // 拿到targetHolder的position。
                int to = targetHolder.getAdapterPosition();

                // 更新数据源。
                Collections.swap(cameraList, from, to);
                // 更新UI，刷新那两个被互换的Item。
                cameraAdapter.notifyItemMoved(from, to);
                // Returning true accepts the move so the dragged row follows the finger.
                return true;
            }

            @Override
            public void onItemDismiss(RecyclerView.ViewHolder srcHolder) {
            }

        });
        // 拖拽结束后保存摄像头顺序
        mRecyclerView.setOnItemStateChangedListener(new OnItemStateChangedListener() {
            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                // State 0 is the idle state, reached when a drag is released. The list is redrawn
                // and the whole new order is saved to the server.
                if (actionState == 0) {
                    cameraAdapter.notifyDataSetChanged();
                    sortCameraList();
                }
            }

        });

        // The adapter starts on the same list object as cameraList. Plain item clicks and edit
        // clicks do nothing here; only delete and the locked-device callback act.
        cameraAdapter = new CameraAdapter(getActivity(), cameraList, iwHelper, new CameraAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(int position) {

            }

            @Override
            public void OnEditClick(int position) {

            }

            @Override
            public void OnDeleteClick(int position) {
                XPopup.Builder builder = new XPopup.Builder(getActivity());
                // Deletion waits for confirmation, and the position captured at click time is the
                // one deleted.
                builder.asConfirm("确认删除", "", new OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        deleteCamera(position);
                    }
                })
                        .show();
            }

            @Override
            public void OnShowOpenVip(VMSSDKDevice device, int type, int position) {
                // The adapter calls this for a device that needs VIP or an ad; device, type and
                // position are passed on to the popup's buttons.
                showVideoPopup(device, type, position);
            }
        });
        mRecyclerView.setAdapter(cameraAdapter);


        // First load. notifyDataSetChanged then decides whether the list or the placeholder image
        // is shown.
        getVmsInfo();


        monitorVideo = root.findViewById(R.id.monitor_video);
        // The placeholder image is visible only while the list is empty, so this dialog only tells
        // the user to bind a device first.
        monitorVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("提示");
                builder.setMessage("您还没有绑定设备，请先绑定设备，然后观看视频");
                builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

                builder.show();
            }
        });

        root.findViewById(R.id.tvMore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("sid", sid);
                intent.setClass(getActivity(), CameraSearchActivity.class);
                // Starts the search screen for result with MainActivity.ACT_ADD; this fragment's
                // onActivityResult acts only on REQUEST_VIP.
                startActivityForResult(intent, MainActivity.ACT_ADD);
            }
        });

        // Observed with the fragment as lifecycle owner. Each "UPDATE_VMS" event reloads the list
        // from the server, whatever its boolean value.
        LiveEventBus.get("UPDATE_VMS", Boolean.class).observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                getVmsInfo();
            }
        });

        return root;
    }

    //====================================申请权限===============================================
    private void afterRequestPermission(int requestCode, boolean isAllGranted) {

        // Only the location request is handled. When it is denied, both the location title and the
        // weather layout are hidden, so no stale weather is shown.
        if (requestCode == ACTION_REQUEST_PERMISSIONS) {

            if (isAllGranted) {

                //初始化定位
                initLocation();

            } else {
                lytLocTitle.setVisibility(View.GONE);
                lytLocWeather.setVisibility(View.GONE);
            }

        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Starts true and is ANDed with each result, so one denial makes it false. An empty result
        // array, as when the request is interrupted, leaves it true.
        boolean isAllGranted = true;

        // 判断是否所有的权限都已经授予了
        for (int grant : grantResults) {
            isAllGranted &= (grant == PackageManager.PERMISSION_GRANTED);
        }

        afterRequestPermission(requestCode, isAllGranted);
    }

    protected boolean checkPermissions(String[] permissions) {

        // A null or empty array counts as granted. Otherwise the && short-circuits, so permissions
        // after the first denied one are not checked.
        if (permissions == null || permissions.length == 0) {
            return true;
        }
        boolean allGranted = true;

        for (String permission : permissions) {
            allGranted = allGranted && ContextCompat.checkSelfPermission(getActivity(),
                    permission) == PackageManager.PERMISSION_GRANTED;
        }

        return allGranted;
    }


    /**
     * Both EasyPermissions callbacks are empty; the outcome is handled through
     * onRequestPermissionsResult instead.
     */
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {

    }
    //====================================申请权限===============================================


    private void deleteCamera(int position) {
        CameraInfo cameraInfo = cameraList.get(position);
        // A type 1 camera whose owner id equals the logged-in user's id is refused locally,
        // without a request. Any other camera, including a type 1 camera owned by someone else, is
        // unlinked on the server.
        if (cameraInfo.getType() == 1) {
            if (cameraInfo.getUserId().equals(App.userBean.getId())) {
                ToastUtils.showShort("摄像头主人不能删自己的摄像头");
                return;
            }
        }
        // "add" = 0 asks the relation endpoint to remove this user's link to the device rather
        // than add one.
        OkHttpUtils.post().url("https://api.camera-service.example/mobile/adddeviceRelation.jtml")
                .addParams("deviceId", cameraInfo.getId())
                .addParams("add", "0")
                .addParams("sid", sid).build().execute(new ResultCallback(getActivity()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.showShort("网络异常");
            }

            @Override
            public void onResponse(ResponseResult response, int id) {
                if (response == null) {
                    return;
                }
                // Status 0 means success. Only then is the item removed at the captured position
                // and the visibility and adapter refreshed; otherwise the server's message is
                // shown.
                if (response.getStatus() == 0) {
                    cameraList.remove(position);
                    notifyDataSetChanged();
                    ToastUtils.showShort("删除成功");
                } else {
                    ToastUtils.showShort(response.getMsg());
                }
            }
        });
    }

    /**
     * Public entry point for reloading the camera list from outside this fragment.
     */
    public void updateVideo() {
        getVmsInfo();
    }


    /**
     * Reuses the cached three-day forecast only when it parses, its date equals today's yyyyMMdd
     * string and its city equals the located city. Any other case, such as a cache from yesterday
     * or another city, fetches afresh through getWeatherDaily. Current weather is not fetched
     * here; it is fetched only when the weather layout is tapped.
     */
    private void getWeather(String city, String loc) {

        String dailyWeather = SpUtils.getString("sp_daily_weather", null);
        if (!TextUtils.isEmpty(dailyWeather)) {
            WeatherDailyDateBean weatherDailyDateBean = JsonTools.json2BeanObject(dailyWeather, WeatherDailyDateBean.class);
            if (weatherDailyDateBean != null && weatherDailyDateBean.getDate().equals(TimeUtil.getCurrentTime("yyyyMMdd"))) {
                if (city.equals(weatherDailyDateBean.getCity())) {
                    updateDailyWeather(TimeUtil.getCurrentTime("yyyyMMdd"), weatherDailyDateBean.getWeather());
                } else {
                    getWeatherDaily(city, loc);
                }
            } else {
                getWeatherDaily(city, loc);
            }
        } else {
            getWeatherDaily(city, loc);
        }

    }

    /**
     * 获取3天天气
     */
    private void getWeatherDaily(final String city, String loc) {
        // loc is "longitude,latitude" from the location listener. Errors are only logged, so the
        // panel keeps whatever it showed before.
        QWeather.getWeather3D(getActivity(),
                loc,
                new QWeather.OnResultWeatherDailyListener() {
                    @Override
                    public void onError(Throwable e) {
                        Log.e("appdbg", "throwable=" + e.getMessage());
                    }

                    @Override
                    public void onSuccess(WeatherDailyBean weatherDailyBean) {
                        // Only code "200" is stored and shown. The cache records the city and
                        // today's date so getWeather can check both later.
                        if ("200".equals(weatherDailyBean.getCode().getCode())) {
                            SpUtils.putString("sp_daily_weather", JsonTools.bean2Json(new WeatherDailyDateBean(city, TimeUtil.getCurrentTime("yyyyMMdd"), weatherDailyBean.getDaily())));
                            updateDailyWeather(TimeUtil.getCurrentTime("yyyyMMdd"), weatherDailyBean.getDaily());
                        }
                    }
                });
    }


    /**
     * 实时天气
     */
    private void getWeatherNow(final String city, String loc) {
        // Called from the weather layout's click listener. On code "200" it caches the reading,
        // overwrites the panel's today slot and opens a popup with the current conditions for the
        // city.
        QWeather.getWeatherNow(getActivity(),
                loc,
                new QWeather.OnResultWeatherNowListener() {
                    @Override
                    public void onError(Throwable throwable) {
                        Log.e("appdbg", "throwable=" + throwable.getMessage());
                    }

                    @Override
                    public void onSuccess(WeatherNowBean weatherNowBean) {
                        if ("200".equals(weatherNowBean.getCode().getCode())) {
                            SpUtils.putString("sp_now_weather", JsonTools.bean2Json(new WeatherNowDateBean(city, TimeUtil.getCurrentTime("yyyyMMdd"), weatherNowBean.getNow())));
                            updateNowWeather(TimeUtil.getCurrentTime("yyyyMMdd"), weatherNowBean.getNow());
                            new XPopup.Builder(getActivity()).asCustom(new WeatherPopup(getActivity(), weatherNowBean.getNow(), city)).show();
                        }
                    }
                });
    }

    private void updateDailyWeather(String date, List<WeatherDailyBean.DailyBean> weatherDaily) {

        // The three slots are filled from list indexes 0, 1 and 2, and each is guarded by the list
        // size, so a shorter list leaves later slots untouched.
        if (weatherDaily.size() > 0) {
            WeatherDailyBean.DailyBean wd = weatherDaily.get(0);
            updateWeahterIcon(binding.ivWeatherToday, wd.getTextDay());
            // substring(5) drops the first five characters, so a "yyyy-MM-dd" date shows as
            // "MM-dd".
            binding.tvDateToday.setText(wd.getFxDate().substring(5));
            int tempMax = Integer.parseInt(wd.getTempMax());
            int tempMin = Integer.parseInt(wd.getTempMin());
            // The shown temperature is the integer midpoint of max and min, truncated toward zero.
            // For example, 30 and 21 give 51 / 2 = 25, and -3 and -6 give -9 / 2 = -4. parseInt
            // throws if either value is not a plain integer.
            int temp = (tempMax + tempMin) / 2;
            binding.tvWenduToday.setText(String.valueOf(temp));
            binding.tvAllWenduToday.setText(wd.getTempMax() + " / " + wd.getTempMin() + " ℃");
            // The air-quality part of the text is fixed; only the day's condition text comes from
            // the forecast.
            binding.tvDescToday.setText(wd.getTextDay() + "/空气 良");
        }

        if (weatherDaily.size() > 1) {
            WeatherDailyBean.DailyBean wd = weatherDaily.get(1);
            updateWeahterIcon(binding.ivWeatherOne, wd.getTextDay());
            binding.tvDateOne.setText(wd.getFxDate().substring(5));
            int tempMax = Integer.parseInt(wd.getTempMax());
            int tempMin = Integer.parseInt(wd.getTempMin());
            int temp = (tempMax + tempMin) / 2;
            binding.tvWenduOne.setText(String.valueOf(temp));
            binding.tvAllWenduOne.setText(wd.getTempMax() + " / " + wd.getTempMin() + " ℃");
            binding.tvDescOne.setText(wd.getTextDay() + "/空气 良");
        }

        if (weatherDaily.size() > 2) {
            WeatherDailyBean.DailyBean wd = weatherDaily.get(2);
            updateWeahterIcon(binding.ivWeatherTwo, wd.getTextDay());
            binding.tvDateTwo.setText(wd.getFxDate().substring(5));
            int tempMax = Integer.parseInt(wd.getTempMax());
            int tempMin = Integer.parseInt(wd.getTempMin());
            int temp = (tempMax + tempMin) / 2;
            binding.tvWenduTwo.setText(String.valueOf(temp));
            binding.tvAllWenduTwo.setText(wd.getTempMax() + " / " + wd.getTempMin() + " ℃");
            binding.tvDescTwo.setText(wd.getTextDay() + "/空气 良");
        }


    }

    /**
     * Overwrites the today slot's icon, date, temperature and text with current conditions. The
     * max/min range text keeps the daily forecast's values.
     */
    private void updateNowWeather(String date, WeatherNowBean.NowBaseBean weatherNow) {
        updateWeahterIcon(binding.ivWeatherToday, weatherNow.getText());
        binding.tvDateToday.setText(TimeUtil.getCurrentTime("MM-dd"));
        binding.tvWenduToday.setText(weatherNow.getTemp());
        binding.tvDescToday.setText(weatherNow.getText() + " / 空气 良");
    }

    private void updateWeahterIcon(ImageView imageView, String text) {
        // Checks run in order and the first match wins. A mixed text containing both rain and snow
        // gets the rain icon, and "多云" must be tested before the bare "云" because it contains it.
        // Text matching none of the checks gets the default icon.
        if (text.contains("雨")) {
            imageView.setImageResource(R.drawable.weather_yu);
        } else if (text.contains("雪")) {
            imageView.setImageResource(R.drawable.weather_snow);
        } else if (text.contains("多云")) {
            imageView.setImageResource(R.drawable.weather_yin);
        } else if (text.contains("云") || text.contains("阴")) {
            imageView.setImageResource(R.drawable.weather_cloud);
        } else if (text.contains("晴")) {
            imageView.setImageResource(R.drawable.weather_sun);
        } else {
            imageView.setImageResource(R.drawable.weather_default);
        }
    }

    private void initLocation() {

        // Cleared first so that a constructor failure caught below leaves it null and the method
        // returns before registering anything.
        mLocationClient = null;

        try {
            // Built on the application context so the client does not hold on to the activity.
            mLocationClient = new LocationClient(getActivity().getApplicationContext());

            LocationClientOption option = new LocationClientOption();
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式为高精度
            option.setCoorType("bd09ll");//设置返回经纬度坐标类型为百度经纬度坐标

            option.setFirstLocType(LocationClientOption.FirstLocType.SPEED_IN_FIRST_LOC);//首次定位时速度优先

            option.setScanSpan(0);//设置发起定位请求的间隔，单位ms，0代表单次定位

            option.setOpenGps(true);//使用gps

            option.setLocationNotify(true);//GPS有效时按照1S/1次频率输出GPS结果

            option.setIgnoreKillProcess(false);//stop的时候是否不杀死定位进程

            option.SetIgnoreCacheException(false);//设置是否收集Crash信息，false为收集

            // 5 * 60 * 1000 = 300000 ms, so cached Wi-Fi scan data older than five minutes is not
            // used.
            option.setWifiCacheTimeOut(5 * 60 * 1000);//wifi缓存超时时间

            option.setEnableSimulateGps(false);//设置是否需要过滤GPS仿真结果，false为过滤

            option.setIsNeedAddress(true);//需要地址信息

            option.setNeedNewVersionRgc(true); //需要最新版本的地址信息

            mLocationClient.setLocOption(option);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mLocationClient == null) {
            return;
        }

        // The listener is registered before start() so the first fix is not missed.
        mLocationClient.registerLocationListener(myListener);    //注册监听函数
        mLocationClient.start();


    }

    /**
     * Handles a location fix: it shows the city, loads the forecast through getWeather, and binds
     * the weather layout's tap to a current-weather request for the same place. Both requests
     * receive "longitude,latitude", with longitude first.
     */
    public class MyLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            double latitude = location.getLatitude();    //获取纬度信息
            double longitude = location.getLongitude();    //获取经度信息
            location.getCity();
            location.getProvince();
            location.getStreet();
            location.getDistrict();
            location.getAddress();


            binding.tvAddress.setText(location.getCity());
            getWeather(location.getCity(), longitude + "," + latitude);
            // The lambda captures this fix's city and coordinates; a later fix would replace the
            // listener with new values.
            lytLocWeather.setOnClickListener(v -> getWeatherNow(location.getCity(), longitude + "," + latitude));
        }
    }

    private void showVideoPopup(VMSSDKDevice adDevice, int type, int position) {
        // The left button plays a rewarded ad for temporary control. The right button records the
        // position and opens the VIP screen for result under REQUEST_VIP, and onActivityResult
        // continues from there to payment.
        ConfirmPopup mConfirmPopup = new ConfirmPopup(getActivity(), "Vip会员", "无广告，可以控制摄像头", "看完1次视频广告\n控制摄像头80秒", R.color.blue_90, new ConfirmPopup.LeftOnClickListener() {
            @Override
            public void leftOnClick() {
                //弹出视频
                showFullVideo(adDevice, type, position);
            }
        }, "去充值", R.color.red, new ConfirmPopup.RightOnClickListener() {
            @Override
            public void rightOnClick() {
                actionPosition = position;
                Intent intent = new Intent();
                intent.setClass(getActivity(), VipActivity.class);
                intent.putExtra("sid", sid);
                startActivityForResult(intent, REQUEST_VIP);
            }
        });
        new XPopup.Builder(getActivity())
                .autoOpenSoftInput(false)
                .dismissOnBackPressed(true)// 按返回键是否关闭弹窗
                .dismissOnTouchOutside(true)//点击外部时取消弹窗
                .asCustom(mConfirmPopup)
                .show();
    }

    private void showFullVideo(VMSSDKDevice adDevice, int type, int position) {
        // Device, type and position are stored because the ad callbacks carry no device;
        // onRewardedAdClosed reads adDevice and adType to open the preview.
        this.adDevice = adDevice;
        this.adType = type;
        this.adPosition = position;
        //走头条广告
        mLoadSuccess = false;
        mIsLoadedAndShow = true;
        mAdRewardManager.loadAdWithCallback(mAdUnitId, mOrientation);
    }

    private void showRewardAd() {
        // The ad is shown only when a load succeeded and the ad reports ready; otherwise nothing
        // happens and no message is shown.
        if (mLoadSuccess && mAdRewardManager != null) {
            if (mAdRewardManager.getGMRewardAd() != null && mAdRewardManager.getGMRewardAd().isReady()) {
                //监听需要在调用show之前设置
                mAdRewardManager.getGMRewardAd().setRewardAdListener(mGMRewardedAdListener);
                mAdRewardManager.getGMRewardAd().setRewardPlayAgainListener(mGMRewardedPlayAgainListener);
                mAdRewardManager.getGMRewardAd().showRewardAd(getActivity());
                mAdRewardManager.printSHowAdInfo();
                // Cleared after showing so that a repeated call cannot show the same ad again
                // before a new load.
                mLoadSuccess = false;
            }
        }
    }

    public void initAdLoader() {
        // The load callback only marks success and logs; the cached callback is the one that shows
        // the ad when one was requested. A failure clears the flag and only logs, so the user sees
        // nothing.
        mAdRewardManager = new AdRewardManager(getActivity(),new GMRewardedAdLoadCallback() {
            @Override
            public void onRewardVideoAdLoad() {
                mLoadSuccess = true;
                Log.e(TAG, "load RewardVideo ad success !");
                mAdRewardManager.printLoadAdInfo();
                mAdRewardManager.printLoadFailAdnInfo();
            }

            @Override
            public void onRewardVideoCached() {
                mLoadSuccess = true;
                Log.d(TAG, "onRewardVideoCached....缓存成功");
                if (mIsLoadedAndShow) {
                    showRewardAd();
                }
            }

            @Override
            public void onRewardVideoLoadFail(AdError adError) {
                mLoadSuccess = false;
                Log.e(TAG, "load RewardVideo ad error : " + adError.code + ", " + adError.message);
                mAdRewardManager.printLoadFailAdnInfo();
            }
        });
    }

    /**
     * Builds the two listeners that showRewardAd attaches. Only the main listener's close handler
     * does real work: it saves the device and opens the preview. The play-again listener only
     * logs, so closing a replay opens nothing.
     */
    public void initListener() {
        mGMRewardedAdListener = new GMRewardedAdListener() {
            @Override
            public void onRewardClick() {
                Log.d(TAG, "onRewardClick");
            }

            @Override
            public void onRewardedAdShow() {
                Log.d(TAG, "onRewardedAdShow");
            }

            @Override
            public void onRewardedAdShowFail(AdError error) {
                if (error == null) {
                    return;
                }
                Log.d(TAG, "onRewardedAdShowFail, errCode: " + error.code + ", errMsg: " + error.message);
            }

            @Override
            public void onRewardedAdClosed() {
                Log.d(TAG, "onRewardedAdClosed");
                // The preview opens on close whether or not a reward was verified or the video
                // errored, as long as a device was stored by showFullVideo.
                if (adDevice != null) {
                    // 保存到 SharePreference
                    String deviceStr = adDevice.getID() + "," + adDevice.getParentID() + "," + adDevice.getName();
                    TPUtils.putString(getActivity(), "device_bean_pref", deviceStr);
                    PreviewActivity.startActivity(getActivity(), adDevice, false, adType);
                }
            }

            @Override
            public void onVideoComplete() {
                Log.d(TAG, "onVideoComplete");
            }

            @Override
            public void onVideoError() {
                Log.d(TAG, "onVideoError");
            }

            // With the server-side verification flag true, it calls rewardVerify and logs reason,
            // error code, extra and transId; otherwise it logs the transId only for adnName "gdt".
            // The casts throw ClassCastException if the map holds other types.
            @Override
            public void onRewardVerify(RewardItem item) {
                Map<String, Object> customData = item.getCustomData();
                if (customData != null) {
                    Boolean verify = (Boolean) customData.get("isGroMoreServerSideVerify");
                    if (verify != null && verify) {
                        item.rewardVerify();
                        Integer reason = (Integer) customData.get("reason");
                        if (reason != null) {
                            Logger.d(TAG, "rewardItem\uFF0C\u5F00\u53D1\u8005\u670D\u52A1\u5668\u56DE\u4F20\u7684reason\uFF0C\u5F00\u53D1\u8005\u4E0D\u4F20\u65F6\u4E3A\u7A7A");
                        }
                        Integer code = (Integer) customData.get("errorCode");
                        if (code != null) {
                            String message = (String) customData.get("errorMsg");
                            Logger.d(TAG, "rewardItem, gromore\u670D\u52A1\u7AEF\u9A8C\u8BC1\u5F02\u5E38\u65F6\u7684\u9519\u8BEF\u4FE1\u606F\uFF0C\u672A\u53D1\u751F\u5F02\u5E38\u65F6\u4E3A0\u621620000\uFF1A" + "errorCode:" + code + ", errMsg: " + message);
                        }
                        String extra = (String) customData.get("gromoreExtra");
                        Logger.d(TAG, "rewardItem, \u5F00\u53D1\u8005\u901A\u8FC7AdSlot\u4F20\u5165\u7684extra\u4FE1\u606F\uFF0C\u4F1A\u900F\u4F20\u7ED9\u5A92\u4F53\u7684\u670D\u52A1\u5668\u3002\u5F00\u53D1\u8005\u4E0D\u4F20\u65F6\u4E3A\u7A7A\uFF0C" + "extra:" + extra);

                        Logger.d(TAG, "rewardItem, gromore\u670D\u52A1\u7AEF\u9A8C\u8BC1\u4EA7\u751F\u7684transId\uFF0C\u4E00\u6B21\u5E7F\u544A\u64AD\u653E\u4F1A\u4EA7\u751F\u7684\u552F\u4E00\u7684transid: " + (String) customData.get("transId"));
                    } else {
                        String adnName = (String) customData.get("adnName");
                        if (!TextUtils.isEmpty(adnName)) {
                            switch (adnName) {
                                case "gdt":
                                    Logger.d(TAG, "rewardItem gdt: " + customData.get("transId"));
                                    break;
                            }
                        }
                    }
                }
                Log.d(TAG, "onRewardVerify");
            }

            @Override
            public void onSkippedVideo() {

            }

        };

        mGMRewardedPlayAgainListener = new GMRewardedAdListener() {
            @Override
            public void onRewardedAdShow() {
                Log.d(TAG, "onRewardedAdShow---play again");
            }

            @Override
            public void onRewardedAdShowFail(AdError error) {
                if (error == null) {
                    return;
                }
                Log.d(TAG, "onRewardedAdShowFail---play again, errCode: " + error.code + ", errMsg: " + error.message);
            }

            @Override
            public void onRewardClick() {
                Log.d(TAG, "onRewardClick---play again");
            }

            @Override
            public void onRewardedAdClosed() {
                Log.d(TAG, "onRewardedAdClosed---play again");
            }

            @Override
            public void onVideoComplete() {
                Log.d(TAG, "onVideoComplete---play again");
            }

            @Override
            public void onVideoError() {
                Log.d(TAG, "onVideoError---play again");
            }

            @Override
            public void onRewardVerify(RewardItem item) {
                Map<String, Object> customData = item.getCustomData();
                if (customData != null) {
                    Boolean verify = (Boolean) customData.get("isGroMoreServerSideVerify");
                    if (verify != null && verify) {
                        item.rewardVerify();
                        Integer reason = (Integer) customData.get("reason");
                        if (reason != null) {
                            Logger.d(TAG, "rewardItem\uFF0C\u5F00\u53D1\u8005\u670D\u52A1\u5668\u56DE\u4F20\u7684reason\uFF0C\u5F00\u53D1\u8005\u4E0D\u4F20\u65F6\u4E3A\u7A7A");
                        }
                        Integer code = (Integer) customData.get("errorCode");
                        if (code != null) {
                            String message = (String) customData.get("errorMsg");
                            Logger.d(TAG, "rewardItem, gromore\u670D\u52A1\u7AEF\u9A8C\u8BC1\u5F02\u5E38\u65F6\u7684\u9519\u8BEF\u4FE1\u606F\uFF0C\u672A\u53D1\u751F\u5F02\u5E38\u65F6\u4E3A0\u621620000\uFF1A" + "errorCode:" + code + ", errMsg: " + message);
                        }
                        String extra = (String) customData.get("gromoreExtra");
                        Logger.d(TAG, "rewardItem, \u5F00\u53D1\u8005\u901A\u8FC7AdSlot\u4F20\u5165\u7684extra\u4FE1\u606F\uFF0C\u4F1A\u900F\u4F20\u7ED9\u5A92\u4F53\u7684\u670D\u52A1\u5668\u3002\u5F00\u53D1\u8005\u4E0D\u4F20\u65F6\u4E3A\u7A7A\uFF0C" + "extra:" + extra);

                        Logger.d(TAG, "rewardItem, gromore\u670D\u52A1\u7AEF\u9A8C\u8BC1\u4EA7\u751F\u7684transId\uFF0C\u4E00\u6B21\u5E7F\u544A\u64AD\u653E\u4F1A\u4EA7\u751F\u7684\u552F\u4E00\u7684transid: " + (String) customData.get("transId"));
                    } else {
                        String adnName = (String) customData.get("adnName");
                        if (!TextUtils.isEmpty(adnName)) {
                            switch (adnName) {
                                case "gdt":
                                    Logger.d(TAG, "rewardItem gdt: " + customData.get("transId"));
                                    break;
                            }
                        }
                        if (customData != null) {
                            String ritType = (String) customData.get("rewardType");
                            Bundle bundle = (Bundle) customData.get("extraInfo");
                        }
                    }
                }
                Log.d(TAG, "onRewardVerify---play again");
            }

            @Override
            public void onSkippedVideo() {

            }
        };
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stopping the client on view destruction means no further fixes arrive to write into the
        // destroyed view's binding.
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The ad manager outlives the view and is released only when the fragment itself is
        // destroyed.
        if (mAdRewardManager != null) {
            mAdRewardManager.destroy();
        }
    }

    private int payYear;

    /**
     * Same request code used by showVideoPopup when opening the VIP screen.
     */
    private static final int REQUEST_VIP = 2;

    // 开通Vip页返回所选年数后下单支付
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_VIP && resultCode == android.app.Activity.RESULT_OK && data != null) {
            // A result without a "year" extra defaults to one year. Canceled results and other
            // request codes are ignored.
            startPay(data.getIntExtra("year", 1));
        }
    }

    //开始支付
    private void startPay(final int year) {
        payYear = year;
        String price;
        // The price comes from ValueJudgeUtils for the chosen number of years. Years and price are
        // sent as "amount" and "cost", together with the id of the camera at actionPosition.
        price = ValueJudgeUtils.getVideoVipCost(year);
        OkHttpUtils.post().url("https://api.camera-service.example/mobile/devicepay.jtml")
                .addParams("amount", String.valueOf(year))
                .addParams("cost", price)
                .addParams("deviceId", cameraList.get(actionPosition).getId())
                .addParams("sid", sid).build().execute(new ResultCallback(getActivity()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.showShort("网络异常");
            }

            @Override
            public void onResponse(ResponseResult response, int id) {
                if (response == null) {
                    return;
                }
                // On status 0, the response string must hold the payment JSON. An empty string or
                // an unparsable one ends silently without a payment.
                if (response.getStatus() == 0) {
                    String pay = response.getResponse();
                    if (!TextUtils.isEmpty(pay)) {
                        WxPayBean wxPayBean = (WxPayBean) JsonTools.json2BeanObject(pay, WxPayBean.class);
                        if (wxPayBean != null) {
                            startWechatPay(wxPayBean);
                        }
                    }
                } else {
                    ToastUtils.showShort(response.getMsg());
                }
            }
        });
    }

    /**
     * Copies the server-prepared, signed fields unchanged into a PayReq and hands it to the WeChat
     * app. The payment outcome is not handled in this fragment.
     */
    public void startWechatPay(WxPayBean wxPayBean) {
        IWXAPI msgApi = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID");
        PayReq mPayReq = new PayReq();
        mPayReq.appId = wxPayBean.getAppId();
        mPayReq.partnerId = wxPayBean.getPartnerId();//商户号
        mPayReq.prepayId = wxPayBean.getPrepayId();
        mPayReq.packageValue = wxPayBean.getPackageValue();
        mPayReq.nonceStr = wxPayBean.getNonceStr();
        mPayReq.timeStamp = wxPayBean.getTimeStamp();
        mPayReq.sign = wxPayBean.getSign();
        msgApi.sendReq(mPayReq);
    }

    /**
     * 接收摄像头列表信息更新事件，在主线程处理
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CameraUpdaeEvent event) {
        cameraList = event.getCameraList();
        notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (cameraAdapter != null) {
            // Releases the adapter's resources whenever the fragment leaves the foreground.
            cameraAdapter.releaseAll();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 获取摄像头列表信息
     */
    public void getVmsInfo() {

        OkHttpClient client = new OkHttpClient();//实例化 OkHttpClient
        HashMap<String, Object> paramsMap = new HashMap<>();
        String strEntity = GsonUtil.toJsonFilterNullField(paramsMap);
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(mediaType, strEntity);
        String url = "https://api.camera-service.example/mobile/getdevicelist.jtml";
        Request request;
        request = new Request.Builder()
                .get()
                .addHeader("sid", sid)
                .url(url)
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("MainActivity", "网络异常了:" + e);
                // onFailure runs on an OkHttp worker thread, so the toast is posted to the UI
                // thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getActivity(), "获取摄像头信息失败", Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A missing "AppResult" header defaults to "OK", so a response without it counts
                // as success; any other header value shows the failure toast instead.
                boolean isSuccess = "OK".equals(response.header("AppResult", "OK"));
                if (isSuccess) {
                    // A one-element array lets the body, read here, be handed to the anonymous
                    // Runnable, which may only capture effectively final variables.
                    final String[] devInfo = new String[1];
                    try {
                        ResponseBody responseBody = response.body();
                        if (responseBody != null) {
                            devInfo[0] = responseBody.string();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!TextUtils.isEmpty(devInfo[0])) {
                                // Replaces the field with a freshly parsed list, so the drag and
                                // delete handlers work on this new list from now on.
                                cameraList = JsonTools.jsonToList(devInfo[0], CameraInfo.class);
                                notifyDataSetChanged();
                            }
                        }
                    });
                } else {
                    response.close();
                    ToastUtils.showShort("获取摄像头信息失败");
                }
            }

        });


    }


    private void notifyDataSetChanged() {
        // A null or empty list shows the placeholder image and hides the list, without updating
        // the adapter. A non-empty list is shown and pushed to the adapter.
        if (cameraList == null || cameraList.size() == 0) {
            monitorVideo.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        } else {
            monitorVideo.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            if (cameraAdapter != null) {
                cameraAdapter.update(cameraList);
            }
        }

    }

    /**
     * Safe to call from any thread because the toast is posted to the UI thread.
     */
    public void showToast(String strResult) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getActivity(), strResult, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        //注册Eventbus
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        //解除注册
        EventBus.getDefault().unregister(this);
    }

    /**
     * 保存摄像头的顺序
     */
    private void sortCameraList() {
        String paramJson = "";
        List<CameraIndex> cameraIndices = new ArrayList<>();
        if (cameraList != null && cameraList.size() > 0) {
            int count = cameraList.size();
            for (int i = 0; i < cameraList.size(); i++) {
                CameraInfo camInfo = cameraList.get(i);
                cameraIndices.add(new CameraIndex(camInfo.getId(), count - i - 1));
            }
            paramJson = JsonTools.bean2Json(cameraIndices);
        }

        OkHttpUtils.post().url("https://api.camera-service.example/mobile/sortdevicelist.jtml")
                .addHeader("sid", sid)
                .addParams("sort", paramJson).build().execute(new StringCallback(getActivity()) {

            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e("MainActivity", "网络异常了:" + e);
                ToastUtils.showShort("保存摄像头信息失败");
            }

            @Override
            public void onResponse(String response, int id) {
                ToastUtils.showShort("保存摄像头信息成功");
            }
        });
    }
}
