/*
 * Holds the minute-by-minute price series for one instance file and the number of filled entries.
 * Once determineLowestAndHighest has run, it also holds the lowest and highest price. setData
 * writes straight into the array that getSrcdata exposes.
 */
package be.ac.ua.broker.allocation.spot.model;

public class SrcRecord {
	
	private double[] srcdata = new double[SpotModelOptions.MAX_RECORD];
	private String filename;
	private int n_record;
	private double lowest = 0, highest = 0;
	private String instanceType = "";
	
	public SrcRecord(String fileName, String instance) {
		this.filename = fileName;
		this.instanceType = instance;
	}
	
	public void setData(int i, double val) {
		this.srcdata[i] = val;
	}
	
	public double[] getSrcdata() {
		return this.srcdata;
	}
	
	public void setRecord(int rec) {
		this.n_record = rec;
	}
	
	public int getRecord() {
		return this.n_record;
	}
	
	public Double getLowest() {
		return this.lowest;
	}
	
	public Double getHighest() {
		return this.highest;
	}
	
	public String getFileName() {
		return this.filename;
	}
	
	public String getInstanceType() {
		return this.instanceType;
	}
	
	/**
	 * Only the first n_record entries count, so setRecord must come first. With no records, lowest
	 * stays Double.MAX_VALUE and highest stays Double.MIN_VALUE, which is the smallest positive
	 * double, not the most negative.
	 */
	public void determineLowestAndHighest() {
		
		lowest = Double.MAX_VALUE;
		highest = Double.MIN_VALUE;

		for (int j = 0; j < n_record; j++) {
			if (lowest > srcdata[j])
				lowest = srcdata[j];
			if (highest < srcdata[j])
				highest = srcdata[j];
		}
	}
}
