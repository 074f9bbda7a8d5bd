package be.ac.ua.broker.utils;

import java.math.BigInteger;

/**
 * Enumerates the r-element subsets of {0, ..., n-1} in lexicographic order.
 * Each combination is an ascending int array of length r.
 */
public class CombinationGenerator {

	private int n;
	private int r;
	private int[] current;
	private BigInteger numLeft;
	private boolean started = false;

	/**
	 * @param n the number of elements to choose from
	 * @param r the number of elements in each combination
	 */
	public CombinationGenerator(int n, int r) {
		this.n = n;
		this.r = r;
		this.current = new int[r];
		for (int i = 0; i < r; i++) {
			current[i] = i;
		}
		// C(n, r), computed exactly: every partial product is itself a binomial coefficient
		numLeft = BigInteger.ZERO;
		if (r <= n) {
			numLeft = BigInteger.ONE;
			for (int i = 0; i < r; i++) {
				numLeft = numLeft.multiply(BigInteger.valueOf(n - i)).divide(BigInteger.valueOf(i + 1));
			}
		}
	}

	/**
	 * @return how many combinations getNext has not returned yet
	 */
	public BigInteger getNumLeft() {
		return numLeft;
	}

	/**
	 * @return true when getNext has combinations left to return
	 */
	public boolean hasMore() {
		return numLeft.signum() > 0;
	}

	/**
	 * Moves on to the next combination: the first call gives {0, 1, ..., r-1}.
	 *
	 * @return the next combination
	 */
	public int[] getNext() {
		if (started) {
			// raise the rightmost element that is not yet at its maximum, and reset the ones after it
			int i = r - 1;
			while (current[i] == n - r + i) {
				i--;
			}
			current[i]++;
			for (int j = i + 1; j < r; j++) {
				current[j] = current[j - 1] + 1;
			}
		}
		started = true;
		numLeft = numLeft.subtract(BigInteger.ONE);
		return current;
	}

	/**
	 * @return the combination that getNext returned last
	 */
	public int[] getCurrent() {
		return current;
	}
}
