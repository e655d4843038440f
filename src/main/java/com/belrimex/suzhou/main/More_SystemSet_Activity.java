/*
 * Settings screen that shows and edits the posts view mode, the no-WIFI image flag, the push flag
 * and the text size, and also clears cached files. All settings are kept as one Gson-serialized
 * SettingsInfo JSON string in SharedPreferences. onCreate loads that string, or saves defaults
 * when none exists, copies it into MyConfig's static fields and the check-box drawables, then
 * attaches the click handlers. Each toggle handler re-reads the stored JSON, flips one field,
 * updates the view and MyConfig, and writes the whole object back, so storage, MyConfig and
 * widgets change together. Text size is chosen in TextSizeSet_Activity and comes back through
 * onActivityResult.
 */
package com.belrimex.suzhou.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.CacheManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrimex.suzhou.constant.MyConfig;
import com.belrimex.suzhou.constant.MyConstants;
import com.belrimex.suzhou.data.SettingsInfo;
import com.belrimex.suzhou.datadispose.JsonMethed;
import com.belrimex.suzhou.datadispose.imageDispose;
import com.belrimex.suzhou.myview.ForumToast;
import com.belrimex.suzhou.pushinfo.Push_Service;
import com.belrimex.suzhou.util.Methods;
import com.belrimex.suzhou.util.PreferencesUtils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.text.DecimalFormat;

/**
 * Keeps no setting values of its own, only view references; the values live in SharedPreferences
 * and MyConfig.
 */
public class More_SystemSet_Activity extends Activity { 
    private RelativeLayout titleleft;
    private RelativeLayout more_set1;
    /**
     * The *_mode views show state through their background drawable: check_1 for true or posts
     * mode 1, check_2 for false or posts mode 0.
     */
    private TextView posts_show_mode,posts_show,noWIFI_image_show_mode,pushInfo_mode,text_size,cache_size;
    /**
     * Clickable rows: more_set1 toggles posts mode, more_set2 the no-WIFI image flag, more_set3
     * clears caches, more_set4 restores defaults, more_set5 toggles push and more_set6 opens the
     * text-size screen.
     */
    private RelativeLayout more_set2,more_set3,more_set4,more_set5,more_set6;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_systemset);
        // Registers this screen with the ExitApplication singleton, whose application context
        // every preference read and write below uses.
        ExitApplication.getInstance().addActivity(this);
        titleleft=(RelativeLayout)findViewById(R.id.titleleft);
	      // The title's left area only closes the screen; nothing needs saving here because each
	      // toggle writes its change immediately.
	      titleleft.setOnClickListener(new OnClickListener() {
	            public void onClick(View arg0) {
	                finish();
	            }
	        });
	      cache_size=(TextView)findViewById(R.id.cache_size);
          // Cache size sums four folders under the app root on external storage; each byte count
          // is divided by 1024 twice, so 3,145,728 bytes add 3.0 to sizeMb.
          float sizeMb=(float) (Methods.getFileSize(new File(Environment.getExternalStorageDirectory()+ File.separator + MyConstants.Save_RootFile + File.separator +"cache/imgcache"))/1024.0/1024.0);
          sizeMb+=(float) (Methods.getFileSize(new File(Environment.getExternalStorageDirectory()+ File.separator + MyConstants.Save_RootFile + File.separator+"cache/filecache"))/1024.0/1024.0);
          
          sizeMb+=(float) (Methods.getFileSize(new File(Environment.getExternalStorageDirectory()+ File.separator + MyConstants.Save_RootFile + File.separator+"cache/uploadimg"))/1024.0/1024.0);
          
          sizeMb+=(float) (Methods.getFileSize(new File(Environment.getExternalStorageDirectory()+ File.separator + MyConstants.Save_RootFile + File.separator+"cache/pic"))/1024.0/1024.0);
          
          
          // The pattern keeps at least one integer digit and exactly two decimals, and its
          // trailing space becomes a suffix: 3.456 formats as "3.46 ", so the label ends in "3.46
          // M".
          DecimalFormat df = new DecimalFormat("###0.00 ");
          String size = df.format(sizeMb);
          
	      cache_size.setText("清除缓存中的临时文件，当前缓存大小为："+size+"M");
	      more_set1=(RelativeLayout)findViewById(R.id.more_set1);
	      posts_show_mode=(TextView)findViewById(R.id.posts_show_mode);
	      posts_show=(TextView)findViewById(R.id.posts_show);
	      more_set2=(RelativeLayout)findViewById(R.id.more_set2);
	      noWIFI_image_show_mode=(TextView)findViewById(R.id.noWIFI_image_show_mode);
	      more_set3=(RelativeLayout)findViewById(R.id.more_set3);
	      more_set4=(RelativeLayout)findViewById(R.id.more_set4);
	      more_set5=(RelativeLayout)findViewById(R.id.more_set5);
	      more_set5.setVisibility(View.GONE); //消息推送功能屏蔽
	      pushInfo_mode=(TextView)findViewById(R.id.pushInfo_mode);
	      more_set6=(RelativeLayout)findViewById(R.id.more_set6);
	      text_size=(TextView)findViewById(R.id.text_size);
	      
	      
	      
		   // Reads the whole settings object as a JSON string; the null default means nothing has
		   // been saved yet, which selects the defaults branch below.
		   String jsonString_settings=PreferencesUtils.getStringPreference(ExitApplication.getInstance()
                   .getApplicationContext(), MyConstants.Settings_NAME, MyConstants.SharedPreferences_Settings, null);
		   if(jsonString_settings!=null)
		   {
			   
			   JsonElement el=JsonMethed.getJsonElement(jsonString_settings);
				   JsonObject jsonObject=JsonMethed.getJsonObject(el);
				   SettingsInfo settingsInfo=SettingsInfo.getFromJsonObject(jsonObject);
				   // Copies the stored values into MyConfig's static fields, which every click
				   // handler below keeps in step with its change.
				   MyConfig.posts_show_mode=settingsInfo.getPostsShowMode();
				   MyConfig.noWIFI_image_show_mode=settingsInfo.getNoWIFIImageShowMode();
				   MyConfig.pushInfo_mode=settingsInfo.getPushInfoMode();
				   // Posts mode 0 means view all content and 1 means original poster only; any
				   // other stored value leaves the check box and label untouched.
				   if(settingsInfo.getPostsShowMode()==0){
					   
					   posts_show_mode.setBackgroundResource(R.drawable.check_2);
					   posts_show.setText("查看所有内容");
				   }  
				   else if(settingsInfo.getPostsShowMode()==1){
					   posts_show_mode.setBackgroundResource(R.drawable.check_1);
					   posts_show.setText("只看楼主");
				   }  
				   
				   if(settingsInfo.getNoWIFIImageShowMode()){
					   noWIFI_image_show_mode.setBackgroundResource(R.drawable.check_1);
				   }
				   else{
					   noWIFI_image_show_mode.setBackgroundResource(R.drawable.check_2);
				   }
				   
				   if(settingsInfo.getPushInfoMode()){
					   pushInfo_mode.setBackgroundResource(R.drawable.check_1);
				   }
				   else{
					   pushInfo_mode.setBackgroundResource(R.drawable.check_2);
				   }
				   // Only this branch loads textSizeMode from storage; in the defaults branch
				   // MyConfig.textSizeMode keeps whatever value it already held.
				   MyConfig.textSizeMode=settingsInfo.getTextSizeMode();
		   }
		   else
		   {
			   // First run: shows and saves posts mode 0, no images without WIFI and push on; text
			   // size is not set on this new object, so it is saved with whatever value a new
			   // SettingsInfo holds.
			   posts_show_mode.setBackgroundResource(R.drawable.check_2);
			   posts_show.setText("查看所有内容");
			   noWIFI_image_show_mode.setBackgroundResource(R.drawable.check_2);
			   pushInfo_mode.setBackgroundResource(R.drawable.check_1);
			   
			   	SettingsInfo settingsInfo=new SettingsInfo();
				 settingsInfo.setNoWIFIImageShowMode(false);
				 settingsInfo.setPostsShowMode(0);
				 settingsInfo.setPushInfoMode(true);
				 PreferencesUtils.setStringPreferences(ExitApplication.getInstance().getApplicationContext(),
			              MyConstants.Settings_NAME, MyConstants.SharedPreferences_Settings,new Gson().toJson(settingsInfo));
		   }
		   
		   
		   
		   // Maps size modes 0 to 3 to the small, medium, large and extra-large labels; any other
		   // value leaves the label text unchanged.
		   switch (MyConfig.textSizeMode) {
		   case 0:
			   text_size.setText("小");
			 break;
		   case 1:
			   text_size.setText("中");
			 break;
		   case 2:
			   text_size.setText("大");
			 break;
		   case 3:
			   text_size.setText("超大");
			 break;
		   }
		   
		   // The row and the check box below carry the same toggle. It starts from the stored
		   // JSON, not MyConfig, so the other fields written back are exactly the stored ones;
		   // with nothing stored, a click does nothing.
		   more_set1.setOnClickListener(new OnClickListener() {
	            public void onClick(View arg0) {
	            	
	            	 String jsonString_settings=PreferencesUtils.getStringPreference(ExitApplication.getInstance()
	                         .getApplicationContext(), MyConstants.Settings_NAME, MyConstants.SharedPreferences_Settings, null);
	      		   if(jsonString_settings!=null)
	      		   {
	      			   JsonElement el=JsonMethed.getJsonElement(jsonString_settings);
	    				   JsonObject jsonObject=JsonMethed.getJsonObject(el);
	    				   SettingsInfo settingsInfo=SettingsInfo.getFromJsonObject(jsonObject);
	      				   
	    				   // Flips 0 to 1 or 1 to 0 and updates the object, drawable, label and
	    				   // MyConfig together; a value other than 0 or 1 is written back
	    				   // unchanged.
	    				   if(settingsInfo.getPostsShowMode()==0){
							   settingsInfo.setPostsShowMode(1);
							   posts_show_mode.setBackgroundResource(R.drawable.check_1);
							   posts_show.setText("只看楼主");
							   MyConfig.posts_show_mode=1;
						   }
						   else if(settingsInfo.getPostsShowMode()==1){
							   settingsInfo.setPostsShowMode(0);
							   posts_show_mode.setBackgroundResource(R.drawable.check_2);
							   posts_show.setText("查看所有内容");
							   MyConfig.posts_show_mode=0;
						   }
	    				   
	                   PreferencesUtils.setStringPreferences(ExitApplication.getInstance().getApplicationContext(),
	              	              MyConstants.Settings_NAME, MyConstants.SharedPreferences_Settings,new Gson().toJson(settingsInfo));
	      		   }
	            }
	        });
		   
		   // Same toggle as the more_set1 row, so a tap on the row or on its check box gives the
		   // same result.
		   posts_show_mode.setOnClickListener(new OnClickListener() {
	            public void onClick(View arg0) {
	            	 String jsonString_settings=PreferencesUtils.getStringPreference(ExitApplication.getInstance()
	                         .getApplicationContext(), MyConstants.Settings_NAME, MyConstants.SharedPreferences_Settings, null);
	      		   if(jsonString_settings!=null)
	      		   {
	      			   JsonElement el=JsonMethed.getJsonElement(jsonString_settings);
	    				   JsonObject jsonObject=JsonMethed.getJsonObject(el);
	    				   SettingsInfo settingsInfo=SettingsInfo.getFromJsonObject(jsonObject);
	      				   
	    				   if(settingsInfo.getPostsShowMode()==0){
							   settingsInfo.setPostsShowMode(1);
							   posts_show_mode.setBackgroundResource(R.drawable.check_1);
							   posts_show.setText("只看楼主");
							   MyConfig.posts_show_mode=1;
						   }
						   else if(settingsInfo.getPostsShowMode()==1){
							   settingsInfo.setPostsShowMode(0);
							   posts_show_mode.setBackgroundResource(R.drawable.check_2);
							   posts_show.setText("查看所有内容");
							   MyConfig.posts_show_mode=0;
						   }
	    				   
	                   PreferencesUtils.setStringPreferences(ExitApplication.getInstance().getApplicationContext(),
	              	              MyConstants.Settings_NAME, MyConstants.SharedPreferences_Settings,new Gson().toJson(settingsInfo));
	      		   }
	            }
	        });
		   
		   
           // Flips the no-WIFI image flag, again starting from the stored JSON and writing the
           // full object back.
           more_set2.setOnClickListener(new OnClickListener() {
	            public void onClick(View arg0) {
	            	
	            	 String jsonString_settings=PreferencesUtils.getStringPreference(ExitApplication.getInstance()
	                         .getApplicationContext(), MyConstants.Settings_NAME, MyConstants.SharedPreferences_Settings, null);
	      		   if(jsonString_settings!=null)
	      		   {
	      			   // Gson's JsonParser builds the JsonObject directly; getAsJsonObject throws
	      			   // IllegalStateException if the stored text is valid JSON but not an object.
	      			   JsonParser parser = new JsonParser();
		      	       JsonObject jsonObject = parser.parse(jsonString_settings).getAsJsonObject();
	    				   SettingsInfo settingsInfo=SettingsInfo.getFromJsonObject(jsonObject);
	    				   
	    				   if(settingsInfo.getNoWIFIImageShowMode()){
	    					   settingsInfo.setNoWIFIImageShowMode(false);
	    					   noWIFI_image_show_mode.setBackgroundResource(R.drawable.check_2);
	    					   MyConfig.noWIFI_image_show_mode=false;
	    				   }
	    				   else{
	    					   settingsInfo.setNoWIFIImageShowMode(true);
	    					   noWIFI_image_show_mode.setBackgroundResource(R.drawable.check_1);
	    					   MyConfig.noWIFI_image_show_mode=true;
	    				   }
	    				   
	    				   
	    				   PreferencesUtils.setStringPreferences(ExitApplication.getInstance().getApplicationContext(),
			              	              MyConstants.Settings_NAME, MyConstants.SharedPreferences_Settings,new Gson().toJson(settingsInfo));
	      		   }
	            }
	        });
           
           // Check-box copy of the more_set2 toggle; both handlers must be changed together to
           // keep row and box consistent.
           noWIFI_image_show_mode.setOnClickListener(new OnClickListener() {
               public void onClick(View arg0) {
               	
               	 String jsonString_settings=PreferencesUtils.getStringPreference(ExitApplication.getInstance()
                            .getApplicationContext(), MyConstants.Settings_NAME, MyConstants.SharedPreferences_Settings, null);
      		   if(jsonString_settings!=null)
      		   {
      			   JsonParser parser = new JsonParser();
	      	       JsonObject jsonObject = parser.parse(jsonString_settings).getAsJsonObject();
	    				   SettingsInfo settingsInfo=SettingsInfo.getFromJsonObject(jsonObject);
	    				   
	    				   if(settingsInfo.getNoWIFIImageShowMode()){
	    					   settingsInfo.setNoWIFIImageShowMode(false);
	    					   noWIFI_image_show_mode.setBackgroundResource(R.drawable.check_2);
	    					   MyConfig.noWIFI_image_show_mode=false;
	    				   }
	    				   else{
	    					   settingsInfo.setNoWIFIImageShowMode(true);
	    					   noWIFI_image_show_mode.setBackgroundResource(R.drawable.check_1);
	    					   MyConfig.noWIFI_image_show_mode=true;
	    				   }
	    			   PreferencesUtils.setStringPreferences(ExitApplication.getInstance().getApplicationContext(),
		              	              MyConstants.Settings_NAME, MyConstants.SharedPreferences_Settings,new Gson().toJson(settingsInfo));
      		   }
               }
           });
           
		   
           // Clearing runs only after the user confirms; the negative button has a null listener,
           // which just dismisses the dialog.
           more_set3.setOnClickListener(new OnClickListener() {
	            public void onClick(View arg0) {
	            	
	            	 new AlertDialog.Builder(More_SystemSet_Activity.this)
	                 .setTitle("提示信息")
	                 .setMessage("是否删除缓存？")
	                 .setPositiveButton("确定", new DialogInterface.OnClickListener() {
	                     @Override
	                     public void onClick(DialogInterface dialog, int which) {
	                    
	                    	 
	                    	 
	                    	 // Passes Methods.delFile the same four folders that onCreate
	                    	 // measured. File drops the trailing slash on the uploadimg path, so
	                    	 // it names the same folder.
	                    	 Methods.delFile(new File(Environment.getExternalStorageDirectory()+ File.separator + MyConstants.Save_RootFile + File.separator+"cache/imgcache"));
	                    	 Methods.delFile(new File(Environment.getExternalStorageDirectory()+ File.separator + MyConstants.Save_RootFile + File.separator+"cache/filecache"));
	                    	 Methods.delFile(new File(Environment.getExternalStorageDirectory()+ File.separator + MyConstants.Save_RootFile + File.separator+"cache/uploadimg/"));
	                    	 Methods.delFile(new File(Environment.getExternalStorageDirectory()+ File.separator + MyConstants.Save_RootFile + File.separator+"cache/pic"));
	                    	 

	                    	   // Putting null removes the history key, and commit() writes it
	                    	   // synchronously before the toast is shown.
	                    	   SharedPreferences lastviews= ExitApplication.getInstance().getApplicationContext(). getSharedPreferences(MyConstants.LastViews_NAME, MODE_PRIVATE);
	                    	   // The key is removed only when a value exists, so an empty history
	                    	   // causes no write.
	                    	   if(lastviews.getString(MyConstants.SharedPreferences_LastViews,null)!=null){
	                    		   lastviews.edit().putString(MyConstants.SharedPreferences_LastViews, null).commit(); 
	                    	   }
	                    	   
	                    	 // The WebView cache folder is cleared with the current time as
	                    	 // cutoff, so each entry last modified before this moment is deleted;
	                    	 // a null folder just makes clearCacheFolder return 0.
	                    	 File file=CacheManager.getCacheFileBaseDir();
					           clearCacheFolder(file,System.currentTimeMillis());
					           
	                    	 ForumToast.show( "缓存已清除！");
	                    	 // The label is set straight to zero instead of being measured again.
	                    	 cache_size.setText("清除缓存中的临时文件，当前缓存大小为：0.00M");
	                    	 // Empties imageDispose's static requestingImgUrl collection in the
	                    	 // same step as the file deletion.
	                    	 imageDispose.requestingImgUrl.clear();
	                    	 
	                     }
	                 })
	                 .setNegativeButton("取消",null)
	                 .show();
	            	
	            }
	        });

           // Restoring defaults also waits for confirmation and replaces the stored JSON with a
           // new object instead of editing the stored one.
           more_set4.setOnClickListener(new OnClickListener() {
               public void onClick(View arg0) {
            	   
            	   new AlertDialog.Builder(More_SystemSet_Activity.this)
                   .setTitle("提示信息")
                   .setMessage("是否恢复默认设置？")
                   .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                       @Override
                       public void onClick(DialogInterface dialog, int which) {
                    	   // Because this is a new object, any field not set below is saved with
                    	   // the value a new SettingsInfo holds; each field that is set also
                    	   // updates its view and MyConfig.
                    	   SettingsInfo settingsInfo=new SettingsInfo();
                    		// 查看楼层方式
                       	   settingsInfo.setPostsShowMode(0);
                       	   posts_show_mode.setBackgroundResource(R.drawable.check_2);
                		   posts_show.setText("查看所有内容");
                		   MyConfig.posts_show_mode=0;
                		   
                		   // 无WIFI下默认显示图片
                		   settingsInfo.setNoWIFIImageShowMode(false);
                		   noWIFI_image_show_mode.setBackgroundResource(R.drawable.check_2);
                		   MyConfig.noWIFI_image_show_mode=false;
                	
                		   // 字体大小设置
                		   settingsInfo.setTextSizeMode(0);
                		   text_size.setText("小");
                		   MyConfig.textSizeMode=0;
                		   
                    	   PreferencesUtils.setStringPreferences(ExitApplication.getInstance().getApplicationContext(),
                            MyConstants.Settings_NAME, MyConstants.SharedPreferences_Settings,new Gson().toJson(settingsInfo));
                       }
                   })
                   .setNegativeButton("取消",null)
                   .show();
            	   
            	   
               }
           });
           
      	   // Push toggle for the hidden more_set5 row; besides the stored flag and MyConfig, it
      	   // starts or stops Push_Service to match the new value.
      	   more_set5.setOnClickListener(new OnClickListener() {
               public void onClick(View arg0) {
               	
               	 String jsonString_settings=PreferencesUtils.getStringPreference(ExitApplication.getInstance()
                            .getApplicationContext(), MyConstants.Settings_NAME, MyConstants.SharedPreferences_Settings, null);
      		   if(jsonString_settings!=null)
      		   {
      			   JsonParser parser = new JsonParser();
	      	       JsonObject jsonObject = parser.parse(jsonString_settings).getAsJsonObject();
	    				   SettingsInfo settingsInfo=SettingsInfo.getFromJsonObject(jsonObject);
	    				   
	    				   if(settingsInfo.getPushInfoMode()){
	    					   settingsInfo.setPushInfoMode(false);
	    					   pushInfo_mode.setBackgroundResource(R.drawable.check_2);
	    					   MyConfig.pushInfo_mode=false;
	    					   Push_Service.actionStop(getApplicationContext()); //停止service
	    					
	    				   }
	    				   else{
	    					   settingsInfo.setPushInfoMode(true);
	    					   pushInfo_mode.setBackgroundResource(R.drawable.check_1);
	    					   MyConfig.pushInfo_mode=true;
	    					   Push_Service.actionStart(getApplicationContext()); //开始service
	    					   
	    				   }
	    			   PreferencesUtils.setStringPreferences(ExitApplication.getInstance().getApplicationContext(),
		              	              MyConstants.Settings_NAME, MyConstants.SharedPreferences_Settings,new Gson().toJson(settingsInfo));
      		   }
               }
           });
           
           
          	   // Check-box copy of the push toggle; keep it identical to the more_set5 handler,
          	   // including the service start and stop.
          	   pushInfo_mode.setOnClickListener(new OnClickListener() {
                      public void onClick(View arg0) {
                      	
                      	 String jsonString_settings=PreferencesUtils.getStringPreference(ExitApplication.getInstance()
                                   .getApplicationContext(), MyConstants.Settings_NAME, MyConstants.SharedPreferences_Settings, null);
             		   if(jsonString_settings!=null)
             		   {
             			   JsonParser parser = new JsonParser();
       	      	       JsonObject jsonObject = parser.parse(jsonString_settings).getAsJsonObject();
       	    				   SettingsInfo settingsInfo=SettingsInfo.getFromJsonObject(jsonObject);
       	    				   
       	    				   if(settingsInfo.getPushInfoMode()){
       	    					   settingsInfo.setPushInfoMode(false);
       	    					   pushInfo_mode.setBackgroundResource(R.drawable.check_2);
       	    					   MyConfig.pushInfo_mode=false;
       	    					 Push_Service.actionStop(getApplicationContext()); //停止service
       	    				   }
       	    				   else{
       	    					   settingsInfo.setPushInfoMode(true);
       	    					   pushInfo_mode.setBackgroundResource(R.drawable.check_1);
       	    					   MyConfig.pushInfo_mode=true;
       	    				   Push_Service.actionStart(getApplicationContext()); //开始service
       	    				   }
       	    			   PreferencesUtils.setStringPreferences(ExitApplication.getInstance().getApplicationContext(),
       		              	              MyConstants.Settings_NAME, MyConstants.SharedPreferences_Settings,new Gson().toJson(settingsInfo));
             		   }
                      }
                  });
          	   
               // Opens the text-size screen with request code 2; the chosen size comes back
               // through onActivityResult.
               more_set6.setOnClickListener(new OnClickListener() {
                  public void onClick(View arg0) {
                  	
                  	 Intent intent = new Intent();
                	  
                       intent.setClass(More_SystemSet_Activity.this,TextSizeSet_Activity.class);
                       startActivityForResult(intent, 2);
                  }
              });
           
    }
    
    /**
     * Branches on resultCode only, so any RESULT_OK result updates the size label. Only the label
     * changes here: this method writes neither MyConfig nor the stored JSON.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            
            switch (resultCode) {  //resultCode为回传的标记
            case RESULT_OK:  
            	// A missing "textsize" extra defaults to 0, which shows the small label; values
            	// outside 0 to 3 leave the label as it was.
            	int textsize=data.getExtras().getInt("textsize", 0);  
                switch (textsize) {
     		   case 0:
     			   text_size.setText("小");
     			 break;
     		   case 1:
     			   text_size.setText("中");
     			 break;
     		   case 2:
     			   text_size.setText("大");
     			 break;
     		   case 3:
     			   text_size.setText("超大");
     			 break;
     		   }
                break;  
            default:  
                break;  
            }  
            // Hands the result on to Activity's default handling after the label is updated.
            super.onActivityResult(requestCode, resultCode, data);  
    }
    
    /**
     * Recursively deletes entries under dir whose lastModified() is earlier than the cutoffMillis
     * cutoff (epoch milliseconds) and returns how many deletions succeeded. A null or
     * non-directory dir returns 0. Any exception, including listFiles() returning null, is caught
     * and that level returns the count so far.
     */
    private  int clearCacheFolder(File dir, long cutoffMillis) {
        // Counts only successful deletes; a child whose delete() returns false is skipped without
        // an error.
        int deletedFiles = 0;
        if (dir!= null && dir.isDirectory()) {
            try {
                for (File child:dir.listFiles()) {
                    //first delete subdirectories recursively
                      if (child.isDirectory()) {
                          // The subtree's deletions are added to this level's total, so the
                          // top-level return covers the whole tree.
                          deletedFiles += clearCacheFolder(child, cutoffMillis);
                    }

                    //then delete the files and subdirectories in this dir
                    //only empty directories can be deleted, so subdirs have been done first
                    if (child.lastModified() < cutoffMillis) {
                        // Example: with cutoff 1,000,000, a file modified at 999,000 is deleted
                        // and counted, while one modified at exactly 1,000,000 stays, because the
                        // test is strictly earlier.
                        if (child.delete()) {
                            deletedFiles++;
                        }
                    }
                }
            } catch(Exception e) {
                // The stack trace is printed and the loop at this level stops, so the remaining
                // children stay in place.
                e.printStackTrace();
            }
        }
        return deletedFiles;
  }

}
