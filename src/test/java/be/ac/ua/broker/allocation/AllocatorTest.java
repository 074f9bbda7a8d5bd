/*
 * Checks the pricing model the Allocator gives each scheduled task collection under each
 * allocation version, and that every task hour carries the matching price. One fixed US East
 * workload covers the cases: small tasks with and without spot, medium tasks at and one hour below
 * the reserved tipping point, and a large collection past it that mixes spot and other hours.
 * allocate schedules and prices that workload, verifies every hour against PricingManager and the
 * total hour count, and returns the models keyed by instance type and OS. assertModels then
 * compares those lists for each version.
 */
package be.ac.ua.broker.allocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import be.ac.ua.broker.Fixtures;
import be.ac.ua.broker.allocation.reserved.TippingPointCalculator;
import be.ac.ua.broker.input.pricing.EC2Constants;
import be.ac.ua.broker.input.pricing.InstanceSpecification;
import be.ac.ua.broker.input.pricing.Price;
import be.ac.ua.broker.input.pricing.PricingManager;
import be.ac.ua.broker.input.pricing.ReservedPrice;
import be.ac.ua.broker.input.tasks.SubTask;
import be.ac.ua.broker.scheduling.workload.ScheduledTaskCollection;
import be.ac.ua.broker.scheduling.workload.SchedulerResult;
import be.ac.ua.broker.scheduling.workload.SchedulerResultCollection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class AllocatorTest {

	/**
	 * Tolerance for comparing prices that are computed as doubles.
	 */
	private static final double DELTA = 1e-9;
	private static final String OD = EC2Constants.ONDEMAND;
	private static final String RES = EC2Constants.RESERVED;
	private static final String SPOT = EC2Constants.SPOT;

	private static InstanceSpecification spec(String instance, String os) throws Exception {
		return new InstanceSpecification(instance, os, EC2Constants.USEAST);
	}

	private static int threshold(String instance, String os) throws Exception {
		// The tipping point is cast to int, so a fractional threshold is truncated and task
		// lengths below use that whole number of hours.
		return (int) TippingPointCalculator.determineThresholdReservedOnDemand(spec(instance, os));
	}

	/**
	 * One collection per instance type and OS: mixed (10 + 10 hours), spot only, at the reserved threshold,
	 * one hour below it, and mixed past it (threshold + 2 spot hours).
	 */
	private SchedulerResultCollection schedule() throws Exception {
		// Task d is exactly this many hours long with its deadline at the same hour count, so its
		// hours have no slack in the window.
		int atThreshold = threshold(EC2Constants.HIGHCPU_MEDIUM, EC2Constants.LINUX);
		// One hour short of the Windows threshold, so this collection must stay on-demand in every
		// version, as assertModels requires.
		int belowThreshold = threshold(EC2Constants.HIGHCPU_MEDIUM, EC2Constants.WINDOWS) - 1;
		// Task f is this many hours long and task g adds 2 spot hours with the same deadline,
		// giving a collection of threshold + 2 hours.
		int mixedLong = threshold(EC2Constants.STANDARD_LARGE, EC2Constants.LINUX);
		return Fixtures.schedule(Fixtures.collection(
				Fixtures.wm1Task("a", EC2Constants.STANDARD_SMALL, EC2Constants.LINUX, EC2Constants.USEAST, 10, 24, false),
				Fixtures.wm1Task("b", EC2Constants.STANDARD_SMALL, EC2Constants.LINUX, EC2Constants.USEAST, 10, 24, true),
				Fixtures.wm1Task("c", EC2Constants.STANDARD_SMALL, EC2Constants.WINDOWS, EC2Constants.USEAST, 6, 24, true),
				Fixtures.wm1Task("d", EC2Constants.HIGHCPU_MEDIUM, EC2Constants.LINUX, EC2Constants.USEAST, atThreshold, atThreshold, false),
				Fixtures.wm1Task("e", EC2Constants.HIGHCPU_MEDIUM, EC2Constants.WINDOWS, EC2Constants.USEAST, belowThreshold, belowThreshold, false),
				Fixtures.wm1Task("f", EC2Constants.STANDARD_LARGE, EC2Constants.LINUX, EC2Constants.USEAST, mixedLong, mixedLong + 2, false),
				Fixtures.wm1Task("g", EC2Constants.STANDARD_LARGE, EC2Constants.LINUX, EC2Constants.USEAST, 2, mixedLong + 2, true)),
				true, "optimized");
	}

	/**
	 * Checks the prices of every task hour and returns the pricing models of each instance type and OS.
	 */
	private Map<String, List<String>> allocate(String version) throws Exception {
		SchedulerResultCollection schedule = schedule();
		SchedulerResultCollection priced = new Allocator(true).allocate(version, schedule);
		Map<String, List<String>> models = new HashMap<String, List<String>>();
		int hours = 0;
		// Every task is in US East, so this region's results hold every collection of the
		// workload.
		for (SchedulerResult result : priced.get(EC2Constants.USEAST)) {
			InstanceSpecification inst = result.getInstanceSpecification();
			List<String> list = new ArrayList<String>();
			for (ScheduledTaskCollection coll : result.getScheduledTaskCollections()) {
				String model = coll.getPricingModel();
				list.add(model);
				List<SubTask> taskHours = Fixtures.taskHours(coll);
				hours += taskHours.size();
				for (SubTask sub : taskHours) {
					Price price = sub.getPrice();
					assertNotNull(price);
					assertEquals(model, price.getPricingModel());
					if (model.equals(SPOT)) {
						assertTrue(sub.isSpotEnabled());
						// A spot hour's price is the spot price at that hour's own start date, so
						// hours of one collection may differ.
						assertEquals(PricingManager.getSpotPrice(inst, sub.getStartDate()).getHourlyPrice(), price.getHourlyPrice(), DELTA);
					} else if (model.equals(RES)) {
						ReservedPrice reserved = PricingManager.getReservedPrice(inst);
						assertEquals(reserved.getHourlyPrice(), price.getHourlyPrice(), DELTA);
						// The reserved fixed price is spread evenly over the collection's task
						// hours; e.g. a fixed price of 200 over 10 hours gives 20 per hour.
						assertEquals(reserved.getFixedPrice() / taskHours.size(), ((ReservedPrice) price).getFixedPrice(), DELTA);
					} else {
						assertEquals(PricingManager.getOnDemandPrice(inst).getHourlyPrice(), price.getHourlyPrice(), DELTA);
					}
				}
			}
			// The list keeps the order of the collections within the result for this instance type
			// and OS.
			models.put(inst.getInstance() + "/" + inst.getOS(), list);
		}
		// The priced hours must add up to every task length: 10 + 10 + 6 small hours, the two
		// medium lengths and threshold + 2 large hours, so allocation loses and duplicates no
		// hour.
		assertEquals(10 + 10 + 6 + (threshold(EC2Constants.HIGHCPU_MEDIUM, EC2Constants.LINUX))
				+ (threshold(EC2Constants.HIGHCPU_MEDIUM, EC2Constants.WINDOWS) - 1)
				+ threshold(EC2Constants.STANDARD_LARGE, EC2Constants.LINUX) + 2, hours);
		return models;
	}

	/**
	 * Only small Linux may split into several collections; every other instance type and OS must
	 * end as exactly one collection, and medium Windows, below its threshold, must be on-demand.
	 */
	private void assertModels(Map<String, List<String>> models, List<String> smallLinux, String smallWindows,
			String medium, String largeMixed) {
		assertEquals(smallLinux, models.get(EC2Constants.STANDARD_SMALL + "/" + EC2Constants.LINUX));
		assertEquals(Arrays.asList(smallWindows), models.get(EC2Constants.STANDARD_SMALL + "/" + EC2Constants.WINDOWS));
		assertEquals(Arrays.asList(medium), models.get(EC2Constants.HIGHCPU_MEDIUM + "/" + EC2Constants.LINUX));
		assertEquals(Arrays.asList(OD), models.get(EC2Constants.HIGHCPU_MEDIUM + "/" + EC2Constants.WINDOWS));
		assertEquals(Arrays.asList(largeMixed), models.get(EC2Constants.STANDARD_LARGE + "/" + EC2Constants.LINUX));
	}

	@Test
	public void onlyOnDemand() throws Exception {
		// With only on-demand allowed, every collection must be on-demand whatever its length.
		assertModels(allocate("onlyondemand"), Arrays.asList(OD), OD, OD, OD);
	}

	@Test
	public void reservedFromTheTippingPointOn() throws Exception {
		// Reserved is chosen only for collections at or past their threshold: medium Linux and the
		// large mixed one.
		assertModels(allocate("reserved"), Arrays.asList(OD), OD, RES, RES);
	}

	@Test
	public void spotForSpotAllowedHours() throws Exception {
		// the mixed collections: split into spot and on-demand when small, reserved whole when long
		assertFalse(TippingPointCalculator.determineReservedvsSpot(spec(EC2Constants.STANDARD_SMALL, EC2Constants.LINUX),
				10, 10, Fixtures.START, Fixtures.hoursAfterStart(24)));
		// The large pair of 2 spot hours and threshold other hours must favour reserved over spot,
		// which is why that collection stays reserved below.
		int mixedLong = threshold(EC2Constants.STANDARD_LARGE, EC2Constants.LINUX);
		assertTrue(TippingPointCalculator.determineReservedvsSpot(spec(EC2Constants.STANDARD_LARGE, EC2Constants.LINUX), 2,
				mixedLong, Fixtures.START, Fixtures.hoursAfterStart(mixedLong + 2)));
		// Both spot versions must give the same models: small Linux split into a spot and an
		// on-demand collection in that order, small Windows on spot since task c allows it, and
		// reserved for medium Linux and the large collection.
		for (String version : new String[] { "spotenabled", "optimalspot" }) {
			assertModels(allocate(version), Arrays.asList(SPOT, OD), SPOT, RES, RES);
		}
	}
}
