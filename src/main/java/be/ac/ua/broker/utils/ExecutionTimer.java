/*
 * Times named code sections in wall-clock milliseconds. While a timer runs, its entry in
 * timerMapping holds the start timestamp, and stopTiming overwrites it with the elapsed duration.
 * startTiming must therefore come before stopTiming, and the read methods accept only stopped
 * timers.
 */
package be.ac.ua.broker.utils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ExecutionTimer {

	// maps a timername to the millisecs
	private Map<String,Long> timerMapping = new HashMap<String,Long>();
	
	// keep track whether the timer stopped
	private Map<String,Boolean> timerStoppedMapping = new HashMap<String,Boolean>();
	
	public void startTiming(String timerName){
		long start = System.currentTimeMillis();
		// Starting an existing name restarts it, discarding any earlier result.
		timerMapping.put(timerName,start);
		timerStoppedMapping.put(timerName, false);
	}
	
	public void stopTiming(String timerName) throws UnknownObjectException{
		Long stop = System.currentTimeMillis();
		Long start = timerMapping.get(timerName);
		if(start == null)
			throw new UnknownObjectException("timer was not started!");
		// Both maps are written together, so once the start check passes the stopped flag is
		// present to unbox.
		if(timerStoppedMapping.get(timerName))
			throw new UnknownObjectException("timer was already stopped!");
		timerMapping.put(timerName, stop-start);
		timerStoppedMapping.put(timerName, true);
	}
	
	public void clear(){
		timerMapping.clear();
		timerStoppedMapping.clear();
	}
	
	//in milliseconds
	public long getElapsedTime(String timerName) throws UnknownObjectException{
		Long elapsed = timerMapping.get(timerName);
		if(elapsed == null){
			throw new UnknownObjectException("timer was not started!");
		}else if(timerStoppedMapping.get(timerName) == false){
			throw new UnknownObjectException("timer was not stopped!");		
		}
		return elapsed;
	}
	
	public long getTotalElapsedTime() throws UnknownObjectException{
		Long totalTime  = 0L;
		Set<Map.Entry<String, Long>> entries = timerMapping.entrySet();
		for(Map.Entry<String, Long> entry: entries){
			if(timerStoppedMapping.get(entry.getKey()) == false){
				throw new UnknownObjectException("timer " + entry.getKey() + " was not stopped!");		
			}
			// Sums every timer; with no timers the result is 0, and a single running timer aborts
			// the whole sum.
			totalTime += entry.getValue();
		}
		return totalTime;
	}
	
	public float getElapsedTimeInSeconds(String timerName) throws UnknownObjectException{
		// Float division keeps fractions, e.g. 1500 ms gives 1.5 s.
		return ((float)getElapsedTime(timerName)/1000);
	}
	
	public float getTotalElapsedTimeInSeconds() throws UnknownObjectException{
		return ((float)getTotalElapsedTime()/1000);
	}
	
}
