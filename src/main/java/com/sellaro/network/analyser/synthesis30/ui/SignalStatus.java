/*
 * Enumerates signal states: Fine, or a frame, position, ECU or mapping problem.
 */
package com.sellaro.network.analyser.synthesis30.ui;

public enum SignalStatus {
	Fine,
	ToSlowFrame,
	Overlap,
	DeadlineMissed,
	WrongECU,
	NotMapped,
	WrongPositionInFrame;
}
