package be.ac.ua.broker.input.pricing;

import be.ac.ua.broker.utils.InvalidInputException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A class that is aware of the structure of an EC2 instance
 *
 * Allows us to get a list of supported instance specifications
 * But also to map between what Amazon understands and what is understood in the CSV command
 *
 */
public class EC2Specifications {

	private static Map<String, String> mapOS = new HashMap<String, String>();
	private static Map<String, String> mapRegions = new HashMap<String, String>();
	private static Map<String, String> mapInstanceTypes = new HashMap<String, String>();
	private static List<InstanceSpecification> instances = new ArrayList<InstanceSpecification>();

	/**
	 * Initialize the internal structures and attributes
	 */
	public static void init() {

		// initialize OS map
		mapOS.put(EC2Constants.WINDOWS, "windows");
		mapOS.put(EC2Constants.LINUX, "linux");

		// initialize region map
		mapRegions.put(EC2Constants.ASIANORTH, "ap-northeast-1");
		mapRegions.put(EC2Constants.ASIASOUTH, "ap-southeast-1");
		mapRegions.put(EC2Constants.EU, "eu-west-1");
		mapRegions.put(EC2Constants.USEAST, "us-east-1");
		mapRegions.put(EC2Constants.USWEST, "us-west-1");

		// initialize instance map
		mapInstanceTypes.put(EC2Constants.STANDARD_SMALL, "m1.small");
		mapInstanceTypes.put(EC2Constants.STANDARD_LARGE, "m1.large");
		mapInstanceTypes.put(EC2Constants.STANDARD_EXTRALARGE, "m1.xlarge");
		mapInstanceTypes.put(EC2Constants.MICRO_MICRO, "t1.micro");
		mapInstanceTypes.put(EC2Constants.HIGHMEMORY_EXTRALARGE, "m2.xlarge");
		mapInstanceTypes.put(EC2Constants.HIGHMEMORY_DOUBLEEXTRALARGE, "m2.2xlarge");
		mapInstanceTypes.put(EC2Constants.HIGHMEMORY_QUADRUPLEEXTRALARGE, "m2.4xlarge");
		mapInstanceTypes.put(EC2Constants.HIGHCPU_MEDIUM, "c1.medium");
		mapInstanceTypes.put(EC2Constants.HIGHCPU_EXTRALARGE, "c1.xlarge");
		mapInstanceTypes.put(EC2Constants.CLUSTERCOMPUTE_QUADRUPLEEXTRALARGE, "cc1.4xlarge");
		mapInstanceTypes.put(EC2Constants.CLUSTERGPU_QUADRUPLEEXTRALARGE, "cg1.4xlarge");
	}

	/**
	 * Generate the list of all supported instance types
	 *
	 * Result may be retrieved with a call to {@link EC2Specifications#getInstanceSpecifications()}
	 */
	public static void initInstances() {
		// Appends to the shared list without clearing it; getInstanceSpecifications calls this
		// only while the list is empty.
		checkInitialization();

		for (Map.Entry<String, String> itemInst:mapInstanceTypes.entrySet()) {
			for (Map.Entry<String, String> itemReg:mapRegions.entrySet()) {
				for (Map.Entry<String, String> itemOS:mapOS.entrySet()) {

					boolean isInstance = true;

					// extra check for clusters
					if (itemInst.getKey().equals(EC2Constants.CLUSTERCOMPUTE_QUADRUPLEEXTRALARGE) ||
							itemInst.getKey().equals(EC2Constants.CLUSTERGPU_QUADRUPLEEXTRALARGE)) {

						// Cluster types are listed only for Linux in US - N.Virginia; every other
						// type gets all regions and OS types.
						isInstance = false;

						if (itemOS.getKey().equals(EC2Constants.LINUX) &&
								itemReg.getKey().equals(EC2Constants.USEAST)) {
							isInstance = true;
						}
					}

					if (isInstance) {
						try {
							instances.add(new InstanceSpecification(itemInst.getKey(), itemOS.getKey(), itemReg.getKey()));
						} catch (InvalidInputException e) {
							// A rejected combination is printed and skipped, so the list can be
							// shorter without any exception.
							e.printStackTrace();
						}
					}
				}
			}
		}
	}

	/**
	 * @return all possible instance types and their specifications
	 */
	public static List<InstanceSpecification> getInstanceSpecifications() {

		if (instances.isEmpty()) {
			initInstances();
		}

		// The live shared list is returned, so caller changes affect every later caller; order
		// follows HashMap iteration.
		return instances;
	}

	/**
	 * @return a mapping between Amazon understood OS types and OS types in local structure
	 */
	public static Map<String, String> getOSMapping() {
		checkInitialization();
		// The live shared map is returned; callers that modify it change it for everyone.
		return mapOS;
	}

	/**
	 * @return a mapping between Amazon understood regions and regions in local structure
	 */
	public static Map<String, String> getRegionMapping() {
		checkInitialization();
		return mapRegions;
	}

	/**
	 * @return a mapping between Amazon understood instance types and instance types in local structure
	 */
	public static Map<String, String> getInstanceTypeMapping() {
		checkInitialization();
		return mapInstanceTypes;
	}

	private static void checkInitialization() {
		// Any empty map triggers a full init, which refills all three.
		if (mapInstanceTypes.isEmpty() || mapRegions.isEmpty() || mapOS.isEmpty()) {
			init();
		}
	}
}
