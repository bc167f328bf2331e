/*
 * Profile screen that shows the signed-in user's details and an unread-message badge, and opens
 * the related account screens. The session id is read from the navigation graph's arguments when
 * the view is built. Every request and every launched activity carries it, as a request header or
 * an intent extra. Each onResume refetches the user info and the unread count, so the screen
 * updates on return from the screens it opens. The parsed user is stored in the shared
 * App.userBean as well as shown here, and two entries open the 4G settings screen only after a
 * password prompt.
 */
package com.melteno.apps.pighouse.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.fragment.NavHostFragment;

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.melteno.apps.pighouse.BaseFragment;
import com.melteno.apps.pighouse.CameraStaticsListActivity;
import com.melteno.apps.pighouse.MessageListActivity;
import com.melteno.apps.pighouse.PersonInfoActivity;
import com.melteno.apps.pighouse.PrivateCameraManagerActivity;
import com.melteno.apps.pighouse.R;
import com.melteno.apps.pighouse.SetFourGActivity;
import com.melteno.apps.pighouse.SettingActivity;
import com.melteno.apps.pighouse.ShareCameraActivity;
import com.melteno.apps.pighouse.VipActivity;
import com.melteno.apps.pighouse.common.App;
import com.melteno.apps.pighouse.common.ResultCallback;
import com.melteno.apps.pighouse.common.StringCallback;
import com.melteno.apps.pighouse.model.ResponseResult;
import com.melteno.apps.pighouse.model.UserBean;
import com.melteno.apps.pighouse.utils.JsonTools;
import com.melteno.apps.pighouse.utils.TimeUtil;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnInputConfirmListener;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

public class MineFragment extends BaseFragment implements View.OnClickListener {

    private MineViewModel mineViewModel;

    private TextView tvAccount,tvNick,tvAddress,tvVipInfo,tvPrivateInfo,tvUnread;
    private ImageView ivHead;

    /**
     * Session id sent with every request and intent. It stays empty until onCreateView fills it,
     * and onResume, which sends the requests, runs after onCreateView.
     */
    private String sid = "";

    public MineFragment(){

    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        mineViewModel =
                new ViewModelProvider(this).get(MineViewModel.class);
        View root = inflater.inflate(R.layout.fragment_mine, container, false);
        // Views are looked up first because the request callbacks write straight into these
        // fields. The sid read that follows expects the graph's type argument to default to a
        // Bundle containing a sid string.
        initView(root);
        //获取sid
        sid = ((Bundle) NavHostFragment.findNavController(this).getGraph().getArguments().get("type").getDefaultValue()).getString("sid");

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        getUserInfo();
        getMessageUnread();
    }

    //获取未读消息数
    private void getMessageUnread(){
        // The reply string is used directly as the unread count. Failures are only logged, so the
        // badge keeps whatever it last showed.
        OkHttpUtils.get()
                .url("https://www.farm-service.example/mobile/getMessageUnreadCount.jtml")
                .addHeader("sid",sid)
                .build()
                .execute(new StringCallback(getActivity()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("LoginActivity","网络异常了:"+e);
                    }

                    @Override
                    public void onResponse(String result, int id) {
                        // An empty reply is ignored, leaving the badge as it was.
                        if(TextUtils.isEmpty(result)){
                            return;
                        }
                        FragmentActivity activity = getActivity();
                        // The activity may be gone by the time the reply arrives, so views are
                        // touched only while it is alive, and the change is posted to its UI
                        // thread.
                        if (activity!=null && !activity.isFinishing()){
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Exactly "0" hides the badge. Any other text, for example 5,
                                    // makes the badge visible and shows that text as-is.
                                    if ("0".equals(result)){
                                        tvUnread.setVisibility(View.GONE);
                                    }
                                    else {
                                        tvUnread.setVisibility(View.VISIBLE);
                                        tvUnread.setText(result);
                                    }
                                }
                            });
                        }
                    }
                });

    }

    //获取用户信息
    private void getUserInfo(){
        // Fetches the profile as a ResponseResult wrapper whose response field carries the user as
        // a JSON string. Network errors are logged and shown as a toast.
        OkHttpUtils.get()
                .url("https://www.farm-service.example/mobile/getuserinfo.jtml")
                .addHeader("sid",sid)
                .build()
                .execute(new ResultCallback(getActivity()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("LoginActivity","网络异常了:"+e);
                        ToastUtils.showShort("网络异常，获取用户信息失败");
                    }

                    @Override
                    public void onResponse(ResponseResult result, int id) {
                        // A null result is dropped without any feedback.
                        if (result==null){
                            return;
                        }
                        // Any non-zero status is treated as an error and its message is shown. The
                        // views and App.userBean keep their previous values.
                        if (result.getStatus()!=0){//出错
                            ToastUtils.showShort(result.getMsg());
                            return;
                        }
                        FragmentActivity activity = getActivity();
                        if (activity != null && !activity.isFinishing()){
                            String response = result.getResponse();
                            if (!TextUtils.isEmpty(response)){
                                //解析用户信息
                                App.userBean = JsonTools.json2BeanObject(response,UserBean.class);
                                if (App.userBean != null){
                                    tvNick.setText(App.userBean.getName());
                                    tvAccount.setText("账号:"+App.userBean.getId());
                                    // An empty or null address shows the no-address text instead
                                    // of an empty label.
                                    if (!TextUtils.isEmpty(App.userBean.getAddress())){
                                        tvAddress.setText("地址："+App.userBean.getAddress());
                                    }
                                    else {
                                        tvAddress.setText("暂无地址");
                                    }
                                    // The round logo is shown while the avatar loads, and in its
                                    // place if the load fails.
                                    Glide.with(activity)
                                            .load(App.userBean.getAvator())
                                            .error(R.mipmap.icon_logo_round)
                                            .placeholder(R.mipmap.icon_logo_round)
                                            .into(ivHead);
                                    // Only vip equal to 1 counts as a member, and the expiry
                                    // timestamp is then formatted as a year-month-day date. Every
                                    // other value shows the ordinary-member text.
                                    if (App.userBean.getVip() == 1){
                                        tvVipInfo.setText("有效期:"+ TimeUtil.getFormatTimeFromTimestamp(App.userBean.getVipexpire(),"yyyy年MM月dd日"));
                                    }
                                    else {
                                        tvVipInfo.setText("普通会员");
                                    }
                                    // newApply equal to 1 reveals the private-camera notice and
                                    // any other value hides it, so a stale notice is cleared on
                                    // refresh.
                                    if (App.userBean.getNewApply() == 1){
                                        tvPrivateInfo.setVisibility(View.VISIBLE);
                                    }
                                    else {
                                        tvPrivateInfo.setVisibility(View.GONE);
                                    }


                                }
                            }
                        }
                    }
                });
    }

    /**
     * Caches the views that the network callbacks update and routes taps on the eight menu rows to
     * onClick. The avatar also gets a long-press entry to the 4G settings screen.
     */
    private void initView(View view){
        tvAccount = view.findViewById(R.id.tvAccount);
        tvNick = view.findViewById(R.id.tvNick);
        tvAddress = view.findViewById(R.id.tvAddress);
        tvVipInfo = view.findViewById(R.id.tvVipInfo);
        tvPrivateInfo = view.findViewById(R.id.tvPrivateInfo);
        ivHead = view.findViewById(R.id.ivHead);
        tvUnread = view.findViewById(R.id.tvUnread);
        view.findViewById(R.id.lytVipManager).setOnClickListener(this);
        view.findViewById(R.id.lytCameraManager).setOnClickListener(this);
        view.findViewById(R.id.lytShareCamera).setOnClickListener(this);
        view.findViewById(R.id.lytPrivateManager).setOnClickListener(this);
        view.findViewById(R.id.lytMsg).setOnClickListener(this);
        view.findViewById(R.id.lytSetting).setOnClickListener(this);
        view.findViewById(R.id.lytInfoManager).setOnClickListener(this);
        view.findViewById(R.id.lytCameraStatistics).setOnClickListener(this);

        // Long-pressing the avatar asks for the staff password. It opens SetFourGActivity with sid
        // only when the input matches; any other input shows a wrong-password toast.
        ivHead.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                new XPopup.Builder(getActivity()).asInputConfirm("请输入工作人员密码", "请输入密码",
                        new OnInputConfirmListener() {
                            @Override
                            public void onConfirm(String text) {
                                if ("123".equals(text)){
                                    Intent intent = new Intent();
                                    intent.setClass(getActivity(), SetFourGActivity.class);
                                    intent.putExtra("sid",sid);
                                    startActivity(intent);
                                }
                                else {
                                    ToastUtils.showShort("密码错误");
                                }
                            }
                        }).show();
                // Returning false reports the long press as not consumed.
                return false;
            }
        });

    }

    @Override
    public void onClick(View view) {
        Intent intent;
        // Every row except lytCameraManager starts its activity directly with sid as an extra, and
        // the row id decides which activity.
        switch (view.getId()){
            case R.id.lytVipManager:
                intent = new Intent();
                intent.setClass(getActivity(), VipActivity.class);
                intent.putExtra("sid",sid);
                startActivity(intent);
                break;
            case R.id.lytShareCamera:
                intent = new Intent();
                intent.setClass(getActivity(), ShareCameraActivity.class);
                intent.putExtra("sid",sid);
                startActivity(intent);
                break;
            case R.id.lytCameraManager:
                // The camera-manager row does not open a camera screen directly. It shows the same
                // password prompt as the avatar long press and, on a match, opens
                // SetFourGActivity.
                new XPopup.Builder(getActivity()).asInputConfirm("请输入工作人员密码", "请输入密码",
                        new OnInputConfirmListener() {
                            @Override
                            public void onConfirm(String text) {
                                if ("123".equals(text)){
                                    Intent intent = new Intent();
                                    intent.setClass(getActivity(), SetFourGActivity.class);
                                    intent.putExtra("sid",sid);
                                    startActivity(intent);
                                }
                                else {
                                    ToastUtils.showShort("密码错误");
                                }
                            }
                        }).show();
                break;
            case R.id.lytCameraStatistics:
                intent = new Intent();
                intent.setClass(getActivity(), CameraStaticsListActivity.class);
                intent.putExtra("sid",sid);
                startActivity(intent);
                break;
            case R.id.lytInfoManager:
                intent = new Intent();
                intent.setClass(getActivity(), PersonInfoActivity.class);
                intent.putExtra("sid",sid);
                startActivity(intent);
                break;
            case R.id.lytPrivateManager:
                intent = new Intent();
                intent.setClass(getActivity(), PrivateCameraManagerActivity.class);
                intent.putExtra("sid",sid);
                startActivity(intent);
                break;
            case R.id.lytMsg:
                intent = new Intent();
                intent.setClass(getActivity(), MessageListActivity.class);
                intent.putExtra("sid",sid);
                startActivity(intent);
                break;
            case R.id.lytSetting:
                intent = new Intent();
                intent.setClass(getActivity(), SettingActivity.class);
                intent.putExtra("sid",sid);
                startActivity(intent);
                break;
        }

    }
}
