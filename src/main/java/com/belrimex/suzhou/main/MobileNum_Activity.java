/*
 * Collects a mobile number from the current user, sends it with MyConfig.uid to request a
 * confirmation code in a background task, and on success opens RegisterConfirm_Activity. Leaving
 * the screen by the title-bar back button or the device back key goes through a confirmation
 * dialog. That dialog's OK action logs out, resets the shared MyConfig user fields, clears cookies
 * and finishes.
 */
package com.belrimex.suzhou.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrimex.suzhou.constant.MyConfig;
import com.belrimex.suzhou.constant.ShareCookie;
import com.belrimex.suzhou.datadispose.DataDispose;
import com.belrimex.suzhou.datadispose.JsonMethed;
import com.belrimex.suzhou.myview.ForumToast;
import com.belrimex.suzhou.myview.LoadingDialog;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class MobileNum_Activity extends Activity {
	private EditText user_mobile;
	public Button btn_confirm,titleBack,titleLogin;
	private TextView titleName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mobilenum); 
		ExitApplication.getInstance().addActivity(this);
		setTitle("");

		// setView must run first, because setListener attaches handlers to buttons that setView
		// looks up; in the other order btn_confirm would still be null.
		setView();
		setListener();
	}
	
    private void setView(){
    	LinearLayout titlebar=(LinearLayout)findViewById(R.id.titlebar);
    	titleBack = (Button) titlebar.findViewById(R.id.titlebar_back);
    	titleName = (TextView) titlebar.findViewById(R.id.titlebar_name);
    	titleLogin = (Button) titlebar.findViewById(R.id.titlebar_login);
    	titleBack.setVisibility(View.VISIBLE);
    	titleName.setVisibility(View.VISIBLE);
    	
    	user_mobile = (EditText) findViewById(R.id.user_mobile);
    	user_mobile.setHint(getString(R.string.hint_mobile));
    	
    	titleName.setText("手机验证");
    	titleLogin.setVisibility(View.INVISIBLE);
    	// This handler logs out at once without asking, and it lasts only until setListener
    	// replaces it.
    	titleBack.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				DataDispose.logout();
				
				MyConfig.uid=0;
				MyConfig.userName="";
				MyConfig.userHash = "";
			    ShareCookie.clearCookie();
				
				MobileNum_Activity.this.finish();
				
			}
    		
    	});
    	
		btn_confirm = (Button) findViewById(R.id.btn_confirm);
    }

    private void setListener(){
    	btn_confirm.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				goToMobileYZ();
				
			}});
    	
    	// Replaces the listener set in setView, so the back button now shows the exit confirmation
    	// instead of logging out directly.
    	titleBack.setOnClickListener(new View.OnClickListener(){
    		@Override
			public void onClick(View v) {
				goToBack();				
			}});
    }

    private void goToMobileYZ(){   	
    	// Only the length is checked, so any 11 characters pass, digits or not; 10 digits shows
    	// the error toast and starts no request.
    	if(user_mobile.getText().length()!=11)
    		ForumToast.show(getString(R.string.hint_Mobile_Error));
    	else
       		new GetYZMRequestTask().execute();
    }
    
    private void goToBack(){
    	// showDialog builds the dialog through onCreateDialog on first use and reuses that
    	// instance for later calls with this id.
    	showDialog(DIALOG_EXIT);
    }
    
    /**
     * OK action of the exit dialog: ends the session, zeroes uid, blanks the name and hash in the
     * shared MyConfig state and clears stored cookies before closing this screen.
     */
    DialogInterface.OnClickListener backListener =new DialogInterface.OnClickListener(){

		@Override
		public void onClick(DialogInterface dialog, int which) {
			
			DataDispose.logout();
			
			MyConfig.uid=0;
			MyConfig.userName="";
			MyConfig.userHash = "";
		    ShareCookie.clearCookie();
			
			MobileNum_Activity.this.finish();
			
		}
    	
    };
    
    private static final int DIALOG_EXIT = 0;
    
    @SuppressLint("Override")
	@Override
    protected Dialog onCreateDialog(int id, Bundle args) {
        Dialog dialog;
        // Only DIALOG_EXIT is built here; any other id falls back to the platform default.
        switch(id) {
        	case DIALOG_EXIT:
        	dialog = new AlertDialog.Builder(this)
		    .setTitle(R.string.hint_Msg)
		    .setMessage("通过手机验证后才能登录，您确定要退出吗？")
		    .setPositiveButton(R.string.ok,backListener)
		    .setNegativeButton(R.string.cancel,
		    new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog,
		        int which) {
		
		    dialog.dismiss();
		    }
		    })
		    .create();
        	break;
        	default:
        	dialog = super.onCreateDialog(id);
        	break;
        }
        return dialog;
    }

    @Override
	public boolean dispatchKeyEvent(KeyEvent event) {
	    // Consumes the first press of the back key so that it opens the exit dialog; key repeats
	    // and all other keys get the default handling.
	    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
	        && event.getAction() == KeyEvent.ACTION_DOWN
	        && event.getRepeatCount() == 0) {
	    	showDialog(DIALOG_EXIT);
			return true;
	    } else 
	        return super.dispatchKeyEvent(event);
	}
    
    /**
     * Loading indicator shared by the task's callbacks: created in onPreExecute, cancelled in
     * onPostExecute.
     */
    LoadingDialog pdialog;
    
    /**
     * onPostExecute treats a null string, a body that is not a JSON object, and any result other
     * than 1 as failure, each shown in an alert.
     */
    class GetYZMRequestTask extends AsyncTask<Void, Void, String>{
	
		@Override
		protected void onPostExecute(String jsonString) {

			// Cancelled before any branch, so the indicator closes on every outcome, including the
			// early return below.
			pdialog.cancel();
			
		    if(jsonString == null)
		    {
		    	new AlertDialog.Builder(MobileNum_Activity.this)
				.setTitle("提示信息")
				.setMessage("获取验证码失败，请检查手机号！")
				.setCancelable(true)
				.setPositiveButton("确定", null)
				.show();
		    	return;
		    }
		    else{
		    	JsonElement json = JsonMethed.getJsonElement(jsonString);
		
		    	JsonObject jsonObject = JsonMethed.getJsonObject(json);		
		    	if( jsonObject == null)
		    	{
		    		new AlertDialog.Builder(MobileNum_Activity.this)
					.setTitle("提示信息")
					.setMessage("获取验证码失败，请检查手机号！")
					.setCancelable(true)
					.setPositiveButton("确定", null)
					.show();
		    	}else
		    	{

					int result_data = JsonMethed.getJsonInt(jsonObject.get("result"));
					String message=JsonMethed.getJsonString(jsonObject.get("message"));
					
					if(result_data==1)
					{
						
						if(message==null || message.equals(""))
							message="验证成功！";
						 
						ForumToast.show(message);
						
				    	Intent intent = new Intent(MobileNum_Activity.this, RegisterConfirm_Activity.class);
				    	intent.putExtra("activity", "MobileNum_Activity");
				    	startActivity(intent);
				    	// Finishing removes this screen from the back stack, so leaving the
				    	// confirmation screen does not return here.
				    	finish();
			    							
				    }
					else
					{
						if(message==null || message.equals(""))
							message="获取验证码失败，请检查手机号！";
							
						new AlertDialog.Builder(MobileNum_Activity.this)
						.setTitle("提示信息")
						.setMessage(message)
						.setCancelable(true)
						.setPositiveButton("确定", null)
						.show();	
					}
		    	}
		    }
   
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			pdialog = new LoadingDialog(MobileNum_Activity.this);//弹出提示对话框
			pdialog.show();
			
		}

		@Override
		protected String doInBackground(Void... arg0) {
			
			// Reads the EditText from the worker thread and sends uid as its decimal string, so 0
			// becomes "0".
			return DataDispose.getConfirmCode(user_mobile.getText().toString(),String.valueOf(MyConfig.uid));

		}
	    	
	   }
    
    
}
