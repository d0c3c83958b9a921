/*
 * Exercises the main window's jobs that need no network, driving its Swing components through
 * TestHelper. Each test gets a fresh window started from env/env.conf in setUp, and tearDown
 * disposes it. An action that may open a modal dialog is launched with start; the dialog is then
 * found with await or message and closed, and awaitDone blocks until the action's event-thread
 * task has returned. Only the properties test rewrites env/env.conf, so it saves the file's bytes
 * first and puts them back in finally.
 */
package jp.go.mivonex.pmidextractor;

import static jp.go.mivonex.pmidextractor.TestHelper.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The jobs that need no PubMed server: start, select, article list, View PMID, Save List and
 * Properties
 */
public class MainWindowTest
{
	/**
	 * Relative path resolved against the working directory, so the tests must run from the project
	 * root where env/env.conf lies.
	 */
	private static final Path CONF = Paths.get("env/env.conf");

	/**
	 * JUnit creates a fresh folder before each test and deletes it afterwards, so files made by
	 * one test never reach another.
	 */
	@Rule
	public TemporaryFolder oTmp = new TemporaryFolder();
	private MainWindow oWindow = null;

	@Before
	public void setUp() throws Exception
	{
		// startWindow runs PMIDExtractor.main on the event thread, waits for it and returns the
		// first showing MainWindow, failing the test if none shows.
		oWindow = startWindow(CONF.toString());
	}

	@After
	public void tearDown() throws Exception
	{
		// Disposing is required: the start test counts showing MainWindow frames and expects
		// exactly one, which a window left over from an earlier test would break.
		onEdt(oWindow::dispose);
	}

	@Test
	public void startShowsWindowWithLimitsOfPropertiesFile() throws Exception
	{
		Properties pEnv = new Properties();
		// Reads the same file the window loaded, so the limit checks follow whatever values it
		// holds rather than fixed numbers.
		pEnv.load(new FileInputStream(CONF.toFile()));

		assertEquals("PMID-Extractor", oWindow.getTitle());
		assertEquals(800, oWindow.getWidth());
		assertEquals(Integer.parseInt(pEnv.getProperty("FILE_LIMIT")), oWindow.iFileLimit);
		assertEquals(Integer.parseInt(pEnv.getProperty("SEARCH_LIMIT")), oWindow.iSearchLimit);
		assertTrue(oWindow.vJournals.contains("Nucleic Acids Res"));
	}

	@Test
	public void startWarnsAndShowsNoWindowWithoutPropertiesFile() throws Exception
	{
		// Each failed start shows a warning; closeMessage closes it and waits until main has
		// returned before the next start.
		start(() -> PMIDExtractor.main(new String[0]));
		assertEquals("Properties file is not specified.", closeMessage());
		start(() -> PMIDExtractor.main(new String[]{"env/missing.conf"}));
		assertEquals("Properties file is not accessible.", closeMessage());

		// Only the window from setUp may be showing, which proves that neither failed start opened
		// a second one.
		int iShowing = 0;
		for(Frame oFrame : Frame.getFrames()){
			if(oFrame instanceof MainWindow && oFrame.isShowing()) iShowing++;
		}
		assertEquals(1, iShowing);
	}

	@Test
	public void openButtonListsChosenFilesAndFoldersAndRemembersFolder() throws Exception
	{
		File oDir = oTmp.newFolder("papers");
		File oFile = oTmp.newFile("a.txt");

		// start rather than onEdt, because doClick blocks in the modal file chooser until the
		// chooser is answered below.
		start(oWindow.oFilePanel.oBtnFile::doClick);
		JFileChooser oChooser = await(JFileChooser.class);
		// Selection and approval run on the event thread; approveSelection closes the chooser and
		// lets the click handler return.
		onEdt(() -> {
			oChooser.setCurrentDirectory(oTmp.getRoot());
			oChooser.setSelectedFiles(new File[]{oDir, oFile});
			oChooser.approveSelection();
		});
		awaitDone();

		JList oList = oWindow.oFilePanel.oList;
		assertEquals(2, oList.getModel().getSize());
		// Cells are rendered through the list's own renderer: the text is the bare file name, and
		// the icon, compared by identity with the window's icons, tells a folder from a file.
		JLabel oCell = (JLabel)oList.getCellRenderer().getListCellRendererComponent(oList, oDir, 0, false, false);
		assertEquals("papers", oCell.getText());
		assertSame(oWindow.oIcoFolder, oCell.getIcon());
		oCell = (JLabel)oList.getCellRenderer().getListCellRendererComponent(oList, oFile, 1, false, false);
		assertEquals("a.txt", oCell.getText());
		assertSame(oWindow.oIcoFile, oCell.getIcon());

		start(oWindow.oFilePanel.oBtnFile::doClick);
		JFileChooser oNext = await(JFileChooser.class);
		// The second chooser opens in the temp root, the folder of the earlier approved selection.
		assertEquals(oTmp.getRoot().getAbsolutePath(), oNext.getCurrentDirectory().getAbsolutePath());
		// Cancelling must leave the two entries already in the list untouched.
		onEdt(oNext::cancelSelection);
		awaitDone();
		assertEquals(2, oList.getModel().getSize());
	}

	@Test
	public void articleListCountsPmidsChecksAllOrNoneAndIsReplacedByExecute() throws Exception
	{
		addRows();
		// Of the three rows from addRows, only b.txt has an empty PMID, so 2 valid rows of 3.
		assertEquals("2", oWindow.oListPanel.oLblValidRows.getText());
		assertEquals("3", oWindow.oListPanel.oLblRows.getText());

		start(oWindow.oListPanel.oBtnClear::doClick);
		awaitDone();
		assertChecks(false);
		start(oWindow.oListPanel.oBtnSelAll::doClick);
		awaitDone();
		assertChecks(true);

		// Execute with an empty file list stops at a warning, yet the three earlier rows are
		// already gone afterwards.
		start(oWindow.oFilePanel.oBtnExec::doClick);
		assertEquals("No file is selected.", closeMessage());
		assertEquals(0, oWindow.oListPanel.oTblList.getRowCount());
	}

	@Test
	public void viewPmidShowsCheckedPmidsOneALine() throws Exception
	{
		start(oWindow.oListPanel.oBtnPMID::doClick);
		assertEquals("No item Article List has.", closeMessage());

		addRows();
		start(oWindow.oListPanel.oBtnPMID::doClick);
		// The dialog's text area lists the checked rows' PMIDs joined by CRLF; the checked b.txt
		// row is skipped because its PMID is empty.
		JTextArea oText = await(JTextArea.class);
		assertEquals("90000001\r\n90000002", oText.getText());
		onEdt(((Window)oText.getTopLevelAncestor())::dispose);
		awaitDone();

		// Unchecking rows 0 and 2 leaves only b.txt checked, which has no PMID, so the second
		// warning appears rather than the empty-list one.
		onEdt(() -> oWindow.oListPanel.oTblList.setValueAt(false, 0, 0));
		onEdt(() -> oWindow.oListPanel.oTblList.setValueAt(false, 2, 0));
		start(oWindow.oListPanel.oBtnPMID::doClick);
		assertEquals("No item or no PMID is checked in Article List.", closeMessage());
	}

	@Test
	public void saveListWritesCheckedRowsAsCsv() throws Exception
	{
		start(oWindow.oListPanel.oBtnSave::doClick);
		assertEquals("No item Article List has.", closeMessage());

		addRows();
		// Unchecking a.pdf leaves b.txt and c.pdf, the two lines expected in the file.
		onEdt(() -> oWindow.oListPanel.oTblList.setValueAt(false, 0, 0));
		File oCsv = new File(oTmp.getRoot(), "list.csv");
		start(oWindow.oListPanel.oBtnSave::doClick);
		JFileChooser oChooser = await(JFileChooser.class);
		// The suggested name is "pmid-" followed by twelve digits.
		assertTrue(oChooser.getSelectedFile().getName().matches("pmid-\\d{12}\\.csv"));
		onEdt(() -> {
			oChooser.setSelectedFile(oCsv);
			oChooser.approveSelection();
		});
		awaitDone();
		// No header line and no check column; every field is double-quoted, inner quotes are
		// doubled (Title "C" becomes "Title ""C"""), and each line ends in CRLF.
		assertEquals("\"b.txt\",\"\",\"\",\"\",\"\",\"\",\"-\"\r\n"
			+ "\"c.pdf\",\"90000002\",\"Title \"\"C\"\"\",\"Ann Lee\",\"Genome Res\",\"2005\",\"10.5555/c\"\r\n",
			new String(Files.readAllBytes(oCsv.toPath())));

		start(oWindow.oListPanel.oBtnSave::doClick);
		JFileChooser oAgain = await(JFileChooser.class);
		onEdt(() -> {
			// Choosing the temp folder itself as the target makes the write fail, which gives the
			// I/O message.
			oAgain.setSelectedFile(oTmp.getRoot());
			oAgain.approveSelection();
		});
		assertEquals("File I/O error.", closeMessage());

		// After Clear nothing is checked, so saving gets a third, distinct warning.
		start(oWindow.oListPanel.oBtnClear::doClick);
		awaitDone();
		start(oWindow.oListPanel.oBtnSave::doClick);
		assertEquals("No item is checked in Article List.", closeMessage());
	}

	@Test
	public void propertiesAcceptPutsValuesInForceAndWritesConf() throws Exception
	{
		// Saved so the finally block can restore env/env.conf whatever the test changes or however
		// it fails.
		byte[] baConf = Files.readAllBytes(CONF);
		try{
			start(oWindow.oBtnProp::doClick);
			// The properties dialog is found by its proxy checkbox; the fields below are taken in
			// depth-first component order: file limit, search limit, proxy address, proxy port.
			JCheckBox oChkProxy = await(JCheckBox.class);
			Vector<JTextField> vFields = findAll(oChkProxy.getParent(), JTextField.class);
			Vector<JButton> vButtons = findAll(oChkProxy.getParent(), JButton.class);
			assertEquals("" + oWindow.iFileLimit, vFields.get(0).getText());
			// The proxy fields show only once the checkbox is ticked.
			assertFalse(vFields.get(2).isShowing());
			onEdt(oChkProxy::doClick);
			assertTrue(vFields.get(2).isShowing());
			onEdt(() -> {
				vFields.get(0).setText("7a");
				vFields.get(1).setText("");
				// Typed one character at a time through replaceSelection, as a key press would
				// insert it; "12345" ends as "1234", while setText("7a") ends as "7".
				for(char cInput : "12345".toCharArray()) vFields.get(1).replaceSelection("" + cInput);
				vFields.get(2).setText("localhost");
				vFields.get(3).setText("8089");
			});
			assertEquals("7", vFields.get(0).getText());
			assertEquals("1234", vFields.get(1).getText());
			// Queued with invokeLater instead of start because awaitDone must wait on the latch of
			// the Properties click, which returns only when its modal dialog closes.
			SwingUtilities.invokeLater(vButtons.get(0)::doClick);
			awaitDone();

			// Accepted values go both into the window's fields and into env/env.conf.
			assertEquals(7, oWindow.iFileLimit);
			assertEquals(1234, oWindow.iSearchLimit);
			assertEquals("localhost", oWindow.sProxyAddr);
			assertEquals(8089, oWindow.iProxyPort);
			Properties pEnv = new Properties();
			pEnv.load(new FileInputStream(CONF.toFile()));
			assertEquals("7", pEnv.getProperty("FILE_LIMIT"));
			assertEquals("1234", pEnv.getProperty("SEARCH_LIMIT"));
			assertEquals("localhost", pEnv.getProperty("PROXY_ADDRESS"));
			assertEquals("8089", pEnv.getProperty("PROXY_PORT"));

			// Snapshot of the accepted file, to prove that the cancelled edit below writes
			// nothing.
			byte[] baAccepted = Files.readAllBytes(CONF);
			start(oWindow.oBtnProp::doClick);
			Vector<JTextField> vNext = findAll(await(JCheckBox.class).getParent(), JTextField.class);
			Vector<JButton> vNextButtons = findAll(vNext.get(0).getParent(), JButton.class);
			onEdt(() -> vNext.get(0).setText(""));
			SwingUtilities.invokeLater(vNextButtons.get(0)::doClick);
			// message, not closeMessage: the Properties click is still blocked in its own dialog,
			// so there is no finished action to wait for.
			assertEquals("File selection limit is not inputed.", message());
			onEdt(() -> vNext.get(0).setText("99"));
			// The second button dismisses the dialog: the typed 99 is dropped, the limit stays 7
			// and the file keeps its accepted bytes.
			onEdt(vNextButtons.get(1)::doClick);
			awaitDone();
			assertEquals(7, oWindow.iFileLimit);
			assertTrue(Arrays.equals(baAccepted, Files.readAllBytes(CONF)));
		} finally {
			Files.write(CONF, baConf);
		}
	}

	/**
	 * Columns are check, file, PMID, title, authors, journal, date and DOI; b.txt has an empty
	 * PMID, and c.pdf's title holds quotes to test CSV escaping.
	 */
	private void addRows() throws Exception
	{
		onEdt(() -> {
			oWindow.oListPanel.addRow(new Object[]{true, "a.pdf", "90000001", "Title A", "John Smith", "Bioinformatics", "2005/3/7", "10.5555/a"});
			oWindow.oListPanel.addRow(new Object[]{true, "b.txt", "", "", "", "", "", "-"});
			oWindow.oListPanel.addRow(new Object[]{true, "c.pdf", "90000002", "Title \"C\"", "Ann Lee", "Genome Res", "2005", "10.5555/c"});
		});
	}

	/**
	 * Column 0 holds the check box of each row.
	 */
	private void assertChecks(boolean bCheck)
	{
		for(int iRow = 0; iRow < oWindow.oListPanel.oTblList.getRowCount(); iRow++){
			assertEquals(bCheck, oWindow.oListPanel.oTblList.getValueAt(iRow, 0));
		}
	}
}
