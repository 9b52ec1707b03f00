/*
 * Measures wall-clock time from construction and between successive getLap calls, formatting each
 * as H:mm:ss.S followed by the raw milliseconds.
 */
package misc;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class Timer {
	SimpleDateFormat sdf = new SimpleDateFormat("H:mm:ss.S");
	long start;
	long lap;

	public Timer() {
		// durations, not times of day: no time zone offset
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		lap = start = System.currentTimeMillis();
	}

	/**
	 * For stage Load, 1500 ms after start and 500 ms after the previous lap, this returns Load:
	 * 0:00:01.500 (1500): 0:00:00.500 (500).
	 */
	public String getLap(String stageName) {
		long next = System.currentTimeMillis();
		long duration = next - start;
		long lap = next - this.lap;
		this.lap = next;
		return new StringBuilder()
				.append(stageName).append(": ")
				.append(sdf.format(duration)).append(" (").append(duration).append(")")
				.append(": ")
				.append(sdf.format(lap)).append(" (").append(lap).append(")").toString();
	}
}
