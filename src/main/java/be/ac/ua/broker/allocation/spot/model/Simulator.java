/*
 * Replays a minute-by-minute spot price history to estimate, for every bid between the lowest and
 * highest price seen, how long a task of a given length takes and what it costs under two
 * checkpointing schemes. simulate builds the shared State, loads the prices through DataReader,
 * then runs simulateCkpt once per scheme. simulateCkpt reads the state and rw fields, so simulate
 * must set them first. simulateCkpt starts one run at each whole hour of the history and adds
 * every finished run into the scheme's Checkpoint arrays at bid index k. It then lets setMeanValue
 * turn those sums into means and passes the scheme to ResultWriter, before simulate asks
 * ResultWriter to store the overall results.
 */
package be.ac.ua.broker.allocation.spot.model;

import java.io.IOException;

public class Simulator {
	private State state;
	private ResultWriter rw;
	
	public void simulate(String fileName, String instance, int time_appexec) throws IOException {
		
		SrcRecord r = new SrcRecord(fileName, instance);
		Parameter p = new Parameter();
		Task a = new Task(time_appexec, instance);
		// One Checkpoint per scheme, addressed by OPT_CKPT and HR_CKPT.
		Checkpoint[] c = new Checkpoint[SpotModelOptions.MAX_CHECKPOINT];
		
		for (int i = 0; i < c.length; i++)
			c[i] = new Checkpoint();
		
		c[SpotModelOptions.OPT_CKPT].setFileName("result_01_opt_ckpt.csv");
		c[SpotModelOptions.OPT_CKPT].setDescription("(1) Optimal Checkpointing"+"\n");
		c[SpotModelOptions.HR_CKPT].setFileName("result_02_hr_ckpt.csv");
		c[SpotModelOptions.HR_CKPT].setDescription("(2) Hour Checkpointing"+"\n");
		
		state = new State(r, p, a, c);
		rw = new ResultWriter(state, instance);
		
		System.out.println("PHASE 1: reading source data from file:                   ");
		DataReader dr = new DataReader(state);
		dr.readSourceData();	
		System.out.println("[ OK ]\n");
		
		/**
		 * Optimal Checkpointing Scheme
		 */
		System.out.println("PHASE 2.1: optimal checkpointing:                           ");
		simulateCkpt(SpotModelOptions.OPT_CKPT, time_appexec);
		System.out.println("[ OK ]\n");
		
		/**
		 * Hour Checkpointing Scheme
		 */
		System.out.println("PHASE 2.2: hour checkpointing:                              ");
		simulateCkpt(SpotModelOptions.HR_CKPT, time_appexec);
		System.out.println("[ OK ]\n");
		
		System.out.println("PHASE 3: storing results:                                 ");
		rw.storeResults(time_appexec);
		System.out.println("[ OK ]\n");
		
		// drop references to the simulation data
		for (int i = 0; i < c.length; i++)
			c[i] = null;
		r = null;
	}
	
	private void simulateCkpt(int checkpointingTechnique, int time_appexec) {
		
		if ((checkpointingTechnique == SpotModelOptions.OPT_CKPT) || (checkpointingTechnique == SpotModelOptions.HR_CKPT)) {
			
			double max_bid = 0;
			
			SrcRecord r = state.getSourceRecord();
			Parameter p = state.getParameter();
			Task a = state.getTask();
			Checkpoint c = state.getCheckpoint(checkpointingTechnique);
			
			double[] origdata = r.getSrcdata();
			
			double[] timeavail = c.getTime_avail();
			double[] cprice = c.getPrice();
			double[] ctime = c.getTime();
			int[] cnumbertask = c.getNumber_task();
			double[][] cusageratio = c.getUsage_ratio();
			double[] cmeanusageratio = c.getMean_usage_ratio();
			double[][] cdistusageratio = c.getDist_usage_ratio();
			double[][] cavailratio = c.getAvail_ratio();
			double[] cmeanavailratio = c.getMean_avail_ratio();
			double[][] cdistavailratio = c.getDist_avail_ratio();
			double[][] cexectime = c.getExec_time();
			double[][] cdistexectime = c.getDist_exec_time();
			double[][] cgrostime = c.getGros_time();
			double[][] cdistgrostime = c.getDist_gros_time();
			double[][] ctotalcost = c.getTotal_cost();
			double[][] cdisttotalcost = c.getDist_total_cost();
			double[] cpriceperhour = c.getPrice_per_hour();
			
			// Bid index k is the bid in thousandths, rounded, minus one: a lowest price of 0.0312
			// gives (int)(31.2 + 0.5) - 1 = 30, and k then rises by one for each 0.001 step of
			// max_bid.
			int k = (int) (r.getLowest() * 1000 + 0.5) - 1;
			
			// Bids advance by repeated addition of 0.001, so max_bid carries floating-point drift
			// while k stays an exact step count.
			for (max_bid = r.getLowest(); max_bid <= r.getHighest(); max_bid = max_bid + 0.001) {
				
				if (k >= SpotModelOptions.MAX_GRAN_BID) {
					System.out.println("ERROR on k - should be fixed! \n");
					break;
				}
				
				// A lowest price below 0.0005 gives k = -1, in which case no bid level is
				// simulated.
				if (k < 0)
					break;
				
				// Each run x starts at minute x*60, the start of hour x of the history; starts
				// past the last record do nothing.
				for (int x = 0; x < SpotModelOptions.MAX_SIMU_RECORD; x++) {
					double result_price = 0, result_time = 0;
					// timeavail[k] therefore counts only the available minutes of this run.
					timeavail[k] = 0;
				
					/*
					 * avail_flag means:
					 *   the first time step of the current availability period
					 *   
					 * price_flag means:
					 *   INITIAL: the time point when original bid price becomes lower than maximum bid price
					 *   DURING: one time step after checkpoint, and charge the execution price from here
					 */
					int avail_flag = -1; //first available time step
					int price_flag = -1; //start charging execution cost from here
					
					for (int i = x*SpotModelOptions.INTERVAL_SIMU; i < r.getRecord(); i++) { // start simulation executing
						// A price equal to the bid also counts as out of bid.
						if (origdata[i] >= max_bid) { // Out of Bid
							if (avail_flag != -1) { // we lose instance now
								// On losing the instance, the optimal scheme keeps the work done
								// since the last hour mark minus checkpoint time and overhead,
								// never a negative amount; the hour scheme keeps nothing beyond
								// its last checkpoint.
								if (checkpointingTechnique == SpotModelOptions.OPT_CKPT)
									result_time = result_time + Math.max(0, i - price_flag - p.getCheckpointingTime() - p.getCheckpointingOverheadTime()); // a period too short to checkpoint saves nothing
								avail_flag = -1;
								price_flag = -1;
							}
							continue;
						}
						
						/**
						 * Available time exists -> check checkpoint and next execution
						 */
						timeavail[k] = timeavail[k] + 1;
								
						if (avail_flag == -1) { // this is the first available time step
							avail_flag = i;
							// Charging and progress start after the waiting time; with
							// TIME_WAITING at 0, both start at the first available minute.
							price_flag = i + (int) p.getWaitingTime();
						}
								
						// True on the last minute of each full hour since progress began: with
						// avail_flag 100 and no wait, it fires at i = 159, 219 and so on.
						if (((i - (avail_flag + (int) p.getWaitingTime())) % SpotModelOptions.INTERVAL_SIMU == (SpotModelOptions.INTERVAL_SIMU-1)) && (avail_flag + (int) p.getWaitingTime() <= i)) {
							/*
							 * at the end of every hour of availability:
							 * if opt_ckpt -> finish the check now
							 * if hr_ckpt -> checkpoint when the time since the last checkpoint covers the checkpointing cost
							 */
							if (checkpointingTechnique == SpotModelOptions.OPT_CKPT) {
								// The optimal scheme banks the whole hour, here 159 - 99 = 60
								// minutes, with no checkpoint cost.
								result_time = result_time + (i - (price_flag - 1));
								price_flag = i + 1;
							} else if ((checkpointingTechnique == SpotModelOptions.HR_CKPT) && (i - (price_flag -1) >= (p.getCheckpointingTime() + p.getCheckpointingOverheadTime()))) {
								result_time = result_time + i - (price_flag - 1) - p.getCheckpointingTime() - p.getCheckpointingOverheadTime();
								price_flag = i + 1;
							}
							// Each hour of availability is charged once, at the price of its last
							// minute, whether or not a checkpoint was taken.
							result_price = result_price + origdata[i];
						}
								
						/*
						 * check whether the execution finishes
						 */
						if ((price_flag != -1) && (result_time + (i - (price_flag - 1)) >= a.getTotalExecutionTime())) {
									
							// The task is done when banked minutes plus minutes since price_flag
							// reach the task length. result_time is then replaced by wall-clock
							// minutes from the run's start: a run from minute 120 that finishes at
							// i = 299 took 180 minutes.
							result_time = i - (x * SpotModelOptions.INTERVAL_SIMU - 1);
							// A partly used hour is charged at the current price; when an hour
							// mark has just moved price_flag to i + 1, that hour was already
							// charged and is not charged again.
							if (price_flag <= i)
								result_price = result_price + origdata[i];
									
							// Execution is completed: Collecting Data
							cprice[k] = cprice[k] + result_price;
							ctime[k] = ctime[k] + result_time;
							cnumbertask[k] = cnumbertask[k] + 1;
					
							double usage_ratio = (a.getTotalExecutionTime()) / result_time;
							cusageratio[k][x] = usage_ratio;
							cmeanusageratio[k] = cmeanusageratio[k] + usage_ratio;
					
							// The loop variable i is reused as a bin index from here on, which is
							// why each branch below ends with break. The bin is (ratio - 0.01) *
							// 100 truncated, so a ratio of 0.5 lands in bin 49, and values outside
							// the range are clamped to the end bins.
							i = (int) ((usage_ratio - 0.01) * SpotModelOptions.MAX_DIST_UR);
							if (i < 0) { i = 0;}
							if (i >= SpotModelOptions.MAX_DIST_UR) { i = SpotModelOptions.MAX_DIST_UR - 1; }
							cdistusageratio[k][i] = cdistusageratio[k][i] + 1;
						
							// Available minutes over wall-clock minutes for this run.
							double avail_ratio = (timeavail[k]) / result_time;
							cavailratio[k][x] = avail_ratio;
							cmeanavailratio[k] = cmeanavailratio[k] + avail_ratio;
					
							i = (int) ((avail_ratio - 0.01) * SpotModelOptions.MAX_DIST_AR);
							if (i < 0) { i = 0; }
							if (i >= SpotModelOptions.MAX_DIST_AR) { i = SpotModelOptions.MAX_DIST_AR - 1; }
							cdistavailratio[k][i] = cdistavailratio[k][i] + 1;
					
							cexectime[k][x] = result_time;
							// Execution-time bins are whole hours, so 180 minutes goes to bin 3.
							i = (int) result_time / SpotModelOptions.INTERVAL_EX;
							if (i < 0) { i = 0; }
							if (i >= SpotModelOptions.MAX_DIST_EX) { i = SpotModelOptions.MAX_DIST_EX - 1; }
							cdistexectime[k][i] = cdistexectime[k][i] + 1;
					
							// result_time times avail_ratio equals the run's available minutes,
							// binned one minute wide.
							cgrostime[k][x] = result_time * avail_ratio;
							i = (int) (result_time * avail_ratio) / SpotModelOptions.INTERVAL_GW;
							if (i < 0) { i = 0; }
							if (i >= SpotModelOptions.MAX_DIST_GW) { i = SpotModelOptions.MAX_DIST_GW - 1; }
							cdistgrostime[k][i] = cdistgrostime[k][i] + 1;
					
							ctotalcost[k][x] = result_price;
							// Cost bins are 0.01 wide, so a cost of 0.137 lands in bin 13.
							i = (int) (result_price / SpotModelOptions.INTERVAL_TC);
							if (i < 0) { i = 0; }
							if (i >= SpotModelOptions.MAX_DIST_TC) { i = SpotModelOptions.MAX_DIST_TC - 1; }
							cdisttotalcost[k][i] = cdisttotalcost[k][i] + 1;
					
							if (checkpointingTechnique == SpotModelOptions.OPT_CKPT) {
								// Cost per available hour: total price times 60, divided by
								// available minutes.
								cpriceperhour[k] = cpriceperhour[k] + (result_price * 60) / (cgrostime[k][x]);
								break;
							} else if (checkpointingTechnique == SpotModelOptions.HR_CKPT) {
								cpriceperhour[k] = cpriceperhour[k] + (result_price * 60) / (cgrostime[k][x]);
								break;
							}
						} // execution is completed
					} // end i (simulate of one task from TIME INTERVALS x)
								
				} // end of x (TIME INTERVALS)
						
				// Sums at bid level k become means before the next level is simulated.
				this.setMeanValue(k, timeavail, cprice, ctime, cnumbertask, cmeanusageratio, cdistusageratio, cmeanavailratio, cdistavailratio, cdistexectime, cdistgrostime, cdisttotalcost, cpriceperhour);						
				k++;
			} // end for (BID PRICE)
					
			// Hands this scheme's finished arrays to ResultWriter.
			rw.storeEachResult(checkpointingTechnique, time_appexec);
					
		} else {
			
			System.err.println("Unknown checkpointing technique");
		}
	}
	
	/**
	 * Divides each sum and histogram at bid level k by the number of completed tasks, giving means
	 * and fractions. A level with no completed task is zeroed, including timeavail. The method
	 * returns the last loop index, which is MAX_DIST_TC in either branch.
	 */
	private int setMeanValue(int k, double[] timeavail, double[] cprice, double[] ctime, int[] cnumbertask, double[] cmeanusageratio, double[][] cdistusageratio, double[] cmeanavailratio, double[][] cdistavailratio, double[][] cdistexectime, double[][] cdistgrostime, double[][] cdisttotalcost, double[] cpriceperhour) {
		int i;
		
		if (cnumbertask[k] != 0) {
			cprice[k] = cprice[k] / cnumbertask[k];
			ctime[k] = ctime[k] / cnumbertask[k];
			cmeanusageratio[k] = cmeanusageratio[k] / cnumbertask[k];
			
			for (i = 0; i < SpotModelOptions.MAX_DIST_UR; i++)
				cdistusageratio[k][i] = cdistusageratio[k][i] / cnumbertask[k];
					
			cmeanavailratio[k] = cmeanavailratio[k] / cnumbertask[k];
			
			for (i = 0; i < SpotModelOptions.MAX_DIST_AR; i++)
				cdistavailratio[k][i] = cdistavailratio[k][i] / cnumbertask[k];
					
			for (i = 0; i < SpotModelOptions.MAX_DIST_EX; i++)
				cdistexectime[k][i] = cdistexectime[k][i] / cnumbertask[k];
					
			for (i = 0; i < SpotModelOptions.MAX_DIST_GW; i++)
				cdistgrostime[k][i] = cdistgrostime[k][i] / cnumbertask[k];
					
			for (i = 0; i < SpotModelOptions.MAX_DIST_TC; i++)
				cdisttotalcost[k][i] = cdisttotalcost[k][i] / cnumbertask[k];
					
			cpriceperhour[k] = cpriceperhour[k] / cnumbertask[k];
		} else {
			cprice[k] = 0;
			ctime[k] = 0;
			cmeanusageratio[k] = 0;
			
			for (i = 0; i < SpotModelOptions.MAX_DIST_UR; i++)
				cdistusageratio[k][i] = 0;
					
			timeavail[k] = 0;
			cmeanavailratio[k] = 0;
			
			for (i = 0; i < SpotModelOptions.MAX_DIST_AR; i++)
				cdistavailratio[k][i] = 0;
					
			for (i = 0; i < SpotModelOptions.MAX_DIST_EX; i++)
				cdistexectime[k][i] = 0;
					
			for (i = 0; i < SpotModelOptions.MAX_DIST_GW; i++)
				cdistgrostime[k][i] = 0;
					
			for (i = 0; i < SpotModelOptions.MAX_DIST_TC; i++)
				cdisttotalcost[k][i] = 0;
					
			cpriceperhour[k] = 0;
		}
		
		return i;
	}
	
}
