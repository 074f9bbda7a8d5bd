/*
 * Pairs a task specification with its workload. The region and start date are written through to
 * the shared specification rather than stored here.
 */
package be.ac.ua.broker.input.tasks;

import be.ac.ua.broker.utils.InvalidInputException;

import java.util.Date;

public class Task  {
	
	private TaskSpecification specification;
	private Workload workload;
	
	
	public Task(TaskSpecification spec, Workload wl) {
		this.specification = spec;
		this.workload = wl;
	}
	

	public Workload getWorkload() {
		return workload;
	}
	
	
	public TaskSpecification getTaskSpecification() {
		return this.specification;
	}
	

	/**
	 * A task counts as placed in a region once its instance specification holds a non-null region.
	 */
	public boolean hasRegionAssigned() {		
		if (specification.getInstanceSpecification().getRegion() != null) {
			return true;
		} else {
			return false;
		}
	}
	
	public void setRegion(String region) throws InvalidInputException {
		this.specification.getInstanceSpecification().setRegion(region);
	}


	public void setStartDate(Date start) {
		this.specification.setStartDate(start);
	}

}
