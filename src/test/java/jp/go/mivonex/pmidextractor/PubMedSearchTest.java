/*
 * Tests keyword search and Execute against the E-utilities server from stubs/, which
 * startStubWindow starts once per JVM and names as the program's HTTP proxy, with FILE_LIMIT 10
 * and SEARCH_LIMIT 2. Each test gets a fresh window and disposes it afterwards. Results are
 * compared through rows, which joins columns 1 to 7 with "|" and sorts them, so keyword rows begin
 * with "|" for their empty file column and row order does not matter. The last test calls
 * DocParameter directly to pin down which lines it takes as title and journal.
 */
package jp.go.mivonex.pmidextractor;

import static jp.go.mivonex.pmidextractor.TestHelper.*;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Keyword search, and Execute by DOI or by title, journal and year, against the E-utilities
 * stand-in of stubs/
 */
public class PubMedSearchTest
{
	@Rule
	public TemporaryFolder oTmp = new TemporaryFolder();
	private MainWindow oWindow = null;

	@Before
	public void setUp() throws Exception
	{
		// A new temp properties file and window are made for each test, while the stubs/ server
		// process is shared.
		oWindow = startStubWindow();
	}

	@After
	public void tearDown() throws Exception
	{
		onEdt(oWindow::dispose);
	}

	@Test
	public void keywordSearchListsOneRowPerEntryUpToSearchLimit() throws Exception
	{
		search("gene");
		awaitDone();
		// Record 90000005, found below by "canine", also has "gene" in its title, yet only two
		// rows come back, in line with SEARCH_LIMIT 2.
		assertEquals(Arrays.asList(
			"|90000001|Gene expression profiling of liver tissue in fasting mice.|John Smith, Mary Jones|Bioinformatics|2005/3/7|10.5555/bioinf.2005.101",
			"|90000002|Gene expression profiling of kidney tissue in fasting mice.|Ken Tanaka|Genome Research|2005/10|10.5555/gr.2005.202"),
			rows(oWindow));

		// A new search replaces the earlier rows instead of adding to them.
		search("canine");
		awaitDone();
		assertEquals(Arrays.asList(
			"|90000005|Retinal gene therapy in canine models.|Eva Novak, Chidi Okafor|PLoS One|2011/6/15|10.5555/pone.2011.505"),
			rows(oWindow));
	}

	@Test
	public void keywordSearchWarnsAndReportsAccessErrors() throws Exception
	{
		search("");
		assertEquals("No word is inputed.", closeMessage());
		search("zebrafish");
		assertEquals("No PubMed ID is found.", closeMessage());
		// freePort closed its socket, so nothing listens on this proxy port and the connection
		// fails with the access-error message.
		oWindow.iProxyPort = freePort();
		search("gene");
		assertEquals("PubMed access error.", closeMessage());
	}

	@Test
	public void executeFindsEntriesByDoiOfTextAndPdfFiles() throws Exception
	{
		File oDir = oTmp.newFolder("papers");
		File oText = new File(oDir, "nar.txt");
		File oPdf = new File(oDir, "pone.pdf");
		// The text file names its DOI after "doi:" on its second line, after a plain first line.
		Files.write(oText.toPath(), "Protein folding\nSee doi: 10.5555/nar.2008.303\n".getBytes());
		// The PDF comes from the test classpath, so its DOI is read from the PDF text.
		Files.copy(getClass().getResourceAsStream("/doi.pdf"), oPdf.toPath());

		// Only the folder is put in the list, so the two rows show that Execute reads the files
		// inside it.
		execute(oWindow, oDir);
		awaitDone();
		assertEquals(Arrays.asList(
			oText.getPath() + "|90000003|Protein folding dynamics under thermal stress.|Ann Lee, Bo Chan|Nucleic Acids Research|2008/11/21|10.5555/nar.2008.303",
			oPdf.getPath() + "|90000005|Retinal gene therapy in canine models.|Eva Novak, Chidi Okafor|PLoS One|2011/6/15|10.5555/pone.2011.505"),
			rows(oWindow));
	}

	@Test
	public void executeWarnsWhenFilesExceedLimit() throws Exception
	{
		// The two files in the temp root exceed a limit of 1, so Execute warns instead of running.
		oWindow.iFileLimit = 1;
		oTmp.newFile("a.txt");
		oTmp.newFile("b.txt");
		execute(oWindow, oTmp.getRoot());
		assertEquals("Number of files is out of limit.", closeMessage());
	}

	@Test
	public void executeFindsEntriesByTitleJournalAndYearOfTextAndPdfFiles() throws Exception
	{
		File oText = new File(oTmp.getRoot(), "liver.txt");
		File oPdf = new File(oTmp.getRoot(), "folding.pdf");
		File oOther = new File(oTmp.getRoot(), "other.txt");
		File oUnknown = new File(oTmp.getRoot(), "unknown.txt");
		Files.write(oText.toPath(), ("Original Article\nGene expression profiling of liver tissue in fasting mice\n"
			+ "John Smith, Mary Jones\nBioinformatics 2005\n").getBytes());
		Files.copy(getClass().getResourceAsStream("/title.pdf"), oPdf.toPath());
		// No record matches this file, so its row has the path and six empty columns.
		Files.write(oOther.toPath(), "Original Article\nUnrelated notes on nothing\nAnn Other\nBioinformatics 2005\n".getBytes());
		// Its DOI matches no record, yet the row still gets 90000002 through its title, journal
		// and year.
		Files.write(oUnknown.toPath(), ("Original Article\nGene expression profiling of kidney tissue in fasting mice\n"
			+ "Ken Tanaka\nGenome Res 2005\ndoi: 10.5555/none.1\n").getBytes());

		execute(oWindow, oTmp.getRoot());
		awaitDone();
		// Sorting by path puts folding, liver, other and unknown in that order.
		assertEquals(Arrays.asList(
			oPdf.getPath() + "|90000004|Protein folding dynamics under thermal stress.|Luis Garcia|Bioinformatics|2008|10.5555/bioinf.2008.404",
			oText.getPath() + "|90000001|Gene expression profiling of liver tissue in fasting mice.|John Smith, Mary Jones|Bioinformatics|2005/3/7|10.5555/bioinf.2005.101",
			oOther.getPath() + "||||||",
			oUnknown.getPath() + "|90000002|Gene expression profiling of kidney tissue in fasting mice.|Ken Tanaka|Genome Research|2005/10|10.5555/gr.2005.202"),
			rows(oWindow));
	}

	@Test
	public void docParameterRulesPickTitleAndJournal() throws Exception
	{
		String sLiver = "Gene expression profiling of liver tissue in fasting mice";
		String sKidney = "Gene expression profiling of kidney tissue in fasting mice";

		// line 0 is never the title
		assertEquals(Arrays.asList("90000002"), find(sLiver, sKidney, "Ken Tanaka", "Genome Res 2005"));
		// after "Abstract", lines are skipped up to and including the next line without a space
		assertEquals(Arrays.asList("90000001"),
			find("Header", "Abstract", sKidney, "Summary", sLiver, "John Smith, Mary Jones", "Bioinformatics 2005"));
		// a line holding a DOI, "20", "19" or "Journal", or beginning with "Research", is not the title
		assertEquals(Arrays.asList("90000001"), find("Header", "See 10.5555/x.1 online", "Printed in 2005 by us",
			"Issue 19 of the series", "The Journal of Tests", "Research Article", sLiver, "John Smith, Mary Jones",
			"Bioinformatics 2005"));
		// the following lines join the title up to the author line
		assertEquals(Arrays.asList("90000002"),
			find("Header", "Gene expression profiling of", "kidney tissue in fasting mice", "Ken Tanaka", "Printed 2005"));
		// the journal found earliest in the text wins
		assertEquals(Arrays.asList("90000003"), find("Header", "Protein folding dynamics under thermal stress",
			"Ann Lee, Bo Chan", "Nucleic Acids Res 2008, see also Bioinformatics 2008"));
	}

	private Vector<String> find(String... saLines)
	{
		// The lines are joined with CRLF and given to DocParameter together with the window, and
		// the PMIDs it finds are returned.
		return new DocParameter("paper.txt", String.join("\r\n", saLines), oWindow).getPubMedID();
	}

	private void search(String sKeyword) throws Exception
	{
		onEdt(() -> oWindow.oSearchPanel.oTxtKeyword.setText(sKeyword));
		// Started without waiting, since the click may end in a modal message that the caller
		// closes.
		start(oWindow.oSearchPanel.oBtnSearch::doClick);
	}
}
