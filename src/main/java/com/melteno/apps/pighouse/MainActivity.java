/*
 * Hosts the app's bottom-navigation screens once a stored user session is found, and ties several
 * background tasks to the activity lifecycle. onCreate sets up the map and crash-report SDKs and
 * reads the first saved session id, or sends the user to LoginActivity when there is none. It then
 * hands that id to the navigation graph and starts a version check. The same sid is sent as a
 * header on the version and user-info requests, and the user-info request runs on every onResume
 * and fills App.userBean. A session-timeout receiver lives only between onPostResume and onPause,
 * and either that timeout or a LOGOUT event finishes the activity.
 */
package com.melteno.apps.pighouse;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.navigation.NavArgument;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.blankj.utilcode.util.ToastUtils;
import com.melteno.apps.pighouse.common.App;
import com.melteno.apps.pighouse.common.ResultCallback;
import com.melteno.apps.pighouse.common.StringCallback;
import com.melteno.apps.pighouse.model.ResponseResult;
import com.melteno.apps.pighouse.model.UserBean;
import com.melteno.apps.pighouse.model.UserSession;
import com.melteno.apps.pighouse.model.VersionBean;
import com.melteno.apps.pighouse.ui.home.HomeFragment;
import com.melteno.apps.pighouse.utils.JsonTools;
import com.melteno.apps.pighouse.utils.SystemUtils;
import com.melteno.apps.pighouse.widget.UpgradePopup;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.lxj.xpopup.XPopup;
import com.tencent.bugly.crashreport.CrashReport;
import com.zhy.http.okhttp.OkHttpUtils;

import io.github.yedaxia.sqliteutils.IBaseDao;

import java.util.List;

import okhttp3.Call;

public class MainActivity extends BaseActivity {

    public static int ACT_ADD = 1;

    /**
     * Session-timeout receiver, rebuilt on each onPostResume and unregistered in onPause; it is
     * null until the first onPostResume.
     */
    BroadcastReceiver receiver;

    Menu menu;

    /**
     * Stored-session table taken from App; onCreate treats its first row as the logged-in session.
     */
    IBaseDao<UserSession> userSessionDao;

    /**
     * Session id sent as the "sid" header on each request from this activity; it stays empty when
     * no session row exists.
     */
    private String sid = "";

    /**
     * True during the 1.5 second window after a first back press; a second press inside that
     * window exits the app.
     */
    private boolean isBack = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Privacy consent is recorded before initialize is called, and BD09LL makes the map SDK
        // treat coordinates as latitude/longitude in its own coordinate system.
        SDKInitializer.setAgreePrivacy(getApplicationContext(), true);
        //初始化
        SDKInitializer.initialize(getApplicationContext());
        //百度地图设置坐标类型
        SDKInitializer.setCoordType(CoordType.BD09LL);

        // 初始化Bugly崩溃上报
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        // 通过bugly控制台获取的App平台ID

        userSessionDao = App.getInstance().getUserSessionDao();

        // Only the first stored session is used; a null or empty result means nobody is logged in,
        // so the login screen is opened and this activity finishes.
        List<UserSession> userSessionList = userSessionDao.queryAll();
        if (userSessionList == null || userSessionList.isEmpty()) {
            Intent intent = new Intent();
            intent.setClass(MainActivity.this, LoginActivity.class);
            startActivity(intent);
            finish();
        } else {
            sid = userSessionList.get(0).getSession();
        }

        BottomNavigationView navView = findViewById(R.id.nav_view);
        // Passing each menu ID as a set of Ids because each
        // menu should be considered as top level destinations.
        AppBarConfiguration appBarConfiguration = new AppBarConfiguration.Builder(
                R.id.navigation_about, R.id.navigation_home)
                .build();
        // Assumes the nav_host_fragment view holds a NavHostFragment; the cast fails for any other
        // fragment type.
        NavController navController = ((NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)).getNavController();

        // 设置参数data
        Bundle bundle = new Bundle();
        // The sid becomes the default value of a graph-level argument named "type", so destination
        // fragments can read it from their arguments without it being passed on each navigation;
        // with no session it holds an empty string.
        bundle.putString("sid", sid);
        NavArgument navArgument = new NavArgument.Builder().setDefaultValue(bundle).build();
        navController.getGraph().addArgument("type", navArgument);


        // Menu taps navigate through the graph, so bottom menu item ids must match destination
        // ids.
        NavigationUI.setupWithNavController(navView, navController);

        //接收广播
        registerBroadcastReceiver();

        // Runs once per creation, unlike getUserInfo, which runs on each resume.
        getNewVersion();

        // Any value posted on the LOGOUT channel closes this activity; because this activity is
        // the observer's owner, the subscription ends with its lifecycle.
        LiveEventBus
                .get("LOGOUT", Boolean.class)
                .observe(this, new Observer<Boolean>() {
                    @Override
                    public void onChanged(Boolean loggedOut) {
                        finish();
                    }
                });
    }

    /**
     * Posts the installed version code to the server. A non-null reply is handed to
     * showUpgradeVersion on the UI thread, and network errors are only logged.
     */
    private void getNewVersion() {
        OkHttpUtils
                .post()
                .url("https://www.app.example/mobile/" + "getNewVersion.jtml")
                .addHeader("sid", sid)
                .addParams("code", String.valueOf(SystemUtils.getVerCode(MainActivity.this)))
                .build()
                .execute(new StringCallback(MainActivity.this) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("LoginActivity", "网络异常了:" + e);
                    }

                    @Override
                    public void onResponse(final String result, int id) {
                        if (result == null) {
                            return;
                        }
                        // runOnUiThread keeps popup creation on the main thread, whichever thread
                        // the callback arrives on.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showUpgradeVersion(result);
                            }
                        });
                    }
                });
    }

    /**
     * Parses the reply into a VersionBean and shows it in a popup that does not open the keyboard
     * and cannot be dismissed by back press or outside taps; a reply that fails to parse shows
     * nothing.
     */
    private void showUpgradeVersion(String result) {
        VersionBean versionBean = JsonTools.json2BeanObject(result, VersionBean.class);
        if (versionBean == null) {
            return;
        }
        UpgradePopup upgradePopup = new UpgradePopup(MainActivity.this, versionBean);
        new XPopup.Builder(MainActivity.this)
                .autoOpenSoftInput(false)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .asCustom(upgradePopup)
                .show();
    }


    /**
     * Fetches the current user. A status other than 0 shows the server message as a toast, and
     * status 0 with a non-empty response replaces App.userBean. Null results and network errors
     * leave App.userBean unchanged.
     */
    private void getUserInfo() {
        OkHttpUtils
                .get()
                .url("https://www.app.example/mobile/" + "getuserinfo.jtml")
                .addHeader("sid", sid)
                .build()
                .execute(new ResultCallback(MainActivity.this) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("LoginActivity", "网络异常了:" + e);
                    }

                    @Override
                    public void onResponse(final ResponseResult result, int id) {
                        if (result == null) {
                            return;
                        }
                        if (result.getStatus() != 0) {
                            ToastUtils.showShort(result.getMsg());
                        } else {
                            String response = result.getResponse();
                            if (!TextUtils.isEmpty(response)) {
                                UserBean userBean = (UserBean) JsonTools.json2BeanObject(response, UserBean.class);
                                App.userBean = userBean;
                            }

                        }
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // A first press only arms isBack and shows a toast. A second press within 1.5 s runs
        // normal back handling and then ends the process 1 s later. Example: presses at 0 ms and
        // 900 ms exit the app, while presses at 0 ms and 2000 ms each count as a first press.
        if (isBack) {
            super.onBackPressed();
            App.getsGlobalBackHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    System.exit(0);
                }
            }, 1000);

        } else {
            ToastUtils.showShort("再按一次退出");
            isBack = true;
            App.getsGlobalBackHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isBack = false;
                }
            }, 1500);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        getUserInfo();
    }

    /**
     * Receives the action_payed broadcast; it is registered from onCreate and unregistered in
     * onDestroy.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (PAYED.equals(intent.getAction())) {
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //注销广播
        unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * Action string that mBroadcastReceiver filters on.
     */
    private final static String PAYED = "action_payed";

    public void registerBroadcastReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(PAYED);
        registerReceiver(mBroadcastReceiver, filter);
    }

    /*
  key：fragment类的字节码文件
  return：NavHostFragment中与key匹配的fragment，找不到时返回null
  目的：通过类的字节码文件获取类的对象
  */
    public Fragment getFragment(Class<?> key) {
        //获取FragmentManager下的所有fragment

        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        // Assumes the first fragment in the activity's manager is the NavHostFragment and scans
        // its children. Returns the first child whose class is key or a superclass or interface of
        // key, and returns null when either list is empty or nothing matches.
        if (fragments != null && fragments.size() > 0) {
            NavHostFragment navHostFragment = (NavHostFragment) fragments.get(0);
            //获取NavHostFragment的孩子fragments
            List<Fragment> primaryNavFragments = navHostFragment.getChildFragmentManager().getFragments();
            if (primaryNavFragments != null && primaryNavFragments.size() > 0) {
                for (int i = 0; i < primaryNavFragments.size(); i++) {
                    //挨个看看有没有这个key
                    Fragment fragment = primaryNavFragments.get(i);
                    //获取fragment的字节码文件，key就是fragment的字节码文件
                    Class<? extends Fragment> aClass = fragment.getClass();

                    if (aClass.isAssignableFrom(key)) {
                        Log.i("MainActivity", "getFragment1: " + fragment);
                        return fragment;
                    }
                }
            }
        }

        return null;
    }


    /**
     * session过期的广播
     */
    private void initBroadcastListener() {

        IntentFilter filter = new IntentFilter();
        filter.addAction(ResultCallback.ACTION_TIME_OUT);
        // On the timeout action, all stored sessions are deleted, and the incoming intent is
        // retargeted to LoginActivity before this activity finishes.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(ResultCallback.ACTION_TIME_OUT)) {
                    Log.v("MainActivity", "session过期了");
                    //清除数据库后跳转到登录页面
                    App.getInstance().getUserSessionDao().deleteAll();
                    // Reusing the received intent carries its action and any extras into
                    // LoginActivity.
                    intent.setClass(MainActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }
            }

        };

        //注册广播
        registerReceiver(receiver, filter);
    }


    // 返回成功时刷新首页视频
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any RESULT_OK, whatever the request code, refreshes the home video, but only when
        // HomeFragment is currently among the nav host's children.
        if (resultCode == Activity.RESULT_OK) {
            Fragment fgHome = getFragment(HomeFragment.class);
            if (fgHome != null) {
                ((HomeFragment) fgHome).updateVideo();

            }
        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    protected void onPostResume() {
        // Creates and registers a new receiver on each resume; onPause unregisters the one last
        // stored, so each registration is matched by one removal.
        initBroadcastListener();
        super.onPostResume();
    }

    @Override
    protected void onPause() {
        // Unregistering here means session timeouts are only handled while this activity is in the
        // foreground.
        unregisterReceiver(receiver);
        super.onPause();
    }
}
