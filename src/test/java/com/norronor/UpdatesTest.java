/*
 * Checks the ways news reaches the app: the update services polling the stub server, GCM pushes,
 * SaveUpdates called directly, and the end of a subscription. publishAll puts one item of each
 * kind on the server, and notificationOpens waits for a given status-bar notification and reports
 * the screen it leads to. A test that stops the server starts a new one on the same port.
 */
package com.norronor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Background updates, pushes and the end of a subscription. */
public class UpdatesTest extends AppTestBase {

	private void publishAll() {
		server.setSubscriptionActive(EMAIL, true);
		server.publishBusiness("16-12-2026", "Rates rise");
		server.publishSpecialization("IT", "16-12-2026", "Chips ship");
		server.publishNotification("16-12-2026", "Office closed");
		server.publishQuestion("7", "Useful?", "a", "b", "c", "d", "e");
	}

	/** The screen that the latest status-bar notification opens. */
	private String notificationOpens(String text) throws InterruptedException {
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The one-element array lets the lambda hand out what it found; every notification is read
		// as id 0, so waiting on the ticker text skips one left from an earlier step.
		Notification[] latest = new Notification[1];
		await(() -> (latest[0] = shadowOf(manager).getNotification(0)) != null && text.equals(latest[0].tickerText));
		// The class named by the intent saved in the notification's PendingIntent.
		return shadowOf(latest[0].contentIntent).getSavedIntent().getComponent().getClassName();
	}

	@Test
	public void serviceStoresEachUpdateAndNotifiesWithADeliveryReport() throws Exception {
		seedUser("IT");
		publishAll();
		service(ServiceForHigherVersion.class, null);
		// Waiting for the question row and at least four delivery reports gives the background
		// service time to store everything before the asserts.
		await(() -> query("select ques from feedback").size() == 1);
		await(() -> server.deliveryReports.size() >= 4);
		assertEquals(Arrays.asList("Rates rise"), query("select BNews from BusinessNews"));
		assertEquals(Arrays.asList("Chips ship"), query("select SNews from SpecializationNews"));
		assertEquals(Arrays.asList("Office closed"), query("select notificationMsg from notification"));
		assertEquals(Arrays.asList("Useful?"), query("select ques from feedback"));
		// Each delivery report is an array whose element 1 is the user's email.
		assertEquals(EMAIL, server.deliveryReports.get(0)[1]);
		assertEquals(FeedbackActivity.class.getName(), notificationOpens("We would appreciate if you spare some time to give us the feedback "));
	}

	@Test
	public void bootStartsTheUpdateServiceThroughItsAction() throws Exception {
		seedUser("IT");
		publishAll();
		// Robolectric records started services without running them, so the test reads the two
		// starts the boot broadcast made, both by action, and runs the first itself with
		// startCommand.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		await(() -> true);
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(ServiceForLowerVersion.class.getName(), start.getAction());
		assertEquals(ServiceForLowerVersion.class.getName(), shadowOf(app).getNextStartedService().getAction());
		service(ServiceForLowerVersion.class, start).startCommand(0, 1);
		// The service works on its own thread, so the main looper is left alone here.
		for (int i = 0; i < 300 && query("select ques from feedback").isEmpty(); i++)
			Thread.sleep(100);
		// The loop above polls every 100 ms for at most 300 tries, about 30 s.
		assertEquals(Arrays.asList("Useful?"), query("select ques from feedback"));
		assertEquals(Arrays.asList("Rates rise"), query("select BNews from BusinessNews"));
		assertEquals(Arrays.asList("Office closed"), query("select notificationMsg from notification"));
	}

	@Test
	public void savedNewsDropsRepeatsAndTheOldestPastTheLimit() throws Exception {
		seedUser("IT");
		SaveUpdates save = new SaveUpdates();
		// Payloads are id@!date@!text; a save returns 1 when a row is added and 0 for a repeat,
		// and the repeat here differs only in spacing and a line break.
		assertEquals(1, save.saveBusinessMessage("1@!d@!Rates  rise\n today", app));
		assertEquals(0, save.saveBusinessMessage("1@!d@!Rates rise today ", app));
		for (int i = 2; i <= 8; i++)
			save.saveBusinessMessage("1@!d@!News " + i, app);
		// Every payload gives 1 as its first field, yet ids run 2 to 8, so id is the table's own
		// key: eight saves leave seven rows, the first dropped.
		assertEquals(Arrays.asList("2", "3", "4", "5", "6", "7", "8"), query("select id from BusinessNews"));

		for (int i = 1; i <= 5; i++)
			save.saveFeedbackMessage(i + "@!Q" + i + "@!a@!b@!c@!d@!e", app);
		assertEquals(0, save.saveFeedbackMessage("5@!Q5@!a@!b@!c@!d@!e", app));
		// Feedback keeps the payload's question id: five questions leave four, 2 to 5, and a
		// repeat of 5 adds nothing.
		assertEquals(Arrays.asList("2", "3", "4", "5"), query("select questionID from feedback"));
		// The No Feedback answer stores nothing.
		assertEquals(0, save.saveFeedbackMessage("No Feedback", app));
	}

	@Test
	public void aFailedWebCallGivesNoMessageRatherThanThePreviousOne() throws Exception {
		seedUser("IT");
		publishAll();
		// Both inner web-service classes need an outer instance; their answers use
		// kind@!date@!text, where kind 2 is specialization news.
		ServiceForHigherVersion.WebserviceForHigherVersion higher = new ServiceForHigherVersion().new WebserviceForHigherVersion(app);
		ServiceForLowerVersion.WebserviceForLowerVerions lower = new ServiceForLowerVersion().new WebserviceForLowerVerions();
		assertEquals("2@!16-12-2026@!Chips ship", higher.getSpecializationMessage("IT", EMAIL, "16-12-2026"));
		assertEquals("2@!16-12-2026@!Chips ship", lower.getSpecializationMessage("IT", EMAIL, "16-12-2026"));
		server.stop();
		try {
			// With the server down each call gives an empty string rather than an earlier answer.
			assertEquals("", higher.getNotification(EMAIL, "16-12-2026"));
			assertEquals("", higher.getFeedback(EMAIL, "16-12-2026"));
			assertEquals("", lower.getNotification(EMAIL, "16-12-2026"));
		} finally {
			server = new stubs.NewsServer(Integer.getInteger("stub.port"));
		}
	}

	private void push(String payload) throws InterruptedException {
		// Built like a GCM delivery: the RECEIVE action, the app's package as target and category,
		// and the payload in the price extra.
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
				.addCategory(app.getPackageName()).putExtra("price", payload));
		runGcmService();
	}

	@Test
	public void pushesAreStoredByTheirKindAndNotified() throws Exception {
		seedUser("IT");
		push("1@!16-12-2026@!Rates rise");
		await(() -> query("select BNews from BusinessNews").contains("Rates rise"));
		assertEquals(NewLauncher.class.getName(), notificationOpens("New Business Update Received"));
		push("2@!16-12-2026@!Chips ship");
		await(() -> query("select SNews from SpecializationNews").contains("Chips ship"));
		assertEquals(NewLauncher.class.getName(), notificationOpens("New IT Update Received"));
		push("3@!16-12-2026@!Office closed");
		await(() -> query("select notificationMsg from notification").contains("Office closed"));
		assertEquals(Arrays.asList("16-12-2026"), query("select date from notification"));
		assertEquals(NotificationActivity.class.getName(), notificationOpens("New Notification"));
		await(() -> server.deliveryReports.size() >= 3);
	}

	@Test
	public void endedSubscriptionIsMarkedNotifiedAndOpensSubscription() throws Exception {
		seedUser("IT");
		// Unlike publishAll, this leaves the subscription unmarked as active; the run then sets
		// status 1, keeps no business news and posts the subscription-over notice.
		server.publishBusiness("16-12-2026", "Rates rise");
		service(ServiceForHigherVersion.class, null);
		await(() -> query("select status from userDetails").contains("1") && server.deliveryReports.size() >= 1);
		// end_date must be seven days after today, formatted dd-MM-yyyy.
		Calendar week = Calendar.getInstance();
		week.add(Calendar.DATE, 7);
		assertEquals(Arrays.asList(new SimpleDateFormat("dd-MM-yyyy").format(week.getTime())),
				query("select end_date from userDetails"));
		assertEquals(0, query("select * from BusinessNews").size());
		assertEquals(Subscription.class.getName(), notificationOpens("Your subscription is over."));

		Subscription screen = Robolectric.setupActivity(Subscription.class);
		screen.dialog.findViewById(R.id.Cbutton1).performClick();
		assertEquals(true, nextActivity().hasCategory(Intent.CATEGORY_HOME));
	}
}
