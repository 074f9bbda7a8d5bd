/*
 * Searches for the placement of each WM2 workload's subtask slots into hour buckets that needs the
 * fewest instances. add queues each non-empty workload with its spare hours, and determineOptimal
 * builds one combination generator per queued workload in the same order, so index k of subtasks,
 * hoursToAdd and mapping refers to one workload. findOptimalDivision then steps the generators
 * like an odometer through getNextPossibility and keeps the candidate whose fullest hour is
 * smallest. That candidate becomes one ScheduledTaskCollection per instance, padded with
 * DummySubTask where an hour runs short.
 */
package be.ac.ua.broker.scheduling.workload.wm2;

import be.ac.ua.broker.input.tasks.SubTask;
import be.ac.ua.broker.input.tasks.WorkloadWM2;
import be.ac.ua.broker.scheduling.workload.DummySubTask;
import be.ac.ua.broker.scheduling.workload.Optimizer;
import be.ac.ua.broker.scheduling.workload.ScheduledTaskCollection;
import be.ac.ua.broker.utils.CombinationGenerator;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class RealOptimizer implements Optimizer<WorkloadWM2> {

	private LinkedList<List<List<SubTask>>> subtasks = new LinkedList<List<List<SubTask>>>();
	private LinkedList<Integer> hoursToAdd = new LinkedList<Integer>();
	private List<CombinationGenerator> mapping = new ArrayList<CombinationGenerator>();
	
	/**
	 * Largest time frame seen; getNextPossibility creates this many hour buckets, so every bucket
	 * index a generator yields must fall below it.
	 */
	private int maxHours = 0;
	private boolean useSpotOptimalization;
	/**
	 * Set by goToNextPossibility once no generator can advance; it ends the search loop.
	 */
	private boolean finished = false;
	
	
	public RealOptimizer(boolean use_spot_optimalization) {
		this.useSpotOptimalization = use_spot_optimalization;
	}
	
	@Override
	public void add(WorkloadWM2 wl) {
		
		int hoursAvail = wl.getHoursTimeFrame();
		List<List<SubTask>> arr = wl.getWorkload();
		if(arr.isEmpty()){
			// nothing to divide: keeps the lists in line with the combination generators
			return;
		}
		
		// Spare hours beyond one per slot: 3 slots in a 5-hour frame give 2, so the generator
		// later chooses 3 of 5 hours.
		int extra = hoursAvail-arr.size();
		
		if(useSpotOptimalization){
			/*
			 * If ondemand try to load first
			 */
			if(wl.getTaskSpecification().isSpotAllowed()){
				this.subtasks.addLast(arr);
				this.hoursToAdd.addLast(extra);
			}else{
				// Workloads that don't allow spot go to the front, so their generators come first
				// in mapping and are the last ones goToNextPossibility advances.
				this.subtasks.addFirst(arr);
				this.hoursToAdd.addFirst(extra);
			}
		}else{
			this.subtasks.addLast(arr);
			this.hoursToAdd.addLast(extra);
		}
		if (hoursAvail > maxHours){
			maxHours = hoursAvail;
		}
	}

	@Override
	public List<ScheduledTaskCollection> determineOptimal() {
		/*
		 * Create combination generator for all tasks
		 */
		int counter = 0;
		for(List<List<SubTask>> list : subtasks){
			if(!list.isEmpty()){
				CombinationGenerator possibilities = createPossibilities(list,hoursToAdd.get(counter));
				mapping.add(counter, possibilities);
				counter++;
			}
		}
		List<List<SubTask>> consolidatedtasks = findOptimalDivision();
		int nrOfInstances = getNrOfInstances(consolidatedtasks);
		List<ScheduledTaskCollection> scheduledTasks = new ArrayList<ScheduledTaskCollection>();
		for (int i=0; i<nrOfInstances; i++){
			ScheduledTaskCollection taskColl = new ScheduledTaskCollection();
			for (List<SubTask> l: consolidatedtasks){
				try{
					SubTask subT = l.get(i);
					taskColl.add(subT);
				}catch(IndexOutOfBoundsException e){
					taskColl.add(new DummySubTask());
				}
			}
			scheduledTasks.add(taskColl);
		}
		return scheduledTasks;
	}

	private CombinationGenerator createPossibilities(
			List<List<SubTask>> list, int hoursToAdd) {
		// n is slots plus spare hours, which equals the workload's own time frame, and r is the
		// slot count.
		CombinationGenerator x = new CombinationGenerator(list.size()+hoursToAdd,list.size());
		/*
		 * Throw out first
		 */
		x.getNext();
		return x;
	}

	private List<List<SubTask>> findOptimalDivision() {
		List<List<SubTask>> optimal = new ArrayList<List<SubTask>>();
		int smallest = Integer.MAX_VALUE;
		do{
			List<List<SubTask>> sum = getNextPossibility();
			int nrOfInstances = getNrOfInstances(sum);
			// The strict comparison keeps the earliest candidate among ties; the do-while
			// evaluates at least one candidate even when mapping is empty.
			if(nrOfInstances < smallest){
				smallest = nrOfInstances;
				optimal = sum;
			}else{
				sum = null;
				continue;
			}
		}while(hasNextPossibility());
		return optimal;
	}

	private List<List<SubTask>> getNextPossibility() {
		List<List<SubTask>> consolidatedTasks = new ArrayList<List<SubTask>>();
		for (int i= 0; i < maxHours;i++){
			consolidatedTasks.add(new ArrayList<SubTask>());
		}
		int taskCounter = 0;
		for(CombinationGenerator comb : mapping){
			int[] division = comb.getCurrent();
			int subTaskCounter = 0;
			// The j-th entry of the current combination is the hour bucket that receives the j-th
			// slot of this workload; workload k reads subtasks.get(k), matching mapping's order.
			for(int bucket : division){
				List<SubTask> tasks = consolidatedTasks.get(bucket);
				List<SubTask> subsToAdd = subtasks.get(taskCounter).get(subTaskCounter);
				tasks.addAll(subsToAdd);
				subTaskCounter++;
			}
			taskCounter++;
		}
		/*
		 * Go to next possibility
		 */
		goToNextPossibility(0);
		return consolidatedTasks;
	}

	/**
	 * Advances the last generator if it has more; otherwise recurses toward the front, and sets
	 * finished when even the front generator has none left.
	 */
	private void goToNextPossibility(int listNrFromBack) {
		/*
		 * Check if go through
		 */
		if(mapping.size()-1-listNrFromBack < 0){
			/*
			 * Cannot go any further
			 * So are finished
			 */
			finished = true;
		}else{
			CombinationGenerator list = mapping.get(mapping.size()-1-listNrFromBack);
			if(list.hasMore() ){
				list.getNext();
			}else{
				goToNextPossibility(listNrFromBack+1);
			}
		}
	}

	private boolean hasNextPossibility() {
		if(mapping.isEmpty()){
			return false;
		}else{
			if(!finished){
				return true;
			}else{
				return false;
			}
		}
	}
	
	private int getNrOfInstances(List<List<SubTask>> temp) {
		int returnValue = 0;
		for (List<SubTask> list: temp){
			if (list.size() > returnValue){
				returnValue = list.size();
			}
		}
		return returnValue;
	}

}
