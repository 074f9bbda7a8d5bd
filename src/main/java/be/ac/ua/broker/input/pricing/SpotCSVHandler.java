package be.ac.ua.broker.input.pricing;

import be.ac.ua.broker.utils.DateUtility;
import be.ac.ua.broker.utils.InstanceNotAvailableException;
import be.ac.ua.broker.utils.InvalidInputException;

import java.io.UncheckedIOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.math.stat.descriptive.DescriptiveStatistics;

/**
 * Keeps one CSVHandler per instance specification identifier, each holding the spot price history
 * of that combination.
 */
public class SpotCSVHandler extends CSVHandler {

	//handlers for each instance type
	private Map<String, CSVHandler> map = new HashMap<>();

	
	/**
	 * Used to instantiate the spot handler
	 * @param inputLocation where to look for AWS spot price history CSV files.
	 */
	public SpotCSVHandler(String inputLocation) {
		init(inputLocation);
	}


	
	/**
	 * Initializes the handlers for all instances, based on a retrieved
	 * spot price history. The cluster instance types are only parsed
	 * for Linux/Unix in US - N.Virginia.
	 * @param inputLocation where to look for AWS spot price history CSV files.
	 */
	private void init (String inputLocation) {
		// Each mapping gives, per key, the name segment used to build the CSV path.
		Map<String, String> mapOS = EC2Specifications.getOSMapping();
		Map<String, String> mapRegions = EC2Specifications.getRegionMapping();
		Map<String, String> mapInstanceTypes = EC2Specifications.getInstanceTypeMapping();

		
		for (Map.Entry<String, String> itemInst : mapInstanceTypes.entrySet()) {
			for (Map.Entry<String, String> itemReg : mapRegions.entrySet()) {
				for (Map.Entry<String, String> itemOS : mapOS.entrySet()) {			


					//only process instances for which spot prices are available				
					boolean doParsing = true;
					
					// Cluster compute and cluster GPU quadruple extra large are parsed only for
					// Linux in US East; every other OS or region for these two types is skipped.
					if (itemInst.getKey().equals(EC2Constants.CLUSTERCOMPUTE_QUADRUPLEEXTRALARGE) ||
						itemInst.getKey().equals(EC2Constants.CLUSTERGPU_QUADRUPLEEXTRALARGE)) {
						doParsing = false;
						

						if (itemOS.getKey().equals(EC2Constants.LINUX) && itemReg.getKey().equals(EC2Constants.USEAST)) {
							doParsing = true;
						}
					}
					
					if (doParsing) {
					
						try {
							InstanceSpecification instSpec = new InstanceSpecification(itemInst.getKey(), itemOS.getKey(), itemReg.getKey());

							// The path is inputLocation + os/region/region.os.instance.csv. With
							// segments "a", "r" and "t" this gives inputLocation +
							// "a/r/r.a.t.csv". Nothing is inserted after inputLocation, so it must
							// end with a separator.
							String inputFile = new StringBuilder().append(inputLocation).
									append(itemOS.getValue()).append("/").
									append(itemReg.getValue()).append("/").
									append(itemReg.getValue()).
									append(".").append(itemOS.getValue()).
									append(".").append(itemInst.getValue()).
									append(".").append("csv").toString();

							CSVHandler handler = new CSVHandler();							
							handler.parse(inputFile); 

							// A handler is stored only after parsing succeeds. A missing or
							// unreadable file leaves no entry, and later lookups for it throw
							// InstanceNotAvailableException.
							map.put(instSpec.getIdentifier(), handler);
						} catch (InvalidInputException | UncheckedIOException e) { // no spot prices: not available
							e.printStackTrace();
						}			
					}
				}
			}
		}		
		
	}
	
	

	/**
	 * Retrieves the spot price given the instance specification and timestamp.
	 * @param inst  the instance specification
	 * @param timestamp the moment for which the spot price is requested
	 * @return the spot price as String.
	 */
	@SuppressWarnings("unchecked")
	public String getSpotValue(InstanceSpecification inst, Date timestamp) throws InstanceNotAvailableException {

		CSVHandler handler = map.get(inst.getIdentifier());
	
		if (handler != null) {		
			
			String prevValue = null;
			String val = null;		
			Date date;
			// Each row is read as date in column 0 and price in column 1. Rows are expected in
			// ascending date order, so the result is the price of the last row not after the
			// timestamp.
			for (List<String> l : handler.fContents) {
				prevValue = val;
				val = l.get(1);
				date = DateUtility.toDate(l.get(0));
					
				if (date.after(timestamp)) {
					// The first row is already later than the timestamp, so no price was in effect
					// yet.
					if (prevValue == null) {
						throw new InstanceNotAvailableException(inst);
					}
					
					return prevValue;
				}
			}
			//for loop went through all values and no bigger date was found.
			if (val == null) {
				// Reached only when the handler holds no rows.
				throw new InstanceNotAvailableException(inst);
			}
			
			// The timestamp lies after the last row, so the last known price still applies.
			return val;	
		} else {
			throw new InstanceNotAvailableException(inst);
		}
	}	
	

	/**
	 * Updates the handlers for all instances.
	 * @param inputLocation where to look for AWS spot price history CSV files.
	 */
	public void update(String inputLocation) {
		// Runs init again, so a handler that parses again replaces the one under the same
		// identifier.
		init(inputLocation);
	}




	/**
	 * Retrieves the descriptive statistics for a time frame 
	 * for a given instance specification.
	 * @param inst the instance specification to be found
	 * @param start the start date of the time frame
	 * @param end the end date of the time frame
	 * @return the descriptive statistics of this time frame
	 * @throws InstanceNotAvailableException when the instance specification cannot be found
	 */
	public DescriptiveStatistics getSpotStatistics(InstanceSpecification inst, Date start, Date end) throws InstanceNotAvailableException {

		CSVHandler handler = map.get(inst.getIdentifier());
	
		if (handler != null) {		
			// Only rows between start and end feed the statistics.
			DateFilter filter = new DateFilter(start, end);
			return handler.getStatistics(filter);
		} else {
			throw new InstanceNotAvailableException(inst);
		}	
	}

	
	/**
	 * Retrieves the high spot value for a time frame
	 * for a given instance specification.
	 * @param inst the instance specification to be found
	 * @param start the start date of the time frame
	 * @param end the end date of the time frame
	 * @param index the index passed to the underlying handler
	 * @return the high spot value
	 * @throws InstanceNotAvailableException when the instance specification cannot be found or the value cannot be determined
	 */
	public Double getHighValue(InstanceSpecification inst, Date start, Date end, int index) throws InstanceNotAvailableException {

		CSVHandler handler = map.get(inst.getIdentifier());
	
		try {
			if (handler != null) {		
				DateFilter filter = new DateFilter(start, end);
				return handler.getHighValue(filter, index);
			} else {
				throw new InstanceNotAvailableException(inst);
			}
		} catch (Exception e) {
			throw new InstanceNotAvailableException(inst);
		}
	}
	
	
}
