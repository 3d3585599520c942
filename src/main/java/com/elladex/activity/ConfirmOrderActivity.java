/*
 * Order confirmation screen. initData reads the serialized OrderCreatorModel from the intent and
 * shows its goods, total and city. It looks the city up in the local city table to fill the
 * district spinner, then asks the server for the user's saved address and prefills the form when
 * one exists. onClick copies the form, the city and province ids and the chosen district id into
 * the address bean, then sends it with the model to create the order; on success it opens the
 * order list and closes. city and towns are shared by both steps, so a spinner position maps
 * straight to an index in towns.
 */
package com.elladex.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.elladex.R;
import com.elladex.app.UserData;
import com.elladex.db.bean.CityBean;
import com.elladex.db.bean.TownBean;
import com.elladex.db.bean.UserBean;
import com.elladex.model.OrderCreatorModel;
import com.elladex.service.Service;
import com.elladex.service.remote.RSCreateOrder;
import com.elladex.service.remote.RSJuPianYiAddressCheck;
import com.elladex.utils.ADCustomStringUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 确认订单: the goods and delivery city chosen on the buy screen (extra "model") and the delivery
 * address the server keeps for the user; the city's codes come from the app's city tables, its
 * districts are offered; confirming creates the order and opens my orders.
 */
public class ConfirmOrderActivity extends BaseActivity implements View.OnClickListener {

	private OrderCreatorModel model;
	/** the address the server keeps for the logged-in user */
	private UserBean address;
	private EditText txtConsignee;
	private EditText txtPhone;
	private EditText txtAddress;
	private EditText txtZipcode;
	private Spinner spnDistrict;
	/** the chosen delivery city in the city tables (null when not there) and its districts */
	private CityBean city;
	private List<TownBean> towns = new ArrayList<TownBean>();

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
		txtZipcode = (EditText) findViewById(R.id.confirm_zipcode);
		spnDistrict = (Spinner) findViewById(R.id.confirm_district);
	}

	@Override
	protected void initData() {
		// The caller must put the model under the key "model"; everything after this reads it
		// without a null check.
		model = (OrderCreatorModel) getIntent().getSerializableExtra("model");
		((TextView) findViewById(R.id.confirm_goods)).setText(model.getTitle() + " x" + model.getAmount() + "\n"
				+ ADCustomStringUtil.convertToMoneyFormatStringFromTwoBitFloat(model.getSumprice()));
		((TextView) findViewById(R.id.confirm_city)).setText("配送至：" + model.getGoods2city());
		List<String> names = new ArrayList<String>();
		try {
			// Prefix match on name, first row only, so a stored name with extra trailing text
			// still matches goods2city; city stays null when nothing matches.
			city = getHelper().getCityBeanDao().queryBuilder().where().like("name", model.getGoods2city() + "%").queryForFirst();
			if (city != null) {
				towns = getHelper().getTownBeanDao().queryForEq("parent_id", city.getId());
			}
		} catch (SQLException e) {
			// On a database error towns keeps its empty list, so the spinner shows no districts
			// and onClick sends an empty town code.
			e.printStackTrace();
		}
		for (TownBean town : towns) {
			names.add(town.getName());
		}
		spnDistrict.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, names));
		// Starts from UserData's user so onClick has a bean to fill even when the server call
		// fails or returns no consignee.
		address = UserData.getUser();
		RSJuPianYiAddressCheck rs = new RSJuPianYiAddressCheck(UserData.getUid());
		rs.setOnSuccessHandler(new Service.OnSuccessHandler() {
			@Override
			public void onSuccess(Object result) {
				// The result's string form is parsed as a UserBean JSON object.
				UserBean saved = new Gson().fromJson(result.toString(), UserBean.class);
				if (saved.getConsignee() == null) {
					return; // no address kept yet: what the user types stays
				}
				address = saved;
				txtConsignee.setText(address.getConsignee());
				txtPhone.setText(address.getPhonenum());
				txtAddress.setText(address.getAddress());
				txtZipcode.setText(address.getZipcode());
				// Town ids are ints and the saved code is a string, so each id is turned into a
				// string to compare; with no match the spinner keeps its first entry.
				for (int i = 0; i < towns.size(); i++) {
					if (String.valueOf(towns.get(i).getId()).equals(address.getTownCode())) {
						spnDistrict.setSelection(i);
					}
				}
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
		// The same bean is reused, so any field not overwritten here is sent with whatever value
		// it already holds.
		address.setUid(UserData.getUid());
		address.setConsignee(txtConsignee.getText().toString().trim());
		address.setPhonenum(txtPhone.getText().toString().trim());
		address.setAddress(txtAddress.getText().toString().trim());
		address.setZipcode(txtZipcode.getText().toString().trim());
		// the chosen city's codes (none when the city tables lack it), not those of a saved address
		int district = spnDistrict.getSelectedItemPosition();
		address.setProvinceCityCode(city == null ? "" : String.valueOf(city.getParent().getId()));
		address.setCityCode(city == null ? "" : String.valueOf(city.getId()));
		// An empty spinner reports position -1, which this range check turns into an empty town
		// code instead of an index error.
		address.setTownCode(district < 0 || district >= towns.size() ? "" : String.valueOf(towns.get(district).getId()));
		// The user can't dismiss this dialog, so both handlers below must hide it.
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
