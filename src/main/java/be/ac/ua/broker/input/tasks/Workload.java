/*
 * Common view of a task's hourly work; the implementations order workloads by deadline.
 */
package be.ac.ua.broker.input.tasks;

import java.util.Date;

public interface Workload extends Comparable<Workload> {

	public int getLength();

	public Date getStartDate();

	public Date getDeadline();

	public TaskSpecification getTaskSpecification();

	public int getWorkload(int hour);
	
}
