package be.ac.ua.broker.scheduling.region;

import be.ac.ua.broker.input.pricing.InstanceSpecification;
import be.ac.ua.broker.input.tasks.Workload;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Represent a collection of workload for a specific instance.
 */
public class InstanceWorkloadCollection {

	private InstanceSpecification instanceSpec;
	private List<Workload> workloads;
	/**
	 * startDate starts at the creation time and is only ever moved earlier. It therefore holds the
	 * earlier of "now" and the earliest workload start; later-starting workloads never push it
	 * forward.
	 */
	private Date startDate;

	public InstanceWorkloadCollection(InstanceSpecification spec) {
		this.workloads = new ArrayList<Workload>();
		this.startDate = new Date();
		this.instanceSpec = spec;
	}

	/**
	 * Add workload to this collection.
	 * 
	 * @param workload The workload to add.
	 */
	public void add(Workload workload) {
		if (workload.getStartDate().before(startDate)) {
			startDate = workload.getStartDate();
		}
		workloads.add(workload);
	}

	/**
	 * Returns the instance specification.
	 * 
	 * @return The instance specification
	 */
	public InstanceSpecification getSpecification() {
		return instanceSpec;
	}

	/**
	 * Returns list of workloads.
	 * 
	 * @return The workloads
	 */
	public List<Workload> getWorkload() {
		// This is the live list, so changes made by the caller change this collection.
		return this.workloads;
	}

	/**
	 * Returns the starting date.
	 * 
	 * @return The starting date
	 */
	public Date getStartDate() {
		return this.startDate;
	}

	/**
	 * Print the content of this InstanceWorkloadCollection.
	 */
	public void print() {
		for (Workload wl : workloads) {
			System.out.println("\tWorkload=" + wl.getTaskSpecification().getName());
		}
	}
}
