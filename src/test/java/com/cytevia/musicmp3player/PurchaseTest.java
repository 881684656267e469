/*
 * Checks the purchase page dialog that covers the player at start, its buttons, and the paid flag
 * kept in the purchase_pref preferences under purchased. With no store, the subscribe animation
 * only reports that billing is unavailable. The test calls onProductPurchased itself to reach the
 * paid path, and back at the root reopens the page so its text can be checked afterwards.
 */
package com.cytevia.musicmp3player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

	PlayerMainActivity activity;

	@Before
	public void setUp() {
		Host.mount();
		Host.providers();
		// No songs are added; only the page is under test.
		activity = Robolectric.buildActivity(PlayerMainActivity.class).setup().get();
	}

	Dialog page() {
		Dialog page = ShadowDialog.getLatestDialog();
		assertTrue(page.isShowing());
		return page;
	}

	String alertTitle() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
	}

	void backToThePage() {
		activity.onBackPressed();
		Host.idle();
	}

	boolean paid() {
		// False until a purchase has stored the flag.
		return activity.getSharedPreferences("purchase_pref", Context.MODE_PRIVATE).getBoolean("purchased", false);
	}

	@Test
	public void pageCoversTheStartOffersTheSubscriptionAndThanksAPurchase() {
		Dialog page = page();
		assertEquals("Version 1.0", ((TextView) page.findViewById(R.id.versionView)).getText().toString());
		// The enable text is shown while the user is unpaid.
		assertEquals(View.VISIBLE, page.findViewById(R.id.enableTextView).getVisibility());
		page.findViewById(R.id.infoButton).performClick();
		assertEquals("Subscription", alertTitle());
		page.findViewById(R.id.animation2View).performClick();
		assertEquals("Billing unavailable", alertTitle());
		page.findViewById(R.id.playButton).performClick();
		Host.idle();
		assertFalse(page.isShowing());

		backToThePage();
		activity.onProductPurchased("premium_subscription", null);
		// Lets a second of queued work run before the thanks dialog is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertEquals("Congratulations", alertTitle());
		assertTrue(paid());
		backToThePage();
		// Once the user is paid, the reopened page hides the enable text.
		assertEquals(View.GONE, page().findViewById(R.id.enableTextView).getVisibility());
	}

	@Test
	public void withoutAStoreTheUserStaysUnpaid() {
		Dialog page = page();
		page.findViewById(R.id.animation2View).performClick();
		assertEquals("Billing unavailable", alertTitle());
		// Restoring history with no store leaves the flag false.
		activity.onPurchaseHistoryRestored();
		assertFalse(paid());
		page.findViewById(R.id.playButton).performClick();
		Host.idle();
		backToThePage();
		assertEquals(View.VISIBLE, page().findViewById(R.id.enableTextView).getVisibility());
	}
}
