/*
 * Application subclass that stores itself as the static instance in onCreate and prepares shared
 * services. These are a main-looper Handler, the utility library, the weather SDK key, an upload
 * manager and the DAO for stored sessions. It also keeps the current user in a static field that
 * other screens read and clear. The three-level province, city and area picker data is built
 * lazily from a JSON asset on the first getter call. It is held as three parallel lists indexed by
 * the same province and city positions.
 */
package com.melteno.apps.pighouse.common;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.blankj.utilcode.util.Utils;
import com.melteno.apps.pighouse.model.JsonBean;
import com.melteno.apps.pighouse.model.UserBean;
import com.melteno.apps.pighouse.model.UserSession;
import com.melteno.apps.pighouse.utils.JsonTools;
import com.melteno.apps.pighouse.utils.SystemUtils;
import com.qiniu.android.storage.UploadManager;
import com.qweather.sdk.view.HeConfig;

import io.github.yedaxia.sqliteutils.GenericDao;
import io.github.yedaxia.sqliteutils.IBaseDao;

import java.util.ArrayList;
import java.util.List;

public class App extends Application {

    private static final String REGION_FILE = "province.json";
    private static final String QWEATHER_KEY = "YOUR_QWEATHER_KEY";

    private static App instance;
    private static Handler sGlobalBackHandler;

    /** 当前登录用户的信息 */
    public static UserBean userBean;
    /** 七牛上传 */
    public static UploadManager uploadManager;

    private IBaseDao<UserSession> userSessionDao;

    // 省市区三级选择器的数据
    private ArrayList<JsonBean> options1Items;
    private final ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    private final ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();

    public static App getInstance() {
        return instance;
    }

    public static Handler getsGlobalBackHandler() {
        return sGlobalBackHandler;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Bound to the main looper. ResultCallback posts to it so that its timeout broadcast is
        // sent from the main thread.
        sGlobalBackHandler = new Handler(Looper.getMainLooper());
        Utils.init(this);
        HeConfig.init(QWEATHER_KEY);
        uploadManager = new UploadManager();
        userSessionDao = new GenericDao<>(this, UserSession.class);
    }

    public IBaseDao<UserSession> getUserSessionDao() {
        return userSessionDao;
    }

    public ArrayList<JsonBean> getOptions1Items() {
        loadRegions();
        return options1Items;
    }

    public ArrayList<ArrayList<String>> getOptions2Items() {
        loadRegions();
        return options2Items;
    }

    public ArrayList<ArrayList<ArrayList<String>>> getOptions3Items() {
        loadRegions();
        return options3Items;
    }

    /**
     * 第一次用到时读取 assets 中的省市区数据
     */
    private synchronized void loadRegions() {
        // options1Items doubles as the loaded flag, and synchronized keeps concurrent first calls
        // from building the lists twice. The flag is set before parsing, so a missing or
        // unparsable asset leaves all three lists empty, with no retry.
        if (options1Items != null) {
            return;
        }
        options1Items = new ArrayList<>();
        List<JsonBean> provinces = JsonTools.jsonToList(SystemUtils.readContentFromAssets(this, REGION_FILE), JsonBean.class);
        if (provinces == null) {
            return;
        }
        for (JsonBean province : provinces) {
            ArrayList<String> cities = new ArrayList<>();
            ArrayList<ArrayList<String>> areas = new ArrayList<>();
            if (province.getCityList() != null) {
                for (JsonBean.CityBean city : province.getCityList()) {
                    cities.add(city.getName());
                    // Example: a province with city A (areas x, y) and city B (no area list) adds
                    // [A, B] to options2Items and [[x, y], []] to options3Items. Indices i and j
                    // then line up across all three lists.
                    areas.add(city.getArea() == null ? new ArrayList<>() : new ArrayList<>(city.getArea()));
                }
            }
            options1Items.add(province);
            options2Items.add(cities);
            options3Items.add(areas);
        }
    }
}
