/*
 * A ListView with a header the user pulls down to ask for a refresh, and a footer whose load
 * button is exposed as loadingbtn. Touch events move the header through DONE, PULL_TO_REFRESH,
 * RELEASE_TO_REFRESH and REFRESHING, and its top padding makes it show or hide. Releasing far
 * enough calls the OnRefreshListener, and the owner must then call onRefreshComplete to hide the
 * header again. The time of the last refresh is stored in preferences, one per fid.
 */
package com.belrimex.suzhou.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belrimex.suzhou.main.R;
import com.belrimex.suzhou.util.PreferencesUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PullToRefreshListView extends ListView {

	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;
	/**
	 * Finger travel is halved before it moves the header, so the header needs a pull of twice its
	 * height to reach RELEASE_TO_REFRESH.
	 */
	private static final int RATIO = 2;
	private static final String PREFS_NAME = "PullToRefresh";

	public View loadingbtn;

	private View headView;
	private View arrowImageView;
	private View progressBar;
	private TextView tipsTextView;
	private TextView lastUpdatedTextView;
	private int headHeight;
	private int startY;
	private boolean isRecord = false;
	private int state = DONE;
	private String fid;
	private OnRefreshListener refreshListener;

	public interface OnRefreshListener {
		void onRefresh();
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		headView = inflater.inflate(R.layout.head_pulltorefresh, this, false);
		arrowImageView = headView.findViewById(R.id.head_arrowImageView);
		progressBar = headView.findViewById(R.id.head_progressBar);
		tipsTextView = (TextView) headView.findViewById(R.id.head_tipsTextView);
		lastUpdatedTextView = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);
		// Measured before layout with no limit, so headHeight is the header's natural height. It
		// is both the padding that hides the header (-headHeight) and the pull needed to arm a
		// refresh.
		headView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headHeight = headView.getMeasuredHeight();
		// The header is added as not selectable and is the list's position 0, which isAtTop counts
		// on.
		addHeaderView(headView, null, false);

		View footView = inflater.inflate(R.layout.foot_loadingview, this, false);
		loadingbtn = footView.findViewById(R.id.load_btn);
		addFooterView(footView, null, false);
		// Starts hidden, with top padding -headHeight.
		setState(DONE);
	}

	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	public void setFid(String fid) {
		this.fid = fid;
		// Each fid has its own stored time; when none is stored, the label is left blank.
		String time = PreferencesUtils.getStringPreference(getContext(), PREFS_NAME, fid, null);
		lastUpdatedTextView.setText(time == null ? "" : "最近更新：" + time);
	}

	public void onRefreshComplete() {
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
		// Without setFid the time is still shown but not stored.
		if (fid != null) {
			PreferencesUtils.setStringPreferences(getContext(), PREFS_NAME, fid, time);
		}
		lastUpdatedTextView.setText("最近更新：" + time);
		setState(DONE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// A pull counts only if it starts with the list at its top. Otherwise recording begins
			// on the first move that finds the top, and startY is reset there so that the earlier
			// scrolling is not counted.
			isRecord = isAtTop();
			startY = (int) event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			int y = (int) event.getY();
			if (!isRecord && isAtTop()) {
				isRecord = true;
				startY = y;
			}
			if (isRecord && state != REFRESHING) {
				// Example with headHeight 100: a 150 px drag gives dy 75, PULL_TO_REFRESH and
				// padding -25. A 250 px drag gives dy 125, RELEASE_TO_REFRESH and padding 25, so
				// the header has slid fully in.
				int dy = (y - startY) / RATIO;
				if (dy > 0) {
					setState(dy >= headHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
					setHeadPadding(dy - headHeight);
					// Keeps the header in view while it is being pulled.
					setSelection(0);
				} else if (state != DONE) {
					setState(DONE);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			// Only an armed pull starts a refresh; a short pull just hides the header. The state
			// stays REFRESHING, and further pulls are ignored, until onRefreshComplete runs.
			if (state == RELEASE_TO_REFRESH) {
				setState(REFRESHING);
				if (refreshListener != null) {
					refreshListener.onRefresh();
				}
			} else if (state == PULL_TO_REFRESH) {
				setState(DONE);
			}
			isRecord = false;
			break;
		case MotionEvent.ACTION_CANCEL:
			if (state != REFRESHING) {
				setState(DONE);
			}
			isRecord = false;
			break;
		}
		// Always passed on to ListView, so normal scrolling and clicks still work.
		return super.onTouchEvent(event);
	}

	private boolean isAtTop() {
		// True when the list is empty, when the header row is visible, or when the first data row
		// is the top child and sits fully below the top padding.
		return getChildCount() == 0 || getFirstVisiblePosition() == 0
				|| (getFirstVisiblePosition() == 1 && getChildAt(0).getTop() >= getListPaddingTop());
	}

	private void setHeadPadding(int top) {
		headView.setPadding(headView.getPaddingLeft(), top, headView.getPaddingRight(), headView.getPaddingBottom());
	}

	private void setState(int state) {
		this.state = state;
		arrowImageView.setVisibility(state == REFRESHING ? View.GONE : View.VISIBLE);
		arrowImageView.setRotation(state == RELEASE_TO_REFRESH ? 180 : 0);
		progressBar.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
		switch (state) {
		case RELEASE_TO_REFRESH:
			tipsTextView.setText("松开刷新");
			break;
		case REFRESHING:
			tipsTextView.setText("正在刷新...");
			setHeadPadding(0);
			break;
		case DONE:
			tipsTextView.setText("下拉刷新");
			setHeadPadding(-headHeight);
			break;
		default:
			tipsTextView.setText("下拉刷新");
			break;
		}
	}
}
