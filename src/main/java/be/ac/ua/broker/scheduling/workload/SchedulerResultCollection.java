package be.ac.ua.broker.scheduling.workload;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Collection of schedule results from the task pack scheduler.
 * 
 * 
 *
 */
public class SchedulerResultCollection {

	public Date startDate;
	public Date endDate;
	
	/**
	 * Keyed by region name. Several results can share one region and are kept in insertion order.
	 */
	private Map<String,List<SchedulerResult>> resultMap;
	
	/**
	 * Constructor.
	 */
	public SchedulerResultCollection(Date start, Date end){
		
		resultMap = new HashMap<String,List<SchedulerResult>>();
		startDate = start;
		endDate = end;
	}
	
	
	/**
	 * Add for the region of the given SchedulerResult object.
	 * 
	 * @param schedule	the schedule to add
	 */
	public void add(SchedulerResult schedule){
		
		String key = schedule.getRegion();
		List<SchedulerResult> results = resultMap.get(key);
		// The first result for a region creates its list. Otherwise put stores the same list
		// reference again.
		if(results == null){
			
			results = new ArrayList<SchedulerResult>();
		}
		
		results.add(schedule);		
		resultMap.put(key, results);
	}
	
	
	/**
	 * Method to add a list of schedule results to this collection.
	 * 
	 * @param schedules	the list of schedules to add
	 */
	public void addAll(List<SchedulerResult> schedules){
		
		for(SchedulerResult schedulerResult : schedules){
			
			add(schedulerResult);
		}		
		
	}
	
	
	/**
	 * Method to get the schedule results for the given region.
	 * 
	 * @param region	the region to get the schedules from
	 * @return	the schedule result 
	 */
	public List<SchedulerResult> get(String region){
		
		// Returns null for a region with no results, otherwise the live list.
		return resultMap.get(region);
	}
	

	/**
	 * @return the startDate
	 */
	public Date getStartDate() {
		return startDate;
	}


	/**
	 * @return the endDate
	 */
	public Date getEndDate() {
		return endDate;
	}


}
