/*
 * Base class for labels that show a seconds count as hh:mm:ss. Subclasses implement update and
 * call setTime, which skips rewriting when the value is unchanged. speed, duration and running are
 * left for subclasses to use.
 */
package com.telvaria.circlevsspikes.ui2;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.StringBuilder;
import com.telvaria.circlevsspikes.store.DeviceInfoProvider;

public abstract class TimeLabel {
	public final DeviceInfoProvider session;
	public Label label;
	public float speed;
	public long duration;
	public long lastSeconds;
	public boolean running = true;

	protected TimeLabel(DeviceInfoProvider session, Label label) {
		this.session = session;
		this.label = label;
	}

	public abstract void update();

	// Writes the seconds into the label as hh:mm:ss.
	public final void setTime(long seconds) {
		// lastSeconds starts at 0, so an early setTime(0) leaves the label text untouched.
		if (seconds == this.lastSeconds) return;
		this.lastSeconds = seconds;
		// Example: 3725 splits into 1 h, 2 min and 5 s, giving "01:02:05". Hours are not capped,
		// so 100 hours prints as "100".
		long hours = seconds / 3600;
		seconds -= hours * 3600;
		long minutes = seconds / 60;
		seconds -= minutes * 60;
		// The label's own builder is rewritten in place, then the hierarchy is invalidated so
		// layout picks up the new width.
		StringBuilder text = this.label.getText();
		text.setLength(0);
		appendPadded(text, hours);
		text.append(":");
		appendPadded(text, minutes);
		text.append(":");
		appendPadded(text, seconds);
		this.label.invalidateHierarchy();
	}

	private static void appendPadded(StringBuilder sb, long value) {
		// A negative field adds nothing, so setTime(-5) gives "00:00:".
		if (value < 0)
			return;
		if (value < 10)
			sb.append("0");
		sb.append(value);
	}
}
