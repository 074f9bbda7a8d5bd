package be.ac.ua.broker.input.pricing;

import be.ac.ua.broker.utils.DateUtility;
import be.ac.ua.broker.utils.InstanceNotAvailableException;

import com.csvreader.CsvReader;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.math.stat.descriptive.DescriptiveStatistics;

/**
 * A handler for a standard CSV file
 *
 * Supports reading and caching the file.
 *
 */
public class CSVHandler {

	private CsvReader fReader;
	/**
	 * Rows in file order, each holding that row's column strings; parse replaces the whole list.
	 */
	protected List<List<String>> fContents = new ArrayList<List<String>>();

	/**
	 * Parse and read the entire CSV file
	 *
	 * All contents will be cached in memory
	 * The first two lines of this file may be used to identify the data on this line
	 * The first column may also be used to identify the data on the row
	 *
	 * @param inputFile the full path of the file to read
	 * @throws UncheckedIOException when the file cannot be found or read
	 */
	public void parse(String inputFile) {
		try {
			fReader = new CsvReader(inputFile);
		} catch (FileNotFoundException e) {
			throw new UncheckedIOException(e);
		}

		try {
			if (fReader != null) {
				// A fresh list, so parsing again does not append to rows from an earlier parse; a
				// read failure leaves only the rows read so far.
				fContents = new ArrayList<>();
				while (fReader.readRecord()) {
					int cols = fReader.getColumnCount();
					List<String> content = new ArrayList<>();
					for (int i=0;i<cols;i++) {
						content.add(fReader.get(i));
					}
					fContents.add(content);
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} finally {
			// Closed in finally so the file is released even when reading fails.
			fReader.close();
		}
	}

	/**
	 * Retrieve the value for a given key set, as stored in the CSV file
	 *
	 * @param inst the instance type to retrieve the value for
	 * @param reg the region to retrieve the value for
	 * @param os the operating system to retrieve the value for
	 *
	 * @return the value of the combination of these three attributes
	 * @throws InstanceNotAvailableException a value cannot be found
	 */
	public String getValue(String inst, String reg, String os) throws InstanceNotAvailableException {
		// Starts as NA, so a missing instance row and an NA cell end in the same check below.
		String returnValue = EC2Constants.NOTAVAILABLE;

		// get column of the region and os type
		List<String> firstRow = fContents.get(0);
		// Needs at least two rows, else IndexOutOfBoundsException: row 0 holds regions, row 1
		// holds OS names (or "Fixed"); the first column matching both, ignoring case, wins.
		List<String> secondRow = fContents.get(1);
		int columnIndex = -1;
		for (int i=0;i<firstRow.size();i++) {
			if (firstRow.get(i).equalsIgnoreCase(reg) && secondRow.get(i).equalsIgnoreCase(os)) {
				columnIndex = i;
				break;
			}
		}

		// obtain value from that column
		if (columnIndex != -1) {
			// Header rows are scanned too; the first row whose column 0 matches the instance,
			// ignoring case, wins.
			for (List<String> row: fContents) {
				if (row.get(0).equalsIgnoreCase(inst)) {
					returnValue = row.get(columnIndex);
					break;
				}
			}
		}

		if (returnValue.equalsIgnoreCase(EC2Constants.NOTAVAILABLE) || columnIndex == -1) {
			throw new InstanceNotAvailableException(inst, reg, os);
		}

		return returnValue;
	}

	/**
	 * Calculate a statistical analysis of some values based on a filter
	 *
	 * A simple filter may be applied on the values for this statistical analysis
	 *
	 * @param filter the CSV filter that limits the possible values
	 * @return the statistics gathered in an object
	 */
	public DescriptiveStatistics getStatistics(CSVFilterInterface filter) {
		DescriptiveStatistics statsAll = new DescriptiveStatistics();

		for (int i=0;i<fContents.size();i++) {
			List<String> record = fContents.get(i);
			String value =	record.get(filter.getColumn());

			if (filter.keepValue(value)) {
				// Column 1 must be numeric for every kept row, or Double.valueOf throws
				// NumberFormatException.
				statsAll.addValue(Double.valueOf(record.get(1)));
			}
		}

		return statsAll;
	}

	/**
	 * Calculate the highest value after the first n hours.
	 * For instance if n is 20 then the entry above the 20th hour is returned
	 *
	 * @param filter the CSV filter that limits the possible values
	 * @param index the number of hours to skip
	 * @return the (n+1) highest entry
	 * @throws Exception when no value past the skipped hours can be found
	 */
	public Double getHighValue(CSVFilterInterface filter, int index) throws Exception {
		// Price of the last rejected row, so the first kept row can credit the price in effect at
		// the window start.
		Double latestPrice = null;
		Map<Double, Double> statsAll = new HashMap<Double, Double>();
		Double prevVal = null;
		Date prevDate = null;

		for (int i=0;i<fContents.size();i++) {
			List<String> record = fContents.get(i);
			String value =	record.get(filter.getColumn());

			if (filter.keepValue(value)) {
				double price = Double.valueOf(record.get(1));
				Date date = DateUtility.toDate(record.get(0));
				if (prevDate != null && prevVal != null) {
					Double hours = 0d;
					if (statsAll.get(prevVal) != null) {
						hours = statsAll.get(prevVal);
					}

					// Each kept price is credited with the hours until the next kept row; equal
					// prices share one key and their hours add up.
					statsAll.put(prevVal, DateUtility.getDoubleNumberOfHoursBetween(prevDate, date) + hours);
				} else {
					if (latestPrice != null) { // start of timeframe is not first value: we know earlier value so we can calculate some part
						// Runs only for the first kept row; the filter must be a DateFilter here
						// or the cast throws ClassCastException.
						statsAll.put(latestPrice, DateUtility.getDoubleNumberOfHoursBetween(((DateFilter)filter).getStartDate(), date));
					}
				}

				prevVal = price;
				prevDate = date;
			} else { // update previous value
				latestPrice = Double.valueOf(record.get(1));
			}
		}

		// if something was found
		if (prevDate != null && prevVal != null) {
			Double hours = 0d;
			if (statsAll.get(prevVal) != null) {
				hours = statsAll.get(prevVal);
			}
			// The last kept price runs until the filter end date.
			statsAll.put(prevVal, hours + DateUtility.getDoubleNumberOfHoursBetween(prevDate, ((DateFilter)filter).getEndDate()));
		}

		// what is highest we can afford when skipping INDEX hours?
		ArrayList<Double> keys = new ArrayList<Double>(statsAll.keySet());

		Collections.sort(keys);
		// Descending order, highest price first.
		Collections.reverse(keys);

		double val = 0;

		// Example: 0.5 for 3 hours and 0.3 for 5 hours; index 2 gives 0.5 (3 > 2), index 3 gives
		// 0.3 (3 + 5 = 8 > 3), index 8 throws.
		for (Double highest: keys) {
			Double nrHours = statsAll.get(highest);
			val += nrHours;
			if (val > index) { // only once strictly past the skipped hours
				return highest;
			}
		}

		// Reached when no row was kept or the total hours do not exceed index.
		throw new Exception("highest value not found");
	}
}
