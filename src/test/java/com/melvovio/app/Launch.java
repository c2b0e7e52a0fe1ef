package com.melvovio.app;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the program on the server stand-in and prints each screen it opens.
 * Run with: mvn -B test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void launch() throws Exception {
		Host.server();
		Host.start(new Intent());
		Activity shown = null;
		for (long quiet = System.currentTimeMillis() + 5000; System.currentTimeMillis() < quiet && Host.top() != null; Thread.sleep(50)) {
			Activity top = Host.waitFor(() -> true);
			if (top != shown) {
				Thread.sleep(500);
				System.out.println(Host.describe(Host.waitFor(() -> true)));
				shown = top;
				quiet = System.currentTimeMillis() + 5000;
			}
		}
	}
}
