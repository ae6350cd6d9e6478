/*
 * Lets the user write a short post within a weighted 140-unit limit, then either publish it to
 * Weibo or go on to pick friends. Both buttons start OAuth through AuthDialogListener, whose send
 * flag decides whether the new token first posts the text. After authorization it looks up the
 * user's uid and fetches friends. It stores the raw reply plus one friend's name and avatar in
 * fields that the select-friend button checks before passing them to RecSinaweiboActivity. A text
 * watcher trims input that exceeds the limit and keeps the remaining-count label current.
 */
package com.selvalia.taskmobile.module.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.selvalia.taskmobile.R;
import com.umeng.analytics.MobclickAgent;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.api.AccountAPI;
import com.weibo.sdk.android.api.FriendshipsAPI;
import com.weibo.sdk.android.api.StatusesAPI;
import com.weibo.sdk.android.net.RequestListener;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SinaContentActivity extends Activity{
	/**
	 * Limit in weighted units, where ASCII characters count as half (see calculateLength).
	 */
	private static final int MAX_COUNT=140;

	private Context mContext;
	private Button sinaSendMsg,select_friend,rec_sina_back;
	private EditText mEditText;
	private TextView mTextView;
	private JSONObject jsonObject ;
	private JSONArray users ;
	/**
	 * Filled from the getUid reply, then parsed to a long for the friends request.
	 */
	String uid = "";
	private Weibo mWeibo;
	private Oauth2AccessToken accessToken;
	private String CONSUMER_KEY = "YOUR_CONSUMER_KEY";
	private String REDIRECT_URL = "http://sns.whalecloud.com/sina2/callback";
	private String screen_name = "";
	String profile_image_url = "";
	
	/**
	 * Raw JSON of the friends reply. It stays empty until that reply arrives, and the
	 * select-friend button tests it to choose between authorizing and opening the next screen.
	 */
	private String sina_info = "";
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sina_content);
		mContext = this;
		sinaSendMsg = (Button)findViewById(R.id.rec_send);
		sinaSendMsg.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// Authorizing with send=true posts the edited text once the token arrives, and it
				// also loads friends.
				mWeibo = Weibo.getInstance(CONSUMER_KEY, REDIRECT_URL);
				mWeibo.authorize(SinaContentActivity.this, new AuthDialogListener(true));
			}
			
		});
		
		select_friend = (Button)findViewById(R.id.select_friend); 
		select_friend.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// Signs in only until the friends are loaded; their loading taps this again.
				if (sina_info.equals("")) {
					mWeibo = Weibo.getInstance(CONSUMER_KEY, REDIRECT_URL);
					mWeibo.authorize(SinaContentActivity.this, new AuthDialogListener(false));
				}
				// All three values must be non-empty, and only the friends callback fills them. A
				// reply with no users leaves screen_name empty, so nothing opens.
				if(!sina_info.equals("") && !screen_name.equals("") && !profile_image_url.equals("")){
					Intent intent = new Intent(SinaContentActivity.this, RecSinaweiboActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("nick_name", screen_name);
					bundle.putString("img_url", profile_image_url);
					bundle.putString("list", sina_info);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
			
		});
		
		rec_sina_back = (Button)findViewById(R.id.rec_sina_back); 
		rec_sina_back.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}
			
		});
        mEditText = (EditText)this.findViewById(R.id.content);
        mEditText.addTextChangedListener(mTextWatcher);
        mEditText.setSelection(mEditText.length());//将光标置于文本的末尾
        mTextView = (TextView)this.findViewById(R.id.count);  
	}
	
	
	private void setLeftCount() {
		// Shows the remaining units; for example, 10 ASCII letters weigh 5, so the label reads
		// "135  x".
		mTextView.setText(String.valueOf(((MAX_COUNT - getInputCount()))) + "  x");
	}
	
	private long getInputCount(){
		return calculateLength(mEditText.getText().toString());
	}
	
	/**
	 * Characters with codes 1 to 126 count 0.5 and all others count 1, then Math.round rounds
	 * halves up. For example, "ab中" gives 0.5+0.5+1 = 2, and "abc" gives 1.5, which rounds to 2.
	 */
	private long calculateLength(CharSequence c) {
		double len = 0;
		for (int i = 0; i < c.length(); i++) {
			int tmp = (int)c.charAt(i);
			if (tmp > 0 && tmp < 127) {
				len += 0.5;
			} else {
				len++;
			}
		}
		return Math.round(len);
	}
	
	
	private TextWatcher mTextWatcher = new TextWatcher(){ 
		private int editStart ;
		private int editEnd ;
        public void afterTextChanged(Editable s) {
                // The caret is recorded before trimming, because characters are removed just to
                // its left.
                editStart = mEditText.getSelectionStart();
                editEnd = mEditText.getSelectionEnd();
                // Detached while s is edited and setText is called; otherwise those changes would
                // re-enter afterTextChanged.
                mEditText.removeTextChangedListener(mTextWatcher);
                // Each pass deletes from one before the caret to the selection end and moves both
                // back by one. The most recently typed characters go first, until the weighted
                // length is at most MAX_COUNT.
                while (calculateLength(s.toString()) > MAX_COUNT) {
                        s.delete(editStart - 1, editEnd);
                        editStart--;
                        editEnd--;
                }
                mEditText.setText(s);
                mEditText.setSelection(editStart);
                mEditText.addTextChangedListener(mTextWatcher);
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) { 
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) { 
                // Refreshes the label on every change, including the setText done during trimming.
                setLeftCount();
        }
	};
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(mContext);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(mContext);
	}
	// OAuth认证
	class AuthDialogListener implements WeiboAuthListener {
		// true for the send button, which posts the text; false for picking a friend
		private final boolean send;

		AuthDialogListener(boolean send) {
			this.send = send;
		}

        @Override
        public void onComplete(Bundle values) {
                // The token is built from the dialog's access_token and expires_in values and kept
                // in accessToken for the calls below.
                String token = values.getString("access_token");
                String expires_in = values.getString("expires_in");
                accessToken = new Oauth2AccessToken(token, expires_in);
                if (send) {
                        StatusesAPI api = new StatusesAPI(accessToken);
                        // Posting runs alongside the uid lookup below. Its result goes to
                        // SinaWBUpdateListener, which closes the screen on success.
                        api.update(mEditText.getText().toString(), "", "", new SinaWBUpdateListener());
                }
                new AccountAPI(accessToken).getUid(new RequestListener() {
             	    public void onComplete(String response) {
             		    try {
             			   jsonObject = new JSONObject(response);
             			   uid = jsonObject.getString("uid");
             			   // The uid string from the reply is parsed to a long for the friends
             			   // request.
             			   Long t = Long.parseLong(uid);
             			   new FriendshipsAPI(accessToken).friends(t, 50, 0, true, new RequestListener(){

             				@Override
							public void onError(WeiboException arg0) {
								
							}

							@Override
							public void onIOException(IOException arg0) {
								
							}

							@Override
             				public void onComplete(String info){
             					try {
             						sina_info = info;
									JSONObject object = new JSONObject(info);
									users = object.getJSONArray("users");
									// Each pass overwrites screen_name and profile_image_url, so
									// after the loop they hold the last user's values.
									for(int i = 0;i < users.length();i++){
					    				JSONObject user = (JSONObject) users.opt(i);
					    			    screen_name = user.getString("screen_name");
					    			    profile_image_url = user.getString("profile_image_url");
					    			}
									if (!send) {
										// For the select-friend flow, runOnUiThread posts the
										// click to the UI thread. The handler then sees sina_info
										// set and opens the friend screen.
										runOnUiThread(new Runnable() {
											public void run() {
												select_friend.performClick();
											}
										});
									}
									
								} catch (JSONException e) {
									e.printStackTrace();
								}
             					
             				}});
					    } catch(JSONException e) {
							e.printStackTrace();
						}
                      }
                    public void onError(WeiboException e) {
                    }
                    public void onIOException(IOException e) {
                    }
               });
        }
        @Override
        public void onError(WeiboDialogError e) {
                // A dialog error, a cancel or an SDK exception each end authorization with only a
                // toast; no fields change.
                Toast.makeText(getApplicationContext(), "Auth error : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        @Override
        public void onCancel() {
                Toast.makeText(getApplicationContext(), "Auth cancel", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onWeiboException(WeiboException e) {
                Toast.makeText(getApplicationContext(), "Auth exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }

		// 发送微博结果
		class SinaWBUpdateListener implements RequestListener  {
	        public void onComplete(String response) {
	              // The toast is posted to the UI thread while finish is called directly, so the
	              // screen closes after a successful post.
	              runOnUiThread(new Runnable() {
	                   public void run() {
	                   	   Toast.makeText(mContext, "发送成功", Toast.LENGTH_LONG).show();
	                   }
	                });
	              finish();
	         }
	        public void onIOException(IOException e) {
	        	
	        }
	        /**
	         * A failed post is only printed; the screen stays open with the text intact.
	         */
	        public void onError(WeiboException e) {
	        	System.out.println(e);
	            runOnUiThread(new Runnable() {
	                 public void run() {
	                 }
	              });
	        }
		}
	}
}
