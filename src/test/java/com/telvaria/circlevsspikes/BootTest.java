package com.telvaria.circlevsspikes;

import static org.junit.Assert.assertTrue;

import com.telvaria.circlevsspikes.mainmenu.MainMenuScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public final class BootTest {
	@Test
	public void bootsThroughTheLoadingScreenToTheMainMenu() {
		GameHost host = new GameHost();
		host.run(3f);
		assertTrue(host.screen() instanceof MainMenuScreen);
		assertTrue(host.log().size() >= 2);
		assertTrue(host.labels().size() > 0);
	}
}
