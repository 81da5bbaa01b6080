package com.sellaro.network.analyser.synthesis30.binding;

import java.io.File;

import org.eclipse.swt.program.Program;

/**
 * Eclipse helpers of the pluglets.
 */
public class TripailleEclipse {

  /**
   * Opens a file (the analysis report) with the program the desktop associates with it.
   */
  public static boolean openFile(File file) {

    return Program.launch(file.getAbsolutePath());
  }
}
