/*
 * Turns the per-bid simulation results held by a State into CSV files under
 * <OUTPUT_FOLDER><instance>/. storeEachResult writes one checkpoint method's price, time and task
 * count for every $0.001 bid step into a result_<t>minutes folder, which it creates. storeResults
 * appends quantile rows to a shared results.csv and writes side-by-side price, time and product
 * tables for all checkpoint methods. It then calls the six handle* methods, and each of those
 * writes one metric's file. The bid-range loops map the source record's lowest and highest prices
 * to array indexes by rounding price*1000 and subtracting one. Each file has its own try block, so
 * an IOException is printed and the later files are still attempted.
 */
package be.ac.ua.broker.allocation.spot.model;

import com.csvreader.CsvWriter;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Reads every value from the State at write time, so the files reflect the State's checkpoints,
 * source record and task as they are when a store method runs.
 */
public class ResultWriter 
{
	/**
	 * Starts as the configured output folder, and the constructor appends the instance name and a
	 * slash. Nothing is inserted between the folder constant and the instance name, so the
	 * constant needs its own trailing separator.
	 */
	private String outputPath = SpotModelOptions.OUTPUT_FOLDER;
	
	/**
	 * Reference to the caller's State, from which the checkpoints (indexed by method), the source
	 * record and the task are fetched on each store call.
	 */
	private State state;
	
	//Constructor
	public ResultWriter(State st, String instance)
	{
		state = st;
		// Runs after the field initializer, so the instance name is appended to the configured
		// folder rather than replacing it, giving <OUTPUT_FOLDER><instance>/.
		outputPath += instance + "/";
	}
	
	//Method to write the results of one checkpoint method for each bid step in the checkpoint's own file.
	public void storeEachResult(int ckpt_method, int time_appexec)
	{
		
		// mkdirs returns false both on failure and when the folder already exists, so the message
		// only reports a fresh creation and writing goes ahead either way. If the folder could not
		// be made, the CsvWriter below fails with an IOException that is printed. This is the only
		// place in this class that creates the result_<t>minutes folder that storeResults also
		// writes into.
		boolean success = (new File(outputPath + "result_" + time_appexec + "minutes")).mkdirs();
		if (success) 
		{
			System.out.println("Directory: " + outputPath + "result_" + time_appexec + "minutes" + " created");
		}
		Checkpoint ckpt = state.getCheckpoint(ckpt_method);//0 is optimal checkpoint, and 1 is hourly checkpoint
		SrcRecord r = state.getSourceRecord();
				
		try
		{
			// The file name comes from the checkpoint, so calls for different method indexes land
			// in different files only if their checkpoints return different names.
			CsvWriter writer = new CsvWriter(outputPath+ "result_" + time_appexec + "minutes/"   +  ckpt.getFileName());
			writer.write(ckpt.getDescription());
			writer.endRecord();
			// Three empty cells push the EC2 instance label into the fourth column, above the
			// n_task title of the next record.
			writer.write("");
			writer.write("");
			writer.write("");
			writer.write("EC2_"+r.getInstanceType());
			writer.endRecord();
			writer.write("User's Bid");
			writer.write("price");
			writer.write("time");
			writer.write("n_task");
			writer.endRecord();
			
			// Write out results of all bid steps in $0.001 granularity	
			for(int i = 0; i < SpotModelOptions.MAX_GRAN_BID; i++)
			{
				// Row index i stands for a bid of i thousandths of a dollar, e.g. i = 35 gives a
				// bid of 0.035 (up to double rounding in its text).
				writer.write(String.valueOf(i*0.001));
				double d_price = ckpt.getPrice()[i];
				double d_time = ckpt.getTime()[i];
				int number_task = ckpt.getNumber_task()[i];
				
				// A bid step counts as complete only when its stored task count equals
				// MAX_SIMU_RECORD. A zero price, or any other count, replaces the value with
				// 1000000, so such steps read as very large rather than as a misleading zero. The
				// task count itself is still written unchanged in the last column.
				if(d_price == 0 || (number_task != SpotModelOptions.MAX_SIMU_RECORD))
				{
					d_price = 1000000;
				}
				if(d_time == 0 || (number_task != SpotModelOptions.MAX_SIMU_RECORD))
				{
					d_time = 1000000;
				}
				writer.write(String.valueOf(d_price));		//Cost
				writer.write(String.valueOf(d_time));		//Execution Time
				writer.write(String.valueOf(number_task));	//Number of Tasks
				writer.endRecord();
				// Flushing after each row keeps earlier rows on disk if a later row throws, at the
				// cost of one write per bid step.
				writer.flush();
			}
			writer.close();
	    }
	    catch(IOException e)
	    {
		    e.printStackTrace();
	    }
	}
	
	//Method for writing the summary table to "results.csv" and the per-metric result files.
	public void storeResults(int time_appexec)
 	{
		// Running cumulative probability shared by every quantile search below. Each search resets
		// it to 0 first, so sums never carry over between metrics or probabilities.
		double temp_d=0;
		double[] prob={0.5, 0.6, 0.7, 0.8, 0.9, 0.99};//Cumulative probabilities at which ET, GW, AR, UR and TC are read
		SrcRecord r = state.getSourceRecord();
		Task task = state.getTask();
		
		try 
		{
		    // each simulated execution time adds its rows: OutputReader selects them by T(w_inst)
		    CsvWriter writer = new CsvWriter(new FileWriter(outputPath + "results.csv", true), ',');
		    // The file is opened in append mode, so each call adds its own title row before its
		    // data rows, and a file built over several calls holds one title row per call. Values
		    // are written in this order: instance type, bid, O or H, total execution time,
		    // probability, et, gw, ep, tc, ar, ur. So the ninth cell holds tc under the title m.
		    String[] titles = {"type","bid", "ckpt", "T(w_inst)", "prob", "et", "gw", "ep","m", "ar", "ur"};
		    writer.writeRecord(titles);
		    
		    	// Bid indexes run from round(lowest*1000)-1 to round(highest*1000)-1. The +0.5
		    	// before the int cast rounds to the nearest thousandth, so a product such as
		    	// 34.9999... still maps to 35. Example: lowest 0.035 and highest 0.040 give i =
		    	// 34..39, bids 0.034 to 0.039. The per-bid arrays of every checkpoint must reach
		    	// the last index.
		    	for(int i = (int)(r.getLowest()*1000+0.5)-1; i <= (int)(r.getHighest()*1000+0.5)-1; i++)
	        	{    	
		    		// A lowest price that rounds to zero thousandths gives i = -1. Skipping
		    		// negative indexes keeps the array reads below in range.
		    		if(i < 0) continue;
		    		
		    		for(int l = 0; l < SpotModelOptions.MAX_CHECKPOINT; l++)
		    		{
		    			Checkpoint ckpt = state.getCheckpoint(l);
		    			
		    			// Only bid steps where this checkpoint recorded tasks get rows. Each
		    			// method is checked on its own, so one bid may yield rows for O only, for
		    			// H only, or for both.
		    			if(ckpt.getNumber_task()[i]!=0)
		    			{
		    				for(int m = 0; m < prob.length; m++)	
				  			{			  				
				  				double et = 0;
				  				double gw = 0;
				  				double tc = 0;
				  				double ar = 0;
				  				double ur = 0;
				  			
				  				temp_d = 0;
				  				// Quantile search: add PDF bins in order until the running sum
				  				// reaches prob[m], then report that bin's label k*INTERVAL_EX.
				  				// Example: bins 0.2, 0.35, 0.3 with prob 0.5 give sums 0.2 then
				  				// 0.55, so et = 1*INTERVAL_EX. If the bins never reach prob[m],
				  				// e.g. they total 0.985 against 0.99, et stays 0.
				  				for(int k = 0; k < SpotModelOptions.MAX_DIST_EX; k++) 
							  	{    
									temp_d += ckpt.getDist_exec_time()[i][k];
									if (temp_d >= prob[m]) 
									{
										et = k * SpotModelOptions.INTERVAL_EX;
										break;
									}    		
								}

				  				temp_d = 0;
								// Same search over the gross workload distribution, labelled in
								// steps of INTERVAL_GW, with the same 0 result when the sum falls
								// short.
								for(int k = 0; k < SpotModelOptions.MAX_DIST_GW; k++) 
							  	{    
									temp_d += ckpt.getDist_gros_time()[i][k];
									if (temp_d >= prob[m]) 
									{
										gw = k * SpotModelOptions.INTERVAL_GW;
										break;
									}    		
								}

								temp_d = 0;
								// Availability and usage ratio bins are hundredths, so the bin
								// reached at k reads as k/100.0, e.g. k = 87 gives 0.87. The
								// double divisor keeps the result from truncating to 0.
								for(int k = 0; k < SpotModelOptions.MAX_DIST_AR; k++) 
							  	{    
									temp_d += ckpt.getDist_avail_ratio()[i][k];
									if (temp_d >= prob[m]) 
									{
										ar = k / 100.0;
										break;
									}    		
								}

								temp_d = 0;
								for(int k = 0; k < SpotModelOptions.MAX_DIST_UR; k++) 
							  	{    
									temp_d += ckpt.getDist_usage_ratio()[i][k];
									if (temp_d >= prob[m]) 
									{
										ur = k / 100.0;
										break;
									}    		
								}
									
								temp_d = 0;
								// Total cost bins are labelled in steps of INTERVAL_TC. The value
								// found here is the ninth cell of the row.
								for(int k = 0; k < SpotModelOptions.MAX_DIST_TC; k++) 
							  	{    
									temp_d += ckpt.getDist_total_cost()[i][k];
									if (temp_d >= prob[m]) 
									{
										tc = k * SpotModelOptions.INTERVAL_TC;
										break;
									}    		
								}					  				
				  				// ep is not a quantile: the same per-hour price is repeated on all
				  				// six probability rows of this bid and method.
				  				double ep = ckpt.getPrice_per_hour()[i];
				  				
				  				writer.write(r.getInstanceType());	//Instance Type
				  				double bid = i*0.001;
				  				writer.write(String.valueOf(bid));	//User's Bid
				  				
				  				// Only the OPT_CKPT index is labelled O, and every other method
				  				// index is written as H.
				  				if(l == SpotModelOptions.OPT_CKPT)
				  				{
				  					writer.write("O");	//Checkpoint Method (Optimal or Hourly)
				  				}
				  				else
				  				{
				  					writer.write("H");	//Checkpoint Method (Optimal or Hourly)
				  				}
				  				// Read from the Task fetched at the start of the call and written
				  				// into the T(w_inst) column of every row.
				  				Double time = task.getTotalExecutionTime();
				  				writer.write(String.valueOf(time));	//Total Execution Time
				  				writer.write(String.valueOf(prob[m]));	//Probability
				  				writer.write(String.valueOf(et));		//et
				  				writer.write(String.valueOf(gw));		//gw
				  				writer.write(String.valueOf(ep));		//ep
				  				writer.write(String.valueOf(tc));		//tc
								writer.write(String.valueOf(ar));		//ar
								writer.write(String.valueOf(ur));		//ur
								writer.endRecord();
								writer.flush();
							}
						}   										
					}		
				}			
		    writer.close();
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
		
		
		/*****  Price for both Optimal and Hourly checkpoints *****/
		try 
		{
			// Writes into result_<t>minutes without creating it, so the folder has to exist
			// already, as storeEachResult leaves it for the same time value. Otherwise the
			// IOException is printed and this table is skipped. The header's empty cells, one per
			// checkpoint method, place the EC2 label over the closing --- column of the data rows.
			CsvWriter writer = new CsvWriter(outputPath + "result_" + time_appexec + "minutes/price.csv");
			writer.write("User's Bid");
			for(int i = 0; i < SpotModelOptions.MAX_CHECKPOINT; i++)			//Two checkpoints methods (Optimal and Hourly)
			{
   				writer.write("");
			}
			writer.write("EC2_"+r.getInstanceType());
			writer.endRecord();
			
			// Unlike the bid-range loops, this covers every bid step from 0 to MAX_GRAN_BID-1,
			// with one cell per checkpoint method in index order.
			for(int i = 0; i < SpotModelOptions.MAX_GRAN_BID; i++)		//Increment User's Bid
			{
				double temporary = i*0.001;
				writer.write(String.valueOf(temporary));
				for(int k = 0; k < SpotModelOptions.MAX_CHECKPOINT; k++)		//0 is optimal checkpoint, and 1 is hourly checkpoint
				{
					Checkpoint ckpt = state.getCheckpoint(k);
					double price = ckpt.getPrice()[i];
						
					// Same completeness rule as storeEachResult: a zero price or a task count
					// other than MAX_SIMU_RECORD gives the 1000000 cell.
					if(price != 0 && (ckpt.getNumber_task()[i] == SpotModelOptions.MAX_SIMU_RECORD))
					{
						writer.write(String.valueOf(price));		//Cost
					}
					else
					{
						writer.write("1000000");
					}
				}
				writer.write("---");
				writer.endRecord();
				writer.flush();
			}
			writer.close();
	    }
	    catch(IOException e)
	    {
		    e.printStackTrace();
	    }
    	
		/*****  Execution Time for both Optimal and Hourly checkpoints *****/
		try 
		{
			// Same layout and rule as price.csv, but with each method's expected execution time. A
			// zero time also yields 1000000.
			CsvWriter writer = new CsvWriter(outputPath + "result_" + time_appexec + "minutes/time.csv");
			writer.write("User's Bid");
			for(int i = 0; i < SpotModelOptions.MAX_CHECKPOINT; i++)			//Two checkpoints methods (Optimal and Hourly)
			{		
   				writer.write("");
			}
			writer.write("EC2_"+r.getInstanceType());
			writer.endRecord();
			
			for(int i = 0; i < SpotModelOptions.MAX_GRAN_BID; i++)		//Increment User's Bid
			{
				double temporary = i*0.001;
				writer.write(String.valueOf(temporary));
				for(int k = 0; k < SpotModelOptions.MAX_CHECKPOINT; k++)		//0 is optimal checkpoint, and 1 is hourly checkpoint
				{
					Checkpoint ckpt = state.getCheckpoint(k);
					double time = ckpt.getTime()[i];
						
					if(time != 0 && (ckpt.getNumber_task()[i] == SpotModelOptions.MAX_SIMU_RECORD))
					{
						writer.write(String.valueOf(time));
					}
					else
					{
						writer.write("1000000");
					}
				}
				writer.write("---");
				writer.endRecord();
				writer.flush();
			}
			writer.close();
	    }
	    catch(IOException e)
	    {
		    e.printStackTrace();
	    }
    	
		/*****  Product of Execution Time and Price for both Optimal and Hourly checkpoints *****/
		
		try 
		{
			// Each cell is time times price for that bid and method. The product is only formed
			// when both factors are nonzero and the task count equals MAX_SIMU_RECORD, so the
			// 1000000 value is never multiplied into it. Example: time 2.5 and price 0.4 give 1.0.
			CsvWriter writer = new CsvWriter(outputPath + "result_" + time_appexec + "minutes/product.csv");
			writer.write("User's Bid");
			for(int i = 0; i < SpotModelOptions.MAX_CHECKPOINT; i++)			//Two checkpoints methods (Optimal and Hourly)
			{		
   				writer.write("");
			}
			writer.write("EC2_"+r.getInstanceType());
			writer.endRecord();
			
			for(int i = 0; i < SpotModelOptions.MAX_GRAN_BID; i ++)		//Increment User's Bid
			{
				double temporary = i*0.001;
				writer.write(String.valueOf(temporary));
				for(int k = 0; k < SpotModelOptions.MAX_CHECKPOINT; k++)		//0 is optimal checkpoint, and 1 is hourly checkpoint
				{
					Checkpoint ckpt = state.getCheckpoint(k);
					double time = ckpt.getTime()[i];
					double price = ckpt.getPrice()[i];
					
					if(time == 0 || price == 0 || (ckpt.getNumber_task()[i] != SpotModelOptions.MAX_SIMU_RECORD))
					{
						writer.write("1000000");
					}
					else
					{
						writer.write(String.valueOf(time*price));
					}
				}
				writer.write("---");
				writer.endRecord();
				writer.flush();
			}
			writer.close();
	    }
	    catch(IOException e)
	    {
		    e.printStackTrace();
	    }
		
		// Write TC results
	    temp_d = handleTC(time_appexec, temp_d, r);
	    
		// Write EP results
	    handleEP(time_appexec, r);
		
		// Write GW results
	    handleGW(time_appexec, temp_d, r);
						
		// Write ET results
		handleET(time_appexec, r);
					
		// Write AR results
		handleAR(time_appexec, r);
		
		// Write UR results
	    handleUR(time_appexec, r);
	}

	/**
	 * Writes tc_<type>.csv. It starts with a combined CDF block holding an -OPT row and, beneath
	 * it, an -HOUR row for each bid step. Then, for each checkpoint method, it writes the raw
	 * per-run costs, the PDF, the CDF and the expected cost. The return value is whatever running
	 * sum was computed last, and storeResults passes it on to handleGW.
	 */
	private double handleTC(int time_appexec, double temp_d, SrcRecord r) 
	{
		try 
	    {
		    CsvWriter writer = new CsvWriter(outputPath + "result_" + time_appexec + "minutes/tc_" + r.getInstanceType() + ".csv");
		    writer.write("*********************************************************************");   
		    writer.endRecord();
		    writer.write("CDF of Total Cost (Cumulative Probability Distribution of Total Cost)");    
		    writer.endRecord();
		    writer.write("User's Bid");
		    for(int i=0;i<SpotModelOptions.MAX_DIST_TC;i++)
		    {
			    writer.write(String.valueOf(i*SpotModelOptions.INTERVAL_TC)); 			    			    
		    }
		    writer.endRecord();
		
		    // Same bid index mapping as storeResults. Here the lowest price has to round to at
		    // least 0.001, since i = -1 would index the arrays directly.
		    for(int i = (int)(r.getLowest()*1000+0.5)-1; i <= (int)(r.getHighest()*1000+0.5)-1; i++)
		    {    	
			    Checkpoint ckpt0 = state.getCheckpoint(SpotModelOptions.OPT_CKPT);//0 is optimal checkpoint, and 1 is hourly checkpoint
			    if(ckpt0.getNumber_task()[i]!=0)
			    {
			    	writer.write(String.valueOf(i*0.001)+"-OPT");
			    
			    	temp_d = 0;
			    	// Running sum of the PDF bins, so each cell is the cumulative probability up
			    	// to and including that bin, and the last cell is the total mass.
			    	for(int k=0; k < SpotModelOptions.MAX_DIST_TC; k++) 
				    {
					    temp_d += ckpt0.getDist_total_cost()[i][k]; 
					    writer.write(String.valueOf(temp_d));
			    	}
			    	writer.endRecord();
			    	Checkpoint ckpt1 = state.getCheckpoint(SpotModelOptions.HR_CKPT);//0 is optimal checkpoint, and 1 is hourly checkpoint
				    // The -HOUR row is written only inside the optimal check, so a bid whose
				    // optimal checkpoint has no tasks gets no hourly row in this block. The
				    // per-method sections below still list that bid for the hourly method.
				    if(ckpt1.getNumber_task()[i]!=0)
				    {
				    	writer.write(String.valueOf(i*0.001)+"-HOUR");
					
				    	temp_d = 0;
				    	for(int k=0; k < SpotModelOptions.MAX_DIST_TC; k++) 
				    	{
					    	temp_d += ckpt1.getDist_total_cost()[i][k]; 
					    	writer.write(String.valueOf(temp_d));
				    	}
				    	writer.endRecord();
				    	writer.flush();	    	
				    }				    
			    }
		    }
		    
		    // From here, each checkpoint method gets its own block in the same file, headed by its
		    // description. endRecord calls with no cells in between write blank lines that
		    // separate the sections.
		    for(int l=0; l<SpotModelOptions.MAX_CHECKPOINT; l++)
		    {	
		    	writer.write("*********************************************************************");   
			    writer.endRecord();
			    Checkpoint ckpt = state.getCheckpoint(l);
			    writer.write(ckpt.getDescription()); 				    			    			    			    
			    writer.endRecord();
			    
			    
			    writer.endRecord();
			    writer.write("RAW data of Total Cost (all raw results)");    
			    writer.endRecord();
			    writer.write("User's Bid");
			    // The raw section has one column per simulated run, headed 0 to MAX_SIMU_RECORD-1,
			    // and one row per bid step that has tasks.
			    for(int i=0; i<SpotModelOptions.MAX_SIMU_RECORD; i++)
			    {
				    writer.write(String.valueOf(i)); 
			    }
			    writer.endRecord();
			    for(int i = (int)(r.getLowest()*1000+0.5)-1; i <= (int)(r.getHighest()*1000+0.5)-1; i++)
			    {
				    if(ckpt.getNumber_task()[i]!=0)
				    {
				    	writer.write(String.valueOf(i*0.001));
				    	for(int k=0; k<SpotModelOptions.MAX_SIMU_RECORD; k++)
				    	{
					    	writer.write(String.valueOf(ckpt.getTotal_cost()[i][k])); 
				    	}
				    	writer.endRecord();
				    }
			    }
			    writer.endRecord();
			    writer.flush();
			    
			    writer.endRecord();
			    writer.endRecord();
			    writer.write("PDF of Total Cost (Probability Distribution of Total Cost)");   
			    writer.endRecord();
			    writer.write("User's Bid");
			    for(int i=0; i<SpotModelOptions.MAX_DIST_TC; i++)
			    {
				    writer.write(String.valueOf(i*SpotModelOptions.INTERVAL_TC));					    
			    }
			    writer.endRecord();				    
			    for(int i=(int)(r.getLowest()*1000+0.5)-1; i<=(int)(r.getHighest()*1000+0.5)-1; i++)
			    {
				    if(ckpt.getNumber_task()[i]!=0)
				    {
				    	writer.write(String.valueOf(i*0.001));
				    	for(int k=0; k<SpotModelOptions.MAX_DIST_TC; k++)
				    	{
					    	writer.write(String.valueOf(ckpt.getDist_total_cost()[i][k])); 
				    	}
				    	writer.endRecord();
				    }
			    }

			    writer.endRecord();
			    writer.endRecord();
			    writer.endRecord();
			    writer.write("CDF of Total Cost (Cumulative Probability Distribution of Total Cost)");   
			    writer.endRecord();
			    writer.flush();
			    
			    writer.write("User's Bid");
			    for(int i=0; i<SpotModelOptions.MAX_DIST_TC; i++)
			    {
				    writer.write(String.valueOf(i*SpotModelOptions.INTERVAL_TC));  
			    }
			    writer.endRecord();
			    for(int i=(int)(r.getLowest()*1000+0.5)-1; i<=(int)(r.getHighest()*1000+0.5)-1; i++)
			    {
				    if(ckpt.getNumber_task()[i]!=0)
				    {
				    	writer.write(String.valueOf(i*0.001));
			
				    	temp_d = 0;
				    	for(int k=0; k < SpotModelOptions.MAX_DIST_TC; k++) 
				    	{
					    	temp_d +=  ckpt.getDist_total_cost()[i][k];
					    	writer.write(String.valueOf(temp_d));				
				    	}
				    	writer.endRecord();
				    }
			    }
			    writer.endRecord();
			    writer.endRecord();
			    writer.endRecord();
			    writer.write("Expected Total Cost");  
			    writer.endRecord();
			    writer.flush();
			    
			    writer.write("User's Bid");  
			    writer.endRecord();
			    for(int i=(int)(r.getLowest()*1000+0.5)-1; i<=(int)(r.getHighest()*1000+0.5)-1; i++)
			    {
				    if(ckpt.getNumber_task()[i]!=0)
				    {
				    	writer.write(String.valueOf(i*0.001));
				    	// The expected total cost is taken straight from the checkpoint's price
				    	// array, the same array price.csv reads, without the 1000000 substitution.
				    	writer.write(String.valueOf(ckpt.getPrice()[i]));	
				    	writer.endRecord();
				    }
			    }
			    writer.endRecord();
				writer.endRecord();
				writer.endRecord();
		    }
			writer.close();
	    }
		catch(IOException e)
	    {
		    e.printStackTrace();
	    }
		
		return temp_d;
	}

	/**
	 * Writes p_<type>.csv. For each checkpoint method it holds a two-column block of bid and
	 * expected price per hour, one row per bid step with tasks. No distribution is written for
	 * this metric.
	 */
	private void handleEP(int time_appexec, SrcRecord r) 
	{
		try 
	    {
		    CsvWriter writer = new CsvWriter(outputPath + "result_" + time_appexec + "minutes/p_" + r.getInstanceType() + ".csv");
		    
		    for(int l=0; l<SpotModelOptions.MAX_CHECKPOINT; l++)
		    {
		    writer.write("*********************************************************************");   
		    writer.endRecord();
		    Checkpoint ckpt = state.getCheckpoint(l);
		    writer.write(ckpt.getDescription()); 				    			    			    			    
		    writer.endRecord();
			    
		    
		    writer.endRecord();
		    writer.write("Expected Price per hour");    
		    writer.endRecord();
		    writer.write("User's Bid");
		    writer.endRecord(); 
		    writer.flush();	
		    
		    for(int i=(int)(r.getLowest()*1000+0.5)-1; i<=(int)(r.getHighest()*1000+0.5)-1; i++)
		    {
			    if(ckpt.getNumber_task()[i]!=0)
			    {
			    	writer.write(String.valueOf(i*0.001));
			    	writer.write(String.valueOf(ckpt.getPrice_per_hour()[i])); 
			    	writer.endRecord();
			    }
		    }
		    writer.endRecord();
		    writer.endRecord();
		    writer.endRecord();	
		    }
		    writer.close();
	    }
		catch(IOException e)
	    {
		    e.printStackTrace();
	    }
	}

	/**
	 * Writes gw_<type>.csv. For each checkpoint method it holds the raw gross workload per run,
	 * its PDF with bins labelled k*INTERVAL_GW, the running CDF and an expected value. Here the
	 * expected value is computed from the raw runs, whereas the other handlers read theirs from a
	 * checkpoint array.
	 */
	private void handleGW(int time_appexec, double temp_d, SrcRecord r) 
	{
		try 
	    {
		    CsvWriter writer = new CsvWriter(outputPath + "result_" + time_appexec + "minutes/gw_" + r.getInstanceType() + ".csv");
		    for(int l=0; l<SpotModelOptions.MAX_CHECKPOINT; l++)
		    {
		    	    	
		    writer.write("*********************************************************************"); 
		    writer.endRecord();
		    Checkpoint ckpt = state.getCheckpoint(l);
		    writer.write(ckpt.getDescription());				    			    			    			    
		    writer.endRecord();
		    		    
		    writer.endRecord();
		    writer.write("RAW data of Gross Workload - GW (all raw results)");   
		    writer.endRecord();
		    writer.write("User's Bid");
		    for(int i=0; i<SpotModelOptions.MAX_SIMU_RECORD; i++)
		    {
			    writer.write(String.valueOf(i));
		    }
		    writer.endRecord();				    
		    for(int i=(int)(r.getLowest()*1000+0.5)-1; i<=(int)(r.getHighest()*1000+0.5)-1; i++)
		    {
			    if(ckpt.getNumber_task()[i]!=0)
			    {
			    	writer.write(String.valueOf(i*0.001));
			    	for(int k=0; k<SpotModelOptions.MAX_SIMU_RECORD; k++)
			    	{
				    	writer.write(String.valueOf(ckpt.getGros_time()[i][k]));
			    	}
			    	writer.endRecord();
			    }
		    }
		    writer.endRecord();
		    writer.flush();	    
		    
		    writer.endRecord();
		    writer.endRecord();
		    writer.write("PDF of Gross Workload - GW (Probability Distribution of Gross Workload)"); 
		    writer.endRecord();
		    writer.write("User's Bid");
		    for(int i=0; i<SpotModelOptions.MAX_DIST_GW; i++)
		    {
			    writer.write(String.valueOf(i*SpotModelOptions.INTERVAL_GW));
		    }
		    writer.endRecord();		    
		    for(int i=(int)(r.getLowest()*1000+0.5)-1; i<=(int)(r.getHighest()*1000+0.5)-1; i++)
		    {
			    if(ckpt.getNumber_task()[i]!=0)
			    {
			    	writer.write(String.valueOf(i*0.001));
			    	for(int k=0; k<SpotModelOptions.MAX_DIST_GW; k++)
			    	{
				    	writer.write(String.valueOf(ckpt.getDist_gros_time()[i][k]));
			    	}
			    	writer.endRecord();
			    }
		    }
		    writer.endRecord();
		    writer.endRecord();
		    writer.endRecord();
		    writer.write("CDF of Gross Workload - GW (Cumulative Probability Distribution of Gross Workload)");   
		    writer.endRecord();
		    writer.flush();
	
		    writer.write("User's Bid");
		    for(int i=0; i<SpotModelOptions.MAX_DIST_GW; i++)
		    {
			    writer.write(String.valueOf(i*SpotModelOptions.INTERVAL_GW));
		    }
		    writer.endRecord(); 
		
		    for(int i=(int)(r.getLowest()*1000+0.5)-1; i<=(int)(r.getHighest()*1000+0.5)-1; i++)
		    {
			    if(ckpt.getNumber_task()[i]!=0)
			    {
			    	writer.write(String.valueOf(i*0.001));	
			    	// Reset for every bid row, so each CDF row starts from zero.
			    	temp_d = 0;
			    	for(int k=0; k<SpotModelOptions.MAX_DIST_GW; k++)
			    	{
					    temp_d += ckpt.getDist_gros_time()[i][k];
					    writer.write(String.valueOf(temp_d));
			    	}
			    	writer.endRecord();
			    }
		    }
		    writer.endRecord();
		    writer.endRecord();
		    writer.endRecord();	 
		    writer.write("Expected Gross Workload");  
		    writer.endRecord();
		    writer.write("User's Bid");  
		    writer.endRecord();
		    writer.flush();
		    
		    for(int i=(int)(r.getLowest()*1000+0.5)-1; i<=(int)(r.getHighest()*1000+0.5)-1; i++)
		    {
			    if(ckpt.getNumber_task()[i] != 0)
			    {
			    	temp_d = 0;
			    	// Expected gross workload is the plain mean of the raw runs: the sum over
			    	// MAX_SIMU_RECORD entries divided by that count. For example, runs 3, 5 and 7
			    	// with a count of 3 average to 5.0. The division is in double since temp_d is
			    	// a double.
			    	for(int k=0; k < SpotModelOptions.MAX_SIMU_RECORD; k++) 
			    	{
				    	temp_d += ckpt.getGros_time()[i][k];
			    	}
			    	temp_d = temp_d/SpotModelOptions.MAX_SIMU_RECORD;
			    	writer.write(String.valueOf(i*0.001));	
			    	writer.write(String.valueOf(temp_d)); 
			    	writer.endRecord();
			    }
		    }
		    writer.endRecord();
		    writer.endRecord();
		    writer.endRecord();
		    }
	    writer.close();
	    }
	    catch(IOException e)
	    {
		    e.printStackTrace();
	    }
	}

	/**
	 * Writes et_<type>.csv in the same shape as tc_<type>.csv: a combined CDF block with -OPT and
	 * -HOUR rows, then per checkpoint method the raw execution times, PDF, CDF and expected
	 * execution time. The running sum is a local variable here, declared fresh in each loop that
	 * uses it.
	 */
	private void handleET(int time_appexec, SrcRecord r) 
	{
		try 
	    {
		    CsvWriter writer = new CsvWriter(outputPath + "result_" + time_appexec + "minutes/et_" + r.getInstanceType() + ".csv");
		    
		    writer.write("*********************************************************************");   
		    writer.endRecord();    
		    writer.write("CDF of Execution Time (Cumulative Probability Distribution of Execution Time)"); 
		    writer.endRecord();
		    writer.flush();
		    writer.write("User's Bid");
		    
		    for(int i=0;i<SpotModelOptions.MAX_DIST_EX;i++)
		    {
			    writer.write(String.valueOf(i*SpotModelOptions.INTERVAL_EX)); 
		    }
		    writer.endRecord();
		
		    for(int i = (int)(r.getLowest()*1000+0.5)-1; i <= (int)(r.getHighest()*1000+0.5)-1; i++)
		    {    	
			    Checkpoint ckpt0 = state.getCheckpoint(SpotModelOptions.OPT_CKPT);//0 is optimal checkpoint, and 1 is hourly checkpoint
			    if(ckpt0.getNumber_task()[i]!=0)
			    {
			    	writer.write(String.valueOf(i*0.001)+"-OPT");
			    	double temp_d = 0;
			    	for(int k=0; k < SpotModelOptions.MAX_DIST_EX; k++) 
			    	{
					    temp_d += ckpt0.getDist_exec_time()[i][k]; 
					    writer.write(String.valueOf(temp_d));
			    	}
			    	writer.endRecord();
			    	Checkpoint ckpt1 = state.getCheckpoint(SpotModelOptions.HR_CKPT);//0 is optimal checkpoint, and 1 is hourly checkpoint
				    // As in handleTC, an hourly row appears only for bids where the optimal
				    // checkpoint also has tasks.
				    if(ckpt1.getNumber_task()[i]!=0)
				    {
				    	writer.write(String.valueOf(i*0.001)+"-HOUR");
					
				    	temp_d = 0;
				    	for(int k=0; k<SpotModelOptions.MAX_DIST_EX; k++)
				    	{
					    	temp_d += ckpt1.getDist_exec_time()[i][k]; 
					    	writer.write(String.valueOf(temp_d));
				    	}
				    	writer.endRecord();
				    }   
			    }
		    }
		    
		    
		    for(int l=0; l<SpotModelOptions.MAX_CHECKPOINT; l++)
		    {
		    writer.write("*********************************************************************");  
		    writer.endRecord();
		    Checkpoint ckpt = state.getCheckpoint(l);
		    writer.write(ckpt.getDescription());			    			    			    			    
		    writer.endRecord();			    
		    
		    writer.endRecord();
		    writer.write("RAW data of Execution Time (all raw results)");    
		    writer.endRecord();
		    writer.flush();
		    writer.write("User's Bid");
		    for(int i=0; i<SpotModelOptions.MAX_SIMU_RECORD; i++)
		    {
			    writer.write(String.valueOf(i));
		    }
		    writer.endRecord();
		    for(int i=(int)(r.getLowest()*1000+0.5)-1; i<=(int)(r.getHighest()*1000+0.5)-1; i++)
		    {
			    if(ckpt.getNumber_task()[i]!=0)
			    {
			    	writer.write(String.valueOf(i*0.001));
			    	for(int k=0; k<SpotModelOptions.MAX_SIMU_RECORD; k++)
			    	{
				    	writer.write(String.valueOf(ckpt.getExec_time()[i][k]));
			    	}
			    	writer.endRecord();
			    }
		    }
		    writer.endRecord();
		    writer.endRecord();
		    writer.endRecord();
		    writer.write("PDF of Execution Time (Probability Distribution of Execution Time)");   
		    writer.endRecord();
	
		    writer.write("User's Bid");
		    for(int i=0; i<SpotModelOptions.MAX_DIST_EX; i++)
		    {
			    writer.write(String.valueOf(i*SpotModelOptions.INTERVAL_EX));
		    }
		    writer.endRecord();			  
		    for(int i=(int)(r.getLowest()*1000+0.5)-1; i<=(int)(r.getHighest()*1000+0.5)-1; i++)
		    {
			    if(ckpt.getNumber_task()[i]!=0)
			    {
			    	writer.write(String.valueOf(i*0.001));
			    	for(int k=0; k<SpotModelOptions.MAX_DIST_EX; k++)
			    	{
				    	writer.write(String.valueOf(ckpt.getDist_exec_time()[i][k]));
			    	}
			    	writer.endRecord();
			    }
		    }
		    writer.endRecord();
		    writer.endRecord();
		    writer.endRecord();
		    writer.write("CDF of Execution Time (Cumulative Probability Distribution of Execution Time)");    
		    writer.endRecord();
		    writer.flush();

		    writer.write("User's Bid");
		    for(int i=0; i<SpotModelOptions.MAX_DIST_EX; i++)
		    {
			    writer.write(String.valueOf(i*SpotModelOptions.INTERVAL_EX));
		    }
		    writer.endRecord();	
		    for(int i=(int)(r.getLowest()*1000+0.5)-1; i<=(int)(r.getHighest()*1000+0.5)-1; i++)
		    {
			    if(ckpt.getNumber_task()[i]!=0)
			    {
				    writer.write(String.valueOf(i*0.001));
				    double temp_d=0;
			
				    for(int k=0; k<SpotModelOptions.MAX_DIST_EX; k++) 
				    {
					    temp_d += ckpt.getDist_exec_time()[i][k];
					    writer.write(String.valueOf(temp_d)); 				
				    }
				    writer.endRecord();
			    }
		    }
		    writer.endRecord();
		    writer.endRecord();
		    writer.endRecord();	
		    writer.write("Expected Execution Time");     
		    writer.endRecord();
		    writer.write("User's Bid");  
		    writer.endRecord();
		    writer.flush();
		    
		    for(int i=(int)(r.getLowest()*1000+0.5)-1; i<=(int)(r.getHighest()*1000+0.5)-1; i++)
		    {
			    if(ckpt.getNumber_task()[i]!=0)
			    {
				    writer.write(String.valueOf(i*0.001));
				    // Expected execution time is the checkpoint's time array, the same values
				    // time.csv prints when they pass its completeness rule.
				    writer.write(String.valueOf(ckpt.getTime()[i])); 
				    writer.endRecord();
			    }
		    }
		    writer.endRecord();
		    writer.endRecord();
		    writer.endRecord();	
		    }
		    writer.close();
		}
		catch(IOException e)
	    {
		    e.printStackTrace();
	    }
	}

	/**
	 * Writes ar_<type>.csv. For each checkpoint method it holds the raw availability ratios, their
	 * PDF over hundredth bins, and the mean ratio stored in the checkpoint. This file has no CDF
	 * section.
	 */
	private void handleAR(int time_appexec, SrcRecord r) 
	{
		try 
	    {
		    CsvWriter writer = new CsvWriter(outputPath + "result_" + time_appexec + "minutes/ar_" + r.getInstanceType() + ".csv");
		    for(int l=0; l<SpotModelOptions.MAX_CHECKPOINT; l++)
		    {
		    	    	
		    	writer.write("*********************************************************************");   
		        writer.endRecord();
		        Checkpoint ckpt = state.getCheckpoint(l);
		        writer.write(ckpt.getDescription());				    			    			    			    
		        writer.endRecord();			    
		    
		    	
		    	writer.endRecord();
		    	writer.write("RAW data of Availability Ratio (all raw results)");   
		    	writer.endRecord();
		    	writer.flush();
		    	writer.write("User's Bid");
		    
		    	for(int i=0; i<SpotModelOptions.MAX_SIMU_RECORD; i++)
		    	{
		    		writer.write(String.valueOf(i));
		    	}
		    	writer.endRecord();
		    	for(int i=(int)(r.getLowest()*1000+0.5)-1; i<=(int)(r.getHighest()*1000+0.5)-1; i++)
		    	{
		    		if(ckpt.getNumber_task()[i]!=0)
		    		{
		    			writer.write(String.valueOf(i*0.001));
		    			for(int k=0; k<SpotModelOptions.MAX_SIMU_RECORD; k++)
		    			{
		    				writer.write(String.valueOf(ckpt.getAvail_ratio()[i][k])); 	
		    			}
		    			writer.endRecord();
		    		}
		    	}
		    	writer.endRecord();
		    	writer.endRecord();
		    	writer.endRecord();
		    	writer.write("PDF of Availability Ratio (Probability Distribution of AR)"); 
		    	writer.endRecord();
		    	writer.flush();
		    	writer.write("User's Bid");
		    	for(int i=0; i<SpotModelOptions.MAX_DIST_AR; i++)
		    	{
		    		// Bin labels use the same k/100.0 reading as storeResults, so a label here
		    		// matches the ar value that a quantile landing in this bin reports in
		    		// results.csv.
		    		writer.write(String.valueOf(i/100.0));
		    	}
		    	writer.endRecord();
		    	for(int i=(int)(r.getLowest()*1000+0.5)-1; i<=(int)(r.getHighest()*1000+0.5)-1; i++)
		    	{
		    		if(ckpt.getNumber_task()[i]!=0)
		    		{
		    			writer.write(String.valueOf(i*0.001));
		    			for(int k=0; k<SpotModelOptions.MAX_DIST_AR; k++)
		    			{
		    				writer.write(String.valueOf(ckpt.getDist_avail_ratio()[i][k])); 	
		    			}
		    			writer.endRecord();
		    		}
		    	}
		    	writer.endRecord();
		    	writer.endRecord();
		    	writer.endRecord();
		    	writer.write("Expected Availability Ratio");     
		    	writer.endRecord();
		    	writer.write("User's Bid");  
		    	writer.endRecord();
		    	writer.flush();
		    	for(int i=(int)(r.getLowest()*1000+0.5)-1; i<=(int)(r.getHighest()*1000+0.5)-1; i++)
		    	{
		    		if(ckpt.getNumber_task()[i]!=0)
		    		{
		    			writer.write(String.valueOf(i*0.001));
		    			// The expected availability ratio is read from the checkpoint's mean array
		    			// rather than recomputed from the raw runs listed above.
		    			writer.write(String.valueOf(ckpt.getMean_avail_ratio()[i])); 
		    			writer.endRecord();
		    		}
		    	}
		    	writer.endRecord();
		    	writer.endRecord();
		    	writer.endRecord();
		    }
		    writer.close();
	    }
		catch(IOException e)
	    {
		    e.printStackTrace();
	    }
	}

	/**
	 * Writes ur_<type>.csv with the same three sections as ar_<type>.csv, but using the usage
	 * ratio arrays and the checkpoint's mean usage ratio.
	 */
	private void handleUR(int time_appexec, SrcRecord r) 
	{
		try 
		{
		    CsvWriter writer = new CsvWriter(outputPath + "result_" + time_appexec + "minutes/ur_" + r.getInstanceType() + ".csv");
		    for(int l=0; l<SpotModelOptions.MAX_CHECKPOINT; l++)
		    {
		    	    	
		    writer.write("*********************************************************************");   
		    writer.endRecord();
		    Checkpoint ckpt = state.getCheckpoint(l);
		    writer.write(ckpt.getDescription());				    			    			    			    
		    writer.endRecord();			    
		    
		    
		    writer.endRecord();
		    writer.write("RAW data of Usage Ratio (all raw results)");    
		    writer.endRecord();	
		    writer.flush();
		    writer.write("User's Bid");
		    for(int i=0; i<SpotModelOptions.MAX_SIMU_RECORD; i++)
		    {
			    writer.write(String.valueOf(i));
		    }
		    writer.endRecord();
		    for(int i=(int)(r.getLowest()*1000+0.5)-1; i<=(int)(r.getHighest()*1000+0.5)-1; i++)
		    {
			    if(ckpt.getNumber_task()[i]!=0)
			    {
			    	writer.write(String.valueOf(i*0.001));
			    	for(int k=0; k<SpotModelOptions.MAX_SIMU_RECORD; k++)
			    	{
				    	writer.write(String.valueOf(ckpt.getUsage_ratio()[i][k])); 
				    }
			    	writer.endRecord();
			    }
		    }
		    writer.endRecord();
		    writer.endRecord();
		    writer.endRecord();
		    writer.write("PDF of Usage Ratio (Probability Distribution of UR - Sam says 'NR')");   
		    writer.endRecord();
		    writer.write("User's Bid");
		    writer.flush();
		    for(int i=0; i<SpotModelOptions.MAX_DIST_UR; i++)
		    {
			    // Hundredth bins labelled k/100.0, matching the ur reading in storeResults.
			    writer.write(String.valueOf(i/100.0));					    
		    }
		    writer.endRecord();
		    for(int i=(int)(r.getLowest()*1000+0.5)-1; i<=(int)(r.getHighest()*1000+0.5)-1; i++)
		    {
			    if(ckpt.getNumber_task()[i]!=0)
			    {
			    	writer.write(String.valueOf(i*0.001));
			    	for(int k=0; k<SpotModelOptions.MAX_DIST_UR; k++)
			    	{
				    	writer.write(String.valueOf(ckpt.getDist_usage_ratio()[i][k])); 	
			    	}
			    	writer.endRecord();
			    }
		    }
		    writer.endRecord();
		    writer.endRecord();
		    writer.endRecord();	
		
		    writer.write("Expected Usage Ratio");    
		    writer.endRecord();
		    writer.write("User's Bid");  
		    writer.endRecord();
		    writer.flush();
		    for(int i=(int)(r.getLowest()*1000+0.5)-1; i<=(int)(r.getHighest()*1000+0.5)-1; i++)
		    {
			    if(ckpt.getNumber_task()[i]!=0)
			    {
			    	writer.write(String.valueOf(i*0.001));
			    	// The expected usage ratio comes from the checkpoint's mean array, one row per
			    	// bid step with tasks.
			    	writer.write(String.valueOf(ckpt.getMean_usage_ratio()[i])); 
			    	writer.endRecord();
			    }
		    }
		    writer.endRecord();
		    writer.endRecord();
		    writer.endRecord();	
		    }
		    writer.close();
		}
		catch(IOException e)
	    {
		    e.printStackTrace();
	    }
	}
}
