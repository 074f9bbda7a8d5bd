package be.ac.ua.broker.input.pricing;

/**
 *
 * The interface that defines a filter for csv records
 *
 */
public interface CSVFilterInterface {
	/**
	 * Indicated if this record should be kept or not
	 *
	 * @param value the value of a record being checked
	 * @return true if the record should be part of the filter, false otherwise
	 */
	public abstract boolean keepValue(String value);

	/**
	 * Indicates which column this filter needs to be applied on
	 *
	 * @return the column number to apply the filter on
	 */
	public abstract int getColumn();
}
