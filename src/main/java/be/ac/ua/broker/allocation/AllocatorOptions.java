package be.ac.ua.broker.allocation;

/**
 * Values of the version argument; optimalspot and spotenabled both take the spot path in
 * Allocator.
 */
public class AllocatorOptions {
	
	public static final String SPOTOPTIMAL = "optimalspot";
	public static final String SPOT = "spotenabled";
	//do not use the spot instances -> so the reserved and on demand instances are used
	public static final String NOSPOT = "reserved";
	public static final String ALLONDEMAND = "onlyondemand";

}
