/*
 * Extends the CAN matrix optimizer: frames it builds are tagged New in the wizard's builder, and
 * each strategy run first maps which bits of every bus frame its signals occupy.
 */
package com.sellaro.network.analyser.synthesis30.ui;

import embedded.system.kernel.m2.Allocation;
import embedded.system.kernel.m2.Bus;
import embedded.system.kernel.m2.Frame;
import embedded.system.kernel.m2.Signal;

import java.util.ArrayList;
import java.util.HashMap;

import network.analyser.synthesis.CanMatrixOptimizer;
import network.analyser.synthesis.FrameBuilder;

public class ConstrainedCanMatrixOptimizer extends CanMatrixOptimizer {

	private FrameBuilderWizard builder;
	private HashMap<Frame, ArrayList<Boolean>> bitsMasks;

	public ConstrainedCanMatrixOptimizer(Bus b,FrameBuilder fb) {
		super(b,fb);
		// The builder passed in must be a FrameBuilderWizard, or this cast throws
		// ClassCastException.
		builder = (FrameBuilderWizard)fb;
	}

	@Override
	protected void buildFrames(ArrayList<Allocation> allocSurEcu) {
		super.buildFrames(allocSurEcu);
		// Each frame produced by the inherited build is marked New in the change-status map.
		for (Frame fr : generatedFrames) {
			builder.framesChangeStatus.put(fr, ChangeStatus.New);
		}
	}
	
	
	@Override
	protected double strategy(ArrayList<Allocation> allocSurEcu,
			int strategieLevel, ArrayList<String> marks, boolean dynamic) {

		bitsMasks = new HashMap<Frame, ArrayList<Boolean>>();
		for (Frame fr : bus.getFrames()) {
			// -1- Init masks
			int n = fr.getMaxSize();
			ArrayList<Boolean> bits = initBitsMask(fr, n);
			bitsMasks.put(fr, bits);
		}
		
		return super.strategy(allocSurEcu, strategieLevel, marks, dynamic);
	}


	/**
	 * Example: maxSize 8 with one signal at position 2 and size 3 gives bits 2, 3 and 4 true; a
	 * signal reaching past n makes set throw IndexOutOfBoundsException.
	 */
	public ArrayList<Boolean> initBitsMask(Frame fr, int n) {
		ArrayList<Boolean> bits = new ArrayList<Boolean>(n);
		// Positionne la liste des bits à False
		for (int i = 0; i < n; i++) {
			bits.add(i, false);
		}
		// Draw used bits
		for (Signal s : fr.getSignals()) {
			int p = s.getPosition(fr);
			int sz = s.getSize();
			for (int i = 0; i < sz; i++) {
				bits.set(p + i, true);
			}
		}
		return bits;
	}


	/**
	 * This stays null until strategy has run once.
	 */
	public HashMap<Frame, ArrayList<Boolean>> getBitsMasks() {
		return bitsMasks;
	}

}
