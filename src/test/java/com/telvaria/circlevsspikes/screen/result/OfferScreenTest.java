package com.telvaria.circlevsspikes.screen.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntArray;
import com.telvaria.circlevsspikes.GameHost;
import com.telvaria.circlevsspikes.level.LevelData;
import com.telvaria.circlevsspikes.offers.SlowMoOfferScreen;
import com.telvaria.circlevsspikes.pause.PauseScreen;
import com.telvaria.circlevsspikes.ui.AudioManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Level 1 played by taps from the level list to the results: the score counts up to what the
 * charges left give, and the restart button goes back to the level start. A first win of level 3
 * also reveals the stars and counts their crystals (on levels 1 and 2 the old stars read back are
 * the packs' lock state, kept under the same key while the keys' letters stay blank: none is new).
 */
@RunWith(RobolectricTestRunner.class)
public final class OfferScreenTest {
	@Test
	public void levelOnePlayedByTapsEndsOnTheResults() throws ReflectiveOperationException {
		GameHost host = new GameHost();
		host.startLevel(346, 524);
		assertEquals(PauseScreen.class, host.screen().getClass());
		LevelData level = host.app.game.level;
		IntArray events = new IntArray();
		level.addObserver((event, data) -> events.add(event));
		List<String> scoreSound = record(host, 9);

		// Level 1 gives 3 charges; the hero takes the spikes at y 221 and 313 (+3 each) and, reversed
		// at 5 s (startLevel runs the first second) and back at 5.2 s, passes the square at y 260 and
		// the finish at y 353.
		host.run(4f);
		host.tap(540, 1200);
		host.run(0.2f);
		host.tap(540, 1200);
		host.run(5f);

		assertEquals(OfferScreen.class, host.screen().getClass());
		// Pickup, two taps, pickup, and the finish once, though the level runs on under the results.
		assertEquals("[1, 0, 0, 1, 10]", events.toString());
		// 7 charges left of 3: 1000 * 7 / 3 points, counted up to the end with its sound looped.
		assertTrue(host.labels().toString(), host.labels().containsAll(Arrays.asList("Score: 2,333", "7", "Best: 2,333")));
		assertEquals("[loop, stop]", scoreSound.toString());

		host.tap(129, 1790);
		host.run(1.5f);
		assertEquals(SlowMoOfferScreen.class, host.screen().getClass());
		assertTrue(host.labels().contains("Level 1"));
	}

	@Test
	public void aFirstWinOfLevelThreeRevealsItsStarsAndCountsTheirCrystals() {
		// Level 3 is won without a tap, 9 charges left of 3: 3 stars, which pay (0 + 4) crystals
		// times 1, 2 and 3; the star and crystal counters (0 at start) count them up after the score.
		GameHost host = new GameHost();
		host.startLevel(346, 771);
		host.run(14f);
		assertEquals(OfferScreen.class, host.screen().getClass());
		List<String> labels = host.labels();
		assertTrue(labels.toString(), Collections.indexOfSubList(labels, Arrays.asList("Score: 3,000", "9", "Best: 3,000", "3", "24")) >= 0);
	}

	/** Puts a sound that notes the calls made on it in place of the game's sound at the index. */
	@SuppressWarnings("unchecked")
	private static List<String> record(GameHost host, int index) throws ReflectiveOperationException {
		List<String> calls = new ArrayList<>();
		Field sounds = AudioManager.class.getDeclaredField("sounds");
		sounds.setAccessible(true);
		((Array<Sound>) sounds.get(host.app.game.audioManager)).set(index, (Sound) Proxy.newProxyInstance(
				Sound.class.getClassLoader(), new Class<?>[] {Sound.class}, (p, m, a) -> {
					calls.add(m.getName());
					return m.getReturnType() == long.class ? 1L : null;
				}));
		return calls;
	}
}
