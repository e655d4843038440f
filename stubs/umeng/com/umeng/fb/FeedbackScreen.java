// Small working stand-in for the Umeng feedback SDK's screen, which can't be had: a text field, a send
// button and the list of what this device has sent. A text goes by HTTP POST to fb.vendor.example
// (the replacement server of stubs/server); the views are built in code, so it needs no resource.
package com.umeng.fb;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;

public class FeedbackScreen extends Activity {
	private static final String URL = "http://fb.vendor.example/feedback";

	private EditText text;
	private ArrayAdapter<String> sent;
	private SharedPreferences prefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prefs = getSharedPreferences("umeng_feedback", MODE_PRIVATE);
		sent = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		try {
			JSONArray saved = new JSONArray(prefs.getString("sent", "[]"));
			for (int i = 0; i < saved.length(); i++) {
				sent.add(saved.getString(i));
			}
		} catch (JSONException e) {
			// nothing sent yet
		}
		text = new EditText(this);
		text.setMinLines(4);
		text.setGravity(Gravity.TOP);
		Button send = new Button(this);
		send.setText("发送");
		send.setOnClickListener(v -> send(text.getText().toString().trim()));
		ListView list = new ListView(this);
		list.setAdapter(sent);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(text);
		layout.addView(send);
		layout.addView(list);
		setContentView(layout);
	}

	private void send(final String feedback) {
		if (feedback.length() == 0) {
			Toast.makeText(this, "请输入反馈内容", Toast.LENGTH_SHORT).show();
			return;
		}
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				try {
					HttpURLConnection c = (HttpURLConnection) new URL(URL).openConnection();
					c.setConnectTimeout(10000);
					c.setReadTimeout(10000);
					c.setDoOutput(true);
					c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					try (OutputStream out = c.getOutputStream()) {
						out.write(("content=" + URLEncoder.encode(feedback, "UTF-8")).getBytes("UTF-8"));
					}
					return c.getResponseCode() == HttpURLConnection.HTTP_OK;
				} catch (IOException e) {
					return false;
				}
			}

			@Override
			protected void onPostExecute(Boolean ok) {
				if (!ok) {
					Toast.makeText(FeedbackScreen.this, "反馈发送失败，请稍后再试", Toast.LENGTH_SHORT).show();
					return;
				}
				sent.add(feedback);
				JSONArray all = new JSONArray();
				for (int i = 0; i < sent.getCount(); i++) {
					all.put(sent.getItem(i));
				}
				prefs.edit().putString("sent", all.toString()).commit();
				text.setText("");
				Toast.makeText(FeedbackScreen.this, "反馈已发送", Toast.LENGTH_SHORT).show();
			}
		}.execute();
	}
}
