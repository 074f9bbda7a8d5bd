/*
 * Splits WM2 workloads into time intervals small enough to search exhaustively and stitches the
 * per-interval schedules together. With several distinct deadlines, each span between consecutive
 * sorted deadlines becomes a nested SuperOptimizer fed with each task's share of slots; every
 * share is added with the same span length, so the nested one sees a single deadline. With one
 * deadline, the horizon and every task are cut into the same number of chunks, each chunk is
 * solved by a RealOptimizer, and mergeResults appends its instances onto the running list.
 * OptimizerTask tracks how many slots it has handed out, so parts must be requested in interval
 * order.
 */
package be.ac.ua.broker.scheduling.workload.wm2;

import be.ac.ua.broker.input.pricing.InstanceSpecification;
import be.ac.ua.broker.input.tasks.SubTask;
import be.ac.ua.broker.input.tasks.TaskSpecification;
import be.ac.ua.broker.input.tasks.WorkloadWM2;
import be.ac.ua.broker.scheduling.workload.Optimizer;
import be.ac.ua.broker.scheduling.workload.ScheduledTaskCollection;
import be.ac.ua.broker.utils.CombinationGenerator;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class SuperOptimizer implements Optimizer<WorkloadWM2> {

	
	/**
	 * Holds one workload's slot lists with its deadline and a cursor, alreadyDivided, which both
	 * getPart and getEqualPart advance so each slot is handed out once.
	 */
	class OptimizerTask{
		
		private List<List<SubTask>> task;
		private int deadline;
		private int alreadyDivided = 0;
		private TaskSpecification specification;
		
		public OptimizerTask(TaskSpecification spec, List<List<SubTask>> t, int dead){
			task = t;
			deadline = dead;
			specification = spec;
		}
		
		public int getTaskLength(){
			return task.size();
		}
		
		/**
		 * When endVal is the task's deadline every remaining slot is returned; otherwise the share
		 * is ceil(slots * span / deadline), capped by the span and by what is left. Example: 10
		 * slots, deadline 20, span 0 to 5 gives ceil(2.5) = 3 slots.
		 */
		public List<List<SubTask>> getPart(int startVal, int endVal) throws Exception{
			int interv = endVal-startVal;
			List<List<SubTask>> returnList = new ArrayList<List<SubTask>>();
			if (deadline == endVal){
				while (alreadyDivided != task.size()){
					returnList.add(task.get(alreadyDivided));
					alreadyDivided++;
				}
				return returnList;
			}
			double percentage = ((double) interv/this.deadline);			
			double numberDouble = task.size()*percentage;
			int number = (int) Math.ceil(numberDouble);
			for (int i=0; i < number; i++){
				if (returnList.size() < interv && this.alreadyDivided < this.getTaskLength()){
					returnList.add(task.get(alreadyDivided));
					alreadyDivided++;
				}
			}
			return returnList;
		}
		
		/**
		 * Returns part i of countIntervals consecutive parts: the first countIntervals minus
		 * size%countIntervals parts get size/countIntervals slots, the rest one more. Example: 10
		 * slots in 4 parts give 2, 2, 3, 3, read through the cursor, so i must run 0, 1, 2, 3 in
		 * order.
		 */
		public List<List<SubTask>> getEqualPart(int i, int countIntervals){
			List<List<SubTask>> returnList = new ArrayList<List<SubTask>>();
			//Calculate START & END INDEX
			int sizeOfSmallSublists = task.size()/countIntervals;
			int sizeOfLargeSublists = sizeOfSmallSublists+1;
			int numberOfLargeSublists = task.size()%countIntervals;
			int numberOfSmallSublists = countIntervals-numberOfLargeSublists;
			if (i < numberOfSmallSublists){
				//Small sublist
				for (int j=0; j < sizeOfSmallSublists; j++){
					returnList.add(task.get(alreadyDivided));
					alreadyDivided++;
				}
				return returnList;
			}
			for (int j=0; j < sizeOfLargeSublists; j++){
				returnList.add(task.get(alreadyDivided));
				alreadyDivided++;
			}
			return returnList;
		}
		
		public TaskSpecification getSpecification() {
			return specification;
		}
	}

	
	/**
	 * Limit on a generator's getNumLeft above which a task is split into more intervals.
	 */
	private static BigInteger COMB_THRESHOLD = new BigInteger("1000000");
	/**
	 * Distinct time frames of the added workloads, sorted at the start of determineOptimal.
	 */
	private List<Integer> deadlines = new ArrayList<Integer>();
	private List<OptimizerTask> tasks = new ArrayList<OptimizerTask>();
	private int intervalLength = 0;
	/**
	 * Only passed on to nested SuperOptimizer instances.
	 */
	private Date start;
	private InstanceSpecification specification;
	private boolean useSpotOptimalization;

	public SuperOptimizer(Date startDate, InstanceSpecification spec, boolean use_spot_optimalization){
		this.start = startDate;
		this.specification = spec;
		this.useSpotOptimalization = use_spot_optimalization;
	}
	
	@Override
	public void add(WorkloadWM2 wl) {
		int hoursAvail = wl.getHoursTimeFrame();
		if (!deadlines.contains(hoursAvail)){
			deadlines.add(hoursAvail);
		}
		tasks.add(new OptimizerTask(wl.getTaskSpecification(), wl.getWorkload(), hoursAvail));
		if (hoursAvail > intervalLength){
			intervalLength = hoursAvail;
		}
	}

	@Override
	public List<ScheduledTaskCollection> determineOptimal() {
		System.out.println("DetermineOptimal: " + intervalLength + " [begin]");
		ArrayList<ScheduledTaskCollection> returnList = new ArrayList<ScheduledTaskCollection>();
		Collections.sort(deadlines);
		int nrOfIntervals = deadlines.size();
		if (nrOfIntervals == 1){
			//Divide in X intervals (= desiredNumberOfIntervals )
			int countIntervals = getDesiredNumberOfIntervals();
			//Calculate START & END INDEX
			int sizeOfSmallSublists = getIntervalLength()/countIntervals;
			int sizeOfLargeSublists = sizeOfSmallSublists+1;
			int numberOfLargeSublists = getIntervalLength()%countIntervals;
			int numberOfSmallSublists = countIntervals-numberOfLargeSublists;
			// Chunk hours follow the same small-then-large layout as getEqualPart, so chunk i
			// pairs with part i of every task: 10 hours in 4 chunks give 2, 2, 3, 3 hours.
			for (int i=0; i < countIntervals; i++){
				System.out.println("Optimizer " + i + " of " + countIntervals);
				int interv = sizeOfLargeSublists;
				if (i < numberOfSmallSublists){
					//Small sublist
					interv = sizeOfSmallSublists;
				}
				Optimizer<WorkloadWM2> opt = new RealOptimizer(this.useSpotOptimalization);
				for (OptimizerTask task : tasks){
					try {
						List<List<SubTask>> part = task.getEqualPart(i,countIntervals);
						if (!part.isEmpty()){
							opt.add(new WorkloadWM2(task.getSpecification(), part,interv));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				List<ScheduledTaskCollection> optimalPart = opt.determineOptimal();
				returnList = this.mergeResults(returnList,optimalPart);
			}
		}else{
			int startVal = 0;
			for (int i=0; i < nrOfIntervals; i++){
				int endVal = deadlines.get(i);
				// Tasks whose deadline is an earlier endVal already gave all their slots, so their
				// cursor is at the end and getPart returns an empty list for this span.
				SuperOptimizer opt = new SuperOptimizer(this.start, this.specification, this.useSpotOptimalization);
				for (OptimizerTask task : this.tasks){
					try {
						opt.add(new WorkloadWM2(task.getSpecification(), task.getPart(startVal,endVal),endVal-startVal));
					} catch (Exception e) {
						e.printStackTrace();
					}	
				}
				List<ScheduledTaskCollection> optimalPart = opt.determineOptimal();
				returnList = this.mergeResults(returnList,optimalPart);	
				startVal = endVal;
			}
		}
		System.out.println("DetermineOptimal: " + intervalLength + " [end]");
		return returnList;
	}

	/**
	 * Joins each new instance onto the older instance at the same index. Older instances without a
	 * counterpart go to postFill with the subtask count of the last matched new instance, and
	 * extra new instances go to preFill with the subtask count of the last older one. Example: 3
	 * older and 2 new instances give older instance 2 postFill with the count of new instance 1.
	 */
	private ArrayList<ScheduledTaskCollection> mergeResults(
			List<ScheduledTaskCollection> origList,
			List<ScheduledTaskCollection> optimalPart) {
		ArrayList<ScheduledTaskCollection> returnList = new ArrayList<ScheduledTaskCollection>();
		int preFillAmount = 0;
		int postFillAmount = 0;
		for (int i=0; i < origList.size(); i++){
			ScheduledTaskCollection origPart = origList.get(i);
			preFillAmount = origPart.getNumberOfSubTasks();
			if (optimalPart.size() > i){
				ScheduledTaskCollection newPart = optimalPart.get(i);
				postFillAmount = newPart.getNumberOfSubTasks();
				origPart.merge(newPart);
			}else{
				//Post fill
				origPart.postFill(postFillAmount);
			}
			returnList.add(origPart);
		}
		for (int i=origList.size(); i < optimalPart.size(); i++){
			ScheduledTaskCollection partI = optimalPart.get(i);
			partI.preFill(preFillAmount);
			returnList.add(partI);
		}
		return returnList;
	}
	
	
	

	private int getDesiredNumberOfIntervals() {
		/*
		 * Largest desired number of intervals over all tasks
		 */
		List <Integer> intervalPossibilities = new ArrayList<Integer>();
		for(OptimizerTask task : tasks){
			intervalPossibilities.add(getDesiredNumberOfIntervals(task.getTaskLength()));
		}
		// Sorting then taking the last element yields the largest count over all tasks.
		Collections.sort(intervalPossibilities);
		return intervalPossibilities.get(intervalPossibilities.size()-1);
	}

	/**
	 * Tasks at least as long as the horizon get 1. Otherwise the loop rebuilds the generator
	 * before doubling, so its first pass retests the full pair: if (H, L) exceeds the threshold
	 * and (H/2, L/2) does not, the result is 4, twice the divisor of the last pair tested.
	 */
	private int getDesiredNumberOfIntervals(int taskLength) {
		// Doubles the number of intervals while the combinations exceed the threshold
		int countIntervals = 1;
		if (taskLength < getIntervalLength()){
			CombinationGenerator comb = new CombinationGenerator(getIntervalLength(),taskLength);
			while (comb.getNumLeft().compareTo(COMB_THRESHOLD) > 0){
				comb = new CombinationGenerator(getIntervalLength()/countIntervals,taskLength/countIntervals);
				countIntervals*=2;
			}
			return countIntervals;
		}else{
			return countIntervals;
		}
	}

	public int getIntervalLength() {
		return intervalLength;
	}
	
}
