/*
 * One hour of a task's work, modelled as a JFreeChart Gantt task. It carries the hour index, the
 * specification it came from, the price chosen for it and its start and end dates. The copy
 * constructor places an existing hour into a concrete time slot and keeps its hour, specification
 * and price.
 */
package be.ac.ua.broker.input.tasks;

import be.ac.ua.broker.input.pricing.Price;

import java.util.Date;

import org.jfree.data.time.SimpleTimePeriod;

public class SubTask extends org.jfree.data.gantt.Task {

	private static final long serialVersionUID = 1L;
	private int taskHour;
	private TaskSpecification specification;
	private Price partPrice;
	private Date start;
	private Date end;
	
	
	public SubTask(int hour, TaskSpecification spec) {
		super(spec.getDescription(), new Date(), new Date());
		this.taskHour = hour;
		this.specification = spec;
	}
	
	
	public SubTask(String desc) {
		super(desc, new Date(), new Date());
	}
	
	public SubTask(SubTask subTask, Date startTime, Date endTime) {
		super(subTask.getSpecification().getDescription(), startTime, endTime);
		this.taskHour = subTask.getTaskHour();
		this.specification = subTask.getSpecification();
		this.partPrice = subTask.getPrice();
		this.start = startTime;
		this.end = endTime;
	}




	public int getTaskHour() {
		return taskHour;
	}

	public TaskSpecification getSpecification() {
		return this.specification;
	}

	public void setPrice(Price price) {
		this.partPrice = price;
	}


	public Price getPrice() {
		return this.partPrice;
	}


	public boolean isDummy() {
		return false;
	}
	
	
	/**
	 * isDummy returns false in this class, so unless a subclass overrides it the answer comes from
	 * the specification's spot flag.
	 */
	public boolean isSpotEnabled() {
		if (isDummy()) {
			return false;
		} else {
			return specification.isSpotAllowed();
		}
	}


	public Date getStartDate() {
		return this.start;
	}


	public Date getEndDate() {
		return this.end;
	}


	/**
	 * Sets the local dates and the Gantt duration together so that the getters and the chart show
	 * the same period.
	 */
	public void setTimePeriod(Date startDate, Date endDate) {
		this.start = startDate;
		this.end = endDate;
		
		super.setDuration(new SimpleTimePeriod(startDate, endDate));
	}
		
}
