/*
 * Collects a feedback message and an e-mail address and submits them through RSCommonSuggest. The
 * BaseActivity hooks inflate the layout, bind the views, set the title and the e-mail keyboard,
 * then attach the listeners. Tapping commit checks both trimmed fields before doPost runs. doPost
 * starts the asynchronous request and shows a non-cancelable progress dialog that both result
 * handlers hide.
 */
package com.elladex.activity;

import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lanbelia.view.TitleLayout;
import com.elladex.R;
import com.elladex.service.Service;
import com.elladex.service.remote.RSCommonSuggest;
import com.elladex.utils.ADPatternUtils;

public class FeedBackActivity extends BaseActivity {

    protected static final String TAG = "FeedBackActivity";
    
	private Button btnCommit = null; 
	private EditText editSuggest = null;
	private EditText editEmail = null;
	private TitleLayout titleLayout;

	@Override
	public void onClick(View v) { }

	@Override
	protected View onAddConentView() {
		return inflateView(R.layout.ac_feedback);
	}

	@Override
	protected void initView() {
		btnCommit = (Button)findViewById(R.id.btnCommit);
		this.editSuggest = (EditText)findViewById(R.id.editSuggest);
		this.editEmail = (EditText)findViewById(R.id.editEmail);
		this.titleLayout = (TitleLayout)findViewById(R.id.llTitle); 
	}

	@Override
	protected void initData() {
		this.titleLayout.setTitleName("意见反馈");
		this.titleLayout.setFuncShow(false, false);
		// The combined flags ask for a text keyboard laid out for e-mail addresses.
		this.editEmail.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
	}

	@Override
	protected void setListener() {
		this.titleLayout.setBackListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FeedBackActivity.this.finish();
			}
		});
		
		// Both fields are required and the e-mail must be valid before posting
		this.btnCommit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimming makes whitespace-only input count as empty, so an e-mail of "  " is
				// rejected here.
				if("".equals(editEmail.getText().toString().trim())
						||"".equals(editSuggest.getText().toString().trim())	){
					Toast.makeText(mContext, "反馈和email不能为空", Toast.LENGTH_LONG).show();
				} else if(!ADPatternUtils.isEmail(editEmail.getText().toString().trim())){
					Toast.makeText(mContext, "邮件地址拼写错误，请检查并重新输入！", Toast.LENGTH_LONG).show();
				} else {
					doPost();
				}
			}
		});
	}
	
	protected void doPost() {
		// The fields are read again at submit time and trimmed the same way as in validation.
		RSCommonSuggest rs = new RSCommonSuggest(editEmail.getText().toString().trim(), editSuggest.getText().toString().trim());
		rs.setOnSuccessHandler(new Service.OnSuccessHandler() {
			@Override
			public void onSuccess(Object result) {
				Toast.makeText(mContext, "您的信息已成功提交！感谢您的反馈！", Toast.LENGTH_LONG).show();
				hideUncancelProgressDialog();
				FeedBackActivity.this.finish();
			}
		});
		rs.setOnFaultHandler(new Service.OnFaultHandler() {
			@Override
			public void onFault(Exception ex) {
				// On failure the screen stays open with the entered text kept, so the user can
				// retry.
				hideUncancelProgressDialog();
				Toast.makeText(mContext, "很抱歉，您的提交失败，请检查网络是否正常连接", Toast.LENGTH_LONG).show();
				Log.e(TAG, "提交错误：", ex);
			}
		});
		rs.asyncExecute(mContext);
		// The dialog is modal until a handler hides it, which blocks repeat submissions while the
		// request runs.
		showUncancelProgressDialog("提交中");
		
	}

}
