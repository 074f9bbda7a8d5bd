package be.ac.ua.broker.input.pricing;

import be.ac.ua.broker.utils.InstanceNotAvailableException;

import java.util.Date;

import org.apache.commons.math.stat.descriptive.DescriptiveStatistics;

/**
 * A central location where all pricing information is loaded and
 * accessed for any instance type, region and OS combination
 *
 */
public class PricingManager {

	/**
	 * Created at class load; the on-demand and reserved constructors parse their files at once, so
	 * a missing file raises ExceptionInInitializerError on first use of this class.
	 */
	private static EC2OnDemandPriceWatch ONDEMAND = new EC2OnDemandPriceWatch();
	/**
	 * Uses the default path unless another constructor already replaced the static path.
	 */
	private static EC2ReservedPriceWatch RESERVED = new EC2ReservedPriceWatch();
	private static EC2SpotPriceWatch SPOT = new EC2SpotPriceWatch();

	/**
	 * Reparses every input and clears the on-demand and reserved caches; spot reloads from its
	 * static path.
	 */
	public static void setup() {
		ONDEMAND.update();
		RESERVED.update();
		SPOT.update();
	}

	/**
	 * @param inst a valid specification of an instance
	 * @return the on-demand price for those parameters
	 * @throws InstanceNotAvailableException may be thrown when the on-demand parameters do not have a match
	 */
	public static OnDemandPrice getOnDemandPrice(InstanceSpecification inst) throws InstanceNotAvailableException {
		// Cached per identifier inside the watch, so repeated calls return the same object until
		// setup runs.
		return ONDEMAND.getPrice(inst);
	}

	/**
	 * @param inst a valid specification of an instance
	 * @return the reserved price for those parameters
	 * @throws InstanceNotAvailableException may be thrown when the reserved parameters do not have a match
	 */
	public static ReservedPrice getReservedPrice(InstanceSpecification inst) throws InstanceNotAvailableException {
		// Needs both the hourly OS column and the "Fixed" column for the instance, or this throws.
		return RESERVED.getPrice(inst);
	}

	/**
	 * @param inst a valid specification of an instance
	 * @param timestamp the date of the price
	 * @return the spot price that was set at the specified date for the instance
	 * @throws InstanceNotAvailableException may be thrown when the spot parameters do not have a match
	 */
	public static SpotPrice getSpotPrice(InstanceSpecification inst, Date timestamp) throws InstanceNotAvailableException {
		// Delegates to the spot watch, which builds a new SpotPrice on every call.
		return SPOT.getPrice(inst, timestamp);
	}

	/**
	 * Obtain statistical information about the spot prices over a period of time
	 *
	 * The following information may be derived from the returned object:
	 * - the mean, max and min of the collected spot prices over the given time span
	 * - some indication of the error and unpredictability of the data collected
	 *
	 * @param inst a valid specification of an instance
	 * @param start the starting date associated with the intended experiment
	 * @param end the end date associated with the intended experiment
	 * @return an object with statistical information about the spot prices
	 * @throws InstanceNotAvailableException when the spot parameters do not have a match
	 */
	public static DescriptiveStatistics getStatisticsSpotPrice(InstanceSpecification inst, Date start, Date end) throws InstanceNotAvailableException {
		return SPOT.getStatisticsSpotPrice(inst, start, end);
	}

	/**
	 * Obtain the tipping point of all spot prices in a certain time frame
	 *
	 * During a certain time frame, the spot price is monitored. The spot price is given a value of 1 hour
	 * of occurrence for every hour we have a spot price in that range.
	 *
	 * We sort all entries based on this value. When skipping N = numberToSkip values, denoting the first N hours,
	 * we may return the entry for (N+1) hours. This signifies the highest price allowed when having spent N hours.
	 * This results in the starting offset: the maximum possible price when starting the time frame.
	 *
	 *
	 * @param inst a valid specification of an instance
	 * @param start the starting date associated with the intended experiment
	 * @param end the end date associated with the intended experiment
	 * @param numberToSkip the number of entries to bypass, ie. the number of hours to pay for
	 * @throws InstanceNotAvailableException may be thrown when the spot parameters do not have a match
	 * @return the spot price that is the (n+1)th highest in the range when the first skipping calculations are ignored
	 */
	public static SpotPrice getTippingPointSpotPrice(InstanceSpecification inst, Date start, Date end, int numberToSkip) throws InstanceNotAvailableException {
		// Delegates unchanged; numberToSkip is the count of hours passed to the spot watch.
		return SPOT.getTippingPointSpotPrice(inst, start, end, numberToSkip);
	}
}
