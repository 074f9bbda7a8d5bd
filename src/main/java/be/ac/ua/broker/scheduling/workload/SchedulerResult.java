package be.ac.ua.broker.scheduling.workload;

import be.ac.ua.broker.input.pricing.InstanceSpecification;

import java.util.ArrayList;
import java.util.List;

/**
 * Object which contains the scheduling result of the task pack scheduler.
 * 
 * 
 *
 */

public class SchedulerResult {

	private InstanceSpecification specification;
	/**
	 * Kept in the order the optimizer returned them. Each entry is one machine of this instance
	 * specification.
	 */
	private List<ScheduledTaskCollection> list;

	/**
	 * Constructor.
	 * @param spec	the instance specification for this schedule
	 */
	public SchedulerResult(InstanceSpecification spec){
		
		list  = new ArrayList<ScheduledTaskCollection>();
		specification = spec;
	}
	
	
	/**
	 * Returns the instance specification of this scheduling result.
	 * 
	 * @return	the instance specification of this scheduling result
	 */
	public InstanceSpecification getInstanceSpecification() {
		
		return specification;
	}
	
	
	/**
	 * Method to add an scheduled task colleciton to the result.
	 * @param scheduledTasks	the task collection
	 */
	public void addScheduledTaskCollection(ScheduledTaskCollection scheduledTasks){

		list.add(scheduledTasks);		
	}


	/**
	 * Method to retrieve the schedule collection of this region instance schedule.
	 * @return	schedule collection 
	 */
	public List<ScheduledTaskCollection> getScheduledTaskCollections() {
		
		// Returns the live list, so caller changes alter this result.
		return list;
	}
	
	
	/**
	 * Returns the region name of this schedule.
	 * 
	 * @return	the region name of this schedule
	 */
	public String getRegion(){
		
		// Requires a non-null specification.
		return specification.getRegion();
	}
}
