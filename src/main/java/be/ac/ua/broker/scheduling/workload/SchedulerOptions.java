package be.ac.ua.broker.scheduling.workload;

/**
 * Interface with identifiers of defined scheduling options. 
 * 
 *
 */
public interface SchedulerOptions {

	/**
	 * Compared ignoring case. Any version other than the other two gets the basic optimizer.
	 */
	static final String BASIC = "basic";
	static final String OPTIMIZED = "optimized";
	static final String SPOTOPTIMIZED = "spot";
	
}
