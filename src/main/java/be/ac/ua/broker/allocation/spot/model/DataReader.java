/*
 * Turns a CSV of date and price rows into a minute-by-minute price series in the shared SrcRecord,
 * then stores the series length and its lowest and highest price. Each price is repeated once for
 * every minute until the next row's date, so the last row only closes the previous interval and
 * its own price is never stored.
 */
package be.ac.ua.broker.allocation.spot.model;

import be.ac.ua.broker.utils.DateUtility;

import com.csvreader.CsvReader;

import java.io.IOException;

public class DataReader {

	private State state;

	public DataReader(State st) {
		state = st;
	}

	public void readSourceData() throws IOException {
		SrcRecord r = state.getSourceRecord();
		CsvReader reader = new CsvReader(r.getFileName());
		try {
			String prevDate = null;
			String prevPrice = null;

			// the spot price history has no header: its first record is the first price
			if (reader.readRecord()) {

				prevDate = reader.get(0);
				prevPrice = reader.get(1);
			}

			int i = 0;
			while (reader.readRecord()) {
				String date = reader.get(0);
				String price = reader.get(1);

				// number of minutes between two records
				int numberOfMinutes = DateUtility.getNumberOfMinutesBetween(
						DateUtility.toDate(prevDate),
						DateUtility.toDate(date));

				// For example, rows at 10:00 with 0.03 and 10:05 with 0.04 write 0.03 five times;
				// a zero or negative gap writes nothing.
				for (int j = 0; j < numberOfMinutes; j++) {
					r.setData(i, Double.parseDouble(prevPrice));

					i++;
					if (i == SpotModelOptions.MAX_RECORD)
						break;
				}

				prevDate = date;
				prevPrice = price;

				// Stops at MAX_RECORD minutes because the series array holds no more.
				if (i == SpotModelOptions.MAX_RECORD)
					break;
			}

			r.setRecord(i);
			r.determineLowestAndHighest();

		} finally {
			reader.close();
		}
	}

}
