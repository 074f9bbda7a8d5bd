package be.ac.ua.broker.allocation.spot;

import be.ac.ua.broker.allocation.AllocatorOptions;
import be.ac.ua.broker.allocation.spot.model.SpotModel;
import be.ac.ua.broker.input.pricing.InstanceSpecification;
import be.ac.ua.broker.input.pricing.PricingManager;
import be.ac.ua.broker.input.pricing.SpotPrice;
import be.ac.ua.broker.input.tasks.SubTask;
import be.ac.ua.broker.scheduling.workload.ScheduledTaskCollection;
import be.ac.ua.broker.scheduling.workload.SchedulerResult;
import be.ac.ua.broker.utils.DateUtility;
import be.ac.ua.broker.utils.InputVerifier;
import be.ac.ua.broker.utils.InstanceNotAvailableException;
import be.ac.ua.broker.utils.InvalidInputException;

import java.util.Date;

public class SpotAllocator {
	
	//if iswlm1 = true -> the subtasks are placed in time by skipping the hours with a too high spot price
	//if iswlm1 = false -> wlm2, the spot prices at the subtask start dates are used immediately 
	private boolean isWLM1 = false;
	/**
	 * Together with endDate this gives the hour budget and the origin for placing subtasks in
	 * time.
	 */
	private Date startDate = null;
	private Date endDate = null;
	
	
	public SpotAllocator(SchedulerResult schedulerResult, boolean useWorkloadModel1, Date start, Date end) {
		isWLM1 = useWorkloadModel1;
		startDate = start;
		endDate = end;
	}
	
	/**
	 * Sets the spot prices of the non-dummy subtasks of the collection.
	 * The skip price comes from the spot model for the spotenabled version
	 * and from the tipping point spot price otherwise.
	 */
	public ScheduledTaskCollection determinePrices(String version, ScheduledTaskCollection scheduledTaskCollection) throws InstanceNotAvailableException, InvalidInputException {
		InputVerifier.allocationVersionExists(version);

		//the number of hours that may be skipped follows from the available hours and the subtask hours
		int hoursavailable = DateUtility.getNumberOfHoursBetween(startDate, endDate);
		int subtaskavailable = scheduledTaskCollection.getNumberOfTaskHours();
		// This is the slack for the whole collection. For example, 720 available hours and 500
		// subtask hours allow at most 220 skipped hours over all subtasks.
		int numberToSkip = hoursavailable - subtaskavailable;
		
		InstanceSpecification spec = null;
		// The specification comes from the last non-dummy subtask; if all are dummies, the
		// collection is returned unchanged.
		for(SubTask s:scheduledTaskCollection.getSubTasks()){
			if(!s.isDummy())
				spec = s.getSpecification().getInstanceSpecification();
		}
		
		if(spec != null){
			SpotModel decisionModel = new SpotModel(); 
			
			SpotPrice skipPrice;
			if(version.equals(AllocatorOptions.SPOT)){
				// Any exception from the simulation falls back to the tipping point price, the
				// same price optimalspot uses.
				try {
					skipPrice = decisionModel.executeSimulation(spec,subtaskavailable, hoursavailable);
				} catch (Exception e) {
					//revert to spot optimal
					skipPrice = PricingManager.getTippingPointSpotPrice(spec,startDate, endDate, numberToSkip);
				}
			}else{
				skipPrice = PricingManager.getTippingPointSpotPrice(spec,startDate, endDate, numberToSkip);
			}
			
			//counter of the hours skipped so far over all subtasks
			int skipped = 0;
			
			//for each subtask calculate the number of skipped hours
			if(isWLM1){
				int hoursToAdd = 0;
				for(SubTask subTask:scheduledTaskCollection.getSubTasks()){
					if(!subTask.isDummy()){
						// Each subtask is placed hoursToAdd hours after startDate, so subtasks
						// keep their order and never share an hour.
						Date start = new Date(startDate.getTime()+hoursToAdd*DateUtility.HOURINMILLISECONDS);
						SpotPrice spotPrice = PricingManager.getSpotPrice(subTask.getSpecification().getInstanceSpecification(), start);
						//skip hours while the spot price is above the skip price and skip hours are left
						while(spotPrice.getHourlyPrice() > skipPrice.getHourlyPrice() && skipped < numberToSkip){
							skipped++;
							hoursToAdd++;
							start = new Date(startDate.getTime()+hoursToAdd*DateUtility.HOURINMILLISECONDS);
							spotPrice = PricingManager.getSpotPrice(subTask.getSpecification().getInstanceSpecification(), start);
						}
						// Each subtask covers exactly one hour.
						Date end = new Date(startDate.getTime()+(hoursToAdd+1)*DateUtility.HOURINMILLISECONDS);
						subTask.setTimePeriod(start, end);
						subTask.setPrice(spotPrice);
					}
					// Dummy subtasks also take an hour slot, but they are not priced or moved.
					hoursToAdd++;
				}
				// The same collection is changed in place and returned.
				return scheduledTaskCollection;
			}else{
				//use the spot price at the start date of each subtask
				for(SubTask subTask:scheduledTaskCollection.getSubTasks()){
					if(!subTask.isDummy()){
						// This relies on the start dates filled in by fillInTimeStampsSubTasks in
						// Allocator.
						SpotPrice spotPrice = PricingManager.getSpotPrice(subTask.getSpecification().getInstanceSpecification(), subTask.getStartDate());
						subTask.setPrice(spotPrice);
					}
				}
				return scheduledTaskCollection;
			}
		}else{
			return scheduledTaskCollection;
		}	
	}
}
