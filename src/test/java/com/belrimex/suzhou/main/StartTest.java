/*
 * Drives Start_Activity through its outcomes against the replacement server: reaching
 * Main_Activity, the no-network dialog's two buttons, and an offered update. It also checks the
 * built-in districts. The network state, dialog button presses and the following of the next
 * activity go through AppTestCase helpers. Each network test sets the connectivity before building
 * Start_Activity, because the dialog appears during setup.
 */
package com.belrimex.suzhou.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.widget.RadioGroup;

import com.belrimex.suzhou.constant.MyConfig;
import com.belrimex.suzhou.data.LocationType;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The start: Start_Activity's three outcomes. */
public class StartTest extends AppTestCase {

	@Test
	public void startReachesMainWithItsFiveTabs() {
		Main_Activity main = startApp();
		RadioGroup radios = main.findViewById(R.id.main_radio);
		assertEquals(5, radios.getChildCount());
		// The radio buttons and the tabs must agree: five of each.
		assertEquals(5, main.getTabHost().getTabWidget().getTabCount());
		assertTrue(currentTab(main) instanceof SubTab_Activity);
	}

	@Test
	public void withoutNetworkTheDialogsCancelGoesOnToMain() {
		setOnline(false);
		Start_Activity start = Robolectric.buildActivity(Start_Activity.class).setup().get();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// The dialog is identified by its message, compared with the string resource rather than a
		// literal.
		assertEquals(start.getString(R.string.msg_isSetNetwork), shadowOf(dialog).getMessage().toString());
		press(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertTrue(start.isFinishing());
		follow(start, Main_Activity.class);
	}

	@Test
	public void withoutNetworkOkOpensTheSettingsAndTheReturnWithNetworkGoesOn() {
		setOnline(false);
		Start_Activity start = Robolectric.buildActivity(Start_Activity.class).setup().get();
		press((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
		Intent settings = shadowOf(start).getNextStartedActivity();
		// The positive button must start the wireless settings screen, which the test then treats
		// as having returned.
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, settings.getAction());
		setOnline(true); // turned on there
		// receiveResult hands the result to Start_Activity's onActivityResult for the intent it
		// started. RESULT_CANCELED with no data is what comes back from the settings screen, so
		// only the network state set just before decides what happens.
		shadowOf(start).receiveResult(settings, Activity.RESULT_CANCELED, null);
		waitFor(() -> start.isFinishing());
		follow(start, Main_Activity.class);
	}

	@Test
	public void theBuiltInDistrictsHaveTheirOwnIdsAndHeadlineListsTheirPages() {
		// The field is static, so a value left by an earlier test in the same JVM could otherwise
		// decide which districts getLocationTypes returns.
		MyConfig.locationTypes = null; // no thread list has replaced the built-in districts yet
		List<Integer> ids = new ArrayList<>();
		for (LocationType district : MyConfig.getLocationTypes()) {
			ids.add(district.getLocationId());
		}
		assertEquals("[2, 3, 4, 5, 6, 7, 8, 9, 10, 11]", ids.toString()); // the server's ids
		// Only the page suffix is checked here: the second argument "2" must end up as "&page=2".
		assertTrue(MyConfig.requestHandlinesListUrl(6, "2").endsWith("&page=2"));
	}

	@Test
	public void anOfferedUpdateShowsItsDialogAndCancelClosesTheApp() throws Exception {
		Path update = Files.createTempFile("update", ".xml");
		// Only the version code in the stock update file is changed, to 99; everything else in the
		// served file stays as shipped.
		Files.writeString(update, Files.readString(Path.of("stubs/android_update.xml"))
				.replaceAll("<verCode>\\d+</verCode>", "<verCode>99</verCode>"));
		// The server then answers /forumapp/android_update.xml with this file until its reset()
		// restores stubs/android_update.xml.
		server.setUpdateFile(update);
		Start_Activity start = Robolectric.buildActivity(Start_Activity.class).setup().get();
		// The update dialog is polled for rather than read at once, since it may not exist yet
		// when setup returns.
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(start.getString(R.string.msg_isUpdateVersion), shadowOf(dialog).getMessage().toString());
		press(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertTrue(start.isFinishing());
		// No activity is started: cancelling the update closes the app instead of going on to
		// Main_Activity, unlike cancelling the no-network dialog.
		assertNull(shadowOf(start).getNextStartedActivity());
	}
}
