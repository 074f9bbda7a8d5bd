package be.ac.ua.broker.input.pricing;

import be.ac.ua.broker.utils.DateUtility;

import java.util.Date;

/**
 *
 * A date filter to limit the possible dates
 *
 */
public class DateFilter implements CSVFilterInterface {

	private Date startDate;
	private Date endDate;

	/**
	 * Creates a new date filter
	 *
	 * @param start valid start date
	 * @param end valid end date
	 */
	public DateFilter(String start, String end) {

		startDate = DateUtility.toDate(start);
		endDate = DateUtility.toDate(end);
	}

	/**
	 * Creates a new date filter
	 *
	 * @param start valid start date
	 * @param end valid end date
	 */
	public DateFilter(Date start, Date end) {
		startDate = start;
		endDate = end;
	}

	@Override
	public boolean keepValue(String value) {
		Date check = DateUtility.toDate(value);

		// Both bounds are inclusive: a record dated exactly at start or end is kept.
		if (check.equals(startDate) || check.equals(endDate)) {
			return true;
		}

		if (check.after(startDate) && check.before(endDate)) {
			return true;
		}

		return false;
	}

	@Override
	public int getColumn() {
		// Column 0 of each record must hold a date that DateUtility.toDate can read.
		return 0;
	}

	/**
	 * @return the end date
	 */
	public Date getEndDate() {
		return endDate;
	}

	/**
	 * @return the starting date
	 */
	public Date getStartDate() {
		return startDate;
	}
}
