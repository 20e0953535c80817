/*
 * Turns a flat list of rows into a tree in three passes. It copies the matching fields into nodes,
 * links each node to its parent, then lays the nodes out depth first from each root into
 * mAllNodes. mNodes is the visible subset, derived from mAllNodes and the expand flags. The click
 * listener flips a flag, rebuilds mNodes and refreshes the list. Subclasses supply each row's view
 * through getConvertView, while this class sets the indent.
 */
package com.sydalor.tree.bean;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 树形ListView的适配器. Builds the nodes by reflection from the data's fields (_id, _pId: tree ids,
 * 0 = root; id, pId, chapterName, bool, examTotal, doExamTotal) and shows the nodes whose ancestors
 * are all expanded; tapping a row with children expands or collapses it.
 */
public abstract class TreeListViewAdapter<T> extends BaseAdapter {
	protected Context mContext;
	protected LayoutInflater mInflater;
	/** 所有节点, in tree order */
	private List<Node> mAllNodes = new ArrayList<Node>();
	/** 显示的节点 */
	private List<Node> mNodes = new ArrayList<Node>();

	public TreeListViewAdapter(ListView mTree, Context context, List<T> datas, int defaultExpandLevel)
			throws IllegalArgumentException, IllegalAccessException {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		List<Node> nodes = new ArrayList<Node>();
		for (T data : datas) {
			Node node = new Node();
			// Only fields declared on the row's own class are read, not inherited ones. Unmatched
			// names are ignored, and a missing field keeps its default, 0 or null.
			for (Field field : data.getClass().getDeclaredFields()) {
				field.setAccessible(true);
				String name = field.getName();
				if (name.equals("_id")) {
					node._id = field.getInt(data);
				} else if (name.equals("_pId")) {
					node._pId = field.getInt(data);
				} else if (name.equals("id")) {
					node.id = (String) field.get(data);
				} else if (name.equals("pId")) {
					node.pId = (String) field.get(data);
				} else if (name.equals("chapterName")) {
					node.name = (String) field.get(data);
				} else if (name.equals("bool")) {
					node.bool = (String) field.get(data);
				} else if (name.equals("examTotal")) {
					node.examTotal = field.getInt(data);
				} else if (name.equals("doExamTotal")) {
					node.doExamTotal = field.getInt(data);
				}
			}
			nodes.add(node);
		}
		for (Node child : nodes) {
			for (Node parent : nodes) {
				// A child links to the first node whose _id equals its _pId. A _pId of 0, or no
				// match, leaves it a root. With duplicate _id values, every child goes to the
				// earliest of them.
				if (child._pId != 0 && child._pId == parent._id && child != parent) {
					child.parent = parent;
					parent.children.add(child);
					break;
				}
			}
		}
		// Roots are laid out in input order, each followed by its whole subtree. Nodes whose
		// parents form a loop never reach a root and are never listed.
		for (Node node : nodes) {
			if (node.parent == null) {
				addNode(node, defaultExpandLevel);
			}
		}
		filterVisibleNodes();

		mTree.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes the visible list, not mAllNodes. Taps on leaves change
				// nothing here.
				Node node = mNodes.get(position);
				if (!node.children.isEmpty()) {
					node.isExpand = !node.isExpand;
					filterVisibleNodes();
					notifyDataSetChanged();
				}
			}
		});
	}

	private void addNode(Node node, int defaultExpandLevel) {
		// Level counts ancestors. With defaultExpandLevel 1, roots start expanded and deeper nodes
		// collapsed, so roots and their children show. With 0, only the roots show.
		node.isExpand = node.getLevel() < defaultExpandLevel;
		mAllNodes.add(node);
		for (Node child : node.children) {
			addNode(child, defaultExpandLevel);
		}
	}

	private void filterVisibleNodes() {
		mNodes.clear();
		for (Node node : mAllNodes) {
			boolean visible = true;
			// Every ancestor up to the root must be expanded. One collapsed grandparent hides the
			// node even when its parent is expanded.
			for (Node p = node.parent; p != null; p = p.parent) {
				visible = visible && p.isExpand;
			}
			if (visible) {
				mNodes.add(node);
			}
		}
	}

	@Override
	public int getCount() {
		return mNodes.size();
	}

	@Override
	public Object getItem(int position) {
		return mNodes.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever nodes expand or collapse.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Node node = mNodes.get(position);
		convertView = getConvertView(node, position, convertView, parent);
		// 按层级缩进
		convertView.setPadding(node.getLevel() * 30, 3, 3, 3);
		return convertView;
	}

	public abstract View getConvertView(Node node, int position, View convertView, ViewGroup parent);
}
