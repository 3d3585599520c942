/*
 * Shows one order's details and, while the order is unpaid, counts down to its expiry and lets the
 * user pay through either the Alipay SDK or a web payment page. setData fills the views from the
 * bean passed in the intent; for unpaid orders with a passtime, initUnPaidData starts MainHandler,
 * which moves the shared static distanceCount down a minute at a time, then a second at a time,
 * and finally switches to the closed view. The pay button first reports the chosen method through
 * caijiPayment. For SDK payment it then fetches an out_trade_no from payUrl, builds and signs the
 * order string and hands it to MobileSecurePayer; PayHandler receives the result, checks the
 * signature and status, and opens the success screen on 9000. Views written by the static helpers
 * live in static fields, which onDestroy clears.
 */
package com.elladex.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iss.imageloader.core.DisplayImageOptions;
import com.iss.imageloader.core.ImageLoader;
import com.lanbelia.utils.PublicUtils;
import com.lanbelia.utils.StringUtils;
import com.lanbelia.view.TitleLayout;
import com.elladex.R;
import com.elladex.adapter.OrderStateUtils;
import com.elladex.alipay.AlipayTradeResult;
import com.elladex.alipay.BaseHelper;
import com.elladex.alipay.MobileSecurePayHelper;
import com.elladex.alipay.MobileSecurePayer;
import com.elladex.alipay.ResultChecker;
import com.elladex.alipay.Rsa;
import com.elladex.model.GoodItemBean;
import com.elladex.model.MyOrderListItemBean;
import com.elladex.service.Service;
import com.elladex.service.remote.RSMyOrderTradeNoGet;
import com.elladex.service.remote.RSTjPayment;
import com.elladex.utils.ADCustomStringUtil;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class MyOrderDetailActivity extends BaseActivity {
	/**
	 * Read from the "MYORDER_CASE_BEAN" extra; when null, setData fills nothing and every view
	 * keeps its layout default.
	 */
	private MyOrderListItemBean mMyOrderListItemBean;
	private TitleLayout myorderTitleLayout;
	private ImageView thumbIv;
	/**
	 * Static so the static helpers and MainHandler can update the status text without holding an
	 * activity reference.
	 */
	private static TextView statusText;
	private TextView nameText;
	private TextView priceText;
	private TextView acountText;
	private TextView snText;
	private TextView transactionText;
	private TextView createDateText;
	private TextView paymentDateText;
	private TextView endDateText;
	private TextView shipDetailText;
	private TextView invoiceText;
	
	private TextView paymentBtn;

	/**
	 * Raw status from the bean; only "STATUS_UNPAID" gets the countdown and payment sections, and
	 * every other value gets the closed view.
	 */
	private String status;
	/**
	 * orderPay, payUrl and notifyPay are assigned only for unpaid orders, so for any other status
	 * they stay null and the pay button only shows its toast.
	 */
	private String orderPay;
	private String payUrl;
	private String notifyPay;
	private float fee;

	private String endTimeStr;			// 结束时间字符串
	/**
	 * Seconds left before the order expires, shared by initUnPaidData and MainHandler; once the
	 * minute-by-minute stage starts it is kept at a whole multiple of 60.
	 */
	private static int distanceCount = 0;	// 剩余时间
	private MainHandler mHandler;

	/**
	 * Every goods lookup in this class uses this index, so name, price, thumb and share data all
	 * come from the first item.
	 */
	private int goodItem = 0; // 购物车取第一个商品

	// 配置控件
	private static LinearLayout promptLl; // 尚未支付
	private static TextView promptText; // 提示文字
	private static TextView failureDistanceText; // 距离失效
	private static LinearLayout valueLl; // 待支付金额
	private TextView valueText;
	private static LinearLayout paymentLl; // 支付方式
	private static LinearLayout finishLl; // 交易完成
	private static LinearLayout paymentStytleLl;

	/*************************
	 * 支付
	 ************************/
	private LinearLayout paymentSdkLl;// SDK支付
	private RelativeLayout paymentWebRl;// 第三方网页支付
	private CheckBox paymentSdkCheckbox;
	private CheckBox paymentWebCheckbox;
	
	private ProgressDialog mProgress; // 支付进度条
	/**
	 * Receives MobileSecurePayer results; goPay passes 1 as the message code, which is the only
	 * code this handler acts on.
	 */
	private PayHandler mPayHandler = new PayHandler(this);
	
	private static final String TAG = "MyOrderDetailActivity";

	@Override
	protected View onAddConentView() {
		return inflateView(R.layout.my_order_detail);
	}

	@Override
	protected void initView() {
		mMyOrderListItemBean = (MyOrderListItemBean) getIntent()
				.getSerializableExtra("MYORDER_CASE_BEAN");
		myorderTitleLayout = (TitleLayout) findViewById(R.id.llTitle);
		thumbIv = (ImageView) findViewById(R.id.my_order_detail_thumb);
		statusText = (TextView) findViewById(R.id.my_order_detail_status);
		nameText = (TextView) findViewById(R.id.my_order_detail_name);
		priceText = (TextView) findViewById(R.id.my_order_detail_price);
		acountText = (TextView) findViewById(R.id.my_order_detail_acount);
		snText = (TextView) findViewById(R.id.my_order_detail_sn_num);
		transactionText = (TextView) findViewById(R.id.my_order_detail_transaction_num);
		createDateText = (TextView) findViewById(R.id.my_order_detail_create_date);
		paymentDateText = (TextView) findViewById(R.id.my_order_detail_payment_date);
		endDateText = (TextView) findViewById(R.id.my_order_detail_end_date);
		shipDetailText = (TextView) findViewById(R.id.my_order_detail_ship_detail);
		invoiceText = (TextView) findViewById(R.id.my_order_detail_invoice);
		promptLl = (LinearLayout) findViewById(R.id.my_order_detail_status_prompt_ll);
		promptText = (TextView) findViewById(R.id.my_order_detail_status_prompt);
		failureDistanceText = (TextView) findViewById(R.id.my_order_detail_failure_distance);
		valueLl = (LinearLayout) findViewById(R.id.my_order_detail_value_ll);
		valueText = (TextView) findViewById(R.id.my_order_detail_value);
		paymentLl = (LinearLayout) findViewById(R.id.my_order_detail_payment_ll);

		paymentBtn = (TextView) findViewById(R.id.my_order_detail_Payment_btn);
		paymentStytleLl = (LinearLayout) findViewById(R.id.my_order_detail_payment_stytle);
		paymentSdkLl = (LinearLayout) findViewById(R.id.payment_sdk_ll);
		paymentWebRl = (RelativeLayout) findViewById(R.id.payment_web_rl);
		paymentSdkCheckbox = (CheckBox) findViewById(R.id.payment_sdk_cb);
		paymentWebCheckbox = (CheckBox) findViewById(R.id.payment_web_cb);
		finishLl = (LinearLayout) findViewById(R.id.my_order_detail_finsh_ll);

		// Runs last because it writes into every view found above.
		setData();
	}

	private void setData() {
		myorderTitleLayout
				.setTitleName("订单详情");

		if (mMyOrderListItemBean != null) {
			status = mMyOrderListItemBean.getStatus();

			String imgurl = mMyOrderListItemBean.getGoods().get(goodItem)
					.getThumb(); // 商品先去第一个
			String amountStr = mMyOrderListItemBean.getGoods().get(goodItem)
					.getAmount();
			String pricesStr = mMyOrderListItemBean.getGoods().get(goodItem)
					.getPrice();
			// Price and fee must be numeric strings; Float.parseFloat throws NumberFormatException
			// otherwise, and nothing here catches it.
			Float priceStr = Float.parseFloat(pricesStr);
			fee = Float.parseFloat(mMyOrderListItemBean.getFee());

			if (status.equals("STATUS_UNPAID")) {
				// On the listed device models the web option is removed and the SDK box is checked
				// and disabled, so SDK payment is the only choice there.
				if(checkPhoneModelIsXiaoMi()){ // 是小米的手机
					paymentWebRl.setVisibility(View.GONE);
					paymentSdkCheckbox.setChecked(true);
					paymentSdkCheckbox.setEnabled(false);
				}else{ // 不是小米
					paymentWebRl.setVisibility(View.VISIBLE);
					paymentSdkCheckbox.setChecked(true);
					paymentWebCheckbox.setChecked(false);
				}
				
				promptLl.setVisibility(View.VISIBLE);
				failureDistanceText.setVisibility(View.VISIBLE);
				valueLl.setVisibility(View.VISIBLE);
				paymentLl.setVisibility(View.VISIBLE);
				paymentStytleLl.setVisibility(View.VISIBLE);
				finishLl.setVisibility(View.GONE);

				// passtime is the expiry as Unix seconds; with an empty value no countdown starts
				// and the prompt keeps its layout text.
				endTimeStr = mMyOrderListItemBean.getPasstime();
				if (!StringUtils.isEmpty(endTimeStr)) {
					initUnPaidData();
				}
				valueText.setText(ADCustomStringUtil
						.convertToMoneyFormatStringFromTwoBitFloat(fee));

				paymentDateText.setVisibility(View.GONE);
				transactionText.setVisibility(View.GONE);

				orderPay = mMyOrderListItemBean.getOrderPay();
				payUrl = mMyOrderListItemBean.getPayUrl();
				notifyPay = mMyOrderListItemBean.getNotifyUrl();

			} else {
				// 交易完成隐藏待支付金额和支付方式
				String paymentid = String.valueOf(mMyOrderListItemBean.getPaymentid());
				if (!StringUtils.isEmpty(paymentid)) {
					StringBuilder sb = new StringBuilder(
							getString(R.string.transaction_num));
					sb.append(paymentid);
					transactionText.setText(sb.toString());
					transactionText.setVisibility(View.VISIBLE);
				} else {
					transactionText.setText("");
					transactionText.setVisibility(View.GONE);
				}

				// Times are Unix seconds, and "0" is treated as not set; 1000L makes the product a
				// long before the conversion to milliseconds, e.g. 1500 seconds becomes 1500000
				// ms.
				String endtime = String.valueOf(mMyOrderListItemBean.getEndtime());
				if (!StringUtils.isEmpty(endtime) && !endtime.equals("0")) {
					long endDate = 1000L * Integer.parseInt(endtime);
					String endTimeStr = PublicUtils.getKnowledgeDate(endDate);
					StringBuilder sb = new StringBuilder(
							getString(R.string.end_date));
					sb.append(endTimeStr);
					endDateText.setText(sb.toString());
					endDateText.setVisibility(View.VISIBLE);
				} else {
					endDateText.setText("");
					endDateText.setVisibility(View.GONE);
				}
				String paytime = String.valueOf(mMyOrderListItemBean.getPaytime());
				if (!StringUtils.isEmpty(paytime) && !paytime.equals("0")) {
					long paymentDate = 1000L * Integer.parseInt(paytime);
					String paymentTimeStr = PublicUtils
							.getKnowledgeDate(paymentDate);
					StringBuilder sb = new StringBuilder(
							getString(R.string.payment_date));
					sb.append(paymentTimeStr);
					paymentDateText.setText(sb.toString());
					paymentDateText.setVisibility(View.VISIBLE);
				} else {
					paymentDateText.setText("");
					paymentDateText.setVisibility(View.GONE);
				}
				// Any status other than unpaid shows the finished section and hides the prompt,
				// countdown, amount and payment choices.
				showClosedView();
			}

			if (!StringUtils.isEmpty(imgurl)) {
				loadIcon(thumbIv, imgurl, 0);
			}

			String createtime = String.valueOf(mMyOrderListItemBean.getCreatetime());
			if (!StringUtils.isEmpty(createtime) && !createtime.equals("0")) {
				long createDate = 1000L * Integer.parseInt(createtime);
				String createDateStr = PublicUtils.getKnowledgeDate(createDate);
				StringBuilder sb = new StringBuilder(getString(R.string.sn_date));
				sb.append(createDateStr);
				createDateText.setText(sb.toString());
				createDateText.setVisibility(View.VISIBLE);
			} else {
				createDateText.setText("");
				createDateText.setVisibility(View.GONE);
			}

			StringBuilder sb = new StringBuilder(getString(R.string.sn_num));
			sb.append(mMyOrderListItemBean.getSn());
			snText.setText(String.valueOf(sb.toString()));
			// stateTohanzi maps the status string to a string resource id for the label.
			statusText
					.setText(getString(OrderStateUtils.stateTohanzi(status)));
			nameText.setText(String.valueOf(mMyOrderListItemBean.getGoods()
					.get(goodItem).getName()));
			priceText
					.setText(ADCustomStringUtil
							.convertToMoneyFormatStringFromTwoBitFloat(priceStr.floatValue()));
			acountText.setText(String.valueOf(amountStr));
			
			shipDetailText.setText(String.valueOf(mMyOrderListItemBean.getAddress()));
			invoiceText.setText(String.valueOf(mMyOrderListItemBean.getInvoice()));
		}
	}
	
	/**
	 * 第三方支付checkbox所在的RelativeLayout是否隐藏
	 */
	private boolean checkPhoneModelIsXiaoMi() {
		// Exact, case-sensitive comparison against a fixed list of model names; any model string
		// not in the list returns false and keeps the web option.
		String phoneModel = Build.MODEL;
		return phoneModel.equals("MI 2") || phoneModel.equals("MI 2S") || phoneModel.equals("MI 2SC") 
				|| phoneModel.equals("MI 2A") || phoneModel.equals("MI 1S") || phoneModel.equals("MI 1")
				|| phoneModel.equals("MI 3");
	}

	/**
	 * 加载ImageLoader
	 */
	private void loadIcon(ImageView topImageView, String url, int imageId) {

		// Clears the loader's shared memory cache before every display, then caches this image in
		// memory and decodes it with the options from PublicUtils.
		ImageLoader imageLoader = ImageLoader.getInstance();
		imageLoader.clearMemoryCache();
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.cacheInMemory();
		BitmapFactory.Options options = PublicUtils.getOptions();
		builder.decodingOptions(options);
		DisplayImageOptions option = builder.build();
		imageLoader.displayImage(url, topImageView, option);

	}

	@Override
	protected void initData() {
		// Hides both function buttons of the title bar; only the back action is wired below.
		myorderTitleLayout.setFuncShow(false, false);

	}

	@Override
	protected void setListener() {
		myorderTitleLayout.setBackListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		/* 支付 */
		paymentBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both orderPay and notifyPay must be present to pay; payUrl is not checked here.
				if(StringUtils.isEmpty(orderPay) || StringUtils.isEmpty(notifyPay)){
					Toast.makeText(MyOrderDetailActivity.this, "该订单暂时无法支付", Toast.LENGTH_SHORT).show();
				}else{
					// The web checkbox decides the route. The method report is sent asynchronously
					// and the payment starts without waiting for it.
					if(paymentWebCheckbox.isChecked()){ // 第三方支付
						caijiPayment("web");
						payOnWebsite();
					}else{ // SDK支付
						caijiPayment("sdk");
						pay();
					}
				}
			}
		});
		
		paymentSdkCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The two listeners make the boxes act like radio buttons: checking one unchecks
				// the other and disables the checked box so it cannot be unchecked directly.
				// Unchecking re-enables a box. Trace: the user taps web, web's listener unchecks
				// SDK, SDK's listener re-enables SDK, and web becomes disabled, leaving exactly
				// one box checked.
				if(isChecked){
					if(paymentWebCheckbox.isChecked()){
						paymentWebCheckbox.setChecked(false);
					}
					paymentSdkCheckbox.setEnabled(false);
				}else{
					paymentSdkCheckbox.setEnabled(true);
				}
			}
		});
		
		paymentWebCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					if(paymentSdkCheckbox.isChecked()){
						paymentSdkCheckbox.setChecked(false);
					}
					paymentWebCheckbox.setEnabled(false);
				}else{
					paymentWebCheckbox.setEnabled(true);
				}
			}
		});
		
	}
	
	/*******************************************************************
	 *                   用户选择支付方式采集接口
	 ******************************************************************/
	private void caijiPayment(String payment) {
		// Sends the "jiaju_payment" tag, this device's machine code and "web" or "sdk"; the reply
		// and any failure are only logged, so payment never depends on this call.
		String machineCode = PublicUtils.getMachineCode(this);
		
		RSTjPayment rs = new RSTjPayment("jiaju_payment", machineCode, payment);
		rs.setOnSuccessHandler(new Service.OnSuccessHandler() {
			@Override
			public void onSuccess(Object r) {
				System.out.println("MyOrderDetailActivity : " + r.toString());
			}
		});
		rs.setOnFaultHandler(new Service.OnFaultHandler() {
			
			@Override
			public void onFault(Exception ex) {
				Log.e(TAG, "用户选择支付方式采样接口出错", ex);
			}
		});
		rs.asyncExecute(this);
		
	}

	@Override
	public void onClick(View v) {

	}

	private void initUnPaidData() {
		// Remaining time is expiry minus now, both in seconds. Under 1 second the order closes at
		// once, under 60 seconds it ticks every second, and otherwise the first tick is delayed by
		// the leftover seconds so later ticks land on whole minutes. Example: 150 left shows 150,
		// waits 30 s with the count set to 120; that tick shows 120 and sets 60; the next shows 60
		// and starts per-second ticks down to the close.
		long currentTime = System.currentTimeMillis() / 1000; // 当前时间戳
		long endTime = Integer.parseInt(endTimeStr); // 结束时间戳
		distanceCount = (int) (endTime - currentTime);

		// Reusing the handler clears its pending ticks, so calling this again never runs two
		// countdowns on the shared count.
		if (mHandler == null) {
			mHandler = new MainHandler(this);
		} else {
			mHandler.removeCallbacksAndMessages(null);
		}

		if (distanceCount < 1) {
			mHandler.sendEmptyMessage(0);
		} else if (distanceCount < 60) {
			showShortDistanceView();
			mHandler.sendEmptyMessageDelayed(2, 1000);
		} else {
			showLongDistanceView();
			int delayedTime = distanceCount % 60;
			distanceCount = distanceCount - (distanceCount % 60);
			mHandler.sendEmptyMessageDelayed(1, delayedTime * 1000);
		}
	}

	/**
	 * Holds the activity weakly so queued delayed ticks do not keep it alive; once it is gone, the
	 * handler drops all pending messages. It uses the activity only for that check and writes to
	 * the static views directly.
	 */
	private static class MainHandler extends Handler {

		private WeakReference<MyOrderDetailActivity> mWeakActivity;

		public MainHandler(MyOrderDetailActivity act) {
			this.mWeakActivity = new WeakReference<MyOrderDetailActivity>(act);
		}

		@Override
		public void handleMessage(Message msg) {
			MyOrderDetailActivity act = mWeakActivity.get();
			if (null == act) {
				removeCallbacksAndMessages(null);
				return;
			}

			switch (msg.what) {
			case 0:
				statusText.setText(R.string.status_closed); // 已关闭
				showClosedView();
				break;

			case 1:
				// Code 1 is the per-minute tick: above 60 it shows the longer format and waits
				// another minute, and at 60 or below it switches straight to per-second ticks.
				if (distanceCount > 60) {
					showLongDistanceView();
					distanceCount = distanceCount - 60;
					sendEmptyMessageDelayed(1, 60 * 1000);
				} else {
					showShortDistanceView();
					sendEmptyMessage(2);
				}

				break;
			case 2:
				// Code 2 is the per-second tick: it shows the current count before decrementing,
				// so the last value shown is 1, and the tick that finds 0 sends code 0 to close.
				if (distanceCount > 0) {

					showShortDistanceView();
					sendEmptyMessageDelayed(2, 1000);
					distanceCount = distanceCount - 1;
				} else {
					sendEmptyMessage(0);
				}

				break;

			default:
				break;
			}

		}

	}

	/**
	 * Shows the finished section and hides every unpaid section; the caller sets the status text
	 * itself when needed.
	 */
	public static void showClosedView() {
		finishLl.setVisibility(View.VISIBLE);
		promptLl.setVisibility(View.GONE);
		failureDistanceText.setVisibility(View.GONE);
		valueLl.setVisibility(View.GONE);
		paymentLl.setVisibility(View.GONE);
		paymentStytleLl.setVisibility(View.GONE);

	}

	private static void showLongDistanceView() {
		// The remaining seconds are formatted by StringUtils.getDistanceDateString, and the same
		// text goes into both the prompt and the countdown line.
		StringBuilder distanceTime = StringUtils
				.getDistanceDateString(distanceCount);

		promptText.setText("您还有" + distanceTime
				+ "来完成本次交易的付款，逾期未付款，交易将自动关闭。");
		failureDistanceText.setText("距离失效还有：" + distanceTime);
	}

	private static void showShortDistanceView() {
		String shortTime;
		// Pads single digits to two places, so 7 shows as "07" and 42 as "42".
		if (distanceCount < 10) {
			shortTime = "0" + distanceCount;
		} else {
			shortTime = "" + distanceCount;
		}
		promptText.setText("您还有" + shortTime
				+ "秒来完成本次交易的付款，逾期未付款，交易将自动关闭。");
		failureDistanceText.setText("距离失效还有：" + shortTime + "秒");
	}

	private void pauseTimer() {
		// Requires a non-null handler; onDestroy checks that before calling.
		mHandler.removeCallbacksAndMessages(null);
		mHandler = null;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		if (mHandler != null) {
			pauseTimer();
		}
		// Clears the static view references only when they still point at this instance's views,
		// so a newer instance that already reassigned the statics keeps its own.
		if (promptLl != null && promptLl == findViewById(R.id.my_order_detail_status_prompt_ll)) {
			statusText = null;
			promptLl = null;
			promptText = null;
			failureDistanceText = null;
			valueLl = null;
			paymentLl = null;
			finishLl = null;
			paymentStytleLl = null;
		}
		super.onDestroy();
	}
	
	/*
	 * check whether the device has authentication alipay account.
	 * 查询终端设备是否存在支付宝认证账户
	 * 
	 */
	private boolean checkIfAlipayAndInstall(){
		MobileSecurePayHelper mspHelper = new MobileSecurePayHelper(this);
		// Both pay and goPay call this check, so the Alipay client is verified again just before
		// the payment starts.
		return mspHelper.detectMobile_sp();
	}
	
	/*
	 * 开始调用支付宝
	 */
	private void pay() {
		if(checkIfAlipayAndInstall()){ // 如果支付宝安装并且认证成功
			requestOutTradeNo();
		}
	}
	
	private void requestOutTradeNo(){
		// A progress dialog is shown before the async call, and both the success and fault
		// handlers hide it. The reply must be JSON with an "out_trade_no" field; if parsing fails,
		// the stack trace is printed and no payment starts.
		RSMyOrderTradeNoGet rs = new RSMyOrderTradeNoGet(payUrl, orderPay);
		rs.setOnSuccessHandler(new Service.OnSuccessHandler() {
			
			@Override
			public void onSuccess(Object r) {
				hideUncancelProgressDialog();
				Log.e(TAG, "r = " + r.toString());
				try {
					JSONObject ojb = new JSONObject(r.toString());
					goPay(ojb.getString("out_trade_no"));
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		});
		
		rs.setOnFaultHandler(new Service.OnFaultHandler() {
			
			@Override
			public void onFault(Exception ex) {
				hideUncancelProgressDialog();
			}
		});
		
		showUncancelProgressDialog("");
		rs.asyncExecute(this);
	}
	
	/*
	 * call alipay window
	 * start alipay order payment task
	 * 
	 */
	private void goPay(String out_trade_no){
		if(checkIfAlipayAndInstall()){
			// prepare the order info.
			String orderInfo = getInfo(out_trade_no);
			try {
				// start the pay.
				MobileSecurePayer msp = new MobileSecurePayer();
				boolean bRet = msp.pay(orderInfo, mPayHandler, 1, mActivity);
				
				if (bRet) {
					closeProgress();
					mProgress = BaseHelper.showProgress(mContext, null, "正在支付",
							false, true);
				}
			}
			catch (Exception ex) {
				Log.e(TAG, "支付失败", ex);
				showToast(getString(R.string.remote_call_failed));
			}
		}
	}
	
	private String getOrderInfo(String out_trade_no) {
		// Builds key="value" pairs joined by "&" in a fixed order, with each value inserted as-is
		// between double quotes. The signature covers this exact string, so any change to the
		// fields or their order changes the signed content.
		String strOrderInfo = "partner=" + "\"" + "YOUR_PARTNER_ID" + "\"";
		strOrderInfo += "&";
		strOrderInfo += "seller=" + "\"" + "payment@seller.example" + "\"";
		strOrderInfo += "&";
		strOrderInfo += "out_trade_no=" + "\"" + out_trade_no + "\"";
		strOrderInfo += "&";
		strOrderInfo += "subject=" + "\""
				+ mMyOrderListItemBean.getGoods().get(goodItem).getName() + "\"";
		strOrderInfo += "&";
		strOrderInfo += "body=" + "\"" + mMyOrderListItemBean.getSn() + "\""; 
		strOrderInfo += "&";
		strOrderInfo += "total_fee=" + "\"" + mMyOrderListItemBean.getFee() + "\"";
		strOrderInfo += "&";
		strOrderInfo += "notify_url=" + "\"" + notifyPay + "\"";
		Log.e(TAG, "strOrderInfo = " + strOrderInfo);
		return strOrderInfo;
	}
	
	/**
	 * 组装带签名的订单信息
	 * @param out_trade_no
	 * @return
	 */
	private String getInfo(String out_trade_no) {

		// prepare the order info.
		String orderInfo = getOrderInfo(out_trade_no);
		
		// get signType.
		String signType = getSignType();
		// get signValue.
		String strsign = sign(signType, orderInfo);
		Log.v("sign:", strsign);
		strsign = URLEncoder.encode(strsign);

		// 组装签名后的orderInfo
		String info =new StringBuilder().append(orderInfo).append("&")
				.append("sign=").append("\"").append(strsign).append("\"")
				.append("&").append(getSignType()).toString();
		return info;
	}

	String sign(String signType, String content) {
		String RSA_PRIVATE = "YOUR_RSA_PRIVATE_KEY";
		// Signs the content with Rsa.sign and the key held in this method.
		return Rsa.sign(content, RSA_PRIVATE);
	}

	String getSignType() {
		// Returns the literal sign_type="RSA" fragment that getInfo appends to the signed order
		// string.
		String getSignType = "sign_type=" + "\"RSA\"";
		return getSignType;
	}

	/**
	 * Holds the activity weakly for the same reason as MainHandler, and acts only on message code
	 * 1 from MobileSecurePayer.
	 */
	private static class PayHandler extends Handler {
		private WeakReference<MyOrderDetailActivity> mActivity;
		
		public PayHandler(MyOrderDetailActivity act){
			mActivity = new WeakReference<MyOrderDetailActivity>(act);
		}

		@Override
		public void handleMessage(Message msg) {
			MyOrderDetailActivity act = mActivity.get();
			if(act == null){
				this.removeCallbacksAndMessages(null);
				return;
			}
			
			try {
				String strRet = (String) msg.obj;
				Log.e(TAG, strRet);
				switch (msg.what) {
				case 1: {
					// 关闭交易状态提示窗口
					act.closeProgress();

					BaseHelper.log(TAG, strRet);

					// 将获得的结果生成指定的格式
					try {
						// The status code is the text between "resultStatus={" and "};memo=".
						// Example: "resultStatus={9000};memo=…" gives a start of 0+14=14 and an
						// end of 18, so the code is "9000". If the end marker is missing,
						// substring throws and the catch below shows the raw result in a dialog.
						String tradeStatus = "resultStatus={";
						int imemoStart = strRet.indexOf("resultStatus=");
						imemoStart += tradeStatus.length();
						int imemoEnd = strRet.indexOf("};memo=");
						tradeStatus = strRet.substring(imemoStart, imemoEnd);

						// 验证签名
						ResultChecker resultChecker = new ResultChecker(strRet);
						// A checkSign result of 1 means the signature did not verify; in that case
						// only a warning dialog is shown and the status code is ignored.
						int retVal = resultChecker.checkSign();

						// 根据交易结果返回码进行后续相应的业务逻辑处理
						if (retVal == 1) {
							BaseHelper.showDialog(act, "提示",
									act.getResources().getString(R.string.check_sign_failed),
									android.R.drawable.ic_dialog_alert);
						} else {
							// 9000 opens the success screen with the share and order extras and
							// finishes this activity. Any other code shows a failure dialog only
							// if it matches an AlipayTradeResult value; unknown codes show
							// nothing.
							if (tradeStatus.equals("9000")) { // 支付成功
								
								Intent intent = new Intent(act,JuPianYiBuySuccessActivity.class);
								intent.putExtra("shareImageSrc", String.valueOf(act.mMyOrderListItemBean.getGoods()
												.get(act.goodItem).getLarge()));
								intent.putExtra("shareTitle", act.mMyOrderListItemBean
										.getGoods().get(act.goodItem).getName());
								intent.putExtra("total_fee",act.mMyOrderListItemBean.getFee());
								intent.putExtra("subject", act.mMyOrderListItemBean.getGoods().get(act.goodItem).getName());
								intent.putExtra("body", act.mMyOrderListItemBean.getSn());
								intent.putExtra("isFromMyOrderDetail", true);
								act.startActivity(intent);
								act.finish();
							} else {
								AlipayTradeResult[] datas = AlipayTradeResult.values();
								for(int i = 0; i < datas.length; i++) {
									if(tradeStatus.equals(datas[i].getValue())) {
										BaseHelper.showDialog(act, "提示", "支付失败", R.drawable.infoicon);
										break;
									}
								}
							}
						}	
					} catch (Exception e) {
						e.printStackTrace();
						BaseHelper.showDialog(act, "提示", strRet, R.drawable.infoicon);
					}

				}
					break;
				}

				// Runs for every message code once the switch is done; any exception in this
				// method is only printed.
				super.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	void closeProgress() {
		try {
			// Nulling the field after dismissing makes repeated calls harmless, and errors from
			// dismiss are printed and ignored.
			if (mProgress != null) {
				mProgress.dismiss();
				mProgress = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 第三方网页支付
	 */
	private void payOnWebsite() {
		// Passes the same share and order extras as the success screen, plus payUrl and order_pay,
		// then finishes this activity so going back from the web page does not return here.
		String goodname = mMyOrderListItemBean.getGoods().get(goodItem).getName();
		Intent intent=new Intent(mContext,JuPianYiPayWebActivity.class);
		intent.putExtra("shareImageSrc",mMyOrderListItemBean.getGoods()
				.get(goodItem).getLarge());
		intent.putExtra("shareTitle", goodname);
		intent.putExtra("total_fee",mMyOrderListItemBean.getFee());
		intent.putExtra("payUrl", payUrl);
		intent.putExtra("order_pay", orderPay);
		intent.putExtra("body", mMyOrderListItemBean.getSn());
		intent.putExtra("subject", goodname);
		startActivity(intent);
		
		finish();
	}
}
