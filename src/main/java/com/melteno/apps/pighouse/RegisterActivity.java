/*
 * Runs the sign-up screen, where the user enters a phone number, a password twice and an SMS code,
 * ticks the agreement box, and submits. One shared TextWatcher runs on every field edit and
 * enables the submit button only when all four fields hold text. Tapping the get-code label checks
 * for an 11-character number and posts it to the SMS endpoint. On a status of 0 it starts a
 * Handler-driven countdown that keeps the label disabled until mCount runs out. Submitting
 * re-validates the fields and posts them to the register endpoint; on status 0 it stores the
 * returned session through the app's DAO, saves the phone number in preferences and opens
 * MainActivity.
 */
package com.melteno.apps.pighouse;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.melteno.apps.pighouse.common.App;
import com.melteno.apps.pighouse.common.ResultCallback;
import com.melteno.apps.pighouse.common.StringCallback;
import com.melteno.apps.pighouse.model.ResponseResult;
import com.melteno.apps.pighouse.model.UserSession;
import com.melteno.apps.pighouse.utils.JsonTools;
import com.melteno.apps.pighouse.utils.SpUtils;
import com.melteno.apps.pighouse.utils.StringUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import io.github.yedaxia.sqliteutils.IBaseDao;

import okhttp3.Call;

public class RegisterActivity extends BaseActivity {

    /**
     * An ImageView whose selected state stands in for the agreement tick; its click handler
     * toggles it and submission reads it.
     */
    private ImageView checkBox;
    private EditText usernameEditText;
    private EditText passwordEditText;
    private EditText passwordConfirmText;
    private EditText tvCode;
    private TextView loginButton;
    private TextView agree;
    private TextView tvGetCode;

    /**
     * Seconds left on the SMS countdown; countDown decrements it once per tick and resetCounter
     * restores it to 60.
     */
    private int mCount = 60;

    /**
     * Puts the get-code label back to its clickable idle look and rearms the counter; countDown
     * calls it when the count reaches zero.
     */
    private void resetCounter() {

        tvGetCode.setText("获取验证码");
        tvGetCode.setTextColor(getColor(R.color.black));
        tvGetCode.setEnabled(true);
        mCount = 60;
    }

    /**
     * Created while the activity is built, so countDown runs on that thread and can update views
     * directly.
     */
    private Handler mHandler = new Handler();


    /**
     * Each tick shows the current count, then either reposts itself one second later and
     * decrements, or resets. Starting from 60, the label shows 60s, 59s, down to 0s, which is 61
     * ticks, so it stays disabled for about 60 seconds before resetCounter restores it.
     */
    private Runnable countDown = new Runnable() {
        @Override
        public void run() {
            tvGetCode.setText(mCount + "s");
            tvGetCode.setTextColor(getColor(R.color.red));
            tvGetCode.setEnabled(false);

            if (mCount > 0) {
                mHandler.postDelayed(this, 1000);
                mCount--;
            } else {
                resetCounter();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        checkBox = findViewById(R.id.checkbox_agreement);

        usernameEditText = findViewById(R.id.username);
        passwordEditText = findViewById(R.id.password);
        passwordConfirmText = findViewById(R.id.passwordConfirm);
        loginButton = findViewById(R.id.login);
        final ProgressBar loadingProgressBar = findViewById(R.id.loading);
        tvGetCode = findViewById(R.id.tvGetCode);
        tvCode = findViewById(R.id.tvCode);

        // Starts disabled; textWatcher enables it only once all four fields hold text.
        loginButton.setEnabled(false);

        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkBox.setSelected(!checkBox.isSelected());
            }
        });

        // One watcher is shared by all four fields, so an edit to any of them re-evaluates the
        // button.
        usernameEditText.addTextChangedListener(textWatcher);
        passwordEditText.addTextChangedListener(textWatcher);
        passwordConfirmText.addTextChangedListener(textWatcher);
        tvCode.addTextChangedListener(textWatcher);

        findViewById(R.id.icBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 获取验证码
        tvGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = usernameEditText.getText().toString();
                // Only the length is checked, so any 11-character input, digits or not, goes on to
                // getSmsCode.
                if (TextUtils.isEmpty(phone) || phone.length() != 11) {
                    ToastUtils.showShort("手机号码不正确，请重新输入");
                    return;
                }

                getSmsCode(phone);
            }
        });

        agree = findViewById(R.id.text_agreement);

        // The agreement text gets two clickable ranges, characters 5 to 16 and 17 to 23 of the
        // login_agreement string. These offsets must follow that string's wording, and setSpan
        // throws if the string is shorter than 23 characters.
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(getResources().getString(R.string.login_agreement));
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Both spans open WebViewActivity, passing a title and a bundled asset page as the
                // title and url extras.
                Intent intent = new Intent(RegisterActivity.this, WebViewActivity.class);
                intent.putExtra("title", "软件许可及服务协议");
                intent.putExtra("url", "file:///android_asset/rules.html");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // Removes the default link underline and uses the app's link colour instead.
                ds.setUnderlineText(false);
                ds.setColor(ContextCompat.getColor(RegisterActivity.this, R.color.base_4984FF));
            }
        }, 5, 16, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        agree.setText(ssb);

        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(RegisterActivity.this, WebViewActivity.class);
                intent.putExtra("title", "隐私政策条款");
                intent.putExtra("url", "file:///android_asset/private.html");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(ContextCompat.getColor(RegisterActivity.this, R.color.base_4984FF));
            }
        }, 17, 23, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        agree.setText(ssb);

        // LinkMovementMethod routes taps on the ClickableSpans to their onClick; without it the
        // links are drawn but do nothing.
        agree.setMovementMethod(LinkMovementMethod.getInstance());

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked before any field, so an unticked box blocks submission even when every
                // field is valid.
                if (!checkBox.isSelected()) {
                    Toast.makeText(RegisterActivity.this, "请先同意示例科技相关协议以及隐私政策条款", Toast.LENGTH_LONG).show();
                    return;
                }

                KeyboardUtils.hideSoftInput(RegisterActivity.this);
                // These values are trimmed, unlike in textWatcher, so whitespace-only input can
                // enable the button yet reach the checks below as an empty string.
                String userName = usernameEditText.getText().toString().trim();
                String passWord1 = passwordEditText.getText().toString().trim();
                String passWord2 = passwordConfirmText.getText().toString().trim();
                String code = tvCode.getText().toString().trim();
                if (StringUtil.isEmpty(userName)) {
                    Toast.makeText(RegisterActivity.this, "请输入手机号", Toast.LENGTH_LONG).show();
                    usernameEditText.requestFocus();
                    return;
                }

                if (StringUtil.isEmpty(userName)) {
                    Toast.makeText(RegisterActivity.this, "请输入手机号", Toast.LENGTH_LONG).show();
                    usernameEditText.requestFocus();
                    return;
                }

                if (StringUtil.isEmpty(passWord1)) {
                    Toast.makeText(RegisterActivity.this, "请输入密码", Toast.LENGTH_LONG).show();
                    passwordEditText.requestFocus();
                    return;
                }

                if (StringUtil.isEmpty(passWord2)) {
                    Toast.makeText(RegisterActivity.this, "请输入确认密码", Toast.LENGTH_LONG).show();
                    passwordConfirmText.requestFocus();
                    return;
                }

                // Compared after trimming, so passwords that differ only in surrounding spaces
                // count as equal, and the trimmed first password is the one sent.
                if (!passWord1.equals(passWord2)) {
                    Toast.makeText(RegisterActivity.this, "两次输入的密码不一致，请重新输入", Toast.LENGTH_LONG).show();
                    return;
                }

                if (StringUtil.isEmpty(code)) {
                    Toast.makeText(RegisterActivity.this, "请输入验证码", Toast.LENGTH_LONG).show();
                    tvCode.requestFocus();
                    return;
                }

                // ResultCallback delivers the reply as a ResponseResult; a null result is ignored
                // without any feedback to the user.
                OkHttpUtils.post().url("https://www.api.example/mobile/register.jtml")
                        .addParams("phone", userName)
                        .addParams("password", passWord1)
                        .addParams("sms", code)
                        .build()
                        .execute(new ResultCallback(RegisterActivity.this) {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                // Network or transport failures end here with a dialog whose only
                                // button closes it; the entered fields are kept so the user can
                                // retry.
                                Log.e("LoginActivity", "网络异常了:" + e);

                                AlertDialog.Builder build = new AlertDialog.Builder(RegisterActivity.this);
                                build.setTitle("提示");
                                build.setMessage("网络异常，登录失败");
                                build.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
                                build.show();
                            }

                            @Override
                            public void onResponse(ResponseResult response, int id) {
                                if (response == null) {
                                    return;
                                }

                                // A non-zero status shows the server's own message in a dialog
                                // whose only button closes it.
                                if (response.getStatus() != 0) {
                                    AlertDialog.Builder build = new AlertDialog.Builder(RegisterActivity.this);
                                    build.setTitle("提示");
                                    build.setMessage(response.getMsg());
                                    build.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    });
                                    build.show();
                                } else {
                                    // Status 0 means the account was registered. The response
                                    // payload is stored as a new UserSession row and the phone
                                    // number is saved under sp_user_name. The screen then opens
                                    // MainActivity and finishes itself, so Back does not return
                                    // here.
                                    IBaseDao<UserSession> userSessionDao = App.getInstance().getUserSessionDao();
                                    UserSession userSession = new UserSession();
                                    userSession.setSession(response.getResponse());
                                    userSessionDao.insert(userSession);

                                    SpUtils.putString("sp_user_name", userName);

                                    Intent intent = new Intent();
                                    intent.setClass(RegisterActivity.this, MainActivity.class);
                                    startActivity(intent);
                                    RegisterActivity.this.finish();
                                }
                            }
                        });
            }
        });
    }

    /**
     * Requests a code for the phone number with type "0". The reply arrives as a raw string and is
     * parsed here into ResponseResult.
     */
    private void getSmsCode(String phone) {
        OkHttpUtils.post().url("https://www.api.example/mobile/sendSms.jtml")
                .addParams("phone", phone)
                .addParams("type", "0")
                .build()
                .execute(new StringCallback(RegisterActivity.this) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("MainActivity", "网络异常了:" + e);

                        Toast.makeText(RegisterActivity.this, "获取验证码失败", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        ResponseResult result = JsonTools.json2BeanObject(response, ResponseResult.class);
                        // An unparseable reply and a non-zero status both give the same failure
                        // toast and leave the countdown untouched, so the label stays tappable.
                        if (result == null || result.getStatus() != 0) {
                            Toast.makeText(RegisterActivity.this, "获取验证码失败", Toast.LENGTH_LONG).show();
                            return;
                        }
                        Toast.makeText(RegisterActivity.this, "验证码已发送，5分钟内有效", Toast.LENGTH_LONG).show();

                        // Removing any pending tick first keeps a single countdown chain, for
                        // example when two requests sent before the first reply both succeed. The
                        // count then continues from the current mCount rather than restarting at
                        // 60.
                        mHandler.removeCallbacks(countDown);
                        mHandler.postDelayed(countDown, 0);
                    }
                });
    }

    /**
     * Only afterTextChanged does any work; the other two callbacks are required by the interface
     * and left empty.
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

            String userName = usernameEditText.getText().toString();
            String code = tvCode.getText().toString();
            String passWord1 = passwordEditText.getText().toString();
            String passWord2 = passwordConfirmText.getText().toString();
            // Uses the untrimmed text with TextUtils.isEmpty, so a field holding a single space
            // counts as filled.
            loginButton.setEnabled(!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(passWord1)
                    && !TextUtils.isEmpty(code) && !TextUtils.isEmpty(passWord2));
        }
    };
}
