package be.ac.ua.broker.input.pricing;

import be.ac.ua.broker.utils.InstanceNotAvailableException;

import java.util.Date;

import org.apache.commons.math.stat.descriptive.DescriptiveStatistics;

/**
 * A simple class to quickly retrieve the price of an index in the CSV file
 *
 * Supports filtering
 *
 */
public class EC2SpotPriceWatch implements PriceWatch {

	/**
	 * Static, so a path given to any constructor also applies to every later update on every
	 * instance.
	 */
	public static String SPOT_INPUT = "input/pricing/spot/";
	private SpotCSVHandler handler = null;

	public EC2SpotPriceWatch() {
		// Unlike the on-demand and reserved watches, this constructor does not call update.
		handler = new SpotCSVHandler(SPOT_INPUT);
	}

	/**
	 * @param inputLocations the locations of the spot price files to base all pricing information on
	 */
	public EC2SpotPriceWatch(String inputLocations) {
		SPOT_INPUT = inputLocations;
		handler = new SpotCSVHandler(SPOT_INPUT);
	}

	/**
	 * Obtain the spot price associated with a given instance specification
	 *
	 * The current spot price will be returned
	 *
	 * @param inst a valid specification of an instance
	 * @return the spot price for those parameters
	 *
	 * @throws InstanceNotAvailableException may be thrown when the specified parameters do not have a match
	 */
	@Override
	public Price getPrice(InstanceSpecification inst)
			throws InstanceNotAvailableException {

		// Uses the current clock time, so repeated calls can return different prices.
		return getPrice(inst, new Date());
	}

	/**
	 * Update the spot prices stored in memory based on the input files
	 */
	@Override
	public void update() {
		// Reloads from the shared static path, which the last constructor given a path has set.
		handler.update(SPOT_INPUT);
	}

	@Override
	public String getPricingModel() {
		return EC2Constants.SPOT;
	}

	@Override
	public SpotPrice getPrice(InstanceSpecification inst, Date timestamp)
			throws InstanceNotAvailableException {
		// No cache here: each call asks the handler again and builds a new SpotPrice.
		String val = handler.getSpotValue(inst, timestamp);

		// The handler's value must be numeric or Double.valueOf throws NumberFormatException.
		SpotPrice priceObj = new SpotPrice(Double.valueOf(val));
		return priceObj;
	}

	/**
	 * Obtain statistical information about the spot prices over a period of time
	 *
	 * The following information may be derived from the returned object:
	 * - the mean, max and min of the collected spot prices over the given time span
	 * - some indication of the error and unpredictability of the data collected
	 *
	 * @param inst a valid specification of an instance
	 * @param start the start date of the time frame to execute this experiment
	 * @param end the end date of the time frame to execute this experiment
	 *
	 * @return an object with statistical information about the prices within the time frame
	 * @throws InstanceNotAvailableException may be thrown when the specified parameters do not have a match
	 */
	public DescriptiveStatistics getStatisticsSpotPrice(InstanceSpecification inst, Date start, Date end) throws InstanceNotAvailableException {
		return handler.getSpotStatistics(inst, start, end);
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
	 * @param inst a valid specification of an instance
	 * @param start the start date of the time frame to execute this experiment
	 * @param end the end date of the time frame to execute this experiment
	 * @param numberToSkip the number of hours to skip in trying to find a higher value
	 *
	 * @return the spot price that is the (n+1)th highest in the range when the first skipping calculations are ignored
	 * @throws InstanceNotAvailableException may be thrown when the specified parameters do not have a match
	 */
	public SpotPrice getTippingPointSpotPrice(InstanceSpecification inst, Date start, Date end, int numberToSkip) throws InstanceNotAvailableException {

		// The tipping-point search is done entirely by the handler for this instance and window.
		SpotPrice priceObj = new SpotPrice(handler.getHighValue(inst, start, end, numberToSkip));
		return priceObj;
	}
}
