/*
 * Validates user-supplied names of instance types, regions, operating systems, scheduling versions
 * and allocation versions against known sets. The instance, region and OS sets are the key sets of
 * the EC2Specifications mappings, and the two version sets are built from option constants. All
 * sets are filled on first use through checkInitialization. Every check either returns true or
 * throws InvalidInputException naming the rejected value, so none returns false.
 */
package be.ac.ua.broker.utils;

import be.ac.ua.broker.allocation.AllocatorOptions;
import be.ac.ua.broker.input.pricing.EC2Specifications;
import be.ac.ua.broker.scheduling.workload.SchedulerOptions;

import java.util.HashSet;
import java.util.Set;

public class InputVerifier {

	private static Set<String> instances = null;
	private static Set<String> regions = null;
	private static Set<String> oses = null;
	private static Set<String> schedulingVersions = null;
	private static Set<String> allocationVersions = null;
	
	/**
	 * Fills all five sets at once; calling it again rebuilds them from the current mappings and
	 * constants.
	 */
	public static void setup(){
		instances = EC2Specifications.getInstanceTypeMapping().keySet();
		regions = EC2Specifications.getRegionMapping().keySet();
		oses = EC2Specifications.getOSMapping().keySet();
		schedulingVersions = new HashSet<String>();
		schedulingVersions.add(SchedulerOptions.BASIC);
		schedulingVersions.add(SchedulerOptions.OPTIMIZED);
		schedulingVersions.add(SchedulerOptions.SPOTOPTIMIZED);
		allocationVersions = new HashSet<String>();
		allocationVersions.add(AllocatorOptions.ALLONDEMAND);
		allocationVersions.add(AllocatorOptions.NOSPOT);
		allocationVersions.add(AllocatorOptions.SPOT);
		allocationVersions.add(AllocatorOptions.SPOTOPTIMAL);
	}
	
	public static boolean instanceExists(String inst) throws InvalidInputException{
		checkInitialization();
		// Matching uses String equality, so a name differing only in case is rejected.
		boolean returnValue = instances.contains(inst);
		if(returnValue == false)
			throw new InvalidInputException("Non existing instance type provided as input (" + inst + ")");
		return returnValue;
	}
	
	public static boolean regionExists(String reg) throws InvalidInputException{
		checkInitialization();
		boolean returnValue = regions.contains(reg);
		if(returnValue == false)
			throw new InvalidInputException("Non existing region provided as input (" + reg + ")");
		return returnValue;
	}
	
	public static boolean osExists(String os) throws InvalidInputException{
		checkInitialization();
		boolean returnValue = oses.contains(os);
		if(returnValue == false)
			throw new InvalidInputException("Non existing os provided as input (" + os + ")");
		return returnValue;
	}
	
	private static void checkInitialization(){
		// Only the three pricing sets are tested, which is enough because setup assigns the
		// version sets in the same call.
		if(oses == null || regions == null || instances == null)
			setup();
	}

	public static boolean schedulingVersionExists(String version) throws InvalidInputException{
		checkInitialization();
		boolean returnValue = schedulingVersions.contains(version);
		if(returnValue == false)
			throw new InvalidInputException("Non existing scheduling version provided as input (" + version + ")");
		return returnValue;
	}
	
	public static Set<String> getSchedulingVersions(){
		checkInitialization();
		// Returns the set held in the field itself, not a copy.
		return schedulingVersions;
	}
	
	public static boolean allocationVersionExists(String version) throws InvalidInputException{
		checkInitialization();
		boolean returnValue = allocationVersions.contains(version);
		if(returnValue == false)
			throw new InvalidInputException("Non existing allocation version provided as input (" + version + ")");
		return returnValue;
	}
	
	public static Set<String> getAllocationsVersions(){
		checkInitialization();
		return allocationVersions;
	}
	
}
