/*
 * Builds the main Swing window for scheduling results. The constructor prepares a File menu whose
 * Exit item ends the JVM. render opens a frame holding one Gantt chart tab per region that has
 * results, plus a price overview tab, and sizes it to the screen minus its insets. Since render
 * attaches the menu bar made by the constructor, a ScheduleGUI must be constructed before it can
 * render.
 */
package be.ac.ua.broker.output.gui;

import be.ac.ua.broker.scheduling.workload.SchedulerResultCollection;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;

/**
 * The ScheduleGUI is a JPanel implementation that is used to show
 * the schedule results to the user.
 *
 */
public class ScheduleGUI extends JPanel {
	private static final long serialVersionUID = 1L;

	public static final String APP_NAME = "EC2 Broker";
	public static final String EXIT_CMD = "Exit";

	/**
	 * Built in the constructor and attached to the frame in render.
	 */
	public JMenuBar menuBar;

	public ScheduleGUI() {
		this.menuBar = new JMenuBar();
		JMenu fileMenu = new JMenu("File");
		fileMenu.setMnemonic('F');
		// The icon path is relative, so it resolves against the working directory.
		MenuAction exitAction = new MenuAction(EXIT_CMD, new ImageIcon("icons/exit.gif"));
		JMenuItem item = fileMenu.add(exitAction);
		// The mnemonic is Q, not the E of "Exit".
		item.setMnemonic('Q');
		// Assemble menu
		menuBar.add(fileMenu);
		menuBar.setBorder(new BevelBorder(BevelBorder.RAISED));
	}

	public void render(SchedulerResultCollection result) {
		// Create application with a menu
		JFrame frame = new JFrame(APP_NAME);

		// Closing the window only disposes the frame, whereas File > Exit calls System.exit and
		// ends the JVM at once.
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.setJMenuBar(menuBar);
		frame.getContentPane().add(new ScheduleRegionTabs(result), BorderLayout.CENTER);

		GraphicsConfiguration config = frame.getGraphicsConfiguration();

		int left = Toolkit.getDefaultToolkit().getScreenInsets(config).left;
		int right = Toolkit.getDefaultToolkit().getScreenInsets(config).right;
		int top = Toolkit.getDefaultToolkit().getScreenInsets(config).top;
		int bottom = Toolkit.getDefaultToolkit().getScreenInsets(config).bottom;
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

		// Usable area only: a 1920x1080 screen with a 40-pixel bottom inset gives 1920x1040.
		int width = screenSize.width - left - right;
		int height = screenSize.height - top - bottom;

		frame.setPreferredSize(new Dimension(width, height));

		// pack lays the frame out at the preferred size set above before it is shown.
		frame.pack();
		frame.setVisible(true);
	}

	/**
	 * The action of a menu item: File > Exit ends the program.
	 */
	class MenuAction extends AbstractAction {
		private static final long serialVersionUID = 1L;

		public MenuAction(String name, Icon icon) {
			super(name, icon);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// A menu item built from an Action uses the action's name as its action command, so
			// this matches the "Exit" item.
			if (EXIT_CMD.equals(e.getActionCommand())) {
				System.exit(0);
			}
		}
	}
}
