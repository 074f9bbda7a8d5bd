package be.ac.ua.broker.scheduling.region;

import static org.junit.Assert.assertEquals;

import be.ac.ua.broker.Fixtures;
import be.ac.ua.broker.input.pricing.EC2Constants;
import be.ac.ua.broker.input.tasks.Task;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class RegionAllocatorTest {

	@Test
	public void taskKeepsItsRegionOrGoesToTheCheapest() throws Exception {
		// This task names Asia North and must stay there, even though US East is the cheapest
		// on-demand region.
		Task placed = Fixtures.wm1Task("placed", EC2Constants.HIGHCPU_MEDIUM, EC2Constants.WINDOWS, EC2Constants.ASIANORTH, 5, 720, false);
		// on-demand: US - N.Virginia is the cheapest region for every type
		Task onDemand = Fixtures.wm1Task("ondemand", EC2Constants.HIGHCPU_MEDIUM, EC2Constants.WINDOWS, null, 5, 720, false);
		// spot allowed: the shipped spot prices of US - N.California have the lowest 75th percentile
		Task spot = Fixtures.wm1Task("spot", EC2Constants.HIGHCPU_MEDIUM, EC2Constants.WINDOWS, null, 5, 720, true);
		// offered in US - N.Virginia only: the regions without it are passed over
		Task cluster = Fixtures.wm1Task("cluster", EC2Constants.CLUSTERGPU_QUADRUPLEEXTRALARGE, EC2Constants.LINUX, null, 5, 720, true);

		Set<String> regions = new HashSet<String>();
		// The assertions below read each task's region after this call, so allocateRegions must
		// write its choice back into the task's instance specification.
		for (RegionWorkloadCollection coll : new RegionAllocator(Fixtures.collection(placed, onDemand, spot, cluster)).allocateRegions()) {
			regions.add(coll.getRegion());
		}
		// The set drops duplicates, so three regions are expected because the on-demand and
		// cluster tasks both land in US East; it does not count the collections.
		assertEquals(new HashSet<String>(Arrays.asList(EC2Constants.ASIANORTH, EC2Constants.USEAST, EC2Constants.USWEST)), regions);
		assertEquals(EC2Constants.ASIANORTH, placed.getTaskSpecification().getInstanceSpecification().getRegion());
		assertEquals(EC2Constants.USEAST, onDemand.getTaskSpecification().getInstanceSpecification().getRegion());
		assertEquals(EC2Constants.USWEST, spot.getTaskSpecification().getInstanceSpecification().getRegion());
		assertEquals(EC2Constants.USEAST, cluster.getTaskSpecification().getInstanceSpecification().getRegion());
	}
}
