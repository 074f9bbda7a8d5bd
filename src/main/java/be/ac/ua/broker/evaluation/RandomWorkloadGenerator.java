/*
 * Creates random benchmark tasks for the two workload models, hands each to a generator class with
 * the target folder, and returns that task's record for the tasks CSV. Tasks are named benchTask
 * plus a per-model counter: the add methods advance it, the modify methods regenerate the task
 * with the last used number, and reset sets both counters back to zero. Deadlines and spot flags
 * come from the two probabilities given to the constructor.
 */
package be.ac.ua.broker.evaluation;

import be.ac.ua.broker.input.tasks.generation.wm1.TaskHoursGenerator;
import be.ac.ua.broker.input.tasks.generation.wm2.TaskGenerator;
import be.ac.ua.broker.utils.DateUtility;
import be.ac.ua.broker.utils.RandomGenerator;

import java.util.Date;

public class RandomWorkloadGenerator {
	
	private String folderWm1 = "";
	private String folderWm2 = "";

	private Date startDate;
	
	/**
	 * Number of the next task for each model; the counter minus one names the most recent task.
	 */
	private Integer wm1Counter = 0;
	private Integer wm2Counter = 0;
	
	private Double probLateDeadline;
	private Double probSpotAllowed;
	
	public RandomWorkloadGenerator(String folderWm1, String folderWm2, Date start, Double probSpotAllowedTask, Double probLateDeadlineTask) {
		this.folderWm1 = folderWm1;
		this.folderWm2 = folderWm2;
		this.startDate = start;
		this.probLateDeadline = probLateDeadlineTask;
		this.probSpotAllowed = probSpotAllowedTask;
	}
	
	public void reset(){
		this.wm1Counter = 0;
		this.wm2Counter = 0;
	}
	
	public String[] addRandomWM1Task(String reg, String inst, String os){
		
		Date endDate = new Date(getRandomDeadline());

		int taskLength = RandomGenerator.generateRandomInt(1, 2400);

		TaskHoursGenerator hoursGenerator = new TaskHoursGenerator(
				folderWm1, "benchTask" + wm1Counter,
				"benchmarking task", inst,
				reg, os, DateUtility.dateToString(endDate),
				String.valueOf(taskLength), getRandomSpotAllowed());
		
		System.out.println("> task " + wm1Counter + " generated.");

		wm1Counter++;
		
		return hoursGenerator.getArrayDescription();
		
	}
	
	/**
	 * The length is drawn between 1 and the hours from start to deadline minus one, so it fits
	 * before the deadline; each task also gets its own benchWorkload CSV path in the same folder.
	 */
	public String[] addRandomWM2Task(String reg, String inst, String os){
		
		Date endDate = new Date(getRandomDeadline());

		int taskLength = RandomGenerator.generateRandomInt(1, DateUtility.getNumberOfHoursBetween(startDate, endDate) - 1);

		TaskGenerator generator = new TaskGenerator(folderWm2,
				"benchTask" + wm2Counter, "benchmarking task",
				inst, reg, os, DateUtility.dateToString(endDate),
				String.valueOf(taskLength), folderWm2 + "benchWorkload" + wm2Counter + ".csv", getRandomSpotAllowed());
		
		System.out.println("> task " + wm2Counter + " generated.");

		wm2Counter++;
		
		return generator.getArrayDescription();
		
	}

	/**
	 * Reuses the last task number without advancing the counter; the spot flag here comes from
	 * generateRandomBoolean, not from probSpotAllowed.
	 */
	public String[] modifyCurrentWM1Task(String reg, String inst, String os) {
		Date endDate = new Date(getRandomDeadline());

		int taskLength = RandomGenerator.generateRandomInt(1, 2400);

		TaskHoursGenerator hoursGenerator = new TaskHoursGenerator(
				folderWm1, "benchTask" + (wm1Counter-1),
				"benchmarking task", inst,
				reg, os, DateUtility.dateToString(endDate),
				String.valueOf(taskLength), String.valueOf(RandomGenerator.generateRandomBoolean()));
		
		System.out.println("> task " + (wm1Counter-1) + " generated.");
		
		return hoursGenerator.getArrayDescription();
		
	}

	public String[] modifyCurrentWM2Task(String reg, String inst, String os) {
		Date endDate = new Date(getRandomDeadline());

		int taskLength = RandomGenerator.generateRandomInt(1, DateUtility.getNumberOfHoursBetween(startDate, endDate) - 1);

		TaskGenerator generator = new TaskGenerator(folderWm2,
				"benchTask" + (wm2Counter-1), "benchmarking task",
				inst, reg, os, DateUtility.dateToString(endDate),
				String.valueOf(taskLength), folderWm2 + "benchWorkload" + (wm2Counter-1) + ".csv", String.valueOf(RandomGenerator.generateRandomBoolean()));
		
		System.out.println("> task " + (wm2Counter-1) + " generated.");

		return generator.getArrayDescription();
	}
	
	/**
	 * Picks a deadline up to 8760 hours after start; when a draw from 1 to
	 * ceil(1/probLateDeadline) equals 1, it is replaced by one between 8592 and 8760 hours. With
	 * 0.5 the draw is from 1 to 2.
	 */
	private long getRandomDeadline() {
		Long randomDL = startDate.getTime() + (RandomGenerator.generateRandomInt(0, 8760)*DateUtility.HOURINMILLISECONDS);
		double nr = 1/probLateDeadline;
		int intNr = (int) Math.round(Math.ceil(nr));
		int random = RandomGenerator.generateRandomInt(1, intNr);
		if(random == 1){
			randomDL = startDate.getTime() + (RandomGenerator.generateRandomInt(8592, 8760)*DateUtility.HOURINMILLISECONDS);
		}
		return randomDL;
	}
	
	/**
	 * Returns the string true when a draw from 1 to ceil(1/probSpotAllowed) equals 1; for example,
	 * 0.3 gives ceil(3.33) = 4.
	 */
	private String getRandomSpotAllowed() {
		String returnString = "false";
		double nr = 1/probSpotAllowed;
		int intNr = (int) Math.round(Math.ceil(nr));
		int random = RandomGenerator.generateRandomInt(1, intNr);
		if(random == 1){
			returnString = "true";
		}
		return returnString;
	}
	
}
