/*
 * Turns three optional string tables (limits, weights, ratios) into ad decisions: a show limit per
 * type, a weighted 1-based pick among three slots, and a yes/no roll. Each table is keyed by scope
 * with a "default" fallback. Every method returns a fixed value when its table, its entry or the
 * entry's format is missing. A non-numeric part makes parseInt throw NumberFormatException.
 */
package com.prirara.lib.ads.common;

import android.text.TextUtils;

import java.util.Map;
import java.util.Random;

public class AdPolicy
{
	public Map<String, String> ratios;
	public Map<String, String> weights;
	public Map<String, String> limits;

	/**
	 * Interstitial and native types have their own lookups; any other type gets 4.
	 */
	public int getLimit(String key, String type) {
		if (AdType.TYPE_INTERSTITIAL.equals(type)) {
			return this.getInterstitialLimit(key);
		} else {
			return (AdType.TYPE_NATIVE.equals(type)) ? this.getNativeLimit(key) : 4;
		}
	}

	private int getInterstitialLimit(String scope) {
		if (this.limits == null) {
			return 4;
		} else {
			String limitStr = this.limits.containsKey(scope) ? this.limits.get(scope) : this.limits.get("default");
			if (!TextUtils.isEmpty(limitStr)) {
				int limit = Integer.parseInt(limitStr);
				// Only 0..5 is accepted. For example "7" falls back to 4, as do an empty entry and
				// a missing table.
				if (limit >= 0 && limit <= 5) {
					return limit;
				}
				return 4;
			}
			return 4;
		}
	}

	private int getNativeLimit(String scope) {
		if (this.limits == null) {
			return 0;
		} else {
			String limitStr = this.limits.containsKey(scope) ? this.limits.get(scope) : this.limits.get("default");
			if (!TextUtils.isEmpty(limitStr)) {
				int limit = Integer.parseInt(limitStr);
				// Same 0..5 rule as interstitials, but every fallback here is 0 rather than 4.
				if (limit >= 0 && limit <= 5) {
					return limit;
				}
				return 0;
			}
			return 0;
		}
	}

	// Weights are three '|'-separated values; returns the 1-based index picked at random by weight.
	public int pickWeightedIndex(String scope) {
		if (this.weights == null) {
			return 1;
		} else {
			String weightStr = this.weights.containsKey(scope) ? this.weights.get(scope) : this.weights.get("default");
			if (TextUtils.isEmpty(weightStr)) {
				return 1;
			} else {
				String[] parts = weightStr.split("\\|");
				if (parts.length != 3) {
					return 1;
				} else {
					// The first pass sums every weight, negatives included, to size the roll.
					int total = 0;
					String[] values = parts;
					int count = parts.length;

					int index;
					for (index = 0; index < count; ++index) {
						String part = values[index];
						total += Integer.parseInt(part);
					}
					if (total <= 0) {
						return 1;
					} else {
						Random random = new Random();
						int r = random.nextInt(total);
						int last = 0;

						for (index = 0; index < parts.length; ++index) {
							int weight = Integer.parseInt(parts[index]);
							// Non-positive weights are skipped, so their slot is never picked.
							// Example "2|0|3": the total is 5 and r is 0..4. r 0..1 gives 1; r
							// 2..4 skips slot 2 and gives 3.
							if (weight <= 0) {
								continue;
							}
							last += weight;
							if (r < last) {
								return index + 1;
							}
						}
						return 1;
					}
				}
			}
		}
	}

	// Ratio is "yes|no"; passes with probability yes / (yes + no).
	public boolean passesRatio(String scope) {
		if (this.ratios == null) {
			return false;
		} else {
			String ratioStr = this.ratios.containsKey(scope) ? this.ratios.get(scope) : this.ratios.get("default");
			if (TextUtils.isEmpty(ratioStr)) {
				return false;
			} else {
				String[] parts = ratioStr.split("\\|");
				if (parts.length != 2) {
					return false;
				} else {
					int yes = Integer.parseInt(parts[0]);
					int no = Integer.parseInt(parts[1]);
					int total = yes + no;
					if (total <= 0) {
						return false;
					} else {
						Random generator = new Random();
						// Example "1|3": the total is 4 and the roll is 0..3. Only 0 is below 1,
						// so the check passes one time in four.
						return yes > generator.nextInt(total);
					}
				}
			}
		}
	}
}
