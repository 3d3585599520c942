/*
 * Lets the user edit and send a Weibo post, optionally with a picture. The starting text and image
 * path come from the launching Intent, and the token is read through AccessTokenKeeper. A text
 * watcher keeps the remaining-character counter current as the user types, and tapping the counter
 * offers to clear the text. Send checks the trimmed length, uploads through StatusesAPI and
 * finishes the activity at once. The result arrives later through the listener and goes to
 * MainHandler, which shows it as a toast only while the activity is still referenced.
 */
package com.elladex.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elladex.R;
import com.elladex.app.AppContext;
import com.elladex.utils.AccessTokenKeeper;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.api.StatusesAPI;
import com.weibo.sdk.android.net.RequestListener;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * 分享界面
 */
public class ShareActivity extends Activity implements View.OnClickListener{
    /**
     * Intent extra keys read in onCreate; callers put the picture's file path and the initial post
     * text under them.
     */
    public static final String EXTRA_PIC_URI = "com.weibo.android.pic.uri";
    public static final String EXTRA_WEIBO_CONTENT = "com.weibo.android.content";
    /**
     * Limit on the trimmed text length, used both by the send check and by the live counter.
     */
    public static final int WEIBO_MAX_LENGTH = 140;
    
    // views
    private RelativeLayout mPiclayout;
    private EditText mEdit;
    private Button mSend;
    private TextView mTextNum;
    
    /**
     * Both are overwritten in onCreate by Intent extras, which may be absent; mContent is later
     * replaced by the trimmed edited text when Send is tapped.
     */
    private String mPicPath = "";
    private String mContent = "";
    public Oauth2AccessToken accessToken = null; // 微博Token
    
    /**
     * Built while the activity is constructed, so it uses that thread's Looper; upload callbacks
     * post messages here instead of touching the UI themselves.
     */
    private MainHandler mHandler = new MainHandler(this);
    
    /**
     * Holds the activity only weakly, so queued messages do not keep a finished activity alive.
     */
    private static class MainHandler extends Handler {
        public static final int MSG_SHOW_TOAST = 100;
        
        private WeakReference<ShareActivity> mActivity = null;
        
        public MainHandler(ShareActivity act) {
            mActivity = new WeakReference<ShareActivity>(act);
        }
        
        @Override
        public void handleMessage(Message msg) {
            ShareActivity act = mActivity.get();
            // Once the activity has been collected, the handler drops every pending message
            // instead of delivering it.
            if (act == null) {
                this.removeCallbacksAndMessages(null);
            } else {
                switch (msg.what) {
                    case MSG_SHOW_TOAST: {
                        act.showToast(msg.obj.toString());
                    }
                    break;
                }
            }
        }
    }
    

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_mblog_view);
        Intent in = getIntent();
        mPicPath = in.getStringExtra(EXTRA_PIC_URI);
        mContent = in.getStringExtra(EXTRA_WEIBO_CONTENT);
        accessToken = AccessTokenKeeper.readAccessToken(this);
        Button close = (Button) findViewById(R.id.btnClose);
        close.setOnClickListener(this);
        mSend = (Button) findViewById(R.id.btnSend);
        mSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks the trimmed text. For example, 141 characters shows a toast and keeps the
                // screen open, and nothing is sent.
                if (!isValidTextLength(getText())) {
                    showToast("内容不能超过140个字");
                    return;
                }
                mContent = getText();
                sendMsgToWeiBo();
                // Finishes right after starting the upload; the success or failure toast comes
                // later through mHandler.
                finish();
            }
        });
        
        LinearLayout total = (LinearLayout) findViewById(R.id.ll_text_limit_unit);
        total.setOnClickListener( this);
        mTextNum = (TextView) findViewById(R.id.tv_text_limit);
        mEdit = (EditText) findViewById(R.id.etEdit);
        mEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String mText = ShareActivity.this.getText();
                // Gray while the text is within the limit, red once it is over.
                mTextNum.setTextColor(isValidTextLength(mText) ? getResources().getColor(
                        R.color.text_num_gray) : Color.RED);
                // Shows the distance from the limit either way: 100 characters shows 40, and 150
                // shows 10. The colour set above tells the user which side of the limit they are
                // on.
                mTextNum.setText(Math.abs((WEIBO_MAX_LENGTH - mText.length())) + "");
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // The watcher is already registered, so setting the initial text fires onTextChanged and
        // fills in the counter before the user types.
        mEdit.setText(mContent);
        
        mPiclayout = (RelativeLayout) findViewById(R.id.flPic);
        // The picture area stays visible only when a path was given and that file exists; in every
        // other case it is hidden.
        if (TextUtils.isEmpty(mPicPath)) {
            // no pic path
            mPiclayout.setVisibility(View.GONE);
        } else {
            mPiclayout.setVisibility(View.VISIBLE);
            
            File file = new File(mPicPath);
            if (file.exists()) {
                Bitmap pic = BitmapFactory.decodeFile(mPicPath);
                
                ImageView image = (ImageView) findViewById(R.id.ivImage);
                image.setImageBitmap(pic);
            } else {
                mPiclayout.setVisibility(View.GONE);
            }
        }
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnClose:
                finish();
                break;
            // Tapping the counter area asks for confirmation before clearing all text; Cancel just
            // closes the dialog.
            case R.id.ll_text_limit_unit: {
                Dialog dialog = new AlertDialog.Builder(ShareActivity.this)
                        .setTitle(R.string.attention)
                        .setMessage(R.string.delete_all)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mEdit.setText("");
                            }
                        })
                        .setNegativeButton(R.string.cancel, null)
                        .create();
                dialog.show();
            }
        }
    }
    
    /**
     * Callers pass text already trimmed by getText, so trimming here changes nothing for them.
     */
    private boolean isValidTextLength(String text) {
        return text.trim().length() <= WEIBO_MAX_LENGTH;
    }
    
    /**
     * 发送微博
     */
    private void sendMsgToWeiBo() {
        // Coordinates come from the application object as strings and go straight into the upload
        // call with the text and picture path.
        String coordXString = ((AppContext) getApplication()).getCoordXString();
        String coordYString = ((AppContext) getApplication()).getCoordYString();
        
        StatusesAPI weiBo = new StatusesAPI(accessToken);
        // Every outcome goes through sendMsgToHandle: both failure callbacks send the same failure
        // text, and completion sends the success text. The response body is not read.
        weiBo.upload(mContent, mPicPath, coordXString, coordYString, new RequestListener() {
            @Override
            public void onIOException(IOException arg0) {
                sendMsgToHandle("新浪微博分享失败,请稍后重试");
            }
            
            @Override
            public void onError(WeiboException arg0) {
                sendMsgToHandle("新浪微博分享失败,请稍后重试");
            }
            
            @Override
            public void onComplete(String response) {
                sendMsgToHandle("新浪微博分享成功");
            }
        });
        
    }
    
    /**
     * Wraps the text in a MSG_SHOW_TOAST message, the only code MainHandler acts on.
     */
    private void sendMsgToHandle(String msgStr) {
        Message msg = new Message();
        msg.what = MainHandler.MSG_SHOW_TOAST;
        msg.obj = msgStr;
        mHandler.sendMessage(msg);
    }
    
    private Toast toast = null;
    
    /**
     * Reuses one Toast instance. The first call creates and shows it, and later calls replace its
     * text and show it again, so rapid messages replace each other instead of stacking.
     */
    public void showToast(String str) {
        if (toast == null) {
            toast = Toast.makeText(this, str, Toast.LENGTH_SHORT);
            toast.show();
        } else {
            toast.setView(toast.getView());
            toast.setText(str);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();
        }
    }
    
    /**
     * Trimmed so that leading and trailing whitespace neither counts toward the limit nor gets
     * sent.
     */
    private String getText() {
        return mEdit.getText().toString().trim();
    }
    
}
