/*
 * Describes a task's name, description, instance requirements, deadline and whether spot pricing
 * may be used. The start date is not given at construction and stays null until setStartDate is
 * called, as TaskCollection.addTask does. The workloads read it back through getStart to size
 * their time frame.
 */
package be.ac.ua.broker.input.tasks;

import be.ac.ua.broker.input.pricing.InstanceSpecification;

import java.util.Date;

public class TaskSpecification {

	private String name;
	private String description;
	private InstanceSpecification instanceSpecification;
	private Date deadline;
	private Date startDate;
	private boolean isSpotAllowed;
	
	
	public TaskSpecification(String nm, String desc, InstanceSpecification spec, Date dead, boolean spotAllowed) {
		this.name = nm;
		this.description = desc;
		this.instanceSpecification = spec;
		this.deadline = dead;
		this.isSpotAllowed = spotAllowed;
	}
	
	public String getName() {
		return this.name;
	}
	
	public String getDescription() {
		return this.description;
	}
	
	public InstanceSpecification getInstanceSpecification() {
		return this.instanceSpecification;
	}
	
	public Date getDeadline() {
		return this.deadline;
	}

	public boolean isSpotAllowed() {
		return isSpotAllowed;
	}

	public void setStartDate(Date start) {
		this.startDate = start;
	}

	public Date getStart() {
		return this.startDate;
	}
	
}
