/*
 * Workload in which each hour of work is a single SubTask and every hour counts as one unit of
 * work. Its start date and deadline come from the specification, and workloads sort by deadline.
 */
package be.ac.ua.broker.input.tasks;

import be.ac.ua.broker.utils.DateUtility;

import java.util.Date;
import java.util.List;

/**
 * The most simple Workload implementation
 * where every hour represents a job of 1 hour
 *
 */
public class WorkloadWM1 implements Workload {


	private SubTaskCollection subTasks = new SubTaskCollection();
	private TaskSpecification specification;
	/**
	 * This stays null unless the three-argument constructor sets it; when set, getHoursTimeFrame
	 * uses it instead of the specification dates.
	 */
	private Integer hoursTimeframe = null;


	public WorkloadWM1( TaskSpecification spec, SubTaskCollection coll) {
		subTasks = coll;
		specification = spec;
	}
	
	
	public WorkloadWM1(TaskSpecification spec, List<SubTask> part, int hoursTimeFrame) {
		this.specification = spec;
		this.hoursTimeframe = hoursTimeFrame;
		subTasks = new SubTaskCollection(part);
	}


	public SubTaskCollection getTasks() {
		return subTasks;
	}


	/**
	 * If hoursTimeFrame not set, use specification to calculate this amount.
	 * @return hour frame
	 */
	public int getHoursTimeFrame() {
		if (hoursTimeframe != null) {
			return hoursTimeframe;
		} else {
			// Uses the specification's start date, which stays null until the task has been added
			// to a TaskCollection.
			return DateUtility.getNumberOfHoursBetween(specification.getStart(), specification.getDeadline());
		}
	}
	
	@Override
	public int getLength() {
		return subTasks.getLength();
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

	@Override
	public int getWorkload(int i) {
		return 1;
	}



	/**
	 * An earlier deadline sorts first: a workload due one hour sooner than the other compares as
	 * -1. Equal deadlines give 0.
	 */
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
