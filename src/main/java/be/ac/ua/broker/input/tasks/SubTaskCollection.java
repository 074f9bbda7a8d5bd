package be.ac.ua.broker.input.tasks;

import java.util.ArrayList;
import java.util.List;

/**
 * A collection representing all tasks that start at a certain point
 *
 */
public class SubTaskCollection {

	private List<SubTask> subTasks = new ArrayList<SubTask>();
	
	/**
	 * Default constructor
	 */
	public SubTaskCollection() {
		
	}


	/**
	 * The given list is used as is, so later changes through either reference are seen by both.
	 */
	public SubTaskCollection(List<SubTask> tasks) {
		this.subTasks = tasks;
	}
	
	/**
	 * Builds up list of subtasks for this particular task spec.
	 * @param length the length of the task
	 * @param spec the task specification.
	 */
	public SubTaskCollection(long length, TaskSpecification spec) {
		// Creates one SubTask per hour, numbered 0 to length-1.
		for (int i=0; i<length; i++) {
			addTaskHour(new SubTask(i, spec));
		}
	}
	
	public void addTaskHour(SubTask sub) {
		subTasks.add(sub);
	}
	
	public SubTask getTask(int i) {		
		if (i<=getLength()) {
			return subTasks.get(i);
		} else {
			throw new IndexOutOfBoundsException();
		}
	}

	public int getLength() {
		return subTasks.size();
	}


	public List<SubTask> getWorkload() {
		return subTasks;
	}

	
}
