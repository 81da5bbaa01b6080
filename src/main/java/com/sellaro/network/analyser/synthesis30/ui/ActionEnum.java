package com.sellaro.network.analyser.synthesis30.ui;

/**
 * Enum for the action to be done on a signal
 */
public enum ActionEnum {
	/**
	 * Declaration order fixes each constant's ordinal; keep it stable.
	 */
	KeepWithoutChange,
	Remove,
	MoveInFrame,
	AnyFrame,
	ChooseFrame,
	Split,
	DoNotMap;
	
}
