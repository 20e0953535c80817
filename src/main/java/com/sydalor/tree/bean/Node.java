package com.sydalor.tree.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 树的一个节点. _id/_pId are the tree ids (0 = root); id/pId are the server's ids.
 */
public class Node {
	int _id;
	int _pId;
	String id;
	String pId;
	String name;
	String bool;
	int examTotal;
	int doExamTotal;
	boolean isExpand;
	Node parent;
	List<Node> children = new ArrayList<Node>();

	public String getId() {
		return id;
	}

	public String getpId() {
		return pId;
	}

	public String getName() {
		return name;
	}

	public String getBool() {
		return bool;
	}

	public int getExamTotal() {
		return examTotal;
	}

	public int getDoExamTotal() {
		return doExamTotal;
	}

	public Node getParent() {
		return parent;
	}

	public boolean isLastChildNode(Node node) {
		// Compares by identity; an empty children list gives false.
		return !children.isEmpty() && children.get(children.size() - 1) == node;
	}

	int getLevel() {
		// Roots are level 0 and each parent step adds 1, so a root's grandchild is level 2.
		return parent == null ? 0 : parent.getLevel() + 1;
	}

	/**
	 * 0 root with children, collapsed; 5 root, expanded; 4 inner node with children, collapsed;
	 * 1 inner node, expanded; 3 leaf at the root; 2 leaf under a parent.
	 */
	public int getIcon() {
		if (children.isEmpty()) {
			return parent == null ? 3 : 2;
		}
		if (parent == null) {
			return isExpand ? 5 : 0;
		}
		return isExpand ? 1 : 4;
	}
}
