package be.ac.ua.broker.input.pricing;

import be.ac.ua.broker.utils.InstanceNotAvailableException;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * A simple class to quickly retrieve the price of an index in the CSV file
 *
 */
public class EC2OnDemandPriceWatch implements PriceWatch {

	/**
	 * Static, so a path given to any constructor also applies to every later update on every
	 * instance.
	 */
	public static String ONDEMAND_INPUT = "input/pricing/on-demand/ondemand.csv";
	private Map<String,OnDemandPrice> cache = new HashMap<>();
	private CSVHandler handler = new CSVHandler();

	public EC2OnDemandPriceWatch() {
		// Parses at construction; a missing file throws UncheckedIOException here.
		update();
	}

	/**
	 * @param inputLocation the location of the ondemand.csv file to base all pricing information on
	 */
	public EC2OnDemandPriceWatch(String inputLocation) {
		ONDEMAND_INPUT = inputLocation;

		update();
	}

	/**
	 * Obtain the ondemand price associated with a given instance specification
	 *
	 * @param inst a valid specification of an instance
	 * @return the ondemand price for those parameters
	 *
	 * @throws InstanceNotAvailableException may be thrown when the specified parameters do not have a match
	 */
	@Override
	public OnDemandPrice getPrice(InstanceSpecification inst) throws InstanceNotAvailableException {

		String id = inst.getIdentifier();
		// Cached by identifier; a failed lookup throws before anything is cached, so it is retried
		// next call.
		if (cache.get(id) == null) {
			String price = handler.getValue(inst.getInstance(), inst.getRegion(), inst.getOS());

			OnDemandPrice priceObj = new OnDemandPrice(Double.valueOf(price));
			cache.put(id, priceObj);
		}
		return cache.get(id);
	}

	/**
	 * Update the ondemand pricing information based on the input file
	 */
	@Override
	public void update() {
		// Cleared first so prices cached from the previous file do not outlive the reparse.
		cache.clear();
		handler.parse(ONDEMAND_INPUT);
	}

	@Override
	public String getPricingModel() {
		return EC2Constants.ONDEMAND;
	}

	@Override
	public Price getPrice(InstanceSpecification inst, Date timestamp)
			throws InstanceNotAvailableException {
		// On-demand prices do not vary with time, so the timestamp is ignored.
		return getPrice(inst);
	}
}
