/*
 * A Swing frame that hosts a single text pane in the centre of its content pane. It shares colours
 * between the pane and the frame, and places itself through Tiler. The static block sets the
 * native look and feel once, when the class is initialized, so it applies before any frame of this
 * class is built.
 */
package com.welbenex.ecs.exec;

import java.awt.BorderLayout;
import java.awt.Container;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

class UtilitiesJFCFrame extends JFrame {

  static {
    LNF.setNativeLookAndFeel();
  }

  public UtilitiesJFCFrame() {
  } // constructor()

  public UtilitiesJFCFrame(String title) {
    super(title);
  } // constructor()

  public UtilitiesJFCFrame(String title, Container myTextPane, boolean useWindowColor) {
    super(title);

    Container contentPane = getContentPane();
    contentPane.setLayout(new BorderLayout());

    contentPane.add(myTextPane, BorderLayout.CENTER);

    // When useWindowColor is false the frame takes the pane's colours; when it is true the pane
    // takes the frame's colours.
    if (!useWindowColor) {
      contentPane.setForeground(myTextPane.getForeground());
      contentPane.setBackground(myTextPane.getBackground());
    } else {
      myTextPane.setForeground(contentPane.getForeground());
      myTextPane.setBackground(contentPane.getBackground());
    }

    // The tile position is worked out from the pane's preferred width and height.
    setLocation(Tiler.getNextLocation(myTextPane.getPreferredSize().width, myTextPane.getPreferredSize().height));
    setVisible(true);

    try {
      // Packing after setVisible sizes the frame to the pane, and any exception from it is
      // ignored.
      pack();
    } // try
    catch (Exception e) {
    } // catch

    // Resizing is switched off later, on the event dispatch thread, after the pack above.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        setResizable(false);
      }
    });
  } // constructor()

} // class UtilitiesJFCFrame
