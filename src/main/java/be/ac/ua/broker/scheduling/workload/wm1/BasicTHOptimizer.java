package be.ac.ua.broker.scheduling.workload.wm1;

import be.ac.ua.broker.input.tasks.SubTask;
import be.ac.ua.broker.input.tasks.WorkloadWM1;
import be.ac.ua.broker.scheduling.workload.Optimizer;
import be.ac.ua.broker.scheduling.workload.ScheduledTaskCollection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements the optimizer which just schedules the
 * tasks based on their deadline, no price or spot enabling
 * is considered.
 * 
 * 
 *
 */
public class BasicTHOptimizer implements Optimizer<WorkloadWM1>{

	/**
	 * Distinct time frames in hours. They stay in arrival order until determineOptimal sorts them.
	 */
	private List<Integer> deadlines;
	private List<WorkloadWM1> tasks;
	private int greatestDeadline;
	private ArrayList<ScheduledTaskCollection> returnList;
	
	/**
	 * Constructor. Initializes the variables.
	 */
	public BasicTHOptimizer(){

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
		
		// Each call starts from an empty result, so repeated calls do not accumulate collections.
		returnList = new ArrayList<ScheduledTaskCollection>();
		
		// Shorter time frames are scheduled first. Workloads never share collections here.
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

		// Splits the workload into new collections of at most 'deadline' sub-tasks. For example, 5
		// sub-tasks with a time frame of 2 give sizes 2, 2 and 1. An empty workload adds no
		// collection.
		while(!(currentTaskToSchedule == subtasks.size())){
			
			//fill the scheduledTaskCollections with the tasks evenly divided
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
	 * @return	list of workloads that have the given deadline
	 */
	
	public List<WorkloadWM1> getWorkLoadsForDeadline(int deadline){

		// Keeps the order in which workloads were added.
		List<WorkloadWM1> returnList = new ArrayList<WorkloadWM1>();
		for(WorkloadWM1 wl : tasks){
			
			if(wl.getHoursTimeFrame() == deadline){
				
				returnList.add(wl);
			}
		}
		return returnList;
	}	

}
