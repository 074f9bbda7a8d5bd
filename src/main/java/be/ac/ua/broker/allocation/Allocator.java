/*
 * Prices every scheduled task collection of a scheduler result set. allocate walks the regions
 * known to EC2Specifications. For each SchedulerResult, handleInstanceResourceAllocations fetches
 * the reserved price, the on-demand price and the reserved/on-demand tipping point once per
 * instance type, then routes each collection by version: on-demand only, reserved-or-on-demand by
 * tipping point, or spot handling. Spot handling can split one collection into a spot part and an
 * on-demand part. Collections are changed in place and placed into a new SchedulerResult.
 */
package be.ac.ua.broker.allocation;

import be.ac.ua.broker.allocation.reserved.TippingPointCalculator;
import be.ac.ua.broker.allocation.spot.SpotAllocator;
import be.ac.ua.broker.input.pricing.EC2Constants;
import be.ac.ua.broker.input.pricing.EC2Specifications;
import be.ac.ua.broker.input.pricing.OnDemandPrice;
import be.ac.ua.broker.input.pricing.PricingManager;
import be.ac.ua.broker.input.pricing.ReservedPrice;
import be.ac.ua.broker.scheduling.workload.ScheduledTaskCollection;
import be.ac.ua.broker.scheduling.workload.SchedulerResult;
import be.ac.ua.broker.scheduling.workload.SchedulerResultCollection;
import be.ac.ua.broker.utils.InputVerifier;
import be.ac.ua.broker.utils.InstanceNotAvailableException;
import be.ac.ua.broker.utils.InvalidInputException;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * Assigns a pricing model (on-demand, reserved or spot) and prices to every
 * scheduled task collection, depending on the chosen version:
 * 
 * 		1) onlyondemand -> on demand
 * 		2) reserved -> reserved or on demand, based on the tipping point
 * 		3) spotenabled / optimalspot -> spot, reserved or on demand
 */
public class Allocator {
			
	/**
	 * Passed to every SpotAllocator built here; true makes spot pricing shift subtasks past hours
	 * whose spot price is too high.
	 */
	private boolean useWorkloadModel1 = false;
	
	
	public Allocator(boolean useWorkloadModel1){
		this.useWorkloadModel1 = useWorkloadModel1;
		
	}
	
	/**
	 * The version is checked before any pricing, so an unknown version throws
	 * InvalidInputException and nothing is changed. The returned collection keeps the input's
	 * start and end dates.
	 */
	public SchedulerResultCollection allocate(String version,SchedulerResultCollection results) throws InstanceNotAvailableException, InvalidInputException{
		InputVerifier.allocationVersionExists(version);
		
		SchedulerResultCollection returnResults = new SchedulerResultCollection(results.getStartDate(),results.getEndDate());
		// Only regions that are keys of the region mapping are visited, so results stored under
		// any other key are left out of the output.
		Set<String> regions = EC2Specifications.getRegionMapping().keySet() ;

		for(String reg: regions){
	
			List<SchedulerResult> regResults = results.get(reg);
			// A region with no scheduled results gives null here and is skipped.
			if(regResults != null){
				for(SchedulerResult schedulerResult: regResults){
					returnResults.add(handleInstanceResourceAllocations(version,schedulerResult,results.getStartDate(),results.getEndDate()));
				}
			}
		}
				
		return returnResults;
	}
	
	private SchedulerResult handleInstanceResourceAllocations(String version, SchedulerResult schedulerResult,Date start,Date end) throws InstanceNotAvailableException, InvalidInputException {
	
		// Built for every instance result, even for versions that never reach spot pricing.
		SpotAllocator spotAllocator = new SpotAllocator(schedulerResult,useWorkloadModel1, start, end); 
		ReservedPrice reserved = PricingManager.getReservedPrice(schedulerResult.getInstanceSpecification());
		OnDemandPrice onDemand = PricingManager.getOnDemandPrice(schedulerResult.getInstanceSpecification());
		SchedulerResult returnResult = new SchedulerResult(schedulerResult.getInstanceSpecification());
		// One threshold per instance type, shared by all of this result's collections.
		long tippingPointResOnD = TippingPointCalculator.determineThresholdReservedOnDemand(schedulerResult.getInstanceSpecification());
		List<ScheduledTaskCollection> resources = schedulerResult.getScheduledTaskCollections();
		for(ScheduledTaskCollection scheduledTaskCollection: resources){
			
			// Subtask timestamps are filled from the period start before pricing, because the spot
			// path reads each subtask's start date to look up its spot price.
			scheduledTaskCollection.fillInTimeStampsSubTasks(start);
			
			if(version.equals(AllocatorOptions.ALLONDEMAND)){
				returnResult.addScheduledTaskCollection(handleOnDemandAllocation( onDemand, scheduledTaskCollection));	
			}else if(version.equals(AllocatorOptions.NOSPOT)){
				returnResult.addScheduledTaskCollection(handleReservedAllocation( reserved, onDemand, tippingPointResOnD,scheduledTaskCollection));
			}else{
				List<ScheduledTaskCollection> spotCollections = handleSpotAllocation( version, schedulerResult, start, end, spotAllocator, reserved,
						onDemand, tippingPointResOnD, scheduledTaskCollection);
				for(ScheduledTaskCollection resultCollection:spotCollections){
					returnResult.addScheduledTaskCollection(resultCollection);
				}
			}	
		}
		return returnResult;
	}

	private ScheduledTaskCollection handleOnDemandAllocation( OnDemandPrice onDemand, ScheduledTaskCollection scheduledTaskCollection) {
		scheduledTaskCollection.setPricingModel(EC2Constants.ONDEMAND);
		scheduledTaskCollection.setPricesSubTasks(onDemand);
		return scheduledTaskCollection;
	}

	/**
	 * Reserved wins when the task hours reach the threshold, and a tie also goes to reserved. Each
	 * hour carries the hourly reserved rate plus an equal share of the fixed fee. For example, a
	 * fixed fee of 100 over 2000 task hours adds 0.05 per hour.
	 */
	private ScheduledTaskCollection handleReservedAllocation( ReservedPrice reserved, OnDemandPrice onDemand, long tippingPointResOnD, ScheduledTaskCollection scheduledTaskCollection) {
		int taskHours = scheduledTaskCollection.getNumberOfTaskHours();
		if(taskHours >= tippingPointResOnD){
			scheduledTaskCollection.setPricingModel(EC2Constants.RESERVED);
			
			ReservedPrice reservedPrice = new ReservedPrice(reserved.getHourlyPrice(),reserved.getFixedPrice()/taskHours);
			scheduledTaskCollection.setPricesSubTasks(reservedPrice);
		}else{
			//on demand 
			scheduledTaskCollection.setPricingModel(EC2Constants.ONDEMAND);
			scheduledTaskCollection.setPricesSubTasks(onDemand);
		}
		return  scheduledTaskCollection;
	}

	private List<ScheduledTaskCollection> handleSpotAllocation(String version, SchedulerResult schedulerResult, Date start, Date end, SpotAllocator spotAllocator, ReservedPrice reserved,
			OnDemandPrice onDemand, long tippingPointResOnD, ScheduledTaskCollection scheduledTaskCollection) throws InstanceNotAvailableException, InvalidInputException {
		
		List<ScheduledTaskCollection> returnList = new ArrayList<ScheduledTaskCollection>();
		
		//CASE 1: all subtasks are spot enabled 
		if(scheduledTaskCollection.onlySpotEnabledSubTasks()){
			// determinePrices prices the collection's subtasks in place and returns the same
			// collection.
			ScheduledTaskCollection spotEnabledColl = spotAllocator.determinePrices(version,scheduledTaskCollection);
			spotEnabledColl.setPricingModel(EC2Constants.SPOT);
			returnList.add(spotEnabledColl);
			
		//CASE 2: none of the subtasks are spot enabled 
		}else if(scheduledTaskCollection.onlyNonSpotEnabledTasks()){
			returnList.add(handleReservedAllocation( reserved, onDemand, tippingPointResOnD,scheduledTaskCollection));
			
		//CASE 3: mixed -> reserved for all, or spot for the spot enabled and on demand for the rest
		}else{
			
			// The collection is split so the spot-enabled and non-spot-enabled task hours can be
			// weighed separately.
			ScheduledTaskCollection spotEn = scheduledTaskCollection.getSpotEnabledSubTasks();
			ScheduledTaskCollection nonSpotEn =  scheduledTaskCollection.getNonSpotEnabledSubTasks();
			
			int nrSpotEnabledTasks = spotEn.getNumberOfTaskHours();
			int nrNonSpotEnabledTasks = nonSpotEn.getNumberOfTaskHours();
			
			// Reserved is chosen when its full cost, the hourly rate for all hours plus the fixed
			// fee, is at most the cost of on-demand for the non-spot hours plus the mean spot
			// price for the spot hours.
			if(TippingPointCalculator.determineReservedvsSpot(schedulerResult.getInstanceSpecification(),nrSpotEnabledTasks,nrNonSpotEnabledTasks,start, end)){
				scheduledTaskCollection.setPricingModel(EC2Constants.RESERVED);
				// In the reserved branch the whole unsplit collection is priced, so the fixed fee
				// is spread over spot and non-spot hours together.
				int nrTaskHours = scheduledTaskCollection.getNumberOfTaskHours();
				ReservedPrice reservedPrice = new ReservedPrice(reserved.getHourlyPrice(),reserved.getFixedPrice()/nrTaskHours);
				scheduledTaskCollection.setPricesSubTasks(reservedPrice);
				returnList.add(scheduledTaskCollection);
			}else{
				ScheduledTaskCollection spotEnabledColl = spotAllocator.determinePrices(version,spotEn);
				spotEnabledColl.setPricingModel(EC2Constants.SPOT);
				returnList.add(spotEnabledColl);
				// The spot branch returns two collections, one for spot and one for on-demand, in
				// place of the original one.
				returnList.add(handleOnDemandAllocation( onDemand, nonSpotEn));
			}
		}
		return returnList;
	}
	
}
