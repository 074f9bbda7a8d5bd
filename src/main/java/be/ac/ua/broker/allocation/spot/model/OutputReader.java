/*
 * Picks a bid from a simulation results CSV. A row contributes its bid in column 1 when its
 * instance name (ignoring case), scheme, task length and confidence level match the request, its
 * column 5 is below the deadline et, and its column 7 is below that bid. The smallest such bid is
 * returned, and an exception is thrown when no row qualifies.
 */
package be.ac.ua.broker.allocation.spot.model;

import com.csvreader.CsvReader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OutputReader {
	/**
	 * The reader is kept in a field but is opened and closed within each getBid call.
	 */
	private CsvReader fReader;

	public double getBid(String inputFile, String inst, int t, int et,
			String checkpointingScheme, double confindenceLevel)
			throws Exception {

		List<Double> possibilities = new ArrayList<Double>();

		fReader = new CsvReader(inputFile);

		try {
			if (fReader != null) {
				while (fReader.readRecord()) {

					int cols = fReader.getColumnCount();

					// For every record, check whether it satisfies requirements
					// (e.g. execution time & checkpointing scheme).
					// If satisfied, add the result to possibilities list.

					if (cols >= 4) {
						if (fReader.get(0).equalsIgnoreCase(inst)) {
							if (fReader.get(2).equals(checkpointingScheme)) {
								if (Double.parseDouble(fReader.get(3)) == t) {
									if (Double.parseDouble(fReader.get(5)) < et) {
										if (Double.parseDouble(fReader.get(4)) == confindenceLevel) {
											if (Double.parseDouble(fReader
													.get(7)) < Double
													.parseDouble(fReader.get(1))) {
												possibilities
														.add(Double.parseDouble(fReader
																.get(1)));
											}
										}
									}
								}
							}
						}
					}
				}
			}
		} finally {
			fReader.close();
		}

		if (!possibilities.isEmpty()) {

			// Sorts ascending, so the first element is the cheapest qualifying bid.
			Collections.sort(possibilities);

			return possibilities.get(0);
		} else {
			throw new Exception("No Bid Determined");
		}
	}

}
