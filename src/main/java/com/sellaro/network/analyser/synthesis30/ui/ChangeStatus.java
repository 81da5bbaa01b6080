package com.sellaro.network.analyser.synthesis30.ui;

/**
 * Frame state relative to the previous synthesis; buildFrames in the optimizer sets New.
 */
public enum ChangeStatus {
	Changed, // Frame has changed since last synthesis
	Unchanged, // Frame has not changed since last synthesis
	Deleted, // Frame has been deleted since last synthesis
	New, // Frame has been created by synthesis
	DoNotChange // Frame has been marked by user to will not change any longer
}
