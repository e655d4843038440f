/*
 * Shows a pull-to-refresh list of posts with an image gallery header, filled one page at a time by
 * an AsyncTask that requests the tab type passed in the intent. onCreate wires the click handlers
 * and starts the first request. HandlinesRequestTask shows a blocking progress dialog and fetches
 * the page held in the shared currentpage in the background. It then replaces or extends
 * handlinesinfo and rebuilds both adapters. onPause saves the scroll position that onResume
 * restores, and both dialogs are built on the parent activity, so the screen expects to be hosted
 * inside one.
 */
package com.belrimex.suzhou.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrimex.suzhou.adapter.HandlinesAdapter;
import com.belrimex.suzhou.adapter.HeadlineImgsAdapter;
import com.belrimex.suzhou.constant.MyConfig;
import com.belrimex.suzhou.data.HandlinesBasicInfo;
import com.belrimex.suzhou.data.HandlinesInfo;
import com.belrimex.suzhou.datadispose.DataDispose;
import com.belrimex.suzhou.myview.ForumToast;
import com.belrimex.suzhou.myview.PullToRefreshListView;
import com.mobclick.android.MobclickAgent;

/**
 * 头条页面：顶部轮播图 + 帖子列表
 */
public class Headlines_Activity extends Activity {
	private static final int DIALOG_EXIT = 0;
	private RelativeLayout handlinesview;//头部视图布局
	private Gallery gallery_home_imglist;//头部轮播gallery
	private HeadlineImgsAdapter headlineImgsAdapter;//轮播图gallery适配器
	private HandlinesInfo handlinesinfo = new HandlinesInfo();//头部最新图片 最新帖子列表的数据类
	private HandlinesAdapter handlinesadapter = null;//帖子列表适配器
	private PullToRefreshListView listview;//帖子列表
	private ProgressDialog pdialog;//等待框
	/**
	 * Static, so the page number is shared by every instance of this activity and outlives
	 * recreation within the process; the background task reads it and steps it back when a later
	 * page fails.
	 */
	private static int currentpage = 1;// 当前页码
	/**
	 * Set in onPause and again at the start of each successful load, then restored with
	 * setSelectionFromTop.
	 */
	private int firstpos = 1;//列表首个可见位置
	private String fid = "";//版块id
	private String name ="";//板块名称
	private int totalpage = 3;//当前列表的总页数
	private ImageView home_img_big; //头部焦点图首位图片
    private TextView home_img_big_text;//头部焦点图首位图片文字
    private RelativeLayout menu_set;//菜单中的设置
    private boolean menu_display = false;//点击菜单或者menu键设置默认为false。
    public PopupWindow pw = null;//设置顶部菜单显示或者隐藏
    private RelativeLayout menu_exit, menu_refresh,menu_about;//顶部菜单的几个按钮
    /**
     * Tab type from the "TabType" extra; it is sent with the page number to
     * DataDispose.getHandlinesInfo.
     */
    private int type = 0;
    /**
     * Makes sure the gallery header is attached to the list once, on the first successful load,
     * and not again on each refresh or later page.
     */
    private boolean isAddHeaderView = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_postlist);
		ExitApplication.getInstance().addActivity(this);
		//处理传过来的参数
		type = this.getIntent().getIntExtra("TabType", 0);
		name = this.getIntent().getStringExtra("name");

		//找到listview并且设置ListView刷新事件的监听器	
		listview = (PullToRefreshListView)this.findViewById(R.id.listView);	
		listview.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			//实现OnRefreshListener接口的方法
			//当下拉刷新的时候
			public void onRefresh() {
				//判断listview，网络请求
				if(listview != null){   
					 OnRefresh();
				}
			}
			
		});
		
		handlinesview = (RelativeLayout)LayoutInflater.from(this).inflate(R.layout.handlinesview, null);
		gallery_home_imglist = (Gallery)handlinesview.findViewById(R.id.gallery_home_imglist);
		gallery_home_imglist.setFocusable(true);
		
		gallery_home_imglist.setFocusableInTouchMode(true);	
		gallery_home_imglist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int pos,
					long id) {
				v.requestFocus();
				
				if(handlinesinfo.getHandlinesImg().get(pos).getTid()!=null &&!handlinesinfo.getHandlinesImg().get(pos).getTid().equals("") &&!handlinesinfo.getHandlinesImg().get(pos).getTid().equals("0")){
					//启动帖子详情页
					Intent intent_Posts= new Intent();
					intent_Posts.setClass(Headlines_Activity.this, Posts_Activity.class);//创建Intent		               
					intent_Posts.putExtra("title",name);
					intent_Posts.putExtra("tid",handlinesinfo.getHandlinesImg().get(pos).getTid());//向下一个页面传tid
					intent_Posts.putExtra("fid",handlinesinfo.getHandlinesImg().get(pos).getFid());
			        Headlines_Activity.this.startActivity(intent_Posts);
				}else if(handlinesinfo.getHandlinesImg().get(pos).getUrl()!=null &&!handlinesinfo.getHandlinesImg().get(pos).getUrl().equals("0")&&handlinesinfo.getHandlinesImg().get(pos).getUrl().contains("http://")){
                	Uri uri = Uri.parse(handlinesinfo.getHandlinesImg().get(pos).getUrl());  
			        Intent intent_Posts = new Intent(Intent.ACTION_VIEW, uri);
			        Headlines_Activity.this.startActivity(intent_Posts); 
				}else{
					ForumToast.show("您无法进入帖子！");
				}
			}
			
		});
		// The load-more button stays hidden while the first page is requested; each successful
		// load hides it again.
		listview.loadingbtn.setVisibility(View.GONE);
		new HandlinesRequestTask().execute();
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			//点击某行的帖子，跳转到帖子详情
			public void onItemClick(AdapterView<?> pet, View v, int pos,long id) {
				// With two footers the row just before the last is the load-more row, so a tap on
				// it does nothing.
				if((listview.getFooterViewsCount()==2)&&(pos == listview.getCount()-2)){//点击加载更多不跳转
					
				}else if(pos==0||pos==listview.getCount()-1||pos==1){//点击头部和底部不跳转
					
				}else{
					// Rows 0 and 1 and the last row are not posts, so a post's list index is
					// pos-2; e.g. tapping pos 5 reads item 3 of getHandlinesList(). The tid, then
					// URL, then toast order matches the gallery handler.
					if(handlinesinfo.getHandlinesList().get(pos-2).getTid()!=null &&!handlinesinfo.getHandlinesList().get(pos-2).getTid().equals("") &&!handlinesinfo.getHandlinesList().get(pos-2).getTid().equals("0")){
						//启动帖子详情页
						Intent intent_Posts= new Intent();
						intent_Posts.setClass(Headlines_Activity.this, Posts_Activity.class);//创建Intent		               
						intent_Posts.putExtra("title",name);
						intent_Posts.putExtra("tid",handlinesinfo.getHandlinesList().get(pos-2).getTid());//向下一个页面传tid
						intent_Posts.putExtra("fid",handlinesinfo.getHandlinesList().get(pos-2).getFid());
				        Headlines_Activity.this.startActivity(intent_Posts);
					}else if(handlinesinfo.getHandlinesList().get(pos-2).getUrl()!=null &&!handlinesinfo.getHandlinesList().get(pos-2).getUrl().equals("0")&&handlinesinfo.getHandlinesList().get(pos-2).getUrl().contains("http://")){
	                	Uri uri = Uri.parse(handlinesinfo.getHandlinesList().get(pos-2).getUrl());  
				        Intent intent_Posts = new Intent(Intent.ACTION_VIEW, uri);
				        Headlines_Activity.this.startActivity(intent_Posts); 
					}
					else{
						ForumToast.show("您无法进入帖子！");
					}
				}
			}
		});
	}
	
	@Override
	protected void onPause() {
		MobclickAgent.onPause(Headlines_Activity.this);
		super.onPause();
		//判断当前的PopupWindow是否显示，是就隐藏
		if(pw != null && pw.isShowing()) {
			pw.dismiss();
		}
		//防止出现等待条
		if(pdialog != null && pdialog.isShowing()){
			pdialog.cancel();
		}
		// Saved so onResume can put the list back on the same row.
		firstpos = listview.getFirstVisiblePosition();
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(Headlines_Activity.this);
		super.onResume();
		// The adapters are rebuilt only after an earlier load has created one and the list is
		// non-empty. After clearData, handlinesinfo is null, so this block is skipped.
		if(handlinesinfo!=null && handlinesinfo.getHandlinesList().size()!=0 && handlinesadapter!=null)
		{
			handlinesadapter = new HandlinesAdapter(this,handlinesinfo.getHandlinesList());
			if(handlinesinfo.getHandlinesImg()!=null && handlinesinfo.getHandlinesImg().size()!=0){
				headlineImgsAdapter = new HeadlineImgsAdapter(this,handlinesinfo.getHandlinesImg());
				gallery_home_imglist.setAdapter(headlineImgsAdapter);
			}
			listview.setAdapter(handlinesadapter);
			listview.setSelectionFromTop(firstpos, 0);
			listview.loadingbtn.setVisibility(View.GONE);
		}	
	}
	
	//下拉刷新，重新加载第一页帖子列表
	public void OnRefresh() {
		if(listview!= null){
			// With page 1 the task takes its replace branch instead of appending.
			currentpage = 1;
			// The list is kept until the new page 1 arrives and replaces it, so a failed refresh
			// leaves the rows shown still usable.
			new HandlinesRequestTask().execute();
		}
	}
	//异步加载帖子列表
	private void loadingData() {
		// Requests whatever page currentpage holds without resetting it, so with a non-empty list
		// and a page above 1 the result is appended.
		new HandlinesRequestTask().execute();
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DIALOG_EXIT:
			// Built on the parent activity rather than this one; the positive button runs
			// exitListener and the negative one just closes the dialog.
			dialog = new AlertDialog.Builder(this.getParent())
					.setTitle(R.string.hint_Msg)
					.setMessage(R.string.isExitAPP)
					.setPositiveButton(R.string.ok, exitListener)
					.setNegativeButton(R.string.cancel, null).create();
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}
	
	DialogInterface.OnClickListener exitListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			//清空用户信息
			MyConfig.uid=0;//用户ID
			MyConfig.userName="";//用户名
			MyConfig.userHash="";
			ExitApplication.getInstance().exit();
		}
	};
	
	public void clearData(){
		// Afterwards the next successful load takes the replace branch, because currentpage is 1
		// and handlinesinfo is null.
		currentpage = 1;
		handlinesinfo = null;
		headlineImgsAdapter = null;
		listview.setAdapter(null);
	}

	//头条帖子列表 请求后台数据，并处理
	class HandlinesRequestTask extends AsyncTask<Void, Void, HandlinesInfo>{
		@Override
		protected void onPostExecute(HandlinesInfo result) {
			// The dialog from onPreExecute is closed and the pull-to-refresh state is ended before
			// any outcome is handled, so failed requests also stop the spinner.
			pdialog.cancel();
			listview.setFid("Handlines");
			listview.onRefreshComplete();
			// Offline with no result offers the wireless settings screen. Online with no result is
			// reported as a timeout. A non-null result with an empty list means there are no
			// further posts.
			if(!MyConfig.online&&result==null){
				new AlertDialog.Builder(Headlines_Activity.this)
				.setTitle("提示信息")
				.setMessage("网络未连接")
				.setPositiveButton("设置网络连接",new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,int which) {
										startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
									}
							})
				.setNegativeButton("关闭", null).show();
			}else{
				if(MyConfig.online&&result==null){
					ForumToast.show("网络连接超时！");
				}else if(result.getHandlinesList().size()==0){
					ForumToast.show("已经是底页了！");
				}else{
					// Captured before the adapter is swapped so the list can be returned to the
					// same row afterwards.
					firstpos = listview.getFirstVisiblePosition();
					// An existing, non-empty list gets a later page appended. Page 1 (a refresh),
					// or the list after clearData, is replaced by the result.
					if(currentpage!=1 && handlinesinfo!=null && handlinesinfo.getHandlinesList().size() !=0){
							for (int i = 0; i < result.getHandlinesList().size(); i++) {
								handlinesinfo.getHandlinesList().add(result.getHandlinesList().get(i));
							}
					}else{
						handlinesinfo = result;
					}
					//第一个控件，需要在初始化的时候绑定activity的一些参数
					handlinesadapter = new HandlinesAdapter(Headlines_Activity.this,handlinesinfo.getHandlinesList());
					if(handlinesinfo.getHandlinesImg()!=null && handlinesinfo.getHandlinesImg().size()!=0){
						headlineImgsAdapter = new HeadlineImgsAdapter(Headlines_Activity.this,handlinesinfo.getHandlinesImg());
						gallery_home_imglist.setAdapter(headlineImgsAdapter);
					}
					if(!isAddHeaderView){
					listview.addHeaderView(handlinesview);
					isAddHeaderView = true;
					}
					listview.setAdapter(handlinesadapter);
					handlinesadapter.notifyDataSetChanged();
					
					//恢复之前的滚动位置
					listview.setSelectionFromTop(firstpos, 0);
					// A first page jumps to position 1 instead, overriding the restored position.
					if(currentpage==1){
						listview.setSelection(1);
					}
					
					listview.setVisibility(View.VISIBLE);
					// Ceiling division by 20 of the first post's reply count; e.g. 45 replies
					// gives (45+19)/20 = 3 pages, and 40 gives exactly 2.
					totalpage = (handlinesinfo.getHandlinesList().get(0).getReplies()+19)/20;
					handlinesadapter.notifyDataSetChanged();	//通知apt data发生了改变
					listview.loadingbtn.setVisibility(View.GONE);
				}
			}
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Not cancelable by the user, so it blocks input until onPostExecute or onPause
			// cancels it.
			pdialog = new ProgressDialog(Headlines_Activity.this.getParent());
	        pdialog.setMessage("网络数据请求中，请耐心等待！");
	        pdialog.setCancelable(false);
	        pdialog.show();
		}
		@Override
		protected HandlinesInfo doInBackground(Void... params) {
			// Runs off the UI thread and reads the static currentpage directly, so the page
			// fetched is whatever was set before execute.
			HandlinesInfo handlinesInfo = DataDispose.getHandlinesInfo(String.valueOf(currentpage),type);
			// Only pages above 1 are stepped back; e.g. a failed page 3 leaves currentpage at 2,
			// the last page that loaded.
			if(handlinesInfo == null && currentpage != 1){
				currentpage = currentpage-1;//翻页不成功，加载更多 恢复原页码
			}
			return handlinesInfo;
		}	
	}
	
}
