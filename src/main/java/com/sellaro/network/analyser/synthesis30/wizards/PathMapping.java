/*
 * Holds one route as its nodes in order, then the target ECU. It can print the route as an arrow
 * chain and list the channels of the buses on it.
 */
package com.sellaro.network.analyser.synthesis30.wizards;

import autosar3x.system.fibex.fibexcore.coretopology.PhysicalChannel;

import com.sellaro.ESK.abstraction.layer.SimpleBus;
import com.sellaro.ESK.abstraction.layer.SimpleECU;

import java.util.ArrayList;

public class PathMapping {

	private ArrayList<Object> heap = new ArrayList<Object>();

	public PathMapping(int depth,ArrayList<Object> nodes, SimpleECU target) {
		// The nodes are copied into a new list, so later edits to the caller's list leave this
		// route unchanged.
		this.heap.addAll(nodes);
		this.heap.add(target);
	}

	public ArrayList<Object> getHeap() {
		return heap;
	}

	@Override
	public String toString() {
		boolean first = true;
		String rep = "";
		for (Object obj : heap) {
			// The flag skips the separator before the first node, so A, B, C prints as "A -> B ->
			// C".
			if (first) {
				first = false;
			} else {
				rep+=" -> ";
			}
			rep += obj.toString();
		}
		return rep;
	}

	public ArrayList<PhysicalChannel> extractChannels() {
		ArrayList<PhysicalChannel> res = new ArrayList<PhysicalChannel>();
		for (Object item : this.heap) {
			// Only buses add a channel, in route order; ECUs are skipped.
			if (item instanceof SimpleBus) {
				res.add(((SimpleBus) item).getChannel());
			}
		}
		return res;
	}

}
