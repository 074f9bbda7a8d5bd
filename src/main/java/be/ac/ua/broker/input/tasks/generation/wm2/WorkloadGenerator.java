/*
 * Writes an hourly workload CSV whose header is "Hour" followed by every instance type key from
 * EC2Specifications. Each following row holds the hour index and one load per instance. Loads
 * follow a per-instance random walk bounded by limits derived from the compute units that the
 * constructor parses. The walk direction lives in signMapper between calls, so the first
 * createRandomLoads call must pass null to seed both values and directions.
 */
package be.ac.ua.broker.input.tasks.generation.wm2;

import be.ac.ua.broker.input.pricing.EC2Specifications;
import be.ac.ua.broker.utils.InstanceNotAvailableException;
import be.ac.ua.broker.utils.InvalidInputException;

import com.csvreader.CsvWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class WorkloadGenerator {
	/**
	 * Shared by all generators and unseeded, so each run produces different loads.
	 */
	private static Random rand = new Random();
	/**
	 * True means the instance's load is currently moving upward; seeded on the first pass and
	 * flipped at a bound.
	 */
	private Map<String, Boolean> signMapper = new HashMap<String, Boolean>();
	private ComputeInstanceMapper instanceMapper;

	public WorkloadGenerator(String inputComputeInstanceCSV) {
		this.instanceMapper = new ComputeInstanceMapper(inputComputeInstanceCSV);
		this.instanceMapper.parse();
	}

	public void createWorkload(String filePath, int lengthInHours) throws IOException, InstanceNotAvailableException, InvalidInputException {
		CsvWriter csvWriter = new CsvWriter(filePath);
		try {
			List<String> instances = new ArrayList<>(EC2Specifications.getInstanceTypeMapping().keySet());
			// "Hour" is put in front only for the header and removed after it, so the instance
			// list used for the loads matches the header columns after the first one.
			instances.add(0, "Hour");
			String[] strArray = new String[instances.size()];
			instances.toArray(strArray);
			csvWriter.writeRecord(strArray);
			csvWriter.flush();
			
			instances.remove(0);
			List<String> values = createRandomLoads(null, instances);
			// A lengthInHours of zero writes only the header.
			for (int i = 0; i < lengthInHours; i++) {
				// The hour index is prepended only for writing and then removed, so the list can
				// be passed back as prevVals with indices matching instances.
				values.add(0, String.valueOf(i));
				
				String[] strArray2 = new String[values.size()];
				values.toArray(strArray2);
				csvWriter.writeRecord(strArray2);
				csvWriter.flush();
				
				values.remove(0);
				values = createRandomLoads(values, instances);
			}
		} finally {
			csvWriter.close();
		}
	}
	
	// Random walk per instance: each step moves the previous load by a random amount in the
	// current direction, reversing when the bounds derived from the compute units are reached.
	private List<String> createRandomLoads(List<String> prevVals, List<String> instances) throws InstanceNotAvailableException, InvalidInputException {
		List<String> vals = new ArrayList<String>();
		int count = 0;
		for (String inst : instances) {
			double d = rand.nextDouble();
			double ratio = 1.0/instanceMapper.getNumberOfComputeUnits(inst);
			// For 4 compute units: ratio 0.25, maxInt ceil(5.0)=5, upper 10, lower 0; for 1 unit,
			// maxInt is 20 and upper is 40.
			int maxInt = (int)Math.ceil(ratio*20);
			int upper = 2*maxInt;
			int lower = 0*maxInt;
			
			if (prevVals == null) {
				// The starting load lies in [0, maxInt), below half of the upper bound.
				double val = d * maxInt;
				if (val > upper) {
					val = upper;
				} else if (val < lower) {
					val = lower;
				}
				vals.add(String.valueOf(val));
				
				signMapper.put(inst, rand.nextBoolean());
			} else {
				// count indexes prevVals in the same order as the instance list.
				double prev = Double.parseDouble(prevVals.get(count));
				
				if (signMapper.get(inst)) {
					// Steps up by d unless that would reach the upper bound; for example, prev
					// 9.6, d 0.5 and upper 10 give 10.1, so 9.1 is written instead and the
					// direction turns down.
					if (prev + d < upper) {
						vals.add(String.valueOf(prev+d));
					} else {
						vals.add(String.valueOf(prev-d));
						signMapper.put(inst, false);
					}
				} else {
					// Mirror of the upward case: a step that would reach lower is reversed and the
					// direction turns up.
					if (prev - d > lower) {
						vals.add(String.valueOf(prev-d));
					} else {
						vals.add(String.valueOf(prev+d));
						signMapper.put(inst, true);
					}
				}				
			}
			count++;
		}
		return vals;
	}

}
