package com.telvaria.circlevsspikes.cloudsave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.d_2;
import com.google.android.gms.games.g.a_2;
import com.google.android.gms.games.g.b;
import com.google.android.gms.games.g.d;
import com.google.android.gms.tasks.f;
import com.telvaria.circlevsspikes.AndroidApp;
import com.telvaria.circlevsspikes.GameHost;
import com.telvaria.circlevsspikes.GdxTestApp;
import com.telvaria.circlevsspikes.effects2.PageListener;
import com.telvaria.circlevsspikes.game.settings.GameSettings;
import com.telvaria.circlevsspikes.screen.result.OfferScreen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public final class CloudSaveManagerTest {
	/** The Play Games stand-in keeps its player and saved games for the process: each test starts and ends without them. */
	@Before
	@After
	public void signedOutWithoutSavedGame() {
		Context context = RuntimeEnvironment.getApplication();
		SnapshotsClient client = d_2.c(context, new GoogleSignInAccount());
		f<SnapshotsClient.a_2<a_2>> save = client.a("DataSave", false);
		if (save.b()) client.a(save.d().b().b());
		com.google.android.gms.auth.api.signin.internal.i.a(null, context, false);
	}

	/**
	 * Signed in from the settings, a completed level sends the total score to the leaderboard,
	 * unlocks the achievements whose goals it meets (all eleven: README) and uploads the saved game;
	 * the main menu's buttons open the leaderboard and achievements screens.
	 */
	@Test
	public void aLevelPlayedSignedInReachesTheLeaderboardTheAchievementsAndTheSavedGame() {
		GameHost host = signInStarted();
		ShadowActivity activity = shadowOf(host.app);
		ShadowActivity.IntentForResult signIn = activity.getNextStartedActivityForResult();
		assertEquals(5537, signIn.requestCode);
		activity.receiveResult(signIn.intent, Activity.RESULT_OK, signIn.intent);
		host.run(0.5f);
		assertTrue(host.labels().contains("Sign out"));

		host.back();
		host.run(1f);
		host.tap("Accept");
		host.tap(608, 932); // start
		host.run(1f);
		host.tap(346, 524); // level 1
		host.run(1f);
		host.tap("Accept");
		host.tap(540, 1200); // tap to start
		host.run(12f);
		assertEquals(OfferScreen.class, host.screen().getClass());
		// The achievements reach Play Games 2 s (of real time) after the level: each frame takes 5 ms or more.
		host.back();
		host.run(1f);
		host.back();
		host.run(4f);
		host.tap("Accept");
		host.tap(128, 1579); // leaderboards
		Intent leaderboard = activity.getNextStartedActivityForResult().intent;
		assertEquals("leaderboard_total_score", leaderboard.getStringExtra("leaderboardId"));
		assertEquals(7713L, leaderboard.getLongExtra("score", 0L));
		host.tap(128, 1790); // achievements
		Intent achievements = activity.getNextStartedActivityForResult().intent;
		assertEquals(11, achievements.getStringArrayListExtra("unlocked").size());

		a_2 saved = d_2.c(host.app, new GoogleSignInAccount()).a("DataSave", false).d().b();
		assertEquals("Levels completed: 0", saved.b().n());
	}

	/** A sign-in that comes back with no result shows the code's error dialog, with the status. */
	@Test
	public void aSignInWithNoResultShowsItsError() {
		GameHost host = signInStarted();
		ShadowActivity activity = shadowOf(host.app);
		activity.receiveResult(activity.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		host.run(0.5f);
		assertTrue(host.labels().containsAll(Arrays.asList("Error 8", "8: Internal error")));
	}

	/** A save conflict is resolved with the saved game as opened, then loaded; after 26 rounds the code gives up with its own message. */
	@Test
	public void aConflictKeepsTheOpenedSavedGameForTwentySixRounds() throws Exception {
		GdxTestApp.install();
		CloudSaveManager manager = new CloudSaveManager(Robolectric.buildActivity(AndroidApp.class).get());
		manager.setGameData(new GameSettings(null, null, null));
		manager.snapshotsClient = d_2.c(RuntimeEnvironment.getApplication(), new GoogleSignInAccount());
		a_2 opened = manager.snapshotsClient.a("DataSave", true).d().b();
		opened.c().a("opened".getBytes());
		a_2 other = new a_2(new d("other", 1L), new b("other".getBytes()));
		final List<String> outcome = new ArrayList<>();
		PageListener listener = new PageListener() {
			@Override
			public void onLoad(String message, int code) {
				outcome.add(code + " " + message);
			}

			@Override
			public void onChanged() {
				outcome.add("loaded");
			}
		};

		CloudSaveManager.handleSnapshotResult(manager, listener, conflict(opened, other), 25);
		assertEquals("opened", new String(manager.snapshotsClient.a("DataSave", false).d().b().c().d()));
		CloudSaveManager.handleSnapshotResult(manager, listener, conflict(opened, other), 26);
		assertEquals(Arrays.asList("loaded", "-1 Failed to resolve\ncloud save conflicts."), outcome);
	}

	/** The settings' sign-in, started: its request has gone to the sign-in activity. */
	private static GameHost signInStarted() {
		GameHost host = GameHost.atMainMenu();
		host.tap(950, 1790); // main menu: settings
		host.run(1f);
		host.tap(155, 714); // sign in
		return host;
	}

	/** The outcome of opening a saved game that Play Games reports in conflict with another version. */
	@SuppressWarnings({"rawtypes", "unchecked"})
	private static f<SnapshotsClient.a_2<a_2>> conflict(a_2 opened, a_2 other) throws ReflectiveOperationException {
		Constructor<SnapshotsClient.a_2> outcome = SnapshotsClient.a_2.class.getDeclaredConstructor(SnapshotsClient.b.class, Object.class);
		Constructor<SnapshotsClient.b> conflict = SnapshotsClient.b.class.getDeclaredConstructor(a_2.class, String.class, SnapshotsClient.a_2.class);
		outcome.setAccessible(true);
		conflict.setAccessible(true);
		return com.google.android.gms.tasks.i.a(outcome.newInstance(conflict.newInstance(opened, "conflict", outcome.newInstance(null, other)), null));
	}
}
