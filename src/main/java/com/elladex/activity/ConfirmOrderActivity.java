package com.elladex.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.elladex.R;
import com.elladex.app.UserData;
import com.elladex.db.bean.UserBean;
import com.elladex.model.OrderCreatorModel;
import com.elladex.service.Service;
import com.elladex.service.remote.RSCreateOrder;
import com.elladex.service.remote.RSJuPianYiAddressCheck;
import com.elladex.utils.ADCustomStringUtil;

/**
 * 确认订单: the goods chosen on the buy screen (extra "model") and the delivery address the
 * server keeps for the user; confirming creates the order and opens my orders.
 */
public class ConfirmOrderActivity extends BaseActivity implements View.OnClickListener {

	private OrderCreatorModel model;
	/** the address the server keeps for the logged-in user */
	private UserBean address;
	private EditText txtConsignee;
	private EditText txtPhone;
	private EditText txtAddress;

	@Override
	protected View onAddConentView() {
		return inflateView(R.layout.ac_confirm_order);
	}

	@Override
	protected void initView() {
		setTitleName("确认订单");
		txtConsignee = (EditText) findViewById(R.id.confirm_consignee);
		txtPhone = (EditText) findViewById(R.id.confirm_phone);
		txtAddress = (EditText) findViewById(R.id.confirm_address);
	}

	@Override
	protected void initData() {
		model = (OrderCreatorModel) getIntent().getSerializableExtra("model");
		((TextView) findViewById(R.id.confirm_goods)).setText(model.getTitle() + " x" + model.getAmount() + "\n"
				+ ADCustomStringUtil.convertToMoneyFormatStringFromTwoBitFloat(model.getSumprice()));
		address = UserData.getUser();
		RSJuPianYiAddressCheck rs = new RSJuPianYiAddressCheck(UserData.getUid());
		rs.setOnSuccessHandler(new Service.OnSuccessHandler() {
			@Override
			public void onSuccess(Object result) {
				UserBean saved = new Gson().fromJson(result.toString(), UserBean.class);
				if (saved.getConsignee() == null) {
					return; // no address kept yet: what the user types stays
				}
				address = saved;
				txtConsignee.setText(address.getConsignee());
				txtPhone.setText(address.getPhonenum());
				txtAddress.setText(address.getAddress());
			}
		});
		rs.setOnFaultHandler(new Service.OnFaultHandler() {
			@Override
			public void onFault(Exception exception) {
				showToast(exception.getMessage());
			}
		});
		rs.asyncExecute(this);
	}

	@Override
	protected void setListener() {
		findViewById(R.id.confirm_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		address.setUid(UserData.getUid());
		address.setConsignee(txtConsignee.getText().toString().trim());
		address.setPhonenum(txtPhone.getText().toString().trim());
		address.setAddress(txtAddress.getText().toString().trim());
		showUncancelProgressDialog("正在提交订单...");
		RSCreateOrder rs = new RSCreateOrder(address, model);
		rs.setOnSuccessHandler(new Service.OnSuccessHandler() {
			@Override
			public void onSuccess(Object result) {
				hideUncancelProgressDialog();
				showToast("下单成功");
				startActivity(new Intent(ConfirmOrderActivity.this, MyOrderListActivity.class));
				finish();
			}
		});
		rs.setOnFaultHandler(new Service.OnFaultHandler() {
			@Override
			public void onFault(Exception exception) {
				hideUncancelProgressDialog();
				showToast(exception.getMessage());
			}
		});
		rs.asyncExecute(this);
	}
}
