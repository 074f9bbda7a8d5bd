package be.ac.ua.broker.scheduling.workload.wm1;

import be.ac.ua.broker.input.tasks.SubTask;
import be.ac.ua.broker.input.tasks.WorkloadWM1;
import be.ac.ua.broker.scheduling.workload.Optimizer;
import be.ac.ua.broker.scheduling.workload.ScheduledTaskCollection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements the optimizer which fills up the free slots of
 * the existing collections before opening new ones.
 * It also tries to schedule the tasks
 * on the earliest slots possible.
 * 
 *
 */
public class SuperTHOptimizer implements Optimizer<WorkloadWM1>{

	private List<Integer> deadlines;
	private List<WorkloadWM1> tasks;
	private int greatestDeadline;
	private ArrayList<ScheduledTaskCollection> returnList;
	
	/**
	 * Constructor. Initializes the variables.
	 */
	public SuperTHOptimizer(){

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
		
		returnList = new ArrayList<ScheduledTaskCollection>();
		
		// Ascending order keeps every existing collection at or below the current time frame. So
		// the gap computed in scheduleSubTasks is never negative, and appended sub-tasks stay
		// within their own time frame.
		Collections.sort(deadlines);
		for(int deadline : deadlines){
			
			List<WorkloadWM1> wls = getWorkLoadsForDeadline(deadline);
			for(WorkloadWM1 workloadTH : wls){
					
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
			
			// Only positions below this workload's time frame may be filled. For example, a
			// collection of 3 accepts 2 more sub-tasks with a time frame of 5.
			int tillHourScheduled = taskColl.getNumberOfSubTasks();
			for(int i = 0; i < deadline-tillHourScheduled;i++){
				
				if(currentTaskToSchedule < subtasks.size()){
					
					taskColl.add(subtasks.get(currentTaskToSchedule));
					currentTaskToSchedule++;
				}
				
			}
			
		}
		
		// Remaining sub-tasks open new collections of at most 'deadline' each. For example, 5
		// remaining with a time frame of 2 give sizes 2, 2 and 1.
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
	 * 
	 * @return	list of workloads that have the given deadline
	 */
	
	public List<WorkloadWM1> getWorkLoadsForDeadline(int deadline){

		// Keeps the order in which workloads were added, so earlier-added workloads take the
		// earlier gaps.
		List<WorkloadWM1> returnList = new ArrayList<WorkloadWM1>();
		for(WorkloadWM1 wl : tasks){
			
			if(wl.getHoursTimeFrame() == deadline){
				
				returnList.add(wl);
			}
		}
		return returnList;
	}	


}
