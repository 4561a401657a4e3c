/*
 * Base for the app's Robolectric tests. Before each test it starts a NewsServer on the port in the
 * stub.port property and routes every AsyncTask onto one private thread. After the test it
 * destroys the services it created, lets that thread drain and stops the servers. Helpers drive
 * screens through Robolectric's queues of started activities and services. await pumps the main
 * looper until a condition holds, which is how tests wait for work from the task thread or the
 * servers to reach the UI, and the database helpers open News.db directly to seed or read app
 * state.
 */
package com.norronor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.ListView;

import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubs.NewsServer;

/**
 * Runs each test with a fresh stand-in server behind the app's fixed URLs.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected static final String EMAIL = "asha@example.com";

	protected NewsServer server;
	protected Application app;
	protected GreenMail mail;
	/**
	 * Every service made through service(), kept so that stopServer can destroy each one and stop
	 * its timer.
	 */
	private final List<ServiceController<?>> services = new ArrayList<>();
	/** Runs this test's AsyncTasks one at a time, as AsyncTask does, so that none reaches the next test. */
	private final ExecutorService tasks = Executors.newSingleThreadExecutor();

	@Before
	public void startServer() throws Exception {
		app = RuntimeEnvironment.getApplication();
		server = new NewsServer(Integer.getInteger("stub.port"));
		// Sends the app's AsyncTasks to this test's own executor instead of the shared one.
		ShadowPausedAsyncTask.overrideExecutor(tasks);
	}

	/** Lets the tasks still queued, such as delivery reports, reach the servers before they stop. */
	@After
	public void stopServer() throws InterruptedException {
		// Services are destroyed first so they queue no new work. shutdown then lets queued tasks
		// finish for up to 15 seconds, and shutdownNow interrupts whatever is left before the
		// servers stop.
		for (ServiceController<?> service : services)
			service.destroy();
		tasks.shutdown();
		tasks.awaitTermination(15, TimeUnit.SECONDS);
		tasks.shutdownNow();
		server.stop();
		// mail is set only by startMail, so tests that send no mail skip this.
		if (mail != null)
			mail.stop();
	}

	/** Starts the SMTP server that the mail settings point GMailSender at. */
	protected void startMail() {
		// The port comes from the same mail.smtp.port property that GMailSender reads.
		// Authentication is off, so whatever login GMailSender sends is accepted.
		mail = new GreenMail(new ServerSetup(Integer.getInteger("mail.smtp.port"), "127.0.0.1", "smtp"))
				.withConfiguration(GreenMailConfiguration.aConfig().withDisabledAuthentication());
		mail.start();
	}

	/** Fills the sign-up form of NewRegistration and sends it; returns what it starts. */
	protected NewRegistration fillSignUp(String name, String email) {
		NewRegistration form = Robolectric.setupActivity(NewRegistration.class);
		form.txtName.setText(name);
		form.txtEmail.setText(email);
		form.btnRegister.performClick();
		return form;
	}

	/** Signs up through NewRegistration, then stores the specialization as SpecializationActivity does. */
	protected void seedUser(String special) throws InterruptedException {
		signUp("Asha", EMAIL);
		// The update has no where clause, so every row of userDetails gets this value.
		execute("update userDetails set special=?", special);
	}

	/** Runs one statement on News.db. */
	protected void execute(String sql, Object... args) {
		// Opens and closes News.db around each statement so no handle stays open between test
		// steps.
		SQLiteDatabase db = app.openOrCreateDatabase("News.db", 0, null);
		db.execSQL(sql, args);
		db.close();
	}

	/** The message of the latest alert dialog. */
	protected static String alertMessage() {
		return shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString();
	}

	/** The class name of the next activity that the app starts. */
	protected String nextScreen() throws InterruptedException {
		return nextActivity().getComponent().getClassName();
	}

	/** Picks the entry with this title from the context menu that the dialog shows. */
	protected static void pick(String title) throws InterruptedException {
		// A condition that is always true runs the main looper just once, so the menu posted by
		// the click is showing before it is read.
		await(() -> true);
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue("the menu is not showing", menu.isShowing());
		ListView list = menu.getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i).toString().equals(title)) {
				list.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError("no menu entry " + title);
	}

	/** Starts the screen, shows it and lets its pages and menus build. */
	protected static <T extends Activity> T open(Class<T> screen) throws InterruptedException {
		T activity = Robolectric.buildActivity(screen).setup().visible().get();
		await(() -> true);
		return activity;
	}

	/** The first column of each row that the query returns in News.db. */
	protected List<String> query(String sql) {
		SQLiteDatabase db = app.openOrCreateDatabase("News.db", 0, null);
		Cursor cs = db.rawQuery(sql, null);
		List<String> rows = new ArrayList<>();
		while (cs.moveToNext())
			rows.add(cs.getString(0));
		cs.close();
		db.close();
		return rows;
	}

	/** Signs up through NewRegistration; returns the intent for GCMRegistration. */
	protected Intent signUp(String name, String email) throws InterruptedException {
		fillSignUp(name, email);
		return nextActivity();
	}

	/** Runs the started GCMIntentService as the system would. */
	protected void runGcmService() throws InterruptedException {
		Intent[] next = new Intent[1];
		// The array lets the lambda keep the intent it took, because getNextStartedService removes
		// it from the queue and cannot be asked twice.
		await(() -> (next[0] = shadowOf(app).getNextStartedService()) != null);
		assertTrue(next[0].getComponent().getClassName().endsWith("GCMIntentService"));
		// Flags 0 and start ID 1, as for the first start of a service.
		service(GCMIntentService.class, next[0]).startCommand(0, 1);
	}

	/** Creates the service as the system would; it is destroyed after the test, its timer with it. */
	protected <T extends Service> ServiceController<T> service(Class<T> type, Intent intent) {
		ServiceController<T> service = Robolectric.buildService(type, intent);
		services.add(service);
		return service.create();
	}

	/** Runs the main looper until the condition holds, failing after 15 seconds. */
	protected static void await(BooleanSupplier condition) throws InterruptedException {
		// Each round idles the looper, checks the condition, then sleeps 20 ms. After 15 seconds
		// the assertion fails with "timed out" instead of looping forever.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	/** Waits for the next activity that the app starts. */
	protected Intent nextActivity() throws InterruptedException {
		Intent[] next = new Intent[1];
		await(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
		return next[0];
	}
}
