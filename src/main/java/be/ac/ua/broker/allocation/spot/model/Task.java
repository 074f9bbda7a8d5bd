/*
 * Holds the task's total execution time in minutes, which Simulator compares against banked
 * progress.
 */
package be.ac.ua.broker.allocation.spot.model;

public class Task {
	
	private double t_total = 0;
	
	public Task(int time_appexec, String inst) {
		t_total = time_appexec;
	}
	
	public Double getTotalExecutionTime() {
		return this.t_total;
	}
}
