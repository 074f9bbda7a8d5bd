package be.ac.ua.broker.input.pricing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import be.ac.ua.broker.utils.DateUtility;
import be.ac.ua.broker.utils.InstanceNotAvailableException;

import java.io.UncheckedIOException;

import org.apache.commons.math.stat.descriptive.DescriptiveStatistics;
import org.junit.Test;

/**
 * Lookups on the shipped price tables and spot price histories.
 */
public class PricingManagerTest {

	private static final double DELTA = 1e-9;

	private static InstanceSpecification spec(String instance, String os, String region) throws Exception {
		return new InstanceSpecification(instance, os, region);
	}

	@Test
	public void onDemandAndReservedPricesComeFromTheTables() throws Exception {
		InstanceSpecification small = spec(EC2Constants.STANDARD_SMALL, EC2Constants.LINUX, EC2Constants.USEAST);
		// These values come from the shipped price tables and change if the tables change.
		assertEquals(0.085, PricingManager.getOnDemandPrice(small).getHourlyPrice(), DELTA);
		assertEquals(0.134, PricingManager.getOnDemandPrice(
				spec(EC2Constants.STANDARD_SMALL, EC2Constants.WINDOWS, EC2Constants.EU)).getHourlyPrice(), DELTA);
		ReservedPrice reserved = PricingManager.getReservedPrice(small);
		assertEquals(0.03, reserved.getHourlyPrice(), DELTA);
		assertEquals(227.5, reserved.getFixedPrice(), DELTA);
		assertEquals(EC2Constants.RESERVED, reserved.getPricingModel());
	}

	@Test
	public void spotPriceIsTheOneInForceAtTheMoment() throws Exception {
		// records: 2010-04-03 17:48 0.037, 2010-04-04 21:00 0.035, ..., last 2010-05-18 08:06 0.038
		InstanceSpecification small = spec(EC2Constants.STANDARD_SMALL, EC2Constants.LINUX, EC2Constants.USEAST);
		// The price in force is the latest record at or before the moment. A record applies from
		// its own minute on.
		assertEquals(0.037, PricingManager.getSpotPrice(small, DateUtility.toDate("2010-04-04 20:59")).getHourlyPrice(), DELTA);
		assertEquals(0.035, PricingManager.getSpotPrice(small, DateUtility.toDate("2010-04-04 21:00")).getHourlyPrice(), DELTA);
		// After the last record, its price still holds.
		assertEquals(0.038, PricingManager.getSpotPrice(small, DateUtility.toDate("2011-01-01 00:00")).getHourlyPrice(), DELTA);
		try {
			// A moment before the first record has no price and throws.
			PricingManager.getSpotPrice(small, DateUtility.toDate("2010-04-02 00:00"));
			fail("a spot price before the history was given");
		} catch (InstanceNotAvailableException e) {
			assertEquals(EC2Constants.STANDARD_SMALL, e.getInstance());
		}
	}

	@Test
	public void spotStatisticsAndTippingPointCoverThePeriod() throws Exception {
		InstanceSpecification small = spec(EC2Constants.STANDARD_SMALL, EC2Constants.LINUX, EC2Constants.USEAST);
		java.util.Date start = DateUtility.toDate("2010-04-04 00:00");
		java.util.Date end = DateUtility.toDate("2010-04-08 00:00");
		// the records in the period: 0.035, 0.036, 0.037
		DescriptiveStatistics stats = PricingManager.getStatisticsSpotPrice(small, start, end);
		assertEquals(3, stats.getN());
		// The mean is over records, not over time: (0.035 + 0.036 + 0.037) / 3 = 0.036.
		assertEquals(0.036, stats.getMean(), DELTA);

		// 0.037 holds for 21h + 26.3h, 0.036 for 18.3h and 0.035 for 30.5h of the 96 hours
		assertEquals(0.037, PricingManager.getTippingPointSpotPrice(small, start, end, 0).getHourlyPrice(), DELTA);
		// The last argument drops that many of the most expensive hours, and the highest price
		// left is returned. With 47 < 47.3, 0.037 remains; 48 removes it; 66 > 47.3 + 18.3 = 65.6
		// removes 0.036.
		assertEquals(0.037, PricingManager.getTippingPointSpotPrice(small, start, end, 47).getHourlyPrice(), DELTA);
		assertEquals(0.036, PricingManager.getTippingPointSpotPrice(small, start, end, 48).getHourlyPrice(), DELTA);
		assertEquals(0.035, PricingManager.getTippingPointSpotPrice(small, start, end, 66).getHourlyPrice(), DELTA);
		try {
			// Skipping 96 hours leaves no hour of the period.
			PricingManager.getTippingPointSpotPrice(small, start, end, 96);
			fail("a price was found with every hour skipped");
		} catch (InstanceNotAvailableException e) {
			assertEquals(EC2Constants.USEAST, e.getRegion());
		}
	}

	@Test
	public void combinationsThatAreNotOfferedThrow() throws Exception {
		InstanceSpecification clusterEU = spec(EC2Constants.CLUSTERCOMPUTE_QUADRUPLEEXTRALARGE, EC2Constants.LINUX, EC2Constants.EU);
		InstanceSpecification clusterWindows = spec(EC2Constants.CLUSTERGPU_QUADRUPLEEXTRALARGE, EC2Constants.WINDOWS, EC2Constants.USEAST);
		// On-demand is offered for this pair, but spot must still throw for it.
		assertEquals(2.6, PricingManager.getOnDemandPrice(clusterWindows).getHourlyPrice(), DELTA);
		String[] lookups = { "ondemand", "reserved", "spot" };
		for (String lookup : lookups) {
			try {
				if (lookup.equals("ondemand")) {
					PricingManager.getOnDemandPrice(clusterEU);
				} else if (lookup.equals("reserved")) {
					PricingManager.getReservedPrice(clusterEU);
				} else {
					PricingManager.getSpotPrice(clusterWindows, DateUtility.toDate("2010-04-05 00:00"));
				}
				fail(lookup + " price given for a combination that is not offered");
			} catch (InstanceNotAvailableException e) {
				// expected
			}
		}
	}

	@Test(expected = UncheckedIOException.class)
	public void aPriceTableThatCannotBeFoundIsReported() {
		// A missing table surfaces as an unchecked exception, not a checked one.
		new CSVHandler().parse("target/no-such-prices.csv");
	}
}
