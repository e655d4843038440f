/*
 * A reply-composing screen for a forum thread, with a content box, an optional title, inline face
 * icons and local pictures. Faces and pictures sit in the EditText as HTML img tags whose src is a
 * small JSON object {path,type}, and imageGetter turns each one into a drawable. On submit the
 * text is turned back into HTML. Picture tags are stripped and their paths gathered into
 * MyConfig.localImgUrl, and face tags are swapped for their codes from faceMap. The result is then
 * sent by SendPostTask or SendReplyLouPostTask, chosen by type and position. Gallery and camera
 * results pass through onActivityResult and ComImg, which compresses off the UI thread and appends
 * the picture tag through a Handler.
 */
package com.belrimex.suzhou.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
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
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.belrimex.suzhou.data.FaceInfo;
import com.belrimex.suzhou.data.ReplyLandlord;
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
 * The picker and touch handlers edit the content as HTML, and the submit handler reads that same
 * HTML back, so both must agree on the tag format built from ImagePath.
 */
@SuppressLint("ResourceAsColor")
public class ReplyPost_Activity extends Activity {
	// 通用控件
	TextView buttonReturn;
	TextView buttonSubmit;
	/**
	 * type 决定提交方式：<br/>
	 * null：直接回帖<br/>
	 * default、onlylandlord：position 为 -1 或 0 时回帖，大于等于 1 时回复楼层<br/>
	 * latestpost：回复楼层<br/>
	 * tid 帖子号，fid 板块号，pid 楼层号
	 * */
	String type = null;
	int tid;
	int fid;
	int pid;
	int position;
	/**
	 * Only its author is read, and only when replying to a floor.
	 */
	ReplyLandlord replyLandlord;

	// 内容部分控件
	Spinner sendpost_spiner;
	Spinner location_spiner;
	EditText editTextContent;
	EditText editTextTitle;
	GridView gridView;
	/**
	 * Face entries supply the grid items, the path stored in each face tag and the code that
	 * faceMap maps that path to.
	 */
	ArrayList<FaceInfo> faceInfoList = null;
	private ImageView picture;
	/**
	 * Request codes that onActivityResult uses to tell a gallery pick from a camera shot.
	 */
	public final int getImgLibActivity = 1;
	public final int getImgCarActivity = 2;
	// 图片保存路径
	private String picPathString = "";

	// 表情路径与表情代码的对应关系
	Map<String, String> faceMap = new HashMap<String, String>();

	/**
	 * Gson writes these constant names as the strings "fromFace" and "fromImg", which the submit
	 * regexes and imageGetter compare against.
	 */
	public enum ImageGetType {
		fromFace, fromImg
	}

	/**
	 * Serialized by Gson into the img src, e.g. {"path":"/x/a.gif","type":"fromFace"}. The submit
	 * regexes expect "path" before "type", which matches the order these fields are declared in.
	 */
	class ImagePath {
		private String path;
		private ImageGetType type;

		public ImagePath(ImageGetType type, String path) {
			this.type = type;
			this.path = path;
		}
	}

	InputMethodManager imm;

	LinearLayout sendpost_ImageButtonLinearlayout;
	RelativeLayout sendpost_camer;
	ImageButton sendpost_camer_btn;
	RelativeLayout sendpost_face;
	ImageButton sendpost_face_btn;
	RelativeLayout sendpost_keyboard;
	ImageButton sendpost_keyboard_btn;
	RelativeLayout sendpost_photo;
	ImageButton sendpost_photo_btn;

	ProgressDialog pDialog;
	ProgressDialog sendDialog;
	int default_width=MyConfig.screenUtils.getDefault_Width();
	int default_height=MyConfig.screenUtils.getDefault_Height();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sendpost_activity);

		// MyConfig.localImgUrl is shared static state, so it is emptied here to keep paths from an
		// earlier compose out of this one.
		MyConfig.localImgUrl.clear();// 清空图集

		TextView title = (TextView) findViewById(R.id.titlecenter_btn);
		title.setText("回帖");
		((TextView) findViewById(R.id.sendpost_submit_button)).setText("提交");

		// 隐藏发帖模块的标题
		LinearLayout sendpost_title = (LinearLayout) findViewById(R.id.sendpost_title);
		sendpost_title.setVisibility(View.GONE);

		sendpost_ImageButtonLinearlayout = (LinearLayout) findViewById(R.id.sendpost_ImageButtonLinearlayout);
		sendpost_ImageButtonLinearlayout.setVisibility(View.VISIBLE);

		// 获取所有传递的参数
		Intent intent = this.getIntent();
		type = intent.getStringExtra("type");
		tid = intent.getIntExtra("tid", 0);
		fid = intent.getIntExtra("fid", 0);
		pid = intent.getIntExtra("pid", 0);
		// A missing position gives -1, which the submit handler treats like 0 and sends as a
		// direct reply.
		position = intent.getIntExtra("position", -1);
		replyLandlord = (ReplyLandlord) intent.getSerializableExtra("replyLandlord");
		faceMap.clear();
		DataDispose.getFaceTable(this);

		// 调用输入法
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		sendpost_camer = (RelativeLayout) findViewById(R.id.sendpost_camer);
		// Every touch listener returns true so it consumes the event, which makes the handler
		// receive both ACTION_DOWN for the highlight and ACTION_UP for the action. Both the
		// container and its inner button forward to the same method, so either target works.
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

		// 监听器的编写
		editTextContent = (EditText) findViewById(R.id.sendpost_editText_content);
		editTextContent.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				closeGridView();// 点击编辑框，关闭GridView
				// The face button is enabled only while the content box is in use; the title
				// listeners below disable it, so faces can only be inserted into the content.
				sendpost_face.setClickable(true);// 可点击GridView表情栏
			}
		});
		editTextContent.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				closeGridView();
				if (hasFocus == true) {
					sendpost_face.setClickable(true);
				}
			}
		});

		editTextTitle = (EditText) findViewById(R.id.sendpost_editText_title);
		editTextTitle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				closeGridView();
				sendpost_face.setClickable(false);
			}
		});
		editTextTitle.setHint("请输入标题（可以为空）");
		editTextTitle.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				closeGridView();
				if (hasFocus == true) {
					sendpost_face.setClickable(false);
				} else {
					sendpost_face.setClickable(true);
				}
			}
		});

		buttonReturn = (TextView) findViewById(R.id.sendpost_return_button);
		buttonReturn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

		buttonSubmit = (TextView) findViewById(R.id.sendpost_submit_button);
		buttonSubmit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Posting needs a logged-in user, meaning a nonzero uid and a non-empty userName;
				// otherwise the account manager screen opens instead.
				if (MyConfig.uid != 0 && MyConfig.userName != null && !MyConfig.userName.equals("")) {
					// 获取帖子ID,标题，内容，提交。
					String editString = Html.toHtml(editTextContent.getText()).replaceAll("<p>|</p>\\n", "").replaceAll("src=\"", "src='").replaceAll("\"\\}\"", "\"}'");

					// [^<]*? keeps a match inside one tag. Each picture tag is removed from the
					// text, and its path is parsed out of the JSON and added to localImgUrl, which
					// the count check below reads.
					Pattern p = Pattern.compile("<img src='\\{\"path\":[^<]*?\"type\":\"fromImg\"\\}'>");
					Matcher m = p.matcher(editString);
					MyConfig.localImgUrl.clear();
					String tmp;
					while (m.find()) {
						tmp = m.group();
						editString = editString.replace(tmp, "");
						tmp = tmp.replace("<img src='", "").replace("'>", "");
						tmp = new JsonParser().parse(tmp).getAsJsonObject().get("path").getAsString();
						MyConfig.localImgUrl.add(tmp);
					}

					// Each face tag is replaced by the code stored in faceMap. faceMap is filled
					// only when a face is picked in the grid of this activity instance.
					p = Pattern.compile("<img src='\\{\"path\":[^<]*?\"type\":\"fromFace\"\\}'>");
					m = p.matcher(editString);
					while (m.find()) {
						tmp = m.group();
						String jsonString = tmp.replace("<img src='", "").replace("'>", "");
						jsonString = new JsonParser().parse(jsonString).getAsJsonObject().get("path").getAsString();
						String faceCode = faceMap.get(jsonString);
						editString = editString.replace(tmp, faceCode);
					}

					// 确保正确且规范的输入内容
					editString = editString.trim();
					if (editString.equals("")) {
						ForumToast.show("内容不能为空！");
					} else if (editString.getBytes().length < 4) {
						ForumToast.show("内容不能小于4个字节！");
					} else if (MyConfig.localImgUrl.size() > MyConfig.pic_total) {
						ForumToast.show("最多可传3张图片！");
					} else if ("default".equals(type) || "onlylandlord".equals(type)) {
						if (position == -1 || position == 0) {

							// 发帖提交线程
							new SendPostTask().execute(editString);

						} else if (position >= 1) {

							// 回复楼层跟贴提交
							new SendReplyLouPostTask().execute(editString);

						}

					} else if ("latestpost".equals(type)) {

						// 回复楼层跟贴提交
						new SendReplyLouPostTask().execute(editString);

					} else if (type == null) {

						new SendPostTask().execute(editString);

					}

				} else {
					/**
					 * 进入登录页面
					 * */
					Intent logIntent = new Intent();
					logIntent.setClass(ReplyPost_Activity.this, More_Accountmanager_Activity.class);
					startActivity(logIntent);
				}
			}

		});

		sendpost_spiner = (Spinner) findViewById(R.id.sendpost_spiner);
		location_spiner = (Spinner) findViewById(R.id.location_spiner);
		sendpost_spiner.setVisibility(View.GONE);
		location_spiner.setVisibility(View.GONE);

		gridView = (GridView) findViewById(R.id.sendpost_gridView1);
		gridView.setVisibility(View.GONE);
		faceInfoList = DataDispose.getFaceTable(this);
		// LoadImg, and so pDialog, is started only when there is at least one face entry.
		if (faceInfoList != null && faceInfoList.size() != 0) {
			new LoadImg().execute();
		}

		gridView.setAdapter(new GridViewAdapter(this, faceInfoList));
		gridView.setOnItemClickListener(new OnItemClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Here position is the grid index and shadows the activity field. The face tag is
				// appended to the current HTML and path→code is recorded in faceMap for submit.
				// The text is then normalized the same way as on submit and re-rendered through
				// imageGetter.
				String editString = Html.toHtml(editTextContent.getText());
				Gson gson = new Gson();
				editString += "<img src='" + gson.toJson(new ImagePath(ImageGetType.fromFace, faceInfoList.get(position).getPath())) + "'/>";
				faceMap.put(faceInfoList.get(position).getPath(), faceInfoList.get(position).getCode());
				editString = editString.replaceAll("<p>|</p>\\n", "").replaceAll("src=\"", "src='").replaceAll("\"\\}\"", "\"}'");
				editTextContent.setText(editString);
				editTextContent.setText(Html.fromHtml(editString, imageGetter, null));

			}

		});
	}

	/**
	 * source is the JSON text from the src attribute. The app icon is the fallback, used when the
	 * type matches neither value or when loading a face throws IOException.
	 */
	Html.ImageGetter imageGetter = new Html.ImageGetter() {

		@Override
		public Drawable getDrawable(String source) {

			JsonObject jsonObject = new JsonParser().parse(source).getAsJsonObject();
			Drawable drawable;
			drawable = getResources().getDrawable(R.drawable.icon);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());

			if (jsonObject.get("type").getAsString().equals(ImageGetType.fromFace.toString())) {
				try {
					drawable = imageDispose.getTextImg(ReplyPost_Activity.this, jsonObject.get("path").getAsString(), null, null);
				} catch (IOException e) {
					e.printStackTrace();

				}

			} else if (jsonObject.get("type").getAsString().equals(ImageGetType.fromImg.toString())) {
				// Pictures wider than 11/12 of the screen are scaled down with their aspect ratio
				// kept. On a 720-pixel screen the width limit is 660, so a 1320×990 image gets
				// bounds 660×495.
				drawable = Drawable.createFromPath(jsonObject.get("path").getAsString());
				int width = (int) (11.0 / 12 * MyConfig.screenUtils.getWidth());
				if (drawable.getIntrinsicWidth() > width) {
					int height = (int) (width * (float) (drawable.getIntrinsicHeight()) / drawable.getIntrinsicWidth());
					drawable.setBounds(0, 0, width, height);
				} else {
					drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
				}
			}

			return drawable;
		}

	};

	/**
	 * 异步加载图片
	 */

	class LoadImg extends AsyncTask<Void, Integer, Void> {

		/**
		 * For each face, the cache file name is built from MyConfig.requestImageUrl with every run
		 * of / | & ? : % replaced by one "_", so "a/b?c" becomes "a_b_c". A file missing from the
		 * cache directory is copied there from assets under the face's file name. Progress is
		 * published once per face.
		 */
		@Override
		protected Void doInBackground(Void... params) {
			Boolean result = true;
			for (int i = 0; i < faceInfoList.size(); i++) {
				String filePath = faceInfoList.get(i).getPath();
				String fileName = filePath.substring(filePath.lastIndexOf('/') + 1);
				String rexString = "/\\w*/\\w*\\.GIF|/\\w*/\\w*\\.gif";
				Pattern pattern = Pattern.compile(rexString);
				Matcher matcher = pattern.matcher(filePath);
				if (matcher.find()) {
					filePath = matcher.group();
				}
				filePath.replace(fileName, "");

				// 组装默认图片的相对路径
				String fileDir = Environment.getExternalStorageDirectory() + File.separator + MyConstants.Save_RootFile + File.separator + "cache/imgcache/";
				filePath = fileDir + MyConfig.requestImageUrl(MyConfig.screenUtils.getDefault_Width(),
						MyConfig.screenUtils.getDefault_Height(), faceInfoList.get(i).getPath()).replaceAll("[/|&|?|:|%]+", "_");

				File destDir = new File(fileDir);
				// 目录处理
				if (!destDir.exists()) {
					destDir.mkdirs();
				}
				File file = new File(filePath);
				// 文件是否存在
				if (!file.exists()) {
					// 从asset文件加载默认图片
					result = Methods.getImageFromAssetsFile(ReplyPost_Activity.this, fileName, filePath);
				}
				publishProgress(i);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			pDialog.dismiss();
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			// pDialog belongs to face loading. The send tasks use sendDialog, so the two dialogs
			// never replace each other.
			pDialog = new ProgressDialog(ReplyPost_Activity.this);
			pDialog.setMessage("本地加载表情，请耐心等候……");
			pDialog.show();
			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			// values[0] is the zero-based face index, so the message shows it as index + 1.
			pDialog.setMessage("本地加载表情，请耐心等候……" + "\n" + "正在加载第 " + String.valueOf(values[0] + 1) + " 张表情(共"
					+ 32 + "张)");
			super.onProgressUpdate(values);

		}
	}

	public void closeGridView() {
		gridView.setVisibility(View.GONE);
		gridView.setClickable(false);
	}

	/**
	 * The adapter is rebuilt on each opening, and the soft keyboard is hidden using the content
	 * box's window token so the grid takes its place.
	 */
	public void openGridView() {
		gridView.setAdapter(new GridViewAdapter(this, faceInfoList));
		gridView.setVisibility(View.VISIBLE);
		imm.hideSoftInputFromWindow(editTextContent.getWindowToken(), 0);
		gridView.setClickable(true);
	}

	protected String getAbsoluteImagePath(Uri uri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		@SuppressWarnings("deprecation")
		Cursor cursor = managedQuery(uri, proj, // Which columns to return
				null, // WHERE clause; which rows to return (all rows)
				null, // WHERE clause selection arguments (none)
				null); // Order-by clause
		// Takes the DATA column of the first row as the file path. managedQuery ties the cursor to
		// the activity's lifecycle. A document or cloud provider may have no such column or path:
		// null then.
		int column_index = cursor == null ? -1 : cursor.getColumnIndex(MediaStore.Images.Media.DATA);
		if (column_index == -1 || !cursor.moveToFirst()) {
			return null;
		}

		return cursor.getString(column_index);
	}

	/**
	 * Any result other than RESULT_OK, including a cancel, shows the failure toast. A gallery URI
	 * with no file path, or a path whose file does not exist, is silently ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			// 获取图片路径的方法调用

			if (requestCode == getImgLibActivity) {
				Uri uri = data.getData();
				// 返回的file
				picPathString = getAbsoluteImagePath(uri);
				File file = picPathString == null ? null : new File(picPathString);
				// 判断图片是否存在
				if (file != null && file.exists()) {
					ComImg(file);
				}
			} else if (requestCode == getImgCarActivity) {
				// The camera writes to picPathString, which goToCamara set through EXTRA_OUTPUT,
				// so the returned intent is not read.
				File file = new File(picPathString);
				if (file.exists()) {
					ComImg(file);
				}
			}
		} else {
			// 没有获取 到图片
			ForumToast.show("获取图像失败！");

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The Handler is built on the UI thread, so handleMessage runs there and may touch the views.
	 * The worker thread compresses new File(picPathString); both callers build file from that same
	 * path. An empty result string signals failure. This local pDialog is separate from the
	 * face-loading field.
	 */
	void ComImg(final File file) {
		final ProgressDialog pDialog = new ProgressDialog(ReplyPost_Activity.this);
		pDialog.setMessage("图片压缩中，请稍后……");
		pDialog.show();
		@SuppressLint("HandlerLeak")
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				pDialog.dismiss();
				String path = (String) message.obj;
				if (path.equals("")) {
					ForumToast.show("压缩图片失败，请重新选择图片！");
				} else {

					// 获取当前文本内容
					String editString = Html.toHtml(editTextContent.getText());
					// 格式化json对象
					Gson gson = new Gson();
					// 在文本内容组装图片文件路径标签
					editString += "<img src='" + gson.toJson(new ImagePath(ImageGetType.fromImg, path)) + "'/>";
					// 去掉段落标签并统一引号
					editString = editString.replaceAll("<p>|</p>\\n", "").replaceAll("src=\"", "src='").replaceAll("\"\\}\"", "\"}'");
					// 文本内容重新加载到生成Html对象，展现在屏幕上
					editTextContent.setText(Html.fromHtml(editString, imageGetter, null));

				}
			}
		};

		new Thread(new Runnable() {
			@Override
			public void run() {

				Message message;

				try {

					// 处理图片
					message = handler.obtainMessage(0, Methods.compressImg(new File(picPathString)).getAbsolutePath());

				} catch (IOException e) {
					message = handler.obtainMessage(0, "");
				}
				handler.sendMessage(message);
			}
		}).start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The analytics pause and resume calls are paired in onPause and onResume to bound the
		// session.
		com.umeng.analytics.MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onResume(this);
	}

	/**
	 * 跳转到相机页面
	 * 
	 * @param v
	 * @param event
	 */
	private void goToCamara(View v, MotionEvent event) {

		Intent intent = new Intent();

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			sendpost_camer.setBackgroundDrawable(v.getResources().getDrawable(
					R.drawable.sendpost_btn_select));
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			sendpost_camer.setBackgroundDrawable(null);
			
			// 获取系统时间 作为文件 名
			Calendar c = Calendar.getInstance();
			String year = String.valueOf(c.get(Calendar.YEAR));
			String month = String.valueOf(c.get(Calendar.MONTH) + 1);
			String day = String.valueOf(c.get(Calendar.DATE));
			String hour = String.valueOf(c.get(Calendar.HOUR_OF_DAY));
			String minute = String.valueOf(c.get(Calendar.MINUTE));
			String second = String.valueOf(c.get(Calendar.SECOND));
			String name = "IMG_" + year + "_" + month + "_" + day + "_" + hour + "_"
					+ minute + "_" + second;

			if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				ForumToast.show("无SD卡,无法启用本功能！");
			} else {

				picPathString = Environment.getExternalStorageDirectory() + File.separator + MyConstants.Save_RootFile
						+ File.separator + "cache/pic/";
				File destDir = new File(picPathString);
				if (!destDir.exists()) {
					destDir.mkdirs();
				}
				// picPathString is set here even when the picture limit below then stops the
				// camera from launching.
				picPathString += (name + ".jpg");

				File imgFile = new File(picPathString);
				Uri mImageUri = Uri.fromFile(imgFile);

				// Pictures already in the HTML are counted, and no capture is started once the
				// count reaches MyConfig.pic_total.
				int picture_count=Methods.getPicCount(Html.toHtml(editTextContent.getText()));
				if(picture_count>=MyConfig.pic_total){
					ForumToast.show("最多可传3张图片！");
				}else{
					// 隐式启动系统相机 并返回结果
					intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
					startActivityForResult(intent, getImgCarActivity);
				}
			}
		}

	}

	/**
	 * 跳转到相册
	 * 
	 * @param v
	 * @param event
	 */
	private void goToPhoto(View v, MotionEvent event) {

		Intent intent = new Intent();

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			sendpost_photo.setBackgroundDrawable(v.getResources().getDrawable(
					R.drawable.sendpost_btn_select));
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			sendpost_photo.setBackgroundDrawable(null);
			// 限制添加图片数量
			int picture_count=Methods.getPicCount(Html.toHtml(editTextContent.getText()));
			if(picture_count>=MyConfig.pic_total){
				ForumToast.show("最多可传3张图片！");
			}else{
			// 获得本次回复内的图片集
			String editString = Html.toHtml(editTextContent.getText())
					.replaceAll("<p>|</p>\\n", "")
					.replaceAll("src=\"", "src='")
					.replaceAll("\"\\}\"", "\"}'");
			Pattern p = Pattern
					.compile("<img src='\\{\"path\":[^<]*?\"type\":\"fromImg\"\\}'>");
			Matcher m = p.matcher(editString);
			MyConfig.localImgUrl.clear();
			String tmp;
			while (m.find()) {
				tmp = m.group();
				editString = editString.replace(tmp, "");
				tmp = tmp.replace("<img src='", "").replace("'>", "");
				tmp = new JsonParser().parse(tmp).getAsJsonObject().get("path").getAsString();
				MyConfig.localImgUrl.add(tmp);
			}
			intent.setType("image/*");// 选择图片
			intent.setAction(Intent.ACTION_GET_CONTENT);// 得到图片后返回本页
			startActivityForResult(intent, getImgLibActivity);
			}
		}
	}

	/**
	 * 跳转到表情
	 * 
	 * @param v
	 * @param event
	 */
	private void goToFace(View v, MotionEvent event) {

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			sendpost_face.setBackgroundDrawable(v.getResources().getDrawable(
					R.drawable.sendpost_btn_select));
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			sendpost_face.setBackgroundDrawable(null);
			// Each release toggles the face grid between shown and hidden.
			if (gridView.getVisibility() != View.VISIBLE) {
				openGridView();
			} else {
				closeGridView();
			}
		}

	}

	/**
	 * 跳转到键盘
	 * 
	 * @param v
	 * @param event
	 */
	private void goToKeyboard(View v, MotionEvent event) {

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			sendpost_keyboard.setBackgroundDrawable(v.getResources()
					.getDrawable(R.drawable.sendpost_btn_select));
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			sendpost_keyboard.setBackgroundDrawable(null);
			// The soft keyboard is toggled and the face grid hidden, so the two never show
			// together.
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			gridView.setVisibility(View.GONE);
		}

	}

	/**
	 * Sends a floor reply with fid, tid, the title, the processed content, pid and the author of
	 * replyLandlord, which comes from the intent extra.
	 */
	class SendReplyLouPostTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPostExecute(String result) {
			// Result codes: 1 is success, so the toast shows the server text or a default, an
			// analytics event is logged and the screen closes. 3 opens RegisterConfirm_Activity
			// and leaves this screen open. 0 with the review-pending text is handled like success,
			// while other 0 messages are only shown. Other codes do nothing. A null result,
			// malformed JSON, or a null message under 0 throws inside the try and ends in the
			// generic error toast.
			sendDialog.dismiss();
			System.out.println("result:" + result);
			try {

				JsonObject jsonObject = new JsonParser().parse(result)
						.getAsJsonObject();

				int result_int = JsonMethed.getJsonInt(jsonObject
						.get("result"));
				String message = JsonMethed.getJsonString(jsonObject.get("message"));

				if (result_int == 1) {

					if (message == null || message.equals("")) {
						message = "恭喜您，发帖成功!";
					}
					ForumToast.show(message);

					MobclickAgent.onEvent(ReplyPost_Activity.this,
							"replypost");

					finish();

				} else if (result_int == 3) {
					Intent it=new Intent();
					it.setClass(ReplyPost_Activity.this, RegisterConfirm_Activity.class);
					startActivity(it);
				}else if(result_int==0){
					if(message.equals("回复需要审核，请等待通过")){
				
					
					ForumToast.show(message);

					MobclickAgent.onEvent(ReplyPost_Activity.this,
							"replypost");

					finish();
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

			// The dialog cannot be cancelled and is kept in the sendDialog field so onPostExecute
			// can dismiss it.
			sendDialog = new ProgressDialog(ReplyPost_Activity.this);
			sendDialog.setMessage("数据传输中，请耐心等候！");
			sendDialog.setCancelable(false);
			sendDialog.show();

		}

		@Override
		protected String doInBackground(String... editString) {
			String result = DataDispose.replyLouPost(fid, tid,
					editTextTitle.getText().toString(), editString[0], pid,
					replyLandlord.getAuthor());

			return result;
		}
	}

	/**
	 * 发帖的线程
	 */
	class SendPostTask extends AsyncTask<String, Void, String> {

		/**
		 * The response is handled the same way as in SendReplyLouPostTask.
		 */
		@Override
		protected void onPostExecute(String result) {
			sendDialog.dismiss();
			System.out.println("result:" + result);
			try {

				JsonObject jsonObject = new JsonParser().parse(result)
						.getAsJsonObject();

				int result_int = JsonMethed.getJsonInt(jsonObject
						.get("result"));
				String message = JsonMethed.getJsonString(jsonObject.get("message"));

				if (result_int == 1) {

					if (message == null || message.equals("")) {
						message = "恭喜您，发帖成功!";
					}
					ForumToast.show(message);

					MobclickAgent.onEvent(ReplyPost_Activity.this,
							"replypost");

					finish();

				} else if (result_int == 3) {
					Intent it=new Intent();
					it.setClass(ReplyPost_Activity.this, RegisterConfirm_Activity.class);
					startActivity(it);
				}else if(result_int==0){
					if(message.equals("回复需要审核，请等待通过")){
				
					
					ForumToast.show(message);

					MobclickAgent.onEvent(ReplyPost_Activity.this,
							"replypost");

					finish();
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

			sendDialog = new ProgressDialog(ReplyPost_Activity.this);
			sendDialog.setMessage("数据传输中，请耐心等候！");
			sendDialog.setCancelable(false);
			sendDialog.show();

		}

		@Override
		protected String doInBackground(String... editString) {
			// A direct reply sends only the forum, thread, title and content, with no floor or
			// quoted author.
			String result = DataDispose.replyPost(fid, tid,
					editTextTitle.getText().toString(), editString[0]);

			return result;
		}
	}

}
