/*
 * Lets the user pick a quantity and a delivery city for the item passed in as the "model" extra,
 * then moves on to order confirmation. initView reads the model, builds a Counter that runs from 1
 * up to the model's stock, and fills the views from the model. setListener wires the plus and
 * minus buttons; each click steps the Counter, writes the count back into the model, and redraws
 * the amount and price. The buy button stores the shown city in the model, then opens the confirm
 * screen if the user is logged in and the login screen if not. onActivityResult handles the login
 * screen's return.
 */
package com.elladex.activity;

import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.iss.lrucache.AsyncLoadingImageTask;
import com.lanbelia.view.TitleLayout;
import com.elladex.R;
import com.elladex.app.UserData;
import com.elladex.model.OrderCreatorModel;
import com.elladex.utils.ADCustomStringUtil;
import com.elladex.view.wheelView.SingleWheel;
import com.elladex.view.wheelView.WheelFactory;

/**
 * 即可购物界面
 *
 */
public class JuPianYiToBuyActivity extends BaseActivity {
	// title
	private TitleLayout mTitleLayout;
	
	// 商品缩略图
	private ImageView img ;
	// 商品名称
	private TextView txtTitle;
	// 规格
	private TextView txtStand;
	// 颜色
	private TextView txtColor;
	// 数量
	private TextView txtAmount;
	/**增加 减少数量*/
	private Button btnPlus, btnReduce;
	// 当前库存
	private TextView txtStock;
	// 地址的标识,mark the start of address
	private TextView txtAddressLabel;
	// 实付款
	private TextView txtSumPrice;
	// 秒杀商品 提示
	private TextView txtMiaoshaTishi;
	// 地址
	private TextView txtAddress;
	// 点击去购买 
	private Button btnGO;
	// input model from outside
	private OrderCreatorModel model;
	// used to increase/descrease the amount
	private Counter mCounter = null;
	
	@Override
	protected View onAddConentView() {
		return inflateView(R.layout.ac_jupianyi_tobuy);
	}

	@Override
	protected void initView() {
		mTitleLayout = (TitleLayout) findViewById(R.id.llTitle);
		mTitleLayout.setTitleName("我要购买");
		
		img = (ImageView) findViewById(R.id.img);
		txtTitle = (TextView) findViewById(R.id.txtTitle);
		txtStand = (TextView) findViewById(R.id.txtStand);
		txtColor = (TextView) findViewById(R.id.txtColor);
		
		txtAmount = (TextView) findViewById(R.id.txtAmount);
		txtStock = (TextView) findViewById(R.id.txtStock);
		txtAddressLabel = (TextView) findViewById(R.id.txtAddressLabel);
		txtSumPrice = (TextView) findViewById(R.id.txtSumPrice);
		txtMiaoshaTishi = (TextView) findViewById(R.id.txtMiaoshaTishi);
		txtAddress = (TextView) findViewById(R.id.btnAddress);
		
		btnPlus = (Button) findViewById(R.id.btnPlus);
		btnReduce = (Button) findViewById(R.id.btnReduce);
		btnGO = (Button) findViewById(R.id.btnGoToBuy);
		
		// The model must be read before set(), because set() reads the model and the counter for
		// every field it fills.
		initFieldFromIntent();
		set();
	}
	
	@Override
	protected void initData() {}

	@Override
	protected void setListener() {
		setBtnListener();
	}
	
	@Override
	public void onClick(View v) {
	}
	
	///////////////////////////////////////////////////////////////////////////////////////////////////////// other methods
	/**
	 * get info passed from previous activity
	 */
	private void initFieldFromIntent(){
		// No null check is made here, and every later step reads this model.
		model = (OrderCreatorModel) getIntent().getSerializableExtra("model");
		
		//init count-field
		getCounter(model);
	}
	
	/**
	 * up, down, how many
	 * @param model
	 */
	private void getCounter(OrderCreatorModel model){
		// The quantity starts at 1 and may not go above the stock: with a stock of 5, the count
		// stays within 1 to 5.
		mCounter = new Counter(1, model.getStock());
	}
	
	/**
	 * show info on to the page
	 */
	@SuppressWarnings("deprecation")
	private void set(){
		AsyncLoadingImageTask task = new AsyncLoadingImageTask();
		task.execute(img, model.getImgUrl(), R.drawable.design_opic_bitmap_default);
		
		txtTitle.setText(model.getTitle());
		
		String stand = model.getStand();
		// A missing or empty size falls back to the default label, and the colour below does the
		// same.
		if(stand == null || stand.equals("")){
			stand = "标准";
		}
		
		txtStand.setText(stand);
		
		String color = model.getColor_name();
		if(color == null || color.equals("")){
			color = "标准";
		}
		
		txtColor.setText(color);
		
		//init count
		setAmountText();
		
		txtStock.setText("库存：" + model.getStock() + model.getUnit());
		
		SpannableString addressLabelSpan = new SpannableString("配送至（请选择您的配送区域）");
		// Only the first three characters of the label get the colour; the hint in brackets keeps
		// the default colour.
		addressLabelSpan.setSpan(new ForegroundColorSpan(-12698050), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		txtAddressLabel.setText(addressLabelSpan);
		
		// Preselects the first city; the wheel opened from this view is also given this view and a
		// start index of 0.
		txtAddress.setText(model.getCities()[0]);
		
		refreshSumPriceText();
		
		// The notice is shown only for items of type 2.
		txtMiaoshaTishi.setVisibility(model.getType() == 2 ? View.VISIBLE : View.GONE);
	}
	
	/**
	 * get the price and show
	 */
	private void refreshSumPriceText(){
		//make style to price
		String sumprice = ADCustomStringUtil.convertToMoneyFormatStringFromTwoBitFloat(model.getSumprice());
		// The price always ends the string, so its spans start at arg.length() minus its length.
		// With a 5-character price after the 8-character prefix, arg has 13 characters. The colour
		// span then covers 8 to 13, and the size span, which starts one later, covers 9 to 13, so
		// the price's first character stays at normal size.
		String arg = "实付款（包邮）：" + sumprice;
		SpannableString sumPriceSpan = new SpannableString(arg);
		// The first three characters get their own colour and a slightly larger size.
		sumPriceSpan.setSpan(new ForegroundColorSpan(-11711669), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sumPriceSpan.setSpan(new ForegroundColorSpan(-171248), arg.length()-sumprice.length(), arg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sumPriceSpan.setSpan(new RelativeSizeSpan(1.1f), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sumPriceSpan.setSpan(new RelativeSizeSpan(1.6f), arg.length()-sumprice.length()+1, arg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		txtSumPrice.setText(sumPriceSpan);
	}
	
	/**
	 * update the count
	 */
	private void updateAmountAndSumPrice(){
		// The count goes into the model first, so the model holds the new amount before the price
		// text is rebuilt from model.getSumprice().
		updateAmount();
		setAmountText();
		refreshSumPriceText();
	}
	
	/**
	 * update the count
	 */
	private void updateAmount(){
		model.setAmount(getCount());
	}
	
	/**
	 * show the count of amount
	 */
	private void setAmountText(){
		txtAmount.setText(getCount() + "");
	}
	
	//////////////////////////////////////////////////////////////////////
	private void setBtnListener(){
		// 减少数量
		btnReduce.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The Counter clamps each step, so at a limit the click leaves the count unchanged
				// but the views are still redrawn.
				reduce();
				updateAmountAndSumPrice();
			}
		});
		
		// 增加数量
		btnPlus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				increase();
				updateAmountAndSumPrice();
			}
		});
		
		mTitleLayout.setBackListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				JuPianYiToBuyActivity.this.finish();
			}
		});
		
		txtAddress.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showWheel();
			}
		});
		
		btnGO.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The city is taken from the text shown in the address view when the button is
				// tapped.
				model.setGoods2city(txtAddress.getText().toString().trim());
				go();
			}
			
			private void go(){
				if(UserData.isLogin()){
					Intent intent = new Intent(mContext, ConfirmOrderActivity.class);
					intent.putExtra("model", model);
					startActivity(intent);
				}else{
					Intent intent = new Intent(mContext, LoginActivity.class);
					// The model is not sent to the login screen; after login, onActivityResult
					// opens the confirm screen with it.
					startActivityForResult(intent, REQUEST_CODE_LOGIN);
				}
			}
		});
	}
	
	///////////////////////////////////////////////////////////////////////////////////////// callback when action imported from other activity
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The login state is checked again instead of the result code, so the confirm screen opens
		// only after an actual login.
		if(requestCode == REQUEST_CODE_LOGIN){
			if(UserData.isLogin()){
				Intent intent = new Intent(mContext, ConfirmOrderActivity.class);
				intent.putExtra("model", model);
				startActivity(intent);
			}else{
				showToast("未登录成功,请重试");
			}
		}
	}

	//////////////////////////////////////////////////////////////////////////////////////////////////////////// wheel
	private SingleWheel wheel;
	protected static final int REQUEST_CODE_LOGIN = 10;

	private void showWheel() {
		// The wheel is built on the first tap and reused on later taps.
		if (wheel == null) {
			wheel = (SingleWheel) WheelFactory.getSingleWheelWithStringArray(this.mContext,
					model.getCities(), this.txtAddress, 0);
		}
		wheel.show();
	}

	////////////////////////////////////////////////////////////////////////////////////////////// counter 
	/**
	 * increase
	 */
	private void increase(){
		mCounter.increase();
	}
	
	/**
	 * reduce
	 */
	private void reduce(){
		mCounter.reduce();
	}
	
	/**
	 * current count get
	 * @return
	 */
	private int getCount(){
		return mCounter.getCount();
	}
	
	/**
	 * 计数
	 *
	 */
	private static class Counter{
		/**
		 * Lower bound, which is also the start value.
		 */
		private int originalCount;
		private int maxCount;
		private int count = 1;
		
		public Counter(int originalCount, int maxCount){
			this.originalCount = originalCount;
			this.count = originalCount;
			this.maxCount = maxCount;
		}
		
		/**
		 * increase count
		 */
		public void increase(){
			setCount(getCount() + 1);
		}
		
		/**
		 * reduce count
		 */
		public void reduce(){
			setCount(getCount() - 1);
		}

		/**
		 * current count
		 * @return
		 */
		public int getCount() {
			return count;
		}

		/**
		 * set count , make sure it will not out of range
		 * @param count
		 */
		private void setCount(int count) {
			// The lower bound is applied first and the upper bound last. If maxCount is below
			// originalCount (a stock of 0, say), the result is maxCount: a step from 1 gives 0.
			count = count < originalCount ? originalCount : count;
			this.count = count > maxCount ? maxCount : count;
		}
	}
}
