/*
 * Tests three utilities. ExecutionTimer must refuse to stop a timer that was never started and to
 * report a timer that is still running. InputVerifier must accept known constants and reject
 * unknown ones with a message naming both the kind and the value. CombinationGenerator must list
 * k-subsets of 0..n-1 in lexicographic order and keep an exact BigInteger count of what is left.
 */
package be.ac.ua.broker.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import be.ac.ua.broker.input.pricing.EC2Constants;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class UtilsTest {

	@Test
	public void executionTimerRefusesTimersNotStartedOrNotStopped() throws Exception {
		ExecutionTimer timer = new ExecutionTimer();
		try {
			// Stopping a timer that was never started throws, with this exact message.
			timer.stopTiming("input");
			fail("a timer that was not started was stopped");
		} catch (UnknownObjectException e) {
			assertEquals("timer was not started!", e.getMessage());
		}
		timer.startTiming("input");
		try {
			timer.getElapsedTime("input");
			fail("a running timer gave its time");
		} catch (UnknownObjectException e) {
			assertEquals("timer was not stopped!", e.getMessage());
		}
		try {
			// The total also refuses while any timer is running, and its message names that timer.
			timer.getTotalElapsedTime();
			fail("a running timer was added to the total");
		} catch (UnknownObjectException e) {
			assertEquals("timer input was not stopped!", e.getMessage());
		}
		timer.stopTiming("input");
		// With a single stopped timer, the total equals that timer's elapsed time.
		assertEquals(timer.getElapsedTime("input"), timer.getTotalElapsedTime());
	}

	@Test
	public void inputVerifierRefusesUnknownValues() throws Exception {
		assertTrue(InputVerifier.instanceExists(EC2Constants.HIGHCPU_MEDIUM));
		assertTrue(InputVerifier.regionExists(EC2Constants.EU));
		assertTrue(InputVerifier.osExists(EC2Constants.WINDOWS));
		assertTrue(InputVerifier.schedulingVersionExists("spot"));
		assertTrue(InputVerifier.allocationVersionExists("optimalspot"));
		String[][] refused = { { "instance", "High CPU - Huge" }, { "region", "Mars" }, { "os", "BeOS" },
				{ "scheduling", "fastest" }, { "allocation", "free" } };
		for (String[] value : refused) {
			try {
				// Each refused value goes to the verifier for its kind, and the default branch
				// handles "allocation".
				switch (value[0]) {
				case "instance": InputVerifier.instanceExists(value[1]); break;
				case "region": InputVerifier.regionExists(value[1]); break;
				case "os": InputVerifier.osExists(value[1]); break;
				case "scheduling": InputVerifier.schedulingVersionExists(value[1]); break;
				default: InputVerifier.allocationVersionExists(value[1]);
				}
				fail(value[0] + " " + value[1] + " was accepted");
			} catch (InvalidInputException e) {
				// The exception message must contain both the kind word and the rejected value.
				assertTrue(e.getMessage(), e.getMessage().contains(value[0]) && e.getMessage().contains(value[1]));
			}
		}
	}

	@Test
	public void combinationGeneratorEnumeratesSubsetsInOrder() {
		CombinationGenerator gen = new CombinationGenerator(5, 3);
		// Choosing 3 of 5 gives 5·4·3/3! = 10 subsets.
		assertEquals(BigInteger.valueOf(10), gen.getNumLeft());
		List<String> seen = new ArrayList<String>();
		while (gen.hasMore()) {
			int[] next = gen.getNext();
			// getNext and getCurrent must agree on the subset just produced.
			assertArrayEquals(next, gen.getCurrent());
			seen.add(java.util.Arrays.toString(next));
		}
		assertEquals("[[0, 1, 2], [0, 1, 3], [0, 1, 4], [0, 2, 3], [0, 2, 4], [0, 3, 4], [1, 2, 3], [1, 2, 4], "
				+ "[1, 3, 4], [2, 3, 4]]", seen.toString());
		// Once the generator is exhausted, the number left drops to zero.
		assertEquals(BigInteger.ZERO, gen.getNumLeft());

		// counted exactly, far beyond a long
		assertEquals(new BigInteger("100891344545564193334812497256"), new CombinationGenerator(100, 50).getNumLeft());
		// Choosing all 7 of 7 leaves exactly one subset.
		assertEquals(BigInteger.ONE, new CombinationGenerator(7, 7).getNumLeft());
		// When k is larger than n there is nothing to enumerate.
		assertFalse(new CombinationGenerator(3, 4).hasMore());
	}
}
