package be.ac.ua.broker.scheduling.region;

import be.ac.ua.broker.input.pricing.InstanceSpecification;
import be.ac.ua.broker.input.tasks.Workload;
import be.ac.ua.broker.scheduling.workload.SchedulerResult;
import be.ac.ua.broker.scheduling.workload.TaskScheduler;
import be.ac.ua.broker.utils.InvalidInputException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A regions workload is defined by the workload per instance per region.
 */
public class RegionWorkloadCollection {

	private String region;
	/**
	 * Workloads are keyed by instance identifier, so workloads with the same identifier share one
	 * InstanceWorkloadCollection, which keeps the specification that was added first.
	 */
	private Map<String, InstanceWorkloadCollection> mapping;

	public RegionWorkloadCollection(String reg) {
		mapping = new HashMap<String, InstanceWorkloadCollection>();
		this.region = reg;
	}

	/**
	 * Add workload to the collection of the given instance.
	 * 
	 * @param spec The instance specification
	 * @param workload The workload to add
	 */
	public void add(InstanceSpecification spec, Workload workload) {
		InstanceWorkloadCollection instColl = mapping.get(spec.getIdentifier());
		if (instColl == null) {
			instColl = new InstanceWorkloadCollection(spec);
		}
		instColl.add(workload);
		// The put is needed because a new collection is not in the map yet; putting an existing
		// one again is harmless.
		mapping.put(spec.getIdentifier(), instColl);
	}

	/**
	 * Gets the region key.
	 * 
	 * @return The region key
	 */
	public String getRegion() {
		return this.region;
	}

	/**
	 * Schedules the workloads for all instances of this region.
	 * 
	 * @return list of scheduled results
	 * @throws InvalidInputException
	 */
	public List<SchedulerResult> schedule(boolean wm1, String version) throws InvalidInputException {
		// One TaskScheduler runs per instance and results come back in HashMap order. An
		// InvalidInputException from any instance aborts the whole region, and results already
		// made are discarded.
		List<SchedulerResult> results = new ArrayList<SchedulerResult>();
		for (InstanceWorkloadCollection wlColl : mapping.values()) {
			TaskScheduler scheduler = new TaskScheduler(wlColl, wm1);
			results.add(scheduler.schedule(version));
		}
		return results;
	}

	/**
	 * Print the content of this RegionWorkloadCollection.
	 */
	public void print() {
		System.out.println("------------------------");
		System.out.println("REGIONWORKLOADCOLLECTION");
		System.out.println("------------------------");
		System.out.println("Region=" + region);
		for (Map.Entry<String, InstanceWorkloadCollection> entry : mapping.entrySet()) {
			System.out.println("Instance=" + entry.getKey());
			entry.getValue().print();
		}
	}
}
