/*
 * Seeds a signed-up user, stored messages and flags, then opens the news screens and reads their
 * pages, tabs, grids and buttons. Business pages are found by the label text in txt1. The Others
 * grid and SpecializationNews tests use the NewsServer's subscription and published news. They
 * check the intent extras, and what the screen shows for real news, an expired subscription and an
 * empty answer.
 */
package com.norronor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** The news home, the Others grid and the news of another specialization. */
public class NewsTest extends AppTestBase {

	/**
	 * A stored business message with fields split by @!. The text before "References" is shown as
	 * the body, and the link after it is kept as the references.
	 */
	private static final String RATES = "1@!16-12-2026@!Rates rise References: http://rates.example";

	/** The pager's page whose label is the given text. */
	private static View page(ViewPager pager, String label) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			TextView txt1 = pager.getChildAt(i).findViewById(R.id.txt1);
			if (txt1 != null && txt1.getText().toString().equals(label))
				return pager.getChildAt(i);
		}
		throw new AssertionError("no page " + label);
	}

	private static String text(View page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	@Test
	public void homeGreetsTheUserAndPagesTheNewestBusinessNewsFirst() throws Exception {
		seedUser("IT");
		SaveUpdates save = new SaveUpdates();
		// The older message is saved first, and the test expects the one saved last to be page 1
		// of 2.
		save.saveBusinessMessage("1@!15-12-2026@!Old rates", app);
		save.saveBusinessMessage(RATES, app);
		Flag.setFontSize(app, 20);
		MainActivity1 home = open(MainActivity1.class);
		assertEquals("Hello Asha", home.getSupportActionBar().getTitle());
		assertEquals("IT", home.getSupportActionBar().getTabAt(1).getText());
		assertEquals("Others", home.getSupportActionBar().getTabAt(2).getText());

		View newest = page(home.viewPager, "  1/2");
		assertEquals("\nRates rise ", text(newest, R.id.txt2));
		assertEquals(20f, ((TextView) newest.findViewById(R.id.txt2)).getTextSize(), 0.01);
		View references = newest.findViewById(R.id.txt4);
		assertEquals("http://rates.example", text(newest, R.id.txt4));
		assertEquals(View.INVISIBLE, references.getVisibility());
		newest.findViewById(R.id.ref_img_btn).performClick();
		assertEquals(View.VISIBLE, references.getVisibility());
		newest.findViewById(R.id.ref_hide_btn).performClick();
		assertEquals(View.GONE, references.getVisibility());

		View older = page(home.viewPager, "  2/2");
		assertEquals("\nOld rates", text(older, R.id.txt2));
		// A message with no References part gets no show button.
		assertEquals(View.GONE, older.findViewById(R.id.ref_img_btn).getVisibility());
	}

	@Test
	public void homeOpensTheStoredTabWaitsOnAnEmptyTableAndAsksBeforeExit() throws Exception {
		seedUser("Operations");
		// The stored tab counts from 1: 2 selects the specialization tab and 3 the Others tab.
		Flag.setTab(app, 2);
		MainActivity1 home = open(MainActivity1.class);
		assertEquals("Operation", home.getSupportActionBar().getSelectedTab().getText());
		// With no Operations news stored, the pager holds one waiting page, and that page has no
		// references button.
		View waiting = home.viewPager.getChildAt(0);
		assertEquals("Please wait, while we get updates for you...", text(waiting, R.id.txt1));
		assertEquals(View.GONE, waiting.findViewById(R.id.ref_img_btn).getVisibility());

		home.onBackPressed();
		AlertDialog exit = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("Exit App", shadowOf(exit).getTitle());
		exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(nextActivity().hasCategory(Intent.CATEGORY_HOME));
	}

	@Test
	public void homeStartsTheUpdateServiceAndResendsAChangedGcmId() throws Exception {
		seedUser("IT");
		// Puts old-id on the server and, once GCM has registered, in the stored flag too. Home
		// then finds the stored ID differs from GCMRegistrar's and sends the new one.
		ServerUtilities.register(app, "Asha", "", EMAIL, null, null, "old-id");
		GCMRegistrar.register(app, CommonUtilities.SENDER_ID);
		runGcmService();
		await(() -> !Flag.getregID(app).isEmpty());
		Flag.setregID(app, "old-id");
		Robolectric.buildActivity(MainActivity1.class).setup();
		String newId = GCMRegistrar.getRegistrationId(app);
		await(() -> newId.equals(server.users.get(EMAIL).get("regId")) && newId.equals(Flag.getregID(app)));
		Intent started;
		// Services started by action alone have no component and are skipped; the first one that
		// names a class must be the update service.
		do {
			started = shadowOf(app).getNextStartedService();
		} while (started.getComponent() == null);
		assertEquals(ServiceForHigherVersion.class.getName(), started.getComponent().getClassName());
	}

	@Test
	public void othersTabListsTheOtherSpecializationsAndATapFetchesTheirNews() throws Exception {
		seedUser("IT");
		// An active subscription plus published Finance news makes the server answer the grid tap
		// with that news.
		server.setSubscriptionActive(EMAIL, true);
		server.publishSpecialization("Finance", "16-12-2026", "Bonds up References: http://bonds.example");
		Flag.setTab(app, 3);
		MainActivity1 home = open(MainActivity1.class);
		GridView grid = ((ViewGroup) home.viewPager.getChildAt(0)).findViewById(R.id.grid_view1);
		assertEquals(5, grid.getAdapter().getCount());
		// Passing position 0's view as the convert view also checks that a recycled row gets
		// relabelled.
		View finance = grid.getAdapter().getView(1, grid.getAdapter().getView(0, null, grid), grid);
		assertEquals("Finance", text(finance, R.id.grid_item_label));
		grid.getOnItemClickListener().onItemClick(grid, finance, 1, 0);
		Intent news = nextActivity();
		assertEquals(SpecializationNews.class.getName(), news.getComponent().getClassName());
		// The extras carry the server's answer unchanged, together with the name of the tapped
		// specialization.
		assertEquals("2@!16-12-2026@!Bonds up References: http://bonds.example", news.getStringExtra("Spl"));
		assertEquals("Finance", news.getStringExtra("Special"));
	}

	private SpecializationNews news(String answer) throws Exception {
		// Starts the screen directly with a server answer in Spl, as the grid tap would.
		Intent intent = new Intent(app, SpecializationNews.class).putExtra("Spl", answer).putExtra("Special", "Finance");
		return Robolectric.buildActivity(SpecializationNews.class, intent).setup().visible().get();
	}

	@Test
	public void specializationNewsShowsTheBodyAndItsReferences() throws Exception {
		seedUser("IT");
		SpecializationNews screen = news("2@!16-12-2026@!Bonds up References: http://bonds.example");
		assertEquals("Acme Finance News", screen.txt_specialization.getText().toString());
		assertEquals("Bonds up", screen.txt.getText().toString());
		screen.show_details.performClick();
		assertEquals("http://bonds.example", screen.txt_References.getText().toString());
		assertEquals(View.VISIBLE, screen.hide_details.getVisibility());
		screen.hide_details.performClick();
		assertEquals("", screen.txt_References.getText().toString());
		screen.findViewById(R.id.action_options).performClick();
		pick("About App");
		assertEquals(Aboutapp.class.getName(), nextScreen());

		// An answer of "Subscription is over" and an empty answer each show their own message
		// instead of news.
		assertEquals("Oops..!!! Your Subscription is Over", news("Subscription is over").txt.getText().toString());
		assertEquals("Oops..!!! Seems no new update is available", news("").txt.getText().toString());
	}

	@Test
	public void indexActivityBuildsItsOthersGridWithMyPagerAdapter() throws Exception {
		seedUser("Marketing");
		Flag.setTab(app, 3);
		IndexActivity index = open(IndexActivity.class);
		ViewPager others = (ViewPager) index.findViewById(R.id.home_pannels_pager);
		assertTrue(others.getAdapter() instanceof MyPagerAdapter);
		GridView grid = (GridView) ((ViewGroup) others.getChildAt(0)).getChildAt(0);
		assertNotNull(grid);
		View first = grid.getAdapter().getView(0, null, grid);
		assertEquals("Finance", text(first, R.id.grid_item_label));
		assertEquals(5, grid.getAdapter().getCount());
		// With no user row, a newly made page gets a grid without an adapter.
		execute("delete from userDetails");
		ViewGroup empty = (ViewGroup) others.getAdapter().instantiateItem(others, 0);
		assertNull(((GridView) empty.getChildAt(0)).getAdapter());
	}
}
