/*
 * Decides, per ad type, whether an ad shows and how long to wait first. It reads string tables
 * keyed by ad type, falling back to the "default" entry. shouldShow first uses up skipCount, then
 * rolls against a "yes|no" chance entry. getDelay combines the "min-max" range entry with the mode
 * from getMode. Without the tables, shouldShow is a coin flip and getDelay a random 500 to 2000.
 */
package com.prirara.lib.ads.common;

import com.prirara.lib.common.ConfigDecoder;

import java.util.Map;
import java.util.Random;

public class AdFrequencyPolicy
{
	public Map<String, String> chances;
	public Map<String, String> ranges;
	public Map<String, String> modes;
	public int skipCount;
	public boolean defaultResult;

	public boolean shouldShow(String adType) {
		// While skipCount is positive, each call uses one skip. With skipCount 2, the first two
		// calls return defaultResult and the third rolls.
		if (this.skipCount > 0) {
			--this.skipCount;
			return this.defaultResult;
		} else {
			if (this.chances == null) {
				Random rand = new Random();
				int dice = rand.nextInt(100);
				return dice < 50;
			} else {
				// A type missing from the table uses "default". If that is absent too, ratioStr is
				// null and split throws NullPointerException.
				String ratioStr = this.chances.containsKey(adType) ? this.chances.get(adType) : this.chances.get("default");
				String[] parts = ratioStr.split("\\|");
				if (parts.length == 2) {
					int yes = Integer.parseInt(parts[0]);
					int no = Integer.parseInt(parts[1]);
					Random rand = new Random();
					// A non-positive yes + no never shows at once; the ad is left for the delayed step.
					if (yes + no <= 0) {
						return false;
					}
					int dice = rand.nextInt(yes + no);
					// Example "3|1": dice is 0..3 and 0, 1, 2 pass, so the ad shows three times in
					// four.
					return dice < yes;
				} else {
					// Any entry that does not split into exactly two parts gives defaultResult.
					return this.defaultResult;
				}
			}
		}
	}

	/**
	 * Parses the modes entry for the type, or "default". Returns 0 when ranges is null.
	 */
	public int getMode(String adType) {
		if (this.ranges == null) {
			return 0;
		} else {
			String modeStr = this.modes.containsKey(adType) ? this.modes.get(adType) : this.modes.get("default");
			return Integer.parseInt(modeStr);
		}
	}

	// Range is "min-max"; mode 0: none, 1: random in range, 2: max, 3: -1.
	public int getDelay(String adType) {
		if (this.ranges == null) {
			Random rand = new Random();
			// nextInt(2000) gives 0..1999, and % 1501 folds 1501..1999 onto 0..498, so the result
			// lies in 500..2000. For example, 1700 becomes 199 + 500 = 699.
			int value = rand.nextInt(2000) % 1501 + 500;
			return value;
		} else {
			int mode = this.getMode(adType);
			String rangeStr = this.ranges.containsKey(adType) ? this.ranges.get(adType) : this.ranges.get("default");
			String[] parts = rangeStr.split("-");
			if (parts.length == 2) {
				int min = Integer.parseInt(parts[0]);
				int max = Integer.parseInt(parts[1]);
				int delay;
				switch (mode) {
					case 0:
						return 0;
					case 1:
						// Example "100-300": the span is 201, so a non-negative random value r
						// gives 100 + r % 201, within 100..300.
						delay = ConfigDecoder.randomInt(max) % (max - min + 1) + min;
						return delay;
					case 2:
						return max;
					case 3:
						return -1;
					default:
						return 0;
				}
			} else {
				return 0;
			}
		}
	}
}
