/*
 * Loads a CSV that maps instance names to compute-unit counts into a map and answers lookups
 * against it. parse must run before getNumberOfComputeUnits, or the map stays empty and every
 * lookup that passes the instance check throws InstanceNotAvailableException.
 */
package be.ac.ua.broker.input.tasks.generation.wm2;

import be.ac.ua.broker.utils.InputVerifier;
import be.ac.ua.broker.utils.InstanceNotAvailableException;
import be.ac.ua.broker.utils.InvalidInputException;

import com.csvreader.CsvReader;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ComputeInstanceMapper {
	private CsvReader fReader;
	/**
	 * Keyed by the first column; a later row with the same key overwrites an earlier one.
	 */
	protected Map<String, Double> fContents = new HashMap<String, Double>();
	private String inputFile;
	public ComputeInstanceMapper(String inputComputeInstanceCSV) {
		inputFile = inputComputeInstanceCSV;
	}

	public void parse() {
		try {
			fReader = new CsvReader(inputFile);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		try {
			// A missing file leaves the reader null, so parse prints the error and leaves the map
			// empty.
			if (fReader != null) {
				while(fReader.readRecord()) {
					int cols = fReader.getColumnCount();
					
					List<String> content = new ArrayList<String>();
					for (int i = 0; i < cols; i++) {
						content.add(fReader.get(i));
					}
					
					try {
						// Only rows with exactly two columns are used, and a non-numeric second
						// column, such as a header row, is printed and skipped.
						if (content.size() == 2) {
							double val = Double.parseDouble(content.get(1));
							fContents.put(content.get(0), val);
						}
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
				fReader.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The name must first pass InputVerifier and then be present in the loaded file.
	 */
	public Double getNumberOfComputeUnits(String instance) throws InstanceNotAvailableException, InvalidInputException {
		InputVerifier.instanceExists(instance);
		
		Double returnValue = fContents.get(instance);
		if (returnValue == null) {
			throw new InstanceNotAvailableException(instance);
		}
		return returnValue;
	}
}
