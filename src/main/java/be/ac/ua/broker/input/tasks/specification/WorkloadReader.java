/*
 * Reads a CSV workload table into a WorkloadWM2. The header row names instance types, and each
 * later row adds one task hour whose sub-task count comes from the column matching the given
 * instance. TaskReader uses it when a task file names a workload location.
 */
package be.ac.ua.broker.input.tasks.specification;

import be.ac.ua.broker.input.tasks.SubTaskCollection;
import be.ac.ua.broker.input.tasks.TaskSpecification;
import be.ac.ua.broker.input.tasks.WorkloadWM2;

import com.csvreader.CsvReader;

import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * With the WorkloadReader it is possible to read in a certain workload
 *
 */
public class WorkloadReader {
	
	public WorkloadWM2 getWorkload(String filePath, String fInstance, TaskSpecification spec) {
		WorkloadWM2 workload = new WorkloadWM2(spec);
		CsvReader fReader = null;
		try {
			fReader = new CsvReader(filePath);
			// header row: find the column of the requested instance type
			fReader.readRecord();

			int cols = fReader.getColumnCount();
			// Stays 0 when no header cell matches, so the first column is read.
			int column = 0;
			for (int i = 0; i < cols; i++) {
				if (fReader.get(i).equalsIgnoreCase(fInstance)) {
					column = i;
					break;
				}
			}
			while (fReader.readRecord()) {
				// Fractional counts round up, so a cell of 2.3 gives 3 sub-tasks for that hour.
				long length = Math.round(Math.ceil(Double.parseDouble(fReader.get(column))));
				SubTaskCollection coll = new SubTaskCollection(length, spec);
				workload.addTaskHour(coll);
				
			}
			
			return workload;
		}
		catch (IOException e) {
			throw new UncheckedIOException(e);
		} finally {
			if (fReader != null) {
				fReader.close();
			}
		}
	}

}
