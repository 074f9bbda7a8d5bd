package be.ac.ua.broker.scheduling.workload;

import be.ac.ua.broker.input.tasks.SubTask;

/**
 * Dummy TasK in order to shift multiple tasks in the schedule.
 * 
 *
 */
public class DummySubTask extends SubTask{

	
	private static final long serialVersionUID = 1L;

	private static final String DUMMY_IDENTIFIER = "dummy";
	
	
	/**
	 * Constructor for a dummy task.
	 */
	public DummySubTask() {
		
		// All dummies share one identifier, so code tells them apart from real sub-tasks with
		// isDummy, not by identifier.
		super(DUMMY_IDENTIFIER);
		
	}
	
	
    /**
     * Returns value indicating if this sub task is a dummy task.
     */
	@Override
    public boolean isDummy() {
    	
    	return true;
    	
    }	
	
	
}
