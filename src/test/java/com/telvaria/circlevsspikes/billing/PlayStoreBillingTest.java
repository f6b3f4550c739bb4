/*
 * Drives PlayStoreBilling against an empty purchase store, with a real ScoreBoard as its view, and
 * checks that the gem count never moves. An empty catalogue tells its listener it is ready while
 * billing stays not ready. Restore requests, purchase requests and a purchase whose signature the
 * test expects to fail all credit nothing. setUp builds the billing object, a two-key message
 * bundle written to a temporary folder, and a freshly saved board whose starting gem count every
 * test compares against.
 */
package com.telvaria.circlevsspikes.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.android.billingclient.api.c;
import com.android.billingclient.api.h;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.I18NBundle;
import com.badlogic.gdx.utils.ObjectMap;
import com.telvaria.circlevsspikes.AndroidApp;
import com.telvaria.circlevsspikes.GdxTestApp;
import com.telvaria.circlevsspikes.highscore.ScoreBoard;
import com.telvaria.circlevsspikes.iap.SkuDetails;
import com.telvaria.circlevsspikes.store.StoreManager;
import com.telvaria.circlevsspikes.ui.LanguageManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public final class PlayStoreBillingTest {
	@Rule
	public final TemporaryFolder folder = new TemporaryFolder();

	private PlayStoreBilling billing;
	private ScoreBoard board;
	private int crystals;

	@Before
	public void setUp() throws IOException {
		GdxTestApp.install();
		// clearStore runs both here and in tearDown, so nothing left by one test carries into the
		// next.
		c.clearStore();
		AndroidApp app = Robolectric.buildActivity(AndroidApp.class).get();
		billing = new PlayStoreBilling(app);
		billing.bundle = new LanguageManager();
		// The bundle holds just two keys: a discount pattern taking one {0} argument and an error
		// message.
		billing.bundle.bundle = bundle("discount={0}\nsmthWentWrong=Something went wrong\n");
		board = new ScoreBoard(null, new GdxTestApp.TrackList("CircleVsSpikesc"), null);
		// Saving first gives the board a stored state; crystals then records its gem count as the
		// baseline that every assertion checks.
		board.save(true);
		billing.view = board;
		crystals = board.getGems();
	}

	@After
	public void tearDown() {
		c.clearStore();
	}

	@Test
	public void anEmptyStoreAnswersNoCatalogAndStaysNotReady() {
		final String[] answer = {null};
		billing.showCatalog(new StoreManager.CatalogListener() {
			@Override
			public void onCatalogLoaded(SkuDetails.InAppDetails noAds, ObjectMap<String, SkuDetails.PurchaseDetails> products) {
				answer[0] = "loaded";
			}

			@Override
			public void onCatalogReady() {
				answer[0] = "ready";
			}
		});
		// onCatalogReady is called even though nothing was loaded, yet billing.ready stays false
		// and the special product has no price.
		assertEquals("ready", answer[0]);
		assertFalse(billing.ready);
		assertNull(billing.getSpecialProduct().price);
	}

	@Test
	public void restoringFromAnEmptyStoreCreditsNothing() {
		// Restore is started with a null listener; the gem count must still equal the baseline.
		billing.showRestore(null);
		assertEquals(crystals, board.getGems());
	}

	@Test
	public void buyingIsNeverPaid() {
		// Purchase requests for two product ids leave the gem count at its baseline.
		billing.showMessage("crystals_s");
		billing.showMessage("no_ads");
		assertEquals(crystals, board.getGems());
	}

	@Test
	public void aPurchaseWithoutAValidSignatureCreditsNothing() throws Exception {
		// The purchase JSON names product crystals_l with token t1, and it comes with a signature
		// string that the test expects to be refused, so no gems are added.
		billing.a(0, Collections.singletonList(new h("{\"productId\":\"crystals_l\",\"purchaseToken\":\"t1\"}", "c2lnbmF0dXJl")));
		assertEquals(crystals, board.getGems());
	}

	/**
	 * Writes the properties text as UTF-8 to bundle.properties, then loads it by the base name
	 * "bundle" with the root locale, which resolves to that same file.
	 */
	private I18NBundle bundle(String properties) throws IOException {
		File file = new File(folder.getRoot(), "bundle.properties");
		try (OutputStream out = new FileOutputStream(file)) {
			out.write(properties.getBytes(StandardCharsets.UTF_8));
		}
		return I18NBundle.createBundle(new FileHandle(new File(folder.getRoot(), "bundle")), Locale.ROOT);
	}
}
