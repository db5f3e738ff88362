/*
 * Login screen that collects an account and a password, keeps the login button enabled only while
 * both fields have text, and passes the credentials to LoginPresenter. The presenter reports back
 * through the LoginContract.View methods. showLoading toggles the progress bar, enableLoginButton
 * turns the button back on after a failure, and navigateToMain opens MainActivity and closes this
 * screen. An observer registered in onCreate and removed in onDestroy listens for the
 * network-unavailable notice and resets the same loading and button state. Touches outside the
 * focused text field close the soft keyboard, and back must be pressed twice within two seconds to
 * reach the exit dialog.
 */
package com.selvatix.hibeauty.view.common.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.selvatix.hibeauty.R;
import com.selvatix.hibeauty.app.MyApp;
import com.selvatix.hibeauty.base.BaseActivity;
import com.selvatix.hibeauty.common.constant.NotifyConstants;
import com.selvatix.hibeauty.common.observer.IObservable;
import com.selvatix.hibeauty.common.observer.IObserver;
import com.selvatix.hibeauty.common.observer.ObserverHolder;
import com.selvatix.hibeauty.common.utils.EmptyUtils;
import com.selvatix.hibeauty.common.utils.ToastUtil;
import com.selvatix.hibeauty.view.common.main.MainActivity;
import com.selvatix.hibeauty.widget.ClearableEditText;

/**
 * LoginActivity
 *
 */

public class LoginActivity extends BaseActivity<LoginContract.View, LoginPresenter> implements View.OnClickListener,LoginContract.View {

    private static final String TAG = LoginActivity.class.getSimpleName();
    private ClearableEditText accountInput;
    private ClearableEditText passwordInput;
    private TextView loginButton;
    private ProgressBar loadingView;
    private String savedUsername;
    private String savedPassword;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this runs ahead of
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setImmersion(false);
        // Paired with the unregister in onDestroy, so the observer lives exactly as long as the
        // activity.
        ObserverHolder.getInstance().register(loginObserver);
        super.onCreate(savedInstanceState);
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    /**
     *初始化视图
     */
    @Override
    public void initView() {
        // The saved username pre-fills the account field. It is stored by LoginPresenter after a
        // successful login.
        savedUsername = MyApp.getSpUtils().getString("username");
        savedPassword = MyApp.getSpUtils().getString("password");
        accountInput = (ClearableEditText) findViewById(R.id.et_account);
        passwordInput = (ClearableEditText) findViewById(R.id.et_password);
        loginButton = (TextView) findViewById(R.id.bt_login);
        loadingView = (ProgressBar) findViewById(R.id.iv_login_loading);
        // Filling runs before bindListeners, so the pre-filled text does not fire the watchers,
        // and the button then starts disabled even with an account shown.
        fillSavedAccount();
        bindListeners();

    }

    /**
     * 填充已登陆账号
     */

    private void fillSavedAccount(){
        if(EmptyUtils.isNotEmpty(savedUsername)){
            accountInput.setText(savedUsername);
        }
    }



    /**
     * 监听事件
     */
    private void bindListeners(){
        accountInput.setOnClickListener(this);
        passwordInput.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        // Only the two text watchers enable the button, and only when both fields are non-empty.
        loginButton.setEnabled(false); //初始设置不可点
        accountInput.addTextChangedListener(accountWatcher);
        passwordInput.addTextChangedListener(passwordWatcher);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_login:
                String account = accountInput.getText().toString().trim();
                String pwd = passwordInput.getText().toString().trim();
                // Input is trimmed first, so a field holding only spaces counts as empty and shows
                // the prompt toast.
                if(EmptyUtils.isNotEmpty(account) && EmptyUtils.isNotEmpty(pwd) ){
                    // Disabled before the request to block a second submit; the presenter calls
                    // enableLoginButton again on any failure path.
                    loginButton.setEnabled(false); //设置登陆按钮不可点
                    mPresenter.login(account, pwd); //调用Presenter请求服务器
                }else{
                    new ToastUtil(LoginActivity.this,"请输入帐号/密码").show();    //提示输入
                }
                break;
        }
    }



    /**
     * 登陆成功进入主界面
     */
    @Override
    public void navigateToMain() {
        // Finishing here means back from MainActivity does not return to the login screen.
        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
    }


    /**
     * 显示加载状态
     * @param visible 是否显示
     */
    @Override
    public void showLoading(boolean visible) {
        if (visible) {
            loadingView.setVisibility(View.VISIBLE);
        } else {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * 设置登陆可点
     */
    @Override
    public void enableLoginButton() {
        loginButton.setEnabled(true);
    }



    /**
     * 按两次返回键退出APP
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The returned value tells the framework whether the key was consumed; the first back
        // press returns false.
        boolean flag = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The first press shows a toast and sets the flag, and a Handler clears it after 2000
            // ms, so only a second press inside that window calls exitDialog.
            if (doubleBackToExit) {
                //2秒钟以内第二次按返回键
                exitDialog();
            } else {
                flag = false;
                Toast.makeText(this,"再按一次退出程序", Toast.LENGTH_SHORT).show();
                doubleBackToExit = true;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        doubleBackToExit = false;
                    }
                }, 2000);
            }
        }else{
            // Keys other than back get the default handling.
            flag = super.onKeyUp(keyCode, event);
        }
        return flag;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Coming back from hospital selection turns the button on again. The empty-field check
        // below runs second, so it overrides this when either field is blank.
        if (MyApp.getMyApplication().isOutFromHospitalSelect()) {
            loginButton.setEnabled(true);
        }
        if(TextUtils.isEmpty(passwordInput.getText().toString()) || TextUtils.isEmpty(accountInput.getText())){
            loginButton.setEnabled(false);
        }
    }


    private TextWatcher accountWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Checks both fields, because this watcher only sees the account text. The button
            // image switches between its normal and pressed look along with the enabled state.
            if (s.toString().length() == 0 || TextUtils.isEmpty(passwordInput.getText())) {
                loginButton.setBackgroundResource(R.mipmap.bt_login_normal);
                loginButton.setEnabled(false);
            } else {
                loginButton.setBackgroundResource(R.mipmap.bt_login_press);
                loginButton.setEnabled(true);
            }
        }
    };

    private TextWatcher passwordWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Mirror of the account watcher with the roles swapped, so typing in either field
            // re-evaluates both.
            if (s.toString().length() == 0 || TextUtils.isEmpty(accountInput.getText())) {
                loginButton.setBackgroundResource(R.mipmap.bt_login_normal);
                loginButton.setEnabled(false);
            } else {
                loginButton.setBackgroundResource(R.mipmap.bt_login_press);
                loginButton.setEnabled(true);
            }
        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
        ObserverHolder.getInstance().unregister(loginObserver);
    }


    /**
     * 点击键盘外的区域，收起键盘,点击输入框区域则不影响正常输入
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked, and the event always goes on to super, so the touch still
        // reaches the view under it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isTouchOutsideEditText(v, ev)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }


    /**
     * Compares the touch point with the focused EditText's bounds in window coordinates. For a
     * field at left 40, top 300, size 600 by 120, a touch at (100, 350) is inside and a touch at
     * (100, 500) is outside. The comparisons are strict, so a touch exactly on an edge counts as
     * outside. Returns false when focus is null or not an EditText.
     */
    private boolean isTouchOutsideEditText(View view, MotionEvent event) {
        boolean outSideEditText = false;
        if (view != null && (view instanceof EditText)) {
            int location[] = {0, 0};
            view.getLocationInWindow(location);
            int left = location[0], top = location[1], bottom = top + view.getHeight(),
                    right = left + view.getWidth();
            //触碰点不在EditText内
            if (!(event.getX() > left && event.getX() < right)
                    || !(event.getY() > top && event.getY() < bottom)) {
                outSideEditText = true;
            }
        }
        return outSideEditText;
    }

    private void hideKeyboard(IBinder token) {
        // A view with no window gives a null token, and the keyboard call is then skipped.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    /**
     * Reacts only to the network-unavailable code: it hides the loading bar and turns the button
     * back on, as a failed request would.
     */
    private IObserver loginObserver = new IObserver() {

        @Override
        public void onMessageReceived(IObservable observable, Object content, int what) {
            if (NotifyConstants.NETWORK_NOT_AVAILABLE_CODE == what) {
                showLoading(false);
                enableLoginButton();
            }
        }
    };




}
