/*
 * Runs member checks, device authorization and a payment flow as protocol requests whose results
 * come back to this object through one handler. Each request carries its caller's callback as a
 * tag, and onProtocolSucceed or handleFailure casts that tag back to deliver the outcome. Paying
 * is a chain: pay creates a trade, a created trade is stored in tradeNo and paid, and the payment
 * is then polled with QueryPayResultProtocol. tradeNo and retryCount are shared across these
 * steps, so queryPayResult and closeTrade act on the most recently created trade.
 */
package com.zalveno.appbase.prj.boss.app;

import android.content.Context;
import android.os.Message;
import android.widget.Toast;

import com.zalveno.appbase.AppBaseHandler;
import com.zalveno.appbase.IAppBaseCallback;
import com.zalveno.appbase.IProtocol;
import com.zalveno.appbase.prj.Protocol;
import com.zalveno.appbase.prj.boss.pay.model.CloseTradeData;
import com.zalveno.appbase.prj.boss.pay.model.CreateTradeData;
import com.zalveno.appbase.prj.boss.pay.model.GetAuthstateData;
import com.zalveno.appbase.prj.boss.pay.model.PayData;
import com.zalveno.appbase.prj.boss.pay.model.QueryPayResultData;
import com.zalveno.appbase.prj.boss.pay.protocol.CloseTradeProtocol;
import com.zalveno.appbase.prj.boss.pay.protocol.CreateTradeProtocol;
import com.zalveno.appbase.prj.boss.pay.protocol.GetAuthStateProtocol;
import com.zalveno.appbase.prj.boss.pay.protocol.PayProtocol;
import com.zalveno.appbase.prj.boss.pay.protocol.QueryPayResultProtocol;
import com.zalveno.appbase.prj.boss.user.model.BossVIPData;
import com.zalveno.appbase.prj.boss.user.model.ModelBase;
import com.zalveno.appbase.prj.boss.user.protocol.BossVIPProtocol;
import com.zalveno.appbase.prj.boss.user.protocol.ProtocolBase;

public class Boss implements IAppBaseCallback {

	/**
	 * The switch has only a default case, so every message goes through the base handler's
	 * handling alone.
	 */
	public static class AppBaseMessageHandler extends AppBaseHandler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			default:
				break;
			}
		}

		protected AppBaseMessageHandler() {
			super(null);
		}
	}

	/**
	 * The code is 0 for progress text (notifyProgress) and 1 for result or error text
	 * (notifyMessage).
	 */
	public interface IMessageCallback {
		void onMessage(int code, String message);
	}

	public interface IMemberCallback {
		void onMember(boolean isMember, String cardNo);
	}

	public interface IAuthorizationCallback {
		void onAuthorization(boolean isAuthorization, String authState);
	}

	/**
	 * The result is 0 when the trade is paid, 1 when the query fails or retries run out, and 2
	 * when trade or payment creation fails.
	 */
	public interface IPaymentCallback {
		void onResult(int result);
	}

	public interface IClosePaymentCallback {
		void onClosed(boolean isClosed);
	}

	private Context context;
	private AppBaseHandler handler;

	private IMessageCallback messageCallback;

	private String userId;

	private String token;

	private String tradeNo;
	private int retryCount;

	public Boss(Context context, String userId, String token, IMessageCallback messageCallback) {
		this.context = context;
		this.userId = userId;
		this.token = token;
		this.messageCallback = messageCallback;
		// The handler is built with this object, so every request started with it reports to the
		// IAppBaseCallback methods below.
		handler = new AppBaseHandler(this);
	}

	/**
	 * Each branch acts only when the tag has the callback type that its request uses. Member and
	 * authorization failures report false with an empty string, creation failures report 2, query
	 * failures report 1 and close failures report false.
	 */
	private void handleFailure(IProtocol protocol) {
		if (protocol instanceof BossVIPProtocol) {
			Object tag = ((Protocol) protocol).getTag();
			if (tag instanceof IMemberCallback)
				((IMemberCallback) tag).onMember(false, "");
		} else if (protocol instanceof GetAuthStateProtocol) {
			Object tag = ((Protocol) protocol).getTag();
			if (tag instanceof IAuthorizationCallback)
				((IAuthorizationCallback) tag).onAuthorization(false, "");
		} else if (protocol instanceof CreateTradeProtocol) {
			Object tag = ((Protocol) protocol).getTag();
			if (!(tag instanceof IPaymentCallback))
				return;
			notifyMessage("订单创建失败，请重试。");
			((IPaymentCallback) tag).onResult(2);
		} else if (protocol instanceof PayProtocol) {
			Object tag = ((Protocol) protocol).getTag();
			if (!(tag instanceof IPaymentCallback))
				return;
			notifyMessage("交易创建失败，请重试。");
			((IPaymentCallback) tag).onResult(2);
		} else if (protocol instanceof QueryPayResultProtocol) {
			Object tag = ((Protocol) protocol).getTag();
			if (tag instanceof IPaymentCallback) {
				notifyMessage("交易查询失败，请重试。");
				((IPaymentCallback) tag).onResult(1);
			}
		} else if (protocol instanceof CloseTradeProtocol) {
			Object tag = ((Protocol) protocol).getTag();
			if (tag instanceof IClosePaymentCallback) {
				notifyMessage("交易关闭失败，请重试。");
				((IClosePaymentCallback) tag).onClosed(false);
			}
		}
	}

	private void notifyProgress(String message) {
		if (messageCallback != null) {
			messageCallback.onMessage(0, message);
		}
	}

	private void notifyMessage(String message) {
		if (messageCallback != null) {
			messageCallback.onMessage(1, message);
		}
	}

	@Override
	public void onProtocolSucceed(IProtocol protocol) {
		// The protocol type picks the branch, and the tag set when the request started picks the
		// callback that receives the parsed data.
		if (protocol instanceof BossVIPProtocol) {
			// 处理VIP结果
			BossVIPData data = (BossVIPData) protocol.getData();
			Object tag = ((Protocol) protocol).getTag();
			if (tag instanceof IMemberCallback)
				((IMemberCallback) tag).onMember(data.isVip(), data.getCardNo());
		} else if (protocol instanceof GetAuthStateProtocol) {
			// 处理设备授权结果
			GetAuthstateData data = (GetAuthstateData) protocol.getData();
			Object tag = ((Protocol) protocol).getTag();
			if (tag instanceof IAuthorizationCallback)
				((IAuthorizationCallback) tag).onAuthorization(data.isAuthorized(), data.getAuthState());
		} else if (protocol instanceof CreateTradeProtocol) {
			// 处理创建交易结果
			CreateTradeData data = (CreateTradeData) protocol.getData();
			Object tag = ((Protocol) protocol).getTag();
			notifyMessage(data.getMessage());
			// A code of 0 means the trade exists. Its number is kept so the later query and close
			// requests can name it, and the same callback tag is passed on to PayProtocol.
			if (data.getCode() == 0) {
				notifyProgress("创建交易...");
				tradeNo = data.getTradeNo();
				PayProtocol pay = new PayProtocol(context);
				pay.setTradeNo(data.getTradeNo());
				// The token is sent as the tvid and the userId as the user key, the same mapping
				// every request in this class uses.
				pay.setTvid(token);
				pay.setUserKey(userId);
				pay.setTag(tag);
				pay.start(handler);
			} else {
				if (tag instanceof IPaymentCallback) {
					((IPaymentCallback) tag).onResult(2);
				}
			}
		} else if (protocol instanceof PayProtocol) {
			// 处理交易创建结果
			IPaymentCallback callback = (IPaymentCallback) ((Protocol) protocol)
					.getTag();
			PayData data = (PayData) protocol.getData();
			notifyMessage(data.getMessage());
			// Polling for this trade starts from zero retries.
			retryCount = 0;
			queryPayResult(callback);
		} else if (protocol instanceof QueryPayResultProtocol) {
			// 处理交易查询结果
			QueryPayResultData data = (QueryPayResultData) protocol.getData();
			notifyMessage(data.getMessage());
			Object tag = ((Protocol) protocol).getTag();
			if (data.getCode() == 0) {
				if (tag instanceof IPaymentCallback)
					((IPaymentCallback) tag).onResult(0);
			} else {
				// Trace of retryCount, which starts at 0: failed queries see 0, 1, 2 and 3 and
				// retry each time, and the fifth failure sees 4 > 3 and reports 1.
				if (retryCount++ > 3) {
					if (tag instanceof IPaymentCallback)
						((IPaymentCallback) tag).onResult(1);
					return;
				}

				// wait a moment, then query the payment result again
				try {
					// The sleep blocks the thread that delivers this callback for 3 seconds before
					// the next query.
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				} finally {
					// The finally block issues the next query even if the sleep is interrupted.
					queryPayResult((IPaymentCallback) tag);
				}
			}
		} else if (protocol instanceof CloseTradeProtocol) {
			// 处理交易关闭结果
			CloseTradeData data = (CloseTradeData) protocol.getData();
			notifyMessage(data.getMessage());
			IClosePaymentCallback callback = (IClosePaymentCallback) ((Protocol) protocol)
					.getTag();
			if (data.getCode() == 0) {
				callback.onClosed(true);
			} else
				callback.onClosed(false);
		}
	}

	@Override
	public void onHttpFailed(IProtocol protocol) {
		// The toast comes first, and then handleFailure delivers the failure to the caller's
		// callback.
		Toast.makeText(context, "onHttpFailed", Toast.LENGTH_SHORT).show();
		handleFailure(protocol);
	}

	@Override
	public void onProtocolFailed(IProtocol protocol) {
		// The two protocol families use different model bases. The unqualified ProtocolBase is the
		// user package's class, whose model supplies getCheckMessage, and the pay package's model
		// supplies getMessage.
		if (protocol instanceof ProtocolBase) {
			Toast.makeText(
					context,
					"onProtocolFailed: "
							+ ((ModelBase) protocol.getData()).getCheckMessage(),
					Toast.LENGTH_SHORT).show();
		} else if (protocol instanceof com.zalveno.appbase.prj.boss.pay.protocol.ProtocolBase) {
			Toast.makeText(
					context,
					"onProtocolFailed: "
							+ ((com.zalveno.appbase.prj.boss.pay.model.ModelBase) protocol
									.getData()).getMessage(), Toast.LENGTH_SHORT)
					.show();
		}

		handleFailure(protocol);
	}

	/**
	 * This uses the stored tradeNo, so it names a trade only after a create step has succeeded.
	 */
	public void queryPayResult(IPaymentCallback callback) {
		notifyProgress("查询支付...");
		QueryPayResultProtocol query = new QueryPayResultProtocol(context);
		query.setTradeNo(tradeNo);
		query.setTvid(token);
		query.setUserKey(userId);
		query.setTag(callback);
		query.start(handler);
	}

	// The requests below use the same token and user mapping as queryPayResult.
	public void checkMember(IMemberCallback callback) {
		// Unlike the other requests, the VIP request is built without the context, from the token
		// and userId alone.
		new BossVIPProtocol(token, userId).setTag(callback).start(handler);
	}

	public void getAuthorization(IAuthorizationCallback callback) {
		new GetAuthStateProtocol(context).setTvid(token).setUserKey(userId).setTag(callback).start(handler);
	}

	/**
	 * Creates the trade; a created trade is then paid and its result polled (onProtocolSucceed).
	 */
	public void pay(float amount, String subject, IPaymentCallback callback) {
		new CreateTradeProtocol(context, amount, subject).setTvid(token).setUserKey(userId).setTag(callback)
				.start(handler);
	}

	/**
	 * Closes the trade stored by the last successful create step.
	 */
	public void closeTrade(IClosePaymentCallback callback) {
		new CloseTradeProtocol(context, tradeNo).setTvid(token).setUserKey(userId).setTag(callback).start(handler);
	}
}
