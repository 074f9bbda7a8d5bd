/*
 * Turns the price breakdown from PriceCalculator into a Swing JTree whose nodes read "description
 * [price]", grouped by region, then pricing model, OS and instance type. getTree builds the
 * calculator tree, mirrors it through the recursive addChildren, then expands the top levels.
 */
package be.ac.ua.broker.output.gui;

import be.ac.ua.broker.output.textual.PriceCalculator;
import be.ac.ua.broker.output.textual.PriceDescriptorNode;
import be.ac.ua.broker.scheduling.workload.SchedulerResultCollection;

import java.text.DecimalFormat;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * The PriceTree class builds a JTree element that gives price
 * information to the user.
 *
 */
public class PriceTree {

	private static final long serialVersionUID = 1L;

	private SchedulerResultCollection collection;
	private DecimalFormat formatter;

	public PriceTree(SchedulerResultCollection result) {
		this.collection = result;
		// Always two decimals and no forced integer digit, so 0.5 shows as ".50" and 12.345 as
		// "12.35" under DecimalFormat's default half-even rounding.
		formatter = new DecimalFormat("#####.00");
	}

	public JTree getTree() {
		PriceCalculator calc = new PriceCalculator(collection);
		PriceDescriptorNode tree = calc.createTree(PriceCalculator.REGION, PriceCalculator.PRICINGMODEL, PriceCalculator.OS,
				PriceCalculator.INSTANCETYPE);
		DefaultMutableTreeNode root = new DefaultMutableTreeNode(tree.getDescription() + " [" + formatter.format(tree.getPrice())
				+ "]");
		if (tree.hasChildren()) {
			addChildren(root, tree.getChildren());
		}

		JTree guiTree = new JTree(root);
		// Expand some rows
		for (int currentRow = 0; currentRow <= 2; currentRow++) {
			int initialrows = guiTree.getRowCount();
			for (int i = currentRow; i < initialrows; i++) {
				guiTree.expandRow(i + guiTree.getRowCount() - initialrows);
			}
		}

		return guiTree;

	}

	/**
	 * Depth first, keeping the children in the order PriceDescriptorNode returns them.
	 */
	private void addChildren(DefaultMutableTreeNode root, List<PriceDescriptorNode> children) {
		for (PriceDescriptorNode priceDescriptorNode : children) {
			DefaultMutableTreeNode child = new DefaultMutableTreeNode(priceDescriptorNode.getDescription() + " ["
					+ formatter.format(priceDescriptorNode.getPrice()) + "]");
			root.add(child);
			if (priceDescriptorNode.hasChildren()) {
				addChildren(child, priceDescriptorNode.getChildren());
			}
		}
	}

}
