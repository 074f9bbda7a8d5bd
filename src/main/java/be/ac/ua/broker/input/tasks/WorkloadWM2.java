/*
 * Workload in which each hour holds a SubTaskCollection of parallel SubTasks, so an hour's work is
 * the number of subtasks in that hour's collection. getWorkload returns the per-hour lists as one
 * nested list. The start date, the deadline and the ordering come from the specification, as in
 * the single-task workload.
 */
package be.ac.ua.broker.input.tasks;

import be.ac.ua.broker.utils.DateUtility;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WorkloadWM2 implements Workload {

	/**
	 * Indexed by hour: entry i holds the subtasks that run during hour i.
	 */
	private List<SubTaskCollection>  subTasks = new ArrayList<SubTaskCollection>(); 
	private TaskSpecification specification;
	private Integer hoursTimeframe = null;
	
	public WorkloadWM2(TaskSpecification spec) {
		this.specification = spec;
	}
	
	/**
	 * Each inner list is wrapped without being copied, so later changes to those lists show
	 * through this workload.
	 */
	public WorkloadWM2(TaskSpecification spec, List<List<SubTask>> part, int hoursTimeFrame) {
		this.specification = spec;
		this.hoursTimeframe = hoursTimeFrame;

		for (List<SubTask> list : part) {
			subTasks.add(new SubTaskCollection(list));
		}

	}
	
	public void addTaskHour(SubTaskCollection coll) {
		subTasks.add(coll);
	}
	
	
	public SubTaskCollection getTasksOnHour(int i) {		
		if (i<=getLength()) {
			return subTasks.get(i);
		} else {
			throw new IndexOutOfBoundsException();
		}
	}
	
	
	/**
	 * The outer list is new, but each inner list is the collection's own backing list.
	 */
	public List<List<SubTask>> getWorkload() {
		List<List<SubTask>> wl = new ArrayList<List<SubTask>>();
		
		for (SubTaskCollection taskColl : subTasks) {
			wl.add(taskColl.getWorkload());
		}
		
		return wl;
	}

	
	
	/**
	 * If hoursTimeFrame not set, use specification to calculate this amount.
	 * @return hour frame
	 */
	public int getHoursTimeFrame() {
		if (hoursTimeframe != null) {
			return hoursTimeframe;
		} else {
			return DateUtility.getNumberOfHoursBetween(specification.getStart(), specification.getDeadline());
		}	
	}
	
	@Override
	public int getLength() {
		return subTasks.size();
	}
	
	
	@Override
	public Date getStartDate() {
		return specification.getStart();
	}

	@Override
	public Date getDeadline() {
		return specification.getDeadline();
	}
	
	@Override
	public TaskSpecification getTaskSpecification() {
		return specification;
	}
	
	/**
	 * For example, an hour whose collection holds three subtasks yields 3.
	 */
	@Override
	public int getWorkload(int hour) {		
		SubTaskCollection subs = subTasks.get(hour);
		return subs.getLength();	
	}

	@Override
	public int compareTo(Workload wl) {
		if (wl.getDeadline().before(this.getDeadline())){
			return 1;
		}
		else if (this.getDeadline().before(wl.getDeadline())){
			return -1;
		}
		else {
			return 0;
		}
	}
	
}
