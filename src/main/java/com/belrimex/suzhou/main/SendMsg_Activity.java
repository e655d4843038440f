/*
 * Lets the user write a private message to one or more recipients and send it. Recipients are
 * either typed as comma-separated names into msg_from or picked in FriendsList_Activity, which
 * returns a JSON array that onActivityResult turns into names in that field. The send button
 * checks that both fields hold non-blank text, then SendMsgTask sends the cleaned name list and
 * message body, shows a toast with the outcome, and on success broadcasts "update" and finishes.
 */
package com.belrimex.suzhou.main;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrimex.suzhou.constant.MyConfig;
import com.belrimex.suzhou.data.UserLoginInfo;
import com.belrimex.suzhou.datadispose.DataDispose;
import com.belrimex.suzhou.datadispose.JsonMethed;
import com.belrimex.suzhou.myview.ForumToast;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;

public class SendMsg_Activity extends Activity {

	// 新建信息
	private ProgressDialog pDialog = null;
	private EditText msg_from;
	private EditText msg_message;
	private RelativeLayout msg_addfriends;
	private TextView titleleft_btn;
	private TextView titleright_btn;
	/**
	 * Selected recipients. The list is replaced whenever the friends list returns a non-empty
	 * array, and its names are written into msg_from, whose text is what gets sent.
	 */
	private  ArrayList<UserLoginInfo> userLoginInfos= new ArrayList<UserLoginInfo>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sendmsg);
		ExitApplication.getInstance().addActivity(this);
		titleleft_btn = (TextView) this.findViewById(R.id.titleleft_btn);
		titleleft_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				SendMsg_Activity.this.finish();
			}
		});
		titleright_btn = (TextView) this.findViewById(R.id.titleright_btn);
		titleright_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 检测内容是否为空
				if ((msg_from.getText().toString().trim().length() == 0)) {
					ForumToast.show(getString(R.string.hint_MsgTO));
				} else if ((msg_message.getText().toString().trim().length() == 0)) {
					ForumToast.show(getString(R.string.hint_MsgContent));
				} else {
					new SendMsgTask().execute(); // 发送信息请求
				}
				
			}
		});

		msg_addfriends = (RelativeLayout) this.findViewById(R.id.msg_addfriends);
		msg_addfriends
				.setOnClickListener(new RelativeLayout.OnClickListener() {
					public void onClick(View v) {
						// 跳转到FriendsList_Activity中去
						Intent intent = new Intent();
						intent.setClass(SendMsg_Activity.this,
								FriendsList_Activity.class);
						SendMsg_Activity.this.startActivityForResult(intent, 1);
					}
				});

		msg_from = (EditText) this.findViewById(R.id.msg_from);
		msg_message = (EditText) this.findViewById(R.id.msg_message);

	}

	// 请求返回数据的接口：requestCode-发出请求时的标识，resultCode-最后接收者返回的结果标识，data-需要传递的数据
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Only RESULT_OK is handled, and requestCode is not checked. Any other result leaves the
		// selection and the text field unchanged.
		switch (resultCode) {
		case Activity.RESULT_OK:
			// The "name" extra is a JSON array whose objects carry fuid and username. Each entry
			// becomes a UserLoginInfo holding those two values.
			String returnedName = data.getExtras().getString("name");
            if (returnedName!= null && !returnedName.equals("")) {
            	JsonElement je = JsonMethed.getJsonElement(returnedName);
            	JsonArray arrayFriends = JsonMethed.getJsonArray(je);
            	 // The old selection is cleared only when the new array has at least one element.
            	 // An empty or unparsable reply keeps the previous recipients.
            	 if (arrayFriends != null && arrayFriends.size() != 0) {
            		 userLoginInfos.clear();
            		 for ( int m= 0; m<arrayFriends.size(); m++) {
            			 UserLoginInfo friend = new UserLoginInfo();
            			JsonObject innerJsonObject = JsonMethed.getJsonObject(arrayFriends
                    			 .get(m));
                    	 friend.setFuid(JsonMethed.getJsonString(innerJsonObject
                     			.get("fuid")));
                    	 friend.setUserName(JsonMethed.getJsonString(innerJsonObject
                     			.get("username")));
                    	 userLoginInfos.add(friend);
            		 }
            	 }
            	 
            }
            // Names are joined with a comma after each one. For example, picking users a and b
            // writes "a,b," into msg_from. This also overwrites anything the user had typed there.
            if (userLoginInfos.size() != 0) {
            	String name = "";
                for (UserLoginInfo userLoginInfo : userLoginInfos) {
                	name = name + userLoginInfo.getUserName() + ",";
				}
            	msg_from.setText(name);
            }
            break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 发送数据
	class SendMsgTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPostExecute(String result) {
			pDialog.dismiss();
			JsonObject resultJson;
			int topResult;
			String mes = "";
			try{
				resultJson = JsonMethed.getJsonObject(JsonMethed.getJsonElement(result));
			   // The reply must be a JSON object with an integer "result" and an optional
			   // "message". When the server sends no message, the defaults below are used.
			   topResult = JsonMethed.getJsonInt(resultJson.get("result"));
			   mes = JsonMethed.getJsonString(resultJson.get("message"));
			   // On success, the "update" broadcast is sent before finishing, so receivers can
			   // refresh their message lists.
			   if (topResult == 1) {
				   if (mes == null || mes.equals("")) {
					   mes = "\u606d\u559c\u60a8\uff0c\u53d1\u6d88\u606f\u6210\u529f!";
				   }
					// 根据交互结果修改用户界面of应用程序
					ForumToast.show(mes);
					Intent i = new Intent("update");
					SendMsg_Activity.this.sendBroadcast(i);
					
					SendMsg_Activity.this.finish();
				} else if (topResult == 0) {
					if (mes == null || mes.equals("")) {
						mes = "\u771f\u9057\u61be,\u53d1\u6d88\u606f\u5931\u8d25!";
					}
					ForumToast.show(mes);
				} 
			} catch (Exception e) {
				ForumToast.show("\u8bf7\u786e\u8ba4\u60a8\u662f\u5426\u5df2\u767b\u5f55\uff01");
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(SendMsg_Activity.this);
			pDialog.setMessage("\u6570\u636e\u4f20\u8f93\u4e2d\uff0c\u8bf7\u8010\u5fc3\u7b49\u5019\uff01");
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... edit) {
			String msgtoid = "";
			// The names are those the field shows, picked or typed; "a,b," is sent as "a,b".
			String[] names = msg_from.getText().toString().split(",");
			// String.split drops trailing empty strings, which is why a trailing comma disappears.
			// Each remaining name is trimmed and re-joined with commas, so " a , b," becomes
			// "a,b".
			for (int i = 0; i< names.length; i++) {
				if (i == names.length - 1) {
					msgtoid = msgtoid + names[i].trim() ;
				} else {
					msgtoid = msgtoid + names[i].trim() + ",";
				}
			}
			// Sends the logged-in MyConfig.uid as the sender, the cleaned recipient names, an
			// empty third argument and the raw message text.
			return DataDispose.sendMsg(String.valueOf(MyConfig.uid), msgtoid , "", 			msg_message.getText().toString());
		}
	}
}
