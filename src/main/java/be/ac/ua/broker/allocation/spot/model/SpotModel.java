/*
 * Answers a bid request for one instance type. It maps the specification to region, OS and
 * instance strings, then builds the price history path and the results location. Simulator runs
 * only when either the results file or the folder for this task length is missing. The method then
 * reads the cheapest qualifying bid from the results file. Task length and available time arrive
 * in hours and are converted to minutes, so taskLength 2 uses the folder result_120minutes.
 */
package be.ac.ua.broker.allocation.spot.model;

import be.ac.ua.broker.input.pricing.EC2Specifications;
import be.ac.ua.broker.input.pricing.InstanceSpecification;
import be.ac.ua.broker.input.pricing.SpotPrice;

import java.io.File;

public class SpotModel {

	public SpotPrice executeSimulation(InstanceSpecification spec, int taskLength, int hoursAvailable) throws Exception {
		
		Simulator sim = new Simulator();

		if (SpotModelOptions.PRINTOUTPUT)
			System.out.println("Simulating with " + taskLength + " task length. \n");

		String region = EC2Specifications.getRegionMapping().get(spec.getRegion());
		String instance = EC2Specifications.getInstanceTypeMapping().get(spec.getInstance());
		String os = EC2Specifications.getOSMapping().get(spec.getOS());

		String instanceName = region + "." + os + "." + instance;

		String filename = SpotModelOptions.INPUT_FOLDER + os + "/" + region + "/" + instanceName + ".csv";
		
		File resultsFile = new File(SpotModelOptions.OUTPUT_FOLDER + instanceName + "/" + "results.csv");
		File resultsFolder = new File(SpotModelOptions.OUTPUT_FOLDER + instanceName + "/" + "result_" + (taskLength * 60) + "minutes");

		if (!resultsFile.exists() || !resultsFolder.exists()) {
			sim.simulate(filename, instanceName, taskLength * 60);
			sim = null;
		}

		OutputReader reader = new OutputReader();
		double bid = reader.getBid(resultsFile.getPath(), instanceName, taskLength * 60, hoursAvailable * 60, SpotModelOptions.CHECKPOINTING_SCHEME, SpotModelOptions.CONFIDENCE_LEVEL);
		
		return new SpotPrice(bid);
	}
}
