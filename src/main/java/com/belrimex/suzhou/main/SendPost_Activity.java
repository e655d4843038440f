/*
 * Composes and sends a forum post or a feedback message, with a title, a rich content box and
 * category and area choices. Inline pictures and faces live in the content as img tags whose src
 * is a small JSON object holding a path and a type. Gallery or camera pictures are compressed on a
 * worker thread and then appended as fromImg tags; tapping a face appends a fromFace tag and
 * records its code in faceMap. On submit the HTML is normalised, local picture paths are moved
 * into the shared MyConfig.localImgUrl list, and face tags are swapped for their codes.
 * SendPostTask then posts the text with locationId, fid and sortID.
 */
package com.belrimex.suzhou.main;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.belrimex.suzhou.adapter.GridViewAdapter;
import com.belrimex.suzhou.constant.MyConfig;
import com.belrimex.suzhou.constant.MyConstants;
import com.belrimex.suzhou.data.ColumnType_Send;
import com.belrimex.suzhou.data.FaceInfo;
import com.belrimex.suzhou.datadispose.DataDispose;
import com.belrimex.suzhou.datadispose.JsonMethed;
import com.belrimex.suzhou.datadispose.imageDispose;
import com.belrimex.suzhou.myview.ForumToast;
import com.belrimex.suzhou.util.Methods;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 发帖界面( 包括发帖 和 意见反馈)
 */
public class SendPost_Activity extends Activity {
	Spinner spinner, location_spiner;
	/**
	 * Set from the post-type spinner when sendpostType is 0, or to the fixed feedback values when
	 * it is 2; SendPostTask reads it on its worker thread. For type 1 neither branch assigns it,
	 * so it keeps 0.
	 */
	int fid;// 版块id
	int sortID;// 类型ID
	/**
	 * Filled in the same loop as the spinner's string list and skipping the same entries, so
	 * spinner position i always matches element i here.
	 */
	ArrayList<ColumnType_Send> spinerTypeList = new ArrayList<ColumnType_Send>();// the types the spinner shows, by its positions
	InputMethodManager imm;// 键盘
	GridView gridView;
	EditText editTextTitle, editTextContent;
	TextView buttonReturn, buttonSubmit;
	TextView titlecenter_btn;// 标题中的 发帖或意见反馈
	/**
	 * Value 1 is also handled: it shows only the photo and camera buttons and leaves the title
	 * unchanged.
	 */
	int sendpostType = 0;// 0:发帖 2:意见反馈
	/**
	 * Sent with every post; stays 0 for feedback or when the area spinner reports nothing
	 * selected.
	 */
	int locationId = 0;// 区域ID

	LinearLayout sendpost_ImageButtonLinearlayout;
	RelativeLayout sendpost_keyboard;
	RelativeLayout sendpost_face;
	RelativeLayout sendpost_blank;
	RelativeLayout sendpost_photo;
	RelativeLayout sendpost_camer;
	ImageButton sendpost_keyboard_btn;
	ImageButton sendpost_face_btn;
	ImageButton sendpost_photo_btn;
	ImageButton sendpost_camer_btn;
	private ImageView picture;

	/**
	 * Request codes that onActivityResult uses to tell a gallery pick from a camera shot.
	 */
	private final int getImgLibActivity = 1;// 打开相冊
	private final int getImgCarActivity = 2;// 拍摄

	ArrayList<FaceInfo> faceInfoList = null;

	/**
	 * goToCamara sets this before starting the camera so the shot is written here. The gallery
	 * result overwrites it, and the compression thread in ComImg reads it again.
	 */
	private String picPathString = "";// 调用相机返回的图片保存路径
	/**
	 * Filled each time a face is tapped; on submit, each fromFace tag's path is looked up here to
	 * get the code that is sent. Tapping the same face twice just rewrites the same entry.
	 */
	Map<String, String> faceMap = new HashMap<String, String>(); // 以表情路径为key，表情code为value

	// 网络图片标签
	Pattern pattern = Pattern.compile("<img[^<>]+src=['\"]http://[^<>]+>", Pattern.CASE_INSENSITIVE);
	// 非表情的网络图片地址
	Pattern p = Pattern.compile("(?<=src=['\"])http://((?!/post/smile/).)*?(?=['\"])", Pattern.CASE_INSENSITIVE);
	int default_width = MyConfig.screenUtils.getDefault_Width();
	int default_height = MyConfig.screenUtils.getDefault_Height();

	/**
	 * Wires every view, then configures the spinners and button bar for sendpostType. Finally it
	 * starts copying faces to storage (post mode only) and attaches the face grid.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sendpost_activity);

		// localImgUrl is a shared static list, so it is emptied to keep paths from an earlier
		// screen out of this post.
		MyConfig.localImgUrl.clear();
		faceMap.clear();// 清空缓存的图片标签集合
		DataDispose.getFaceTable(this);
		imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);// 键盘加载服务

		Intent intent = getIntent();
		// A missing extra means an ordinary post (0).
		sendpostType = intent.getIntExtra("sendpostType", 0);

		titlecenter_btn = (TextView) findViewById(R.id.titlecenter_btn);
		sendpost_ImageButtonLinearlayout = (LinearLayout) findViewById(R.id.sendpost_ImageButtonLinearlayout);
		sendpost_blank = (RelativeLayout) findViewById(R.id.sendpost_blank);
		sendpost_camer = (RelativeLayout) findViewById(R.id.sendpost_camer);
		// Each button and its surrounding layout route to one helper. Returning true consumes
		// ACTION_DOWN, so the same view also receives the ACTION_UP that performs the action; DOWN
		// only highlights.
		sendpost_camer.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				goToCamara(v, event);
				return true;
			}
		});
		sendpost_camer_btn = (ImageButton) findViewById(R.id.sendpost_camer_btn);
		sendpost_camer_btn.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				goToCamara(v, event);
				return true;
			}
		});
		sendpost_face = (RelativeLayout) findViewById(R.id.sendpost_face);
		sendpost_face.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				goToFace(v, event);
				return true;
			}
		});
		sendpost_face_btn = (ImageButton) findViewById(R.id.sendpost_face_btn);
		sendpost_face_btn.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				goToFace(v, event);
				return true;
			}
		});
		sendpost_keyboard = (RelativeLayout) findViewById(R.id.sendpost_keyboard);
		sendpost_keyboard.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				goToKeyboard(v, event);
				return true;
			}
		});
		sendpost_keyboard_btn = (ImageButton) findViewById(R.id.sendpost_keyboard_btn);
		sendpost_keyboard_btn.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				goToKeyboard(v, event);
				return true;
			}
		});
		sendpost_photo = (RelativeLayout) findViewById(R.id.sendpost_photo);
		sendpost_photo.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				goToPhoto(v, event);
				return true;
			}
		});
		sendpost_photo_btn = (ImageButton) findViewById(R.id.sendpost_photo_btn);
		sendpost_photo_btn.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				goToPhoto(v, event);
				return true;
			}
		});

		editTextContent = (EditText) findViewById(R.id.sendpost_editText_content);
		// 点击输入框时关闭表情栏
		editTextContent.setOnClickListener(new OnClickListener() {

			// Tapping the content box hides the face grid and re-enables the face area, since
			// faces are inserted only into the content.
			public void onClick(View v) {
				closeGridView();
				sendpost_face.setClickable(true);
			}
		});
		editTextContent
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						closeGridView();
						if (hasFocus) {
							sendpost_face.setClickable(true);
						}
					}
				});

		editTextTitle = (EditText) findViewById(R.id.sendpost_editText_title);
		// 点击标题框时关闭表情栏
		editTextTitle.setOnClickListener(new OnClickListener() {
			// While the title has focus the face area is made non-clickable; losing focus restores
			// it.
			public void onClick(View v) {
				closeGridView();
				sendpost_face.setClickable(false);
			}
		});
		editTextTitle.setHint("请输入标题（不能为空）");
		editTextTitle
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						closeGridView();
						if (hasFocus) {
							sendpost_face.setClickable(false);
						} else {
							sendpost_face.setClickable(true);
						}
					}
				});

		buttonReturn = (TextView) findViewById(R.id.sendpost_return_button);
		buttonReturn.setVisibility(View.INVISIBLE);
		buttonReturn.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});

		buttonSubmit = (TextView) findViewById(R.id.sendpost_submit_button);
		buttonSubmit.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// With no logged-in user (uid 0 or empty name) the account screen opens and
				// nothing is sent.
				if (MyConfig.uid == 0 || MyConfig.userName == null
						|| MyConfig.userName.equals("")) {
					Intent logIntent = new Intent();
					logIntent.setClass(SendPost_Activity.this,
							More_Accountmanager_Activity.class);
					startActivity(logIntent);
				} else {
					String editTitle = editTextTitle.getText().toString()
							.trim();

					// Checks run in order: non-empty trimmed title, title length, then content
					// checks. Each failure shows a toast and stops.
					if (!editTitle.equals("") && (editTitle != null)) {

						// Counts characters of the untrimmed title, so surrounding spaces count
						// toward the 30.
						if (editTextTitle.getText().length() <= 30) {
							// 执行发帖操作
							String editString = Html.toHtml(
									editTextContent.getText()).replaceAll(
									"<p>|</p>\\n", "");
							// 替换为单引号
							editString = editString.replaceAll("src=\"", "src='");
							// Html.toHtml writes src in double quotes around JSON that itself
							// contains double quotes. For example,
							// src="{"path":"/a.jpg","type":"fromImg"}" becomes
							// src='{"path":"/a.jpg","type":"fromImg"}' after both replacements,
							// which is the exact shape the patterns below expect.
							editString = editString.replaceAll("\"\\}\"",
									"\"}'");

							// 匹配图片标签并添加到图片URL集合
							Pattern p = Pattern
									.compile("<img src='\\{\"path\":[^<]*?\"type\":\"fromImg\"\\}'>");
							Matcher m = p.matcher(editString);
							MyConfig.localImgUrl.clear();
							// Each local picture tag is removed from the text and its path is
							// collected. The sent content therefore carries no local picture tags;
							// their paths are kept only in MyConfig.localImgUrl.
							while (m.find()) {
								String tmp = m.group();
								// 把获取到的路径替换成空
								editString = editString.replace(tmp, "");
								tmp = tmp.replace("<img src='", "").replace(
										"'>", "");
								// 反序列化
								tmp = new JsonParser().parse(tmp)
										.getAsJsonObject().get("path")
										.getAsString();
								MyConfig.localImgUrl.add(tmp);
							}

							// 替换所有表情为faceCode
							p = Pattern
									.compile("<img src='\\{\"path\":[^<]*?\"type\":\"fromFace\"\\}'>");
							m = p.matcher(editString);
							// Each face tag is replaced by the code stored in faceMap for its path
							// when the face was tapped.
							while (m.find()) {
								String tmp = m.group();
								String jsonString = tmp.replace("<img src='",
										"").replace("'>", "");
								jsonString = new JsonParser().parse(jsonString)
										.getAsJsonObject().get("path")
										.getAsString();
								String faceCode = faceMap.get(jsonString);
								editString = editString.replace(tmp, faceCode);
							}
							editString = editString.trim();

							// 验证
							if (editString.equals("")) {
								ForumToast.show("内容不能为空！");
								return;
							}
							// Measured in bytes of the default charset: two ASCII letters give 2
							// and are rejected, while two CJK characters give 6 in UTF-8 and pass.
							if (editString.getBytes().length < 4) {
								ForumToast.show("内容不能小于4个字节！");
								return;
							}
							// The limit comes from MyConfig.pic_total; only the collected local
							// pictures are counted.
							if (MyConfig.localImgUrl.size() > MyConfig.pic_total) {
								ForumToast.show("最多可传3张图片！");
								return;
							}
							// The content is passed as args[0]; the title is read again when the
							// task runs.
							SendPostTask task = new SendPostTask();
							task.execute(new String[] { editString });
						} else {
							ForumToast.show("标题不能大于30个字！");
						}
					} else {
						ForumToast.show("标题不能为空！");
					}
				}
			}
		});

		spinner = (Spinner) findViewById(R.id.sendpost_spiner);
		if (sendpostType == 0) {
			spinner.setVisibility(View.VISIBLE);
			sendpost_ImageButtonLinearlayout.setVisibility(View.VISIBLE);
			sendpost_face.setVisibility(View.VISIBLE);
			sendpost_keyboard.setVisibility(View.VISIBLE);
			sendpost_blank.setVisibility(View.VISIBLE);
			titlecenter_btn.setText("发帖");
			// Entries named "信息发布" are skipped, so they can never be chosen as the post type.
			if (MyConfig.getPostTypeList().size() > 0) {
				ArrayList<String> spinerArrayList = new ArrayList<String>();
				for (int i = 0; i < MyConfig.getPostTypeList().size(); i++) {
					if (!MyConfig.getPostTypeList().get(i).getName()
							.equals("信息发布")) {
						spinerArrayList.add(MyConfig.getPostTypeList().get(i)
								.getName());
						spinerTypeList.add(MyConfig.getPostTypeList().get(i));
					}
				}

				ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
						android.R.layout.simple_spinner_item, spinerArrayList);
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spinner.setAdapter(adapter);
			}

			spinner.setOnItemSelectedListener(new OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int pos, long id) {
					// pos indexes spinerTypeList, which lines up with the adapter built above.
					fid = spinerTypeList.get(pos).getFid();
					sortID = spinerTypeList.get(pos).getId();
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
					// Falls back to the first entry of the full, unfiltered postTypeList, so that
					// list must not be empty.
					fid = MyConfig.postTypeList.get(0).getFid();
					sortID = MyConfig.postTypeList.get(0).getId();
				}

			});
		} else if (sendpostType == 1) {
			spinner.setVisibility(View.GONE);
			sendpost_ImageButtonLinearlayout.setVisibility(View.VISIBLE);
			// Only photo and camera stay visible here, so two weights share the row.
			sendpost_ImageButtonLinearlayout.setWeightSum(2);
			sendpost_face.setVisibility(View.GONE);
			sendpost_keyboard.setVisibility(View.GONE);
			sendpost_blank.setVisibility(View.GONE);
		} else if (sendpostType == 2) {
			spinner.setVisibility(View.GONE);
			sendpost_ImageButtonLinearlayout.setVisibility(View.GONE);
			titlecenter_btn.setText("意见反馈");
			// Feedback posts go to a fixed board and type, with no spinner choice.
			fid = MyConfig.FeedBackFid;
			sortID = MyConfig.FeedBackSortID;

			ArrayList<String> spinerArrayList = new ArrayList<String>();
			spinerArrayList.add("意见反馈");

			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, spinerArrayList);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner.setAdapter(adapter);
			titlecenter_btn.setText("意见反馈");
			editTextContent.setHint("写下您想说的话...");
			spinner.setFocusable(false);
		}
		spinner.setPrompt("请选择子版块类型：");

		// 区域选择部分
		location_spiner = (Spinner) findViewById(R.id.location_spiner);
		if (sendpostType == 0) {
			location_spiner.setVisibility(View.VISIBLE);

			// The default area is the index of "苏州市" if present; with duplicates the last match
			// wins, and with none it stays at position 0.
			int selectPos_Loc = 0;
			if (MyConfig.getLocationTypes().size() > 0) {
				ArrayList<String> locationArrayList = new ArrayList<String>();
				for (int i = 0; i < MyConfig.getLocationTypes().size(); i++) {
					locationArrayList.add(MyConfig.getLocationTypes().get(i)
							.getLocationName());

					if (MyConfig.getLocationTypes().get(i).getLocationName()
							.equals("苏州市")) {
						selectPos_Loc = i;
					}
				}

				ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
						android.R.layout.simple_spinner_item, locationArrayList);
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				location_spiner.setAdapter(adapter);
			}

			location_spiner
					.setOnItemSelectedListener(new OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> parent,
								View view, int pos, long id) {
							// pos indexes getLocationTypes in the same order used to build the
							// adapter.
							locationId = MyConfig.getLocationTypes().get(pos)
									.getLocationId();
						}

						@Override
						public void onNothingSelected(AdapterView<?> parent) {
							locationId = 0;
						}
					});
			location_spiner.setPrompt("请选择区域：");
			// The resulting selection callback sets locationId to the default area, so a user who
			// never touches the spinner still sends that area.
			location_spiner.setSelection(selectPos_Loc);
		} else {
			location_spiner.setVisibility(View.GONE);
		}

		// 表情GridView
		gridView = (GridView) findViewById(R.id.sendpost_gridView1);
		gridView.setVisibility(View.GONE);
		// Faces are copied to storage only in post mode, the only mode that shows the face button.
		faceInfoList = DataDispose.getFaceTable(this);// 此处Assets中现有表情是32个
		// 加载表情
		if (faceInfoList != null && faceInfoList.size() != 0
				&& sendpostType == 0) {
			new LoadImg().execute();
		}
		gridView.setAdapter(new GridViewAdapter(this, faceInfoList));
		gridView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Appends a fromFace tag built from the tapped face's path to the current HTML and
				// remembers path to code. It then normalises the quotes as on submit and
				// re-renders the text through imageGetter so the face shows inline.
				String editString = Html.toHtml(editTextContent.getText());
				Gson gson = new Gson();
				editString = editString
						+ "<img src='"
						+ gson.toJson(new ImagePath(ImageGetType.fromFace,
								faceInfoList.get(position).getPath()))
						+ "'/>";
				faceMap.put(faceInfoList.get(position).getPath(), faceInfoList
						.get(position).getCode());
				// 替换
				editString = editString.replaceAll("<p>|</p>\\n", "");
				editString = editString.replaceAll("src=\"", "src='");
				editString = editString.replaceAll("\"\\}\"", "\"}'");
				editTextContent.setText(editString);
				editTextContent.setText(Html.fromHtml(editString,
						imageGetter, null));
			}
		});
	}

	/**
	 * 获取文件的真实路径(content://类型的URL合法性处理)
	 * 
	 * @param uri
	 * @return
	 */
	protected String getAbsoluteImagePath(Uri uri) {
		// managedQuery ties the cursor's lifetime to this activity.
		String[] proj = { MediaStore.Images.Media.DATA };
		// The DATA column of the media provider holds the file-system path of the picked image.
		// A document or cloud provider may have no such column or path: null then.
		Cursor cursor = managedQuery(uri, proj, null, null, null);
		int column_index = cursor == null ? -1 : cursor.getColumnIndex(MediaStore.Images.Media.DATA);
		// Returns null when the provider has no DATA column or the cursor is empty;
		// onActivityResult checks for null.
		if (column_index == -1 || !cursor.moveToFirst()) {
			return null;
		}
		return cursor.getString(column_index);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);//友盟分析 onpause方法中调用
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);//友盟分析 Resume方法中调用
	}

	/**
	 * Any non-OK result, including the user cancelling, only shows a failure toast.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			if (requestCode == getImgLibActivity) {
				Uri uri = data.getData();
				// 图片绝对路径
				picPathString =getAbsoluteImagePath(uri);
				// Gallery picks are resolved to a file path first; unresolvable or missing files
				// are ignored.
				File file = picPathString == null ? null : new File(picPathString);
				if (file != null && file.exists()) {
					ComImg(file);
				}
			} else if (requestCode == getImgCarActivity) {
				// The camera wrote to the path set in goToCamara through EXTRA_OUTPUT.
				File file = new File(picPathString);
				if (file.exists()) {
					ComImg(file);
				}
			}
		} else {
			ForumToast.show("获取图像失败！");
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 压缩图片
	 * 
	 * @param file
	 */
	void ComImg(File file) {
		// Shows a progress dialog, compresses on a new thread, and posts the result to a Handler.
		// The worker reads picPathString, not the file argument, so the field must still hold that
		// path when the thread runs.
		final ProgressDialog pDialog = new ProgressDialog(
				SendPost_Activity.this);
		pDialog.setMessage("图片压缩中，请稍后……");
		pDialog.show();
		// Created on the UI thread (ComImg runs from onActivityResult), so handleMessage may touch
		// the views. An empty string in message.obj means compression failed.
		final Handler handler = new Handler() {
			public void handleMessage(Message message) {
				pDialog.dismiss();
				String path = (String) message.obj;
				if (path.equals("")) {
					ForumToast.show("压缩图片失败，请重新选择图片！");
				} else {
					// 显示图片
					String editString = Html.toHtml(editTextContent.getText());
					Gson gson = new Gson();
					editString = editString
							+ "<img src='"
							+ gson.toJson(new ImagePath(ImageGetType.fromImg,
									path)) + "'/>";
					// 替换
					editString = editString.replaceAll("<p>|</p>\\n", "");
					editString = editString.replaceAll("src=\"", "src='");
					editString = editString.replaceAll("\"\\}\"", "\"}'");
					editTextContent.setText(Html.fromHtml(editString,
							imageGetter, null));
				}
			}
		};
		// 开始压缩图片
		new Thread(new Runnable() {

			@Override
			public void run() {
				Message message;
				try {
					// compressImg's output path is sent on success; an IOException sends "" to
					// signal failure.
					message = handler.obtainMessage(0,
							Methods.compressImg(
									new File(SendPost_Activity.this.picPathString))
									.getAbsolutePath());
				} catch (IOException e) {
					message = handler.obtainMessage(0, "");
				}
				handler.sendMessage(message);

			}
		}).start();

	}

	/**
	 * 关闭表情
	 */
	public void closeGridView() {
		gridView.setVisibility(View.GONE);
		gridView.setClickable(false);
	}

	/**
	 * 打开表情
	 */
	public void openGridView() {
		// Resets the adapter each time and hides the soft keyboard so the grid can take its place.
		gridView.setAdapter(new GridViewAdapter(this, faceInfoList));
		gridView.setVisibility(View.VISIBLE);

		imm.hideSoftInputFromWindow(editTextContent.getWindowToken(), 0);
		gridView.setClickable(true);
	}

	// 调用相机拍照
	private void goToCamara(View v, MotionEvent event) {
		// On ACTION_UP this builds an unpadded timestamp file name, so two shots in the same
		// second get the same name. It requires mounted external storage and refuses once the
		// content already holds pic_total pictures.
		Intent intent = new Intent();
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			sendpost_camer.setBackgroundDrawable(v.getResources().getDrawable(
					R.drawable.sendpost_btn_select));
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			sendpost_camer.setBackgroundDrawable(null);
			Calendar c = java.util.Calendar.getInstance();
			String year = String.valueOf(c.get(Calendar.YEAR));// 获取年份
			String month = String.valueOf(c.get(Calendar.MONTH) + 1);// 获取月份
			String day = String.valueOf(c.get(Calendar.DATE));// 获取日
			String hour = String.valueOf(c.get(Calendar.HOUR_OF_DAY));// 小时
			String minute = String.valueOf(c.get(Calendar.MINUTE));// 分
			String second = String.valueOf(c.get(Calendar.SECOND));// 秒
			String name = "IMG_" + year + "_" + month + "_" + day + "_" + hour
					+ "_" + minute + "_" + second;
			if (!Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				/* 无SD卡的情况 */
				ForumToast.show("无SD卡,无法启用本功能！");
			} else {
				// Pictures go under Save_RootFile/cache/pic/ on external storage; the directory is
				// created if missing.
				picPathString = Environment.getExternalStorageDirectory()
						+ File.separator + MyConstants.Save_RootFile
						+ File.separator + "cache/pic/";
				File destDir = new File(picPathString);
				if (!destDir.exists()) {
					destDir.mkdirs();
				}
				picPathString += name + ".jpg";
				File imgFile = new File(picPathString);
				Uri mImageUri = Uri.fromFile(imgFile);
				// The picture count is taken from the current content's HTML, so pictures already
				// inserted count toward the limit.
				if (Methods.getPicCount(Html.toHtml(editTextContent.getText())) >= MyConfig.pic_total) {// 图片总数上限
					ForumToast.show("最多可传3张图片！");
				} else {

					intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
					startActivityForResult(intent, getImgCarActivity);
				}
			}
		}

	}

	/**
	 * 从系统图库中获取图片
	 */
	private void goToPhoto(View v, MotionEvent event) {
		// On ACTION_UP, if under the picture limit, refreshes MyConfig.localImgUrl from the
		// current content and opens a picker for any image type. The stripped editString is not
		// written back to the box.
		Intent intent = new Intent();
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			sendpost_photo.setBackgroundDrawable(v.getResources().getDrawable(
					R.drawable.sendpost_btn_select));
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			sendpost_photo.setBackgroundDrawable(null);

			if (Methods.getPicCount(Html.toHtml(editTextContent.getText())) >= MyConfig.pic_total) {
				ForumToast.show("最多可传3张图片！");
			} else {
				// 将原有标签清除
				String editString = Html.toHtml(editTextContent.getText())
						.replaceAll("<p>|</p>\\n", "");
				editString = editString.replaceAll("src=\"", "src='");
				editString = editString.replaceAll("\"\\}\"", "\"}'");
				// 匹配图片标签并添加到图片URL集合
				Pattern p = Pattern
						.compile("<img src='\\{\"path\":[^<]*?\"type\":\"fromImg\"\\}'>");
				Matcher m = p.matcher(editString);
				MyConfig.localImgUrl.clear();
				while (m.find()) {
					String tmp = m.group();
					// 把获取到的路径替换成空
					editString = editString.replace(tmp, "");
					tmp = tmp.replace("<img src='", "").replace("'>", "");
					// 反序列化
					tmp = new JsonParser().parse(tmp).getAsJsonObject()
							.get("path").getAsString();
					MyConfig.localImgUrl.add(tmp);
				}
				intent.setType("image/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(intent, getImgLibActivity);
			}
		}
	}

	/**
	 * 选择表情操作
	 */
	private void goToFace(View v, MotionEvent event) {
		// ACTION_UP toggles the face grid between shown and hidden.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			sendpost_face.setBackgroundDrawable(v.getResources().getDrawable(
					R.drawable.sendpost_btn_select));
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			sendpost_face.setBackgroundDrawable(null);
			if (gridView.getVisibility() != View.VISIBLE) {
				openGridView();
			} else {
				closeGridView();
			}
		}
	}

	/**
	 * 打开或关闭键盘
	 */
	private void goToKeyboard(View v, MotionEvent event) {
		// ACTION_UP toggles the soft keyboard and always hides the face grid, so the two never
		// overlap.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			sendpost_keyboard.setBackgroundDrawable(v.getResources()
					.getDrawable(R.drawable.sendpost_btn_select));
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			sendpost_keyboard.setBackgroundDrawable(null);
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			gridView.setVisibility(View.GONE);
		}
	}

	/**
	 * 获取表情及图片
	 */
	Html.ImageGetter imageGetter = new Html.ImageGetter() {
		// source is the JSON from a tag's src; the app icon is the fallback and is kept if a face
		// fails to load. Pictures wider than 11/12 of the screen keep their aspect ratio: on a
		// 1080-wide screen the limit is 990, so a 2000x1500 picture is drawn 990x742.
		@Override
		public Drawable getDrawable(String source) {
			JsonObject jsonObject = new JsonParser().parse(source)
					.getAsJsonObject();
			Drawable d = getResources().getDrawable(R.drawable.icon);
			d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());

			// 表情
			if (jsonObject.get("type").getAsString()
					.equals(ImageGetType.fromFace.toString())) {
				try {
					d = imageDispose.getTextImg(SendPost_Activity.this,
							jsonObject.get("path").getAsString(), null, null);
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else if (jsonObject.get("type").getAsString()
					.equals(ImageGetType.fromImg.toString())) { // 图片
				d = Drawable.createFromPath(jsonObject.get("path")
						.getAsString());
				// 调整图片大小
				int width = (int) (MyConfig.screenUtils.getWidth() * (11 / 12.0)), height;
				if (d.getIntrinsicWidth() > width) {
					height = (int) ((float) width * d.getIntrinsicHeight() / d
							.getIntrinsicWidth());
					d.setBounds(0, 0, width, height);
				} else
					d.setBounds(0, 0, d.getIntrinsicWidth(),
							d.getIntrinsicHeight());
			}

			return d;
		};
	};

	/**
	 * The constant names are written into tag JSON by Gson and matched by the submit patterns and
	 * by imageGetter, so renaming them breaks parsing.
	 */
	public enum ImageGetType {
		fromFace, fromImg
	}

	/**
	 * 存储表情路径对象
	 */
	class ImagePath {
		/**
		 * Gson writes fields in declaration order, giving {"path":...,"type":...}. The submit
		 * patterns expect path before type, so this order must stay.
		 */
		private String path;
		private ImageGetType type;

		public ImagePath(ImageGetType type, String path) {
			this.type = type;
			this.path = path;
		}
	}

	// 把assets里面的图片文件没有存入SD卡的表情存入SD卡
	class LoadImg extends AsyncTask<Void, Integer, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			Boolean isSuccess = true;
			for (int i = 0; i < faceInfoList.size(); i++) {

				String filePath = faceInfoList.get(i).getPath();
				String fileName = filePath.substring(filePath.lastIndexOf('/') + 1);
				// 获取图片的目录
				String rexString = "/\\w*/\\w*\\.GIF|/\\w*/\\w*\\.gif";
				Pattern pattern = Pattern.compile(rexString);
				Matcher matcher = pattern.matcher(filePath);
				if (matcher.find()) {
					filePath = matcher.group();
				}
				filePath = filePath.replace(fileName, "");
				String fileDir = Environment.getExternalStorageDirectory()
						+ File.separator + MyConstants.Save_RootFile
						+ File.separator + "cache/imgcache/";
				filePath = fileDir;
				filePath += MyConfig.requestImageUrl(MyConfig.screenUtils.getDefault_Width(),
						MyConfig.screenUtils.getDefault_Height(), faceInfoList.get(i).getPath())
						.replaceAll("[/|&|?|:|%]+", "_");

				File destDir = new File(fileDir);
				if (!destDir.exists()) {
					destDir.mkdirs();

				}
				// 用来检测对应路径下是否存在图片
				File file = new File(filePath);
				if (!file.exists()) {
					if (!Methods.getImageFromAssetsFile(SendPost_Activity.this,
							fileName, filePath)) {
						isSuccess = false;
					}
				}
				// Reports the zero-based index; onProgressUpdate shows it plus one.
				publishProgress(i);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// pDialog is the dialog created in onPreExecute of this task.
			pDialog.dismiss();
			super.onPostExecute(result);

		}

		@Override
		protected void onPreExecute() {
			pDialog = new ProgressDialog(SendPost_Activity.this);
			pDialog.setMessage("本地加载表情，请耐心等候……");
			pDialog.show();
			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			pDialog.setMessage("本地加载表情，请耐心等候……\n正在加载第 "
					+ String.valueOf(values[0] + 1) + " 张表情(共32张)");
			super.onProgressUpdate(values);
		}

	}

	// 等待对话框: pDialog while faces load, sendDialog while a post is sent
	ProgressDialog pDialog;
	ProgressDialog sendDialog;

	/**
	 * 主题,描述发帖异步任务
	 */
	class SendPostTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPostExecute(String result) {
			sendDialog.dismiss();

			try {
				JsonObject jsonObject = new JsonParser().parse(result)
						.getAsJsonObject();
				int resultType = JsonMethed.getJsonInt(jsonObject.get("result"));
				String message = JsonMethed
						.getJsonString(jsonObject.get("message"));
				if (resultType == 1) {// 表示发帖成功
					if (message == null || message.equals("")) {
						message = "恭喜您，发帖成功!";
					} 
					ForumToast.show(message);
					MobclickAgent.onEvent(SendPost_Activity.this,
							"sendpost");// 每次发帖的点击次数
					clearData();
				} else if (resultType == 3) {
					Intent it = new Intent();
					it.setClass(SendPost_Activity.this,
							RegisterConfirm_Activity.class);
					startActivity(it);
				} else if (resultType == 0) { // 发新帖需要审核

					if (message.contains("新主题需要审核")) {
						// Removes the placeholder from the server message before showing it.
						if (message.contains("{coverimg}")) {
							message = message.replace("{coverimg}", "");
						}
						ForumToast.show(message);
						MobclickAgent.onEvent(SendPost_Activity.this,
								"sendpost");
						clearData();
					}else{
						if (message == null || message.equals("")) {
							message = "真遗憾，回帖出错啦...!";
						} 
						ForumToast.show(message);
					
					}
				} 
			} catch (Exception e) {
				ForumToast.show("真遗憾，回帖出错啦...!");
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			sendDialog = new ProgressDialog(SendPost_Activity.this);
			sendDialog.setMessage("数据传输中，请耐心等候！");
			// Not cancelable, so the form cannot be used while the request is in flight.
			sendDialog.setCancelable(false);
			sendDialog.show();
		}

		@Override
		protected String doInBackground(String... args) {
			// Runs on a worker thread and sends the title as typed, without trimming.
			String result = DataDispose.sendPost(locationId, fid, sortID,
					editTextTitle.getText().toString(), args[0]);
			return result;
		}
	}

	/**
	 * Resets the form after a successful or pending-review post; the spinner returns to its first
	 * entry.
	 */
	public void clearData() {
		editTextTitle.setText("");
		editTextContent.setText("");
		spinner.setSelection(0);
	}
}
