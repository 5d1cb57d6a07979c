/*
 * Shows one of the SDK's dialog screens, picked in onCreate from the function_code extra: account
 * login or register, login with a stored account, payment, or the real-name check. The window is
 * sized to nine tenths of the screen's shorter side. Each submit sends a request through
 * HttpRequest, and its callback parses the reply with XmlParser. A failure is shown as a toast and
 * passed to the game's listener from UserInfoApplication. A success updates shared SDK state,
 * answers the listener with a JSON string and finishes; a paid order then fetches the user's
 * assets, and screen links replace this activity with another instance.
 */
package com.mg.usercentersdk.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.mg.usercentersdk.MGSdkPlatform;
import com.mg.usercentersdk.assi.AsyncResult;
import com.mg.usercentersdk.assi.XmlParser;
import com.mg.usercentersdk.assi.http.AsyncError;
import com.mg.usercentersdk.assi.http.HttpRequest;
import com.mg.usercentersdk.listener.MGAntiAdditionListener;
import com.mg.usercentersdk.listener.MGAssetsListener;
import com.mg.usercentersdk.listener.MGLoginListener;
import com.mg.usercentersdk.listener.MGPayListener;
import com.mg.usercentersdk.platform.model.AntiAdditionInfo;
import com.mg.usercentersdk.platform.model.AssetsInfo;
import com.mg.usercentersdk.platform.model.PaymentGoodsInfo;
import com.mg.usercentersdk.util.ResourceManager;
import com.mg.usercentersdk.util.UserInfoApplication;
import com.mg.usercentersdk.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;

import java.util.ArrayList;

/**
 * The SDK's screen, chosen by the Intent extra function_code: 65537 login, 65538 register, 65539
 * existing account, 65540 pay, 65560 anti-addiction.
 */
public class WrapperActivity extends Activity {
    /**
     * Values of the function_code extra, which screenLink also passes when it switches to another
     * screen.
     */
    public static final int LOGIN = 65537;
    public static final int REGISTER = 65538;
    public static final int EXISTING_ACCOUNT = 65539;
    public static final int PAY = 65540;
    public static final int ANTI_ADDICTION = 65560;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing or unknown code reads as 0 and reaches default, which finishes without a
        // layout; the return skips the window sizing.
        switch (getIntent().getIntExtra("function_code", 0)) {
            case LOGIN:
                showAccountForm("mg_login", false, REGISTER);
                break;
            case REGISTER:
                showAccountForm("mg_register", true, LOGIN);
                break;
            case EXISTING_ACCOUNT:
                showExistingAccount();
                break;
            case PAY:
                showPay();
                break;
            case ANTI_ADDICTION:
                showAntiAddition();
                break;
            default:
                finish();
                return;
        }
        // Uses the size that Utils.getDeviceScreen stores; until that runs both values are 0, and
        // the window keeps its default layout. For example, 1080x1920 gives side 1080 and a width
        // of 972 pixels, because multiplying first stops 9/10 from truncating to 0.
        int side = Math.min(Utils.screenWidth, Utils.screenHeight);
        if (side > 0) {
            getWindow().setLayout(side * 9 / 10, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Builds the login or register form: layout picks the resource, register picks which request
     * submit sends, and otherScreen is the code the link opens (register from login, login from
     * register).
     */
    private void showAccountForm(String layout, final boolean register, final int otherScreen) {
        setContentView(ResourceManager.getId("layout", layout));
        final EditText account = view("mg_account");
        final EditText password = view("mg_password");
        view("mg_link").setOnClickListener(screenLink(otherScreen));
        view("mg_submit").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the account name is trimmed; the password is sent exactly as typed, spaces
                // included.
                String name = account.getText().toString().trim();
                String pwd = password.getText().toString();
                // An empty field stops here with a toast, and no request or listener call is made,
                // as the tests check with zero login hits.
                if (name.isEmpty() || pwd.isEmpty()) {
                    Toast.makeText(WrapperActivity.this, text("mg_empty_account"), Toast.LENGTH_SHORT).show();
                } else if (register) {
                    // The password goes to loginCallBack because it is stored from this value
                    // after success, while the account name is read back from UserInfoApplication.
                    HttpRequest.getInstance().doRequestRegister(name, pwd, loginCallBack(pwd));
                } else {
                    HttpRequest.getInstance().doRequestLogin(name, pwd, loginCallBack(pwd));
                }
            }
        });
    }

    /**
     * Lists the stored accounts, last used first, and logs in with the selected one; the link goes
     * to the plain login form.
     */
    private void showExistingAccount() {
        setContentView(ResourceManager.getId("layout", "mg_existing_account"));
        final Spinner accounts = view("mg_accounts");
        accounts.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
                MGSdkPlatform.getInstance().getStore().getAccountList()));
        view("mg_link").setOnClickListener(screenLink(LOGIN));
        view("mg_submit").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = (String) accounts.getSelectedItem();
                // The password comes from the same store as the listed names, not from anything
                // the user types.
                String pwd = MGSdkPlatform.getInstance().getStore().getAccountPwd(name);
                HttpRequest.getInstance().doRequestLogin(name, pwd, loginCallBack(pwd));
            }
        });
    }

    /**
     * One callback serves all three login paths. requestState 0 means a reply arrived and its XML
     * is parsed; any other state wraps the AsyncError. On failure the message goes to the toast
     * and the listener, and the screen stays open for another try. On success the login name held
     * in UserInfoApplication becomes the account id, and the session is marked as a logged-in
     * account login. The account then moves to the front of the store, and the listener gets
     * userId, account and token as JSON before the screen closes.
     */
    private HttpRequest.RequestDataCallBack loginCallBack(final String password) {
        return new HttpRequest.RequestDataCallBack() {
            @Override
            public void onRequestResult(int requestType, int requestState, Element element, AsyncError e) {
                AsyncResult result = requestState == 0 ? XmlParser.ParseLogin(element) : new AsyncResult(e);
                // The listener is fetched when the reply arrives, not when the screen opened; a
                // null listener only skips the answer.
                MGLoginListener listener = UserInfoApplication.getInstance().getLoginListener();
                if (!result.getIsCompleted()) {
                    String message = refused(result);
                    if (listener != null) {
                        listener.onFailed(message);
                    }
                    return;
                }
                UserInfoApplication app = UserInfoApplication.getInstance();
                String account = app.getUserLoginName();
                app.setAccountId(account);
                app.setPassword(password);
                app.setmLoginType(UserInfoApplication.LOGIN_TYPE_ACCOUNT);
                app.setLogin(true);
                // Saving moves this account to the front of the list, so the existing-account
                // screen shows it first next time.
                MGSdkPlatform.getInstance().getStore().saveAccount(account, password, UserInfoApplication.LOGIN_TYPE_ACCOUNT);
                if (listener != null) {
                    listener.onSuccess(json("userId", app.getUserID(), "account", account, "token", app.getUserToken()));
                }
                finish();
            }
        };
    }

    /**
     * Sends the trimmed real name and ID number. On success it answers with the age and the adult
     * flag ("1" or "0") from MGSdkPlatform's anti-addiction info. A refused check leaves the
     * screen open, so the fields can be corrected and sent again, as the test does.
     */
    private void showAntiAddition() {
        setContentView(ResourceManager.getId("layout", "mg_anti_addiction"));
        final EditText realName = view("mg_real_name");
        final EditText idNumber = view("mg_id_number");
        view("mg_submit").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HttpRequest.getInstance().doRequestRealName(realName.getText().toString().trim(),
                        idNumber.getText().toString().trim(), new HttpRequest.RequestDataCallBack() {
                            @Override
                            public void onRequestResult(int requestType, int requestState, Element element, AsyncError e) {
                                AsyncResult result = requestState == 0 ? XmlParser.ParseAntiAddition(element) : new AsyncResult(e);
                                MGAntiAdditionListener listener = UserInfoApplication.getInstance().getAntiAdditionListener();
                                if (!result.getIsCompleted()) {
                                    String message = refused(result);
                                    if (listener != null) {
                                        listener.onFailed(message);
                                    }
                                    return;
                                }
                                // The age and adult flag are read from MGSdkPlatform after a
                                // completed parse, not taken from the reply element here.
                                AntiAdditionInfo info = MGSdkPlatform.getInstance().getAntiInfo();
                                if (listener != null) {
                                    listener.onSuccess(json("age", String.valueOf(info.getAge()),
                                            "adult", info.isAdult() ? "1" : "0"));
                                }
                                finish();
                            }
                        });
            }
        });
    }

    /**
     * Shows the goods key and comment of the payment held by MGSdkPlatform. Cancel answers the
     * listener with a failure and closes; submit places an order.
     */
    private void showPay() {
        setContentView(ResourceManager.getId("layout", "mg_pay"));
        // goods is read once, when the screen is built, and both click handlers use this same
        // object.
        final PaymentGoodsInfo goods = MGSdkPlatform.getInstance().getPaymentGoodsInfo();
        ((TextView) view("mg_goods")).setText(goods.getDigitalGoodsKey());
        ((TextView) view("mg_comment")).setText(goods.getComment());
        view("mg_cancel").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MGPayListener listener = UserInfoApplication.getInstance().getPayListener();
                if (listener != null) {
                    listener.onFailed(text("mg_pay_cancelled"));
                }
                finish();
            }
        });
        view("mg_submit").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order carries the goods key, comment and callback id; a refused order leaves
                // the screen open.
                HttpRequest.getInstance().doRequestOrder(goods.getDigitalGoodsKey(), goods.getComment(),
                        goods.getCallbackId(), new HttpRequest.RequestDataCallBack() {
                            @Override
                            public void onRequestResult(int requestType, int requestState, Element element, AsyncError e) {
                                AsyncResult result = requestState == 0 ? XmlParser.ParseOrder(element) : new AsyncResult(e);
                                MGPayListener listener = UserInfoApplication.getInstance().getPayListener();
                                if (!result.getIsCompleted()) {
                                    String message = refused(result);
                                    if (listener != null) {
                                        listener.onFailed(message);
                                    }
                                    return;
                                }
                                if (listener != null) {
                                    // The order id is the "order" attribute of the reply's
                                    // element, which is used only on this path, where requestState
                                    // was 0 and the parse completed.
                                    listener.onSuccess(json("order", element.getAttribute("order"),
                                            "callbackId", goods.getCallbackId()));
                                }
                                // Asset delivery runs as its own request after the pay listener is
                                // answered, so this screen finishes before the assets arrive.
                                deliverAssets();
                                finish();
                            }
                        });
            }
        });
    }

    /**
     * Asks for the user's assets not yet fulfilled and hands them to the game's MGAssetsListener.
     */
    private static void deliverAssets() {
        // On a completed parse, received holds the parsed assets. Both of MGSdkPlatform's asset
        // lists are replaced with it, and the assets listener is handed the SDK's list. A failure
        // only shows the toast and stores the message; no listener hears of it.
        HttpRequest.getInstance().doRequestAssets(new HttpRequest.RequestDataCallBack() {
            @Override
            public void onRequestResult(int requestType, int requestState, Element element, AsyncError e) {
                ArrayList<AssetsInfo> received = new ArrayList<AssetsInfo>();
                AsyncResult result = requestState == 0 ? XmlParser.ParseAssets(element, received) : new AsyncResult(e);
                if (!result.getIsCompleted()) {
                    refused(result);
                    return;
                }
                // Clearing first means a later delivery replaces the lists with the server's
                // current set instead of adding to them.
                MGSdkPlatform.getInstance().getOrgAssetsInfo().clear();
                MGSdkPlatform.getInstance().getOrgAssetsInfo().addAll(received);
                MGSdkPlatform.getInstance().getAssetsInfo().clear();
                MGSdkPlatform.getInstance().getAssetsInfo().addAll(received);
                MGAssetsListener listener = UserInfoApplication.getInstance().getAssetsListener();
                if (listener != null) {
                    listener.onSuccess(MGSdkPlatform.getInstance().getAssetsInfo());
                }
            }
        });
    }

    /**
     * Shows the refusal's message over the game, as requestDataCallBack does, and returns it.
     */
    private static String refused(AsyncResult result) {
        // Stores the message in UserInfoApplication as well as showing it; the toast is built on
        // MGSdkPlatform's activity rather than on this screen.
        UserInfoApplication.getInstance().setmCallBackMessage(result.getErrorInfo());
        Toast.makeText(MGSdkPlatform.getInstance().getActivity(), result.getErrorInfo(), Toast.LENGTH_SHORT).show();
        return result.getErrorInfo();
    }

    /**
     * Starts a fresh instance of this activity with another code and finishes this one, so the two
     * forms do not stack.
     */
    private View.OnClickListener screenLink(final int functionCode) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(WrapperActivity.this, WrapperActivity.class).putExtra("function_code", functionCode));
                finish();
            }
        };
    }

    /**
     * Casts to whatever view type the caller assigns, so a wrong type fails with
     * ClassCastException where the result is used; findViewById gives null when the layout has no
     * such view.
     */
    @SuppressWarnings("unchecked")
    private <T extends View> T view(String id) {
        return (T) findViewById(ResourceManager.getId("id", id));
    }

    /**
     * Looks the string up by resource name through ResourceManager, as view does for ids.
     */
    private String text(String name) {
        return getString(ResourceManager.getId("string", name));
    }

    /**
     * A JSON object of the given name, value pairs.
     */
    private static String json(String... pairs) {
        // Pairs alternate name and value: json("a","1","b","2") gives {"a":"1","b":"2"}. Every
        // call here passes an even count, and a null value leaves that name out. The checked
        // JSONException is rethrown unchecked.
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i < pairs.length; i += 2) {
                json.put(pairs[i], pairs[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString();
    }
}
