package be.ac.ua.broker.output.textual;

import com.csvreader.CsvWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Class for creating a node in the price tree structure.
 */
public class PriceDescriptorNode {

	private List<PriceDescriptorNode> children = new ArrayList<PriceDescriptorNode>();
	private String desc;
	/**
	 * The price is boxed so the root, built with the one-argument constructor, stays null until
	 * setPrice is called; toFile would then write "null".
	 */
	private Double price;

	public PriceDescriptorNode(String description) {
		this.desc = description;
	}

	public PriceDescriptorNode(String description, double p) {
		this.desc = description;
		this.price = p;
	}

	public List<PriceDescriptorNode> getChildren() {
		return children;
	}

	public void addChildren(List<PriceDescriptorNode> childs) {
		this.children.addAll(childs);
	}

	public String getDescription() {
		return desc;
	}

	public Double getPrice() {
		return price;
	}

	public void setPrice(Double p) {
		this.price = p;
	}

	public boolean hasChildren() {
		if (children.isEmpty()) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Print the tree to a csv file.
	 * 
	 * @param csvWriter The csv writer
	 * @throws IOException when a record cannot be written
	 */
	public void toFile(CsvWriter csvWriter) throws IOException {
		// The tree is written depth-first, each node's row before its children's rows. There is no
		// depth column, so the nesting cannot be seen in the file.
		String[] arr = new String[] { desc, String.valueOf(price) };
		csvWriter.writeRecord(arr);
		csvWriter.flush();
		for (PriceDescriptorNode child : children) {
			child.toFile(csvWriter);
		}
	}
}
