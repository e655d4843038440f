/*
 * Starts the app, follows it into Main_Activity and prints what it shows there. It prints the tab
 * titles, the home tab's title bar text and category buttons, and the thread titles of the list
 * the home tab opens. The output is built in one StringBuilder and printed once at the end.
 */
package com.belrimex.suzhou.main;

import android.app.Activity;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TabWidget;
import android.widget.TextView;

import org.junit.Test;

/**
 * The start command (see README): the launcher activity followed to Main_Activity against the
 * replacement server, printing what the screen shows. Not a test: the test command skips it.
 */
public class StartApp extends AppTestCase {

	@Test
	public void start() {
		Main_Activity main = startApp();
		TabWidget tabs = main.getTabHost().getTabWidget();
		StringBuilder out = new StringBuilder("Main_Activity tabs:");
		for (int i = 0; i < tabs.getTabCount(); i++) {
			// Each tab indicator holds its label in the view with id android.R.id.title, which is
			// cast to TextView to read it.
			out.append(" [").append(((TextView) tabs.getChildTabViewAt(i).findViewById(android.R.id.title)).getText()).append(']');
		}
		Activity home = currentTab(main);
		out.append("\nHome (").append(((TextView) home.findViewById(R.id.titlebar_name)).getText()).append(") categories:");
		RadioGroup categories = home.findViewById(R.id.sub_radio);
		for (int i = 0; i < categories.getChildCount(); i++) {
			out.append(" [").append(((TextView) categories.getChildAt(i)).getText()).append(']');
		}
		// The list is read only after home's own current tab has become a PostList_Activity and
		// its ListView has an adapter, so the counts below never come from an empty screen.
		waitFor(() -> currentTab(home) instanceof PostList_Activity);
		Activity list = currentTab(home);
		ListView listView = list.findViewById(R.id.listView);
		waitFor(() -> listView.getAdapter() != null);
		ListAdapter rows = listView.getAdapter();
		// The first and last adapter rows are left out of both the count and the loop. For
		// example, an adapter with 12 rows reports 10 threads and prints rows 1 to 10.
		out.append("\n").append(list.getClass().getSimpleName()).append(" threads: ").append(rows.getCount() - 2);
		for (int i = 1; i < rows.getCount() - 1; i++) {
			// Passing null as convertView makes the adapter build a fresh row view for each
			// position.
			out.append("\n  ").append(((TextView) rows.getView(i, null, listView).findViewById(R.id.postlist_title)).getText());
		}
		System.out.println(out);
	}
}
