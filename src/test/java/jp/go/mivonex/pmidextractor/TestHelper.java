package jp.go.mivonex.pmidextractor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

/**
 * Test helper: runs the program's actions on the event thread and drives the modal dialogs they
 * open, and starts the E-utilities stand-in of stubs/.
 */
public class TestHelper
{
	private static CountDownLatch oDone = null;
	private static Process oStub = null;
	private static int iStubPort = 0;

	/**
	 * Starts oAction on the event thread without waiting, since it may block in a modal dialog
	 */
	public static void start(Runnable oAction)
	{
		CountDownLatch oLatch = new CountDownLatch(1);
		oDone = oLatch;
		SwingUtilities.invokeLater(() -> {
			try{
				oAction.run();
			} finally {
				oLatch.countDown();
			}
		});
	}

	/**
	 * Waits until the action started last has returned
	 */
	public static void awaitDone() throws Exception
	{
		assertTrue("action did not return", oDone.await(60, TimeUnit.SECONDS));
		SwingUtilities.invokeAndWait(() -> {});
	}

	public static void onEdt(Runnable oAction) throws Exception
	{
		SwingUtilities.invokeAndWait(oAction);
	}

	/**
	 * Waits for a showing dialog that holds a component of type cType, and returns the component
	 */
	public static <T extends Component> T await(Class<T> cType) throws Exception
	{
		for(int iCounter = 0; iCounter < 600; iCounter++){
			for(Window oWindow : Window.getWindows()){
				if(oWindow instanceof JDialog && oWindow.isShowing()) {
					Vector<T> vFound = findAll(oWindow, cType);
					if( ! vFound.isEmpty() ) return vFound.firstElement();
				}
			}
			Thread.sleep(50);
		}
		fail("no dialog holding " + cType.getSimpleName() + " showed");
		return null;
	}

	/**
	 * Closes the message dialog that shows and returns its message
	 */
	public static String message() throws Exception
	{
		JOptionPane oPane = await(JOptionPane.class);
		onEdt(SwingUtilities.getWindowAncestor(oPane)::dispose);
		return oPane.getMessage().toString();
	}

	/**
	 * Closes the message dialog that shows, waits for the action and returns the message
	 */
	public static String closeMessage() throws Exception
	{
		String sMessage = message();
		awaitDone();
		return sMessage;
	}

	public static <T extends Component> Vector<T> findAll(Container oParent, Class<T> cType)
	{
		Vector<T> vRet = new Vector<T>();
		for(Component oChild : oParent.getComponents()){
			if(cType.isInstance(oChild)) {
				vRet.addElement(cType.cast(oChild));
			}
			if(oChild instanceof Container) {
				vRet.addAll(findAll((Container)oChild, cType));
			}
		}
		return vRet;
	}

	/**
	 * Starts the program as its command line does and returns the window it shows
	 */
	public static MainWindow startWindow(String sConf) throws Exception
	{
		start(() -> PMIDExtractor.main(new String[]{sConf}));
		awaitDone();
		for(Frame oFrame : Frame.getFrames()){
			if(oFrame instanceof MainWindow && oFrame.isShowing()) {
				return (MainWindow)oFrame;
			}
		}
		fail("no window showed");
		return null;
	}

	/**
	 * Starts the program with its proxy at the E-utilities stand-in, FILE_LIMIT 10, SEARCH_LIMIT 2
	 */
	public static MainWindow startStubWindow() throws Exception
	{
		if(oStub == null) {
			iStubPort = freePort();
			oStub = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
				"stubs/EUtilities.java", "" + iStubPort).redirectErrorStream(true).start();
			Runtime.getRuntime().addShutdownHook(new Thread(oStub::destroy));
			assertEquals("E-utilities stand-in on localhost:" + iStubPort,
				new BufferedReader(new InputStreamReader(oStub.getInputStream())).readLine());
		}
		File oConf = File.createTempFile("env", ".conf");
		oConf.deleteOnExit();
		Files.write(oConf.toPath(), ("FILE_LIMIT=10\nSEARCH_LIMIT=2\nPROXY_ADDRESS=localhost\nPROXY_PORT="
			+ iStubPort + "\n").getBytes());
		return startWindow(oConf.getPath());
	}

	public static int freePort() throws Exception
	{
		try(ServerSocket oSocket = new ServerSocket(0)){
			return oSocket.getLocalPort();
		}
	}

	/**
	 * The article list's rows, columns File to DOI joined by "|", sorted
	 */
	public static Vector<String> rows(MainWindow oWindow)
	{
		TableModel oModel = oWindow.oListPanel.oTblList.getModel();
		Vector<String> vRet = new Vector<String>();
		for(int iRow = 0; iRow < oModel.getRowCount(); iRow++){
			String sRow = "" + oModel.getValueAt(iRow, 1);
			for(int iColumn = 2; iColumn < 8; iColumn++){
				sRow += "|" + oModel.getValueAt(iRow, iColumn);
			}
			vRet.addElement(sRow);
		}
		Collections.sort(vRet);
		return vRet;
	}

	/**
	 * Puts oaFiles into the file list and clicks Execute
	 */
	public static void execute(MainWindow oWindow, File... oaFiles) throws Exception
	{
		onEdt(() -> oWindow.oFilePanel.oList.setListData(oaFiles));
		start(oWindow.oFilePanel.oBtnExec::doClick);
	}
}
