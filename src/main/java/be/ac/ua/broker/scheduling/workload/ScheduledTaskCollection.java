package be.ac.ua.broker.scheduling.workload;

import be.ac.ua.broker.input.pricing.Price;
import be.ac.ua.broker.input.tasks.SubTask;
import be.ac.ua.broker.utils.DateUtility;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Collection of sub-tasks, that will be executed on a machine of the scheduled instance type.
 * 
 *
 */
public class ScheduledTaskCollection{

	/**
	 * A sub-task's index is its hour offset from the collection start. Dummies hold positions so
	 * these offsets stay aligned.
	 */
	private List<SubTask> subTasks;
	private String pricingModel;

	/**
	 * Constructor.
	 */
	public ScheduledTaskCollection(){
		
		subTasks = new ArrayList<SubTask>();
		
	}	
	
	
	/**
	 * Returns the list of sub-tasks of this schedule.
	 * 
	 * @return	sub-task list
	 */
	public List<SubTask> getSubTasks() {
		
		return subTasks;
	}

	
	/**
	 * Method to add a subtask to this collection of tasks.
	 * @param subT		the sub-task to add
	 */
	public void add(SubTask subT){
		
		subTasks.add(subT);
	}
	
	
	/**
	 * Method to merge a schedule with another by appending its sub-tasks.
	 * 
	 * @param newPart	the added scheduled collection of tasks
	 */
	public void merge(ScheduledTaskCollection newPart){
		
		// Appends in order, so the added sub-tasks take the hours after this collection's last
		// one. The sub-task objects become shared by both collections.
		subTasks.addAll(newPart.getSubTasks());
		
	}
	
	
	/**
	 * Returns the number of sub-tasks in this list.
	 * 
	 * @return	number of sub-tasks
	 */
	public int getNumberOfSubTasks(){
		
		return subTasks.size();
	}
	
	
	/**
	 * Method to add a given amount of dummy at the end to the schedule.
	 */
	public void postFill(int postFillAmount){
		
		// A zero or negative amount adds nothing.
		for(int i = 0; i < postFillAmount;i++){
			
			subTasks.add(new DummySubTask());
			
		}
		
	}
	
	
	/**
	 * Method to add a given amount of dummy at the beginning to the schedule.
	 */
	public void preFill(int preFillAmount){
		
		for(int i = 0; i < preFillAmount;i++){
			
			// Each insert at index 0 moves every existing sub-task one hour later. For example,
			// preFill(2) on [a, b] gives [dummy, dummy, a, b].
			subTasks.add(0,new DummySubTask());
			
		}
		
	}
	
	
	/**
	 * Returns the collection with the spot-enabled tasks 
	 * and filled up in positions for non-spot enabled tasks. 
	 * 
	 * @return	the schedule for the spot-enabled tasks
	 */
	public ScheduledTaskCollection getSpotEnabledSubTasks(){
		
		ScheduledTaskCollection coll = new ScheduledTaskCollection();
		
		for(SubTask subTask : subTasks){
			
			if(subTask.isSpotEnabled()){
				
				coll.add(subTask);
				
			}
			else{
				
				// A dummy keeps the slot, so the result has the same length and hour positions as
				// this collection. For example, [spot, nonSpot] becomes [spot, dummy].
				coll.add(new DummySubTask());
				
			}
		}
		
		return coll;
	}
	
	
	/**
	 * Returns the collection with the non spot-enabled tasks 
	 * and filled up in positions for spot-enabled tasks. 
	 * 
	 * @return	the schedule for the non spot-enabled tasks
	 */
	public ScheduledTaskCollection getNonSpotEnabledSubTasks(){
		
		ScheduledTaskCollection coll = new ScheduledTaskCollection();
		
		for(SubTask subTask : subTasks){
			
			if(!subTask.isSpotEnabled()){
				
				coll.add(subTask);
				
			}
			else{
				
				// Mirrors the spot split: [spot, nonSpot] becomes [dummy, nonSpot].
				coll.add(new DummySubTask());
				
			}
		}
		
		return coll;
	}


	/**
	 * Returns the information of this collection if there are ONLY 
	 * spot-enabled sub-tasks in this scheduled collection (dummies not considered).
	 * 
	 * @return	{@code true} if only spot-enabled sub-tasks are present 
	 * 			in this schedule collection, {@code false} otherwise
	 */
	public boolean onlySpotEnabledSubTasks() {

		// An empty or all-dummy collection returns true.
		boolean onlySpotEnabled = true;
		for(SubTask subTask : subTasks){
					
			if(subTask.isDummy()){
				
				continue; //if only dummy in positions that's not a problem
				
			}
			else if(!subTask.isSpotEnabled()){
								
				onlySpotEnabled = false;
				
			}				
		}
		return onlySpotEnabled;
	}
	
	
	/**
	 * Returns the information of this collection if there are ONLY 
	 * non spot-enabled tasks in this scheduled collection (dummies not considered).
	 * 
	 * @return	{@code true} if only non spot-enabled sub-tasks are present 
	 * 			in this schedule collection, {@code false} otherwise
	 */
	public boolean onlyNonSpotEnabledTasks() {

		// An empty or all-dummy collection returns true here as well, so both checks can be true
		// at once.
		boolean onlyNonSpotEnabled = true;
		for(SubTask subTask : subTasks){
			
			if(subTask.isDummy()){
				
				continue; //if only dummy in positions that's not a problem
				
			}
			if(subTask.isSpotEnabled()){
				
				onlyNonSpotEnabled = false; //any spot-allowed sub-task is a problem
				
			}			
		}
		return onlyNonSpotEnabled;
	}
	
	
	/**
	 * Returns the pricing model identifier that was used to come to this (cost) schedule.
	 * 
	 * @return	the pricing model identifier
	 */
	public String getPricingModel() {
		
		return pricingModel;		
	}


	/**
	 * Sets the pricing model identifier for this collection.
	 * 
	 * @param model	the pricing model identifier
	 */
	public void setPricingModel(String model) {
		
		pricingModel = model;		
		
	}


	/**
	 * Returns the number of task hours that are in this schedule 
	 * (excluding post/pre fills).
	 * 
	 * @return	the number of task hours
	 */
	public int getNumberOfTaskHours() {
		
		// Each non-dummy sub-task counts as one hour, so this is at most getNumberOfSubTasks().
		int nrOfHours = 0;
		for(SubTask subTask : subTasks){
			
			if(!subTask.isDummy()){
				
				nrOfHours++; //ignore dummy tasks
				
			}					
		}
		return nrOfHours;
	}


	/**
	 * Method to update the price attribute of the sub-tasks.
	 * @param price		the price to store in the tasks
	 */		
	public void setPricesSubTasks(Price price) {
		
		for(SubTask subTask : subTasks){
			
			if(!subTask.isDummy()){
				
				// Dummies keep whatever price they had.
				subTask.setPrice(price); //ignore dummy tasks
				
			}					
		}		
	}


	/**
	 * Method to update timestamps of this collection.
	 * @param start   start date of the tasks present
	 */
	public void fillInTimeStampsSubTasks(Date start) {
		
		// The hour is taken from the list position, including dummies. With start at 10:00 and [a,
		// dummy, b], a gets 10:00-11:00 and b gets 12:00-13:00.
		int hoursToAdd = 0;
		for(SubTask subTask : subTasks){
			
			if(!subTask.isDummy()){
				
				Date startDate = new Date(start.getTime()+(hoursToAdd*DateUtility.HOURINMILLISECONDS));
				Date endDate = new Date(start.getTime()+((hoursToAdd+1)*DateUtility.HOURINMILLISECONDS));
				subTask.setTimePeriod(startDate, endDate);				

			}
			
			//if taskFound, we will set stamps from start until end
			//otherwise hours added evenly, regardless dummy tasks
			//in order to maintain reference with a region map
			hoursToAdd++;								
		}				
	}	



}
