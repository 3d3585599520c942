/*
 * Shows the bookkeeping tools screen, where four entries and the title's back button all report
 * clicks to one onClick. That handler builds at most one Intent per click and launches it through
 * the inherited activity reference. For the budget entry, an AppContext flag chooses between the
 * first budget setup step and the budget detail screen.
 */
package com.elladex.tools;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.lanbelia.view.TitleLayout;
import com.elladex.R;
import com.elladex.activity.BaseActivity;
import com.elladex.activity.MyPhotoManageActivity;
import com.elladex.activity.PhotoEditActivity;
import com.elladex.app.AppContext;

/**
 * 记账工具集
 * @ClassName:ToolsActivity.java
 */
public class ToolsActivity extends BaseActivity implements View.OnClickListener{

	private TitleLayout titleLayout;

	@Override
	protected View onAddConentView() {
		final View view = inflateView(R.layout.ac_tools);
		// Makes the inflated content fill its parent in both directions.
		view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
		return view;
	}

	@Override
	protected void initView() {
		titleLayout = (TitleLayout) findViewById(R.id.llTitle);
		findViewById(R.id.budget).setOnClickListener(this);
		findViewById(R.id.my_take_pic).setOnClickListener(this);
		findViewById(R.id.charge).setOnClickListener(this);
		findViewById(R.id.take_pic).setOnClickListener(this);
		titleLayout.setTitleName("工具");
		// With this activity as the back listener, the back button's click reaches onClick under
		// the imavBack id.
		titleLayout.setBackListener(this);
	}

	@Override
	protected void setListener() {

	}

	@Override
	protected void initData() {

	}

	@Override
	public void onClick(View v) {
		// Stays null for the back button and for unknown ids, so nothing is started in those
		// cases.
		Intent intent = null;
		switch (v.getId()) {
		case R.id.budget:
			intent = new Intent();
			// A true flag sends the user to the first setup step; otherwise the existing budget is
			// shown.
			if(((AppContext)this.getApplication()).isNeedToBudget()){
				intent.setClass(this,BudgetSettingFirstStepAct.class);
			}else{
				intent.setClass(this, BudgetDetailAct.class);
			}
			break;

		case R.id.charge:
			intent = new Intent(this, NoteActivity.class);
			// Tags the launch with origin value 1 under the ACTIVITY_WHERE_FROM key.
			intent.putExtra("ACTIVITY_WHERE_FROM", 1);
			break;

		case R.id.take_pic:
			intent = new Intent(this, PhotoEditActivity.class);
			// Opens the photo editor in camera mode rather than from the photo list.
			intent.putExtra("isFromPhotoList", false);
			intent.putExtra("gotoCamera", true);
			break;

		case R.id.my_take_pic:
			intent = new Intent();
			intent.setClass(this, MyPhotoManageActivity.class);
			break;

		case R.id.imavBack:
			this.finish();
			break;

		default:
			break;
		}
		// Back already finished the activity and leaves intent null, so only real navigation
		// starts a new screen.
		if(intent!=null){
			mActivity.startActivity(intent);
		}
	}
}
