package be.ac.ua.broker.scheduling.workload;

import be.ac.ua.broker.input.pricing.InstanceSpecification;
import be.ac.ua.broker.input.tasks.Workload;
import be.ac.ua.broker.input.tasks.WorkloadWM1;
import be.ac.ua.broker.input.tasks.WorkloadWM2;
import be.ac.ua.broker.scheduling.region.InstanceWorkloadCollection;
import be.ac.ua.broker.scheduling.workload.wm1.BasicTHOptimizer;
import be.ac.ua.broker.scheduling.workload.wm1.SuperSpotTHOptimizer;
import be.ac.ua.broker.scheduling.workload.wm1.SuperTHOptimizer;
import be.ac.ua.broker.scheduling.workload.wm2.BasicOptimizer;
import be.ac.ua.broker.scheduling.workload.wm2.SuperOptimizer;
import be.ac.ua.broker.utils.InputVerifier;
import be.ac.ua.broker.utils.InvalidInputException;

import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Implementation of a task scheduler where workload is given as input.
 * First sorts the tasks, and then schedules them 
 * with an optimizer to put them on the surrogate instance.
 * 
 *
 */


public class TaskScheduler {

	private List<Workload> tasks;
	private InstanceSpecification specification;
	private Date startDate;
	/**
	 * Always set from a primitive, so it is never null when unboxed in schedule.
	 */
	private Boolean workloadmodel1;
	
	
	/**
	 * Constructor. Tasks should be determined before to put as input (based on demand value)
	 * @param wlColl	the workload collection with the tasks, instance specification and start date
	 * @param wm1		{@code true} if the workload is of the first workload model
	 */
	public TaskScheduler(InstanceWorkloadCollection wlColl, boolean wm1){
		
		// sortEDF sorts this list in place.
		this.tasks = wlColl.getWorkload();
		this.specification = wlColl.getSpecification();
		this.startDate = wlColl.getStartDate();
		this.workloadmodel1 = wm1;
		
	}		
	
	
	/**
	 * Schedule the tasks: the tasks are sorted first and then handed to the
	 * optimizer that matches the given scheduling version.
	 * @param version	the scheduling option identifier
	 * @return	the scheduler result containing the scheduled task collections
	 * @throws InvalidInputException	if the scheduling version does not exist
	 */	
	public SchedulerResult schedule(String version) throws InvalidInputException{
		
		//verify input
		InputVerifier.schedulingVersionExists(version);
		
		SchedulerResult returnValue = new SchedulerResult(specification);		
				
		System.out.println("Sorting tasks");
		// Sorting must come before adding. The optimizers keep workloads in insertion order within
		// each time frame, so this order decides which workload gets earlier collections and
		// slots.
		sortEDF();
		
		System.out.println("Adding tasks to optimizer");
		
		List<ScheduledTaskCollection> taskColls;		
		if(workloadmodel1){
			
			// Basic is the default. Only the optimized or spot identifier replaces it.
			Optimizer<WorkloadWM1> optimizer = new BasicTHOptimizer();
			if(version.equalsIgnoreCase(SchedulerOptions.OPTIMIZED)){
				
				optimizer = new SuperTHOptimizer();
				
			}
			else if(version.equalsIgnoreCase(SchedulerOptions.SPOTOPTIMIZED)){
				
				optimizer = new SuperSpotTHOptimizer();
				
			}

			for(Workload t : tasks){
				
				// Assumes every workload belongs to the first model. Any other type throws
				// ClassCastException here.
				optimizer.add((WorkloadWM1)t);
				
			}
			
			System.out.println("Determine optimal solution");
			taskColls = optimizer.determineOptimal();
			
		}
		else{
						
			Optimizer<WorkloadWM2> optimizer = new BasicOptimizer();
			if(version.equalsIgnoreCase(SchedulerOptions.OPTIMIZED)){
				
				// The last argument turns spot-aware scheduling on or off. Both versions start
				// from the same start date and specification.
				optimizer = new SuperOptimizer(startDate, specification, false);
				
			}
			else if(version.equalsIgnoreCase(SchedulerOptions.SPOTOPTIMIZED)){
				
				optimizer = new SuperOptimizer(startDate, specification, true);
				
			}

			for(Workload t : tasks){
				
				optimizer.add((WorkloadWM2)t);
				
			}
			
			System.out.println("Determine optimal solution");
			taskColls = optimizer.determineOptimal();			
			
		}
		
		System.out.println("Return result");
		for(ScheduledTaskCollection scheduledTaskCollection : taskColls){
			
			returnValue.addScheduledTaskCollection(scheduledTaskCollection);
		}		
		

		return returnValue;
	}
	
		
	/**
	 * Uses the natural ordering of Workload.
	 */
	private void sortEDF(){
		
		Collections.sort(tasks);
		
	}	
	

	
}
