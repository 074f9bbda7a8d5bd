/*
 * Copies the timing constants, in minutes, from SpotModelOptions for Simulator to read: checkpoint
 * duration and overhead, the wait before an available instance starts charging, and recovery time.
 */
package be.ac.ua.broker.allocation.spot.model;

public class Parameter {

	private double t_c, t_w, t_r, t_o;

	public Parameter() {
		t_o = SpotModelOptions.TIME_CHKOVERHEAD;
		t_c = SpotModelOptions.TIME_CHECKPOINT;
		t_w = SpotModelOptions.TIME_WAITING;
		t_r = SpotModelOptions.TIME_RECOVERY;
	}

	public double getCheckpointingTime() {
		return t_c;
	}

	public double getWaitingTime() {
		return t_w;
	}

	public double getRecoveryTime() {
		return t_r;
	}

	public double getCheckpointingOverheadTime() {
		return t_o;
	}
}
