/*
 * Lists the user's messages in a swipeable list and reloads them from the server on each resume.
 * Swiping an item reveals a delete action, which posts that item's id and removes it from the
 * local list on any reply. Tapping an item opens MessageDetailActivity with the item as JSON, and
 * the add button opens MessageSendActivity. The sid from the launching intent is sent as a header
 * and passed on to both screens. messageList is shared with the adapter, so each change to it is
 * followed by notifyDataSetChanged.
 */
package com.melteno.apps.pighouse;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.melteno.apps.pighouse.adapter.MessageAdapter;
import com.melteno.apps.pighouse.common.StringCallback;
import com.melteno.apps.pighouse.model.MessageBean;
import com.melteno.apps.pighouse.utils.JsonTools;
import com.melteno.apps.pighouse.utils.ScreenUtils;
import com.r0adkll.slidr.Slidr;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class MessageListActivity extends BaseActivity {

    private String sid = "";
    private MessageAdapter messageAdapter;
    /**
     * Read by messageAdapter; it is cleared and refilled in place rather than replaced, so the
     * adapter keeps the same reference.
     */
    private List<MessageBean> messageList = new ArrayList<>();
    private SwipeRecyclerView rvMsg;
    /**
     * Empty-state view, shown only after a load returns zero messages.
     */
    private View lytEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Slidr.attach(this);
        setContentView(R.layout.activity_msg_list);

        // getStringExtra returns null when the launching intent has no sid extra.
        sid = getIntent().getStringExtra("sid");

        lytEmpty = findViewById(R.id.lytEmpty);
        rvMsg = findViewById(R.id.rvMsg);
        rvMsg.setSwipeMenuCreator(new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
                // Each row gets one right-side delete item that is 80 dp wide and as tall as the
                // row; dip2px converts the width to pixels for the screen density.
                int size = ScreenUtils.dip2px(MessageListActivity.this, 80.0F);
                SwipeMenuItem deleteItem = new SwipeMenuItem(MessageListActivity.this)
                        .setText("删除")
                        .setTextSize(16)
                        .setTextColor(getResources().getColor(R.color.white))
                        .setBackgroundColor(getResources().getColor(R.color.red))
                        .setWidth(size)
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                rightMenu.addMenuItem(deleteItem);
            }
        });
        /**
         * 菜单点击监听。
         */
        rvMsg.setOnItemMenuClickListener(new OnItemMenuClickListener() {
            @Override
            public void onItemClick(SwipeMenuBridge menuBridge, final int adapterPosition) {
                // The menu is closed before the request, so the row does not stay open while the
                // reply is pending.
                menuBridge.closeMenu();
                deleteMessage(adapterPosition);
            }
        });

        findViewById(R.id.ivAdd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(MessageListActivity.this, MessageSendActivity.class);
                intent.putExtra("sid", sid);
                startActivity(intent);
            }
        });

        messageAdapter = new MessageAdapter(MessageListActivity.this, messageList, new MessageAdapter.OnItemClickListener() {
            @Override
            public void callback(int position) {
                MessageBean messageBean = messageList.get(position);
                Intent intent = new Intent();
                intent.setClass(MessageListActivity.this, MessageDetailActivity.class);
                intent.putExtra("data", JsonTools.bean2Json(messageBean));
                intent.putExtra("sid", sid);
                startActivity(intent);
            }
        });
        rvMsg.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rvMsg.setAdapter(messageAdapter);
    }

    /**
     * Reads the id at adapterPosition when building the request and removes that same position
     * when any response arrives, whatever its content; errors are only logged and leave the list
     * as it was.
     */
    private void deleteMessage(final int adapterPosition) {

        OkHttpUtils
                .post()
                .url("https://www.app.example/mobile/" + "deleteMobileMessage.jtml")
                .addHeader("sid", sid)
                .addParams("messageId", messageList.get(adapterPosition).getId())
                .build()
                .execute(new StringCallback(MessageListActivity.this) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("MainActivity", "网络异常了:" + e);
                    }

                    @Override
                    public void onResponse(final String response, int id) {
                        messageList.remove(adapterPosition);
                        messageAdapter.notifyDataSetChanged();
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume picks up changes made on the screens opened from this list.
        getMessageList();
    }

    private void getMessageList() {
        OkHttpUtils
                .post()
                .url("https://www.app.example/mobile/" + "getMessageList.jtml")
                .addHeader("sid", sid)
                .build()
                .execute(new StringCallback(MessageListActivity.this) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("MainActivity", "网络异常了:" + e);
                    }

                    @Override
                    public void onResponse(final String response, int id) {
                        // An empty body or unparseable JSON keeps the current list, while a valid
                        // empty array clears it and shows lytEmpty.
                        if (TextUtils.isEmpty(response)) {
                            return;
                        }
                        List<MessageBean> list = JsonTools.jsonToList(response, MessageBean.class);
                        if (list == null) {
                            return;
                        }
                        messageList.clear();
                        messageList.addAll(list);
                        if (messageList.size() > 0) {
                            lytEmpty.setVisibility(View.GONE);
                        } else {
                            lytEmpty.setVisibility(View.VISIBLE);
                        }
                        messageAdapter.notifyDataSetChanged();
                    }
                });
    }
}
