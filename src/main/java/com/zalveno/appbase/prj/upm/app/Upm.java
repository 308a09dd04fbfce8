/*
 * Drives the UPM device and user session and turns each protocol result into a call on an
 * IUpmCallback. login and renewToken, like the other protocol starters, build a protocol, attach
 * the caller's IUpmCallback as its tag and start it on the shared AppBaseHandler. Results come
 * back through the IAppBaseCallback methods. onProtocolSucceed and onHttpFailed first try one
 * recovery step (re-register or re-login, or renew the token), rerun the same protocol object, and
 * only then hand it to dispatchResult. dispatchResult persists deviceId, token, userKey and
 * related values in Preference and calls the matching callback method. The deviceId, token and
 * userKey fields cache those preference entries and are refilled lazily by their getters.
 */
package com.zalveno.appbase.prj.upm.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.zalveno.appbase.AppBaseHandler;
import com.zalveno.appbase.IAppBaseCallback;
import com.zalveno.appbase.IProtocol;
import com.zalveno.appbase.prj.Protocol;
import com.zalveno.appbase.prj.upm.model.AccountLoginData;
import com.zalveno.appbase.prj.upm.model.AccountRegisterData;
import com.zalveno.appbase.prj.upm.model.BuyGoodData;
import com.zalveno.appbase.prj.upm.model.CapitalAccountOverviewData;
import com.zalveno.appbase.prj.upm.model.ChangePasswordData;
import com.zalveno.appbase.prj.upm.model.CheckADFreeData;
import com.zalveno.appbase.prj.upm.model.CheckLoginStateData;
import com.zalveno.appbase.prj.upm.model.CheckOrderStateData;
import com.zalveno.appbase.prj.upm.model.CheckUserMarketingPlanData;
import com.zalveno.appbase.prj.upm.model.ConsumeQueryData;
import com.zalveno.appbase.prj.upm.model.EnquiryData;
import com.zalveno.appbase.prj.upm.model.LoginData;
import com.zalveno.appbase.prj.upm.model.MarketingPlanData;
import com.zalveno.appbase.prj.upm.model.ModelBase;
import com.zalveno.appbase.prj.upm.model.PlayMediaStateData;
import com.zalveno.appbase.prj.upm.model.PrePaymentData;
import com.zalveno.appbase.prj.upm.model.RechargeCardData;
import com.zalveno.appbase.prj.upm.model.RegisterData;
import com.zalveno.appbase.prj.upm.model.SyncAccountData;
import com.zalveno.appbase.prj.upm.model.TokenRenewData;
import com.zalveno.appbase.prj.upm.model.UserLoginData;
import com.zalveno.appbase.prj.upm.model.UserRegisterData;
import com.zalveno.appbase.prj.upm.model.VerifyCodeData;
import com.zalveno.appbase.prj.upm.protocol.AccountLogin;
import com.zalveno.appbase.prj.upm.protocol.AccountRegister;
import com.zalveno.appbase.prj.upm.protocol.BuyGood;
import com.zalveno.appbase.prj.upm.protocol.CapitalAccountOverview;
import com.zalveno.appbase.prj.upm.protocol.CheckADFree;
import com.zalveno.appbase.prj.upm.protocol.CheckLoginState;
import com.zalveno.appbase.prj.upm.protocol.CheckOrderState;
import com.zalveno.appbase.prj.upm.protocol.CheckUserMarketingPlan;
import com.zalveno.appbase.prj.upm.protocol.ConsumeQuery;
import com.zalveno.appbase.prj.upm.protocol.Enquiry;
import com.zalveno.appbase.prj.upm.protocol.GetAllMarketingPlan;
import com.zalveno.appbase.prj.upm.protocol.GetPartMarketingPlan;
import com.zalveno.appbase.prj.upm.protocol.IRequreDeviceId;
import com.zalveno.appbase.prj.upm.protocol.IRequreToken;
import com.zalveno.appbase.prj.upm.protocol.IRequreUserKey;
import com.zalveno.appbase.prj.upm.protocol.IUpmProtocolConfig;
import com.zalveno.appbase.prj.upm.protocol.Login;
import com.zalveno.appbase.prj.upm.protocol.PlayMediaState;
import com.zalveno.appbase.prj.upm.protocol.PrePayment;
import com.zalveno.appbase.prj.upm.protocol.ProtocolBase;
import com.zalveno.appbase.prj.upm.protocol.RechargeCard;
import com.zalveno.appbase.prj.upm.protocol.Register;
import com.zalveno.appbase.prj.upm.protocol.ResetPassword;
import com.zalveno.appbase.prj.upm.protocol.SyncAccount;
import com.zalveno.appbase.prj.upm.protocol.TokenRenew;
import com.zalveno.appbase.prj.upm.protocol.UserLogin;
import com.zalveno.appbase.prj.upm.protocol.UserRegister;
import com.zalveno.appbase.prj.upm.protocol.VerifyCode;
import com.zalveno.appbase.utils.Log;
import com.zalveno.appbase.utils.NetUtils;
import com.zalveno.appbase.utils.Preference;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

/**
 * UPM的服务类，负责终端注册、登录、续Token，并把协议结果分发给回调。
 * */
public class Upm implements IAppBaseCallback {
	private static final String TAG = "Upm";
	/**
	 * Preference keys. Token, userKey and deviceId are both written and read back through the
	 * getters. The encryptV, public key, username, message code, uid, phone and password entries
	 * are only written by this class.
	 */
	private static final String KEY_TOKEN = "KEY_TOKEN";
	private static final String KEY_USERKEY = "KEY_USERKEY";
	private static final String KEY_ENCRYPTV = "KEY_ENCRYPTV";
	private static final String KEY_DEVICE_ID = "KEY_DEVICE_ID";
	private static final String KEY_PUBLICKEY = "KEY_PUBLICKEY";
	private static final String KEY_USERNAME = "KEY_USERNAME";
	private static final String KEY_MESSAGE_CODE = "KEY_MESSAGE_CODE";
	private static final String KEY_UID = "KEY_UID";
	private static final String KEY_PHONE = "KEY_PHONE";
	private static final String KEY_PASSWORD = "KEY_PASSWORD";
	/**
	 * UPM的回调接口，提供给UPM的服务类。
	 * */
	public interface IUpmCallback {
		/**
		 * 登录完成后的回调，主要是给业务系统提供加密用的公钥信息。<br>
		 * 终端注册失败且不再重试时，也会以失败结果回调本方法。
		 * 
		 * @param success 登录成功或失败。
		 * @param encryptV 加密参数V。
		 * @param publicKey 服务器公钥。
		 * @param code 错误代码。
		 * @param description 错误描述。
		 * */
		void onLogin(boolean success, String encryptV, String publicKey, int code, String description);

		/**
		 * 注册完成后的回调，主要是给业务系统提供加密用的deviceId信息。一般不用理
		 * 
		 * @param success true注册成功，false注册失败。
		 * @param deviceId 当前设备注册完后在服务器上的id，未注册成功时为空字串。
		 * @param code  错误代码
		 * @param description 错误描述
		 * */
		void onRegister(boolean success, String deviceId, int code, String description);
		
		/**
		 * 
		 * @return true 失败后继续重试；false失败后不重试。
		 * */
		boolean shouldRetry();
		
		/**
		 * 自动续Token失败时调用。
		 * @param handler 执行协议用的handler。
		 * @param protocol  调用方的协议对象。
		 * @return true 表示由调用方自行处理；false 表示由UPM把失败结果回调给调用方。
		 * */
		boolean onHandleExpiredToken(AppBaseHandler handler, IProtocol protocol);

		/**
		 * 注册服务。
		 * 
		 * @param success 注册成功或失败。
		 * @param data 注册接口的请求数据，包含请求的数据返回的code码
		 */
		void onUserRegister(boolean success, UserRegisterData data);

		/**
		 * 预支付服务
		 * 
		 * @param success true|false
		 * @param data  PrePaymentData
		 * {@link PrePaymentData}
		 */
		void onPrePayment(boolean success, PrePaymentData data);


		/**
		 * 续用户的会话token。
		 * @param success
		 * @param data
		 */
		void onTokenRenew(boolean success, TokenRenewData data);

		/**
		 * 此接口用于检查用户是否在广告服务剩余免广告时间。
		 * @param success
		 * @param data
		 */
		void onCheckADFree(boolean success, CheckADFreeData data);

		/**
		 * 账号登录服务。
		 * @param _Success
		 * @param data
		 */
		void onAccountLogin(boolean _Success ,AccountLoginData data);


		/**
		 * 账号注册服务。
		 * @param _Success
		 * @param data
		 */
		void onAccountRegister(boolean _Success , AccountRegisterData data);

		/**
		 * 账号同步服务。
		 * @param _Success
		 * @param data
		 */
		void onSyncAccount(boolean _Success , SyncAccountData data);

		/**
		 * Login服务。
		 * 
		 * @param success 登录成功或失败。
		 * @param data 登录接口的请求数据，包含请求的数据返回的code码。
		 */
		void onUserLogin(boolean success, UserLoginData data);

		/**
		 * 验证码服务。
		 * 
		 * @param success 获取验证码成功或失败。
		 * @param data 获取验证码接口的请求数据，包含请求的数据返回的code码。
		 */
		void onVerifyCode(boolean success, VerifyCodeData data);

		/**
		 * 检查登录状态服务。
		 * 
		 * @param success 检查登录状态成功或失败。
		 * @param data 登录状态数据，包含请求的数据返回的code码。
		 */
		void onCheckLoginState(boolean success, CheckLoginStateData data);

		/**
		 * 找回密码服务。
		 * 
		 * @param success 找回密码成功或失败。
		 * @param data 密码数据，包含请求的数据返回的code码。
		 */
		void onResetPassword(boolean success, ChangePasswordData data);

		/**
		 * 询价结果回调。
		 *
		 * @param success 询价成功或失败。
		 * @param price 价格。
		 * @param planId 计划编码。
		 * @param code 错误代码。
		 * @param description 错误描述。
		 */
		@Deprecated
		void onEnquiry(boolean success, double price, String planId, int code, String description);

		/**
		 * 
		 * 询价结果回调
		 * @param isSuccess true 接口返回成功 false 接口返回失败
		 * @param data  EnquiryData询价接口的请求数据
		 */
		void onEnquiryResult(boolean isSuccess, EnquiryData data);

		/**
		 * 充值卡服务。
		 * 
		 * @param success 充值卡支付成功或失败。
		 * @param data 充值数据，包含请求的数据返回的code码。
		 */
		void onRechargeCard(boolean success, RechargeCardData data);

		/**
		 * 消费记录查询服务。
		 * 
		 * @param success 消费记录查询成功或失败。
		 * @param data 消费记录数据，包含请求的数据返回的code码。
		 */
		void onConsumeQuery(boolean success, ConsumeQueryData data);

		/**
		 * 获取帐户余额服务。
		 * 
		 * @param success 获取帐户余额成功或失败。
		 * @param data 帐户余额数据，包含请求的数据返回的code码。
		 */
		void onCapitalAccountOverview(boolean success, CapitalAccountOverviewData data);

		/**
		 * 用户账号权限服务。
		 * 
		 * @param success 检查用户账号权限成功或失败。
		 * @param data 用户账号权限数据，包含请求的数据返回的code码。
		 */
		void onCheckUserMarketingPlan(boolean success, CheckUserMarketingPlanData data);

		/**
		 * 正在营销计划服务。
		 * 
		 * @param success 获取正在营销计划成功或失败。
		 * @param data 正在营销计划数据，包含请求的数据返回的code码。
		 */
		void onPartMarketingPlan(boolean success, MarketingPlanData data);

		/**
		 * 全部营销计划服务。
		 * 
		 * @param success 获取全部营销计划成功或失败。
		 * @param data 全部营销计划数据，包含请求的数据返回的code码。
		 */
		void onAllMarketingPlan(boolean success, MarketingPlanData data);

		/**
		 * 金融购买服务。
		 * 
		 * @param success 购买成功或失败。
		 * @param data 购买数据，包含请求的数据返回的code码。
		 */
		void onBuyGood(boolean success, BuyGoodData data);

		/**
		 * 订单状态查询服务。
		 * 
		 * @param success 订单状态查询成功或失败。
		 * @param data 请求的数据返回的code码。
		 */
		void onCheckOrderState(boolean success, CheckOrderStateData data);

		/**
		 * 场景授权查询服务。
		 * 
		 * @param success 场景授权查询成功或失败。
		 * @param data 请求的数据返回的code码。
		 */
		void onPlayMediaState(boolean success, PlayMediaStateData data);
	}
	
	/**
	 * UPM服务类回调用的Adapter，所有回调默认为空实现，shouldRetry默认只允许两次重试。<br>
	 * client可以按照自己的错误处理方法定制子类。
	 * 
	 * @see IUpmCallback#onLogin
	 * */
	public static class UpmCallbackAdapter implements IUpmCallback {
		/**
		 * Empty default. The anonymous adapters in the recovery methods override only onLogin or
		 * onTokenRenew and inherit every other no-op.
		 */
		@Override
		public void onLogin(boolean success, String encryptV, String publicKey, int code, String description) {
		}

		@Override
		public void onRegister(boolean success, String deviceId, int code, String description) {
		}

		/**
		 * The counter belongs to one adapter instance and is shared by every recovery path that
		 * consults it. Each shouldRetry call consumes one unit: starting from 3, the calls return
		 * true, true, false. That allows two retries in total.
		 */
		private int retriesLeft = 3;
		@Override
		public boolean shouldRetry() {
			// The decrement happens before the test, so calls after the limit keep lowering the
			// counter and keep returning false.
			retriesLeft--;
			return retriesLeft > 0;
		}

		/**
		 * Returning false makes renewExpiredToken pass the original expired result to
		 * dispatchResult, so the caller sees code 12 in its normal onXXXX callback.
		 */
		@Override
		public boolean onHandleExpiredToken(AppBaseHandler handler, IProtocol protocol) {
			Log.error(TAG, "handleExpiredToken's been ignored, client should check the onXXXX callbacks for expiration code "
							+ 12 + ". " + protocol);
			return false;
		}

		@Override
		public void onUserRegister(boolean success, UserRegisterData data) {
		}

		@Override
		public void onUserLogin(boolean success, UserLoginData data) {
		}

		@Override
		public void onVerifyCode(boolean success, VerifyCodeData data) {
		}

		@Override
		public void onCheckLoginState(boolean success, CheckLoginStateData data) {
		}

		@Override
		public void onPrePayment(boolean _isSuccess, PrePaymentData data) {
		}


	    @Override
	    public void onRechargeCard(boolean success, RechargeCardData data) {

	    }

		@Override
		public void onEnquiryResult(boolean isSuccess, EnquiryData data) {
		}

		@Override
		public void onResetPassword(boolean success, ChangePasswordData data) {
		}

		@Override
		public void onConsumeQuery(boolean success, ConsumeQueryData data) {
		}

		@Override
		public void onCapitalAccountOverview(boolean success, CapitalAccountOverviewData data) {
		}

		@Override
		public void onPartMarketingPlan(boolean success, MarketingPlanData data) {
		}

		@Override
		public void onAllMarketingPlan(boolean success, MarketingPlanData data) {
		}

		@Override
		public void onCheckUserMarketingPlan(boolean success, CheckUserMarketingPlanData data) {
		}

		@Override
		public void onBuyGood(boolean success, BuyGoodData data) {
		}

		@Override
		public void onCheckOrderState(boolean success, CheckOrderStateData data) {
		}

		@Override
		public void onPlayMediaState(boolean success, PlayMediaStateData data) {
		}

		@Override
		public void onTokenRenew(boolean success, TokenRenewData data) {
		}

		@Override
		public void onCheckADFree(boolean success, CheckADFreeData data) {
		}

		@Override
		public void onAccountLogin(boolean _Success, AccountLoginData data) {

		}

		@Override
		public void onAccountRegister(boolean _Success, AccountRegisterData data) {

		}

		@Override
		public void onSyncAccount(boolean _Success, SyncAccountData data) {

		}

		@Override
		@Deprecated
		public void onEnquiry(boolean success, double price, String planId, int code, String description) {

		}
	}
	
	/**
	 * Used only to fill the Register request. If the package manager cannot find this app's own
	 * package, null is passed on as the app name.
	 */
	private String getAppName(Context context) {
		PackageManager pm = context.getPackageManager();
		try {
			PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
			return info.applicationInfo.loadLabel(pm).toString();
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/**
	 * Same lookup as getAppName but yields versionName; it returns null on NameNotFoundException.
	 */
	private String getVersionName(Context context) {
		PackageManager pm = context.getPackageManager();
		try {
			PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
			return info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
	
	/**
	 * Returns total RAM in kB from the first line of /proc/meminfo. If the file is missing, an IO
	 * error occurs, or the line lacks a ':' before the first 'k', the result stays 0.
	 */
	private long getTotalMemory() {
		long size = 0;
		BufferedReader reader = null;
		try {
			// The reader buffer is only 8 characters. readLine still returns the whole line; it
			// just refills the buffer more often.
			reader = new BufferedReader(
					new FileReader("/proc/meminfo"),
					8
			);
    	    String memInfo = reader.readLine();
    	    if (memInfo != null) {
    	        // This trick only works because we know the format of the line
    	        // is "MemTotal:       111924 kB". We just strip off the non-digit
    	        // characters, leaving the number of kB.
    	        int start = memInfo.indexOf(':');
    	        // Example: for "MemTotal:       111924 kB", start is 8 and end is the index of the
    	        // 'k' in "kB". The text between them trims to "111924", and size becomes 111924.
    	        int end = memInfo.indexOf('k');
    	        // Requiring ':' before 'k' keeps substring from throwing on a line of an
    	        // unexpected shape; such a line leaves size at 0.
    	        if (start >= 0 && start < end) {
    	            memInfo = memInfo.substring(start + 1, end).trim();
    	            size = Integer.parseInt(memInfo);
    	        }
    	    }
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// we assume a size of 0 on error
		}
		catch (IOException e) {
			e.printStackTrace();
			// we assume a size of 0 on error
		}
		finally {
			// Closing in finally releases the file on both the success and the error paths; a
			// close failure is only printed.
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return size;
	}
	
	/**
	 * Context and config are passed to every protocol this class builds. Handler is the executor
	 * that every protocol here is started on.
	 */
	private Context context;
	private IUpmProtocolConfig config;
	private AppBaseHandler handler;
    private Preference preference;
	
	/**
	 * In-memory copies of the persisted values. An empty or null field makes the matching getter
	 * re-read Preference. The setters write Preference and the field together.
	 */
	private String deviceId;
	private String token;
	private String userKey;
	
	/**
	 * Reported identifiers. appId and channelId go only into the Register request; appKey goes
	 * only into the Login request.
	 */
	private String appId;
	private String appKey;
	private String channelId;
	
	/**
	 * UPM服务类默认构造
	 * @param context 上下文
	 * @param config UPM协议层专用协议配置实现
	 * @param handler 执行协议用的handler
	 * @param appId 注册终端时上报的标识
	 * @param appKey 登录时上报的标识
	 * @param channelId 注册终端时上报的标识
	 * @param preference 保存deviceId、token等信息的持久层
	 * */
	public Upm(Context context,
			IUpmProtocolConfig config,
			AppBaseHandler handler, String appId, String appKey, String channelId,Preference preference) {
		// No I/O happens here. Stored identifiers load lazily on the first getter call, so
		// constructing the object does not touch Preference.
		this.context = context;
		this.config = config;
		this.handler = handler;
		this.preference = preference;
		
		this.appId = appId;
		this.appKey = appKey;
		this.channelId = channelId;
	}
	
	@SuppressLint("NewApi")
	private void registerDevice(IUpmCallback callback) {
		Register register = new Register(context, config);
		register.withDevice(Build.DEVICE);
		register.withMemSize(getTotalMemory());
		register.withChip(Build.BOARD);
		// The wifi-MAC and eth0-MAC slots carry channelId and appId, not hardware addresses.
		register.withWifiMac(channelId);
		register.withEth0Mac(appId);
		register.withCpuSerial(Build.CPU_ABI);
		register.withAndroidV(Build.VERSION.RELEASE);
		register.withAppName(getAppName(context));
		register.withAppV(getVersionName(context));
		register.withManufacturer(Build.MANUFACTURER);
		register.withRegisterIp(NetUtils.getIpAddress(true));
		// The tag is the only link from the response back to the caller. Every handler in this
		// class recovers the callback with getTag.
		register.setTag(callback);
		register.start(handler);
	}
	
	/**
	 * Recovers when a business protocol succeeded while no deviceId is stored. The login call
	 * registers first, since deviceId is empty, then logs in. Only after both does the anonymous
	 * onLogin run. Returning true tells onProtocolSucceed that the result is being handled
	 * asynchronously.
	 */
	private boolean reloginForDeviceId(final IProtocol protocol) {
		// The cast assumes every protocol reaching this class extends Protocol and carries an
		// IUpmCallback, or null, as its tag.
		final IUpmCallback callback = (IUpmCallback)((Protocol)protocol).getTag();
		// shouldRetry is tested last, so the retry budget is spent only when every other condition
		// already calls for a re-login.
		if (!(protocol instanceof Register)
				&& !(protocol instanceof Login)
				&& TextUtils.isEmpty(getDeviceId())
				&& callback != null && callback.shouldRetry()) {
			Log.error(TAG, "we got empty deviceId, let's re-login to get the new deviceId. " + protocol);
			// The anonymous adapter has its own retry counter of 3. Register and Login retries
			// inside this re-login therefore do not consume the original caller's budget.
			login(new UpmCallbackAdapter() {
				@Override
				public void onLogin(boolean success, String encryptV, String publicKey, int code, String description) {
					super.onLogin(success, encryptV, publicKey, code, description);
					if (success) {
						// Only the deviceId is refreshed before the rerun. Token and userKey on
						// the protocol stay as they were.
						if (protocol instanceof IRequreDeviceId) {
							((IRequreDeviceId) protocol).setDeviceId(getDeviceId());
						}
						Log.error(TAG, "auto re-login succeed, let's re-execute the protocol. " + protocol);
						// The same protocol object is restarted, so its next result comes back
						// through onProtocolSucceed and runs these checks again. The caller's
						// shouldRetry bounds how often that can repeat.
						protocol.start(handler);
					}
					else {
						Log.verbose(TAG, "auto re-login failed! " + protocol);
						// On failure the original response, which was a protocol-level success
						// with an empty deviceId, is delivered as-is.
						dispatchResult(protocol);
					}
				}
			});
			return true;
		}
		return false;
	}
	
	/**
	 * Recovers when encryption is on and the server reports response version "0". A new login
	 * replaces the stored encryptV and public key through the Login branch of dispatchResult, and
	 * then the protocol reruns.
	 */
	private boolean reloginForPublicKey(final IProtocol protocol) {
		final IUpmCallback callback = (IUpmCallback)((Protocol)protocol).getTag();
		if (!config.isPlainText()
				&& !(protocol instanceof Register)
				&& !(protocol instanceof Login)
				&& !(protocol instanceof SyncAccount)
				&& "0".equals(((ProtocolBase)protocol).getResponseVersion())
				&& callback != null && callback.shouldRetry()) {
			Log.error(TAG, "we got V==0 from server, let's re-login to get the new public key. " + protocol);
			login(new UpmCallbackAdapter() {
				@Override
				public void onLogin(boolean success, String encryptV, String publicKey, int code, String description) {
					super.onLogin(success, encryptV, publicKey, code, description);
					if (success) {
						if (protocol instanceof IRequreDeviceId) {
							((IRequreDeviceId) protocol).setDeviceId(getDeviceId());
						}
						Log.error(TAG, "auto re-login succeed, let's re-execute the protocol. " + protocol);
						protocol.start(handler);
					}
					else {
						Log.verbose(TAG, "auto re-login failed! " + protocol);
						dispatchResult(protocol);
					}
				}
			});
			return true;
		}
		return false;
	}

	/**
	 * Handles business code 12 by renewing the token and rerunning the protocol. TokenRenew itself
	 * is excluded, so a renewal that answers 12 goes to dispatchResult instead of renewing again.
	 */
	private boolean renewExpiredToken(final IProtocol protocol) {
		final IUpmCallback callback = (IUpmCallback)((Protocol)protocol).getTag();
		// code 12: the token has expired
		if (12 == ((ModelBase) protocol.getData()).getCode()
				&& !(protocol instanceof TokenRenew)
				&& callback != null && callback.shouldRetry()) {
			Log.error(TAG, "we got expired token, let's renew it. " + protocol);
			// The renewal result arrives through the TokenRenew branch of dispatchResult, which
			// has already stored the new token and userKey when this onTokenRenew runs.
			renewToken(new UpmCallbackAdapter() {
				@Override
				public void onTokenRenew(boolean success, TokenRenewData data) {
					// Success here also covers code 120. In that case the stored token and userKey
					// were not replaced, and the rerun uses the values already held.
					if (success) {
						// Only protocols implementing these interfaces get the fresh credentials.
						// Others rerun with the values they already carry.
						if (protocol instanceof IRequreUserKey) {
							((IRequreUserKey) protocol).setUserKey(getUserKey());
						}
						if (protocol instanceof IRequreToken) {
							((IRequreToken) protocol).setToken(getToken());
						}
						Log.error(TAG, "auto-renew succeed, let's re-execute the protocol. " + protocol);
						protocol.start(handler);
					}
					else {
						Log.verbose(TAG, "auto-renew failed! " + protocol);
						// The original caller decides. Returning true means the caller takes over;
						// false delivers the original code-12 result through dispatchResult.
						if (callback != null && !callback.onHandleExpiredToken(handler, protocol)) {
							dispatchResult(protocol);
						}
					}
				}
			});
			return true;
		}
		return false;
	}
	
	/**
	 * Handles HTTP status 470 or 471, which onHttpFailed logs as crypt failures, by logging in
	 * again to refresh the encryption parameters and rerunning the protocol.
	 */
	private boolean reloginOnCryptError(final IProtocol protocol) {
		final IUpmCallback callback = (IUpmCallback)((Protocol)protocol).getTag();
		if (!(protocol instanceof Register)
				&& !(protocol instanceof Login)
				&& (470 == protocol.statusCode()
						|| 471 == protocol.statusCode())
				&& callback != null && callback.shouldRetry()) {
			Log.error(TAG, "we got " + protocol.statusCode() + " from server, let's re-login to get the new public key. " + protocol);
			login(new UpmCallbackAdapter() {
				@Override
				public void onLogin(boolean success, String encryptV, String publicKey, int code, String description) {
					super.onLogin(success, encryptV, publicKey, code, description);
					if (success) {
						if (protocol instanceof IRequreDeviceId) {
							((IRequreDeviceId) protocol).setDeviceId(getDeviceId());
						}
						Log.error(TAG, "auto re-login succeed, let's re-execute the protocol. " + protocol);
						protocol.start(handler);
					}
					else {
						Log.verbose(TAG, "auto re-login failed! " + protocol);
						// This path began as an HTTP failure, so a failed re-login reports through
						// onProtocolFailed rather than dispatchResult, matching what onHttpFailed
						// would have done.
						onProtocolFailed(protocol);
					}
				}
			});
			return true;
		}
		return false;
	}
	
	/**
	 * Routes a finished protocol to its callback method by runtime type, and the first matching
	 * branch wins. A protocol type not listed here produces no callback. Each branch also updates
	 * the persisted session state its result implies.
	 */
	private void dispatchResult(IProtocol protocol) {
		IUpmCallback callback = (IUpmCallback)((Protocol)protocol).getTag();
		if (protocol instanceof Register) {
			RegisterData data = (RegisterData)protocol.getData();
			// Registration counts as successful for code 0 or 130, but only if the response also
			// carries a non-empty deviceId.
			boolean success = (0 == data.getCode() || 130 == data.getCode());
			if (success) {
				setDeviceId(data.getDeviceId());
				if (TextUtils.isEmpty(getDeviceId())) {
					success = false;
					Log.verbose(TAG, "RegisterData.getDeviceId() is Empty!");
				}
				else {
					// On success the caller gets onRegister(true), and the same callback is then
					// passed to login. A full login from scratch therefore produces onRegister
					// followed later by onLogin.
					if (callback != null) {
						callback.onRegister(true, getDeviceId(), data.getCode(), data.getDescription());
					}
					login(callback);
					return;
				}
			}
			// Every failure clears the stored deviceId. A retry through login with an empty
			// deviceId re-registers; otherwise the caller gets both onRegister(false) and
			// onLogin(false) with the server's code.
			setDeviceId("");
			if (callback != null) {
				if (callback.shouldRetry()) {
					Log.error(TAG, "register failed, let's try register one more time.");
					login(callback);
				}
				else {
					callback.onRegister(false, getDeviceId(), data.getCode(), data.getDescription());
					callback.onLogin(false, null, null, data.getCode(), data.getDescription());
				}
			}
		}
		else if (protocol instanceof Login) {
			LoginData data = (LoginData)protocol.getData();
			boolean success = (0 == data.getCode());
			
			// A successful login stores encryptV and the public key. A failed one clears them and
			// the deviceId, so the next login call starts again from device registration.
			if (success) {
				preference.putString(KEY_ENCRYPTV, data.getEncryptV());
				preference.putString(KEY_PUBLICKEY, data.getPublicKey());
			}
			else {
				preference.putString(KEY_ENCRYPTV, "");
				preference.putString(KEY_PUBLICKEY, "");
				setDeviceId("");
			}
			if (callback != null) {
				// While retries remain, a failure produces no onLogin call. onLogin fires once,
				// with either the success or the final failure.
				if (!success && callback.shouldRetry()) {
					Log.error(TAG, "login failed, let's try login one more time.");
					// 这个分支回调不到业务层业务层应该有超时处理状态
					login(callback);
				}
				else {
					callback.onLogin(success, data.getEncryptV(), data.getPublicKey(), data.getCode(), data.getDescription());
				}
			} 
		}
		else if (protocol instanceof Enquiry) {
			EnquiryData data = (EnquiryData)protocol.getData();
			if(callback!=null) {
				// Both the deprecated callback and its replacement are called for every Enquiry
				// result, with success meaning code 0.
				callback.onEnquiry(data.getCode()==0, data.getPrice(), data.getPlanId(), data.getCode(), data.getDescription());
				callback.onEnquiryResult(data.getCode()==0,data);
			}
		}
		else if (protocol instanceof UserRegister) {
			UserRegisterData data = (UserRegisterData)protocol.getData();
			boolean success = (0 == data.getCode());

			// Token and userKey are overwritten even on failure. A failed registration therefore
			// leaves the session credentials empty.
			setToken(success ? data.getToken() : "");
			setUserKey(success ? data.getUserKey() : "");
			String expireTime = (success ? data.getExpireTime() : "");

			// The phone and password persisted are the ones sent in the request; uid is cleared so
			// the stored identity matches this phone account.
			if (success) {
				setPhone(((UserRegister) protocol).getPhone());
				setPassword(((UserRegister) protocol).getPasswd());
				setUid("");
			}

			if(callback!=null){
				callback.onUserRegister(success, data);
			}
		}

		else if (protocol instanceof UserLogin) {
			UserLoginData data = (UserLoginData)protocol.getData();
			boolean success = (0 == data.getCode());
			// Like UserRegister, a failed login clears token and userKey. A success also persists
			// phone and password from the request and clears uid, username and message code.
			setToken(success ? data.getToken() : "");
			setUserKey(success ? data.getUserKey() : "");
			String expireTime = (success ? data.getExpireTime() : "");

			if (success) {
				setPhone(((UserLogin) protocol).getPhone());
				setPassword(((UserLogin) protocol).getPasswd());
				setUid("");
				setUsername("");
				setMessageCode("");
			}

			if(callback!=null){
				callback.onUserLogin(success, data);
			}
		}

		else if (protocol instanceof VerifyCode) {
			VerifyCodeData data = (VerifyCodeData)protocol.getData();
			boolean success = (0 == data.getCode());
			if(callback!=null){
				callback.onVerifyCode(success, data);
			}
		}
		else if (protocol instanceof CheckLoginState) {
			CheckLoginStateData data = (CheckLoginStateData)protocol.getData();
			boolean success = (0 == data.getCode());

			setToken(success ? data.getToken() : "");
			setUserKey(success ? data.getUserKey() : "");
			String expireTime = (success ? data.getExpireTime() : "");

			// Username is cleared first and then restored only from a non-empty server value. A
			// missing name therefore leaves it empty, never keeping an older one.
			setUsername("");

			if (success) {
				setPhone("");
				// Uid and message code come from the request fields, not the response. Phone is
				// cleared so the stored identity reflects this check.
				setUid(((CheckLoginState) protocol).getUid());
				setMessageCode(((CheckLoginState) protocol).getCommand());
				if (!TextUtils.isEmpty(data.getUserName())) {
					setUsername(data.getUserName());
				}
			}
			if(callback!=null){
				callback.onCheckLoginState(success, data);
			}
		}
		else if (protocol instanceof ResetPassword) {
			ChangePasswordData data = (ChangePasswordData)protocol.getData();
			boolean success = (0 == data.getCode());
			// The stored password changes only when the server accepts the reset.
			if (success) {
				setPassword(((ResetPassword) protocol).getNewPassword());
			}
			if(callback!=null){
				callback.onResetPassword(success, data);
			}
		}


		else if (protocol instanceof RechargeCard) {
			RechargeCardData data = (RechargeCardData)protocol.getData();
			boolean success = (0 == data.getCode());
			if(callback!=null){
				callback.onRechargeCard(success, data);
			}
		}

		else if (protocol instanceof ConsumeQuery) {
			ConsumeQueryData data = (ConsumeQueryData)protocol.getData();
			boolean success = (0 == data.getCode());
			if(callback!=null){
				callback.onConsumeQuery(success, data);
			}
		}
		else if (protocol instanceof CapitalAccountOverview) {
			CapitalAccountOverviewData data = (CapitalAccountOverviewData)protocol.getData();
			boolean success = (0 == data.getCode());
			if(callback!=null){
				callback.onCapitalAccountOverview(success, data);
			}
		}
		else if (protocol instanceof GetPartMarketingPlan) {
			MarketingPlanData data = (MarketingPlanData)protocol.getData();
			boolean success = (0 == data.getCode());
			if(callback!=null){
				callback.onPartMarketingPlan(success, data);
			}
		}
		else if (protocol instanceof GetAllMarketingPlan) {
			MarketingPlanData data = (MarketingPlanData)protocol.getData();
			boolean success = (0 == data.getCode());
			if(callback!=null){
				callback.onAllMarketingPlan(success, data);
			}
		}
		else if (protocol instanceof BuyGood) {
			BuyGoodData data = (BuyGoodData)protocol.getData();
			boolean success = (0 == data.getCode());
			if(callback!=null){
				callback.onBuyGood(success, data);
			}
		}
		else if (protocol instanceof CheckOrderState) {
			CheckOrderStateData data = (CheckOrderStateData)protocol.getData();
			boolean success = (0 == data.getCode());
			if(callback!=null){
				callback.onCheckOrderState(success, data);
			}
		}
		else if (protocol instanceof PlayMediaState) {
			PlayMediaStateData data = (PlayMediaStateData)protocol.getData();
			boolean success = (0 == data.getCode());
			if(callback!=null){
				callback.onPlayMediaState(success, data);
			}
		}
		else if (protocol instanceof CheckUserMarketingPlan) {
			CheckUserMarketingPlanData data = (CheckUserMarketingPlanData)protocol.getData();
			boolean success = (0 == data.getCode());
			if(callback!=null){
				callback.onCheckUserMarketingPlan(success, data);
			}
		}
		else if (protocol instanceof TokenRenew) {
			TokenRenewData data=(TokenRenewData)protocol.getData();
			boolean success = (0 == data.getCode());
			// Only code 0 replaces token and userKey. Code 120 is reported to the callback as
			// success without touching the stored credentials.
			if(success) {
				setToken(data.getToken());
				setUserKey(data.getUserKey());
			}

			boolean expire = (120 == data.getCode());

			if(callback!=null){
				callback.onTokenRenew(success||expire,data);
			}
		}
		else if (protocol instanceof CheckADFree) {
			CheckADFreeData data=(CheckADFreeData)protocol.getData();
			boolean success = (0 == data.getCode());
			if(callback!=null){
				callback.onCheckADFree(success,data);
			}
		}
		else if (protocol instanceof AccountLogin) {
			AccountLoginData data=(AccountLoginData)protocol.getData();
			boolean success = (0 == data.getCode());
			if(callback!=null){
				callback.onAccountLogin(success,data);
			}
		}

		else if (protocol instanceof AccountRegister) {
			AccountRegisterData data=(AccountRegisterData)protocol.getData();
			boolean success = (0 == data.getCode());
			if(callback!=null){
				callback.onAccountRegister(success,data);
			}
		}


		else if (protocol instanceof SyncAccount) {
			SyncAccountData data=(SyncAccountData)protocol.getData();
			boolean success = (0 == data.getCode());

			// SyncAccount, like the user login flows, clears token and userKey when it fails.
			setToken(success ? data.getToken() : "");
			setUserKey(success ? data.getUserKey() : "");

			if(callback!=null){
				callback.onSyncAccount(success,data);
			}
		}


		else if (protocol instanceof PrePayment) {
			PrePaymentData data=(PrePaymentData)protocol.getData();
			// PrePayment treats code 519 as success as well as 0.
			boolean success = (0 == data.getCode() || 519 == data.getCode());

			if(callback!=null){
				callback.onPrePayment(success,data);
			}
		}


	}
	
	/**
	 * @see com.zalveno.appbase.IAppBaseCallback#onProtocolSucceed(com.zalveno.appbase.IProtocol)
	 */
	@Override
	public void onProtocolSucceed(IProtocol protocol) {
		// Recovery checks run in a fixed order: missing deviceId, then public-key version, then
		// expired token. At most one fires per response. For example, a response with an empty
		// deviceId and code 12 first triggers a re-login; if the rerun again returns 12, the token
		// is renewed then.
		if (reloginForDeviceId(protocol)) {
			return;
		}
		if (reloginForPublicKey(protocol)) {
			return;
		}
		if (renewExpiredToken(protocol)) {
			return;
		}
		
		dispatchResult(protocol);
	}

	/**
	 * @see com.zalveno.appbase.IAppBaseCallback#onHttpFailed(com.zalveno.appbase.IProtocol)
	 */
	@Override
	public void onHttpFailed(IProtocol protocol) {
		// The name chosen here is used only for the log line. Recovery and failure dispatch depend
		// on the numeric status, not on msg.
		String msg = "UNKNOWN ERROR";
		switch (protocol.statusCode()) {
		case 471:
			msg = "NOT_ALLOW_NOT_CRYPT_CONTENT";
			break;
		case 470:
			msg = "CRYPT_FAIL";
			break;
		case 450:
			msg = "MISS_REQUIRED_ATTR";
			break;
		case 451:
			msg = "INVALID_REQUIRED_ATTR";
			break;
		case 452:
			msg = "UNKNOWN_CONTENT_TYPE";
			break;
		case 453:
			msg = "EMPTY_CONTENT";
			break;
		}
		Log.verbose(TAG, "onHttpFailed: " + protocol.statusCode() + " " + msg + " " + protocol);
		
		// Only the crypt statuses 470 and 471 get a recovery attempt. Every other HTTP failure
		// goes straight to onProtocolFailed.
		if (reloginOnCryptError(protocol)) {
			return ;
		}
		onProtocolFailed(protocol);
	}

	/**
	 * @see com.zalveno.appbase.IAppBaseCallback#onProtocolFailed(com.zalveno.appbase.IProtocol)
	 */
	@Override
	public void onProtocolFailed(IProtocol protocol) {
		// Reports failure with the protocol's own data object. Unlike dispatchResult, it changes
		// no stored session state and does not retry Login or Register.
		IUpmCallback callback = (IUpmCallback)((Protocol)protocol).getTag();
		if (protocol instanceof Enquiry) {
			callback.onEnquiry(false, 0d, "", -1, null);
			callback.onEnquiryResult(false, (EnquiryData) protocol.getData());
		}
		else if (protocol instanceof Login || protocol instanceof Register) {
			// Login and Register failures both surface as onLogin(false) with code -1. Register
			// failures reported here produce no onRegister call.
			callback.onLogin(false, null, null, -1, null);
		}
		else if (protocol instanceof UserRegister) {
			callback.onUserRegister(false, (UserRegisterData)protocol.getData());
		}
		else if (protocol instanceof UserLogin) {
			callback.onUserLogin(false, (UserLoginData)protocol.getData());
		}
		else if (protocol instanceof VerifyCode) {
			callback.onVerifyCode(false, (VerifyCodeData)protocol.getData());
		}
		else if (protocol instanceof CheckLoginState) {
			callback.onCheckLoginState(false, (CheckLoginStateData)protocol.getData());
		}
		else if (protocol instanceof RechargeCard) {
			callback.onRechargeCard(false, (RechargeCardData)protocol.getData());
		}
		else if (protocol instanceof ConsumeQuery) {
			callback.onConsumeQuery(false, (ConsumeQueryData)protocol.getData());
		}
		else if (protocol instanceof CapitalAccountOverview) {
			callback.onCapitalAccountOverview(false, (CapitalAccountOverviewData)protocol.getData());
		}
		else if (protocol instanceof GetPartMarketingPlan) {
			callback.onPartMarketingPlan(false, (MarketingPlanData)protocol.getData());
		}
		else if (protocol instanceof GetAllMarketingPlan) {
			callback.onAllMarketingPlan(false, (MarketingPlanData)protocol.getData());
		}
		else if (protocol instanceof BuyGood) {
			callback.onBuyGood(false, (BuyGoodData)protocol.getData());
		}
		else if (protocol instanceof CheckOrderState) {
			callback.onCheckOrderState(false, (CheckOrderStateData)protocol.getData());
		}
		else if (protocol instanceof PlayMediaState) {
			callback.onPlayMediaState(false, (PlayMediaStateData)protocol.getData());
		}
		else if (protocol instanceof CheckUserMarketingPlan) {
			callback.onCheckUserMarketingPlan(false, (CheckUserMarketingPlanData)protocol.getData());
		}
		else if (protocol instanceof TokenRenew) {
			callback.onTokenRenew(false, (TokenRenewData)protocol.getData());
		}
		else if (protocol instanceof ResetPassword) {
			callback.onResetPassword(false, (ChangePasswordData)protocol.getData());
		}
		else if (protocol instanceof CheckADFree) {
			callback.onCheckADFree(false,(CheckADFreeData)protocol.getData());
		}
		else if (protocol instanceof AccountLogin) {
			callback.onAccountLogin(false,(AccountLoginData) protocol.getData());
		}

		else if (protocol instanceof AccountRegister) {
			callback.onAccountRegister(false,(AccountRegisterData) protocol.getData());
		}

		else if (protocol instanceof SyncAccount) {
			callback.onSyncAccount(false,(SyncAccountData) protocol.getData());
		}

		else if (protocol instanceof PrePayment) {
			callback.onPrePayment(false,(PrePaymentData) protocol.getData());
		}
	}
	
	/**
	 * @return 返回Upm当前维护的设备编号。
	 * */
	public String getDeviceId() {
		// An empty value is treated as "not loaded", so an empty deviceId is re-read from
		// Preference on every call.
		if (TextUtils.isEmpty(deviceId)) {
			deviceId = preference.getString(KEY_DEVICE_ID);
		}
		return deviceId;
	}
	
	/**
	 * @return 返回Upm当前维护的Token。
	 * */
	public String getToken() {
		if (TextUtils.isEmpty(token)) {
			token = preference.getString(KEY_TOKEN);
		}
		return token;
	}
	
	/**
	 * @return 返回Upm当前维护的UserKey。
	 * */
	public String getUserKey() {
		if (TextUtils.isEmpty(userKey)) {
			userKey = preference.getString(KEY_USERKEY);
		}
		return userKey;
	}

	/**
	 * 执行协议接口：登陆|注册。<br/>
	 * {@link Login}<br/>
	 * {@link Register}
	 * 
	 * @param callback 登陆注册得回调，注册|登陆失败时，只要shouldRetry返回true就会重试
	 * */
	@SuppressLint("NewApi")
	public void login(IUpmCallback callback) {
		// The choice depends only on whether a deviceId is stored. With none, the Register path
		// runs and chains into Login from dispatchResult; the caller sees the final outcome
		// through onLogin.
		if (TextUtils.isEmpty(getDeviceId())) {
			registerDevice(callback);
		}
		else {
			Login login = new Login(context, config);
			login.withDeviceId(getDeviceId());
			// The Login request sends appKey in its mac slot, alongside the stored deviceId.
			login.withMac(appKey);
			login.setTag(callback);
			login.start(handler);
		}
	}

	/**
	 * 执行协议接口：续Token。<br/>
	 * {@link TokenRenew}
	 * */
	public void renewToken(IUpmCallback callback) {
		// Sends the currently stored deviceId, token and userKey. The reply goes through the
		// onProtocolSucceed recovery checks before the TokenRenew branch of dispatchResult stores
		// any new credentials.
		TokenRenew tokenRenew = new TokenRenew(context, config);
		tokenRenew.setTag(callback);
		tokenRenew.withDeviceId(getDeviceId());
		tokenRenew.withToken(getToken());
		tokenRenew.withUserKey(getUserKey());
		tokenRenew.start(handler);
	}

	/**
	 * @param token the token to set
	 */
	public void setToken(String token) {
		// Preference is written before the field, so the getter reads the same value whether or
		// not the cache is populated.
		preference.putString(KEY_TOKEN, token);
		this.token = token;
	}

    /**
     * @param userKey the userKey to set
     */
    public void setUserKey(String userKey) {
        preference.putString(KEY_USERKEY, userKey);
        this.userKey = userKey;
    }

    /**
     * @param deviceId the deviceId to set
     */
    private void setDeviceId(String deviceId) {
        // Private: only the Register and Login branches of dispatchResult change the deviceId, so
        // registration state stays under this class's control.
        preference.putString(KEY_DEVICE_ID, deviceId);
        this.deviceId = deviceId;
    }

    /**
     * @param messageCode the messageCode to set
     */
    public void setMessageCode(String messageCode) {
        // Message code, username, phone, password and uid are persisted only; they have no
        // in-memory field and no getter here.
        preference.putString(KEY_MESSAGE_CODE, messageCode);
    }

    /**
     * @param username the username to set
     */
    public void setUsername(String username) {
        preference.putString(KEY_USERNAME, username);
    }

	/**
	 * @param phone the phone to set
	 */
	public void setPhone(String phone) {
		preference.putString(KEY_PHONE, phone);
	}

	/**
	 * @param password the password to set
	 */
	private void setPassword(String password) {
		preference.putString(KEY_PASSWORD, password);
	}

    /**
     * @param uid the Uid to set
     */
    private void setUid(String uid) {
        preference.putString(KEY_UID, uid);
    }
	
}
