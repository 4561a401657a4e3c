/*
 * Drives the screens reached from the menus, with a seeded user: notifications, feedback
 * questions, the helpdesk and contact forms, settings for specialization and font size, About and
 * Options. Mail-sending forms are first tried with no SMTP server running, to see the failure
 * message. They are tried again after startMail, and the mail is read back from GreenMail. Effects
 * on the server, such as feedback answers, specialization changes and delivery reports, are
 * awaited on the NewsServer's records because background tasks send them.
 */
package com.norronor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ListView;

import java.util.Arrays;
import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Notifications, feedback, helpdesk, contact form, settings, about, menus. */
public class ScreensTest extends AppTestBase {

	private static AlertDialog alert() {
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	@Test
	public void notificationsShowNewestFirstWithTheirDates() throws Exception {
		seedUser("IT");
		// An empty notification table shows a fixed text.
		assertEquals("No Notification", Robolectric.setupActivity(NotificationActivity.class).notificationText.getText().toString());
		execute("insert into notification(notificationMsg,date) values('Office closed','16-12-2026')");
		execute("insert into notification(notificationMsg,date) values('Office open','17-12-2026')");
		// Rows come back newest date first, each as date, message and a blank line.
		assertEquals("17-12-2026\nOffice open\n\n16-12-2026\nOffice closed\n\n",
				Robolectric.setupActivity(NotificationActivity.class).notificationText.getText().toString());
	}

	@Test
	public void feedbackSendsEachAnswerThenThanks() throws Exception {
		seedUser("IT");
		ServerUtilities.register(app, "Asha", "", EMAIL, null, null, "");
		SaveUpdates save = new SaveUpdates();
		// Each saved question has seven fields split by @!: an ID, the question and five answers.
		save.saveFeedbackMessage("7@!Useful?@!Yes@!No@!Maybe@!Often@!Never", app);
		save.saveFeedbackMessage("8@!Clear?@!Very@!Mostly@!Somewhat@!Barely@!No", app);
		FeedbackActivity feedback = Robolectric.setupActivity(FeedbackActivity.class);
		// The question saved last is shown first, with a leading space and a trailing newline.
		assertEquals(" Clear?\n", feedback.txtQuestion.getText().toString());
		feedback.findViewById(R.id.btn1).performClick();
		// Submitting with no answer picked shows an alert instead of sending.
		assertEquals("Oops!!!", shadowOf(alert()).getTitle());

		feedback.r2.performClick();
		feedback.findViewById(R.id.btn1).performClick();
		assertEquals(FeedbackActivity.class.getName(), nextScreen());
		await(() -> server.answers.size() == 1);
		// Answers reach the server as question ID, email and the picked text; r2 is the second
		// choice, Mostly.
		assertEquals(Arrays.asList("8", EMAIL, "Mostly"), Arrays.asList(server.answers.get(0)));

		// A new screen after the answer shows the remaining question, and answering that last one
		// thanks the user.
		FeedbackActivity next = Robolectric.setupActivity(FeedbackActivity.class);
		assertEquals(" Useful?\n", next.txtQuestion.getText().toString());
		next.r1.performClick();
		next.findViewById(R.id.btn1).performClick();
		assertEquals("Thank You", shadowOf(alert()).getTitle());
		await(() -> server.answers.size() == 2);
	}

	@Test
	public void feedbackSkipsToTheOtherQuestionAndWithoutOneOpensTheHelpdesk() throws Exception {
		seedUser("IT");
		Robolectric.setupActivity(FeedbackActivity.class);
		// With no questions stored, the screen opens the helpdesk instead.
		assertEquals(HelpDesk.class.getName(), nextScreen());
		SaveUpdates save = new SaveUpdates();
		save.saveFeedbackMessage("7@!Useful?@!Yes@!No@!Maybe@!Often@!Never", app);
		save.saveFeedbackMessage("8@!Clear?@!Very@!Mostly@!Somewhat@!Barely@!No", app);
		// Skip moves from the newest question to the older one, and from there wraps back to the
		// newest.
		Robolectric.setupActivity(FeedbackActivity.class).skip.performClick();
		Intent skipped = nextActivity();
		assertEquals(FeedbackActivity.class.getName(), skipped.getComponent().getClassName());
		FeedbackActivity older = Robolectric.buildActivity(FeedbackActivity.class, skipped).setup().get();
		assertEquals(" Useful?\n", older.txtQuestion.getText().toString());
		older.skip.performClick();
		FeedbackActivity wrapped = Robolectric.buildActivity(FeedbackActivity.class, nextActivity()).setup().get();
		assertEquals(" Clear?\n", wrapped.txtQuestion.getText().toString());
		// Answering removes only that question from the feedback table.
		older.r1.performClick();
		older.findViewById(R.id.btn1).performClick();
		await(() -> server.answers.size() == 1);
		assertEquals(Arrays.asList("7", EMAIL, "Yes"), Arrays.asList(server.answers.get(0)));
		assertEquals(Arrays.asList("Clear?"), query("select ques from feedback"));
	}

	@Test
	public void helpdeskMailsTheMessage() throws Exception {
		seedUser("IT");
		HelpDesk help = Robolectric.setupActivity(HelpDesk.class);
		help.findViewById(R.id.btn_help).performClick();
		// An empty message is refused before any mail is tried.
		assertEquals("Seems you are missing something", alertMessage());
		help.edt_msg.setText("The app is slow");
		help.findViewById(R.id.btn_help).performClick();
		// No SMTP server is running yet, so the send fails and the screen says so. The same press
		// works once startMail has run.
		await(() -> alertMessage().equals("Your message could not be sent. Please try again."));
		startMail();
		help.findViewById(R.id.btn_help).performClick();
		await(() -> "Thank You".equals(shadowOf(alert()).getTitle()));
		assertTrue(mail.waitForIncomingEmail(10000, 1));
		assertEquals("Feedback:Acme Android App", mail.getReceivedMessages()[0].getSubject());
		assertTrue(com.icegreen.greenmail.util.GreenMailUtil.getBody(mail.getReceivedMessages()[0]).replace("\r\n", "\n")
				.endsWith("Email-ID:" + EMAIL + "\n\n\n Message:\nThe app is slow"));
		execute("delete from userDetails");
		assertEquals("Hello ", Robolectric.setupActivity(HelpDesk.class).getSupportActionBar().getTitle());
	}

	@Test
	public void contactFormChecksItsFieldsAndMailsTheForm() throws Exception {
		Contact_Us form = Robolectric.setupActivity(Contact_Us.class);
		form.e_name.setText("Asha");
		form.e_email.setText("asha@example");
		form.e_msg.setText("Call me");
		form.findViewById(R.id.btnSend).performClick();
		// The checks run in order: empty mandatory fields, then the email, then the phone. Each
		// one stops the send with its own alert.
		assertEquals("Seems you are missing something.\n (*) Mandatory Fields", alertMessage());
		form.e_phn.setText("9876543210");
		form.findViewById(R.id.btnSend).performClick();
		assertEquals("Seems you have entered invalid email id", alertMessage());
		form.e_email.setText("asha@example.com");
		form.e_phn.setText("+919876543210");
		form.findViewById(R.id.btnSend).performClick();
		// A number with + and a country code fails the phone check, while the plain ten digits
		// pass it.
		assertEquals("Seems you have entered invalid phone number", alertMessage());
		form.e_phn.setText("9876543210");
		form.e_email.setText("asha@my-mail.example");
		((android.widget.Spinner) form.findViewById(R.id.spinner1)).setSelection(3);
		// Lets the spinner's new selection reach its listener before sending; position 3 appears
		// in the mail as IT.
		await(() -> true);
		form.findViewById(R.id.btnSend).performClick();
		await(() -> alertMessage().equals("Your message could not be sent. Please try again."));
		startMail();
		form.findViewById(R.id.btnSend).performClick();
		await(() -> alertMessage().equals("Thank you for contacting us. We will get back to you at the earliest."));
		assertTrue(mail.waitForIncomingEmail(10000, 1));
		assertTrue(com.icegreen.greenmail.util.GreenMailUtil.getBody(mail.getReceivedMessages()[0]).replace("\r\n", "\n").contains("Phone Number:9876543210\nSpecialization:IT"));
	}

	@Test
	public void settingsChangeTheSpecializationOnTheServerAndFetchItsNews() throws Exception {
		seedUser("IT");
		// Registers the email with the NewsServer before the subscription is set active for it.
		ServerUtilities.register(app, "Asha", "", EMAIL, null, null, "");
		server.setSubscriptionActive(EMAIL, true);
		server.publishSpecialization("Finance", "16-12-2026", "Bonds up");
		Settings settings = Robolectric.setupActivity(Settings.class);
		assertTrue(settings.r_it.isChecked());
		// An afternoon clock: the delivery report of the fetched news gives its 24-hour time.
		TimeZone zone = TimeZone.getDefault();
		int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
		// Sets a default zone whose clock now reads hour 15. The offset is ((15 - utcHour + 36)
		// mod 24 - 12) hours, which stays between -12 and +11. At 20 UTC that is (31 mod 24) - 12
		// = -5, giving local hour 15; at 2 UTC it is (49 mod 24) - 12 = -11, again giving 15.
		TimeZone.setDefault(new SimpleTimeZone(((15 - utcHour + 36) % 24 - 12) * 3600000, "afternoon"));
		// The finally block restores the old zone even when an await times out, so later tests
		// keep their clock.
		try {
			settings.r_fin.performClick();
			assertEquals(MainActivity1.class.getName(), nextScreen());
			// The change is stored locally at once; sending it to the server and fetching its news
			// happen in the background.
			assertEquals(Arrays.asList("Finance"), query("select special from userDetails"));
			await(() -> "Finance".equals(server.users.get(EMAIL).get("special")));
			await(() -> query("select SNews from SpecializationNews").contains("Bonds up"));
			await(() -> server.deliveryReports.size() >= 1);
		} finally {
			TimeZone.setDefault(zone);
		}
		// Characters 11 and 12 of the first report's date are its hour. A value of at least 13
		// shows a 24-hour clock, since 15:00 would read 03 on a 12-hour one. The date itself is
		// the failure message.
		assertTrue(server.deliveryReports.get(0)[0], Integer.parseInt(server.deliveryReports.get(0)[0].substring(11, 13)) >= 13);
	}

	@Test
	public void fontSizeIsStoredAndTheNewsOpens() throws Exception {
		seedUser("IT");
		Flag.setFontSize(app, 20);
		ChangeSettings font = Robolectric.setupActivity(ChangeSettings.class);
		// A stored size of 20 checks the large button; the huge button stores 24 and reopens the
		// news.
		assertTrue(font.r_large.isChecked());
		font.r_huge.performClick();
		assertEquals(24, Flag.getFontSize(app));
		assertEquals(MainActivity1.class.getName(), nextScreen());
	}

	@Test
	public void aboutGreetsTheUserAndOptionsHideTheBar() throws Exception {
		seedUser("IT");
		assertEquals("Hello Asha", Robolectric.setupActivity(Aboutapp.class).getSupportActionBar().getTitle());
		assertFalse(Robolectric.setupActivity(OptionsActivity.class).getSupportActionBar().isShowing());
	}

	@Test
	public void menusOpenEachScreenAndBackReturnsHome() throws Exception {
		seedUser("IT");
		MainActivity1 home = open(MainActivity1.class);
		// Both the action_options button and the menu key open a menu dialog that pick can read.
		home.findViewById(R.id.action_options).performClick();
		pick("Settings");
		// The Settings entry opens a second dialog listing Font Size, then Change Specialization;
		// the second entry leads to Settings.
		ListView entries = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView1);
		assertEquals("Font Size", entries.getAdapter().getItem(0));
		assertEquals("Change Specialization", entries.getAdapter().getItem(1));
		entries.performItemClick(null, 1, 1);
		assertEquals(Settings.class.getName(), nextScreen());
		home.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		pick("Notifications");
		assertEquals(NotificationActivity.class.getName(), nextScreen());

		NotificationActivity notifications = open(NotificationActivity.class);
		notifications.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		pick("Feedback");
		assertEquals(FeedbackActivity.class.getName(), nextScreen());
		notifications.findViewById(R.id.action_options).performClick();
		pick("About App");
		assertEquals(Aboutapp.class.getName(), nextScreen());
		notifications.onBackPressed();
		assertEquals(MainActivity1.class.getName(), nextScreen());

		IndexActivity index = open(IndexActivity.class);
		index.findViewById(R.id.action_options).performClick();
		pick("Helpdesk");
		assertEquals(HelpDesk.class.getName(), nextScreen());
		for (Class<? extends Activity> screen : Arrays.asList(HelpDesk.class, Settings.class, Aboutapp.class)) {
			open(screen).findViewById(R.id.action_options).performClick();
			pick("About App");
			assertEquals(Aboutapp.class.getName(), nextScreen());
		}
		open(Aboutapp.class).onBackPressed();
		assertEquals(MainActivity1.class.getName(), nextScreen());
	}
}
