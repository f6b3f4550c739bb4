package com.telvaria.circlevsspikes.platform;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.crashlytics.android.Crashlytics;
import com.telvaria.circlevsspikes.AndroidApp;
import com.telvaria.circlevsspikes.store.EmailSender;

/**
 * Sends mail through the device's mail app: a mailto intent with the addresses, the subject and
 * the body, started on the UI thread.
 */
public final class PlatformServices implements EmailSender {
	private final AndroidApp app;

	public PlatformServices(AndroidApp app) {
		this.app = app;
	}

	@Override
	public void sendEmail(final String[] to, final String subject, final String body) {
		app.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// ACTION_SENDTO with a bare mailto: offers only mail apps.
				Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
				intent.putExtra(Intent.EXTRA_EMAIL, to);
				intent.putExtra(Intent.EXTRA_SUBJECT, subject);
				intent.putExtra(Intent.EXTRA_TEXT, body);
				try {
					app.startActivity(intent);
				} catch (ActivityNotFoundException e) {
					// No mail app on the device: the mail is not sent, and the failure is logged.
					Crashlytics.logException(e);
				}
			}
		});
	}
}
