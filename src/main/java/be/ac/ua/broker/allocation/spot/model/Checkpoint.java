/*
 * Holds the accumulated results of one checkpointing scheme for every bid level. The first index
 * of each array is the bid index k that Simulator derives from the bid price. The second index is
 * either the simulated start hour x (the per-run arrays) or a histogram bin (the dist_ arrays).
 * Simulator fetches the arrays through the getters, which hand back the live arrays, and adds each
 * completed run into them. It then turns the sums into means and fractions. The file name and
 * description are labels that Simulator sets before simulating.
 */
package be.ac.ua.broker.allocation.spot.model;

public class Checkpoint {
	
	private double[] time = new double[SpotModelOptions.MAX_GRAN_BID];
	private double[] price = new double[SpotModelOptions.MAX_GRAN_BID];
	/**
	 * Count of tasks that finished at each bid level; it is the divisor for every mean and
	 * histogram of that level.
	 */
	private int[] number_task = new int[SpotModelOptions.MAX_GRAN_BID];
	private String filename;
	private String description;
	/**
	 * One usage-ratio histogram per bid level, 100 bins of width 0.01; the counts become fractions
	 * of completed tasks once Simulator averages them.
	 */
	private double[][] dist_usage_ratio = new double[SpotModelOptions.MAX_GRAN_BID][SpotModelOptions.MAX_DIST_UR];
	private double[] mean_usage_ratio = new double[SpotModelOptions.MAX_GRAN_BID];
	/**
	 * Per-run values indexed by start hour x; a start whose task never finished keeps its zero.
	 */
	private double[][] usage_ratio = new double[SpotModelOptions.MAX_GRAN_BID][SpotModelOptions.MAX_SIMU_RECORD];
	private double[][] dist_avail_ratio = new double[SpotModelOptions.MAX_GRAN_BID][SpotModelOptions.MAX_DIST_AR];
	private double[] mean_avail_ratio = new double[SpotModelOptions.MAX_GRAN_BID];
	/**
	 * Available minutes seen during the current run at each bid level; Simulator resets the entry
	 * at the start of every run.
	 */
	private double[] time_avail = new double[SpotModelOptions.MAX_GRAN_BID];
	private double[][] avail_ratio = new double[SpotModelOptions.MAX_GRAN_BID][SpotModelOptions.MAX_SIMU_RECORD]; 
	private double[][] dist_exec_time = new double[SpotModelOptions.MAX_GRAN_BID][SpotModelOptions.MAX_DIST_EX];
	private double[][] exec_time = new double[SpotModelOptions.MAX_GRAN_BID][SpotModelOptions.MAX_SIMU_RECORD];
	private double[][] dist_gros_time = new double[SpotModelOptions.MAX_GRAN_BID][SpotModelOptions.MAX_DIST_GW];
	private double[][] gros_time = new double[SpotModelOptions.MAX_GRAN_BID][SpotModelOptions.MAX_SIMU_RECORD];
	/**
	 * Sum, and later mean, of cost per available hour over completed tasks.
	 */
	private double[] price_per_hour = new double[SpotModelOptions.MAX_GRAN_BID];
	private double[][] dist_total_cost = new double[SpotModelOptions.MAX_GRAN_BID][SpotModelOptions.MAX_DIST_TC];
	private double[][] total_cost = new double[SpotModelOptions.MAX_GRAN_BID][SpotModelOptions.MAX_SIMU_RECORD];
	
	/**
	 * Every accumulator must start at zero, because Simulator only ever adds into these arrays
	 * before dividing by the task count.
	 */
	public Checkpoint() {
		for (int j = 0; j < SpotModelOptions.MAX_GRAN_BID; j++) {
			price[j] = 0;
			time[j] = 0;
			number_task[j] = 0;
			price_per_hour[j] = 0;
			for (int l = 0; l < SpotModelOptions.MAX_DIST_UR; l++) { 
				dist_usage_ratio[j][l] = 0;
			}
			mean_usage_ratio[j] = 0;
			for (int l = 0; l < SpotModelOptions.MAX_SIMU_RECORD; l++) { 
				usage_ratio[j][l] = 0;
			}
			for (int l = 0; l < SpotModelOptions.MAX_DIST_AR; l++) {
				dist_avail_ratio[j][l] = 0;
			}
			mean_avail_ratio[j] = 0;
			time_avail[j] = 0;
			for (int l = 0; l < SpotModelOptions.MAX_SIMU_RECORD; l++) {
				avail_ratio[j][l] = 0;
			}
			for (int l = 0; l < SpotModelOptions.MAX_DIST_EX; l++) {
				dist_exec_time[j][l] = 0;
			}
			for (int l = 0; l < SpotModelOptions.MAX_SIMU_RECORD; l++) {
				exec_time[j][l] = 0;
			}
			for (int l = 0; l < SpotModelOptions.MAX_DIST_GW; l++) {
				dist_gros_time[j][l] = 0;
			}
			for (int l = 0; l < SpotModelOptions.MAX_SIMU_RECORD; l++) {
				gros_time[j][l] = 0;
			}
			for (int l = 0; l < SpotModelOptions.MAX_DIST_TC; l++) {
				dist_total_cost[j][l] = 0;
			}
			for (int l = 0; l < SpotModelOptions.MAX_SIMU_RECORD; l++) {
				total_cost[j][l] = 0;
			}
		}
	}
	
	public void setFileName(String fn) {
		this.filename = fn;
	}
	
	public void setDescription(String desc) {
		this.description = desc;
	}
	
	public double[] getTime() {
		return this.time;
	}
	
	public double[] getPrice() {
		return this.price;
	}
	
	public int[] getNumber_task() {
		return this.number_task;
	}
	
	public double[][] getDist_usage_ratio() {
		return this.dist_usage_ratio;
	}
	
	public double[] getMean_usage_ratio() {
		return this.mean_usage_ratio;
	}
	
	public double[][] getUsage_ratio() {
		return this.usage_ratio;
	}
	
	public double[][] getDist_avail_ratio() {
		return this.dist_avail_ratio;
	}
	
	public double[] getMean_avail_ratio() {
		return this.mean_avail_ratio;
	}
	
	public double[] getTime_avail() {
		return this.time_avail;
	}
	
	public double[][] getAvail_ratio() {
		return this.avail_ratio;
	}
	
	public double[][] getDist_exec_time() {
		return this.dist_exec_time;
	}
	
	public double[][] getExec_time() {
		return this.exec_time;
	}
	
	public double[][] getDist_gros_time() {
		return this.dist_gros_time;
	}
	
	public double[][] getGros_time() {
		return this.gros_time;
	}
	
	public double[] getPrice_per_hour() {
		return this.price_per_hour;
	}
	
	public double[][] getDist_total_cost() {
		return this.dist_total_cost;
	}
	
	public double[][] getTotal_cost() {
		return this.total_cost;
	}
	
	public String getFileName() {
		return this.filename;
	}
	
	public String getDescription() {
		return this.description;
	}
}
