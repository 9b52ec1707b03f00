/*
 * Times two laps of a Timer separated by 30 millisecond sleeps and checks the lap text: elapsed
 * time since start, then since the previous lap, each shown as a clock time followed by a count in
 * parentheses.
 */
package misc;

import static org.junit.Assert.assertTrue;

import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.Timeout;

public class TimerTest {
	@ClassRule
	public static Timeout timeout = Timeout.seconds(60);

	@Test
	public void lapsCountFromStartAndFromThePreviousLap() throws Exception {
		// A zone away from UTC must not add hours to a duration.
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Paris"));
		Timer timer = new Timer();
		Thread.sleep(30);
		timer.getLap("one");
		Thread.sleep(30);
		String lap = timer.getLap("two");
		Matcher matcher = Pattern.compile("two: 0:00:00\\.\\d+ \\((\\d+)\\): 0:00:00\\.\\d+ \\((\\d+)\\)").matcher(lap);
		assertTrue(lap, matcher.matches());
		long total = Long.parseLong(matcher.group(1));
		long last = Long.parseLong(matcher.group(2));
		// Two 30 ms sleeps give a total of at least 60, the second gap alone at least 30, and that
		// gap must be smaller than the total.
		assertTrue(lap, total >= 60 && last >= 30 && last < total);
	}
}
