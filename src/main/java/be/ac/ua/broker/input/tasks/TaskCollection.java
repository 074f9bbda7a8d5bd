/*
 * Holds the tasks of one scheduling run. Each added task is stamped with the collection's start
 * date, so all tasks share one start.
 */
package be.ac.ua.broker.input.tasks;

import be.ac.ua.broker.utils.DateUtility;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TaskCollection {

	private List<Task>  tasks = new ArrayList<Task>();
	private Date startDate;
	
	public TaskCollection(Date start) {
		this.startDate = start;
	}
	
	public void addTask(Task task) {
		
		if (task != null) {
			task.setStartDate(startDate);	
			tasks.add(task);
		}
	}
	
	public List<Task> getTasks() {
		return this.tasks;
	}

	public Date getStartDate() {
		return startDate;
	}
	
	/**
	 * Returns the latest deadline among the tasks. If the list is empty, or no deadline is after
	 * it, the fixed floor value is returned.
	 */
	public Date getLatestDeadline() {
		Date d = DateUtility.toDate("2000-01-01 00:00");
		
		for (Task t : tasks) {
			Date deadline = t.getTaskSpecification().getDeadline();
			if (deadline.after(d)) {
				d = deadline;
			}
		}
		
		return d;
	}
	
}
