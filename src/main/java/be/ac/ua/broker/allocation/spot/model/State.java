/*
 * Bundles the price series, timing parameters, task and per-scheme Checkpoint array that
 * DataReader, Simulator and ResultWriter receive. getCheckpoint rejects a scheme index at or
 * beyond the array length with an explicit message, while a negative index fails on the array
 * access itself.
 */
package be.ac.ua.broker.allocation.spot.model;

public class State {
	
	private SrcRecord r;
	private Parameter p;
	private Task a;
	private Checkpoint[] c;
	
	public State(SrcRecord rec, Parameter par, Task task, Checkpoint[] ckps) {
		r = rec;
		p = par;
		a = task;
		c = ckps;
	}
	
	public SrcRecord getSourceRecord() {
		return this.r;
	}
	
	public Parameter getParameter() {
		return this.p;
	}
	
	public Task getTask() {
		return this.a;
	}
	
	public Checkpoint getCheckpoint(int scheme) {
		if (scheme >= this.c.length)
			throw new IndexOutOfBoundsException("Nonexisting checkpointing scheme provided to State.getC() [" + scheme + "]");
		return this.c[scheme];
	}
}
