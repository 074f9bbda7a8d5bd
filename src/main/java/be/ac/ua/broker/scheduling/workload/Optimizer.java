package be.ac.ua.broker.scheduling.workload;

import be.ac.ua.broker.input.tasks.Workload;

import java.util.List;

/**
 * Interface with the methods to implement in an optimizer for a workload model.
 * 
 *
 */

public interface Optimizer <W extends Workload> {

	/**
	 * Method to add a workload to an optimizer, after which scheduling is possible.
	 * @param workload	the workload to add
	 */
	void add(W workload);
	
	
	/**
	 * Determines and returns the optimal schedule of tasks.
	 * 
	 * @return	the schedule which fulfills all workload demands
	 */
	List<ScheduledTaskCollection> determineOptimal();	
}
