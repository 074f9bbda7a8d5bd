package be.ac.ua.broker.scheduling.region;

import be.ac.ua.broker.input.pricing.EC2Specifications;
import be.ac.ua.broker.input.pricing.InstanceSpecification;
import be.ac.ua.broker.input.pricing.Price;
import be.ac.ua.broker.input.pricing.PricingManager;
import be.ac.ua.broker.input.tasks.Task;
import be.ac.ua.broker.input.tasks.TaskCollection;
import be.ac.ua.broker.input.tasks.TaskSpecification;
import be.ac.ua.broker.utils.InstanceNotAvailableException;
import be.ac.ua.broker.utils.InvalidInputException;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.math.stat.descriptive.DescriptiveStatistics;

/**
 * Allocate the workloads to a specific region when none has been set yet.
 * This region will be chosen based on the corresponding price for the rented resources.
 */
public class RegionAllocator {

	private TaskCollection tasks;

	/**
	 * Creates a new region allocator.
	 * 
	 * @param coll The task collection
	 */
	public RegionAllocator(TaskCollection coll) {
		this.tasks = coll;
	}

	/**
	 * Allocate the tasks to a specific region.
	 * The region is determined by the task(spec) itself or
	 * the cheapest region is chosen.
	 * 
	 * @return The list of region containing their workloads.
	 */
	public List<RegionWorkloadCollection> allocateRegions() {
		Map<String, RegionWorkloadCollection> mapping = new HashMap<String, RegionWorkloadCollection>();
		for (Task t : tasks.getTasks()) {
			String region;
			// An explicitly assigned region always wins. Otherwise spot-allowed tasks are compared
			// on spot price statistics from the collection start to the task deadline, and all
			// other tasks on the on-demand hourly price.
			if (t.hasRegionAssigned()) {
				region = t.getTaskSpecification().getInstanceSpecification().getRegion();
			} else {
				TaskSpecification spec = t.getTaskSpecification();
				if (spec.isSpotAllowed()) {
					region = determineSpotCheapestRegion(
							spec.getInstanceSpecification(),
							tasks.getStartDate(),
							t.getTaskSpecification().getDeadline());
				} else {
					region = determineCheapestRegion(
							spec.getInstanceSpecification());
				}
			}
			// A failing setRegion is only printed, and the task is still grouped under the chosen
			// region. If no region could be priced, region is null and the task lands in a
			// collection under the null key.
			try {
				t.setRegion(region);
			} catch (InvalidInputException e1) {
				e1.printStackTrace();
			}
			RegionWorkloadCollection regWorkloadColl = mapping.get(region);
			if (regWorkloadColl == null) {
				regWorkloadColl = new RegionWorkloadCollection(region);
			}
			regWorkloadColl.add(
					t.getTaskSpecification().getInstanceSpecification(),
					t.getWorkload());
			// The put is needed because a newly created collection is not in the map yet; putting
			// an existing one again changes nothing.
			mapping.put(region, regWorkloadColl);
		}
		// The order follows HashMap iteration, not task order.
		return new ArrayList<RegionWorkloadCollection>(mapping.values());
	}

	/**
	 * Determine the cheapest region for on-demand instances.
	 * 
	 * @param instanceSpecification
	 * @return
	 */
	private String determineCheapestRegion(InstanceSpecification instanceSpecification) {
		Set<String> regions = EC2Specifications.getRegionMapping().keySet();
		String region = null;
		// The strict less-than means a tie keeps the region seen first in the key-set iteration.
		// Regions that throw are skipped, and null is returned when none can be priced.
		double smallestAmount = Double.MAX_VALUE;
		for (String reg : regions) {
			try {
				Price ondemand = PricingManager.getOnDemandPrice(
						new InstanceSpecification(instanceSpecification.getInstance(), instanceSpecification.getOS(), reg));
				if (ondemand.getHourlyPrice() < smallestAmount) {
					smallestAmount = ondemand.getHourlyPrice();
					region = reg;
				}
			} catch (InstanceNotAvailableException | InvalidInputException e) {
				e.printStackTrace();
			}
		}
		return region;
	}

	/**
	 * Determine the cheapest region for spot instances.
	 * 
	 * @param instanceSpecification
	 * @param start
	 * @param end
	 * @return
	 */
	private String determineSpotCheapestRegion(InstanceSpecification instanceSpecification, Date start, Date end) {
		Set<String> regions = EC2Specifications.getRegionMapping().keySet();
		String region = null;
		double smallestAmount = Double.MAX_VALUE;
		for (String reg : regions) {
			try {
				DescriptiveStatistics statistics = PricingManager.getStatisticsSpotPrice(
						new InstanceSpecification(instanceSpecification.getInstance(), instanceSpecification.getOS(), reg),
						start, end);
				// Regions are compared on the 75th percentile of spot prices in the window, so
				// occasional spikes weigh less than in a maximum. An empty statistics set gives
				// NaN, which never compares smaller, so such a region is never chosen.
				if (statistics.getPercentile(75) < smallestAmount) {
					smallestAmount = statistics.getPercentile(75);
					region = reg;
				}
			} catch (InstanceNotAvailableException | InvalidInputException e) {
				e.printStackTrace();
			}
		}
		return region;
	}
}
