/*
 * Builds the shared inputs for the tests: workload model 1 tasks whose deadlines are counted in
 * hours from one fixed START, task collections anchored at START, and schedules. The schedule
 * helper passes a collection through RegionAllocator, schedules each allocated region, and merges
 * the results into one collection running from START to the latest deadline. The reading helpers
 * flatten one region's results into its scheduled task collections and reduce a collection to its
 * task hours. Every date is derived from START, so tests can compare scheduler dates with
 * hoursAfterStart.
 */
package be.ac.ua.broker;

import be.ac.ua.broker.input.pricing.InstanceSpecification;
import be.ac.ua.broker.input.tasks.SubTask;
import be.ac.ua.broker.input.tasks.SubTaskCollection;
import be.ac.ua.broker.input.tasks.Task;
import be.ac.ua.broker.input.tasks.TaskCollection;
import be.ac.ua.broker.input.tasks.TaskSpecification;
import be.ac.ua.broker.input.tasks.WorkloadWM1;
import be.ac.ua.broker.scheduling.region.RegionAllocator;
import be.ac.ua.broker.scheduling.region.RegionWorkloadCollection;
import be.ac.ua.broker.scheduling.workload.ScheduledTaskCollection;
import be.ac.ua.broker.scheduling.workload.SchedulerResult;
import be.ac.ua.broker.scheduling.workload.SchedulerResultCollection;
import be.ac.ua.broker.utils.DateUtility;
import be.ac.ua.broker.utils.InvalidInputException;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Builds tasks and schedules for the tests, the way EC2Broker joins the classes.
 */
public class Fixtures {

	public static final Date START = DateUtility.toDate("2010-04-04 00:00");

	public static Date hoursAfterStart(int hours) {
		// Offsets are whole hours, so 24 gives the instant one day after START.
		return new Date(START.getTime() + hours * DateUtility.HOURINMILLISECONDS);
	}

	/**
	 * A workload model 1 task of length hours, due deadlineHours after START; region may be null.
	 */
	public static Task wm1Task(String name, String instance, String os, String region, int length, int deadlineHours,
			boolean spot) throws InvalidInputException {
		// A null region selects the constructor without a region, so the task carries no region of
		// its own.
		InstanceSpecification inst = region == null ? new InstanceSpecification(instance, os)
				: new InstanceSpecification(instance, os, region);
		TaskSpecification spec = new TaskSpecification(name, name + " description", inst, hoursAfterStart(deadlineHours), spot);
		// The same specification goes to the task, its workload and its sub-task collection, which
		// holds length task hours.
		return new Task(spec, new WorkloadWM1(spec, new SubTaskCollection(length, spec)));
	}

	public static TaskCollection collection(Task... tasks) {
		TaskCollection coll = new TaskCollection(START);
		for (Task task : tasks) {
			coll.addTask(task);
		}
		return coll;
	}

	/**
	 * Places the tasks in regions and schedules each region, as EC2Broker does.
	 */
	public static SchedulerResultCollection schedule(TaskCollection coll, boolean wm1, String version)
			throws InvalidInputException {
		// The result collection spans START to the latest deadline of coll, so coll must already
		// hold every task when this is called.
		SchedulerResultCollection results = new SchedulerResultCollection(START, coll.getLatestDeadline());
		for (RegionWorkloadCollection region : new RegionAllocator(coll).allocateRegions()) {
			// Each region is scheduled on its own with the same workload model flag and version
			// string, and its results are merged into one collection.
			results.addAll(region.schedule(wm1, version));
		}
		return results;
	}

	public static List<ScheduledTaskCollection> collections(SchedulerResultCollection results, String region) {
		List<ScheduledTaskCollection> colls = new ArrayList<ScheduledTaskCollection>();
		// A region without results yields an empty list instead of failing in the loop.
		if (results.get(region) != null) {
			for (SchedulerResult result : results.get(region)) {
				colls.addAll(result.getScheduledTaskCollections());
			}
		}
		return colls;
	}

	/**
	 * @return the task hours (no dummies) of the collection
	 */
	public static List<SubTask> taskHours(ScheduledTaskCollection coll) {
		List<SubTask> hours = new ArrayList<SubTask>();
		for (SubTask sub : coll.getSubTasks()) {
			// Dummy sub-tasks are dropped, so callers count and compare only hours that belong to
			// a task.
			if (!sub.isDummy()) {
				hours.add(sub);
			}
		}
		return hours;
	}
}
