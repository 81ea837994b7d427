/*
 * Process-wide entry point for getting and using access tokens. The implicit, OAuth and silent
 * logins answer at once when a stored token decrypts to a non-empty value. Otherwise they branch
 * on the operator type from LoginHelper.getLoginType: "-1" yields an empty result, and other
 * values go through loginWithType to a network token request or an auth dialog. Callbacks in this
 * package reach back into the shared fields cancelled, tokenReceived, handler, timeoutTask and
 * loadingDialog to coordinate a request with the timeout task that races it. The query methods
 * check their arguments and hand the network call to AuthApi with a callback that wraps the reply.
 */
package cm.pass.sdk.auth;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import org.json.JSONObject;

import callback.TokenCallback;
import cm.pass.sdk.utils.AuthApi;
import cm.pass.sdk.utils.AuthEncryptUtil;
import cm.pass.sdk.utils.DebugSwitch;
import cm.pass.sdk.utils.DeviceInfo;
import cm.pass.sdk.utils.LoginHelper;
import cm.pass.sdk.utils.Logger;
import cm.pass.sdk.utils.NetworkUtils;
import cm.pass.sdk.utils.TokenStore;
import cm.pass.sdk.utils.UserInfoStore;
import cm.pass.sdk.utils.TokenEntity.AccessToken;

public class AuthnHelper{
	/**
	 * Operator-type values as strings; initWithKeys compares against MODE_3, while the other
	 * methods compare the same values as literals.
	 */
	public static final String MODE_2="2";
	public static final String MODE_3="3";
	public static final String MODE_4="4";
	public static final String MODE_5="5";
	/**
	 * Read from DeviceInfo once in the constructor. initWithKeys and silentLoginMobile send it as
	 * is, whereas loginWithType reads it again and substitutes "000" when it is empty.
	 */
	String subscriberId="" ;
	public static final String EMPTY="";
	/**
	 * Lazily created singleton; initWithKeys assigns it the getInstance result, and
	 * OnceTokenCallback synchronizes on it.
	 */
	public static AuthnHelper instance=null;
	ResultListener authListener;
	/**
	 * Empty in the shown code. It is passed as the extra-info argument of every
	 * AuthApi.requestToken call here and as the redirect url to startAuthActivity, so that
	 * method's null check passes.
	 */
	static String  extraInfo = "";

	/**
	 * Set by CancelAutoLoginTask when the implicit-login timeout fires. Once it is true,
	 * ImplicitLoginListener ignores results; getAccessTokenOnImplicit and getAccessTokenOnOauth
	 * reset it at the start of each call.
	 */
	boolean cancelled = false;
	private int networkType;
	private String appId;
	private String responseType;
	/**
	 * Application context taken in the constructor; the callbacks use it to reach UserInfoStore.
	 */
	Context appContext;
	/**
	 * Created with no looper argument, so it binds to the looper of the thread that first calls
	 * getInstance; every timeout and dialog task is posted here.
	 */
	Handler handler;
	/**
	 * The pending CancelAutoLoginTask of the latest implicit login; ImplicitLoginListener removes
	 * it when a result arrives first.
	 */
	Runnable timeoutTask;
	/**
	 * Lets only the first successful silent-login token through: reset before each silent request
	 * and set by OnceTokenCallback under a lock.
	 */
	boolean tokenReceived=false;

	private AuthnHelper(Context context){
		Logger.logInfo("", "");
		appContext=context.getApplicationContext();
		handler=new Handler();	
		DeviceInfo deviceInfo = DeviceInfo.getInstance(context);
		subscriberId = deviceInfo.getSubscriberId();	
	}

	public static void prefetchLogin(Context context){
		getInstance(context).preloadLoginData(context);
	}

	/**
	 * Fills the token cache in the background. When the operator type equals MODE_3 and no stored
	 * login token decrypts to a non-empty value, it requests a token that CacheTokenCallback
	 * saves. The caller gets no result.
	 */
	public static void initWithKeys(Context context,String appId,String appKey){
		Logger.logDebug("AuthnHelper","initWap appid:"+appId);
		instance = getInstance(context);
		String  operType=instance.getOperatorType(context);
		if(MODE_3.equals(operType)
				&& TextUtils.isEmpty(decryptStoredToken(context, UserInfoStore.getInstance(context).getLoginToken()))){
			// 没有缓存的令牌时，后台请求并缓存
			int type = NetworkUtils.getNetworkType(context);
			CacheTokenCallback cacheTokenCallback = new CacheTokenCallback(context, operType);
			AuthApi.requestToken(context,"", instance.subscriberId, operType, appId, appKey, extraInfo, type, cacheTokenCallback);
		}
	}

	public void clearLoginCache(Context context){
		AuthApi.clearLoginCache(context);
	}
	
	/**
	 * Returns null both for a missing token and for one that decrypts to the empty string, so
	 * callers need only TextUtils.isEmpty to detect that there is no usable token.
	 */
	private static String decryptStoredToken(Context context, AccessToken accessToken) {
		String tokenForSdk=null;
		if(accessToken!=null){
			tokenForSdk=AuthEncryptUtil.getInstance(context).doDesrypt(accessToken.getEncryptedToken());
			if("".equals(tokenForSdk))
				tokenForSdk=null;
		}
		return tokenForSdk;
	}
	public static void setDebugMode(boolean b){
		DebugSwitch.setDebug(b);
	}
	/**
	 * Double-checked creation of the singleton, locking on the caller's context object.
	 */
	public static AuthnHelper  getInstance(Context context){
		if(instance==null){
			synchronized (context) {
				if(instance==null){
					instance = new AuthnHelper(context);
				}
			}
		}
		return instance;
	}

	/**
	 * Acts only when NetworkUtils.isCmccSim is true. It preloads the login page now and again 5000
	 * ms later through PreloadTask on the handler.
	 */
	private void preloadLoginData(Context context){
		if(NetworkUtils.isCmccSim(context)){
			AuthApi.preloadLoginPage(context);
			handler.postDelayed(new PreloadTask(this, context), 5000);
		}
	}
	private String getOperatorType(Context context) {
		String type=LoginHelper.getLoginType(context);
		return type;
	}
	
	public ResultListener getAuthListener() {
		return authListener;
	}
	/**
	 * showLoginPage: 隐式登录时，是否显示加载提示对话框
	 */
	public void getAccessTokenOnImplicit(Context context, String appid,
			String appkey, boolean showLoginPage,ResultListener resultListener) {
		// With a stored token it answers "000" at once. For operator "3" or "4" it tries that
		// operator's request, with a loading dialog if showLoginPage is set. Any other operator
		// goes straight to the type "5" dialog with auto-show "1".
		Logger.logDebug("AuthnHelper","getAccessTokenOnImplicit authShow:"
				+ showLoginPage + " appid:" + appid);
		final Context context2=  context;
		String appid2=appid;
		String appkey2=appkey;
		boolean authShow=showLoginPage;
		ResultListener listener = resultListener;
		String  operType= getOperatorType(appContext);
		cancelled = false;
		
		// The operator request reports through this wrapper, so a failure can fall back to the
		// dialog login instead of reaching the caller directly.
		ImplicitLoginListener implicitLoginListener = new ImplicitLoginListener(this,authShow, listener, context2, appid2, appkey2);


		AccessToken loginToken = UserInfoStore.getInstance(appContext).getValidToken();
		String tokenForSdk = decryptStoredToken(appContext, loginToken);
		if (!TextUtils.isEmpty(tokenForSdk)) {
			// Example: a stored token decrypting to "abc" gives code "000", token "abc" and the
			// stored unique id, with empty expiry and request id, and the stored account passed as
			// the last argument.
			JSONObject jsObj = AuthRequest.buildTokenResult("000", tokenForSdk, loginToken.getUniqueId(), "", "", loginToken.getAccount());
			listener.onResult(jsObj);
		} else if(operType.equals("-1")){
			listener.onResult(AuthRequest.buildTokenResult("", "", "", "", "", ""));
		}else if(operType.equals("3") ||operType.equals("4")){
			if(authShow){
				loadingDialog = new SelectAllClickListener(context2);
				loadingDialog.show();
			}
			loginWithType(context2, appid2, appkey2,operType,"0" ,implicitLoginListener);
			// The request starts before this timeout is posted. If its result arrives first,
			// ImplicitLoginListener removes timeoutTask. If 6000 ms pass first,
			// CancelAutoLoginTask sets cancelled, so the late result is ignored.
			timeoutTask =new CancelAutoLoginTask(this, authShow, context2, appid2, appkey2, listener);
			handler.postDelayed(timeoutTask, 6000);
		}else{
			loginWithType(context2, appid2, appkey2,"5","1", listener);
		}
	}
	/**
	 * Created only when showLoginPage is true. DismissDialogTask, FallbackLoginTask and
	 * CancelAutoLoginTask each check it for null and visibility before dismissing it.
	 */
	SelectAllClickListener loadingDialog;
	
	
	/**
	 * A stored token is not returned directly here. Its decrypted value, unique id, sso value and
	 * account are passed to LoginHelper.startAuthActivity. Operators "3" and "4" open that
	 * activity even with an empty token. Other operators open it only when the token is non-empty,
	 * and otherwise fall back to the type "5" dialog. The listener is kept in authListener, which
	 * getAuthListener returns.
	 */
	public void getAccessTokenOnDisplay(final Context context, final String appid, final String appkey, ResultListener resultListener){
		Logger.logDebug("AuthnHelper", "getAccessTokenOnDisplay appid:" + appid);
		this.authListener =resultListener;
		final String operType = getOperatorType(appContext);
		AccessToken loginToken = UserInfoStore.getInstance(appContext)
				.getValidToken();
		
		String tokenForSdk = "";
		String uniqueId = "";
		String account = "";
		String ssoEauth = "";
		if (loginToken != null) {
			tokenForSdk = AuthEncryptUtil.getInstance(appContext).doDesrypt(loginToken.getEncryptedToken());
			if (!"".equals(tokenForSdk)) {
				uniqueId = loginToken.getUniqueId();
				ssoEauth = loginToken.getSsoEauth();
				account = loginToken.getAccount();
			} else {
				tokenForSdk = "";
			}
		}

		if(operType.equals("-1")){
			authListener.onResult(AuthRequest.buildTokenResult("", "", "", "", "", ""));
		}else if(operType.equals("3")){
			LoginHelper.startAuthActivity(context, operType, appid, appkey, tokenForSdk, uniqueId, ssoEauth, account);
		}else if(operType.equals("4")){
			LoginHelper.startAuthActivity(context, operType, appid, appkey, tokenForSdk, uniqueId, ssoEauth, account);
		}else if(tokenForSdk != null && !"".equals(tokenForSdk)){
			LoginHelper.startAuthActivity(context, operType, appid, appkey, tokenForSdk, uniqueId, ssoEauth, account);
		}else{
			loginWithType(context, appid, appkey,"5","1",authListener);
		}
	}

	/**
	 * Routes by login type. Types "3" and "4" preload the login page and request a token with the
	 * current network type and subscriber id ("000" when empty); they differ only in that "3"
	 * sends its type as the operator argument and "4" sends an empty one. Type "5" opens the auth
	 * dialog with response type "code". Any other type does nothing, so the listener is never
	 * called. Every path reports through an AccessTokenCallback that saves the login under the
	 * given type.
	 */
	public void loginWithType(Context context, String appid,
			String appkey, String type,String autoShowLoginPage,ResultListener listener) {
			AccessTokenCallback tokenCallback = new AccessTokenCallback(this, listener, type);
		if(type.equals("3")){
			networkType = NetworkUtils.getNetworkType(context);
			AuthApi.preloadLoginPage(appContext);
			DeviceInfo deviceInfo = DeviceInfo.getInstance(appContext);
			String subscriber = deviceInfo.getSubscriberId();
			if("".equals(subscriber)){
				subscriber = "000";
			}
			AuthApi.requestToken(appContext, "", subscriber, type, appid, appkey, extraInfo, networkType, tokenCallback);
		}else if(type.equals("4")){
			networkType = NetworkUtils.getNetworkType(context);
			AuthApi.preloadLoginPage(appContext);
			DeviceInfo deviceInfo = DeviceInfo.getInstance(appContext);
			String subscriber = deviceInfo.getSubscriberId();
			if("".equals(subscriber)){
				subscriber = "000";
			}
			AuthApi.requestToken(appContext, "", subscriber, "", appid, appkey, extraInfo, networkType, tokenCallback);
		}else if(type.equals("5")){
			startAuthActivity(context, appid, appkey, extraInfo, autoShowLoginPage, "code", tokenCallback);
		}
	}
	
	
	/**
	 * Stores the callback, app id and response type in fields. A null app id or redirect url is
	 * reported with status "102". When the context is a finishing Activity, it returns without any
	 * callback. Otherwise it shows a FooterClickListener built from the arguments and
	 * tokenCallback.
	 */
	private void startAuthActivity(final Context context,String appid, String appKey,String redirecturl, String isAutoLogin,
								   String response_type, final TokenCallback tokenCallback){
		this.tokenCallback = tokenCallback;
		if(appid == null){
			this.tokenCallback.onTokenResult(false, "102", "appid is null", null, null, null, null, null, null);
			return;
		}else{
			this.appId = appid;
		}
		if(redirecturl == null){
			this.tokenCallback.onTokenResult(false, "102", "redirecturl is null", null, null, null, null, null, null);
			return;
		}else{
			this.responseType = response_type;
		}
		Logger.logError("","调用 auth登录方式");

		if(context instanceof Activity){
			Logger.logError("","(mContext instanceof Activity isFinishing "+((Activity) context).isFinishing());
			if(((Activity)context).isFinishing()){
				return;
			}
		}

		FooterClickListener dialog = FooterClickListener.create(context, appId, appKey, redirecturl,isAutoLogin, tokenCallback);
		dialog.show();
	}

	/**
	 * Last callback handed to startAuthActivity, which uses it for the null-argument failures.
	 */
	private TokenCallback tokenCallback;

	/**
	 * @return true:可用       false:不可用
	 */
	public boolean isAuthAvailable() {
		return TokenStore.getInstance().isAuthAvailable(appContext);
	}
	
	/**
	 * Uses the same stored-token and "-1" checks as the implicit path, but with no operator
	 * request or timeout. Without a stored token it opens the type "5" dialog with auto-show "0".
	 */
	public void getAccessTokenOnOauth(final Context context, final String appid,
			final String appkey,ResultListener resultListener) {
		Logger.logDebug("AuthnHelper","getAccessTokenOnOuth appid:" + appid);
		
		final String  operType= getOperatorType(appContext);
		cancelled = false;
		AccessToken loginToken = UserInfoStore.getInstance(appContext)
				.getValidToken();
		String tokenForSdk = decryptStoredToken(appContext, loginToken);
		if (!TextUtils.isEmpty(tokenForSdk)) {
			JSONObject jsObj = AuthRequest.buildTokenResult("000", tokenForSdk,
					loginToken.getUniqueId(), "", "", loginToken.getAccount());
			resultListener.onResult(jsObj);
		} else if(operType.equals("-1")){
			resultListener.onResult(AuthRequest.buildTokenResult("", "", "", "", "", ""));
		}else{
			loginWithType(context, appid, appkey,"5","0", resultListener);
		}
	}

	/**
	 * Rejects an empty app id, or an empty or non-digit phone number, with code "102" before any
	 * network call. Otherwise SimpleResultCallback relays the reply's status and data.
	 */
	public void sendSmsCode(String appid, String mobilenumber,ResultListener resultListener) {
		if (TextUtils.isEmpty(appid)) {
			resultListener.onResult(AuthRequest.buildResult("102",""));
		} else if (TextUtils.isEmpty(mobilenumber)) {
			resultListener.onResult(AuthRequest.buildResult("102","手机号码无效"));
		}else if(!TextUtils.isDigitsOnly(mobilenumber)){
			resultListener.onResult(AuthRequest.buildResult("102","手机号码无效"));
		} else {
			SimpleResultCallback callback = new SimpleResultCallback(this,resultListener);
			AuthApi.sendSmsCode(appid, mobilenumber, "",callback);
		}
	}

	/**
	 * 短信验证码登录
	 */
	public void smsCodeLogin(Context context, String appid, String appkey, String mobilenumber, String smscode, ResultListener listener){
		Logger.logDebug("AuthnHelper","smsCodeLogin mobilenumber:"+mobilenumber);
		if (TextUtils.isEmpty(appid)) {
			listener.onResult(AuthRequest.buildResult("102", ""));
		} else if (TextUtils.isEmpty(smscode)) {
			listener.onResult(AuthRequest.buildResult("102", ""));
		} else if (TextUtils.isEmpty(mobilenumber)) {
			listener.onResult(AuthRequest.buildResult("102", "手机号码无效"));
		}else if(!TextUtils.isDigitsOnly(mobilenumber)){
			listener.onResult(AuthRequest.buildResult("102","手机号码无效"));
		} else {
			TokenResultCallback tokenCallback = new TokenResultCallback(this, listener);
			networkType = NetworkUtils.getNetworkType(context);
			// The phone number and SMS code take the argument positions that other calls fill with
			// an empty string and the subscriber id. TokenResultCallback relays the result without
			// saving it.
			AuthApi.requestToken(appContext, mobilenumber, smscode, "", appid, appkey, extraInfo, networkType, tokenCallback);
		}
	}


	// 静默登录：有缓存的令牌时直接返回，否则按运营商类型发起请求
	public void silentLogin(String appid, String appkey, ResultListener listener) {
		Logger.logDebug("AuthnHelper","silentLogin appid:" + appid);

		// Reads the stored token through getLoginToken, whereas the implicit and OAuth paths use
		// getValidToken.
		AccessToken loginToken = UserInfoStore.getInstance(appContext).getLoginToken();
		String tokenForSdk = decryptStoredToken(appContext, loginToken);
		if (!TextUtils.isEmpty(tokenForSdk)) {
			JSONObject jsObj = AuthRequest.buildTokenResult("000", tokenForSdk,loginToken.getUniqueId(), "","", loginToken.getAccount());
			listener.onResult(jsObj);
		} else {
			String  operType= getOperatorType(appContext);
			networkType = NetworkUtils.getNetworkType(appContext);
			// Built before branching and passed only to the follow-up helpers of operators "3" and
			// "4".
			SavingTokenCallback savingTokenCallback = new SavingTokenCallback(this, listener, operType);
			
			if(operType.equals("-1")){
				listener.onResult(AuthRequest.buildTokenResult("", "", "", "", "", ""));
			}else if(operType.equals("3")){
				silentLoginMobile(appid, appkey, listener, networkType, savingTokenCallback);
			}else if(operType.equals("4")) {
				silentLoginFallback(appid, appkey, networkType, savingTokenCallback);
			}else{
				// The message goes in the request-id position of the result.
				listener.onResult(AuthRequest.buildTokenResult("", "", "", "", "非移动号码不能使用", ""));
			}
		}

	}
	/**
	 * Resets tokenReceived, then sends a token request whose OnceTokenCallback reports only the
	 * first success and never a failure. After 5000 ms it runs a CloudBaseAdapter that holds the
	 * saving callback.
	 */
	private void silentLoginMobile(String appid, String appkey,
			ResultListener listener, int networkType,
			TokenCallback savingTokenCallback) {
		tokenReceived =false;
		AuthApi.preloadLoginPage(appContext);
		OnceTokenCallback OnceTokenCallback = new OnceTokenCallback(this, listener);
		AuthApi.requestToken(appContext, "", instance.subscriberId, "", appid, appkey, extraInfo, networkType, OnceTokenCallback);
		handler.postDelayed(new CloudBaseAdapter(this, appid, appkey, networkType, savingTokenCallback), 5000);
	}
	/**
	 * Resets tokenReceived, starts AuthApi.startWapLogin with a BubbleClickListener, and posts a
	 * FooterAnimatorListener to run after 5000 ms. Both get the same request arguments and saving
	 * callback.
	 */
	private void silentLoginFallback(String appid, String appkey,int networkType,
			TokenCallback savingTokenCallback) {
		tokenReceived =false;
		BubbleClickListener a = new BubbleClickListener(this, appid, appkey, networkType, savingTokenCallback);
		AuthApi.startWapLogin(appContext, a);
		FooterAnimatorListener b = new FooterAnimatorListener(this,appid,appkey,networkType,savingTokenCallback);
		handler.postDelayed(b, 5000);
	}
	
	/**
	 * 一键下单，先走静默登录，拿到token再下单
	 */
	public void getAuthnOrder(Context context,final String appid, final String appkey, final String subject,ResultListener listener) {
		Logger.logDebug("AuthnHelper", "getAuthnOrder appid:" + appid + " wabpsub:" + subject);
		// TokenFetchListener receives the silent-login result. On "000" it submits the order, and
		// SelectAllStateListener receives the reply; on any other code it reports to listener
		// directly.
		SelectAllStateListener selectTime = new SelectAllStateListener(this, listener);
		TokenFetchListener loginListener = new TokenFetchListener(this, appid, subject, selectTime, listener);
		silentLogin(appid, appkey, loginListener);
	}

	/**
	 * Each of appid, accessToken and mobile must be non-empty. The first empty one is named in a
	 * "102" result with null extra data. The mobile argument appears as "uniqueId" in both the log
	 * and the error.
	 */
	public void getUserInfo(String appid, String accessToken, String mobile,final ResultListener resultListener) {
		Logger.logDebug("AuthnHelper", "getUserInfo appid:" + appid + " uniqueId:" + mobile);
		if(TextUtils.isEmpty(appid)){
			resultListener.onResult(AuthRequest.buildDataResult("102", "appid is null", null));
		}else if(TextUtils.isEmpty(accessToken)){
			resultListener.onResult(AuthRequest.buildDataResult("102", "accessToken is null", null));
		}else if(TextUtils.isEmpty(mobile)){
			resultListener.onResult(AuthRequest.buildDataResult("102", "uniqueId is null", null));
		} else {
			UserInfoCallback callback = new UserInfoCallback(this,resultListener);
			AuthApi.getUserInfo(appid, accessToken, mobile, callback);
		}
	}

	/**
	 * Same checks as getUserInfo; PushMessageHandler relays the reply.
	 */
	public void getStatusByMobileNumber(String appid, String accessToken,String mobile,final ResultListener resultListener) {
		Logger.logDebug("AuthnHelper", "getStatusByMobileNumber appid:" + appid
				+ " uniqueId:" + mobile);
		if(TextUtils.isEmpty(appid)){
			resultListener.onResult(AuthRequest.buildDataResult("102", "appid is null", null));
		}else if(TextUtils.isEmpty(accessToken)){
			resultListener.onResult(AuthRequest.buildDataResult("102", "accessToken is null", null));
		}else if(TextUtils.isEmpty(mobile)){
			resultListener.onResult(AuthRequest.buildDataResult("102", "uniqueId is null", null));
		} else {
			PushMessageHandler callback = new PushMessageHandler(this,resultListener);
			AuthApi.getStatusByMobileNumber(appid, accessToken, mobile, callback);
		}
	}


	/**
	 * Same checks as getUserInfo; BillResultCallback relays the reply.
	 */
	public void getBillByMobileNumber(final String appid, final String accessToken,
									  final String mobile, final ResultListener resultListener) {
		Logger.logDebug("AuthnHelper", "getBillByMobileNumber appid:" + appid
				+ " uniqueId:" + mobile);
		if(TextUtils.isEmpty(appid)){
			resultListener.onResult(AuthRequest.buildDataResult("102", "appid is null", null));
		}else if(TextUtils.isEmpty(accessToken)){
			resultListener.onResult(AuthRequest.buildDataResult("102", "accessToken is null", null));
		}else if(TextUtils.isEmpty(mobile)){
			resultListener.onResult(AuthRequest.buildDataResult("102", "uniqueId is null", null));
		} else {
			BillResultCallback callback = new BillResultCallback(this,resultListener);
			AuthApi.getBillByMobileNumber(appid, accessToken, mobile, callback);
		}
	}


}
