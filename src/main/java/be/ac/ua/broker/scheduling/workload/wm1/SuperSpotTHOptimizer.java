package be.ac.ua.broker.scheduling.workload.wm1;

import be.ac.ua.broker.input.tasks.SubTask;
import be.ac.ua.broker.input.tasks.WorkloadWM1;
import be.ac.ua.broker.scheduling.workload.Optimizer;
import be.ac.ua.broker.scheduling.workload.ScheduledTaskCollection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements the optimizer with spot-enabling which schedules
 * the non spot-enabled tasks before the spot-enabled ones
 * for each deadline. It also tries to schedule the tasks
 * on the earliest slots possible.
 * 
 *
 */
public class SuperSpotTHOptimizer implements Optimizer<WorkloadWM1>{

	private List<Integer> deadlines;
	private List<WorkloadWM1> tasks;
	private int greatestDeadline;
	private ArrayList<ScheduledTaskCollection> returnList;
	
	/**
	 * Constructor. Initializes the variables.
	 */
	public SuperSpotTHOptimizer(){

		deadlines = new ArrayList<Integer>();
		tasks = new ArrayList<WorkloadWM1>();
		greatestDeadline = 0;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void add(WorkloadWM1 wl) {
		
		int hoursAvail = wl.getHoursTimeFrame();
		//add the separate deadlines
		if(!deadlines.contains(hoursAvail)){
			
			deadlines.add(hoursAvail);
			
		}
		
		tasks.add(wl);
		
		//keep track of greatest deadline
		if(hoursAvail > greatestDeadline){
			
			greatestDeadline = hoursAvail;
		}
		
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<ScheduledTaskCollection> determineOptimal() {
		
		// A fresh list per call. Later workloads fill gaps in collections created for earlier
		// ones.
		returnList = new ArrayList<ScheduledTaskCollection>();
		
		// Ascending time frames keep every existing collection at or below the current time frame,
		// so the gap computed in scheduleSubTasks is never negative.
		Collections.sort(deadlines);
		for(int deadline : deadlines){
			
			//first allocate all non-enabled tasks
			List<WorkloadWM1> wls = getWorkLoadsForDeadline(deadline, false);
			for(WorkloadWM1 workloadTH : wls){
					
				// Non-spot workloads of a time frame go first, so their sub-tasks take the earlier
				// positions in shared collections.
				scheduleSubTasks(workloadTH);
				
			}			
			
			//add spot-enabled tasks
			List<WorkloadWM1> spotwls = getWorkLoadsForDeadline(deadline, true);
			for(WorkloadWM1 workloadTH : spotwls){
					
				// Spot sub-tasks can land in collections that already hold non-spot ones.
				// ScheduledTaskCollection's spot split separates them later by position.
				scheduleSubTasks(workloadTH);
				
			}			
			
		}		

		return returnList;
	}

	
	private void scheduleSubTasks(WorkloadWM1 wl){
		
		int deadline = wl.getHoursTimeFrame();
		int currentTaskToSchedule = 0;
		List<SubTask> subtasks = wl.getTasks().getWorkload();		

		//fill in if empty spots in existing collections
		for(ScheduledTaskCollection taskColl : returnList){
			
			// Only positions below this workload's time frame may be used. For example, a
			// collection of 3 accepts 2 more with a time frame of 5, and none once it holds 5.
			int tillHourScheduled = taskColl.getNumberOfSubTasks();
			for(int i = 0; i < deadline-tillHourScheduled;i++){
				
				if(currentTaskToSchedule < subtasks.size()){
					
					taskColl.add(subtasks.get(currentTaskToSchedule));
					currentTaskToSchedule++;
				}
				
			}
			
		}
		
		// Whatever is left opens new collections of at most 'deadline' sub-tasks each.
		while(!(currentTaskToSchedule == subtasks.size())){
			
			//fill the remaining scheduledTaskCollections with the tasks evenly divided
			ScheduledTaskCollection scheduledTaskCollection = new ScheduledTaskCollection();
			for(int i = 0; i < deadline;i++){
				
				if(currentTaskToSchedule < subtasks.size()){
					
					scheduledTaskCollection.add(subtasks.get(currentTaskToSchedule));
					currentTaskToSchedule++;
				}
				

			}
			
			returnList.add(scheduledTaskCollection);
			
		}

	}
	
	
	/**
	 * Method that returns the workloads for this particular deadline.
	 * 
	 * @param deadline				the deadline 
	 * @param isSpotEnabled			{@code true} if it has to return the tasks that
	 * 								are allowed to be scheduled on a spot instance,
	 * 								{@code false} if it has to return the tasks which
	 * 								are NOT allowed, needed in order to first allocate
	 * 								the non spot-enabled
	 * 
	 * @return	list of workloads that have the given deadline and the spot-enabling
	 * 			fulfills the boolean isSpotEnabled
	 */
	
	public List<WorkloadWM1> getWorkLoadsForDeadline(int deadline, boolean isSpotEnabled){

		List<WorkloadWM1> returnList = new ArrayList<WorkloadWM1>();
		for(WorkloadWM1 wl : tasks){
			
			// The two calls with true and false split the workloads of one time frame without
			// overlap or omission.
			if(wl.getHoursTimeFrame() == deadline && isSpotEnabled && wl.getTaskSpecification().isSpotAllowed()){
				
				returnList.add(wl);
			}

			else if(wl.getHoursTimeFrame() == deadline && (!isSpotEnabled) && !wl.getTaskSpecification().isSpotAllowed()){
				
				returnList.add(wl);
				
			}
		}
		return returnList;
	}	


}
