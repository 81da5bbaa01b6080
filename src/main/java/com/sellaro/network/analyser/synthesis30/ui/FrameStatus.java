/*
 * Enumerates frame states, from faults such as overlap to Fine and Full.
 */
package com.sellaro.network.analyser.synthesis30.ui;

public enum FrameStatus {
	Empty,
	Oversized,
	SignalsOverlap,
	MultipleEcu,
	DeadLineMissed,
	ToFastSignal,
	NonOptimized,
	Fine,
	Full

}
