/*
 * Lists collected entries from a BookMarkCollectionInfo and greys those whose id is in the locally
 * stored recently-viewed list. The viewed ids are read once in the constructor from the LastViews
 * preferences, so later views change nothing until a new adapter is built. In edit mode, each
 * row's delete button starts a DeleteCollectionTask. The task shows a shared progress dialog and
 * calls DataDispose.disposeColumnCollection off the UI thread. On the reply "删除成功" it removes the
 * row, ends global edit mode if the list is now empty, and redraws.
 */
package com.belrimex.suzhou.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrimex.suzhou.constant.MyConfig;
import com.belrimex.suzhou.constant.MyConstants;
import com.belrimex.suzhou.data.BookMarkCollectionInfo;
import com.belrimex.suzhou.data.PostBasic;
import com.belrimex.suzhou.datadispose.DataDispose;
import com.belrimex.suzhou.datadispose.JsonMethed;
import com.belrimex.suzhou.main.ExitApplication;
import com.belrimex.suzhou.main.R;
import com.belrimex.suzhou.myview.ForumToast;
import com.belrimex.suzhou.util.PreferencesUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonParseException;

import java.util.ArrayList;

public class CollectionAdapter extends BaseAdapter {
	private Context _context;
	private BookMarkCollectionInfo bookMarkCollectionInfo;
	private ImageView pic_icon;
	private ImageView pic_arrow;
	private ArrayList<PostBasic> lastviewsList = new ArrayList<PostBasic>(1);
	private ArrayList<String> lastviewsTidList = new ArrayList<String>(1);
	/**
	 * Fixed at construction. Rows follow this copy rather than MyConfig.isEdit, so switching modes
	 * needs a new adapter.
	 */
	private boolean isEdit;
	/**
	 * Created lazily by the first delete task and reused by every later one.
	 */
	ProgressDialog pdialog;
	
	public CollectionAdapter(Context context,
			BookMarkCollectionInfo bookMarkCollectionInfo,boolean isEdit) {
		_context = context;
		this.bookMarkCollectionInfo = bookMarkCollectionInfo;
		this.isEdit=isEdit;
		String jsonString_lastViews=PreferencesUtils.getStringPreference(ExitApplication.getInstance().getApplicationContext(), MyConstants.LastViews_NAME, MyConstants.SharedPreferences_LastViews, null);

		// A JsonParseException leaves jsonArray null, and an empty array adds nothing; either way
		// the lookup stays empty and no title is greyed. Each element is read as an object, and
		// its tid fills the lookup list.
		if(jsonString_lastViews!=null){

			JsonArray jsonArray=null;
			try{
			jsonArray=JsonMethed.getJsonArray(JsonMethed.getJsonElement(jsonString_lastViews));
			}catch(JsonParseException e){}
			if(jsonArray==null||jsonArray.size()==0){
			}else{
			for(int i=0;i<jsonArray.size();i++){

				PostBasic postBasic=new PostBasic();
				postBasic=PostBasic.getFromJsonObject(jsonArray.get(i).getAsJsonObject());
				lastviewsList.add(postBasic);
				lastviewsTidList.add(postBasic.getTid());
			
			
			}
			}
			}
	}
	@Override
	public int getCount() {
		return bookMarkCollectionInfo.getCollectionPostInfo().size();
	}

	@Override
	public Object getItem(int position) {
		return bookMarkCollectionInfo.getCollectionPostInfo().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Overwritten on every bind, so it only refers to the most recently bound row's button.
	 */
	public TextView img;
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(_context).inflate(
					R.layout.listview_columncollection, null);
		}
		TextView title = (TextView) convertView.findViewById(R.id.title);
		title.setText(bookMarkCollectionInfo.getCollectionPostInfo()
				.get(position).getUsername());

		// Stored in fields but reassigned on every bind, so they only mean something within this
		// call.
		pic_icon = (ImageView) convertView.findViewById(R.id.pic_icon);
		pic_arrow = (ImageView) convertView.findViewById(R.id.pic_arrow);
pic_icon.setVisibility(View.VISIBLE);


// Entries whose id is in the viewed list get a bold grey title and the unlogin icon; the others
// get the layout's islogin icon back, as a recycled row may hold the unlogin one.
if(lastviewsTidList!=null&&lastviewsTidList.contains(bookMarkCollectionInfo.getCollectionPostInfo()
		.get(position).getId())){
	title.setText(Html
			.fromHtml("<b><font color=#999999>"
					+ bookMarkCollectionInfo.getCollectionPostInfo()
					.get(position).getUsername() + "</font></b>"));
	 pic_icon.setBackgroundResource(R.drawable.unlogin);
}else{
	 pic_icon.setBackgroundResource(R.drawable.islogin);
}
		// Both branches set the button and arrow visibility, so a recycled row never keeps the
		// other mode's state.
		img = (TextView) convertView.findViewById(R.id.image);
		if(isEdit){

			img.setVisibility(View.VISIBLE);
			pic_arrow.setVisibility(View.INVISIBLE);
		}else{
			
			img.setVisibility(View.GONE);
			pic_arrow.setVisibility(View.VISIBLE);
		}
		// Non-focusable so the row still takes list clicks. The listener captures the position at
		// bind time.
		img.setFocusable(false);
		img.setClickable(true);
		img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			new DeleteCollectionTask().execute(position);
			}
		});
		return convertView;
	}

	class DeleteCollectionTask extends AsyncTask<Integer, Void, String> {
		/**
		 * Written in doInBackground and read in onPostExecute. AsyncTask makes the worker's writes
		 * visible to onPostExecute on the UI thread.
		 */
		int selectPos=0;

		@Override
		protected void onPostExecute(String result) {
			pdialog.dismiss();
			// A null or empty reply shows a failure toast. Any reply other than "删除成功" leaves the
			// list unchanged and shows nothing.
			if (result == null||result.equals("")) {
				ForumToast.show("删除失败！");
			} else if (result.equals("删除成功")) {
				bookMarkCollectionInfo.getCollectionPostInfo().remove(selectPos);
				// When the last entry has been removed, global edit mode is switched off.
				if(getCount()==0){
					MyConfig.isEdit=false;
				}
				notifyDataSetChanged();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (pdialog == null) {
				pdialog = new ProgressDialog(_context);
				pdialog.setMessage("删除中...");
				pdialog.setCancelable(true);
			}
			pdialog.show();
		}

		@Override
		protected String doInBackground(Integer... params) {
			selectPos=params[0];
			// Sends the session uid, the entry's uid, the action "delete" and the type "forum".
			// The entry is read on the worker thread.
			return DataDispose.disposeColumnCollection(
					String.valueOf(MyConfig.uid),
					bookMarkCollectionInfo.getCollectionPostInfo()
							.get(selectPos).getUid(), "delete", "forum");
		}
	}

}
