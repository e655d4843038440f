/*
 * Shows one forum thread in three tabs: all replies, only the thread starter's posts, and latest
 * replies. Each tab keeps its own cached PostInfo, adapter, requested page and total page count,
 * and tab_select decides which set the shared controls act on: paging arrows, page jump, floor
 * jump and pull-to-refresh. requestData picks the AsyncTask for the current tab. Each task shows
 * the shared progress dialog, fetches through DataDispose in the background, then fills the list,
 * title, page label and arrow colours on the UI thread. Results are also copied into MyConfig
 * statics, which onDestroy clears. Extra actions open popups to set a thread status with a reason,
 * add the thread to favourites, or use a menu.
 */
package com.belrimex.suzhou.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.text.method.DigitsKeyListener;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.belrimex.suzhou.adapter.PostAdapter;
import com.belrimex.suzhou.constant.MyConfig;
import com.belrimex.suzhou.data.PostInfo;
import com.belrimex.suzhou.data.ReplyLandlord;
import com.belrimex.suzhou.data.StampInfo;
import com.belrimex.suzhou.datadispose.DataDispose;
import com.belrimex.suzhou.datadispose.JsonMethed;
import com.belrimex.suzhou.datadispose.imageDispose;
import com.belrimex.suzhou.myview.ForumToast;
import com.belrimex.suzhou.myview.PullToRefreshListView;
import com.google.gson.JsonObject;

public class Posts_Activity extends Activity
{
	private TextView posts_collect_btn;
	private TextView posts_chuli_btn;
	public static TextView titleleft_btn;
	/**
	 * Static so onResume can switch its label between reply and login; assigned in onCreate.
	 */
	public static TextView titleright_btn;
	private TextView posts_page_btn;
	private TextView posts_jumpLou_btn;
	private TextView posts_butpgup_btn;
	private TextView posts_butpgdown_btn;
	private Button posts_default;// 默认
	private Button posts_onlylandlord;// 只看楼主
	private Button posts_latestpost;// 最新回复
	private TextView post_title;
	Button imgButton;

	public String type = null;
	/**
	 * Total page count per tab, copied from the server's page data after each load; a server total
	 * of 0 is stored as 1 so the label reads 1/1.
	 */
	public int totalPage_default = 1;
	public int totalPage_louzhu = 1;
	public int totalPage_lastPost = 1;
	/**
	 * Page each tab's task will fetch; callers set it before requestData, and doInBackground reads
	 * it off the UI thread.
	 */
	public int requestPage_default = 1;
	public int requestPage_louzhu = 1;
	public int requestPage_lastPost = 1;
	/**
	 * tid comes only from the intent; fid and authorid are overwritten from the first reply
	 * whenever page 1 of the default or starter tab loads.
	 */
	public String tid = "";
	public String fid = "";
	public String authorid = "";
	public String father_title = "";

	public PullToRefreshListView listView = null;
	/**
	 * Per-tab caches; null means "not loaded", which makes a tab click start a fetch instead of
	 * reusing the adapter.
	 */
	public PostInfo postInfo = null;
	public PostInfo postLandLordInfo = null;
	public PostInfo lastPostInfo = null;
	/**
	 * First reply of page 1 in the default or starter tab; its subject becomes the title shown on
	 * every tab, including the latest-replies tab.
	 */
	public ReplyLandlord louzhu = null;
	private boolean isdefault = true;
	/**
	 * 0 = all replies, 1 = starter only, 2 = latest replies; every paging and jump handler
	 * branches on this.
	 */
	private int tab_select = 0;

	/**
	 * True while the MENU popup pw is shown, so MENU toggles it and BACK closes it before
	 * finishing.
	 */
	private boolean menu_display = false;
	private PopupWindow pw = null;

	/**
	 * List position to scroll to after the next load; set by the floor jump and reset to 0 by a
	 * refresh.
	 */
	int firstPos = 0;
	StampInfo stamplistInfo = null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.post_activity);
		ExitApplication.getInstance().addActivity(this);
		// Cached results are cleared so a reused instance never shows another thread's data.
		postInfo = null;
		postLandLordInfo = null;
		lastPostInfo = null;
		louzhu = null;
		Intent intent = getIntent();
		father_title = intent.getStringExtra("title");
		fid = intent.getStringExtra("fid");
		tid = intent.getStringExtra("tid");
		authorid = intent.getStringExtra("authorid");
		// Status code passed in by the caller; the process popup uses it to preselect its status
		// spinner.
		No = intent.getExtras().getString("no", "");
		louzhu = new ReplyLandlord();
		listView = (PullToRefreshListView) findViewById(R.id.posts_listview);// 最外层的listveiw
		listView.setFooterDividersEnabled(false);
		// Pull-to-refresh reloads whichever tab is current, from its current page.
		listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener()
		{
			@Override
			public void onRefresh()
			{
				clickRefreshBtn(tab_select);
			}
		});
		listView.loadingbtn.setVisibility(View.GONE);
		post_title = (TextView) findViewById(R.id.post_title);// 标题
		posts_default = (Button) findViewById(R.id.posts_default);
		posts_onlylandlord = (Button) findViewById(R.id.posts_onlylandlord);
		posts_latestpost = (Button) findViewById(R.id.posts_latestpost);// 最新回复
		posts_butpgup_btn = (TextView) findViewById(R.id.posts_butpgup_btn);// 上一页按钮
		posts_butpgdown_btn = (TextView) findViewById(R.id.posts_butpgdown_btn);// 下一页按钮
		posts_page_btn = (TextView) findViewById(R.id.posts_page_btn);// 页码数
		posts_collect_btn = (TextView) findViewById(R.id.posts_collection_btn);// 收藏
		posts_jumpLou_btn = (TextView) findViewById(R.id.posts_jumpLou_btn);// 跳楼
		posts_chuli_btn = (TextView) findViewById(R.id.posts_chuli_btn);// 处理按钮
		// showSharePopWin must run first, because it inflates the popup and assigns spinner,
		// spinner1 and edit_sm, which the lines below bind. The status spinner is preselected by
		// matching No against the nos codes: "11" selects index 2. Any other value leaves the
		// spinner's own default position.
		posts_chuli_btn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				showSharePopWin();
				adapter = new ArrayAdapter<String>(Posts_Activity.this,
						android.R.layout.simple_spinner_item, zt);
				// 设置下拉列表的风格
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

				// 将adapter 添加到spinner中
				spinner.setAdapter(adapter);
				if (No.equals("-1"))
				{
					spinner.setSelection(0);
				}
				if (No.equals("10"))
				{
					spinner.setSelection(1);
				}
				if (No.equals("11"))
				{
					spinner.setSelection(2);
				}
				if (No.equals("12"))
				{
					spinner.setSelection(3);
				}
				// 添加事件Spinner事件监听
				spinner.setOnItemSelectedListener(new SpinnerSelectedListener());

				// 第二个spinner控件
				adapter1 = new ArrayAdapter<String>(Posts_Activity.this,
						android.R.layout.simple_spinner_item, sm);
				// 设置下拉列表的风格
				adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

				// 将adapter 添加到spinner中
				spinner1.setAdapter(adapter1);
				// Index 5 is the last sm entry, whose listener empties edit_sm so a custom reason
				// can be typed.
				spinner1.setSelection(5);
				// 添加事件Spinner事件监听
				spinner1.setOnItemSelectedListener(new SpinnerSelectedListener1());
			}
		});
		titleright_btn = (TextView) findViewById(R.id.titleright_btn);// 回复
		titleright_btn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// 跳转到回复界面，未登录时跳转到账号管理
				if (MyConfig.userName != null && !MyConfig.userName.equals("") && !fid.equals("")
						&& !tid.equals(""))
				{
					Intent intent = new Intent();
					intent.setClass(Posts_Activity.this, ReplyPost_Activity.class);
					intent.putExtra("fid", Integer.valueOf(fid));
					intent.putExtra("tid", Integer.valueOf(tid));
					startActivity(intent);
				}
				else
				{
					Intent intent = new Intent();
					intent.setClass(Posts_Activity.this, More_Accountmanager_Activity.class);
					startActivity(intent);
				}

			}
		});
		TextView titleleft_btn = (TextView) findViewById(R.id.titleleft_btn);// 返回
		titleleft_btn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{

				// Pending image URLs are cleared before closing, the same as the BACK key path in
				// onKeyDown.
				imageDispose.requestingImgUrl.clear();
				finish();
			}
		});

		// Same labelling as onResume; done here too so the first frame is right before onResume
		// runs.
		if (MyConfig.userName != null && !MyConfig.userName.equals(""))
		{
			titleright_btn.setText(getString(R.string.reply));
		}
		else
		{
			titleright_btn.setText(getString(R.string.login));
		}
		// Mode 1 opens on the starter tab and mode 0 on the default tab. Any other mode keeps the
		// field defaults (isdefault true, tab_select 0) without restyling the tabs.
		if (MyConfig.posts_show_mode == 1)
		{
			isdefault = false;
			tab_select = 1;
			posts_default.setBackgroundResource(R.drawable.topbar_bg_normal);
			posts_onlylandlord.setBackgroundResource(R.drawable.tabsub_btnbg_long_select);
			posts_latestpost.setBackgroundResource(R.drawable.topbar_bg_normal);
			posts_default.setTextColor(this.getResources().getColor(R.color.text_gray));
			posts_onlylandlord.setTextColor(this.getResources().getColor(R.color.white));
			posts_latestpost.setTextColor(this.getResources().getColor(R.color.text_gray));

			// With the starter tab shown first, both arrows start grey until its data arrives.
			posts_butpgup_btn.setTextColor(this.getResources().getColor(R.color.page_gray));
			posts_butpgdown_btn.setTextColor(this.getResources().getColor(R.color.page_gray));
		}
		else if (MyConfig.posts_show_mode == 0)
		{
			isdefault = true;
			tab_select = 0;
			posts_default.setBackgroundResource(R.drawable.tab_bg_select);
			posts_onlylandlord.setBackgroundResource(R.drawable.topbar_bg_normal);
			posts_latestpost.setBackgroundResource(R.drawable.topbar_bg_normal);
			posts_default.setTextColor(this.getResources().getColor(R.color.white));
			posts_onlylandlord.setTextColor(this.getResources().getColor(R.color.text_gray));
			posts_latestpost.setTextColor(this.getResources().getColor(R.color.text_gray));
		}

		if (isdefault)
		{
			new PostInfoRequestTask().execute();
		}
		else
		{
			new PostLandLordInfoRequestTask().execute();
		}
		// Each tab button hides the list and title, then either reattaches its cached adapter or
		// fetches. tab_select is set right away, so paging works on the new tab even while the
		// fetch runs.
		posts_default.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				changeBackground(0);
				listView.setVisibility(View.GONE);
				post_title.setVisibility(View.GONE);
				if (postInfo != null)
				{

					listView.setAdapter(postAdapter);
					postAdapter.notifyDataSetChanged();
					listView.setVisibility(View.VISIBLE);
					post_title.setVisibility(View.VISIBLE);
					// Only the cached page data is used here; no request is made.
					if (postInfo.getPage().getTotal_page() == 1)
					{
						posts_page_btn.setText("1/1");
						totalPage_default = 1;
					}
					else
					{
						posts_page_btn.setText(postInfo.getPage().getCurPage() + "/"
								+ postInfo.getPage().getTotal_page());
					}

				}
				else
				{
					new PostInfoRequestTask().execute();
				}

				tab_select = 0;
			}
		});

		posts_onlylandlord.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				changeBackground(1);
				listView.setVisibility(View.GONE);
				post_title.setVisibility(View.GONE);
				if (postLandLordInfo != null)
				{
					listView.setAdapter(postLandLordAdapter);
					postLandLordAdapter.notifyDataSetChanged();
					listView.setVisibility(View.VISIBLE);
					post_title.setVisibility(View.VISIBLE);
					if (postLandLordInfo.getPage().getTotal_page() == 1)
					{
						posts_page_btn.setText("1/1");
						totalPage_louzhu = 1;
					}
					else
					{
						posts_page_btn.setText(postLandLordInfo.getPage().getCurPage() + "/"
								+ postLandLordInfo.getPage().getTotal_page());
					}

				}
				else
				{
					new PostLandLordInfoRequestTask().execute();
				}

				tab_select = 1;
			}
		});

		posts_latestpost.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				changeBackground(2);
				listView.setVisibility(View.GONE);
				post_title.setVisibility(View.GONE);
				if (lastPostInfo != null)
				{
					listView.setAdapter(lastPostAdapter);
					lastPostAdapter.notifyDataSetChanged();
					listView.setVisibility(View.VISIBLE);
					post_title.setVisibility(View.VISIBLE);
					if (lastPostInfo.getPage().getTotal_page() == 1)
					{
						posts_page_btn.setText("1/1");
						totalPage_lastPost = 1;
					}
					else
					{
						posts_page_btn.setText(lastPostInfo.getPage().getCurPage() + "/"
								+ lastPostInfo.getPage().getTotal_page());
					}

				}
				else
				{
					new LastPostInfoRequestTask().execute();
				}
				tab_select = 2;
			}
		});

		// Page down works only when a page is loaded and the current page is below the total: page
		// 3 of 5 requests 4. Otherwise the arrow just turns grey. The task's onPostExecute sets
		// the final arrow colours after loading.
		posts_butpgdown_btn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				if (tab_select == 0)
				{
					if (postInfo != null && postInfo.getPage().getCurPage() < postInfo.getPage().getTotal_page())
					{
						posts_butpgdown_btn.setTextColor(getResources().getColor(R.color.white));
						requestPage_default = postInfo.getPage().getCurPage() + 1;
						requestData();
					}
					else
					{
						posts_butpgdown_btn.setTextColor(getResources().getColor(R.color.page_gray));
					}
				}
				else if (tab_select == 1)
				{
					if (postLandLordInfo != null && postLandLordInfo.getPage().getCurPage() < postLandLordInfo.getPage().getTotal_page())
					{
						posts_butpgdown_btn.setTextColor(getResources().getColor(R.color.white));
						requestPage_louzhu = postLandLordInfo.getPage().getCurPage() + 1;
						requestData();
					}
					else
					{
						posts_butpgdown_btn.setTextColor(getResources().getColor(R.color.page_gray));
					}
				}
				else if (tab_select == 2)
				{
					if (lastPostInfo != null && lastPostInfo.getPage().getCurPage() < lastPostInfo.getPage().getTotal_page())
					{
						posts_butpgdown_btn.setTextColor(getResources().getColor(R.color.white));
						requestPage_lastPost = lastPostInfo.getPage().getCurPage() + 1;
						requestData();
					}
					else
					{
						posts_butpgdown_btn.setTextColor(getResources().getColor(R.color.page_gray));
					}
				}
			}
		});
		// Page up mirrors page down: it needs a current page above 1, and page 3 requests 2.
		posts_butpgup_btn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				if (tab_select == 0)
				{
					if (postInfo != null && postInfo.getPage().getCurPage() > 1)
					{
						posts_butpgup_btn.setTextColor(getResources().getColor(R.color.white));
						requestPage_default = postInfo.getPage().getCurPage() - 1;
						requestData();
					}
					else
					{
						posts_butpgup_btn.setTextColor(getResources().getColor(R.color.page_gray));
					}
				}
				else if (tab_select == 1)
				{
					if (postLandLordInfo != null && postLandLordInfo.getPage().getCurPage() > 1)
					{
						posts_butpgup_btn.setTextColor(getResources().getColor(R.color.white));
						requestPage_louzhu = postLandLordInfo.getPage().getCurPage() - 1;
						requestData();
					}
					else
					{
						posts_butpgup_btn.setTextColor(getResources().getColor(R.color.page_gray));
					}
				}
				else if (tab_select == 2)
				{
					if (lastPostInfo != null && lastPostInfo.getPage().getCurPage() > 1)
					{
						posts_butpgup_btn.setTextColor(getResources().getColor(R.color.white));
						requestPage_lastPost = lastPostInfo.getPage().getCurPage() - 1;
						requestData();
					}
					else
					{
						posts_butpgup_btn.setTextColor(getResources().getColor(R.color.page_gray));
					}
				}
			}
		});

		posts_collect_btn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// A uid of 0 is treated as logged out.
				if (MyConfig.uid == 0)
				{
					ForumToast.show("请先登录！");
				}
				else
				{
					new DisposeColumnCollectionRequestTask().execute();
				}
			}
		});
		posts_jumpLou_btn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The floor dialog opens only when the current tab has data, since the math needs
				// its topic and perPage values.
				if ((tab_select == 0 && postInfo != null)
						|| (tab_select == 1 && postLandLordInfo != null)
						|| (tab_select == 2 && lastPostInfo != null))
				{
					louEditText = new EditText(Posts_Activity.this);
					// DigitsKeyListener allows only digits, but empty input still reaches parseInt
					// and ends in the catch below.
					louEditText.setKeyListener(new DigitsKeyListener());
					new AlertDialog.Builder(Posts_Activity.this).setTitle("请输入楼层")
							.setView(louEditText)
							.setPositiveButton("确定", new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int which)
								{
									try
									{
										// Valid floors run from 1 to the page data's topic count.
										// A floor on another page triggers a fetch, and that task
										// then scrolls to firstPos; a floor on the same page just
										// scrolls.
										int lou = Integer.parseInt(louEditText.getText().toString());
										if (tab_select == 0)
										{
											if (lou > 0
													&& lou <= postInfo.getPage().getTopic())
											{
												// This is the position within the page. With perPage
												// 10, floor 23 gives 3. An exact multiple of perPage
												// gives 0 here and is mapped to perPage below,
												// so floor 20 lands on 10.
												firstPos = lou
														% postInfo.getPage().getPerPage();
												if (firstPos == 0)
												{
													firstPos = postInfo.getPage().getPerPage();
												}
												// Rounds up: with perPage 10, floor 23 gives
												// (10+23-1)/10 = 3 and floor 20 gives 29/10 = 2.
												int requestPage = (postInfo.getPage().getPerPage()
														+ lou - 1)
														/ postInfo.getPage().getPerPage();
												if (requestPage_default != requestPage)
												{
													requestPage_default = requestPage;
													requestData();
												}
												else
												{
													listView.setSelectionFromTop(firstPos, 0);
												}
											}
											else
											{
												ForumToast.show("请输入合法的楼层！");
											}
										}
										else if (tab_select == 1)
										{
											if (lou > 0
													&& lou <= postLandLordInfo.getPage().getTopic())
											{
												// Same mapping as the default tab, using the starter
												// listing's own topic and perPage.
												firstPos = lou
														% postLandLordInfo.getPage().getPerPage();
												if (firstPos == 0)
												{
													firstPos = postLandLordInfo.getPage()
															.getPerPage();
												}
												int requestPage = (postLandLordInfo.getPage()
														.getPerPage() + lou - 1)
														/ postLandLordInfo.getPage().getPerPage();
												if (requestPage_louzhu != requestPage)
												{
													requestPage_louzhu = requestPage;
													requestData();
												}
												else
												{
													listView.setSelectionFromTop(firstPos, 0);
												}
											}
											else
											{
												ForumToast.show("请输入合法的楼层！");
											}
										}
										else if (tab_select == 2)
										{
											if (lou > 0
													&& lou <= lastPostInfo.getPage().getTopic())
											{
												// The math counts floors back from topic, after the
												// list's header row: with topic 45 and perPage 10,
												// floor 45 gives 0 % 10 + 1 = 1 and floor 30 gives
												// 15 % 10 + 1 = 6.
												firstPos = (lastPostInfo.getPage().getTopic() - lou)
														% lastPostInfo.getPage().getPerPage() + 1;
												// Pages also count back from topic: with topic 45
												// and perPage 10, floor 45 gives 0/10+1 = 1 and
												// floor 30 gives 15/10+1 = 2.
												int requestPage = (lastPostInfo.getPage()
														.getTopic() - lou)
														/ lastPostInfo.getPage().getPerPage() + 1;
												if (requestPage_lastPost != requestPage)
												{
													requestPage_lastPost = requestPage;
													requestData();
												}
												else
												{
													listView.setSelectionFromTop(firstPos, 0);
												}
											}
											else
											{
												ForumToast.show("请输入合法的楼层！");
											}
										}
									} catch (Exception e)
									{
										// Catches parse failures, such as empty text or a number
										// beyond the int range, and the null data that could
										// follow a tab switch.
										ForumToast.show("请输入合法的楼层！");
									}
								}
							}).setNegativeButton("取消", null).show();
				}
			}
		});

		posts_page_btn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Page jump is offered only when the current tab is loaded and has more than one
				// page; the entry must be within 1 and that tab's total.
				if ((tab_select == 0 && postInfo != null && totalPage_default != 1)
						|| (tab_select == 1 && postLandLordInfo != null && totalPage_louzhu != 1)
						|| (tab_select == 2 && lastPostInfo != null && totalPage_lastPost != 1))
				{
					pagEditText = new EditText(Posts_Activity.this);
					pagEditText.setKeyListener(new DigitsKeyListener());
					new AlertDialog.Builder(Posts_Activity.this).setTitle("请输入页码")
							.setView(pagEditText)
							.setPositiveButton("确定", new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int which)
								{
									try
									{
										int pag = Integer.parseInt(pagEditText.getText().toString());
										if (tab_select == 0)
										{
											if (pag > 0 && pag <= totalPage_default)
											{
												requestPage_default = pag;
												requestData();
											}
											else
											{
												ForumToast.show("请输入合法的页码！");
											}
										}
										else if (tab_select == 1)
										{
											if (pag > 0 && pag <= totalPage_louzhu)
											{
												requestPage_louzhu = pag;
												requestData();
											}
											else
											{
												ForumToast.show("请输入合法的页码！");
											}
										}
										else if (tab_select == 2)
										{
											if (pag > 0 && pag <= totalPage_lastPost)
											{
												requestPage_lastPost = pag;
												requestData();
											}
											else
											{
												ForumToast.show("请输入合法的页码！");
											}
										}
									} catch (Exception e)
									{
										// Same catch-all as the floor dialog: any parse or request
										// failure just shows the invalid-page toast.
										ForumToast.show("请输入合法的页码！");
									}
								}
							}).setNegativeButton("取消", null).show();
				}
			}
		});

	}
	/**
	 * Kept as fields so the dialog's positive-button callback can read the typed text.
	 */
	public EditText louEditText;
	public EditText pagEditText;

	Button btn_qx, btn_qd;
	PopupWindow popupwindow;
	EditText edit_sm;
	/**
	 * Status labels for the first spinner, parallel by index to nos; RequestTask may overwrite
	 * them with server texts. The array is static, so changed labels stay for later instances in
	 * the same process.
	 */
	private static final String zt[] =
	{ "无状态", "已受理", "已处理", "已关注" };
	private static final String sm[] =
	{ "广告/SPAM", "恶意灌水", "违规内容", "文不对题", "重复发帖", "自定义" };
	private ArrayAdapter<String> adapter;
	/**
	 * nos code of the chosen status, written by SpinnerSelectedListener and sent by
	 * UpdetaRequestTask; null until a selection happens.
	 */
	String no;
	private Spinner spinner;
	/**
	 * Codes sent for each status position: position 0 sends "-1" and position 3 sends "12".
	 */
	private static final String nos[] =
	{ "-1", "10", "11", "12" };
	private ArrayAdapter<String> adapter1;
	private Spinner spinner1;
	public String No = "";

	/**
	 * Each call inflates a new process popup and rebinds btn_qx, btn_qd, edit_sm and both
	 * spinners, replacing the previous instances. Confirm skips the request when the chosen code
	 * is "0"; otherwise it submits the status and reason.
	 */
	protected void showSharePopWin()
	{

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.chuli, null);

		btn_qx = (Button) view.findViewById(R.id.btn_qx);
		btn_qd = (Button) view.findViewById(R.id.btn_qd);
		edit_sm = (EditText) view.findViewById(R.id.edit_sm);
		spinner = (Spinner) view.findViewById(R.id.spinner);
		spinner1 = (Spinner) view.findViewById(R.id.spinner1);
		spinner.setOnItemSelectedListener(new SpinnerSelectedListener());
		btn_qx.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				dismissSharePopWin();
			}
		});

		btn_qd.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (no.equals("0"))
				{
					dismissSharePopWin();
				}
				else
				{
					new UpdetaRequestTask().execute();
				}

			}
		});

		// The popup fills the screen in both directions.
		popupwindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		// The content view must take focus, or the key listener below never receives BACK.
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		view.setOnKeyListener(new View.OnKeyListener()
		{
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event)
			{
				boolean isHandled = false;
				if (keyCode == KeyEvent.KEYCODE_BACK)
				{
					dismissSharePopWin();
					isHandled = true;
				}
				return isHandled;
			}
		});

		popupwindow.setAnimationStyle(R.style.AnimationActivity);
		popupwindow.setTouchable(true);
		popupwindow.setFocusable(true);
		popupwindow.setOutsideTouchable(true);
		// Anchored to the activity's root layout.
		popupwindow.showAtLocation((View) findViewById(R.id.layout), Gravity.CENTER_VERTICAL, 0, 0);

	}

	/**
	 * Does nothing when the popup was never created or is already hidden, so it can be called from
	 * any path.
	 */
	protected void dismissSharePopWin()
	{
		if (popupwindow != null && popupwindow.isShowing())
		{
			popupwindow.dismiss();
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Relabelled on every resume so coming back from the account screen after logging in shows
		// reply.
		if (MyConfig.userName != null && !MyConfig.userName.equals(""))
		{
			titleright_btn.setText(getString(R.string.reply));
		}
		else
		{
			titleright_btn.setText(getString(R.string.login));
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Drops the static copies the load tasks wrote, so they do not outlive this screen.
		MyConfig.postInfo = null;
		MyConfig.postLandLordInfo = null;
		MyConfig.lastPostInfo = null;
		MyConfig.louzhu = null;
	}

	/**
	 * Exactly one tab is highlighted for 0, 1 or 2. The first tab uses a different selected
	 * drawable from the other two, and any other value greys all three.
	 */
	private void changeBackground(int selectButton)
	{
		if (selectButton == 0)
		{
			posts_default.setBackgroundResource(R.drawable.tab_bg_select);
			posts_default.setTextColor(this.getResources().getColor(R.color.white));
		}
		else
		{
			posts_default.setBackgroundResource(R.drawable.topbar_bg_normal);
			posts_default.setTextColor(this.getResources().getColor(R.color.text_gray));
		}

		if (selectButton == 1)
		{
			posts_onlylandlord.setBackgroundResource(R.drawable.tabsub_btnbg_long_select);
			posts_onlylandlord.setTextColor(this.getResources().getColor(R.color.white));
		}
		else
		{
			posts_onlylandlord.setBackgroundResource(R.drawable.topbar_bg_normal);
			posts_onlylandlord.setTextColor(this.getResources().getColor(R.color.text_gray));
		}

		if (selectButton == 2)
		{
			posts_latestpost.setBackgroundResource(R.drawable.tabsub_btnbg_long_select);
			posts_latestpost.setTextColor(this.getResources().getColor(R.color.white));
		}
		else
		{
			posts_latestpost.setBackgroundResource(R.drawable.topbar_bg_normal);
			posts_latestpost.setTextColor(this.getResources().getColor(R.color.text_gray));
		}
	}

	/**
	 * Only dispatches on tab_select; the matching requestPage_* field must already hold the wanted
	 * page.
	 */
	private void requestData()
	{
		if (tab_select == 0)
		{
			new PostInfoRequestTask().execute();
		}
		else if (tab_select == 1)
		{
			new PostLandLordInfoRequestTask().execute();
		}
		else if (tab_select == 2)
		{
			new LastPostInfoRequestTask().execute();
		}
	}

	/**
	 * The parameter shadows the field and is only read. Nulling the tab's cache means a failed
	 * reload leaves the tab empty, so a later tab click fetches again. The requested page is kept,
	 * so the current page reloads.
	 */
	protected void clickRefreshBtn(int tab_select)
	{
		firstPos = 0;
		if (tab_select == 0)
		{
			postInfo = null;
			new PostInfoRequestTask().execute();
		}
		else if (tab_select == 1)
		{
			postLandLordInfo = null;
			new PostLandLordInfoRequestTask().execute();
		}
		else if (tab_select == 2)
		{
			lastPostInfo = null;
			new LastPostInfoRequestTask().execute();
		}
	}

	/**
	 * 发帖子信息请求异步任务
	 * 
	 */
	class PostInfoRequestTask extends AsyncTask<Void, Void, PostInfo>
	{
		@Override
		protected void onPostExecute(PostInfo result)
		{
			// pdialog is shared, so this dismisses whichever dialog the most recent onPreExecute
			// created.
			pdialog.dismiss();
			listView.setFid("Default_" + tid);
			listView.onRefreshComplete();
			// A null result is reported by connectivity: offline offers the wireless settings
			// screen, online shows a toast. A server result of 0 shows its message and returns
			// before the scroll and tab reset below.
			if ((MyConfig.online == false) && (result == null))
			{
				new AlertDialog.Builder(Posts_Activity.this).setTitle("提示信息")
						.setMessage("网络未连接")
						.setPositiveButton("设置网络连接", new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which)
							{
								startActivity(new Intent(
										Settings.ACTION_WIRELESS_SETTINGS));
							}
						}).setNegativeButton("关闭", null).show();
			}
			else if ((result == null) && (MyConfig.online == true))
			{
				ForumToast.show("网络连接异常！");
			}
			else
			{
				if (result.getResult() == 0)
				{
					ForumToast.show(result.getMessage());
					return;
				}
				else if (result.getReplyList().size() == 0)
				{
					ForumToast.show("该帖子暂无信息！");
				}
				else
				{
					postInfo = result;
					// 判断是否有处理按钮
					if (postInfo.getReplyList().get(0).getIcontype() == 1)
					{
						posts_chuli_btn.setVisibility(View.VISIBLE);
					}
					else
					{
						posts_chuli_btn.setVisibility(View.GONE);
					}
					MyConfig.postInfo = result;
					postAdapter = new PostAdapter(Posts_Activity.this,
							postInfo.getReplyList(), "default");
					// Only page 1 carries the thread starter first, so louzhu, fid and authorid
					// are refreshed only then; later pages keep the earlier values.
					if (requestPage_default == 1)
					{
						louzhu = postInfo.getReplyList().get(0);
						MyConfig.louzhu = postInfo.getReplyList().get(0);
						fid = String.valueOf(louzhu.getFid());
						authorid = String.valueOf(louzhu.getAuthorid());
					}
					post_title.setText(Html.fromHtml(louzhu.getSubject()));
					totalPage_default = postInfo.getPage().getTotal_page();
					listView.setAdapter(postAdapter);
					// Position 1 skips the list's header row.
					listView.setSelection(1);
					listView.setVisibility(View.VISIBLE);
					post_title.setVisibility(View.VISIBLE);
					// A total of 0 is shown as 1/1 and stored as 1, so the page-jump dialog stays
					// closed.
					if (postInfo.getPage().getTotal_page() == 0)
					{
						posts_page_btn.setText("1/1");
						totalPage_default = 1;
					}
					else
					{
						posts_page_btn.setText(postInfo.getPage().getCurPage() + "/"
								+ totalPage_default);
					}

					// Arrow colours follow the new page: up is grey on page 1, and down is grey
					// when the requested page equals the total.
					if (requestPage_default == 1)
					{
						posts_butpgup_btn.setTextColor(getResources().getColor(R.color.page_gray));
					}
					else
					{
						posts_butpgup_btn.setTextColor(getResources().getColor(R.color.white));
					}
					if (requestPage_default == totalPage_default)
					{
						posts_butpgdown_btn.setTextColor(getResources().getColor(R.color.page_gray));
					}
					else
					{
						posts_butpgdown_btn.setTextColor(getResources().getColor(R.color.white));
					}
				}
			}
			// Reached on every path except a server result of 0, so even a failed or empty load
			// scrolls and reselects the default tab.
			listView.setSelectionFromTop(firstPos, 0);
			changeBackground(0);
			tab_select = 0;
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			pdialog = new ProgressDialog(Posts_Activity.this);
			pdialog.setMessage("网络数据请求中，请耐心等候！");
			pdialog.setCancelable(false);
			pdialog.show();
		}

		@Override
		protected PostInfo doInBackground(Void... params)
		{
			return (DataDispose.getPostInfo(tid, String.valueOf(requestPage_default), "", 0));
		}
	}

	/**
	 * 楼主信息请求异步任务
	 * 
	 */
	class PostLandLordInfoRequestTask extends AsyncTask<Void, Void, PostInfo>
	{
		@Override
		protected void onPostExecute(PostInfo result)
		{
			pdialog.dismiss();
			listView.setFid("Landlord_" + tid);
			listView.onRefreshComplete();
			if ((MyConfig.online == false) && (result == null))
			{
				new AlertDialog.Builder(Posts_Activity.this).setTitle("提示信息")
						.setMessage("网络未连接")
						.setPositiveButton("设置网络连接", new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which)
							{
								startActivity(new Intent(
										Settings.ACTION_WIRELESS_SETTINGS));
							}
						}).setNegativeButton("关闭", null).show();
			}
			else if ((result == null) && (MyConfig.online == true))
			{
				// Steps the requested page back by one (a failed page 3 leaves 2), undoing what a
				// page-down press would have set.
				if (requestPage_louzhu != 1)
				{
					requestPage_louzhu--;
				}
				ForumToast.show("网络连接异常！");
			}
			else
			{
				if (result.getResult() == 0)
				{
					ForumToast.show(result.getMessage());
				}
				else
				{
					// The result is cached before the emptiness check; on an empty list the local
					// cache is cleared again, but MyConfig keeps the empty result.
					postLandLordInfo = result;
					MyConfig.postLandLordInfo = result;
					if (postLandLordInfo.getReplyList().size() == 0)
					{
						postLandLordInfo = null;
						ForumToast.show("该帖子暂无信息！");
					}
					else
					{
						// 判断是否有处理按钮
						if (postLandLordInfo.getReplyList().get(0).getIcontype() == 1)
						{
							posts_chuli_btn.setVisibility(View.VISIBLE);
						}
						else
						{
							posts_chuli_btn.setVisibility(View.GONE);
						}

						postLandLordAdapter = new PostAdapter(Posts_Activity.this,
								postLandLordInfo.getReplyList(), "onlylandlord");
						if (requestPage_louzhu == 1)
						{
							louzhu = postLandLordInfo.getReplyList().get(0);
							MyConfig.louzhu = postLandLordInfo.getReplyList().get(0);
							fid = String.valueOf(louzhu.getFid());
							authorid = String.valueOf(louzhu.getAuthorid());
						}
						post_title.setText(Html.fromHtml(louzhu.getSubject()));
						totalPage_louzhu = postLandLordInfo.getPage().getTotal_page();
						listView.setAdapter(postLandLordAdapter);
						listView.setSelection(1);
						listView.setVisibility(View.VISIBLE);
						post_title.setVisibility(View.VISIBLE);
						if (postLandLordInfo.getPage().getTotal_page() == 0)
						{
							posts_page_btn.setText("1/1");
							totalPage_louzhu = 1;
						}
						else
						{
							posts_page_btn.setText(postLandLordInfo.getPage().getCurPage() + "/"
									+ totalPage_louzhu);
						}

						if (requestPage_louzhu == 1)
						{
							posts_butpgup_btn.setTextColor(getResources()
									.getColor(R.color.page_gray));
						}
						else
						{
							posts_butpgup_btn.setTextColor(getResources().getColor(R.color.white));
						}
						if (requestPage_louzhu == totalPage_louzhu)
						{
							posts_butpgdown_btn.setTextColor(getResources().getColor(
									R.color.page_gray));
						}
						else
						{
							posts_butpgdown_btn.setTextColor(getResources().getColor(R.color.white));
						}
						// Unlike the default task, scrolling and tab reset happen only after a
						// non-empty load.
						listView.setSelectionFromTop(firstPos, 0);
						changeBackground(1);
						tab_select = 1;

					}
				}
			}
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			pdialog = new ProgressDialog(Posts_Activity.this);
			pdialog.setMessage("网络数据请求中，请耐心等候！");
			pdialog.setCancelable(false);
			pdialog.show();
		}

		@Override
		protected PostInfo doInBackground(Void... params)
		{
			// The starter filter needs authorid. If it is missing or the default tab has not
			// loaded, page 1 of the full thread is fetched to read its first reply's author. A
			// null fetch returns null, a result of 0 is passed through for its message, and an
			// empty list returns null.
			if (authorid == null || authorid.equals("") || postInfo == null)
			{
				// 没有已加载的帖子时先取第一页以获得楼主
				if (postInfo == null || postInfo.getReplyList().size() == 0)
				{
					PostInfo temp = DataDispose.getPostInfo(tid, String.valueOf(1), "", 0);
					if (temp == null)
					{
						return null;
					}
					else if (temp.getResult() == 0)
					{
						return temp;
					}
					else
					{
						if (temp.getReplyList().size() == 0)
						{
							return null;
						}
						else
						{
							authorid = String.valueOf(temp.getReplyList().get(0).getAuthorid());
						}
					}
				}
				else
				{
					// With the default tab already loaded, its first reply's author is used
					// without another request.
					authorid = String.valueOf(postInfo.getReplyList().get(0).getAuthorid());
				}
			}
			// Same request as the default tab, but with the author id as a filter.
			return DataDispose.getPostInfo(tid, String.valueOf(requestPage_louzhu), authorid, 0);
		}

	}

	/**
	 * 发最新回复请求异步任务
	 * 
	 */
	class LastPostInfoRequestTask extends AsyncTask<Void, Void, PostInfo>
	{
		@Override
		protected void onPostExecute(PostInfo result)
		{
			pdialog.dismiss();
			listView.setFid("Lastpost_" + tid);
			listView.onRefreshComplete();
			if ((MyConfig.online == false) && (result == null))
			{
				new AlertDialog.Builder(Posts_Activity.this).setTitle("提示信息")
						.setMessage("网络未连接")
						.setPositiveButton("设置网络连接", new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which)
							{
								startActivity(new Intent(
										Settings.ACTION_WIRELESS_SETTINGS));
							}
						}).setNegativeButton("关闭", null).show();
			}
			else if ((result == null) && (MyConfig.online == true))
			{
				// Same one-page rollback as the starter task on an online failure.
				if (requestPage_lastPost != 1)
				{
					requestPage_lastPost--;
				}
				ForumToast.show("网络连接异常！");
			}
			else
			{
				if (result.getResult() == 0)
				{
					ForumToast.show(result.getMessage());
				}
				else
				{
					// As in the starter task, the result is cached before the emptiness check and
					// cleared again when empty.
					lastPostInfo = result;
					MyConfig.lastPostInfo = result;
					if (lastPostInfo.getReplyList().size() == 0)
					{
						lastPostInfo = null;
						ForumToast.show("该帖子暂无回复！");
					}
					else
					{
						// 判断是否有处理按钮
						if (lastPostInfo.getReplyList().get(0).getIcontype() == 1)
						{
							posts_chuli_btn.setVisibility(View.VISIBLE);
						}
						else
						{
							posts_chuli_btn.setVisibility(View.GONE);
						}
						lastPostAdapter = new PostAdapter(Posts_Activity.this,
								lastPostInfo.getReplyList(), "latestpost");
						// Uses the starter's subject from the other tabs; this task never updates
						// louzhu itself.
						post_title.setText(Html.fromHtml(louzhu.getSubject()));
						listView.setAdapter(lastPostAdapter);
						listView.setSelection(1);
						lastPostAdapter.notifyDataSetChanged();
						listView.setVisibility(View.VISIBLE);
						totalPage_lastPost = lastPostInfo.getPage().getTotal_page();
						if (lastPostInfo.getPage().getTotal_page() == 0)
						{
							posts_page_btn.setText("1/1");
							totalPage_lastPost = 1;
						}
						else
						{
							posts_page_btn.setText(lastPostInfo.getPage().getCurPage() + "/"
									+ totalPage_lastPost);
						}

						if (requestPage_lastPost == 1)
						{
							posts_butpgup_btn.setTextColor(getResources()
									.getColor(R.color.page_gray));
						}
						else
						{
							posts_butpgup_btn.setTextColor(getResources().getColor(R.color.white));
						}
						if (requestPage_lastPost == totalPage_lastPost)
						{
							posts_butpgdown_btn.setTextColor(getResources().getColor(
									R.color.page_gray));
						}
						else
						{
							posts_butpgdown_btn.setTextColor(getResources().getColor(R.color.white));
						}

					}
					// Runs for both empty and non-empty lists, but not for a server result of 0.
					listView.setSelectionFromTop(firstPos, 0);
					changeBackground(2);
					tab_select = 2;
				}
			}
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			pdialog = new ProgressDialog(Posts_Activity.this);
			pdialog.setMessage("网络数据请求中，请耐心等候！");
			pdialog.setCancelable(false);
			pdialog.show();
		}

		@Override
		protected PostInfo doInBackground(Void... params)
		{
			// The last argument 1 selects the latest-replies listing instead of 0, which the other
			// two tabs use.
			PostInfo info = DataDispose.getPostInfo(tid,
					String.valueOf(requestPage_lastPost), "", 1);
			// Only page 1 drops its first entry, and only when the list is not empty, so the
			// remaining entries match the floor math above.
			if (info != null && requestPage_lastPost == 1
					&& info.getReplyList().size() != 0)
			{
				info.getReplyList().remove(0);
			}
			return info;
		}

	}

	/**
	 * Fetches the server's status list and relabels the first popup spinner, so the popup must
	 * already be open and spinner assigned.
	 */
	class RequestTask extends AsyncTask<Void, Void, StampInfo>
	{
		@Override
		protected void onPostExecute(StampInfo result)
		{
			pdialog.dismiss();
			if (MyConfig.online == false && result == null)
			{
				new AlertDialog.Builder(Posts_Activity.this).setTitle("提示信息")
						.setMessage("网络未连接")
						.setPositiveButton("设置网络连接", new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which)
							{
								startActivity(new Intent(
										Settings.ACTION_WIRELESS_SETTINGS));
							}
						}).setNegativeButton("关闭", null).show();
			}
			else
			{
				if (MyConfig.online == true && result == null)
				{
					ForumToast.show("网络连接异常！");

				}
				else
				{
					stamplistInfo = result;
					// Texts are copied by index into zt, so each position still maps to the same
					// nos code.
					for (int i = 0; i < result.getStampInfos().size(); i++)
					{
						zt[i] = result.getStampInfos().get(i).getText();
					}
					// 将可选内容与ArrayAdapter连接起来
					adapter = new ArrayAdapter<String>(Posts_Activity.this,
							android.R.layout.simple_spinner_item, zt);

					// 设置下拉列表的风格
					adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

					// 将adapter 添加到spinner中
					spinner.setAdapter(adapter);

					// 添加事件Spinner事件监听
					spinner.setOnItemSelectedListener(new SpinnerSelectedListener());
				}
			}

		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			pdialog = new ProgressDialog(Posts_Activity.this);
			pdialog.setMessage("请求中，请等候！");
			pdialog.setCancelable(false);
			pdialog.show();
		}

		@Override
		protected StampInfo doInBackground(Void... arg)
		{
			return DataDispose.getStampList();
		}
	}

	class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener
	{

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
		{
			// The selected position maps straight to its code: position 1 stores "10".
			no = nos[position];
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent)
		{

		}
	}

	class SpinnerSelectedListener1 implements AdapterView.OnItemSelectedListener
	{

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
		{

			// The custom entry empties the reason box for free text; any other entry prefills it
			// with its label, which is then sent as the reason.
			if (sm[position].equals("自定义"))
			{
				edit_sm.setText("");
			}
			else
			{
				edit_sm.setText(sm[position]);
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent)
		{

		}
	}

	class UpdetaRequestTask extends AsyncTask<Void, Void, String>
	{
		@Override
		protected void onPostExecute(String result)
		{
			pdialog.dismiss();
			if (MyConfig.online == false && result == null)
			{
				new AlertDialog.Builder(Posts_Activity.this).setTitle("提示信息")
						.setMessage("网络未连接")
						.setPositiveButton("设置网络连接", new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which)
							{
								startActivity(new Intent(
										Settings.ACTION_WIRELESS_SETTINGS));
							}
						}).setNegativeButton("关闭", null).show();
			}
			else
			{
				if (MyConfig.online == true && result == null)
				{
					ForumToast.show("网络连接异常！");

				}
				else
				{
					// The response is parsed as JSON and its result field read. 1 means success
					// and closes the popup, and 0 keeps the popup open. Any other value shows
					// nothing.
					JsonObject obj = JsonMethed.getJsonObject(JsonMethed.getJsonElement(result));
					if (JsonMethed.getJsonInt(obj.get("result")).intValue() == 1)
					{
						ForumToast.show("操作成功！");
						dismissSharePopWin();
					}
					if (JsonMethed.getJsonInt(obj.get("result")).intValue() == 0)
					{
						ForumToast.show("操作失败！");
					}
				}
			}

		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			pdialog = new ProgressDialog(Posts_Activity.this);
			pdialog.setMessage("处理中，请等候！");
			pdialog.setCancelable(false);
			pdialog.show();
		}

		@Override
		protected String doInBackground(Void... arg)
		{
			// Sends the thread ids, the chosen status code and whatever text is in the reason box.
			return DataDispose.update(fid, tid, no, edit_sm.getText().toString());
		}
	}

	/**
	 * 收藏请求异步任务
	 * 
	 */
	class DisposeColumnCollectionRequestTask extends AsyncTask<Void, Void, String>
	{

		@Override
		protected void onPostExecute(String result)
		{
			pdialog.dismiss();
			if (MyConfig.online == false && result == null)
			{
				new AlertDialog.Builder(Posts_Activity.this).setTitle("提示信息")
						.setMessage("网络未连接")
						.setPositiveButton("设置网络连接", new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which)
							{
								startActivity(new Intent(
										Settings.ACTION_WIRELESS_SETTINGS));
							}
						}).setNegativeButton("关闭", null).show();
			}
			else
			{
				if (MyConfig.online == true && result == null)
				{
					ForumToast.show("网络连接异常！");

				}
				else
				{
					// The server's reply string is shown as it is returned.
					Toast.makeText(Posts_Activity.this, result, Toast.LENGTH_SHORT).show();
				}
			}

		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			pdialog = new ProgressDialog(Posts_Activity.this);
			pdialog.setMessage("请求中，请等候！");
			pdialog.setCancelable(false);
			pdialog.show();
		}

		@Override
		protected String doInBackground(Void... arg)
		{
			// Always adds this thread to the logged-in user's favourites; no remove action is
			// offered here.
			return DataDispose.disposeColumnCollection(String.valueOf(MyConfig.uid),
					tid, "add", "thread");
		}
	}

	/**
	 * 加载主面板上的设置按钮
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// MENU builds a new bottom popup each time it opens and closes it when shown. Each item
		// closes the popup and clears menu_display before acting.
		if (keyCode == KeyEvent.KEYCODE_MENU)
		{
			if (!menu_display)
			{
				LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				View view = inflater.inflate(R.layout.pw_menu, null);
				pw = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				pw.showAtLocation((View) findViewById(R.id.linearLayout_post_bottom), Gravity.BOTTOM, 0, 0);

				menu_refresh = (RelativeLayout) view.findViewById(R.id.menu_refresh);
				menu_refresh.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View arg0)
					{
						pw.dismiss();
						menu_display = false;
						// 刷新
						imageDispose.requestingImgUrl.clear();
						clickRefreshBtn(tab_select);
					}
				});

				menu_set = (RelativeLayout) view.findViewById(R.id.menu_set);
				menu_set.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View arg0)
					{
						pw.dismiss();
						menu_display = false;
						// 设置
						Intent intent = new Intent();
						intent.setClass(Posts_Activity.this, More_SystemSet_Activity.class);
						startActivity(intent);
					}
				});

				menu_about = (RelativeLayout) view.findViewById(R.id.menu_about);
				menu_about.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View arg0)
					{
						pw.dismiss();
						menu_display = false;
						// 关于
						Intent intent = new Intent();
						intent.setClass(Posts_Activity.this, More_AboutAS_Activity.class);
						startActivity(intent);

					}
				});

				menu_exit = (RelativeLayout) view.findViewById(R.id.menu_exit);
				menu_exit.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View arg0)
					{
						pw.dismiss();
						menu_display = false;
						// 退出
						ExitApplication.getInstance().exit();
					}
				});

				menu_display = true;
				return true;
			}
			else
			{
				pw.dismiss();
				menu_display = false;
				return true;
			}

		}
		else if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// BACK first closes an open menu; only a second press clears pending images and
			// finishes.
			if (menu_display)
			{
				pw.dismiss();
				menu_display = false;
				return true;
			}
			else
			{
				finish();
				imageDispose.requestingImgUrl.clear();
				return true;
			}
		}
		// Other keys are left unconsumed.
		return false;
	}

	private RelativeLayout menu_refresh, menu_set, menu_about, menu_exit;

	/**
	 * One dialog shared by all tasks: each onPreExecute replaces it and each onPostExecute
	 * dismisses the current one.
	 */
	public ProgressDialog pdialog;

	/**
	 * One adapter per tab, rebuilt after each successful load and reattached by tab clicks without
	 * a new request.
	 */
	public PostAdapter postAdapter;
	public PostAdapter postLandLordAdapter;
	public PostAdapter lastPostAdapter;

}
