/*
 * Login screen. It prefills the last successful phone number, keeps the login button enabled only
 * while both fields hold text, and requires the agreement image to be selected before posting the
 * phone and password to the login endpoint. On status 0, the returned session string is stored
 * through App's session DAO, the phone number is saved for the next launch, and MainActivity
 * replaces this screen. Other statuses and network errors show a dialog and leave the user here.
 * Two clickable spans in the agreement text open bundled HTML pages in WebViewActivity.
 */
package com.melteno.apps.pighouse;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.KeyboardUtils;
import com.melteno.apps.pighouse.common.App;
import com.melteno.apps.pighouse.common.ResultCallback;
import com.melteno.apps.pighouse.model.ResponseResult;
import com.melteno.apps.pighouse.model.UserSession;
import com.melteno.apps.pighouse.utils.SpUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import io.github.yedaxia.sqliteutils.IBaseDao;

import okhttp3.Call;

public class LoginActivity extends BaseActivity {

    private ImageView checkBox;
    private EditText usernameEditText;
    private EditText passwordEditText;
    private TextView loginButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        checkBox = findViewById(R.id.checkbox_agreement);
        usernameEditText = findViewById(R.id.username);
        passwordEditText = findViewById(R.id.password);
        loginButton = findViewById(R.id.login);

        // 上次登录的手机号
        usernameEditText.setText(SpUtils.getString("sp_user_name", ""));
        // setText above runs before the watchers are attached, so nothing has computed the enabled
        // state yet. Disabled matches a password field that starts empty.
        loginButton.setEnabled(false);
        usernameEditText.addTextChangedListener(textWatcher);
        passwordEditText.addTextChangedListener(textWatcher);

        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checkbox is an ImageView, so the agreed state lives only in its selected
                // flag, which the login click reads.
                checkBox.setSelected(!checkBox.isSelected());
            }
        });

        findViewById(R.id.tvRegister).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
            }
        });

        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(getResources().getString(R.string.login_agreement));
        // Offsets 5–16 and 17–23 are character positions in R.string.login_agreement. They must
        // line up with where the two titles appear in that text, and must move with it if the text
        // changes. Text shorter than 23 characters makes setSpan throw.
        ssb.setSpan(new AgreementSpan("软件许可及服务协议", "file:///android_asset/rules.html"), 5, 16, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new AgreementSpan("隐私政策条款", "file:///android_asset/private.html"), 17, 23, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView agree = findViewById(R.id.text_agreement);
        agree.setText(ssb);
        agree.setMovementMethod(LinkMovementMethod.getInstance());

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The agreement is checked at click time, because the button's enabled state
                // tracks only the two text fields.
                if (!checkBox.isSelected()) {
                    Toast.makeText(LoginActivity.this, "请先同意示例科技相关协议以及隐私政策条款", Toast.LENGTH_LONG).show();
                    return;
                }
                KeyboardUtils.hideSoftInput(LoginActivity.this);
                // Both values are trimmed before sending. An enabled button only means the
                // untrimmed text is non-empty, so a field of spaces is sent as an empty string.
                login(usernameEditText.getText().toString().trim(), passwordEditText.getText().toString().trim());
            }
        });
    }

    /**
     * userName is final because the anonymous callback saves it after a successful reply.
     */
    private void login(final String userName, String passWord) {
        OkHttpUtils.post().url("https://www.api.example/mobile/login.jtml")
                .addParams("phone", userName)
                .addParams("password", passWord)
                .build()
                .execute(new ResultCallback(LoginActivity.this) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("LoginActivity", "网络异常了:" + e);
                        showMessage("网络异常，登录失败");
                    }

                    @Override
                    public void onResponse(ResponseResult response, int id) {
                        // A null result ends the request with no dialog and no navigation.
                        if (response == null) {
                            return;
                        }
                        if (response.getStatus() != 0) {
                            showMessage(response.getMsg());
                        } else {
                            // The session string comes from the reply's response field. It is
                            // inserted through the DAO that App creates in onCreate, and
                            // SettingActivity's logout deletes every row of this table.
                            IBaseDao<UserSession> userSessionDao = App.getInstance().getUserSessionDao();
                            UserSession userSession = new UserSession();
                            userSession.setSession(response.getResponse());
                            userSessionDao.insert(userSession);

                            // The number is saved only after success, so a failed attempt never
                            // replaces the number prefilled on the next visit.
                            SpUtils.putString("sp_user_name", userName);

                            Intent intent = new Intent();
                            intent.setClass(LoginActivity.this, MainActivity.class);
                            startActivity(intent);
                            // Finishing removes the login form from the back stack, so Back from
                            // MainActivity does not return to it.
                            LoginActivity.this.finish();
                        }
                    }
                });
    }

    /**
     * Dialog with one button that only dismisses it. It is used both for server messages and for
     * network failures.
     */
    private void showMessage(String message) {
        AlertDialog.Builder build = new AlertDialog.Builder(LoginActivity.this);
        build.setTitle("提示");
        build.setMessage(message);
        build.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        build.show();
    }

    /**
     * 协议文字中的链接，点击后打开对应的协议页面
     */
    private class AgreementSpan extends ClickableSpan {
        private final String title;
        private final String url;

        AgreementSpan(String title, String url) {
            this.title = title;
            this.url = url;
        }

        @Override
        public void onClick(@NonNull View widget) {
            // title and url become the extras that WebViewActivity reads for its header and page.
            Intent intent = new Intent(LoginActivity.this, WebViewActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("url", url);
            startActivity(intent);
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            super.updateDrawState(ds);
            // Removes the underline and replaces the link color the base class applied with
            // R.color.base_4984FF.
            ds.setUnderlineText(false);
            ds.setColor(ContextCompat.getColor(LoginActivity.this, R.color.base_4984FF));
        }
    }

    /**
     * One watcher is shared by both fields. Only afterTextChanged acts, and it re-reads both
     * fields, so an edit in either one updates the button.
     */
    TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Example: username filled and password cleared gives true && false, which is false,
            // so the button is disabled.
            loginButton.setEnabled(!TextUtils.isEmpty(usernameEditText.getText())
                    && !TextUtils.isEmpty(passwordEditText.getText()));
        }
    };
}
