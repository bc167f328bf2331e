/*
 * Shows one message passed in as JSON under the "data" extra, together with its attachments and
 * any reply, and reports a reply as read to the server. onCreate parses the message and fills the
 * bound views. It builds a horizontal attachment row when the attach field is present and chooses
 * between a pending-reply state and a shown reply. When a reply exists and its replyRead value is
 * not 2, updateMessageRead posts the message id with the sid header.
 */
package com.melteno.apps.pighouse;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.melteno.apps.pighouse.adapter.AttachAdapter;
import com.melteno.apps.pighouse.common.ResultCallback;
import com.melteno.apps.pighouse.databinding.ActivityMsgDetailBinding;
import com.melteno.apps.pighouse.model.MessageBean;
import com.melteno.apps.pighouse.model.PictureAddEntity;
import com.melteno.apps.pighouse.model.ResponseResult;
import com.melteno.apps.pighouse.utils.JsonTools;
import com.melteno.apps.pighouse.utils.TimeUtil;
import com.r0adkll.slidr.Slidr;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.List;

import okhttp3.Call;

public class MessageDetailActivity extends BaseActivity {

    private String sid = "";

    ActivityMsgDetailBinding binding;

    /**
     * Parsed from the intent extra; when the data extra is empty it stays null and no view is
     * filled.
     */
    private MessageBean messageBean;

    private AttachAdapter attachAdapter;

    private List<PictureAddEntity> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Slidr.attach(this);
        setContentView(R.layout.activity_msg_detail);

        // The binding inflates the layout again and becomes the content view, so all view access
        // here goes through binding.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_msg_detail);

        sid = getIntent().getStringExtra("sid");

        String message = getIntent().getStringExtra("data");
        if (!TextUtils.isEmpty(message)) {
            messageBean = JsonTools.json2BeanObject(message, MessageBean.class);
            binding.etName.setText(messageBean.getName());
            binding.etPhone.setText(messageBean.getPhone());
            binding.etRemark.setText(messageBean.getContent());
            binding.tvRegion.setText(messageBean.getAddress());
            binding.tvType.setText(messageBean.getType());
            // crtdt is read as a timestamp and shown as year-month-day hour:minute.
            binding.tvCreateTime.setText(TimeUtil.getFormatTimeFromTimestamp(messageBean.getCrtdt(), "yyyy-MM-dd HH:mm"));

            initAttach();

            // An empty reply hides the reply text and shows a pending label where the reply time
            // would go.
            if (TextUtils.isEmpty(messageBean.getReply())) {
                binding.tvReplay.setVisibility(View.GONE);
                binding.tvReplyTime.setText("待回复");
            } else {
                binding.tvReplay.setVisibility(View.VISIBLE);
                binding.tvReplyTime.setText(TimeUtil.getFormatTimeFromTimestamp(messageBean.getReplyTime(), "yyyy-MM-dd HH:mm"));
                binding.tvReplay.setText(messageBean.getReply());
                // A replyRead value of 2 counts as already read, so the read update is skipped for
                // it.
                if (messageBean.getReplyRead() != 2) {
                    updateMessageRead();
                }

            }

        }

    }

    /**
     * When attach is non-empty, it is parsed as a JSON list of PictureAddEntity and shown in a
     * horizontal row; otherwise the attachment area is hidden.
     */
    private void initAttach() {
        if (TextUtils.isEmpty(messageBean.getAttach())) {
            binding.lytAttach.setVisibility(View.GONE);
        } else {
            binding.lytAttach.setVisibility(View.VISIBLE);
            //原列表
            list = JsonTools.jsonToList(messageBean.getAttach(), PictureAddEntity.class);
            binding.rvDesc.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

            attachAdapter = new AttachAdapter(this, false, list, null);
            binding.rvDesc.setAdapter(attachAdapter);
        }


    }

    /**
     * The success response is ignored and failures are only logged, so the screen never waits on
     * this call.
     */
    private void updateMessageRead() {
        OkHttpUtils
                .post()
                .url("https://www.app.example/mobile/" + "updateMessageRead.jtml")
                .addHeader("sid", sid)
                .addParams("id", messageBean.getId())
                .build()
                .execute(new ResultCallback(MessageDetailActivity.this) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("MainActivity", "网络异常了:" + e);
                    }

                    @Override
                    public void onResponse(final ResponseResult result, int id) {

                    }
                });
    }

}
