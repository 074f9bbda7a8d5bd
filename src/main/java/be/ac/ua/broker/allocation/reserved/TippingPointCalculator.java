/*
 * Computes the break-even points used to choose a pricing model.
 * determineThresholdReservedOnDemand gives the number of hours at which the reserved fixed fee is
 * paid back by the lower hourly rate. determineReservedvsSpot compares the cost of reserving all
 * hours with running spot-enabled hours at the mean spot price and the others on demand.
 */
package be.ac.ua.broker.allocation.reserved;

import be.ac.ua.broker.input.pricing.InstanceSpecification;
import be.ac.ua.broker.input.pricing.PricingManager;
import be.ac.ua.broker.input.pricing.ReservedPrice;
import be.ac.ua.broker.utils.InstanceNotAvailableException;

import java.util.Date;

import org.apache.commons.math.stat.descriptive.DescriptiveStatistics;

public class TippingPointCalculator {
	
	
	public static long determineThresholdReservedOnDemand(InstanceSpecification inst) throws InstanceNotAvailableException {
		
		long threshold = 0l;
		ReservedPrice reservedPriceObj = PricingManager.getReservedPrice(inst);
		double reservedPrice = reservedPriceObj.getHourlyPrice();
		double reservedFixed = reservedPriceObj.getFixedPrice();
		
		double ondemandPrice = PricingManager.getOnDemandPrice(inst).getHourlyPrice();

		// The fee is divided by the hourly saving and rounded up. For example, fee 100, on-demand
		// 0.10 and reserved 0.04 give 100/0.06 = 1666.67, which becomes 1667 hours.
		threshold = Math.round(Math.ceil(reservedFixed/(ondemandPrice - reservedPrice)));
		
		return threshold;
	}

	public static boolean determineReservedvsSpot(InstanceSpecification inst, int nrSpotEnabledSubtasks, int nrNonSpotEnabledSubtasks, Date start, Date end) throws InstanceNotAvailableException {
		boolean useReserved = false;
		ReservedPrice reservedPriceObj = PricingManager.getReservedPrice(inst);
		double reservedPrice = reservedPriceObj.getHourlyPrice();
		double reservedFixed = reservedPriceObj.getFixedPrice();
		
		double ondemandPrice = PricingManager.getOnDemandPrice(inst).getHourlyPrice();

		// Example: with 10 spot hours, 5 other hours, reserved 0.04 and fee 1, the result is 15 ×
		// 0.04 + 1 = 1.6.
		double leftEq = (nrSpotEnabledSubtasks+nrNonSpotEnabledSubtasks)*reservedPrice + reservedFixed;
		
		DescriptiveStatistics statistics = PricingManager.getStatisticsSpotPrice(inst, start, end);
		
		// Continuing the example with on-demand 0.10 and a mean spot price of 0.03, the result is
		// 0.5 + 0.3 = 0.8. Since 1.6 is greater than 0.8, spot is chosen.
		double rightEq = nrNonSpotEnabledSubtasks*ondemandPrice+ nrSpotEnabledSubtasks*statistics.getMean();
		
		// When both costs are equal, reserved is chosen.
		useReserved = leftEq <= rightEq;
		
		return useReserved;
	}
	
	
	

}
