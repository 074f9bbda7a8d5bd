package be.ac.ua.broker.output.textual;

import be.ac.ua.broker.input.pricing.EC2Specifications;
import be.ac.ua.broker.input.pricing.InstanceSpecification;
import be.ac.ua.broker.input.tasks.SubTask;
import be.ac.ua.broker.scheduling.workload.ScheduledTaskCollection;
import be.ac.ua.broker.scheduling.workload.SchedulerResult;
import be.ac.ua.broker.scheduling.workload.SchedulerResultCollection;
import be.ac.ua.broker.utils.DateUtility;

import java.io.PrintStream;
import java.util.List;
import java.util.Set;

/**
 * Class for writing the scheduler result collection to the console.
 * 
 * Outputformat: <X:name:hour> = subtask with its task name and task hour
 * <0> = dummy subtask (idle)
 */
public class SchedulePrinter {

	private PrintStream out;

	/**
	 * Constructor of the textual output.
	 * 
	 * @param os The outputstream to write to
	 */
	public SchedulePrinter(PrintStream os) {
		out = os;
	}

	/**
	 * Print the calculated schedule.
	 * 
	 * @param results
	 */
	public void print(SchedulerResultCollection results) {

		out.println("@@@@@@@@@@@@@@@@@@@@@@");
		out.println("@ EC2BROKER SCHEDULE @");
		out.println("@@@@@@@@@@@@@@@@@@@@@@");
		out.println("\t Start=" + DateUtility.toTime(results.getStartDate()));
		out.println("\t End=" + DateUtility.toTime(results.getEndDate()));
		// Regions are printed in the key order of the region mapping. Regions missing from the
		// result get no header at all.
		Set<String> regions = EC2Specifications.getRegionMapping().keySet();
		for (String reg : regions) {
			List<SchedulerResult> schedules = results.get(reg);
			if (schedules != null) {
				out.println("============================");
				out.println("Region: " + reg);
				out.println("============================");
				for (SchedulerResult schedulerResult : schedules) {
					InstanceSpecification instSpec = schedulerResult.getInstanceSpecification();
					out.println("#############################################################");
					out.println("Instance: " + instSpec.getIdentifier());
					out.println("#############################################################");
					printSchedulerResult(schedulerResult);
				}
			}
		}
		out.flush();
		// This closes the stream passed to the constructor, so print can be used only once per
		// stream. When that stream is System.out, later console output is lost.
		out.close();
	}

	/**
	 * Print the scheduler result.
	 * 
	 * @param schedulerResult
	 */
	private void printSchedulerResult(SchedulerResult schedulerResult) {
		List<ScheduledTaskCollection> scheduledTaskColl = schedulerResult.getScheduledTaskCollections();
		// The counter numbers resources within one instance and restarts at 0 for each
		// SchedulerResult.
		int counter = 0;
		for (ScheduledTaskCollection scheduledTaskCollection : scheduledTaskColl) {
			String pricingModel = scheduledTaskCollection.getPricingModel();
			// Each resource takes one line, e.g. "<model> resource [0] <X:build:1><0><0>", where
			// <0> marks an idle hour.
			out.print(pricingModel + " resource " + "[" + counter + "] ");
			List<SubTask> subTask = scheduledTaskCollection.getSubTasks();
			for (SubTask sub : subTask) {
				printSubTask(sub);
			}
			out.print("\n");
			out.flush();
			counter++;
		}
	}

	/**
	 * 
	 * Print a subtask.
	 * 
	 * @param sub The subtask to be printed
	 */
	private void printSubTask(SubTask sub) {
		out.print("<");
		if (sub.isDummy()) {
			out.print("0");
			out.flush();
		} else {
			out.print("X:" + sub.getSpecification().getName() + ":" + sub.getTaskHour());
			out.flush();
		}
		out.print(">");
	}
}
