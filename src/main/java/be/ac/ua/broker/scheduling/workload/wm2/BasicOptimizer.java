/*
 * Schedules WM2 workloads onto instances without any search: the hour-slot lists of every added
 * workload are merged slot by slot, and the instance count is the most subtasks found in one hour.
 * determineOptimal reads the first added workload directly, so add must be called before it.
 */
package be.ac.ua.broker.scheduling.workload.wm2;

import be.ac.ua.broker.input.tasks.SubTask;
import be.ac.ua.broker.input.tasks.WorkloadWM2;
import be.ac.ua.broker.scheduling.workload.DummySubTask;
import be.ac.ua.broker.scheduling.workload.Optimizer;
import be.ac.ua.broker.scheduling.workload.ScheduledTaskCollection;

import java.util.ArrayList;
import java.util.List;

public class BasicOptimizer implements Optimizer<WorkloadWM2> {

	private List<List<List<SubTask>>> subtasks = new ArrayList<List<List<SubTask>>>();
	private List<Integer> hoursToAdd = new ArrayList<Integer>();
	
	@Override
	public void add(WorkloadWM2 wl) {
		this.subtasks.add(wl.getWorkload());
		this.hoursToAdd.add(Integer.valueOf(wl.getHoursTimeFrame()));
	}

	@Override
	public List<ScheduledTaskCollection> determineOptimal() {
		List<List<SubTask>> consolidatedtasks = this.subtasks.get(0);
		for (int i = 1; i < this.subtasks.size(); i++){
			List<List<SubTask>> otherTask = this.subtasks.get(i);
			consolidatedtasks = this.addLists(consolidatedtasks, otherTask);
		}
		int nrOfInstances = getNrOfInstances(consolidatedtasks);
		List<ScheduledTaskCollection> scheduledTasks = new ArrayList<ScheduledTaskCollection>();
		for (int i=0; i<nrOfInstances; i++){
			ScheduledTaskCollection taskColl = new ScheduledTaskCollection();
			for (List<SubTask> l: consolidatedtasks){
				try{
					// Example: hours holding 2 and 1 subtasks give 2 instances; instance 1 gets
					// the second subtask of the first hour and a DummySubTask for the second, so
					// every collection has one entry per hour.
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

	/**
	 * Appends the shorter list's slots into the matching inner lists of the longer one (the second
	 * on equal size), changing those inner lists in place, and returns that longer list.
	 */
	private List<List<SubTask>> addLists(List<List<SubTask>> task0,
			List<List<SubTask>> task1) {
		if (task0.size() > task1.size()){
			for (int i=0; i< task1.size(); i++){
				task0.get(i).addAll(task1.get(i));
			}
			return task0;
		}else{
			for (int i=0; i< task0.size(); i++){
				task1.get(i).addAll(task0.get(i));
			}
			return task1;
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
